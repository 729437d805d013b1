/*
 * Stand-in for the native game (the C++ side is not built here). The shadows beside this file
 * receive every call the Java layer makes into native code; each call is logged with its
 * arguments and kept, in order, for runs and tests to read.
 */
package nativegame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeGame {
    private static final String TAG = "NativeGame";
    private static final List<String> calls = new ArrayList<>();

    /** Records a call as "Class.method(arg1, arg2, ...)". */
    static synchronized void call(String method, Object... args) {
        String deepArgs = Arrays.deepToString(args);
        String call = method + "(" + deepArgs.substring(1, deepArgs.length() - 1) + ")";
        Log.i(TAG, call);
        calls.add(call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
