/*
 * Counts one handled action by incrementing DorvalorManager's daily count and storing it as
 * "yyyyMMdd-n" under P_IL_O, the form the tests show init reading back.
 */
package com.dorvalor.plugin.core.util;

import com.dorvalor.plugin.config.PluginConfig;
import com.dorvalor.plugin.core.manager.DorvalorManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigHandler {
    private static final ConfigHandler INSTANCE = new ConfigHandler();

    public static ConfigHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void handle(PluginConfig config) {
        DorvalorManager m = DorvalorManager.getInstance();
        // The method is synchronized so two broadcasts can't read the same count; a count of 3,
        // for example, stores today's date followed by "-4".
        int n = m.getDailyCount() + 1;
        m.setDailyCount(n);
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        PreferenceUtil.putString(m.getContext(), "dorvalor", "P_IL_O", date + "-" + n);
    }
}
