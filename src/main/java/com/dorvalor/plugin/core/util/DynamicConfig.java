/*
 * A single mutable static slot for the latest config JSON, where null means no config.
 */
package com.dorvalor.plugin.core.util;

import org.json.JSONObject;

public class DynamicConfig {
    public static JSONObject data;
}
