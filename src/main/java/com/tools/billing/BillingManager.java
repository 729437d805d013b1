/*
 * Wraps a Play BillingClient so that each request waits for a live connection and each result
 * becomes a call on BillingUpdatesListener. executeServiceRequest runs a request at once while
 * mIsServiceConnected is true. Otherwise it reconnects and runs the request only when setup
 * answers OK. Purchase-flow results and queryPurchases results both meet in onPurchasesUpdated,
 * which passes on only purchases whose signature checks against mBase64PublicKey.
 */
package com.tools.billing;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Play billing client for IABHelper: connects it, runs each request on the connected
 * client, and hands purchase updates to the listener once their signatures verify with the key.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, BillingResult result);
        void onPurchasesUpdated(List<Purchase> purchases);
        void onPurchaseFailed(String productID);
        void onPurchaseOwned(String productID);
        void onPurchaseCanceled(String productID);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final String mBase64PublicKey;
    private final BillingClient mBillingClient;
    /**
     * Set only by the setup and disconnect callbacks; while it is false, each request starts a
     * connection attempt of its own.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Holds the last setup response code; a disconnect does not change it, so after a drop it
     * still reports the earlier setup result.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * Null until initiatePurchaseFlow runs, so a non-OK update before any flow reports a null
     * product ID.
     */
    private String mPurchasingSku = null;

    public BillingManager(Activity activity, BillingUpdatesListener listener, String base64PublicKey) {
        mActivity = activity;
        mListener = listener;
        mBase64PublicKey = base64PublicKey;
        // setListener(this) routes purchase-flow results into onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        // The connection starts at once; the listener hears onBillingClientSetupFinished only on
        // an OK answer, so on a device without billing it is not called.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mListener.onBillingClientSetupFinished();
            }
        });
    }

    private void startServiceConnection(final Runnable onConnected) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "setup finished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                mBillingClientResponseCode = billingResult.getResponseCode();
                // Any other code leaves mIsServiceConnected false and does not run onConnected, so
                // neither the waiting request nor the setup notice runs.
                if (mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable request) {
        if (mIsServiceConnected) {
            request.run();
        } else {
            // The request becomes the onConnected action, so it runs when setup reports OK and not
            // otherwise.
            startServiceConnection(request);
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only INAPP purchases are queried; results pass through onPurchasesUpdated, so
                // restored purchases get the same signature check as new ones.
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        onPurchasesUpdated(billingResult, purchases);
                    }
                });
            }
        });
    }

    public void initiatePurchaseFlow(final SkuDetails skuDetails, String billingType) {
        // Recorded before the request runs, so the response to this flow can name its SKU even if
        // it arrives after a reconnect.
        mPurchasingSku = skuDetails.getSku();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    public void consumeAsync(final ConsumeParams consumeParams) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        mListener.onConsumeFinished(purchaseToken, billingResult);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        Log.d(TAG, "purchases updated: " + code);
        if (code == BillingClient.BillingResponseCode.OK) {
            List<Purchase> verified = new ArrayList<>();
            if (purchases != null) {
                // Example: with two purchases where only the second verifies, each SKU of the
                // first gets an onPurchaseFailed call, then onPurchasesUpdated receives a one-item
                // list.
                for (Purchase purchase : purchases) {
                    if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        verified.add(purchase);
                    } else {
                        Log.w(TAG, "purchase signature does not verify: " + purchase.getSkus());
                        for (String sku : purchase.getSkus()) {
                            mListener.onPurchaseFailed(sku);
                        }
                    }
                }
            }
            // Purchases that all failed the check are not handed on as an empty update.
            if (!verified.isEmpty() || purchases == null || purchases.isEmpty()) {
                // Null or empty input also reaches this call and hands on an empty list, which is
                // how an OK answer with nothing owned is reported.
                mListener.onPurchasesUpdated(verified);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // USER_CANCELED, ITEM_ALREADY_OWNED and every other code are reported with
            // mPurchasingSku rather than anything in purchases.
            mListener.onPurchaseCanceled(mPurchasingSku);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            mListener.onPurchaseOwned(mPurchasingSku);
        } else {
            mListener.onPurchaseFailed(mPurchasingSku);
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The key is decoded and parsed again on every call; it must be a Base64 X.509 public
            // key for RSA.
            byte[] keyBytes = Base64.decode(mBase64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase's original JSON, so that
            // JSON must not be re-serialised before checking.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "signature check failed: " + e);
            return false;
        }
    }
}
