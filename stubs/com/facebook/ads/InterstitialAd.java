// Stand-in for Facebook Audience Network InterstitialAd: never fills; a load reports NO_FILL to the
// listener on the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    // nothing loaded, nothing shown
    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
