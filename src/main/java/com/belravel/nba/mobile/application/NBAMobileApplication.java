package com.belravel.nba.mobile.application;

import android.app.Application;
import android.content.Intent;

/**
 * Base of the team apps. onCreate runs unitTestGatedInit, the set-up that must not run under the
 * unit tests: the test build sets the system property {@code belravel.unitTest}.
 */
public abstract class NBAMobileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!Boolean.getBoolean("belravel.unitTest")) {
            unitTestGatedInit();
        }
    }

    protected abstract void unitTestGatedInit();

    /** The screen the message center entry opens. */
    protected abstract Intent getMessageCenterIntent();
}
