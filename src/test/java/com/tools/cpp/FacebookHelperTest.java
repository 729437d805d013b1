/*
 * Drives FacebookHelper through sign-in, profile, invite and purchase logging on a fresh
 * AppActivity, answering each screen the helper starts as the user would. answer completes the
 * next started-for-result request and then runs queued tasks, so callbacks reach NativeGame before
 * the checks.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import word.search.puzzle.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    private AppActivity activity;

    @Before
    public void launch() {
        // Logs out first, so a token left by an earlier test does not make the helper start out
        // signed in.
        LoginManager.getInstance().logOut();
        activity = FreshLaunch.launch(null).get();
    }

    /** Answers the screen the app started last, as the person would. */
    private Intent answer(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the earliest started-for-result intent not yet answered, so calls to answer must
        // follow the starts in the same order.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, data);
        Start.idleFor(Duration.ZERO);
        return request;
    }

    private void signIn() {
        FacebookHelper.login();
        // The result extras carry the user ID, name and email that sign-in reports back.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "1001").putExtra("name", "Ann").putExtra("email", "ann@example.com"));
    }

    @Test
    public void loginSignsInUntilLogout() {
        signIn();
        assertEquals(Collections.singletonList("FacebookHelper.loginCallback(true)"), NativeGame.calls());
        assertTrue(FacebookHelper.isLogin());
        assertEquals("1001", FacebookHelper.getUserID());
        // getAccessToken gives the same token string that the SDK now holds as current.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), FacebookHelper.getAccessToken());

        FacebookHelper.logout();
        assertFalse(FacebookHelper.isLogin());
        // After logout the user ID is null, not the earlier one.
        assertNull(FacebookHelper.getUserID());
    }

    @Test
    public void cancelledLoginGivesNoCallback() {
        FacebookHelper.login();
        answer(Activity.RESULT_CANCELED, null);
        // Cancelling sends nothing to the native side, not even a false callback.
        assertEquals(Collections.emptyList(), NativeGame.calls());
        assertFalse(FacebookHelper.isLogin());
    }

    @Test
    public void profileIsAnsweredWhenSignedInAndRefusedWithoutGrant() {
        signIn();
        // Clears the sign-in callback so that only the profile answer is checked.
        NativeGame.clear();
        FacebookHelper.getUserProfile("1001", 0);
        // While signed in, the profile comes back without any screen being started.
        Start.idleFor(Duration.ZERO);
        assertEquals(Collections.singletonList("FacebookHelper.getUserProfileCallback(true, {email=ann@example.com, id=1001, name=Ann})"), NativeGame.calls());

        FacebookHelper.logout();
        NativeGame.clear();
        FacebookHelper.getUserProfile("1001", 0);
        // While signed out, asking for the profile first starts a sign-in screen; cancelling it
        // gives a false callback with an empty map.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("FacebookHelper.getUserProfileCallback(false, {})"), NativeGame.calls());
    }

    @Test
    public void inviteReportsSentAndCancelled() {
        signIn();
        NativeGame.clear();
        FacebookHelper.invite("Play with me", "Find the words");
        // answer returns the request it completed, so its extras show what invite passed on.
        Intent request = answer(Activity.RESULT_OK, new Intent().putExtra("request", "r1"));
        assertEquals("Play with me", request.getStringExtra("title"));
        FacebookHelper.invite("Play with me", "Find the words");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("FacebookHelper.successCallback(true)", "FacebookHelper.successCallback(false)"), NativeGame.calls());
    }

    @Test
    public void purchaseEventIsLoggedInUsd() {
        FacebookHelper.onPurchaseEvent(0.99);
        // A purchase event is logged under the AppEventsLogger tag with its amount and USD.
        assertEquals("fb_mobile_purchase 0.99 USD", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }
}
