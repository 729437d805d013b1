/*
 * The start: runs AppActivity under Robolectric (the Android host here) as Android launches it,
 * with an optional data URI, through create, start and resume, past the 400 ms background start,
 * then pause, stop and destroy, printing the app's log and the calls that reach the native game.
 * Run by `mvn test-compile exec:exec [-Durl=URI]`; tests launch the app through launch() too.
 */
package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import word.search.puzzle.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.url", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The intent the launcher sends, with the data URI when one is given. */
    public static Intent launchIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (url != null && !url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    /** Creates, starts and resumes AppActivity, then lets the 400 ms background start run. */
    public static ActivityController<AppActivity> launch(Intent intent) {
        NativeGame.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idleFor(Duration.ofMillis(500));
        return controller;
    }

    /** Moves the clock on and runs what is due, on the main thread and on the background ones. */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = launch(launchIntent(System.getProperty("start.url")));
        controller.pause().stop().destroy();
        System.out.println("== calls that reached the native game:");
        for (String call : NativeGame.calls()) {
            System.out.println(call);
        }
    }
}
