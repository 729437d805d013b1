/*
 * Stand-in for Google Mobile Ads (an ad service that is not reachable here), with only the members
 * the game calls. It serves its own plain ads, or none while MobileAds.setAdsAvailable(false).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    /** The one adapter the stand-in has: it serves every ad itself. */
    public static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private static boolean adsAvailable = true;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus(
                        Collections.singletonMap(ADAPTER, new AdapterStatus("Ready", 0))));
            }
        });
    }

    /** Whether the stand-in has an ad to serve; with none, every load fails with no fill. */
    public static void setAdsAvailable(boolean available) {
        adsAvailable = available;
    }

    /** Answers a load later on the main thread: the ad, or no fill. */
    public static <AD> void answerLoad(final AdLoadCallback<AD> callback, final AD ad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adsAvailable) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    static boolean isAdsAvailable() {
        return adsAvailable;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
