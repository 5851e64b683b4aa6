package com.obbelix.safepass.util;

import android.content.Context;
import android.util.Log;

/**
 * Android log with the calling component's class name as the tag, so each line shows which
 * screen or service wrote it.
 */
public class Logger {
    private static final String DEFAULT_TAG = "SafePass";

    public Logger() {
    }

    public static void d(Context context, String message) {
        Log.d(tag(context), message);
    }

    public static void e(Context context, String message) {
        Log.e(tag(context), message);
    }

    private static String tag(Context context) {
        return context == null ? DEFAULT_TAG : context.getClass().getSimpleName();
    }
}
