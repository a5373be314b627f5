/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled.
 */
package com.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvevia.sdk.R;

/**
 * 网页界面：显示 intent 中的 url
 */
public class WebShowActivity extends Activity {
    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        WebView webView = findViewById(R.id.forum_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
