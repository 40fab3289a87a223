/*
 * Runs the application under Robolectric and checks what it sets up at start. This covers the
 * registered URL-resolver features and the extras they put on intents, the proximity and analytics
 * integrations, the launcher and settings screens, deep links, the shop WebView, onboarding, and
 * Facebook start-up. Many checks share the small helpers here: resolve turns a yc-nfl-ari URL into
 * an intent through the singleton resolver, and opened reduces an intent to its target class name
 * or null. entry finds a list row by its text, and tap clicks that row and reports which activity
 * it started. The resolver, the integration list and the stored settings are shared state, so some
 * tests put things back as they found them.
 */
package com.belravel.nba.mobile.application;

import static ai.sapien.sapiensdk.ChatScreenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.gimbalv2integration.GimbalV2Integration;
import com.belravel.fanatics.FanaticsHelperActivity;
import com.belravel.nba.mobile.analytics.nielsen.NielsenOptOutActivity;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.comscore.Analytics;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import ai.sapien.sapiensdk.SapienMainActivity;
import botservice.BotServer;
import outside.FacePaintCameraActivity;
import outside.TicketVendorActivity;
import outside.VrViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class CardinalsAppTest {
    private final CardinalsApplication app = (CardinalsApplication) RuntimeEnvironment.getApplication();

    /**
     * Goes through the process-wide YCUrlResolver singleton, so resolvers registered by one test
     * stay visible in others.
     */
    private Intent resolve(String url) {
        return YCUrlResolver.get().resolve(new YCUrl(url), app);
    }

    /**
     * A null intent maps to null, so assertNull and assertEquals can compare an unresolved URL
     * directly.
     */
    private static String opened(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Assumes every child of the content view is a TextView; any other child type fails the cast.
     * Returns null when no row's text matches exactly.
     */
    private static View entry(Activity activity, String text) {
        ViewGroup list = (ViewGroup) content(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A missing row makes entry return null and the click throws. The result is the next activity
     * the shadow recorded, or null if none was started.
     */
    private static String tap(Activity activity, String text) {
        entry(activity, text).performClick();
        return opened(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startRegistersEveryFeatureAndIntegration() {
        // containsAll only requires these five names; other registered features do not fail the
        // check.
        assertTrue(YCUrlResolver.get().getFeatures().containsAll(Arrays.asList("SAPIEN", "GALRO_TRO", "YINZ_VR", "FACE_PAINT", "FANATICS")));
        assertEquals(SapienMainActivity.class.getName(), opened(resolve("yc-nfl-ari://feature/SAPIEN")));
        Intent tickets = resolve("yc-nfl-ari://feature/GALRO_TRO");
        assertEquals(TicketVendorActivity.class.getName(), opened(tickets));
        // The ticket intent must carry the client id and instance as string extras, not just
        // target the right activity.
        assertEquals("galrotro-client-placeholder", tickets.getStringExtra("client_id"));
        assertEquals("cardinals-placeholder", tickets.getStringExtra("instance"));
        Intent vr = resolve("yc-nfl-ari://feature/YINZ_VR");
        assertEquals(VrViewerActivity.class.getName(), opened(vr));
        assertEquals("Cardinals VR", vr.getStringExtra(Intent.EXTRA_TITLE));
        // FACE_PAINT resolves through both the action and the feature routes, while SAPIEN below
        // resolves only as a feature.
        assertEquals(FacePaintCameraActivity.class.getName(), opened(resolve("yc-nfl-ari://action/FACE_PAINT")));
        assertEquals(FacePaintCameraActivity.class.getName(), opened(resolve("yc-nfl-ari://feature/FACE_PAINT")));
        List<Object> proximity = ProximityIntegrationManager.getIntegrations();
        // Takes the last registered proximity integration and casts it, so this relies on Gimbal
        // being added last.
        GimbalV2Integration gimbal = (GimbalV2Integration) proximity.get(proximity.size() - 1);
        assertEquals("gimbal-api-key-placeholder", gimbal.getParams().apiKey);
        assertEquals("0000000", Analytics.getPublisherId());
    }

    @Test
    public void resolverKeepsTheFirstUnlessOverriddenAndAnswersOnlyWhatItKnows() {
        // Unknown features and known features under the wrong route both resolve to null rather
        // than to a default screen.
        assertNull(resolve("yc-nfl-ari://feature/NO_SUCH_FEATURE"));
        assertNull(resolve("yc-nfl-ari://action/SAPIEN"));
        IntegrationYCUrlResolver other = new IntegrationYCUrlResolver() {
            @Override
            public String[] getFeatures() {
                return new String[]{"SAPIEN"};
            }

            @Override
            public String getFeature() {
                return "SAPIEN";
            }

            @Override
            public Intent resolve(YCUrl ycUrl, android.content.Context context) {
                return new Intent(context, MessageCenterActivity.class);
            }
        };
        // addFeatureResolver does not replace an existing entry, so SAPIEN still opens the chat
        // screen. Only addOrOverrideFeatureResolver swaps in the new resolver.
        YCUrlResolver.get().addFeatureResolver(other);
        assertEquals(SapienMainActivity.class.getName(), opened(resolve("yc-nfl-ari://feature/SAPIEN")));
        YCUrlResolver.get().addOrOverrideFeatureResolver(other);
        assertEquals(MessageCenterActivity.class.getName(), opened(resolve("yc-nfl-ari://feature/SAPIEN")));
        // Puts a SapienResolver back so later tests that share the singleton resolve SAPIEN to the
        // chat screen again.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new com.belravel.sapien.util.resolvers.SapienResolver());
    }

    @Test
    public void launcherListsFeaturesMessageCenterAndSettingsAndOpensAppLinks() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        assertEquals(SapienMainActivity.class.getName(), tap(launcher, "Chat with Big Red"));
        assertEquals(TicketVendorActivity.class.getName(), tap(launcher, "My tickets"));
        assertEquals(FanaticsHelperActivity.class.getName(), tap(launcher, "Team shop"));
        assertEquals(VrViewerActivity.class.getName(), tap(launcher, "VR"));
        assertEquals(FacePaintCameraActivity.class.getName(), tap(launcher, "Face paint"));
        assertEquals(MessageCenterActivity.class.getName(), tap(launcher, "Message center"));
        assertEquals(ApplicationSettingsActivity.class.getName(), tap(launcher, "Settings"));
        // The message center is built from the intent the application provides, and with no
        // messages its only content is a text view.
        Activity messages = Robolectric.buildActivity(MessageCenterActivity.class, app.getMessageCenterIntent()).setup().get();
        assertEquals("No messages yet", ((TextView) content(messages)).getText().toString());

        // Launching with an ACTION_VIEW deep link makes the launcher start the resolved screen and
        // finish itself.
        Activity link = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yc-nfl-ari://feature/SAPIEN"))).setup().get();
        assertEquals(SapienMainActivity.class.getName(), opened(shadowOf(link).getNextStartedActivity()));
        assertTrue(link.isFinishing());
    }

    /**
     * Builds the shop activity from the intent and returns the URL its WebView last loaded.
     */
    private static String shopPage(Intent intent) {
        return shadowOf((WebView) content(Robolectric.buildActivity(FanaticsHelperActivity.class, intent).setup().get())).getLastLoadedUrl();
    }

    @Test
    public void shopLinkCarriesTokenAndTheDeepLinkOnlyWhenGiven() {
        // The url query parameter becomes the deep-link extra and is the page the shop loads.
        Intent withLink = resolve("yc-nfl-ari://feature/FANATICS?url=https://shop.example.com/jerseys");
        assertEquals(FanaticsHelperActivity.class.getName(), opened(withLink));
        assertEquals("fanatics-token-placeholder", withLink.getStringExtra("Fanatics Token"));
        assertTrue(withLink.getBooleanExtra("From BelraVel", false));
        assertEquals("https://shop.example.com/jerseys", withLink.getStringExtra("Fanatics Deep Link Url Extra"));
        assertEquals("https://shop.example.com/jerseys", shopPage(withLink));

        // A missing url parameter and an empty one are treated alike: no deep-link extra, and the
        // shop falls back to its base page.
        for (String url : new String[]{"yc-nfl-ari://feature/FANATICS", "yc-nfl-ari://feature/FANATICS?url="}) {
            Intent plain = resolve(url);
            assertFalse(plain.hasExtra("Fanatics Deep Link Url Extra"));
            assertEquals("https://shop.example.com/", shopPage(plain));
        }
    }

    @Test
    public void locationAlertsStartOffAndTheSwitchTogglesTheProximityIntegration() {
        List<Object> proximity = ProximityIntegrationManager.getIntegrations();
        GimbalV2Integration gimbal = (GimbalV2Integration) proximity.get(proximity.size() - 1);
        Activity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
        // Switch is a TextView subclass, so entry can find it by its label. The option starts
        // unchecked.
        Switch location = (Switch) entry(settings, "Enable Location-Based Alerts");
        assertFalse(location.isChecked());

        // Keeping the first params shows that turning the option on gives the integration a new
        // params object.
        GimbalV2Integration.IntegrationParams firstParams = gimbal.getParams();
        location.performClick();
        assertTrue(gimbal.isOptedIn() && gimbal.isEnabled());
        assertTrue(firstParams != gimbal.getParams());
        assertTrue(ProximityIntegrationManager.getIntegrations().contains(gimbal));
        // A freshly built settings screen reads the stored state, so checked here means the choice
        // persisted.
        assertTrue(((Switch) entry(Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get(),
                "Enable Location-Based Alerts")).isChecked());

        location.performClick();
        assertFalse(gimbal.isOptedIn() || gimbal.isEnabled());
        // Turning the option off both opts out and removes Gimbal from the manager's list, and a
        // new settings screen shows it unchecked.
        assertFalse(ProximityIntegrationManager.getIntegrations().contains(gimbal));
        assertFalse(((Switch) entry(Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get(),
                "Enable Location-Based Alerts")).isChecked());
    }

    @Test
    public void settingsPrivacyEntryOpensTheOptOutPage() {
        Activity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
        assertEquals(NielsenOptOutActivity.class.getName(), tap(settings, "Nielsen Measurement"));
    }

    @Test
    public void onboardingShowsItsPagesOnceThenTheMenu() throws Exception {
        BotServer bot = new BotServer(Paths.get("stubs/botservice/knowledge.json"), 0);
        // Points onboarding config at a local stub server started from a knowledge file.
        ModernOnboardingManager.init(app, bot.start() + "/config/");
        settle();
        assertTrue(app.onboardingNeedsShown());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // While onboarding is pending, creating the launcher immediately starts the onboarding
        // screen.
        Intent onboardingIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ModernOnboardingActivity.class.getName(), opened(onboardingIntent));

        Activity onboarding = Robolectric.buildActivity(ModernOnboardingActivity.class, onboardingIntent).setup().get();
        assertTrue(entry(onboarding, "Welcome, Cardinals fans!") != null);
        entry(onboarding, "Next").performClick();
        assertTrue(entry(onboarding, "Location alerts") != null);
        // Finishing on Done marks onboarding as shown, so a later launcher starts nothing.
        entry(onboarding, "Done").performClick();
        assertTrue(onboarding.isFinishing());
        assertFalse(app.onboardingNeedsShown());
        assertNull(shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity());
        bot.stop();
    }

    @Test
    public void facebookActivatesWhenNotGated() {
        // Facebook stays uninitialised until the gated init runs, which then sets it up with the
        // configured application id.
        assertFalse(FacebookSdk.isInitialized());
        app.unitTestGatedInit();
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("000000000000000", FacebookSdk.getApplicationId());
    }
}
