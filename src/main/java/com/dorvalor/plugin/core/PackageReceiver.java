/*
 * Reloads the plugin config through DorvalorManager whenever a registered broadcast arrives,
 * ignoring the intent itself.
 */
package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.core.manager.DorvalorManager;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DorvalorManager.getInstance().loadConfig(context);
    }
}
