/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Starts the request screen for a result with the content's title and message. An OK result
 * carries the sent request's id ("request"); one with "error" fails; any other is cancelled.
 */
public class GameRequestDialog {
    private static final String ACTION_GAME_REQUEST = "com.facebook.stub.GAME_REQUEST";
    private static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<Result>(callback) {
            @Override
            protected Result resultOf(Intent data) {
                String requestId = data == null ? null : data.getStringExtra("request");
                return requestId == null ? null : new Result(requestId);
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
