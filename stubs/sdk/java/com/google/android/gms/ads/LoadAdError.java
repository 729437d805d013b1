/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
