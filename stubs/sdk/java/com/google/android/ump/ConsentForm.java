/*
 * Stand-in for the UMP consent SDK (a consent service that is not served here), with only the
 * members the game calls. Consent is REQUIRED, with a form, until the form has been shown and
 * answered; then it is OBTAINED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    /**
     * The person answers the form at once: consent to every purpose is given, kept where the IAB
     * TCF keeps it, and the form dismissed.
     */
    public void show(final Activity activity, final OnConsentFormDismissedListener onDismissed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1111111111").apply();
                consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
                onDismissed.onConsentFormDismissed(null);
            }
        });
    }
}
