/*
 * createIntent is the way in: it packs the URL and title as extras, and onCreate reads them back
 * under the same keys to set the title and load the page inside this screen.
 */
package com.quanorel.seaweed.common.core.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.common.core.base.SWBaseActivity;

/**
 * The web page screen: shows one URL (the About page, the loan contracts) under the given title.
 */
public class CommonWebViewActivitySW extends SWBaseActivity {
    /**
     * These keys are shared by createIntent and onCreate, so change them on both sides together.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public CommonWebViewActivitySW() {
        super("web_view");
    }

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivitySW.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // findViewById finds the WebView only because setContentView above has already inflated
        // activity_web_view.
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
