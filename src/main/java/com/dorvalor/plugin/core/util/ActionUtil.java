/*
 * Builds an action name as the lowercase hex MD5 of the seed string.
 */
package com.dorvalor.plugin.core.util;

import org.apache.commons.codec.digest.DigestUtils;

public class ActionUtil {
    public static String buildAction(String seed) {
        return DigestUtils.md5Hex(seed);
    }
}
