/*
 * Bridges the game's native code to Google Play in-app billing. The static JNI entry points find
 * the most recently built helper through instance_ and forward to instance methods, which drive
 * BillingManager. Results come back through UpdateListener and DetailsResponseListener, which call
 * the on… methods, and those post the matching native callback onto the Cocos2d-x GL thread.
 * operateID records which operation is pending (price query, buy, restore or redo) and decides
 * what a billing result turns into. purchasingProductID_ ties results to the product being bought,
 * and nonConsumeSet separates items that stay owned from ones consumed after purchase.
 */
package com.tools.cpp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tools.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IABHelper {
    private static final String TAG = "IABHelper";

    /**
     * Each constructor call sets this. The static JNI methods read it, so only the last helper
     * created gets native requests. Before one exists, those methods do nothing or return a
     * default.
     */
    private static IABHelper instance_ = null;
    private enum OperateType{NONE, QUERY, BUY, RESTORE, REDO};
    /**
     * Stored scrambled. The constructor passes it through encryptAndDecryptKey and hands the
     * result to BillingManager.
     */
    private final String encryptedKey_ = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAAQhgedVzkWUJppPfRlxagWG3SYCd+c+P3t0NB8xhEYbW/QqoRGtAZmPYn/JdtvNUs/grfqwiew86FzvYfvqQUj4mTDoKm5ZaVmHd7yV9QYMCbMquQ/MXKXU3RUR/ja271MO2kRVZOphJEAI8JA2cHPuFsWLd2IqeIelkzuRTHxIMSu8SjkhvP1VmCYp0QfKFHiJy85mdn5EzOj4RnCGFr494quvEx1nGlNwfpeiwNzsKEDUCRnmw4zHOhxb92Wi4Oek77PIdk8kAaDYdpDeQ594ebmvMPiy69/890Z+XcNz1BLyXYW2Va2xRVDmheojh0lwup9CK3rZX2d/8SCNG9wIDAQAB";
    private String key_ = null;
    private BillingManager billingManager_ = null;
    private Activity activity_ = null;
    UpdateListener updateListener_ = null;
    DetailsResponseListener detailsListener = null;
    private List<String> skuList_ = null;
    /**
     * Holds a null entry for every SKU in initializeSKUList until DetailsResponseListener stores
     * real details. startPurchase can only launch the purchase flow for an SKU whose entry is
     * non-null.
     */
    private Map<String, SkuDetails> skuDetails_ = null;
    /**
     * Formatted price per SKU from the latest details responses; getSkuPriceJNI reads it.
     */
    private Map<String, String> skuPriceMap_ = null;
    /**
     * Product of the purchase in progress, or empty when none. Results for other products are
     * dropped unless a restore is running. Each native callback runnable resets it to empty after
     * calling native code on the GL thread.
     */
    private String purchasingProductID_ = "";
    /**
     * Set to true only in onBillingManagerSetupFinished and never reset here.
     */
    private boolean mIsSetup = false;
    private HashSet<String> nonConsumeSet;
    /**
     * Pending operation. updateProductPrice and the on… handlers read it before the listeners
     * reset it to NONE, so the reset must come after the handler call.
     */
    private OperateType operateID = OperateType.NONE;
    /**
     * True only after queryPurchases(false), the redo mode. It makes onConsumeSuccess report
     * nativeOnRedone instead of nativeOnPurchaseSuccess. startPurchase clears it, and so does
     * every consumption result.
     */
    private boolean mIsRedone = false;

    /**
     * The SKU list and both listeners are created before BillingManager. BillingManager receives
     * the update listener, and onBillingManagerSetupFinished later uses skuList_ and
     * detailsListener.
     */
    public IABHelper(Activity activity) {
        instance_ = this;
        activity_ = activity;
        key_ = encryptAndDecryptKey(encryptedKey_);
        initializeSKUList();
        skuPriceMap_ = new HashMap<>();
        updateListener_ = new UpdateListener(this);
        detailsListener = new DetailsResponseListener(this);
        billingManager_ = new BillingManager(activity_, updateListener_, key_);
    }

    /**
     * Returns "" when no helper exists, when the price is not cached yet, or when an exception
     * occurs. Exceptions are printed rather than thrown back into the native caller, and the other
     * JNI entry points follow the same pattern.
     */
    public static String getSkuPriceJNI(String productID) {
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                return helper.getSkuPrice(productID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void startPurchaseJNI(String productID) {
        Log.d(TAG, "Java start purchase:" + productID);
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                helper.startPurchase(productID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSetupJNI() {
        Log.d(TAG, "Java isSetupJNI");
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                return helper.isSetup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Redo mode: the purchase query runs with mIsRedone true, so consumptions it leads to are
     * reported as redone rather than bought.
     */
    public static void queryPurchasesJNI() {
        Log.d(TAG, "Java query purchases");
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                helper.queryPurchases(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore mode: owned non-consumables are reported through the restore callbacks.
     */
    public static void restoreJNI() {
        Log.d(TAG, "Java query purchases");
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                helper.queryPurchases(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the operation as QUERY so that each price in the coming details response is forwarded
     * to native code.
     */
    public static void queryProductsJNI() {
        Log.d(TAG, "Java query products");
        try {
            IABHelper helper = instance_;
            if (helper != null) {
                helper.queryProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UpdateListener calls this when the billing client is ready. The details query runs under the
     * current operateID, normally NONE. Prices are then cached without being pushed to native code
     * until queryProducts asks.
     */
    private void onBillingManagerSetupFinished() {
        if (billingManager_ != null) {
            mIsSetup = true;
            billingManager_.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList_, detailsListener);
        } else {
            Log.e(TAG, "onBillingManagerSetupFinished billingManager_ is null");
        }
    }

    public boolean isSetup() {
        return mIsSetup;
    }

    private void updateProductPrice(String productID, String priceStr) {
        Log.d(TAG, "IABHelper.updateProductPrice " + productID + ":" + priceStr);
        skuPriceMap_.put(productID, priceStr);
        if (operateID == OperateType.QUERY) {
            nativeOnUpdatePrice(productID, priceStr);
        }
    }

    /**
     * The native callbacks. All except nativeOnUpdatePrice are posted through runOnGLThread.
     * nativeOnUpdatePrice is called directly on the thread that delivers the details response.
     */
    private native static void nativeOnUpdatePrice(final String productID, final String priceStr);
    private native static void nativeOnPurchaseSuccess(final String productID);
    private native static void nativeOnPurchaseFailed(final String productID);
    private native static void nativeOnPurchaseCanceled(final String productID);
    private native static void nativeOnRestoreSuccess(final String productID);
    private native static void nativeOnRestoreFail(final String productID);
    private native static void nativeOnRestoreCancel(final String productID);
    private native static void nativeOnRedone(final String productID);
    private void updateProductsPriceDone() {
    }
    private String getSkuPrice(String productID) {
        if (skuPriceMap_.containsKey(productID)) {
            return skuPriceMap_.get(productID);
        }
        return "";
    }

    private void queryProducts() {
        Log.d(TAG, "queryProducts");
        if (billingManager_ != null) {
            operateID = OperateType.QUERY;
            billingManager_.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList_, detailsListener);
        }
    }

    /**
     * isRestore selects RESTORE or REDO and sets mIsRedone to the opposite of isRestore.
     */
    private void queryPurchases(boolean isRestore) {
        Log.d(TAG, "queryPurchases");
        if (billingManager_ != null) {
            if (isRestore) {
                operateID = OperateType.RESTORE;
            } else {
                operateID = OperateType.REDO;
            }
            mIsRedone = !isRestore;
            // Redo queries regardless of the client state, but restore first requires an OK
            // response code.
            if (mIsRedone) { //redo
                billingManager_.queryPurchases();
            } else { // restore
                if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingManager_.queryPurchases();
                } else {
                    // Any non-OK code fails the restore with a null product. BILLING_UNAVAILABLE
                    // also shows a toast on the UI thread.
                    if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        activity_.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Cocos2dxActivity.getContext(), "Something is wrong with the market. Please check your Google Play account setting and keep Google play service update to date.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnRestoreFail(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * With no BillingManager, the failure is reported straight away. Otherwise all steps run on
     * the UI thread, where the purchase flow is launched and the toast shown, so operateID changes
     * only once that runnable runs.
     */
    public void startPurchase(final String productID) {
        Log.d(TAG, "startPurchase <"+productID+">");
        if (billingManager_ == null) {
            ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPurchaseFailed(productID);
                }
            });
            return;
        }

        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                operateID = OperateType.BUY;
                mIsRedone = false;
                if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchasingProductID_ = productID;
                    // When details for this SKU have not arrived yet, it requests them for the
                    // whole list instead of launching the flow. purchasingProductID_ stays set, so
                    // later results for this product still match.
                    if (skuDetails_.get(purchasingProductID_) != null) {
                        billingManager_.initiatePurchaseFlow(skuDetails_.get(purchasingProductID_), BillingClient.SkuType.INAPP);
                    } else {
                        billingManager_.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList_, detailsListener);
                    }
                } else  {
                    if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        Toast.makeText(Cocos2dxActivity.getContext(), "Something is wrong with the market. Please check your Google Play account setting and keep Google play service update to date.", Toast.LENGTH_LONG).show();
                    }
                    ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnPurchaseFailed(productID);
                        }
                    });
                }
            }
        });
    }

    /**
     * During a restore, only non-consumables produce nativeOnRestoreFail. Otherwise the failure is
     * reported only for the product being bought. Example: buying coin1500 and receiving a failure
     * for coin6000 reports nothing.
     */
    public void onPurchaseFailed(final String productID) {
        Log.d(TAG, "on purchase failed:" + productID);
        if (operateID == OperateType.RESTORE) {
            if (nonConsumeSet.contains(productID)) {
                ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRestoreFail(productID);
                        purchasingProductID_ = "";
                    }
                });
            }
        } else if (purchasingProductID_.equals(productID)){
            ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPurchaseFailed(productID);
                    purchasingProductID_ = "";
                }
            });
        }
    }

    /**
     * An owned non-consumable that the player is currently buying counts as a success, for example
     * remove_ads. Any other owned item goes through the failure path.
     */
    public void onPurchaseOwned(final String productID) {
        Log.d(TAG, "on purchase owned:" + productID);
        if (nonConsumeSet.contains(productID) && purchasingProductID_.equals(productID)) {
            Toast.makeText(activity_, "Get owned item For Free", Toast.LENGTH_SHORT).show();
            ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPurchaseSuccess(productID);
                    purchasingProductID_ = "";
                }
            });
        } else {
            onPurchaseFailed(productID);
        }
    }

    /**
     * A null productID matches whatever purchase is pending. The runnable reports
     * purchasingProductID_ as it stands when the runnable runs on the GL thread.
     */
    public void onPurchaseCanceled(final String productID) {
        Log.d(TAG, "on purchase canceled:" + productID);
        if (operateID == OperateType.RESTORE) {
            if (nonConsumeSet.contains(productID)) {
                ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRestoreCancel(productID);
                        purchasingProductID_ = "";
                    }
                });
            }
        } else {
            if (productID == null || purchasingProductID_.equals(productID)) {
                ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnPurchaseCanceled(purchasingProductID_);
                        purchasingProductID_ = "";
                    }
                });
            }
        }
    }

    public void clearOperateID() {
        operateID = OperateType.NONE;
    }

    /**
     * An empty productID is UpdateListener's signal that the update held no non-consumable, and it
     * becomes nativeOnRestoreSuccess("") only during a restore. Non-empty IDs are handled only for
     * non-consumables: a purchase success if that product is being bought, else a restore success
     * in restore mode. Consumables are reported after consumption instead.
     */
    public void onPurchaseSuccess(final String productID) {
        Log.d(TAG, "on purchase success:" + productID);
        if ("".equalsIgnoreCase(productID)) {
            if (operateID == OperateType.RESTORE) {
                ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRestoreSuccess(productID);
                        purchasingProductID_ = "";
                    }
                });
            }
        } else {
            if (nonConsumeSet.contains(productID)) {
                if (purchasingProductID_.equals(productID)) {
                    ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnPurchaseSuccess(productID);
                            purchasingProductID_ = "";
                        }
                    });
                } else if (operateID == OperateType.RESTORE) {
                    ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnRestoreSuccess(productID);
                            purchasingProductID_ = "";
                        }
                    });
                }
            }
        }
    }

    /**
     * Called after a consumable was consumed. mIsRedone chooses between the redo callback and a
     * normal purchase success.
     */
    public void onConsumeSuccess(final String productID) {
        Log.d(TAG, "on consume success:" + productID + ",mIsRedone=" + mIsRedone);
        if (mIsRedone) {
            ((Cocos2dxActivity)activity_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnRedone(productID);
                    purchasingProductID_ = "";
                }
            });
        } else {
            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPurchaseSuccess(productID);
                    purchasingProductID_ = "";
                }
            });
        }
    }

    /**
     * skuDetails_ gets one null-valued key per listed SKU. nonConsumeSet marks the listed items
     * that are never consumed, so they stay owned and come back on restore. Every other SKU is
     * consumed after purchase so it can be bought again.
     */
    private void initializeSKUList() {
        skuList_ = new ArrayList<>();
        skuList_.add("coin1500");
        skuList_.add("coin6000");
        skuList_.add("coin12500");
        skuList_.add("category_package1");
        skuList_.add("remove_ads");
        skuList_.add("tinycoinpack");
        skuList_.add("smallcoinpack");
        skuList_.add("mediumcoinpack");
        skuList_.add("largecoinpack");
        skuList_.add("megacoinpack");
        skuList_.add("greatcoindeal");
        skuList_.add("bonuscoindeal");
        skuList_.add("specialcoindeal1");
        skuList_.add("specialcoindeal2");
        skuList_.add("specialcoindeal3");
        skuList_.add("luckycoindeal1");
        skuList_.add("luckycoindeal2");
        skuList_.add("luckycoindeal3");
        skuList_.add("luckycoindeal4");
        skuList_.add("luckycoindeal5");
        skuList_.add("bigbundle");
        skuList_.add("superbundle");
        skuList_.add("hugebundle");
        skuList_.add("megabundle");
        skuList_.add("luckybundle1");
        skuList_.add("luckybundle2");
        skuList_.add("luckybundle3");
        skuList_.add("luckybundle4");

        skuDetails_ = new HashMap<>();
        for (String productID: skuList_) {
            skuDetails_.put(productID, null);
        }

        nonConsumeSet = new HashSet<>();
        nonConsumeSet.add("category_package1");
        nonConsumeSet.add("remove_ads");
    }

    /**
     * Reverses the characters from index 44 through index 365 in place and leaves the rest
     * unchanged, so applying it twice gives the input back. The input must be longer than 365
     * characters, or cs[365] is out of range.
     */
    private String encryptAndDecryptKey(final String input) {
        final int decryptDistance = 44;
        final int decryptSize = 365;
        char[] cs = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            cs[i] = input.charAt(i);
        }
        char temp;
        for (int i = decryptDistance; i < input.length(); i++) {
            // v = 409 - i. At i = 44, v = 365; at i = 204, v = 205. At i = 205, v = 204, so the
            // loop stops once the two indices meet in the middle.
            int v = decryptSize - (i - decryptDistance);
            if (i >= v) {
                break;
            }
            temp = cs[i];
            cs[i] = cs[v];
            cs[v] = temp;
        }
        return String.copyValueOf(cs);
    }

    /**
     * Turns BillingManager's callbacks into calls on the helper and clears operateID once a result
     * has been handled.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {

        /**
         * A consumption result carries only the purchase token, so the token is mapped to its SKU
         * before consumeAsync.
         */
        private Map<String, String> tokenToSkuMap_ = null;
        private IABHelper iabManager_;
        public UpdateListener(IABHelper iabManager) {
            iabManager_ = iabManager;
            tokenToSkuMap_ = new HashMap<>();
        }
        @Override
        public void onBillingClientSetupFinished() {
            Log.d(TAG, "on billing client setup finished.");
            iabManager_.onBillingManagerSetupFinished();
        }
        @Override
        public void onConsumeFinished(String token, BillingResult result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String productID = tokenToSkuMap_.get(token);
                Log.d(TAG, "Consumption successful. sku:" + productID);
                iabManager_.onConsumeSuccess(productID);
            } else {
                String productID = tokenToSkuMap_.get(token);
                iabManager_.onPurchaseFailed(productID);
            }
            // Consumption ends the operation, so redo mode and operateID are reset only after the
            // result has been reported.
            iabManager_.mIsRedone = false;
            iabManager_.clearOperateID();
            Log.d(TAG, "End consumption flow.");
        }
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            boolean isNonConsumable = false;
            boolean needClearID = true;
            for (Purchase purchase: purchases) {
                Log.d(TAG, "on purchases updated, size:" + purchase.getSkus().size());
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "purchase not completed, state:" + purchase.getPurchaseState());
                    for (String productID: purchase.getSkus()) {
                        iabManager_.onPurchaseFailed(productID);
                    }
                    continue;
                }
                for (String productID: purchase.getSkus()) {
                    if (IABHelper.this.nonConsumeSet.contains(productID)) {
                        iabManager_.onPurchaseSuccess(productID);
                        isNonConsumable = true;
                    } else {
                        tokenToSkuMap_.put(purchase.getPurchaseToken(), productID);
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        IABHelper.this.billingManager_.consumeAsync(consumeParams);
                        // While a consumption is pending, operateID must survive until
                        // onConsumeFinished, which clears it itself.
                        needClearID = false;
                    }
                }
            }

            // Also taken when the list is empty or holds only consumables, so a restore with
            // nothing to restore still ends with nativeOnRestoreSuccess("").
            if (!isNonConsumable) {
                iabManager_.onPurchaseSuccess("");
            }

            if (needClearID) {
                iabManager_.clearOperateID();
            }
        }
        @Override
        public void onPurchaseFailed(String productID) {
            iabManager_.onPurchaseFailed(productID);
            iabManager_.clearOperateID();
        }
        @Override
        public void onPurchaseOwned(String productID) {
            iabManager_.onPurchaseOwned(productID);
            iabManager_.clearOperateID();
        }
        @Override
        public void onPurchaseCanceled(String productID) {
            iabManager_.onPurchaseCanceled(productID);
            iabManager_.clearOperateID();
        }
    }

    /**
     * Caches the details and prices of every SKU in a successful response. A failed response is
     * only logged. operateID is cleared either way, so QUERY forwards prices from a single
     * response only.
     */
    private class DetailsResponseListener implements SkuDetailsResponseListener {
        private IABHelper iabManager_;
        public DetailsResponseListener(IABHelper iabManager) {
             iabManager_ = iabManager;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(IABHelper.TAG, "Unsuccessful query, Error code: " + billingResult.getResponseCode());
            } else {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails details: skuDetailsList) {
                        IABHelper.this.skuDetails_.put(details.getSku(), details);
                        iabManager_.updateProductPrice(details.getSku(), details.getPrice());
                    }
                }
            }
            iabManager_.clearOperateID();
        }
    }
}
