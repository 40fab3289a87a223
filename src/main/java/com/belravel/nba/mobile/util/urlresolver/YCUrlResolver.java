package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves app URLs through the resolvers that the app registered: action URLs through the action
 * resolvers, feature URLs through the feature resolvers, then the integration resolvers. The first
 * resolver registered for a name keeps it, unless it is overridden.
 */
public class YCUrlResolver {
    private static final YCUrlResolver INSTANCE = new YCUrlResolver();
    private final Map<String, IntegrationYCUrlResolver> actions = new LinkedHashMap<>();
    private final Map<String, IntegrationYCUrlResolver> features = new LinkedHashMap<>();
    private final Map<String, IntegrationYCUrlResolver> integrations = new LinkedHashMap<>();

    public static YCUrlResolver get() {
        return INSTANCE;
    }

    private static void add(Map<String, IntegrationYCUrlResolver> to, IntegrationYCUrlResolver resolver, boolean override) {
        for (String name : resolver.getFeatures()) {
            if (override) {
                to.put(name, resolver);
            } else {
                to.putIfAbsent(name, resolver);
            }
        }
    }

    public synchronized void addActionResolver(IntegrationYCUrlResolver resolver) {
        add(actions, resolver, false);
    }

    public synchronized void addFeatureResolver(IntegrationYCUrlResolver resolver) {
        add(features, resolver, false);
    }

    /** Replaces the resolvers of the same features. */
    public synchronized void addOrOverrideFeatureResolver(IntegrationYCUrlResolver resolver) {
        add(features, resolver, true);
    }

    public synchronized void addIntegrationResolver(IntegrationYCUrlResolver resolver) {
        add(integrations, resolver, false);
    }

    /** The features and integrations registered, in order. */
    public synchronized List<String> getFeatures() {
        List<String> names = new ArrayList<>(features.keySet());
        for (String name : integrations.keySet()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The intent that opens the URL, or null when nothing registered answers it. */
    public synchronized Intent resolve(YCUrl url, Context context) {
        IntegrationYCUrlResolver resolver = url.isAction() ? actions.get(url.getName())
                : features.containsKey(url.getName()) ? features.get(url.getName()) : integrations.get(url.getName());
        return resolver == null ? null : resolver.resolve(url, context);
    }
}
