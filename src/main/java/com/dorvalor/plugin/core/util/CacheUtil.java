/*
 * Deletes the files directly inside the app cache directory that were last modified before a given
 * epoch-millisecond time.
 */
package com.dorvalor.plugin.core.util;

import com.dorvalor.plugin.core.manager.DorvalorManager;

import java.io.File;

public class CacheUtil {
    /** time: epoch ms; a non-number clears all. */
    public static void clear(String time) {
        long t;
        try {
            t = Long.parseLong(time);
        } catch (NumberFormatException e) {
            // Long.MAX_VALUE makes every file count as older, so any unparseable string, null
            // included, clears them all.
            t = Long.MAX_VALUE;
        }
        File[] files = DorvalorManager.getInstance().getContext().getCacheDir().listFiles();
        // listFiles returns null when the directory can't be read, and File.delete removes a
        // subdirectory only when it is empty.
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < t) {
                    f.delete();
                }
            }
        }
    }
}
