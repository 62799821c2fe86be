/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only the members that
 * ActivityHelp calls. It serves no real ad; see RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Does nothing here; the SDK starts its ad services.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
