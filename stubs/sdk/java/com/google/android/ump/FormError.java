/*
 * Stand-in for the UMP consent SDK (a consent service that is not served here), with only the
 * members the game calls. Consent is REQUIRED, with a form, until the form has been shown and
 * answered; then it is OBTAINED.
 */
package com.google.android.ump;

/** Why a consent step failed; the stand-in's steps do not fail. */
public class FormError {
}
