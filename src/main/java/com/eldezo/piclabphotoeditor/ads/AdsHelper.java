package com.eldezo.piclabphotoeditor.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Network check, sticker folder names and the app's ad calls. There is no ad network here, so the
 * ad calls place and show nothing.
 */
public class AdsHelper {

    /** Folder under external storage (then the package name) that holds the sticker folders. */
    public static String appFolder = ".PhotoLabEditor/";
    public static String emoji1Folder = "emoji1";
    public static String emoji2Folder = "emoji2";
    public static String emoji3Folder = "emoji3";
    public static String emoji4Folder = "emoji4";
    public static String emoji5Folder = "emoji5";
    public static String emoji6Folder = "emoji6";
    public static String emoji7Folder = "emoji7";
    public static String emoji8Folder = "emoji8";
    public static String emoji9Folder = "emoji9";
    public static String emoji10Folder = "emoji10";
    public static String emoji11Folder = "emoji11";

    /** The last picture the editor rendered for saving. */
    public static Bitmap savedBitmap;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAdsEnabled(Context context) {
        return false;
    }

    public static void loadBanner(Activity activity, RelativeLayout container) {
    }

    public static void loadBannerAd(Context context, LinearLayout container) {
    }

    public static void loadNativeAd(Context context, LinearLayout container) {
    }

    public static void showFullScreenAd(Context context) {
    }

    public static void showInterstitial(Context context) {
    }

    public static void showInterstitialAd(Context context) {
    }
}
