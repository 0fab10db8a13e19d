/*
 * Displays a URL in a WebView below a title bar. Callers build the launch intent with
 * getStartIntent, so the "title" and "url" extras read in onCreate use the same keys written
 * there.
 */
package com.elnorio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnorio.utils.LMTBaseActivity;

/**
 * Shows a web page under a title.
 */
public class StaticPagesActivity extends LMTBaseActivity {

    public static Intent getStartIntent(Context context, String title, String url) {
        return new Intent(context, StaticPagesActivity.class).putExtra("title", title).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_pages_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
