/*
 * Stand-in for the native game (the C++ side is not built here): receives the calls this class
 * makes into native code, and records each in NativeGame. It answers nothing of its own.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import word.search.flurry.FlurryHelper;

@Implements(FlurryHelper.class)
public class ShadowFlurryHelper {
    @Implementation
    protected static void onConfigChanged(FlurryHelper.ConfigData configData) {
        NativeGame.call("FlurryHelper.onConfigChanged", configData.intersAdCDTime, configData.beforeGamePopCD);
    }
}
