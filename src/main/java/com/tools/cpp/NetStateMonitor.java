/*
 * Registers a network callback on the first init and logs each network that becomes available or
 * is lost. Later calls return at once, because the callback is kept in a static field.
 */
package com.tools.cpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.Log;

import word.search.puzzle.AppActivity;

/**
 * Watches the connection state, once per process, and logs each change.
 */
public class NetStateMonitor {
    private static final String TAG = "NetStateMonitor";
    private static ConnectivityManager.NetworkCallback mCallback;

    public static void init(AppActivity context) {
        if (mCallback != null) {
            return;
        }
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.d(TAG, "connected: " + network);
            }

            @Override
            public void onLost(Network network) {
                Log.d(TAG, "disconnected: " + network);
            }
        };
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request is built with no options, so it uses the builder's default capabilities.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), mCallback);
    }
}
