/*
 * Loads one address into a WebView and shows or hides the progress bar from WebViewClient
 * callbacks. ButterKnife binds the three views in onCreate, so bind must run after setContentView
 * and before any of them is used. The bar is shown before loadUrl, shown again on each
 * onPageStarted and hidden on each onPageFinished, so following a link brings it back.
 */
package com.meltabex.android.local.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;

/**
 * Shows one news post, whose address comes in the "url" extra, in a web view. The progress bar
 * stays visible while a page loads.
 */
public class NewDetailActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.web_view_info) WebView webViewInfo;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.dicas);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        // Links inside the post open here too, not in a browser.
        webViewInfo.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps clicked links inside this view, and the same client
        // reports page starts and finishes for every page loaded here.
        webViewInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Shown before loading, so the bar is already visible before the first onPageStarted
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
        // If the url extra is missing, getStringExtra returns null, and that null is passed to
        // loadUrl as it is.
        webViewInfo.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is also reported as handled, because true is returned for every item.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }
}
