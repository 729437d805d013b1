/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
