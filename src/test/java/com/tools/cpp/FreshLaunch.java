package com.tools.cpp;

import nativegame.Start;

import org.robolectric.android.controller.ActivityController;

import word.search.puzzle.AppActivity;

/**
 * Launches AppActivity as the start of a new process would: ActDelegate's once-per-process ad
 * set-up runs again for this test's activity.
 */
final class FreshLaunch {
    static ActivityController<AppActivity> launch(String url) {
        ActDelegate.mAdState = ActDelegate.State.NONE;
        return Start.launch(Start.launchIntent(url));
    }
}
