package com.dorvalor.plugin.core.util;

import android.content.Context;

public class PreferenceUtil {
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, 0).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, 0).edit().putString(key, value).apply();
    }
}
