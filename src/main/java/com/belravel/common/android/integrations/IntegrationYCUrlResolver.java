package com.belravel.common.android.integrations;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;

/** Turns the app URLs of its features (or actions) into the intent that opens them. */
public interface IntegrationYCUrlResolver {
    /** Every feature or action name this resolver answers: its own, unless it says more. */
    default String[] getFeatures() {
        return new String[]{getFeature()};
    }

    /** The name it is registered under. */
    String getFeature();

    Intent resolve(YCUrl ycUrl, Context context);
}
