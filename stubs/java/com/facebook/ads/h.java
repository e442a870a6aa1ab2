package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's interstitial ad (InterstitialAd), an ad service not rebuilt here.
 */
public class h {

    /** Destroys the ad: there is nothing to release. */
    public void b() {
    }
}
