/*
 * Wraps the Facebook SDK for login, permission requests, game-request invites, profile lookups and
 * purchase logging, and reports results to native code through successCallback, loginCallback and
 * getUserProfileCallback. init must run first: it creates the shared callback manager, registers
 * the login callback and builds the request dialog on it. Login and dialog results arrive when
 * onActivityResult passes activity results to that manager. grantPermissions keeps the caller's
 * listener in a static field, which the login callback then completes with true or false.
 */
package com.tools.cpp;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import word.search.puzzle.AppActivity;

public class FacebookHelper {
    protected static final String TAG = "FacebookHelper";

    /**
     * Set by init; other methods treat a non-null value as the sign that init has run.
     */
    protected static AppActivity mContext = null;

    // Facebook 回调管理
    protected static CallbackManager callbackManager;

    // 游戏邀请弹窗
    protected static GameRequestDialog requestDialog = null;

    private interface GrantPermissionListener {
        public void onFinish(boolean success);
    }

    private enum PermissionType {
        READ,
        PUBLISH,
    };

    /**
     * Holds only the listener of the latest grantPermissions call that started a login; an earlier
     * pending one is replaced.
     */
    private static GrantPermissionListener grantPermissionListener = null;

    public static void init(AppActivity context) {
        mContext = context;

         // Created before initRequest, because the dialog registers its callback on this manager.
         callbackManager = CallbackManager.Factory.create();

        initRequest();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "registerCallback login success");

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        String userId = accessToken.getUserId();
                        String token = accessToken.getToken();
                        boolean isExpired = accessToken.isExpired();

                        Log.d(TAG, "registerCallback userId: " + userId + ", hasAccessToken: " + (token != null) + ", isExpired: " + isExpired);

                        // Native code hears of the login only when the token has a user id, a
                        // token string and is not expired; the pending listener is still told true
                        // either way.
                        if (userId != null && token != null && !isExpired) {
                            loginCallback(true);
                        }

                        if (grantPermissionListener != null) {
                            grantPermissionListener.onFinish(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "registerCallback login cancel");

                        if (grantPermissionListener != null) {
                            grantPermissionListener.onFinish(false);
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "registerCallback login error :" + exception.toString());

                        if (grantPermissionListener != null) {
                            grantPermissionListener.onFinish(false);
                        }
                    }
                });
    }

    /**
     * Does nothing before mContext is set. Every outcome of a game request (success, cancel or
     * error) is reported to native code through successCallback.
     */
    public static void initRequest() {


        if(mContext!=null) {
            requestDialog = new GameRequestDialog(mContext);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.d(TAG, "initRequest onSuccess id=" + result.getRequestId());

                    successCallback(true);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");

                    successCallback(false);
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "onError=" + error.getMessage());
                    error.printStackTrace();
                    successCallback(false);
                }


            });
        }

    }

    /**
     * Delegates to ShareHelper.shareMsg, passing title for both of its first two arguments and 0
     * for its last.
     */
    public static void share(String title, String content, String linkUrl, String photoUrl, String description, int id) {
        ShareHelper.shareMsg(title, title, content, linkUrl, photoUrl, 0);
    }


    /**
     * Ignored until init has run. Needs only public_profile; once it is granted the dialog is
     * shown and its outcome reaches successCallback through initRequest's callback, while a
     * refused or failed login reports false at once.
     */
    public static void invite(final String title, final String msg){
        Log.d(TAG,"invite title: "+title+", msg: "+msg);


        if(mContext!=null) {

            grantPermissions(Arrays.asList( "public_profile" ), PermissionType.READ, new GrantPermissionListener() {
                @Override
                public void onFinish(boolean success) {
                    Log.d(TAG, "invite grantPermissions onFinish " + success);
                    if (success) {
                        GameRequestContent content = new GameRequestContent.Builder()
                                .setTitle(title)
                                .setMessage(msg)
                                .build();
                        requestDialog.show(content);
                    }else{
                        successCallback(false);
                    }
                }
            });

        }
    }


    /**
     * Without init the callback manager does not exist, so the result is only logged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContext != null) {
            // 传递到FacebookSDK
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "FacebookHelper.onActivityResult not init yet");
        }
    }

    // 购买事件埋点
    public static void onPurchaseEvent(double price) {
        //如果可以获得上下文，就打一个log
        if(mContext!=null){
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
            // BigDecimal.valueOf uses the double's shortest decimal form, so a price of 0.99 is
            // logged as 0.99 US dollars rather than as its binary expansion.
            logger.logPurchase(BigDecimal.valueOf(price) , Currency.getInstance("USD"));
        }
    }

    /**
     * Implemented in native code; receives the outcome of an invite.
     */
    public static native void successCallback(boolean success);

    /**
     * True only with a current access token that has not expired.
     */
    public static boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public static native void loginCallback(boolean success);

    /**
     * Returns at once when already logged in. Otherwise asks for the missing read permissions; the
     * result here is only logged, while native code learns of success through loginCallback in
     * init's login callback.
     */
    public static void login() {
        if (isLogin()) {
            return;
        }

        grantPermissions(Arrays.asList("public_profile", "user_friends", "email"), PermissionType.READ, new GrantPermissionListener() {
            @Override
            public void onFinish(boolean success) {
                Log.d(TAG, "login grant result: " + success);
            }
        });

    }

    public static void logout() {
        if (!isLogin()) {
            return;
        }

        LoginManager.getInstance().logOut();
    }

    public static String getUserID() {
        if (!isLogin()) {
            return null;
        }

        return AccessToken.getCurrentAccessToken().getUserId();
    }

    public static native void getUserProfileCallback(boolean success, HashMap<String, String> profile);

    /**
     * Makes sure public_profile and email are granted, then fetches id, name and email for the
     * given user id through the Graph API. A refused login or a response error reports false with
     * an empty map.
     */
    public static void getUserProfile(String fid, int id) {
        grantPermissions(Arrays.asList("public_profile", "email"), PermissionType.READ, new GrantPermissionListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    getUserProfileCallback(false, new HashMap<String, String>());
                    Log.e(TAG, "getUserProfile failed");
                    return;
                }

                // For fid "123" the path is "/123?fields=id,name,email".
                String graphPath = String.format(Locale.getDefault(), "/%s?fields=id,name,email", fid);
                GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), graphPath, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            getUserProfileCallback(false, new HashMap<String, String>());
                            Log.e(TAG, "getUserProfile resp error");
                            return;
                        }
                        try {
                            Log.i(TAG, "getUserProfile resp :" + response.getJSONObject().toString(4));

                            HashMap<String, String> map = new HashMap<>();

                            profileJsonToMap(response.getJSONObject(), map);

                            getUserProfileCallback(true, map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs asynchronously; the callback above fires when the response arrives.
                request.executeAsync();
            }
        });
    }

    /**
     * Copies only those of the id, name and email keys that are present, as strings;
     * {"id":"1","name":"A"} gives a two-entry map with no email.
     */
    private static void profileJsonToMap(JSONObject obj, HashMap<String, String> map) {
        String key;
        try {
            if(obj.has( "id" )){
                key = "id";
                map.put(key, obj.getString(key));
            }
            if(obj.has( "name" )){
                key = "name";
                map.put(key, obj.getString(key));
            }
            if(obj.has( "email" )){
                key = "email";
                map.put(key, obj.getString(key));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when not logged in, as getUserID does.
     */
    public static String getAccessToken() {
        if (!isLogin()) {
            return null;
        }

        return AccessToken.getCurrentAccessToken().getToken();
    }

    /**
     * Asks only for permissions not already on a valid current token; with no token, or an expired
     * one, every requested permission counts as missing.
     */
    private static void grantPermissions(List<String> permissions, PermissionType type, GrantPermissionListener listener) {
        Set<String> currentPermissions = new HashSet<>();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            currentPermissions = accessToken.getPermissions();
        }

        List<String> newPermission = new ArrayList<>();
        for (String permission : permissions) {
            // Example: a token holding public_profile, asked for public_profile, user_friends and
            // email, leaves user_friends and email to request.
            if (currentPermissions.contains(permission)) {
                continue;
            }

            newPermission.add(permission);
        }

        // When nothing is missing the listener is told true at once, on the calling thread, and no
        // login starts.
        if (newPermission.size() <= 0) {
            listener.onFinish(true);
            return;
        }

        // Stored before the login starts so the login callback registered in init can complete it.
        grantPermissionListener = listener;

        if (type == PermissionType.READ) {
            LoginManager.getInstance().logInWithReadPermissions(mContext, newPermission);

        } else if (type == PermissionType.PUBLISH) {
            LoginManager.getInstance().logInWithPublishPermissions(mContext, newPermission);
        }
    }
}
