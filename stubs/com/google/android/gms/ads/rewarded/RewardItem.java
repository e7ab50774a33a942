package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' reward: the app reads nothing of it.
 */
public interface RewardItem {
}
