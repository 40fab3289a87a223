/*
 * Builds the settings screen in code from CustomSettingsManager's settings, adding a switch only
 * for settings of type ONOFF, each cast to CustomBooleanSetting. The static
 * SECONDARY_PRIVACY_TITLE decides whether the privacy button appears. It is read only here, so it
 * must be set before the screen is created.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.analytics.nielsen.NielsenOptOutActivity;
import com.belravel.nba.mobileapp.R;

/**
 * The settings screen: each on/off custom setting as a switch (loaded when shown, saved when
 * changed), and the secondary privacy entry when one is set, which opens the opt-out page.
 */
public class ApplicationSettingsActivity extends YinzMenuActivity {
    public static String SECONDARY_PRIVACY_TITLE;
    public static String SECONDARY_PRIVACY_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final CustomSettingsManager.CustomSetting setting : CustomSettingsManager.getCustomSettings().values()) {
            // Settings of other types are skipped, so the cast below only meets ONOFF settings.
            if (setting.getType() != CustomSettingsManager.CustomSetting.CustomType.ONOFF) {
                continue;
            }
            final CustomSettingsManager.CustomBooleanSetting onOff = (CustomSettingsManager.CustomBooleanSetting) setting;
            Switch toggle = new Switch(this);
            toggle.setText(setting.getTitle());
            // Loads the stored value before setChecked, so the switch opens in its saved state.
            onOff.loadSetting();
            toggle.setChecked(onOff.currentSettingValue);
            // Attached after setChecked, so setting the initial state does not trigger a save.
            // Every later toggle stores the new value at once.
            toggle.setOnCheckedChangeListener((button, checked) -> {
                onOff.currentSettingValue = checked;
                onOff.saveSetting();
            });
            layout.addView(toggle);
        }
        // A null title means no privacy button is added.
        if (SECONDARY_PRIVACY_TITLE != null) {
            Button privacy = new Button(this);
            privacy.setText(SECONDARY_PRIVACY_TITLE);
            privacy.setOnClickListener(v -> startActivity(new Intent(this, NielsenOptOutActivity.class)));
            layout.addView(privacy);
        }
        setContentView(layout);
    }
}
