package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' rewarded ad, which no registry here serves. No ad network is
 * reached: every load fails, unless a test has called fillNextLoadForTesting, in which case that
 * one load succeeds and showing the ad grants its reward at once.
 */
public class RewardedAd {

    private static boolean fillNextLoad;

    public static void fillNextLoadForTesting() {
        fillNextLoad = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (fillNextLoad) {
            fillNextLoad = false;
            callback.onAdLoaded(new RewardedAd());
        } else {
            callback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
