/*
 * Keeps the Context it is given. When initComScore is called, it starts comScore Analytics with
 * the publisher id read from the app's string resources.
 */
package com.belravel.integrations.comscore;

import android.content.Context;

import com.belravel.nba.mobileapp.R;
import com.comscore.Analytics;

/** Starts comScore measurement with the app's publisher id. */
public class ComscoreInitializer {
    private final Context context;

    public ComscoreInitializer(Context context) {
        this.context = context;
    }

    public void initComScore() {
        Analytics.start(context, context.getString(R.string.comscore_publisher_id));
    }
}
