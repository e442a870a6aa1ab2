package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward item; nothing reads its members.
 */
public class RewardItem {
}
