// Stand-in for the TopOn rewarded-video ad (the ad service is not rebuilt): a load after
// ATSDK.init with a placement id makes the ad ready on the main thread; showing a ready ad plays
// it through at once.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { this.localExtra = extra; }
    public boolean isAdReady() { return ready; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ATSDK.isInited() || TextUtils.isEmpty(placementId)) {
                listener.onRewardedVideoAdFailed(new AdError("load: SDK not initialised or no placement id"));
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId, localExtra);
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("show: no ad ready"), info);
            return;
        }
        ready = false;
        listener.onRewardedVideoAdPlayStart(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
