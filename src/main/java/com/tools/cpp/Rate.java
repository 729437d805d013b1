/*
 * Keeps the activity from init in a static field that subclasses can read.
 */
package com.tools.cpp;

import word.search.puzzle.AppActivity;

public class Rate {
    protected static AppActivity mContext;

    public static void init(AppActivity context) {
        mContext = context;
    }
}
