package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import com.eldezo.piclabphotoeditor.ads.AdsHelper;

/**
 * Storage-permission screen that also triggers full-screen ads through AdsHelper (which shows
 * nothing here: there is no ad network).
 */
public class AdBaseActivity extends StoragePermissionActivity {

    private boolean interstitialShown;

    /**
     * Only the first call on this screen hands on to AdsHelper; later calls do nothing.
     */
    public void showInterstitialOnce() {
        if (!interstitialShown) {
            interstitialShown = true;
            AdsHelper.showInterstitial(getApplicationContext());
        }
    }

    public void showAdsOnEvent() {
        AdsHelper.showFullScreenAd(getApplicationContext());
    }
}
