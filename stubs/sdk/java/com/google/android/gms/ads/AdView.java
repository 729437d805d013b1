/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (MobileAds.isAdsAvailable()) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    /** No callback reaches the listener after this. */
    public void destroy() {
        adListener = null;
    }
}
