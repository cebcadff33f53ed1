// Stand-in for AdMob MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    // initialize()
    public static void a(Context context, String appId) {
    }

    // getRewardedVideoAdInstance()
    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
