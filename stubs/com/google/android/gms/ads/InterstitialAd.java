// Stand-in for AdMob InterstitialAd. The app never loads it, so no ad is shown and its listener is
// never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    // nothing loaded, nothing shown
    public void show() {
    }
}
