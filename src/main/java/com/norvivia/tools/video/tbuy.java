/*
 * Shows one page in a WebView. It loads the "url" extra only when "isLoadUrl" is true and the url
 * is non-empty, and otherwise finishes at once. Back steps through the page history before
 * closing, and the WebView is destroyed with the activity.
 */
package com.norvivia.tools.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvivia.tools.core.util.text.StringUtils;

/**
 * 视频广告的页面：显示Intent中"url"给出的页面(如解压后的本地index.html)，"isLoadUrl"为true时加载
 */
public class tbuy extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (!intent.getBooleanExtra("isLoadUrl", false) || StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 本地页面从文件加载，并引用同目录下的source/data.js
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
