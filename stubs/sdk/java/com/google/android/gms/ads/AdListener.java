/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
