/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook.login;

/** A finished sign-in; its token is then the current AccessToken. */
public class LoginResult {
}
