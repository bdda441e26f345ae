/*
 * One gating rule read from config: the daily count must not exceed maxDaily, and when newDay is
 * set the day must have changed.
 */
package com.dorvalor.plugin.core.model;

import com.dorvalor.plugin.core.manager.DorvalorManager;

import org.json.JSONObject;

public class Condition {
    private final int maxDaily;
    private final boolean newDay;

    public Condition(JSONObject json) {
        // A missing maxDaily means no cap; for example, maxDaily 3 passes at counts 0 to 3 and
        // fails at 4.
        maxDaily = json.optInt("maxDaily", Integer.MAX_VALUE);
        newDay = json.optBoolean("newDay");
    }

    public boolean holds(boolean dateChanged) {
        return DorvalorManager.getInstance().getDailyCount() <= maxDaily && (dateChanged || !newDay);
    }
}
