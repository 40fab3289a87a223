/*
 * A process-wide registry of integration objects, guarded by the class lock. An object that equals
 * one already registered is not added twice.
 */
package com.belravel.common.android.integrations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The proximity (beacon) integrations that are active, each once. */
public final class ProximityIntegrationManager {
    private static final List<Object> INTEGRATIONS = new ArrayList<>();

    private ProximityIntegrationManager() {
    }

    public static synchronized void addIntegration(Object integration) {
        if (!INTEGRATIONS.contains(integration)) {
            INTEGRATIONS.add(integration);
        }
    }

    public static synchronized void removeIntegration(Object integration) {
        INTEGRATIONS.remove(integration);
    }

    public static synchronized List<Object> getIntegrations() {
        // Returns a copy, so later adds and removes don't show in it and callers can't change the
        // registry through it.
        return Collections.unmodifiableList(new ArrayList<>(INTEGRATIONS));
    }
}
