package com.belravel.galrotro;

import android.content.Context;

/** The ticket vendor's integration: keeps the instance that its resolver opens. */
public final class GalroTroIntegration {
    private static String instance;

    private GalroTroIntegration() {
    }

    /**
     * The instance is the prefix and the name joined. The client id reaches the screen through
     * the resolver; a null environment means production.
     */
    public static void init(Context context, String clientId, String instancePrefix, String instanceName, String environment) {
        GalroTroIntegration.instance = instancePrefix + instanceName;
    }

    public static String getInstance() {
        return instance;
    }
}
