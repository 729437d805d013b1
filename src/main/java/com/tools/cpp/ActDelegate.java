/*
 * Drives app start-up and forwards activity lifecycle events to the ad, analytics and Facebook
 * helpers. onCreate stores the activity, saved state, layout and intent in static fields, then
 * starts the third-party helpers in order and schedules Facebook set-up on the shared background
 * thread. Ads start separately through initializeAdsSDK on the UI thread, and the two State fields
 * let callers ask whether each set-up has finished.
 */
package com.tools.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.tools.common.BackgroundThread;

import word.search.flurry.FlurryHelper;
import word.search.jcads.JCAdsHelper;
import word.search.puzzle.AppActivity;

public class ActDelegate {
    /**
     * Each of these moves from NONE to INITING when its work is queued and to INITED once that
     * work has run.
     */
    protected static State mAdState = State.NONE;
    protected static State mThreadState = State.NONE;

    private static final String TAG = "ActDelegate";

    //当前acticity 上下文
    protected static AppActivity mContext;
    protected static Bundle mSavedInstanceState;
    protected static FrameLayout mFrameLayout;
    protected static Intent mIntent;

    /**
     * Must run before any other method here, since the later steps and the queued runnables read
     * these static fields.
     */
    public static void onCreate(AppActivity context, Bundle savedInstanceState, FrameLayout fl, Intent intent) {
        mContext = context;
        mSavedInstanceState = savedInstanceState;
        mFrameLayout = fl;
        mIntent = intent;
        launchThirdPart();
    }


    protected static void launchThirdPart() {


        // 数据统计
        FlurryHelper.init(mContext);

        // 检测网络连接状态
        NetStateMonitor.init(mContext);

        // 初始化平台工具类
        PlatformHelper.init(mContext);

        // 初始化IAB 支付模块
        new IABHelper(mContext);

        //初始化分享
        ShareHelper.init(mContext);

        //初始化Rate
        Rate.init(mContext);


        //初始化本地通知
        NotificationHelper.init(mContext, mFrameLayout);
        NotificationHelper.cancelNoti();


        //处理启动链接
        onNewIntent(mIntent);

        // Called last, so Facebook set-up runs on the background thread about 400 ms after the
        // other helpers have started.
        startThreadInit();
    }

    /**
     * The intent must not be null; only intents carrying a data URI are handed to
     * ShareHelper.openUrl.
     */
    public static void onNewIntent(Intent intent) {
        if (intent.getData() != null) {
            Log.d(TAG, "act onNewIntent:" + intent.toString());
            ShareHelper.openUrl(intent);
        }
    }


    static void startThreadInit() {

        // The state moves to INITING on the calling thread and to INITED on the background
        // thread, so calls while the work is pending start it only once; each later activity
        // starts it again, so that Facebook works with that activity.
        if (mThreadState != State.INITING) {
            mThreadState = State.INITING;

            BackgroundThread.getInstance().init().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "thread " + Thread.currentThread().getName() + " run");

                    // 初始化FaceBook
                    FacebookHelper.init(mContext);

                    mThreadState = State.INITED;

                }
            }, 400);
        }

    }

    /**
     * Runs only from NONE, so a second call while set-up is pending or after it has finished does
     * nothing; the helper is set up on the UI thread and INITED is set only after it returns.
     */
    static void initializeAdsSDK() {
        if (mAdState == State.NONE) {
            mAdState = State.INITING;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JCAdsHelper.init(mContext, mFrameLayout);

                    mAdState = State.INITED;
                }
            });
        }
        Log.d(TAG, "LoadingLayer D");
    }

    static boolean isAdmobInited() {
        return mAdState == State.INITED;
    }

    static boolean isThreadInited() {
        return mThreadState == State.INITED;
    }

    enum State {
        NONE, INITING, INITED
    };


    public static void onResume() {
        Log.d(TAG, "onResume");

        JCAdsHelper.resume();
    }

    public static void onPause() {
        Log.d(TAG, "onPause");

        JCAdsHelper.pause();
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");

        // 释放广告资源
        JCAdsHelper.destroy();

        // Flurry资源
        FlurryHelper.destroy();
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");

        JCAdsHelper.stop();
    }

    /**
     * FacebookHelper passes the result on only after its init has run on the background thread.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        FacebookHelper.onActivityResult(requestCode,resultCode,data);


    }
}
