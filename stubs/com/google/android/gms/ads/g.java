// Stand-in for AdMob InterstitialAd (obfuscated name g). The app never loads it, so no ad is shown
// and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    // setAdListener()
    public void a(AdListener listener) {
    }

    // show(): nothing loaded, nothing shown
    public void a() {
    }
}
