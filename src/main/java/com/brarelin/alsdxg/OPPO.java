/*
 * Builds a signing string from three fixed parameters, sorted by key and joined as key=value pairs
 * with &, and prints its upper-case MD5 hex digest.
 */
package com.brarelin.alsdxg;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

public class OPPO {
    public static void main(String[] args) {
        String sign = sign(getSignContent());

        System.out.println(sign);
    }
    public static String getSignContent() {
        // TreeMap keeps its keys in ascending order, so the content is always
        // appKey=…&appSecret=…&pkgName=…, whatever order the puts run in.
        Map<String, String> map = new TreeMap<>();
        map.put("pkgName", "com.tcb.net.nearme.gamecenter");
        map.put("appKey",  "YOUR_APP_KEY");
        map.put("appSecret", "YOUR_APP_SECRET");

        Set<String> keys = map.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            stringBuilder.append(key).append("=").append(map.get(key)).append("&");
        }
        // Drops the & that the loop appends after the last pair.
        String signContent = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        return signContent;
    }

    public static String sign(String signContent) {
        String s = DigestUtils.md5Hex(signContent);
        // md5Hex gives 32 lower-case hex characters, so the returned signature is 32 upper-case
        // hex characters.
        s = s.toUpperCase();
        return s;
    }
}
