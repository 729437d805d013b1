package com.tools.cpp;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import word.search.puzzle.AppActivity;
import word.search.puzzle.NotificationService;

/*
Helper class wrapping JobScheduler methods for scheduling notifications.
 */
public class NotificationHelper {
    public static final String TAG = "NotificationHelper";
    public static final int DAILY = 1;
    public static final int FREE_HINT = 2;
    public static final int WATCH_AD = 3;
    /**
     * When true, _register also shows each content string in an overlay TextView.
     */
    protected static boolean DEBUG_SHOW_TEXTVIEW = false;
    protected static FrameLayout mFrameLayout;
    protected static TextView mTextView;

    /**
     * Set by init. Nothing here checks it for null, so any call before init fails.
     */
    static AppActivity mContext;


    public static void init(AppActivity context, FrameLayout frameLayout) {
        mContext = context;
        mFrameLayout = frameLayout;
    }

    /**
     * Removes notifications already shown. Pending jobs stay scheduled; cancelAll removes those.
     */
    public static void cancelNoti() {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
    // registers a notification job on the UI thread
    public static void register(final int jobID, final int second, final String title, final byte[] content) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerI(jobID, second, title, content);
            }
        });

    }

    public static void _register(final int jobID, final int second, final String title, final byte[] content) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(DEBUG_SHOW_TEXTVIEW) {
                    try {
                        // The overlay is created once and added to the frame layout, and each
                        // later call puts its text on top. Example: "a" then "b" displays "|b|",
                        // then a line break, then "|a|".
                        if(mTextView == null) {
                            mTextView = new TextView(mContext);
                            mTextView.setGravity(Gravity.CENTER);
                            mTextView.setTextSize(40.f);
                            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            l.gravity=Gravity.CENTER;
                            mFrameLayout.addView(mTextView, l);
                        }
                        // A decoding or view error only skips the overlay; the job is still
                        // registered below.
                        mTextView.setText("|" + new String(content, "utf-8") + "|\n" + mTextView.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                registerI(jobID, second, title, content);
            }
        });

    }

    /**
     * The job may run from second to second + 2 seconds after scheduling. Example: second = 10
     * gives a minimum latency of 10000 ms and a deadline of 12000 ms. Any exception, including a
     * failed content decode, is logged and the job is not scheduled.
     */
    protected static void registerI(final int jobID, final int second, final String title, final byte[] content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                PersistableBundle extras = new PersistableBundle();
                extras.putString("title", title);
                extras.putString("content", new String(content, "utf-8"));
                // if crash below
                // change to correct service class and register in the manifest file
                // 1 day = (1 * 24 * 60 * 60)
                // 10 s = (10)
                JobInfo jobInfo = new JobInfo.Builder(jobID /* this id is unique for every jobs, can add multi jobs at the same time by the id */
                        , new ComponentName(mContext.getPackageName(), NotificationService.class.getName()))
                        .setRequiresCharging(false) // dont need charging
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)   //don't need network
                        .setPersisted(true)   //store the record in device system, so dont loss the job when reboot
                        .setMinimumLatency(second * 1000L)  /* if there is no other option, the trgiger time (ms)
                                                          set the time you want to trigger the job since call this time from now*/
                        .setOverrideDeadline((second+2) * 1000L)  //expire time, job will not trigger if time is later than this
                        .setExtras(extras)
                        .build();

                // JobScheduler keeps one pending job per id, so scheduling an id that is already
                // pending replaces that job.
                jobScheduler.schedule(jobInfo);
            } catch (Exception e) {
                Log.e(TAG, "register failure");
                e.printStackTrace();
            }
        }

    }

    // cancels all scheduled jobs
    public static void cancelAll() {
        // Runs on the caller's thread, unlike cancel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancelAll();
            } catch (Exception e) {
                Log.e(TAG, "cancel failure");
                e.printStackTrace();
            }
        }
    }

    /**
     * The cancellation is posted to the UI thread. A hasJob call made right after may still find
     * the job until that runnable has run.
     */
    public static void cancel(final int jobID) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelI(jobID);
            }
        });
    }

    protected static void cancelI(final int jobID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(jobID);
            } catch (Exception e) {
                Log.e(TAG, "cancel failure");
                e.printStackTrace();
            }
        }
    }

    public static boolean hasJob(final int jobID) {
        return hasJobI(jobID);
    }

    /**
     * Scans the pending jobs for a matching id. An error or an API level below Lollipop gives
     * false.
     */
    protected static boolean hasJobI(final int jobID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
                for(JobInfo info: jobInfos) {
                    if(info.getId() == jobID)
                        return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "hasJob failure");
                e.printStackTrace();
            }
        }
        return false;
    }


}
