/*
 * Hosts the office site in a WebView. The view is found and given a plain client, then init turns
 * on JavaScript, seeds the saved session cookie for the site root and loads the root followed by
 * the route from the intent.
 */
package com.oa.yunxi.oaandroid.activity;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oa.yunxi.oaandroid.R;
import com.oa.yunxi.oaandroid.utils.SPUtils;

/**
 * Shows the office site at the route of the "url" extra, "#/home" when it is absent. Back closes
 * the screen.
 */
public class WebActivity extends BaseActivity {
    public static final String BASE_URL = "https://app.example/";
    public WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void findById() {
        webView = $(R.id.webView);
    }

    @Override
    protected void regListener() {
        // 页面在本WebView内打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The extra is appended as it is to the site root, so "#/x" yields the root followed by
        // "#/x".
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "#/home";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(BASE_URL, (String) SPUtils.get(this, "cookie", ""));
        webView.loadUrl(BASE_URL + url);
    }
}
