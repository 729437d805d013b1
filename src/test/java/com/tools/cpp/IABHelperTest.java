/*
 * Checks how IABHelper behaves when billing is unavailable on the test device. Setup is not done
 * and prices are empty. Buy and restore both fail with a toast and a native failure callback.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IABHelperTest {
    private static final String MARKET_TOAST = "Something is wrong with the market. Please check your Google Play account setting and keep Google play service update to date.";

    @Test
    public void unavailableStoreFailsBuyAndRestore() {
        FreshLaunch.launch(null);
        assertFalse(IABHelper.isSetupJNI());
        // Without setup, a price query returns an empty string rather than null.
        assertEquals("", IABHelper.getSkuPriceJNI("remove_ads"));

        IABHelper.startPurchaseJNI("remove_ads");
        Start.idleFor(Duration.ZERO);
        assertEquals(MARKET_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("IABHelper.nativeOnPurchaseFailed(remove_ads)"), NativeGame.calls());

        NativeGame.clear();
        // Clears the first toast and call so that the restore checks see only their own.
        ShadowToast.reset();
        IABHelper.restoreJNI();
        Start.idleFor(Duration.ZERO);
        assertEquals(MARKET_TOAST, ShadowToast.getTextOfLatestToast());
        // A failed restore reports null.
        assertEquals(Collections.singletonList("IABHelper.nativeOnRestoreFail(null)"), NativeGame.calls());
    }
}
