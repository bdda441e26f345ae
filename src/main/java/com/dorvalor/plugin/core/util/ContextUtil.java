/*
 * Decides whether init should be skipped by finding the current pid among the running app
 * processes and comparing that process's name with the package name, so a process named like
 * "pkg:x" returns true.
 */
package com.dorvalor.plugin.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ContextUtil {
    public static boolean shouldSkipInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (p.pid == Process.myPid()) {
                    return !context.getPackageName().equals(p.processName);
                }
            }
        }
        // If the process isn't listed, or the list is null, init goes ahead.
        return false;
    }
}
