/*
 * Shows one URL in a WebView with a title and an up arrow. The URL, the title and an optional
 * override URL travel in the launch intent; initMainHandler reads them, configures the view and
 * defers the load. The shared webViewClient shows the progress overlay while each page loads and
 * shows an error dialog when a new error code arrives. When navigation hits the override URL, the
 * screen sets RESULT_OK and leaves through onBackPressed, so a caller that started it for result
 * learns the flow reached that page.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import app.helpers.DeviceInfo;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WebActivity extends ToolbarActivity {

    /**
     * Passes no override URL, so shouldOverrideUrlLoading never ends this screen early.
     */
    public static Intent newIntent(Context context, String url, String title) {
        return newIntentWithOverride(context, url, title, null);
    }

    /**
     * Holds the code of the last error shown, shared by both onReceivedError variants and never
     * reset. Consecutive errors with the same code produce one dialog, while alternating codes
     * each show again.
     */
    private int lastErrorCode = -1;
    private String overrideUrl;

    public static Intent newIntentWithOverride(Context context, String url, String title, String overrideUrl) {
        final Intent i = new Intent(context, WebActivity.class);
        i.putExtra("extra_url", url);
        i.putExtra("extra_title", title);
        i.putExtra("extra_override_url", overrideUrl);
        return i;
    }

    @Bind(R.id.web_view)
    public WebView webView;
    @Bind(R.id.progress_container)
    public View progressContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // The bound fields are null before this call, so it must precede the WebView setup below.
        ButterKnife.bind(this);

        overrideUrl = getIntent().getStringExtra("extra_override_url");

        setTitle(getIntent().getStringExtra("extra_title"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // webViewClient is a field initializer, so it already exists here even though it is
        // declared further down.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        // The URL is not loaded right away. The load runs as a callback handed to
        // DeviceInfo.onLayoutReady with the root view.
        DeviceInfo.onLayoutReady(getWindow().getDecorView().getRootView(), () -> webView.loadUrl(getIntent().getStringExtra("extra_url")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key, the up arrow and the override-URL exit all pass through here, so all three
        // get the same back transition.
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // TextUtils.isEmpty also covers the null override from newIntent. Only an exact string
            // match ends the screen, and returning true stops the WebView from loading that URL.
            if (!TextUtils.isEmpty(overrideUrl) && overrideUrl.equals(url)) {
                setResult(RESULT_OK);
                onBackPressed();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden in onPageFinished, so it tracks the page that is
            // currently loading.
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressContainer.setVisibility(View.GONE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == lastErrorCode) return;
            lastErrorCode = errorCode;

            showMessageDialog(getString(R.string.web_error_title), getString(R.string.web_error_message));

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            if (rerr.getErrorCode() == lastErrorCode) return;
            lastErrorCode = rerr.getErrorCode();

            showMessageDialog(getString(R.string.web_error_title), getString(R.string.web_error_message));

            super.onReceivedError(view, req, rerr);
        }
    };
}
