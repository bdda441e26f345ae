// Stand-in for the TopOn ad SDK's error (the ad service is not rebuilt).
package com.anythink.core.api;

public class AdError {
    private final String text;

    public AdError(String text) {
        this.text = text;
    }

    public String getFullErrorInfo() { return text; }
    public String printStackTrace() { return text; }
}
