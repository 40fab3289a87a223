/*
 * Maps one feature name to the chat screen: the resolver reports the name it answers and returns
 * an intent that starts SapienMainActivity.
 */
package com.belravel.sapien.util.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

import ai.sapien.sapiensdk.SapienMainActivity;

/** SAPIEN opens the chat bot screen. */
public class SapienResolver implements IntegrationYCUrlResolver {
    @Override
    public String getFeature() {
        return "SAPIEN";
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // The URL's contents are ignored, so every URL routed here opens the same screen.
        return new Intent(context, SapienMainActivity.class);
    }
}
