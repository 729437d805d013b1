/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants once it has played. */
public class RewardItem {
    RewardItem() {
    }
}
