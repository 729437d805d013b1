/*
 * Stores the activity passed to init in a static field for this class and its subclasses to use.
 */
package com.tools.cpp;

import word.search.puzzle.AppActivity;

public class PlatformHelper {
    protected static AppActivity mContext;

    public static void init(AppActivity context) {
        mContext = context;
    }
}
