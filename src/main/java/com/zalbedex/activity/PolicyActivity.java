/*
 * Adds a WebView that fills the layout's container and loads the URL passed in the EXTRA_URL
 * extra. Any failure during this setup is logged, and the screen stays without a page.
 */
package com.zalbedex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalbedex.R;

import config.AppConstants;

/** Screen that loads the page at the EXTRA_URL extra in a WebView. */
public class PolicyActivity extends ScreenActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FrameLayout container = findViewById(R.id.container);
            webView = new WebView(this);
            container.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A plain WebViewClient makes links open inside this WebView instead of being handed
            // to another app.
            webView.setWebViewClient(new WebViewClient());
            String url = getIntent().getStringExtra(AppConstants.EXTRA_URL);
            if (url != null) webView.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "PolicyActivity", e);
        }
    }
}
