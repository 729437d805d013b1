/*
 * Wraps Flurry analytics and remote configuration for an activity set by init. config builds the
 * agent when a context exists, then always registers a remote-config listener and starts a fetch.
 * A successful fetch is activated, and a non-cached activation reads two cooldown values and hands
 * them to native code through onConfigChanged. destroy removes the listener, and logEvent forwards
 * events that carry string parameters.
 */
package word.search.flurry;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

import java.util.HashMap;

public class FlurryHelper {
    protected static final String TAG = "FlurryHelper";
    protected static Activity mContext;
    /**
     * Kept so that destroy can unregister it; it is reassigned each time configRemoteConfig runs.
     */
    private static FlurryConfigListener mFlurryConfigListener;

    public static void init(Activity context) {
        mContext = context;
    }

    public static void destroy() {
        if(mFlurryConfigListener != null) {
            FlurryConfig.getInstance().unregisterListener(mFlurryConfigListener);
            mFlurryConfigListener = null;
        }
    }

    public static void config(String apiKey) {
        // Without a context the agent is not built, but remote config is still registered and
        // fetched.
        if (mContext != null) {
            // configure Flurry
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            // Uncaught exceptions are reported, logging is verbose, and a session resumes if the
            // app returns within 10,000 ms, that is 10 seconds.
            builder.withCaptureUncaughtExceptions(true).withLogLevel(Log.VERBOSE).withContinueSessionMillis(10_000);
            builder.build(mContext, apiKey);
        }
        configRemoteConfig();
    }

    public static void configRemoteConfig() {
        final FlurryConfig flurryConfig = FlurryConfig.getInstance();
        flurryConfig.registerListener(mFlurryConfigListener = new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                Log.d(TAG, "onFetchSuccess");
                // Fetched values become the current ones only after activation.
                flurryConfig.activateConfig();
            }

            @Override
            public void onFetchNoChange() {
                Log.d(TAG, "onFetchNoChange");
            }

            @Override
            public void onFetchError(boolean isRetrying) {
                Log.d(TAG, "onFetchError " + isRetrying);
                // An error that is not retried still pushes the current values through
                // onActivateComplete.
                if(!isRetrying) {
                    onActivateComplete(false);
                }
            }

            @Override
            public void onActivateComplete(boolean isCache) {
                // only when isCache is false are the config values read and passed on
                Log.d(TAG, "onActivateComplete " + isCache);
                if(!isCache){
                    // The defaults, 30 and 180, apply when a key has no remote value.
                    int intersAdCDTime = flurryConfig.getInt("Interstitial_CD", 30);
                    int beforeGamePopCD = flurryConfig.getInt("BeforeGamePop_DiceCD", 180);
                    Log.d(TAG, "onFetchSuccess intersAdCDTime: " + intersAdCDTime + ", beforeGamePopCD: " + beforeGamePopCD);
                    // This is the only point where config values reach native code.
                    onConfigChanged(new ConfigData(intersAdCDTime, beforeGamePopCD));
                }
            }
        });
        FlurryConfig.getInstance().fetchConfig();
    }

    /**
     * Both session hooks are empty, so calling them has no effect.
     */
    public static void startSession() {
    }

    public static void endSession() {
    }

    public static void logEvent(String key, HashMap<String, String> map) {
        // map must be non-null, since toString is called on it before the event is sent.
        Log.d(TAG, String.format("logEvent name=%s, map=%s", key, map.toString()));
        FlurryAgent.logEvent(key, map);
    }

    /**
     * Holds the two cooldown values read from remote config so they reach native code as one
     * object.
     */
    public static class ConfigData {
        public ConfigData (int intersAdCDTime, int beforeGamePopCD) {
            this.intersAdCDTime = intersAdCDTime;
            this.beforeGamePopCD = beforeGamePopCD;
        }

        public int intersAdCDTime;
        public int beforeGamePopCD;
    }

    /**
     * Implemented in native code; it is called from the config listener with the freshly read
     * values.
     */
    private static native void onConfigChanged(ConfigData configData);
}
