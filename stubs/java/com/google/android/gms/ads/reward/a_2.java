package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward item (RewardItem); nothing reads its members.
 */
public class a_2 {
}
