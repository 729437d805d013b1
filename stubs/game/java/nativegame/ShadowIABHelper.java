/*
 * Stand-in for the native game (the C++ side is not built here): receives the calls this class
 * makes into native code, and records each in NativeGame. It answers nothing of its own.
 */
package nativegame;

import com.tools.cpp.IABHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IABHelper.class)
public class ShadowIABHelper {
    @Implementation
    protected static void nativeOnUpdatePrice(String productID, String priceStr) {
        NativeGame.call("IABHelper.nativeOnUpdatePrice", productID, priceStr);
    }

    @Implementation
    protected static void nativeOnPurchaseSuccess(String productID) {
        NativeGame.call("IABHelper.nativeOnPurchaseSuccess", productID);
    }

    @Implementation
    protected static void nativeOnPurchaseFailed(String productID) {
        NativeGame.call("IABHelper.nativeOnPurchaseFailed", productID);
    }

    @Implementation
    protected static void nativeOnPurchaseCanceled(String productID) {
        NativeGame.call("IABHelper.nativeOnPurchaseCanceled", productID);
    }

    @Implementation
    protected static void nativeOnRestoreSuccess(String productID) {
        NativeGame.call("IABHelper.nativeOnRestoreSuccess", productID);
    }

    @Implementation
    protected static void nativeOnRestoreFail(String productID) {
        NativeGame.call("IABHelper.nativeOnRestoreFail", productID);
    }

    @Implementation
    protected static void nativeOnRestoreCancel(String productID) {
        NativeGame.call("IABHelper.nativeOnRestoreCancel", productID);
    }

    @Implementation
    protected static void nativeOnRedone(String productID) {
        NativeGame.call("IABHelper.nativeOnRedone", productID);
    }
}
