/*
 * Stand-in for the Nielsen App SDK (not served): keeps the config it was built with (valid with an
 * appid and an sfcode) and the user's opt-out choice (kept across launches), gives the opt-out page
 * (system property nielsen.optout.url points it at this machine), and tells its IAppNotifier of
 * each metadata, play, playhead, stop and end call and opt-out choice it gets, numbered in order.
 * Nothing is sent anywhere.
 */
package com.nielsen.app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class AppSdk {
    public static final String OPT_OUT = "nielsenappsdk://1";
    public static final String OPT_IN = "nielsenappsdk://0";
    private final JSONObject config;
    private final IAppNotifier notifier;
    private final SharedPreferences prefs;
    private final AtomicInteger calls = new AtomicInteger();

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config;
        this.notifier = notifier;
        this.prefs = context.getSharedPreferences("nielsen app sdk", Context.MODE_PRIVATE);
    }

    public boolean isValid() {
        return config.has("appid") && config.has("sfcode");
    }

    public boolean getOptOutStatus() {
        return prefs.getBoolean("opted out", false);
    }

    public String userOptOutURLString() {
        return System.getProperty("nielsen.optout.url", "https://optout.nielsen.example/") + "?appid=" + config.optString("appid");
    }

    /** Takes the opt-out page's answer; gives whether the user is now opted out. */
    public boolean userOptOut(String answer) {
        if (OPT_OUT.equals(answer) || OPT_IN.equals(answer)) {
            prefs.edit().putBoolean("opted out", OPT_OUT.equals(answer)).apply();
            record("userOptOut " + answer);
        }
        return getOptOutStatus();
    }

    public void loadMetadata(JSONObject metadata) {
        record("loadMetadata " + metadata);
    }

    public void play(JSONObject channel) {
        record("play " + channel);
    }

    public void setPlayheadPosition(long position) {
        record("setPlayheadPosition " + position);
    }

    public void stop() {
        record("stop");
    }

    public void end() {
        record("end");
    }

    private void record(String call) {
        notifier.onAppSdkEvent(System.currentTimeMillis(), calls.incrementAndGet(), call);
    }
}
