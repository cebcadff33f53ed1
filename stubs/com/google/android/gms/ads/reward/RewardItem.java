// Stand-in for AdMob RewardItem: no reward is ever granted, so no member is needed.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
