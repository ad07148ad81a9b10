/*
 * Shows the page given by the "url" extra in a WebView built in code. It uses no layout file and
 * changes no WebView settings.
 */
package com.example.tjhd.panorama;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.base.BaseActivity;

/**
 * 网页：显示 url
 */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
