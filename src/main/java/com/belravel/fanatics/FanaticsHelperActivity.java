package com.belravel.fanatics;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/** The team shop in a WebView: the deep link it was opened with, else the shop's home page. */
public class FanaticsHelperActivity extends YinzMenuActivity {
    static final String HOME_PAGE = "https://shop.example.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String deepLink = getIntent().getStringExtra("Fanatics Deep Link Url Extra");
        webView.loadUrl(deepLink != null ? deepLink : HOME_PAGE);
    }
}
