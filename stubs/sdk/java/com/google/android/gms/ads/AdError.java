/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
