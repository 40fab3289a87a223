/*
 * initialize registers, under the given feature name, a resolver that opens the VR viewer activity
 * for any URL it is given, passing title as the intent's EXTRA_TITLE. The arguments are captured,
 * so each call registers a separate resolver.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import outside.VrViewerActivity;

/** Registers the VR viewer as a feature. */
final class YinzVRInitializer {
    private YinzVRInitializer() {
    }

    static void initialize(final String title, final String feature) {
        YCUrlResolver.get().addFeatureResolver(new IntegrationYCUrlResolver() {
            @Override
            public String getFeature() {
                return feature;
            }

            @Override
            public Intent resolve(YCUrl ycUrl, Context context) {
                return new Intent(context, VrViewerActivity.class).putExtra(Intent.EXTRA_TITLE, title);
            }
        });
    }
}
