/*
 * Saves the JSON held in DynamicConfig.data to the "dorvalor" preferences under P_CE_PE, and
 * builds a PluginConfig from either that live JSON or the cached copy. needsUpdate compares the
 * live JSON's string form with the cached string. load writes that same string before passing the
 * parsed config to the callback, so after a load needsUpdate returns false until
 * DynamicConfig.data changes.
 */
package com.dorvalor.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.util.DynamicConfig;
import com.dorvalor.plugin.core.util.PreferenceUtil;

import org.json.JSONObject;

/** Holds only the caller's context. */
public class ConfigLoader {
    private final Context context;

    /**
     * Private constructor: getInstance returns a new loader on every call, so loaders share only
     * the preferences file.
     */
    private ConfigLoader(Context context) {
        this.context = context;
    }

    public static ConfigLoader getInstance(Context context) {
        return new ConfigLoader(context);
    }

    private String cached() {
        return PreferenceUtil.getString(context, "dorvalor", "P_CE_PE", "");
    }

    public PluginConfig getCachedConfig() {
        try {
            String s = cached();
            // An empty cache gives null, and malformed JSON throws and is also turned into null by
            // the catch below.
            return TextUtils.isEmpty(s) ? null : new PluginConfig(new JSONObject(s));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean needsUpdate() {
        JSONObject d = DynamicConfig.data;
        // Null live data means there is nothing to update, and the comparison is purely textual.
        return d != null && !d.toString().equals(cached());
    }

    public void load(ConfigCallback callback) {
        JSONObject d = DynamicConfig.data;
        // With null live data nothing is stored and the callback is never called.
        if (d != null) {
            PreferenceUtil.putString(context, "dorvalor", "P_CE_PE", d.toString());
            callback.onConfigLoaded(new PluginConfig(d));
        }
    }
}
