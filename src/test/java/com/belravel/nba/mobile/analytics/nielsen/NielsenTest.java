/*
 * Drives the Nielsen analytics manager inside Robolectric and checks what it hands the SDK. The
 * SDK's callbacks are observed only through log lines under the NIELSEN tag, so sdkEvents polls
 * those logs until enough events have arrived. The first test checks the static settings and the
 * config the SDK was built with, then sends one report after another and expects each to add
 * exactly one event, in order. The second test drives the opt-out page's WebViewClient, which
 * flips the shared static NIELSEN_ENABLED flag and leaves it enabled again at the end.
 */
package com.belravel.nba.mobile.analytics.nielsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.nielsen.app.sdk.AppSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NielsenTest {

    /** What the SDK told the manager's listener, in order, once {@code count} events arrived. */
    private static List<String> sdkEvents(int count) throws InterruptedException {
        List<String> events = new ArrayList<>();
        // Polls at most 100 times with a 20 ms sleep, so about two seconds in all. Each pass
        // re-reads the whole log from scratch, which is why the list is cleared first. If fewer
        // than count events show up, it returns the shorter list and the caller's size or index
        // check fails.
        for (int wait = 0; wait < 100 && events.size() < count; wait++) {
            Thread.sleep(20);
            events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NIELSEN")) {
                // 23 is the length of the prefix, so only the event text after it is kept.
                if (item.msg.startsWith("Got Nielsen SDK event: ")) events.add(item.msg.substring(23));
            }
        }
        return events;
    }

    @Test
    public void initEnablesTheSdkForTheSettingsScreenAndReportsReachIt() throws Exception {
        assertTrue(NielsenAnalyticsManager.NIELSEN_ENABLED);
        assertEquals("Nielsen Measurement", ApplicationSettingsActivity.SECONDARY_PRIVACY_TITLE);
        assertEquals(NielsenAnalyticsManager.getOptOutUrl(), ApplicationSettingsActivity.SECONDARY_PRIVACY_URL);
        assertTrue(NielsenAnalyticsManager.getOptOutUrl().endsWith("?appid=PXXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX"));

        // Both fields are private, so they are opened by reflection. nielsenSDK is read with
        // get(null), which only works because the field is static.
        Field sdk = NielsenAnalyticsManager.class.getDeclaredField("nielsenSDK");
        Field config = AppSdk.class.getDeclaredField("config");
        sdk.setAccessible(true);
        config.setAccessible(true);
        assertEquals("Cardinals", ((JSONObject) config.get(sdk.get(null))).getString("appname"));

        NielsenAnalyticsManager.reportPlayerStatsPagePlayerView("Kyler Murray");
        // Each report adds one event, so the nth report's event is expected at index n - 1 of the
        // re-read list.
        List<String> events = sdkEvents(1);
        assertEquals(1, events.size());
        // The assetid is the fixed "Stats:Player:" value, and the player's name is expected in the
        // section field instead.
        assertTrue(events.get(0), events.get(0).matches("loadMetadata \\{.*\"assetid\":\"Stats:Player:\".*\\}"));
        assertTrue(events.get(0).contains("\"section\":\"Kyler Murray\""));
        NielsenAnalyticsManager.reportVideoMetaData("Highlights", 95);
        assertTrue(sdkEvents(2).get(1).contains("\"length\":\"95\""));
        NielsenAnalyticsManager.reportVideoPlay("https://video.example.com/1.m3u8");
        assertTrue(sdkEvents(3).get(2).startsWith("play "));
        NielsenAnalyticsManager.reportPlayheadUpdate(12);
        assertEquals("setPlayheadPosition 12", sdkEvents(4).get(3));
        NielsenAnalyticsManager.reportVideoStop();
        assertEquals("stop", sdkEvents(5).get(4));
        NielsenAnalyticsManager.reportVideoEnd();
        assertEquals("end", sdkEvents(6).get(5));
    }

    @Test
    public void optOutPageHandsNielsenLinksToTheSdkAndLoadsOthers() {
        NielsenOptOutActivity page = Robolectric.buildActivity(NielsenOptOutActivity.class).setup().get();
        // The activity's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(NielsenAnalyticsManager.getOptOutUrl(), shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "nielsenappsdk://1"));
        assertFalse(NielsenAnalyticsManager.NIELSEN_ENABLED);
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.com/privacy"));
        assertFalse(NielsenAnalyticsManager.NIELSEN_ENABLED);
        assertTrue(client.shouldOverrideUrlLoading(web, "nielsenappsdk://0"));
        assertTrue(NielsenAnalyticsManager.NIELSEN_ENABLED);
    }
}
