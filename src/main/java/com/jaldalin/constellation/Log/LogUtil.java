/*
 * Forwards debug and error messages to android.util.Log only while one static switch, on by
 * default, is true; a null message prints as "null".
 */
package com.jaldalin.constellation.Log;

import android.util.Log;

/**
 * 日志工具，只有打开开关时才输出
 */
public class LogUtil {
    private static boolean isLog = true;

    public static void setIsLog(boolean isLog) {
        LogUtil.isLog = isLog;
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
