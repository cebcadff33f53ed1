// Stand-in for AdMob RewardedVideoAd: the app never loads it, so nothing is shown.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {
    public void show() {
    }
}
