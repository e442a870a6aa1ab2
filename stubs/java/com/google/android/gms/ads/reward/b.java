package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;

/**
 * Stand-in for Google Mobile Ads' rewarded video ad (RewardedVideoAd). There is no ad network here:
 * a load reports failure to the listener, and nothing is ever shown or rewarded.
 */
public class b {
    /** AdRequest.ERROR_CODE_NETWORK_ERROR. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private c listener;

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }

    /** Destroys the ad. */
    public void c() {
        listener = null;
    }

    /** Pauses the ad. */
    public void a(Context context) {
    }

    /** Resumes the ad. */
    public void b(Context context) {
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad: with no ad network the listener hears, on the main looper, that loading failed. */
    public void a(String unitId, c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
