package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' rewarded-ad listener (RewardedVideoAdListener).
 */
public interface c {

    /** The ad opened. */
    void q_();

    /** The ad loaded. */
    void r_();

    /** The video started. */
    void s_();

    /** The user left the app from the ad. */
    void t_();

    /** The ad closed. */
    void d();

    /** The ad failed to load. */
    void a(int errorCode);

    /** The user earned the reward. */
    void a(a_2 reward);
}
