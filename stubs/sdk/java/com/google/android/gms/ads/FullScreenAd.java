/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

/**
 * A loaded interstitial or rewarded ad. Shown, it plays and closes by itself: showed, then on a
 * later turn of the main thread the reward (for a rewarded ad) and dismissed.
 */
public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo(MobileAds.ADAPTER);
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected void play(final Runnable reward) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
                MobileAds.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reward != null) {
                            reward.run();
                        }
                        callback.onAdDismissedFullScreenContent();
                    }
                });
            }
        });
    }
}
