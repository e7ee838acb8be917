/*
 * Shows a given URL in a WebView inside the app, with the given title on a toolbar whose up arrow
 * closes the screen. Callers go through startBrowserWebActivity, which packs the title and URL as
 * extras that onCreate reads back.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.ads.AdManager;

/**
 * Shows a web page inside the app, titled in the toolbar.
 */
public class BrowserActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * The extra keys are private, so this method is the one place that builds a valid intent for
     * this screen.
     */
    public static void startBrowserWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_browser);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar, so the action bar takes it over together
        // with the toolbar.
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = findViewById(R.id.browser_webview);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, but the call still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
