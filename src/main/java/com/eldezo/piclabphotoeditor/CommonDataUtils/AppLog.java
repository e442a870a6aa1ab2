/*
 * Thin static wrappers over android.util.Log: debug logs under the caller's tag, while error,
 * logException and print log a Throwable under one fixed tag at error, warning and info level.
 */
package com.eldezo.piclabphotoeditor.CommonDataUtils;

import android.util.Log;

/**
 * Small logger over android.util.Log used by the editor screens.
 */
public class AppLog {

    private static final String TAG = "PhotoLabEditor";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public static void print(Throwable e) {
        Log.i(TAG, "caught", e);
    }
}
