/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each activity result, by its request code, to the screen's callback registered on it.
 */
public class CallbackManager {

    /** Turns one screen's result into calls on a FacebookCallback. */
    public abstract static class ResultCallback<RESULT> {
        private final FacebookCallback<RESULT> callback;

        public ResultCallback(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        /** The result of an OK answer, or null when the data does not make one. */
        protected abstract RESULT resultOf(Intent data);

        void deliver(int resultCode, Intent data) {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                RESULT result = resultOf(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new FacebookException("no result"));
                }
            } else {
                callback.onCancel();
            }
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultCallback<?>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, ResultCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.deliver(resultCode, data);
        return true;
    }
}
