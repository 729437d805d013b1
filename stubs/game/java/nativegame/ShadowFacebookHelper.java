/*
 * Stand-in for the native game (the C++ side is not built here): receives the calls this class
 * makes into native code, and records each in NativeGame. It answers nothing of its own.
 */
package nativegame;

import com.tools.cpp.FacebookHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.TreeMap;

@Implements(FacebookHelper.class)
public class ShadowFacebookHelper {
    @Implementation
    public static void successCallback(boolean success) {
        NativeGame.call("FacebookHelper.successCallback", success);
    }

    @Implementation
    public static void loginCallback(boolean success) {
        NativeGame.call("FacebookHelper.loginCallback", success);
    }

    @Implementation
    public static void getUserProfileCallback(boolean success, HashMap<String, String> profile) {
        NativeGame.call("FacebookHelper.getUserProfileCallback", success, new TreeMap<>(profile));
    }
}
