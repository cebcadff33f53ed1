// Stand-in for AdMob RewardedVideoAdListener, under the names the app implements.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    // onRewardedVideoAdLoaded
    void A_();

    // onRewardedVideoAdOpened
    void B_();

    void onRewarded(RewardItem item);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void b();

    void c();

    void e();

    void f();
}
