/*
 * Holds static timing state for recording how long each stage takes; beginTime and originTime both
 * start at the moment the class loads.
 */
package com.tools.common;

public class Utils {

    private static final String TAG = "Utils";

    // 用于各阶段耗时记录
    private static long beginTime = System.currentTimeMillis();
    private static long originTime = beginTime;
    private static long mStepIndex = 0;
    private static long beginTimeT = -1;  //计时器。未启用
    private static long originTimeT = -1; //计时器，未启用
    private static long mStepIndexT = 0;  //用于计数 未启用。

    public static void stepi(String hint) {
    }

    public static void stept(String hint) {
    }
}
