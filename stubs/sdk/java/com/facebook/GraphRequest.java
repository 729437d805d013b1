/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a path "/ID?fields=a,b" with the signed-in person's own fields that it names, later on
 * the main thread; with an error when nobody is signed in or ID is somebody else.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        Uri uri = Uri.parse(graphPath);
        String id = uri.getLastPathSegment();
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"));
        }
        if (!accessToken.getUserId().equals(id)) {
            return new GraphResponse(null, new FacebookException("Unsupported get request: " + id));
        }
        JSONObject object = new JSONObject();
        String fields = uri.getQueryParameter("fields");
        try {
            for (String field : (fields == null ? "id" : fields).split(",")) {
                if (accessToken.fields.has(field)) {
                    object.put(field, accessToken.fields.get(field));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(object, null);
    }
}
