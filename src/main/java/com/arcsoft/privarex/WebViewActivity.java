/*
 * Shows the web page whose URL comes in the intent extras, in a WebView with JavaScript turned on.
 * The title comes from an extra or falls back to a loading string, and an empty URL closes the
 * activity at once. Back steps through the WebView's history before leaving. Tapping the title
 * acts as back, and the close view ends the activity straight away.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;

public class WebViewActivity extends ForegroundAwareActivity {

    private WebView webView;
    TextView titleView;
    private TextView closeView;
    private String pageTitle;
    private String url;
    View loadingView;
    boolean changeTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageTitle = getIntent().getStringExtra("com.talmera.aws..title");
        url = getIntent().getStringExtra("com.talmera.aws..url");
        changeTitle = getIntent().getBooleanExtra("com.talmera.aws..changetitle", true);
        // Finishing before setContentView means no views or WebView are created for a missing URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.webview_activity);

        setupViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        titleView = (TextView) findViewById(R.id.eula_tv_back_logo);
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        } else {
            titleView.setText(R.string.loading);
        }
        // Tapping the title runs the same history-aware back logic as the system back key.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.eula_wv_view);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // The page and chrome clients are set before loading, so this load's callbacks reach them.
        webView.loadUrl(url);

        loadingView = findViewById(R.id.eula_ll_loading);

        closeView = (TextView) findViewById(R.id.eula_tv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through pages inside the WebView first and leaves the activity only when there
        // is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
