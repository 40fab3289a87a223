package com.belravel.nba.mobile.analytics.nielsen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides an easy mechanism for using the Nielsen SDK for analytics purposes.
 */

public class NielsenAnalyticsManager {

    /**
     * Key name for turning Nielsen on. Nothing in this class reads it.
     */
    public static final String CONFIG_KEY = "EnableNielsen";
    /**
     * Callers check this before making Nielsen calls. init sets it from the SDK opt-out status and
     * clears it when the SDK is null or invalid.
     */
    public static boolean NIELSEN_ENABLED = false;


    // The only valid SDK instance is stored in this static field
    private static AppSdk nielsenSDK;

    // this listener will only ever be necessary if we want to track SDK events
    private static final NielsenAppSdkEventListener sdkEventListener = new NielsenAppSdkEventListener();

    /**
     * Builds the SDK only when none exists, but the null and validity check below runs on every
     * call. Until a valid SDK exists, nielsenSDK is null.
     */
    public static void init(Context context) {
        if (nielsenSDK == null) {
            JSONObject config = new JSONObject();
            try {
                config.put("appid", context.getString(R.string.nielsen_app_id));
                // the value for "Site Id (sfCode)" is a String SFCODE
                // generated/selected during integration
                // This is a 3-letter code provided by Nielsen
                config.put("sfcode", "dcr");

                //add the version and name of the app to be sent to Nielsen
                try{
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    config.put("appversion", info.versionName);
                    config.put("appname", context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 0)).toString());
                }catch(PackageManager.NameNotFoundException nnfe){
                    //fall back on default values
                    DLog.e("Error getting package version for Nielsen SDK", nnfe);
                    // Used only when the package lookup fails. The appid and sfcode already put
                    // stay in the config.
                    config.put("appversion", "1.0");
                    config.put("appname", "NRL");
                }
            } catch (JSONException e) {
                // This should never happen
                DLog.e("Error adding Nielsen SDK config param", e);
            } finally {
                // This is in finally so the SDK is built even if a put throws. The config then
                // holds only the keys added before the failure.
                nielsenSDK = new AppSdk(context, config, sdkEventListener);
                // when we create the SDK object, we can also initially disable it if the user
                // previously decided they did not want anything tracked
                NIELSEN_ENABLED = ! nielsenSDK.getOptOutStatus();
                DLog.v("NIELSEN", "Successfully created Nielsen SDK.  User opted in? " + NIELSEN_ENABLED);
                // update the Menu Item in the Settings screen appropriately, and build the url we'll use
                ApplicationSettingsActivity.SECONDARY_PRIVACY_TITLE = context.getResources().getString(R.string.nielsen_privacy_text);
                // The settings screen reads these static fields, so its privacy entry shows
                // Nielsen's text and opens the SDK's opt-out page.
                ApplicationSettingsActivity.SECONDARY_PRIVACY_URL = nielsenSDK.userOptOutURLString();
            }
        }
        // After an invalid SDK is dropped, nielsenSDK is null again, so a later init call builds a
        // new one.
        if(nielsenSDK == null) {
            DLog.v("NIELSEN", "Created Nielsen SDK was null!  Disabling Nielsen.");
            NIELSEN_ENABLED = false;
        } else if(!nielsenSDK.isValid()) {
            DLog.v("NIELSEN", "Created Nielsen SDK was invalid!  Disabling Nielsen.");
            nielsenSDK = null;
            NIELSEN_ENABLED = false;
        }

    }

    /**
     * Requires init to have left a valid SDK. Otherwise nielsenSDK is null and this throws
     * NullPointerException.
     */
    public static String getOptOutUrl() {
        return nielsenSDK.userOptOutURLString();
    }

    public static void sendOptOutString(String optOutString) {
        // Same precondition as getOptOutUrl. The argument is the "nielsen"-prefixed URL the
        // opt-out page navigates to. userOptOut answers whether the user is now opted out.
        boolean disabled = nielsenSDK.userOptOut(optOutString);
        // update our "Are Nielsen calls allowed" flag so we don't make unnecessary calls later
        NIELSEN_ENABLED = !disabled;
        DLog.v("NIELSEN", "Nielsen status changed.  Nielsen enabled? " + NIELSEN_ENABLED);
    }

    public static void reportStatsPage() {
        reportScreen("Stats");
    }

    public static void reportPlayerStatsPage() {
        reportScreen("Stats:Player");
    }

    public static void reportPlayerStatsPagePlayerView(String playerName) {
        // The prefix is constant, so assetid is "Stats:Player:" for every player. Only "section"
        // carries the player name.
        reportScreen("Stats:Player:", playerName);
    }

    public static void reportClubStatsPage() {
        reportScreen("Stats:Club");
    }

    public static void reportClubStatsPageClubView(String clubName) {
        reportScreen("Stats:Club:", clubName);
    }

    public static void reportVideoList() {
        reportScreen("videos");
    }

    public static void reportTeamLists(String teamName) {
        reportScreen("Team Lists:", teamName);
    }

    public static void reportTeamListPlayerView(String playerName) {
        reportScreen("teamlists:viewprofile:", playerName);
    }

    public static void reportDigitalPassView() {
        reportScreen("Digital Pass page");
    }

    public static void reportSubscriptionView() {
        reportScreen("subscription:my subscription");
    }

    /**
     * With an empty assetName, "section" falls back to the page itself.
     */
    private static void reportScreen(final String page) {
        reportScreen(page, "");
    }

    /**
     * Each report runs on its own new thread to keep SDK calls off the caller's thread. Reports
     * made close together may reach the SDK in any order. Any failure, including a null SDK, is
     * only logged.
     */
    private static void reportScreen(final String page, final String assetName) {
        Thread loadMetaDataThread = new Thread() {
            public void run() {
                try {
                    JSONObject metaDataObj = new JSONObject();
                    metaDataObj.put("type", "static");
                    // the asset id and asset name are the requested screen, or NA if there is none
                    metaDataObj.put("assetid", TextUtils.isEmpty(page) ? "NA" : page);
                    // Same value as assetid: the page, or "NA" when page is null or empty.
                    metaDataObj.put("assetName", !TextUtils.isEmpty(page) ? page : "NA");
                    // the "section" metadata field is the assetName, falling back on the page
                    metaDataObj.put("section", TextUtils.isEmpty(assetName) ? page : assetName);
                    nielsenSDK.loadMetadata(metaDataObj);
                } catch (Exception e) {
                    DLog.e("Error reporting pageview to nielsen for screen: " + assetName, e);
                }
            }
        };
        loadMetaDataThread.start();
    }

    public static void reportVideoPlay(final String mediaUrl) {
        Thread playThread = new Thread() {
            public void run() {
                try{
                    DLog.v("NIELSEN", "Reporting video play");
                    // required fields for playing video are channelName and mediaURL
                    JSONObject playConfig = (new JSONObject())
                            .put("channelName", "")
                            .put("mediaURL", mediaUrl);
                    nielsenSDK.play(playConfig);
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen play event", e);
                }
            }
        };
        playThread.start();
    }

    /**
     * length is sent as its decimal string, so 95 becomes "95".
     */
    public static void reportVideoMetaData(final String title, final int length) {
        Thread metadataThread = new Thread() {
            public void run() {
                try{
                    DLog.v("NIELSEN", "Reporting video metadata for video with title: " + title + ", length: " + length);
                    JSONObject config = (new JSONObject())
                            // constant values, required fields
                            .put("type", "content")
                            .put("program", "NRL Official App")
                            .put("assetid", "nrlvideo")
                            //dynamic values from known video
                            .put("title", title)
                            .put("length", Integer.toString(length))
                            // extra constant values recommended by nielsen
                            .put("isfullepisode", "n")
                            .put("hasAds", "1");
                    nielsenSDK.loadMetadata(config);
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen event", e);
                }
            }
        };
        metadataThread.start();
    }

    //sets the playhead position
    public static void reportPlayheadUpdate(final int position) {
        Thread updateThread = new Thread() {
            public void run() {
                try{
                    // Position is whatever the caller passes. Live streams use
                    // reportLiveVideoPlayheadUpdate instead.
                    nielsenSDK.setPlayheadPosition(position);
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen event", e);
                }
            }
        };
        updateThread.start();
    }

    // Use this method for live video streams only.  Give the Nielsen SDK a timestamp for a really fancy heartbeat ping.
    public static void reportLiveVideoPlayheadUpdate() {
        Thread updateThread = new Thread() {
            public void run() {
                try{
                    // Wall-clock milliseconds since the epoch serve as the playhead, so each call
                    // reports a later position.
                    nielsenSDK.setPlayheadPosition(System.currentTimeMillis());
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen event", e);
                }
            }
        };
        updateThread.start();
    }

    /**
     * Pause and stop both map to stop(). end() is sent only through reportVideoEnd.
     */
    public static void reportVideoStop() {
        Thread pauseThread = new Thread() {
            public void run() {
                try{
                    DLog.v("NIELSEN", "Reporting video pause or stop");
                    nielsenSDK.stop();
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen event", e);
                }
            }
        };
        pauseThread.start();
    }

    public static void reportVideoEnd() {
        Thread endThread = new Thread() {
            public void run() {
                try{
                    DLog.v("NIELSEN", "Reporting video end");
                    nielsenSDK.end();
                }catch(Exception e){
                    DLog.e("Error tracking Nielsen event", e);
                }
            }
        };
        endThread.start();
    }


    // We are required to create an object, of the IAppNotifier class, to set into the
    // SDK upon instantiation.  This class does not contain any useful business logic for the SDK,
    // it is only used to pass along the events that occured in the Nielsen SDK so clients can manage
    // them.
    private static class NielsenAppSdkEventListener implements IAppNotifier {

        @Override
        public void onAppSdkEvent(long timestamp, int code, String description) {
            // Only the description is logged. The timestamp and code are dropped.
            DLog.v("NIELSEN", "Got Nielsen SDK event: " + description);
        }

    }

}
