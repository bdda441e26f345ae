// Stand-in for the Pangle ad SDK type (the ad service is not rebuilt); only declared as a field.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
}
