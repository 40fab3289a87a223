/*
 * Stand-in for the comScore analytics SDK (not served): start keeps the publisher id and logs
 * that measurement started. Nothing is sent anywhere.
 */
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static String publisherId;

    private Analytics() {
    }

    public static void start(Context context, String publisherId) {
        Analytics.publisherId = publisherId;
        Log.i("comScore", "started for " + context.getPackageName() + " with publisher " + publisherId);
    }

    public static String getPublisherId() {
        return publisherId;
    }
}
