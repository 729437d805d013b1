/*
 * Connects native game code to Google Mobile Ads and its mediation SDKs. init stores the Activity
 * and FrameLayout, starts the Mobile Ads SDK and the consent flow in parallel, and tells native
 * code when the SDK is ready. Each ad format has a one-time init method that works on the UI
 * thread and then loads an ad. The full-screen formats reload as soon as an ad is dismissed and
 * retry 10 seconds after a failed load or show. Loaded ads and loading flags live in shared static
 * fields, readiness checks only test those ads for null, and results reach the game through static
 * native callbacks.
 */
package word.search.jcads;

import android.app.Activity;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

/**
 * Static bridge between native game code and Google Mobile Ads. All state is static and tied to
 * one Activity, so init must run before any other method, because each one dereferences mContext
 * or mFrameLayout.
 */
public class JCAdsHelper {

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "JCAdsHelper";

    enum AdState {
        NOR,
        PROCESS,
        LOADED
    }

    /**
     * Mediation adapter class names of the last loaded rewarded and interstitial ads, read through
     * the getters at the end; empty until a load succeeds.
     */
    private static String mRewardAdapterName = "";
    private static String mInterAdapterName = "";

    /**
     * One-time flags set by the init methods and never reset, so a second init call only logs.
     */
    private static boolean mIsBannerAdsInitialized = false;
    private static boolean mIsInterstitialAdsInitialized = false;
    private static boolean mIsRewardAdsInitialized = false;
    private static final String mBannerID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String mInterstitialID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String mRewardAdsID = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Created once in initBanner; null before that, which is why destroy and setBannerVisibility
     * check it.
     */
    private static AdView mBanner;
    /**
     * Non-null only between a successful load and the moment the ad is shown, since
     * loadInterstitialAds, a failed load and onAdShowedFullScreenContent all clear it.
     */
    private static InterstitialAd mInterstitial;

    /**
     * Set by init and read by every other method, including the asynchronous ad and consent
     * callbacks.
     */
    protected static Activity mContext;
    protected static FrameLayout mFrameLayout;
    /**
     * Set on load; cleared when a load starts, when a load fails and when the ad is dismissed.
     */
    private static RewardedAd mRewardAds;

    /**
     * Set before a request and cleared in either load callback, so a load requested while one is
     * pending is dropped rather than queued.
     */
    private static boolean mIsLoadingInterstitialAds = false;
    private static boolean mIsLoadingRewardAds = false;

    private static ConsentForm consentForm_;
    /**
     * Set in obtainUserConsent and read inside loadForm's callbacks, so loadForm depends on
     * obtainUserConsent having run first.
     */
    private static ConsentInformation consentInformation_;


    public static void init(Activity context, final FrameLayout frameLayout) {
        mContext = context;
        mFrameLayout = frameLayout;

        // Initialisation is asynchronous: init returns first, and this listener later logs each
        // mediation adapter's status and then notifies native code.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "sdk is initialized.");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }

                onJCSDKIsInitialized();
            }
        });

        // The consent request starts without waiting for SDK initialisation to finish.
        obtainUserConsent();
    }

    public static void pause() {
    }

    /**
     * Only the banner is released here; a loaded interstitial or rewarded ad is left in its field.
     */
    public static void destroy() {
        if (mBanner != null) mBanner.destroy();
    }

    public static void resume() {
    }

    public static void stop() {
    }

    public static void initBanner() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Every step runs inside a runnable posted to the UI thread, which runs them one
                // at a time, so the flag is tested and set without overlap between repeated calls.
                if (mIsBannerAdsInitialized) {
                    Log.d(TAG, "[banner] already initialized.");
                    return;
                }

                Log.d(TAG, "[banner] initialize.");

                mIsBannerAdsInitialized = true;

                mBanner = new AdView(mContext);
                mBanner.setAdSize(AdSize.BANNER);
                mBanner.setAdUnitId(mBannerID);
                // Load results go to native code through onLoadBanner; open, click and close
                // events are only logged.
                mBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        Log.d(TAG, "[banner] ads is loaded.");

                        onLoadBanner(true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        Log.d(TAG, "[banner] ads failed to load.");

                        onLoadBanner(false);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d(TAG, "[banner] ads is opened.");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d(TAG, "[banner] ads clicked.");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Log.d(TAG, "[banner] ads is closed.");
                    }
                });

                // Full width and wrap-content height with bottom-centre gravity, so the banner
                // sits along the bottom edge of the frame above the views already in it.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                mFrameLayout.addView(mBanner, layoutParams);

                // The banner is hidden before its first load, so it stays GONE after loading until
                // native code calls showBanner.
                setBannerVisibility(false);

                AdRequest adRequest = new AdRequest.Builder().build();
                mBanner.loadAd(adRequest);
            }
        });
    }

    public static void showBanner() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                setBannerVisibility(true);
            }
        });
    }

    public static void hideBanner() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                setBannerVisibility(false);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE means a hidden banner takes no layout space. Before initBanner
     * the null check makes this do nothing apart from the log.
     */
    protected static void setBannerVisibility(boolean isVisible) {
        Log.d(TAG, "setBannerVisibility " + isVisible);
        if (mBanner != null) {
            if (isVisible) {
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented through JNI; receives true from onAdLoaded and false from onAdFailedToLoad for
     * each banner load.
     */
    protected native static void onLoadBanner(boolean success);

    public static void initInterstitial() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mIsInterstitialAdsInitialized) {
                    Log.d(TAG, "[interstitial] already initialized.");
                    return;
                }
                Log.d(TAG, "[interstitial] initialize.");

                mIsInterstitialAdsInitialized = true;

                // Runs on the UI thread here, while later reloads start from the ad callbacks and
                // delayed handlers.
                loadInterstitialAds();
            }
        });

    }

    /**
     * Waits 10000 ms, that is 10 seconds. A Handler built without a Looper uses the Looper of the
     * calling thread, so the reload runs on that thread.
     */
    protected static void loadInterstitialAdsAfterSomeTime() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loadInterstitialAds();
            }
        }, 10000);
    }

    private static void loadInterstitialAds() {
        if (mIsLoadingInterstitialAds) {
            Log.d(TAG, "[interstitial] already loading.");
            return;
        }

        Log.d(TAG, "[interstitial] start loading...");
        mIsLoadingInterstitialAds = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        // Clearing the previous ad first makes isInterstitialReady return false for the whole
        // request.
        mInterstitial = null;
        InterstitialAd.load(mContext, mInterstitialID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitial reference will be null until
                        // an ad is loaded.
                        JCAdsHelper.mInterstitial = interstitialAd;
                        mInterAdapterName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        mIsLoadingInterstitialAds = false;

                        Log.i(TAG, "[interstitial] ads loaded.");
                        // The callback is attached to each newly loaded ad. A dismissal notifies
                        // native code and reloads at once, while a show failure waits 10 seconds.
                        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "[interstitial] ads is dismissed.");
                                onInterstitialAdClosed();
                                // mIsLoadingInterstitialAds was already cleared in onAdLoaded, so
                                // this reload is not dropped by the guard.
                                loadInterstitialAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "[interstitial] ads failed to show.");
                                // When the delayed load runs, loadInterstitialAds clears
                                // mInterstitial before requesting a new ad.
                                loadInterstitialAdsAfterSomeTime();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is shown, so playInterstitial cannot
                                // show it twice, and readiness stays false until the load after
                                // dismissal succeeds.
                                mInterstitial = null;
                                Log.d(TAG, "[interstitial] ads is shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, "[interstitial] ads failed to load.");
                        mInterstitial = null;
                        mIsLoadingInterstitialAds = false;

                        // Each failure schedules another attempt, so loading repeats every 10
                        // seconds for as long as loads keep failing.
                        loadInterstitialAdsAfterSomeTime();
                    }
                });
    }

    /**
     * Tests only the ad reference, not mIsLoadingInterstitialAds.
     */
    public static boolean isInterstitialReady() {
        Log.d(TAG, "[interstitial] is ads ready?");
        return mInterstitial != null;
    }

    public static void playInterstitial() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // With no ad ready nothing happens, and native code gets no callback for that
                // call.
                if (isInterstitialReady()) {
                    Log.d(TAG, "[interstitial] show ads.");

                    mInterstitial.show(mContext);
                }
            }
        });
    }

    public static void initRewardedVideoAd() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {

                if (mIsRewardAdsInitialized) {
                    Log.d(TAG, "[rewardads] already initialized.");
                    return;
                }


                Log.d(TAG, "[rewardads] initialize.");

                // Same pattern as the interstitial: the flag is set on the UI thread, then the
                // first load starts.
                mIsRewardAdsInitialized = true;

                loadRewardedVideoAds();
            }
        });
    }

    protected static void loadRewardedVideoAdsAfterSomeTime() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loadRewardedVideoAds();
            }
        }, 10000);
    }

    protected static void loadRewardedVideoAds() {

        if (mIsLoadingRewardAds) {
            Log.d(TAG, "[rewardads] is already loading.");
            return;
        }

        mIsLoadingRewardAds = true;

        Log.d(TAG, "[rewardads] start loading...");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Cleared before the request, so isRewardedVideoAdReady returns false until onAdLoaded
        // stores the new ad.
        mRewardAds = null;

        RewardedAd.load(mContext, mRewardAdsID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, "[rewardads] ads failed to load.");

                        mRewardAds = null;
                        mIsLoadingRewardAds = false;
                        // As with the interstitial, failures keep rescheduling a load every 10
                        // seconds.
                        loadRewardedVideoAdsAfterSomeTime();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d(TAG, "[rewardads] ads is loaded.");

                        mRewardAds = rewardedAd;
                        // Recorded for getRewardAdapterName; it stays set after the ad is cleared.
                        mRewardAdapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                        mIsLoadingRewardAds = false;

                        mRewardAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "[rewardads] ads was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(TAG, "[rewardads] ads failed to show");
                                // The delayed load clears mRewardAds before it requests a new ad.
                                loadRewardedVideoAdsAfterSomeTime();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d(TAG, "[rewardads] ads is closed.");
                                mRewardAds = null;
                                onRewardVideoAdIsClosed();
                                // The loading flag was cleared in onAdLoaded, so this immediate
                                // reload goes ahead.
                                loadRewardedVideoAds();
                            }
                        });
                    }
                });

    }

    /**
     * Unlike the interstitial, the reference is not cleared when the ad is shown, only on
     * dismissal, so this still returns true while the ad is on screen.
     */
    public static boolean isRewardedVideoAdReady() {
        return mRewardAds != null;
    }

    public static void playRewardedVideoAd() {
        Log.d(TAG, "playRewardedVideoAd");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (isRewardedVideoAdReady()) {
                    // The reward listener is passed to show and is separate from the full-screen
                    // callback, so native code gets onRewardVideoAdReward when the reward is
                    // earned and onRewardVideoAdIsClosed on dismissal as two distinct calls.
                    mRewardAds.show(mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.d(TAG, "[rewardads] The user earned the reward.");
                            onRewardVideoAdReward();
                        }
                    });

                }
            }
        });
    }

    /**
     * JNI callbacks into native code. The shown code calls the closed, reward, SDK-initialised and
     * interstitial-closed callbacks from the listeners above.
     */
    protected native static void onRewardVideoAdIsClosed();

    protected native static void onRewardVideoAdReward();

    protected native static void onRewardVideoAdClicked();

    public native static void onJCSDKIsInitialized();

    public native static void onInterstitialAdClosed();

    public native static void onInterstitialAdClicked();

    private static void obtainUserConsent() {
        // The request marks the user as not under the age of consent. Its result only decides
        // whether loadForm is called.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation_ = UserMessagingPlatform.getConsentInformation(mContext);

        consentInformation_.requestConsentInfoUpdate(
                mContext,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.d(TAG, "[UserConsent] consent info update success.");
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation_.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {

                        // On failure no form loads, so no consent value is passed to the mediation
                        // SDKs during this run.
                        Log.d(TAG, "[UserConsent] consent info update failed.");
                    }
                });
    }

    /**
     * Shows the form only while the status is REQUIRED. After dismissal it reloads, so the status
     * is read again and, once OBTAINED, the person's answer is passed to the mediation SDKs. Other
     * statuses do nothing.
     */
    public static void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                mContext,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        consentForm_ = consentForm;

                        Log.d(TAG, "[UserConsent] form loaded success.");

                        // The status is read again each time a form loads, so a status that stays
                        // REQUIRED after dismissal shows a new form, and each dismissal loads
                        // another one.
                        if (consentInformation_.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    mContext,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            Log.d(TAG, "[UserConsent] consent form dismissed.");
                                            loadForm();
                                        }
                                    });
                        } else if (consentInformation_.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            Log.d(TAG, "[UserConsent] consent obtained.");

                            // Mediation SDKs do not read the consent platform's result themselves,
                            // so the person's answer is set on each one here. Personalised ads need
                            // the IAB TCF purposes 1, 3 and 4.
                            boolean consented = PreferenceManager.getDefaultSharedPreferences(mContext)
                                    .getString("IABTCF_PurposeConsents", "").matches("1.11.*");
                            // matches needs the whole string to fit the pattern, whose dot accepts
                            // any character for purpose 2: "1011..." and "1111..." give true,
                            // "1101..." gives false, and the empty default used when the key is
                            // missing gives false.
                            AppLovinPrivacySettings.setHasUserConsent(consented, mContext);

                            // Unity Ads receives the same boolean through its metadata, which
                            // takes effect once committed.
                            MetaData metaData = new MetaData(mContext);
                            metaData.set("gdpr.consent", consented);
                            metaData.commit();

                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // A load failure ends the consent flow for this run, leaving the mediation
                        // consent values unchanged.
                        Log.d(TAG, "[UserConsent] form failed to load.");
                    }
                }
        );

    }

    /**
     * Empty until the first interstitial loads; after that it returns the adapter of the most
     * recently loaded ad, even once that ad has been shown.
     */
    public static String getIntersAdapterName() {
        return mInterAdapterName;
    }

    /**
     * Empty until the first rewarded ad loads; later it holds the adapter of the last loaded ad.
     */
    public static String getRewardAdapterName() {
        return mRewardAdapterName;
    }
}
