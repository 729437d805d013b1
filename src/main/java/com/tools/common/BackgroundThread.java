/*
 * Runs queued work on one lazily created worker thread named "launch-thread", shared through a
 * singleton. init starts the thread and builds a Handler on its looper; post and postDelayed queue
 * runnables on it, and destroyThread quits the thread and clears the singleton so the next
 * getInstance starts fresh.
 */
package com.tools.common;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread {
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;


    private static BackgroundThread _instance = null;

    private BackgroundThread() {

    }

    public static BackgroundThread getInstance() {
        if (_instance == null)
            _instance = new BackgroundThread();
        return _instance;
    }

    /**
     * Starts the thread only the first time; later calls reuse it. Returns the singleton so calls
     * can chain, as in getInstance().init().postDelayed(...).
     */
    public BackgroundThread init() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("launch-thread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }

        return _instance;
    }

    /**
     * Before init, or after destroyThread, runnables are dropped without any error.
     */
    public void post(Runnable r) {
        if (mHandler != null)
            mHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (mHandler != null)
            mHandler.postDelayed(r, delayMillis);
    }

    public void destroyThread() {
        if (_instance != null) {
            mHandlerThread.quit();

            mHandlerThread = null;
            mHandler = null;
            _instance = null;
        }
    }
}
