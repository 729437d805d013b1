/*
 * Each run of a scheduled job builds and posts one notification from the job's extras, then ends.
 * On Android O and above it first creates the channel, because notifications there need one. The
 * notification's ID is the job's ID, and tapping it opens AppActivity and dismisses the
 * notification.
 */
package word.search.puzzle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

/**
 * Runs the jobs that NotificationHelper schedules: shows the job's "title" and "content" as a
 * notification that opens AppActivity.
 */
public class NotificationService extends JobService {
    private static final String TAG = "NotificationService";
    private static final String CHANNEL_ID = "notification";

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        Log.d(TAG, "onStartJob " + params.getJobId());

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every job; the system keeps one channel per ID, and it is named with the
            // app's label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        Intent intent = new Intent(this, AppActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification here shares one
        // PendingIntent; newer Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE to be
        // given.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Because the job ID doubles as the notification ID, a later job with the same ID replaces
        // the shown notification instead of adding another.
        manager.notify(params.getJobId(), builder.build());

        // The work is done here, so the job ends on returning false.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule a job that was stopped.
        return false;
    }
}
