/*
 * Registered under GALRO_TRO, it builds the same tickets-activity intent for any URL it is given,
 * with client_id and instance extras.
 */
package com.belravel.galrotro;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

import outside.TicketVendorActivity;

/** GALRO_TRO opens the ticket vendor's sign-in and tickets screen for this client and instance. */
public class GalroTroResolver implements IntegrationYCUrlResolver {
    private final String clientId;
    private final String instanceName;

    public GalroTroResolver(String clientId, String instanceName) {
        this.clientId = clientId;
        this.instanceName = instanceName;
    }

    @Override
    public String getFeature() {
        return "GALRO_TRO";
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return new Intent(context, TicketVendorActivity.class)
                .putExtra("client_id", clientId)
                .putExtra("instance", GalroTroIntegration.getInstance() != null ? GalroTroIntegration.getInstance() : instanceName);
    }
}
