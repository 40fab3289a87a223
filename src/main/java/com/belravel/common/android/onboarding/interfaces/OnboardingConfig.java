package com.belravel.common.android.onboarding.interfaces;

import java.util.List;

/** The onboarding pages loaded from the app's config. */
public interface OnboardingConfig {
    /** The pages the user has not seen yet, each a title and a text. */
    List<String[]> getPagesToShow();

    void markPagesSeen();
}
