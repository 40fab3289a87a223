/*
 * Holds the integration's configuration and three independent flags: opt-in acknowledged, opted in
 * and enabled. Each flag is false until its setter runs and changes only through these methods. No
 * method checks one flag against another, so enable works whether or not the user opted in. The
 * params stay null until init, and IntegrationParams objects can only come from their Builder.
 */
package com.belravel.common.gimbalv2integration;

import android.app.Application;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The Gimbal proximity (beacon) integration's state: its params, whether the user opted in and
 * acknowledged the opt-in request, and whether it is enabled. The beacon SDK under it is a device
 * service and is not part of this build.
 */
public class GimbalV2Integration {
    private IntegrationParams params;
    private boolean optInAcknowledged;
    private boolean optedIn;
    private boolean enabled;

    public void init(IntegrationParams params) {
        this.params = params;
    }

    public void acknowledgeOptInRequest() {
        optInAcknowledged = true;
    }

    public void optIn() {
        optedIn = true;
    }

    public void optOut() {
        optedIn = false;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public IntegrationParams getParams() {
        return params;
    }

    public boolean isOptInAcknowledged() {
        return optInAcknowledged;
    }

    public boolean isOptedIn() {
        return optedIn;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Its fields are final and set only from a Builder at build time, so later Builder calls don't
     * change a built instance.
     */
    public static final class IntegrationParams {
        public final String apiKey;
        public final Application application;
        public final YCUrlResolver urlResolver;
        public final int notificationIcon;
        public final boolean onboardingOptIn;

        private IntegrationParams(Builder b) {
            apiKey = b.apiKey;
            application = b.application;
            urlResolver = b.urlResolver;
            notificationIcon = b.notificationIcon;
            onboardingOptIn = b.onboardingOptIn;
        }

        /**
         * Nothing is required: an unset field stays null, 0 or false. build performs no checks, so
         * params can be built with a null API key or a notificationIcon of 0.
         */
        public static final class Builder {
            private String apiKey;
            private Application application;
            private YCUrlResolver urlResolver;
            private int notificationIcon;
            private boolean onboardingOptIn;

            public Builder withApiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder withApplication(Application application) {
                this.application = application;
                return this;
            }

            public Builder withUrlResolver(YCUrlResolver urlResolver) {
                this.urlResolver = urlResolver;
                return this;
            }

            public Builder withNotificationIcon(int notificationIcon) {
                this.notificationIcon = notificationIcon;
                return this;
            }

            /** The user opts in through onboarding rather than a system prompt. */
            public Builder useOnboardingOptIn() {
                this.onboardingOptIn = true;
                return this;
            }

            /**
             * The same Builder can build again; each call copies its current values into a new
             * instance.
             */
            public IntegrationParams build() {
                return new IntegrationParams(this);
            }
        }
    }
}
