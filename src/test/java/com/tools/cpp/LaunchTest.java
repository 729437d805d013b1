/*
 * Launches AppActivity and checks what launch sets up through ActDelegate: old notifications
 * cleared, billing setup attempted, its thread started and the helpers given the activity. It then
 * walks the activity through its lifecycle and checks ActDelegate's log. It also runs Flurry setup
 * and an event with no network. Each check reads ShadowLog messages by tag through logs.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import word.search.flurry.FlurryHelper;
import word.search.puzzle.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages keep the order in which they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchSetsUpEachPartAndHandsTheLifecycleOn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before launch, so the next check shows that launch cancels notifications already
        // shown.
        notifications.notify(1, new Notification.Builder(app).setContentTitle("old").build());

        ActivityController<AppActivity> controller = FreshLaunch.launch(null);

        assertEquals(0, shadowOf(notifications).size());
        // Code 3 means the billing service is unavailable, so setup never reaches OK here.
        assertTrue(logs("BillingManager").contains("setup finished: 3 Billing service unavailable on device."));
        assertTrue(ActDelegate.isThreadInited());
        assertSame(controller.get(), FacebookHelper.mContext);
        assertSame(controller.get(), ShareHelper.mContext);

        controller.pause().stop().destroy();
        List<String> lifecycle = logs("ActDelegate");
        // Keeps only the lifecycle entries, which are the ones starting with "on".
        lifecycle.removeIf(message -> !message.startsWith("on"));
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), lifecycle);
        assertEquals(Collections.emptyList(), NativeGame.calls());

        // A later activity of the same process takes the destroyed one's place.
        AppActivity later = Start.launch(Start.launchIntent(null)).get();
        assertSame(later, FacebookHelper.mContext);
    }

    @Test
    public void flurryIsConfiguredAndLogsEventsAfterLaunch() throws InterruptedException {
        FreshLaunch.launch(null);
        FlurryHelper.config("FLURRY_API_KEY");
        FlurryHelper.logEvent("level_complete", new HashMap<>(Collections.singletonMap("level", "3")));

        // With no network the remote config fetch only fails and is retried, on Flurry's threads.
        for (int i = 0; i < 100 && !logs("FlurryHelper").contains("onFetchError true"); i++) {
            Start.idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // The event log comes first, before any fetch error.
        assertEquals("logEvent name=level_complete, map={level=3}", logs("FlurryHelper").get(0));
        assertTrue(logs("FlurryHelper").contains("onFetchError true"));
        assertEquals(Collections.emptyList(), NativeGame.calls());
    }
}
