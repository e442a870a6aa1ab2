package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' rewarded-ad listener.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoStarted();

    /** The user left the app from the ad. */
    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** The user earned the reward. */
    void onRewarded(RewardItem reward);
}
