/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Starts the sign-in screen for a result. An OK result names the person ("user_id", and "name"
 * and "email" where given), who is then signed in with the permissions asked for plus those held
 * before; a result with "error" fails; any other is cancelled.
 */
public class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0xface;
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance = null;

    private Set<String> requestedPermissions = new HashSet<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<LoginResult>(callback) {
            @Override
            protected LoginResult resultOf(Intent data) {
                return signIn(data);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * This stub accepts any permission here, while the real SDK throws a FacebookException when a
     * read permission is passed for publish sign-in.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * The real SDK also clears the current Profile and authentication token; this stub clears only
     * the access token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private LoginResult signIn(Intent data) {
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (userId == null) {
            return null;
        }
        Set<String> permissions = new HashSet<>(requestedPermissions);
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null && userId.equals(previous.getUserId())) {
            permissions.addAll(previous.getPermissions());
        }
        JSONObject fields = new JSONObject();
        try {
            fields.put("id", userId);
            for (String key : new String[]{"name", "email"}) {
                if (data.hasExtra(key)) {
                    fields.put(key, data.getStringExtra(key));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, permissions,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS), fields);
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult();
    }
}
