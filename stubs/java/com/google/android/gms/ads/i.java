package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

/**
 * Stand-in for Google Mobile Ads' entry point (MobileAds), an ad service that is not rebuilt here.
 */
public class i {

    /** Initialises the ad service: there is none here, so nothing happens. */
    public static void a(Context context, String appId) {
    }

    /** Returns the rewarded ad. */
    public static b a(Context context) {
        return new b();
    }
}
