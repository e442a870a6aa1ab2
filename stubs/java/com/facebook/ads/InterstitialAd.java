package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's interstitial ad, an ad service not rebuilt here.
 */
public class InterstitialAd {

    /** Destroys the ad: there is nothing to release. */
    public void destroy() {
    }
}
