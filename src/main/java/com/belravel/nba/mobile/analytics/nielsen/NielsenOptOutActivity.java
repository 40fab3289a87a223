/*
 * Shows the Nielsen opt-out page in a WebView and passes the user's choice back to
 * NielsenAnalyticsManager. The page address comes from getOptOutUrl, so
 * NielsenAnalyticsManager.init must already have produced an SDK. When the page navigates to a URL
 * starting with "nielsen", the client hands that URL to sendOptOutString, which updates
 * NIELSEN_ENABLED.
 */
package com.belravel.nba.mobile.analytics.nielsen;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobileapp.R;

public class NielsenOptOutActivity extends YinzMenuActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nielsen_opt_out_layout);

        webView = findViewById(R.id.nielsen_webview);
        String urlToLoad = NielsenAnalyticsManager.getOptOutUrl();

        // With an empty or null URL, none of the settings below are applied and the WebView stays
        // blank.
        if (!TextUtils.isEmpty(urlToLoad)) {

            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            webView.setWebViewClient(new NielsenWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            webView.loadUrl(urlToLoad);
        }
    }

    private class NielsenWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("NIELSEN", "shouldOverrideUrlLoading: " + url);
            // indexOf returning 0 means the URL starts with "nielsen". Returning true stops the
            // WebView from loading it; other URLs return false and load normally.
            if (url.indexOf("nielsen") == 0) {
                NielsenAnalyticsManager.sendOptOutString(url);
                return true;
            } else if (url == null) {
                return true;
            }
            return false;
        }
    }

}
