/*
 * Stand-in for the native game (the C++ side is not built here): receives the calls this class
 * makes into native code, and records each in NativeGame. It answers nothing of its own.
 */
package nativegame;

import com.tools.cpp.ShareHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ShareHelper.class)
public class ShadowShareHelper {
    @Implementation
    protected static void doOpenUrl(String host, String param1, String param2, String param3, String param4, String param5) {
        NativeGame.call("ShareHelper.doOpenUrl", host, param1, param2, param3, param4, param5);
    }
}
