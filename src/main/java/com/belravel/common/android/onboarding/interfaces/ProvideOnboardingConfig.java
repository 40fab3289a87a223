package com.belravel.common.android.onboarding.interfaces;

import android.content.Context;
import android.content.Intent;

/** Implemented by the application that has onboarding. */
public interface ProvideOnboardingConfig {
    Intent getOnboardingIntent(Context context);

    boolean onboardingNeedsShown();

    OnboardingConfig provideInstance();
}
