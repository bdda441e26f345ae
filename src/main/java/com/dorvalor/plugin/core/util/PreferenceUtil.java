/*
 * Thin string accessors over a named private SharedPreferences file. putString uses apply, so the
 * disk write happens asynchronously while later reads in the same process already see the value.
 */
package com.dorvalor.plugin.core.util;

import android.content.Context;

public class PreferenceUtil {
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
