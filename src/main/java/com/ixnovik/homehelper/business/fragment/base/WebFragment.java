/*
 * Shows the web page named by the KEY_URL argument in a WebView with JavaScript on. The toolbar
 * title starts empty and takes each title the page reports. getData loads the page only when a URL
 * was given. The WebView is destroyed when the view goes away.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;

/**
 * Shows the page at the "KEY_URL" argument; the toolbar takes the page's title.
 */
public class WebFragment extends BaseBarFragment {

    private WebView webView;
    private String url;

    @Override
    protected void resolveBundle(Bundle bundle) {
        // When KEY_URL is absent, url stays null and getData loads nothing.
        url = bundle.getString("KEY_URL");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initTitle("");
        webView = FC(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                initTitle(title, false);
            }
        });
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void getData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // webView is null when initView never ran; it is destroyed before super.onDestroyView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
