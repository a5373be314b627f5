/*
 * Opens a portrait web page for account cancellation, passing the player's identity from the
 * launching intent as query parameters. onCreate reads the extras, then configures the WebView and
 * loads the built URL. The page can call back into the app through the JavaScript object named
 * logoutWebview. The base address is a static field that InitEvent may replace with a
 * server-supplied link before this screen opens.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;

public class CancellationActivity extends Activity {

    /**
     * Default page address. InitEvent.report overwrites it with the cancel_link from the init
     * response, so the value used depends on whether that request succeeded first.
     */
    public static String url = "https://static.sdk.example/cancellation/index.html";
    private WebView webView;
    private ImageView iv_close;
    private String uid, role_name, level, server_id, server_name, extend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = findViewById(R.id.forum_view);
        // initData must run before initWebView, because the URL is built from the fields it fills.
        initData();
        initWebView();
        initEvent();
    }

    private void initData(){
        // Registers this screen in the shared list that CancellationManager also adds the
        // launching activity to.
        CancellationManager.list.add(this);
        uid = getIntent().getStringExtra("uid");
        role_name = getIntent().getStringExtra("role_name");
        level = getIntent().getStringExtra("level");
        server_id = getIntent().getStringExtra("server_id");
        server_name = getIntent().getStringExtra("server_name");
        extend = getIntent().getStringExtra("extend");
    }

    private void initWebView(){
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //与js交互
        webView.addJavascriptInterface(new AndroidInterfaceWeb(this), "logoutWebview");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        //手机自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Each intent value is percent-encoded, so a uid of "12 3" becomes uid=12%203. game_id and
        // channel come from Configurationer and are appended as they are.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?uid=").append(Uri.encode(uid)).append("&role_name=").append(Uri.encode(role_name))
                .append("&level=").append(Uri.encode(level))
                .append("&server_id=").append(Uri.encode(server_id))
                .append("&server_name=").append(Uri.encode(server_name))
                .append("&game_id=").append(Configurationer.getInstance().getGame_appid())
                .append("&channel=").append(Configurationer.getInstance().getSdkchannel())
                .append("&extend=").append(Uri.encode(extend));
        Log.e("sdkiiiii", "cancellation = " + sb.toString());
        webView.loadUrl(sb.toString());
    }

    private void initEvent() {
    }
}
