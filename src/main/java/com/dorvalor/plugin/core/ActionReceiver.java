/*
 * On any broadcast it is registered for, asks ConditionManager for the current config and, only
 * when every condition holds, lets ConfigHandler count one action. The intent's content is not
 * read.
 */
package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.config.PluginConfig;
import com.dorvalor.plugin.core.util.ConfigHandler;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PluginConfig config = ConditionManager.getInstance(context).readyConfig();
        if (config != null) {
            ConfigHandler.getInstance().handle(config);
        }
    }
}
