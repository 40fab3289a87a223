package com.belravel.nba.mobile.settings.application;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings that the app adds to the settings screen, by key, in the order added. */
public final class CustomSettingsManager {
    private static final Map<String, CustomSetting> SETTINGS = new LinkedHashMap<>();

    private CustomSettingsManager() {
    }

    public static synchronized void addCustomSetting(String key, CustomSetting setting) {
        SETTINGS.put(key, setting);
    }

    public static synchronized Map<String, CustomSetting> getCustomSettings() {
        return new LinkedHashMap<>(SETTINGS);
    }

    /** A setting with a title, shown as its type says; it loads and saves its own value. */
    public abstract static class CustomSetting {
        public enum CustomType {
            ONOFF
        }

        private final String title;
        private final CustomType type;

        protected CustomSetting(String title, CustomType type) {
            this.title = title;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public CustomType getType() {
            return type;
        }

        public abstract void loadSetting();

        public abstract void saveSetting();
    }

    /** An on/off setting: loadSetting fills currentSettingValue, saveSetting stores it. */
    public abstract static class CustomBooleanSetting extends CustomSetting {
        protected boolean currentSettingValue;

        protected CustomBooleanSetting(String title, CustomType type) {
            super(title, type);
        }
    }
}
