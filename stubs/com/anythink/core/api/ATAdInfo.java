// Stand-in for the TopOn ad SDK's ad info (the ad service is not rebuilt): the placement played
// and the local extra that went with it.
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {
    private final String placementId;
    private final Map<String, Object> extra;

    public ATAdInfo(String placementId, Map<String, Object> extra) {
        this.placementId = placementId;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", extra=" + extra + "}";
    }
}
