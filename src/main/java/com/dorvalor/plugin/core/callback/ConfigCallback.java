/*
 * Receives the freshly parsed config after ConfigLoader.load has cached it.
 */
package com.dorvalor.plugin.core.callback;

import com.dorvalor.plugin.config.PluginConfig;

public interface ConfigCallback {
    void onConfigLoaded(PluginConfig config);
}
