/*
 * Stand-in for the Application Insights TelemetryClient (not served): each tracked event is
 * written to the log.
 */
package com.microsoft.applicationinsights.library;

import android.util.Log;

import java.util.Map;

public final class TelemetryClient {
    private static final TelemetryClient INSTANCE = new TelemetryClient();

    public static TelemetryClient getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventName, Map<String, String> properties) {
        Log.i("TelemetryClient", (ApplicationInsights.isStarted() ? "" : "(not started) ") + eventName + " " + properties);
    }
}
