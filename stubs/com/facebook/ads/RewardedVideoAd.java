// Stand-in for Facebook Audience Network RewardedVideoAd: never fills; a load reports NO_FILL to the
// listener on the main looper.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    // nothing loaded, nothing shown
    public void show() {
    }
}
