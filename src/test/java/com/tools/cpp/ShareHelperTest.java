/*
 * Checks under Robolectric how AppActivity passes deep links to native code and how ShareHelper
 * and FacebookHelper share text. Deep-link results are read from the calls NativeGame records.
 * Share results are read from two places: the chooser intent the app starts, whose targets are the
 * fake apps that install registers in the package manager, and the clipboard. After each share,
 * Start.idleFor runs the loopers before the chooser is read.
 */
package com.tools.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import word.search.puzzle.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void deepLinksReachTheGame() {
        // The first link comes with the launch and the rest through newIntent on the same running
        // activity, so the expected calls follow that order. Five intents give four expected
        // calls, so at least one of the last two, neither of which has a host, makes no call.
        ActivityController<AppActivity> controller = FreshLaunch.launch("wordsearch://puzzle?pack=2&puzzle=7&from=push");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wordsearch://game?mode=1&diff=2&cat=animals&words=8&from=share")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://menu")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wordsearch:daily")));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));

        // Query values fill the five slots in the order the link lists them, with empty strings
        // for the rest: pack=2&puzzle=7&from=push gives 2, 7, push, then two empties.
        assertEquals(Arrays.asList(
                "ShareHelper.doOpenUrl(puzzle, 2, 7, push, , )",
                "ShareHelper.doOpenUrl(game, 1, 2, animals, 8, share)",
                "ShareHelper.doOpenUrl(menu, , , , , )",
                "ShareHelper.doOpenUrl(menu, , , , , )"), NativeGame.calls());
    }

    /**
     * Registers a fake app whose activity accepts a text/plain ACTION_SEND, so the package
     * manager's queries for share targets find it.
     */
    private static void install(ShadowPackageManager packages, String packageName, String activityName) {
        ComponentName component = new ComponentName(packageName, activityName);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit activity intents carry the default category, so a filter without it would not
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** The target apps, sorted, of the chooser that the share started, or null when none started. */
    private static String sharedTo(ShadowApplication app) {
        Intent chooser = app.getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        List<String> targets = new ArrayList<>();
        // The chooser's main intent holds one target, and the remaining targets come as initial
        // intents.
        targets.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        for (Object extra : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add(((Intent) extra).getPackage());
        }
        // Sorting keeps the answer independent of the order in which the app lists its targets.
        Collections.sort(targets);
        return String.join(" ", targets);
    }

    @Test
    public void shareOpensAChooserOfTheMatchingApps() {
        AppActivity activity = FreshLaunch.launch(null).get();
        ShadowApplication app = shadowOf(activity.getApplication());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only these two apps accept a text share here. Kind 0 is expected to target the first
        // package alone, while the fallback chooser lists both.
        install(packages, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        install(packages, "com.example.notes", "com.example.notes.ShareActivity");

        ShareHelper.shareMsg("Share", "Word Search", "I found all the words!", "https://app-link.example/share", "", 0);
        // Runs the work the share posted on the main and background loopers before the chooser is
        // read.
        Start.idleFor(Duration.ZERO);
        assertEquals("com.facebook.katana", sharedTo(app));
        // The message text also goes to the clipboard.
        assertEquals("I found all the words!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A missing image file: the text is still shared.
        ShareHelper.shareMsg("Share", "Word Search", "Try it", "https://app-link.example/share", "/no/such/image.png", 0);
        Start.idleFor(Duration.ZERO);
        assertEquals("com.facebook.katana", sharedTo(app));

        // No Twitter: "app not found", then any app; with no text, the URL is shared.
        ShareHelper.shareMsg("Share", "Word Search", "", "https://app-link.example/share", "", 1);
        Start.idleFor(Duration.ZERO);
        assertEquals("app not found", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.notes com.facebook.katana", sharedTo(app));
        assertEquals("https://app-link.example/share", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each share leaves exactly one started activity in the queue, which sharedTo has already
        // taken.
        assertNull(app.getNextStartedActivity());

        // FacebookHelper's share takes the same path, to Facebook.
        FacebookHelper.share("Word Search", "I found all the words!", "https://app-link.example/share", "", "", 0);
        Start.idleFor(Duration.ZERO);
        assertEquals("com.facebook.katana", sharedTo(app));
    }
}
