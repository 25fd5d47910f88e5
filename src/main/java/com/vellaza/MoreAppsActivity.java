/*
 * Shows a web page listing more apps in a WebView with JavaScript enabled, and hides the progress
 * bar when a page finishes. Play Store web links with a query are rewritten to the market: scheme
 * to open the store app. Other links open inside the WebView. The toolbar's up arrow acts as back.
 */
package com.vellaza;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MoreAppsActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBarMoreApps;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        setupToolbar("More Apps");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webViewMoreApps);
        progressBarMoreApps = findViewById(R.id.progressBarMoreApps);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressBarMoreApps.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Failed to load please try again", Toast.LENGTH_SHORT).show();
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From API 24 the default for this overload calls the String overload with the
                // request URL, so the redirect logic below handles both.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("play.google.com") && url.contains("?")) {
                    try {
                        String parameter = url.substring(url.lastIndexOf("?"));
                        Log.d("myParameter", parameter);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details" + parameter)));
                        return true;
                    } catch (ActivityNotFoundException anfe) {
                        view.loadUrl(url);
                        return false;
                    }
                } else {
                    // Every other link is loaded in this WebView instead of an external browser.
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        webView.loadUrl("http://moreapps.example/more_apps/");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as back, and the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
