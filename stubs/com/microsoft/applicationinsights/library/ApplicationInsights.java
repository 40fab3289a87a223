/*
 * Stand-in for the Application Insights Android SDK (not served): setup and start only record
 * the instrumentation key and that telemetry is on; events go to TelemetryClient.
 */
package com.microsoft.applicationinsights.library;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class ApplicationInsights {
    private static String instrumentationKey;
    private static boolean started;

    private ApplicationInsights() {
    }

    public static void setup(Context context, Application application, String key) {
        instrumentationKey = key;
    }

    public static void start() {
        started = true;
        Log.i("ApplicationInsights", "telemetry started for key " + instrumentationKey);
    }

    static boolean isStarted() {
        return started;
    }
}
