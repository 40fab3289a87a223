/*
 * Routes an incoming view intent through YCUrlResolver and finishes when the link resolves.
 * Otherwise it builds a vertical list of buttons: one per registered feature, plus the message
 * center and the settings. Once the onboarding config has loaded, it asks the application whether
 * to launch onboarding on top.
 */
package com.belravel.nba.mobile.application;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

/**
 * The app's start: onboarding first while it has pages to show, then the menu of the features
 * registered with YCUrlResolver, the message center and the settings. App links
 * ({@code yc-nfl-ari://...}) open here and go where they resolve.
 */
public class LauncherActivity extends YinzMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A link that nothing answers falls through to the normal menu instead of closing the
        // screen.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null
                && open(new YCUrl(getIntent().getDataString()))) {
            finish();
            return;
        }
        // The application must be the app's application subclass and also implement
        // ProvideOnboardingConfig, or these casts throw.
        final NBAMobileApplication app = (NBAMobileApplication) getApplication();
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        for (final String feature : YCUrlResolver.get().getFeatures()) {
            // A feature named FACE_PAINT looks up the string resource feature_FACE_PAINT.
            // getIdentifier returns 0 when there is none, and then the raw name is shown.
            int label = getResources().getIdentifier("feature_" + feature, "string", getPackageName());
            addEntry(menu, label != 0 ? getString(label) : feature, () -> open(YCUrl.feature(feature)));
        }
        addEntry(menu, getString(R.string.message_center), () -> startActivity(app.getMessageCenterIntent()));
        addEntry(menu, getString(R.string.settings), () -> startActivity(new Intent(this, ApplicationSettingsActivity.class)));
        setContentView(menu);
        final ProvideOnboardingConfig onboarding = (ProvideOnboardingConfig) app;
        // getInstance is null until ModernOnboardingManager.init has run, so init must come first.
        // The callback runs now if loading has finished, or later otherwise.
        ModernOnboardingManager.getInstance().whenLoaded(() -> {
            if (onboarding.onboardingNeedsShown()) {
                startActivity(onboarding.getOnboardingIntent(this));
            }
        });
    }

    private void addEntry(LinearLayout menu, String label, Runnable action) {
        Button entry = new Button(this);
        entry.setText(label);
        entry.setOnClickListener(v -> action.run());
        menu.addView(entry);
    }

    /** Opens what the app URL resolves to; false when nothing registered answers it. */
    private boolean open(YCUrl url) {
        Intent intent = YCUrlResolver.get().resolve(url, this);
        if (intent != null) {
            startActivity(intent);
        }
        return intent != null;
    }
}
