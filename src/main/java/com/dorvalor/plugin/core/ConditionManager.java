/*
 * Holds the latest PluginConfig, its conditions and a day-changed flag in one process-wide
 * instance whose methods are all synchronized. update stores the pair and immediately pushes
 * readyConfig's answer to DorvalorManager, while reset clears both so readyConfig returns null.
 */
package com.dorvalor.plugin.core;

import android.content.Context;

import com.dorvalor.plugin.config.PluginConfig;
import com.dorvalor.plugin.core.manager.DorvalorManager;
import com.dorvalor.plugin.core.model.Condition;

import java.util.Set;

public class ConditionManager {
    private static final ConditionManager INSTANCE = new ConditionManager();
    private boolean dateChanged;
    private PluginConfig config;
    private Set<Condition> conditions;

    /**
     * The context is ignored, and every caller gets the same instance.
     */
    public static ConditionManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setDateChanged(boolean flag) {
        dateChanged = flag;
    }

    public synchronized void reset() {
        config = null;
        conditions = null;
    }

    public synchronized void update(PluginConfig config, Set<Condition> conditions) {
        this.config = config;
        this.conditions = conditions;
        // readyConfig re-enters this object's lock, which Java allows, and its result is null when
        // any condition fails.
        DorvalorManager.getInstance().setAdConfig(readyConfig());
    }

    /** The held config when all held conditions hold, else null. */
    public synchronized PluginConfig readyConfig() {
        // Null conditions leave the gate open, and an empty set passes too, so the held config is
        // returned as is.
        if (conditions != null) {
            for (Condition c : conditions) {
                if (!c.holds(dateChanged)) {
                    return null;
                }
            }
        }
        return config;
    }
}
