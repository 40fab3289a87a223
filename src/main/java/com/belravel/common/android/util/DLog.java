/*
 * Thin wrappers over android.util.Log: v logs under the caller's tag, while e logs under the fixed
 * TAG with the throwable.
 */
package com.belravel.common.android.util;

import android.util.Log;

/** The app's logging, to android.util.Log. */
public final class DLog {
    private static final String TAG = "Belravel";

    private DLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
