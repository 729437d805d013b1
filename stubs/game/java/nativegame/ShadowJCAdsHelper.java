/*
 * Stand-in for the native game (the C++ side is not built here): receives the calls this class
 * makes into native code, and records each in NativeGame. It answers nothing of its own.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import word.search.jcads.JCAdsHelper;

@Implements(JCAdsHelper.class)
public class ShadowJCAdsHelper {
    @Implementation
    protected static void onLoadBanner(boolean success) {
        NativeGame.call("JCAdsHelper.onLoadBanner", success);
    }

    @Implementation
    protected static void onRewardVideoAdIsClosed() {
        NativeGame.call("JCAdsHelper.onRewardVideoAdIsClosed");
    }

    @Implementation
    protected static void onRewardVideoAdReward() {
        NativeGame.call("JCAdsHelper.onRewardVideoAdReward");
    }

    @Implementation
    protected static void onRewardVideoAdClicked() {
        NativeGame.call("JCAdsHelper.onRewardVideoAdClicked");
    }

    @Implementation
    public static void onJCSDKIsInitialized() {
        NativeGame.call("JCAdsHelper.onJCSDKIsInitialized");
    }

    @Implementation
    public static void onInterstitialAdClosed() {
        NativeGame.call("JCAdsHelper.onInterstitialAdClosed");
    }

    @Implementation
    public static void onInterstitialAdClicked() {
        NativeGame.call("JCAdsHelper.onInterstitialAdClicked");
    }
}
