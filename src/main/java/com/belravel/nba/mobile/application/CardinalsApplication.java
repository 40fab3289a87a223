/*
 * Application subclass that, after the parent setup, starts the app's third-party integrations and
 * registers its URL resolvers. It also supplies the onboarding and message-centre intents. The
 * Gimbal integration is held in a field because the LOCATION custom setting later tears it down or
 * rebuilds it. That setting stores the user's choice in a private shared-preferences file.
 * Onboarding questions are answered by the ModernOnboardingManager instance that onCreate
 * initializes with the configured base URL.
 */
package com.belravel.nba.mobile.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.gimbalv2integration.GimbalV2Integration;
import com.belravel.fanatics.FanaticsHelperActivity;
import com.belravel.integrations.comscore.ComscoreInitializer;
import com.belravel.nba.mobile.analytics.nielsen.NielsenAnalyticsManager;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.resolvers.FacePaintResolver;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;
import com.belravel.sapien.util.resolvers.SapienResolver;
import com.belravel.galrotro.GalroTroIntegration;
import com.belravel.galrotro.GalroTroResolver;

public class CardinalsApplication extends NBAMobileApplication implements ProvideOnboardingConfig {

    private GimbalV2Integration gimbal;

    @Override
    public void onCreate() {
        super.onCreate();
        GalroTroIntegration.init(this,
                getString(R.string.galrotro_client_id),
                getString(R.string.galrotro_instance_prefix),
                getString(R.string.galrotro_instance_name),
                null);
        // onboardingNeedsShown and provideInstance read the instance set up here, so they rely on
        // onCreate having run.
        ModernOnboardingManager.init(this, getString(R.string.config_base_url));
        initGimbal(this);
        // The same resolver type is registered twice, once for actions and once for features, as
        // separate instances.
        YCUrlResolver.get().addActionResolver(new FacePaintResolver());
        YCUrlResolver.get().addFeatureResolver(new FacePaintResolver());
        YCUrlResolver.get().addFeatureResolver(new GalroTroResolver(
                getResources().getString(R.string.galrotro_client_id),
                getResources().getString(R.string.galrotro_instance_name)));
        YinzVRInitializer.initialize(getResources().getString(R.string.cardboard_activity_title), "YINZ_VR");

        // this is to override the default Sapien resolver
        YCUrlResolver.get().addOrOverrideFeatureResolver(new SapienResolver());
        initFanatics(this);
        initComscore();
        // Besides creating the SDK, this fills the settings screen's secondary privacy title and
        // URL.
        NielsenAnalyticsManager.init(this);
    }

    private void initComscore(){
        final ComscoreInitializer initializer = new ComscoreInitializer(this);
        initializer.initComScore();
    }

    @Override
    protected void unitTestGatedInit() {
        // The Facebook SDK is initialized before activateApp logs the app activation.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public void initFanatics(final Application application) {
        // Maps the FANATICS feature to an intent for FanaticsHelperActivity that carries the app's
        // Fanatics token.
        YCUrlResolver.get().addIntegrationResolver(new IntegrationYCUrlResolver() {

            @Override
            public String[] getFeatures() {
                return new String[]{"FANATICS"};
            }

            @Override
            public String getFeature() {
                return "FANATICS";
            }

            @Override
            public Intent resolve(YCUrl ycUrl, Context context) {
                String url = ycUrl.getQueryParameter("url");
                Intent i = new Intent(context, FanaticsHelperActivity.class);
                i.putExtra("From BelraVel", true);
                i.putExtra("Fanatics Token", application.getString(R.string.fanatics_token));
                // The "url" query parameter is optional. When it is missing or empty, no deep-link
                // extra is added and the helper opens without one.
                if (!TextUtils.isEmpty(url)) {
                    i.putExtra("Fanatics Deep Link Url Extra", url);
                }
                return i;
            }
        });
    }

    private void initGimbal(final Application app) {
        Log.i("CardinalsApp", "initGimbal");
        // Kept in a field so the LOCATION setting callbacks act on this same object.
        gimbal = new GimbalV2Integration();
        GimbalV2Integration.IntegrationParams.Builder gimbalBuilder = getGimbalBuilder(app);
        gimbal.init(gimbalBuilder.build());
        ProximityIntegrationManager.addIntegration(gimbal);
        // allow customSettingsManager to manipulate Gimbal status
        CustomSettingsManager.addCustomSetting("LOCATION", new CustomSettingsManager.CustomBooleanSetting("Enable Location-Based Alerts", CustomSettingsManager.CustomSetting.CustomType.ONOFF) {
            // Reads the saved opt-in flag. It defaults to false when nothing has been saved yet,
            // so the switch starts off.
            @Override
            public void loadSetting() {
                SharedPreferences sharedPreferences = app.getSharedPreferences("Gimbal V2 Manager Preferences File Name", Context.MODE_PRIVATE);
                boolean hasOptedIn = sharedPreferences.getBoolean("Gimbal V2 Pref Has Opted In", false);
                currentSettingValue = hasOptedIn;
            }

            @Override
            public void saveSetting() {
                // Turning the switch off first removes Gimbal from the proximity manager, then
                // records the opt-out and disables it. Turning it on repeats the startup path with
                // freshly built params before opting in and enabling.
                if (!currentSettingValue) {
                    ProximityIntegrationManager.removeIntegration(gimbal);
                    gimbal.acknowledgeOptInRequest();
                    gimbal.optOut();
                    gimbal.disable();
                } else {
                    gimbal.init(getGimbalBuilder(app).build());
                    ProximityIntegrationManager.addIntegration(gimbal);
                    gimbal.acknowledgeOptInRequest();
                    gimbal.optIn();
                    gimbal.enable();
                }
                // Written after the toggle, using the same file and key that loadSetting reads, so
                // the switch reflects the last saved choice.
                SharedPreferences sharedPreferences = app.getSharedPreferences("Gimbal V2 Manager Preferences File Name", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("Gimbal V2 Pref Has Opted In", currentSettingValue).apply();
            }
        });
    }

    /**
     * Shared by startup and re-enabling, so both use the same API key, URL resolver, notification
     * icon and onboarding opt-in mode.
     */
    private GimbalV2Integration.IntegrationParams.Builder getGimbalBuilder(final Application app) {
        return new GimbalV2Integration.IntegrationParams.Builder()
                .withApiKey(app.getString(R.string.gimbal_api_key))
                .withApplication(app)
                .withUrlResolver(YCUrlResolver.get())
                .withNotificationIcon(R.drawable.app_push)
                .useOnboardingOptIn();
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return ModernOnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // True only while the onboarding manager still has pages to show.
        return ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow();
    }

    @Override
    public OnboardingConfig provideInstance() {
        return ModernOnboardingManager.getInstance();
    }

    @Override
    protected Intent getMessageCenterIntent() {
        return new Intent(this, MessageCenterActivity.class);
    }
}
