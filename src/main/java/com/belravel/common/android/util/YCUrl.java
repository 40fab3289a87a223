package com.belravel.common.android.util;

import android.net.Uri;

/**
 * An app URL, {@code yc-nfl-ari://TYPE/NAME?PARAMS}: TYPE is {@code feature} or {@code action},
 * NAME the feature or action that resolves it.
 */
public class YCUrl {
    public static final String SCHEME = "yc-nfl-ari";
    private final Uri uri;

    public YCUrl(String url) {
        uri = Uri.parse(url);
    }

    public static YCUrl feature(String name) {
        return new YCUrl(SCHEME + "://feature/" + name);
    }

    public boolean isAction() {
        return "action".equals(uri.getHost());
    }

    public String getName() {
        return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    }

    public String getQueryParameter(String key) {
        return uri.getQueryParameter(key);
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
