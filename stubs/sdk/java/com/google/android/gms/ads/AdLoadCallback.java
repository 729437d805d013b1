/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AD> {
    public void onAdLoaded(AD ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
