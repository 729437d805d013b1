/*
 * Each test starts from a fresh AppActivity with the ad SDK initialised and its main-looper tasks
 * run. It then drives JCAdsHelper and checks what reaches the native side through
 * NativeGame.calls, along with view state and consent. MobileAds.setAdsAvailable decides here
 * whether ad loads succeed, and Start.idleFor moves the test clock forward so that delayed tasks
 * fire.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import word.search.jcads.JCAdsHelper;
import word.search.puzzle.AppActivity;

/** Each test takes one kind of ad, since JCAdsHelper sets each kind up once per process. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Recorded once SDK setup completes, so it leads every expected call list below.
     */
    private static final String SDK_INITIALIZED = "JCAdsHelper.onJCSDKIsInitialized()";
    private AppActivity activity;

    @Before
    public void initializeAds() {
        // Reset before each test because the rewarded test turns loads off.
        MobileAds.setAdsAvailable(true);
        // FreshLaunch resets ActDelegate's ad state, so initializeAdsSDK runs its setup again for
        // this activity.
        activity = FreshLaunch.launch(null).get();
        ActDelegate.initializeAdsSDK();
        Start.idleFor(Duration.ZERO);
    }

    @Test
    public void sdkStartsAndConsentIsObtained() {
        assertTrue(ActDelegate.isAdmobInited());
        // After setup, consent counts as obtained and is passed on to AppLovin as granted.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(Collections.singletonList(SDK_INITIALIZED), NativeGame.calls());
    }

    @Test
    public void refusedPersonalisedAdsAreHandedOnAsRefused() {
        // The answer as the consent platform keeps it: storage allowed, no personalised ads.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1100000000").apply();
        // After loadForm, the refused choice stored above reaches AppLovin as no consent.
        JCAdsHelper.loadForm();
        Start.idleFor(Duration.ZERO);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        JCAdsHelper.initBanner();
        Start.idleFor(Duration.ZERO);
        assertEquals(Arrays.asList(SDK_INITIALIZED, "JCAdsHelper.onLoadBanner(true)"), NativeGame.calls());
        View banner = ActDelegate.mFrameLayout.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // A loaded banner is added to the frame hidden; showBanner and hideBanner only switch its
        // visibility.
        assertEquals(View.GONE, banner.getVisibility());
        JCAdsHelper.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        JCAdsHelper.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialPlaysClosesAndReloads() {
        JCAdsHelper.initInterstitial();
        Start.idleFor(Duration.ZERO);
        assertTrue(JCAdsHelper.isInterstitialReady());
        assertEquals(MobileAds.ADAPTER, JCAdsHelper.getIntersAdapterName());

        JCAdsHelper.playInterstitial();
        Start.idleFor(Duration.ZERO);
        assertEquals(Arrays.asList(SDK_INITIALIZED, "JCAdsHelper.onInterstitialAdClosed()"), NativeGame.calls());
        // Closing the interstitial loads the next one, so it is ready again straight away.
        assertTrue(JCAdsHelper.isInterstitialReady());
    }

    @Test
    public void rewardedAdFailingToLoadIsRetriedThenRewardsAndCloses() {
        MobileAds.setAdsAvailable(false);
        JCAdsHelper.initRewardedVideoAd();
        Start.idleFor(Duration.ZERO);
        assertFalse(JCAdsHelper.isRewardedVideoAdReady());
        MobileAds.setAdsAvailable(true);
        // Nine seconds after the failed load is not enough; the retry falls due between nine and
        // ten seconds, and by then loads succeed again.
        Start.idleFor(Duration.ofSeconds(9));
        assertFalse(JCAdsHelper.isRewardedVideoAdReady());
        Start.idleFor(Duration.ofSeconds(1));
        assertTrue(JCAdsHelper.isRewardedVideoAdReady());
        assertEquals(MobileAds.ADAPTER, JCAdsHelper.getRewardAdapterName());

        JCAdsHelper.playRewardedVideoAd();
        Start.idleFor(Duration.ZERO);
        // The reward is reported before the close.
        assertEquals(Arrays.asList(SDK_INITIALIZED, "JCAdsHelper.onRewardVideoAdReward()", "JCAdsHelper.onRewardVideoAdIsClosed()"), NativeGame.calls());
    }
}
