/*
 * Feeds one response of each kind straight into BillingManager.onPurchasesUpdated and checks which
 * listener call each one produced, in order. The listener below records every call as a string in
 * heard, so the final assertion pins both the mapping and the order.
 */
package com.tools.billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The test plays the store: it hands BillingManager purchase updates as the library would. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> heard = new ArrayList<>();

    private final BillingManager.BillingUpdatesListener listener = new BillingManager.BillingUpdatesListener() {
        public void onBillingClientSetupFinished() {
            heard.add("setupFinished");
        }

        public void onConsumeFinished(String token, BillingResult result) {
            heard.add("consumeFinished " + token);
        }

        public void onPurchasesUpdated(List<Purchase> purchases) {
            heard.add("purchasesUpdated " + purchases.size());
        }

        public void onPurchaseFailed(String productID) {
            heard.add("failed " + productID);
        }

        public void onPurchaseOwned(String productID) {
            heard.add("owned " + productID);
        }

        public void onPurchaseCanceled(String productID) {
            heard.add("canceled " + productID);
        }
    };

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Test
    public void purchaseUpdatesReachTheMatchingListenerCall() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The signature of the purchase below does not verify with this key, which sends that
        // purchase down the failed path.
        BillingManager manager = new BillingManager(activity, listener, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA");
        // What matters here is the recorded SKU: remove_ads, the product ID that the cancel, owned
        // and error updates name.
        manager.initiatePurchaseFlow(new SkuDetails("{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"$1.99\"}"), BillingClient.SkuType.INAPP);

        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
        Purchase unsigned = new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "c2lnbmF0dXJl");
        // A single purchase that fails the check gives one failed report, and since nothing
        // verified there is no purchasesUpdated call.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(unsigned));
        // An OK update with an empty list still gives purchasesUpdated, with size 0.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.<Purchase>emptyList());

        // Five updates give five entries: the three coded responses in order, then the failed
        // signature, then the empty update.
        assertEquals(Arrays.asList("canceled remove_ads", "owned remove_ads", "failed remove_ads", "failed remove_ads", "purchasesUpdated 0"), heard);
    }
}
