/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
