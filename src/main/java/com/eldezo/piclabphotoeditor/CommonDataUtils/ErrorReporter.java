/*
 * Static wrappers that log a Throwable through android.util.Log; the three-argument form uses the
 * caller's tag and ignores the context, and the others use the fixed tag, at error or, for
 * printError, warning level.
 */
package com.eldezo.piclabphotoeditor.CommonDataUtils;

import android.content.Context;
import android.util.Log;

/**
 * Reports caught errors to the log (android.util.Log).
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void reportError(Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void reportError(Context context, String tag, Throwable error) {
        Log.e(tag, "error", error);
    }

    public static void printError(Throwable error) {
        Log.w(TAG, "error", error);
    }
}
