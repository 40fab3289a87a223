package com.belravel.nba.mobile.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

import outside.FacePaintCameraActivity;

/** FACE_PAINT, as an action or a feature, opens the face paint camera. */
public class FacePaintResolver implements IntegrationYCUrlResolver {
    @Override
    public String getFeature() {
        return "FACE_PAINT";
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return new Intent(context, FacePaintCameraActivity.class);
    }
}
