package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point, an ad service that is not rebuilt here.
 */
public class MobileAds {

    /** Initialises the ad service: there is none here, so nothing happens. */
    public static void initialize(Context context, String appId) {
    }

    /** Returns the rewarded ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
