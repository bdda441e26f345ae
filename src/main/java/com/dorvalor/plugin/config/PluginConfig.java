/*
 * Parses a config JSON into an ordered list of action strings and a set of Condition objects. Both
 * arrays are optional, and a missing one leaves its collection empty.
 */
package com.dorvalor.plugin.config;

import com.dorvalor.plugin.core.model.Condition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfig {
    private final List<String> actions = new ArrayList<>();
    private final Set<Condition> conditions = new HashSet<>();

    public PluginConfig(JSONObject json) {
        JSONArray a = json.optJSONArray("actions");
        for (int i = 0; a != null && i < a.length(); i++) {
            // Entries are converted with optString rather than skipped, so every position adds one
            // action.
            actions.add(a.optString(i));
        }
        a = json.optJSONArray("conditions");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.optJSONObject(i);
            // Array entries that are not JSON objects are skipped.
            if (c != null) {
                conditions.add(new Condition(c));
            }
        }
    }

    /**
     * Both getters return the live collections, not copies.
     */
    public List<String> getActions() {
        return actions;
    }

    public Set<Condition> getConditions() {
        return conditions;
    }
}
