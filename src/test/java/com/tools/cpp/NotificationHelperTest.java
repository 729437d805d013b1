/*
 * Schedules notification jobs through NotificationHelper and checks the pending JobInfo in
 * JobScheduler. It then runs NotificationService by hand, with parameters built from that job, to
 * check the notification it shows. cancel and cancelAll are checked on the same scheduler.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.List;

import word.search.puzzle.AppActivity;
import word.search.puzzle.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private AppActivity activity;
    private JobScheduler scheduler;

    @Before
    public void launch() {
        activity = FreshLaunch.launch(null).get();
        scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** The parameters the system hands a job when it runs it (the class has no public constructor). */
    private static JobParameters parametersOf(JobInfo job) throws Exception {
        // Picks the public constructor with the most parameters, so that the job's ID and extras
        // have a place to go.
        Constructor<?> constructor = JobParameters.class.getConstructors()[0];
        for (Constructor<?> other : JobParameters.class.getConstructors()) {
            if (other.getParameterCount() > constructor.getParameterCount()) {
                constructor = other;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idGiven = false;
        // The first int parameter gets the job ID and any later int gets 0; booleans get false,
        // the PersistableBundle gets the extras, and every other parameter stays null. Example:
        // (int, PersistableBundle, IBinder, boolean) becomes (job ID, extras, null, false).
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idGiven ? 0 : job.getId();
                idGiven = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void registeredJobShowsTheNotificationWhenItRuns() throws Exception {
        // The content is passed as UTF-8 bytes; the non-ASCII text checks that it is decoded back
        // to the same string.
        NotificationHelper.register(NotificationHelper.DAILY, 3600, "Daily puzzle", "Neue Wörter ✓".getBytes(StandardCharsets.UTF_8));

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(NotificationService.class.getName(), job.getService().getClassName());
        // The delay is given in seconds: 3600 becomes 3600_000 ms of minimum latency.
        assertEquals(3600_000L, job.getMinLatencyMillis());
        assertEquals("Neue Wörter ✓", job.getExtras().getString("content"));
        // hasJob answers per ID, so an ID that was not registered stays false.
        assertTrue(NotificationHelper.hasJob(NotificationHelper.DAILY));
        assertFalse(NotificationHelper.hasJob(NotificationHelper.FREE_HINT));

        NotificationService service = Robolectric.setupService(NotificationService.class);
        // onStartJob returns false because the work ends within the call.
        assertFalse(service.onStartJob(parametersOf(job)));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is the job ID, which here is the DAILY constant passed to register.
        Notification shown = shadowOf(notifications).getNotification(NotificationHelper.DAILY);
        assertEquals("Daily puzzle", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Neue Wörter ✓", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelAndCancelAllLeaveNoJob() {
        // _register also leaves a pending job, as the cancel check for DAILY below shows.
        NotificationHelper._register(NotificationHelper.DAILY, 60, "a", "b".getBytes(StandardCharsets.UTF_8));
        NotificationHelper.register(NotificationHelper.WATCH_AD, 60, "c", "d".getBytes(StandardCharsets.UTF_8));
        // cancel removes only the job with the given ID.
        NotificationHelper.cancel(NotificationHelper.DAILY);
        assertFalse(NotificationHelper.hasJob(NotificationHelper.DAILY));
        assertTrue(NotificationHelper.hasJob(NotificationHelper.WATCH_AD));
        NotificationHelper.cancelAll();
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }
}
