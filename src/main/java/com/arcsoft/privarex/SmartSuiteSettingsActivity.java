/*
 * Shows a web page, whose URL comes from the launching intent, in a WebView with a back control
 * and an optional settings control. onCreate closes the screen at once when that URL is missing or
 * empty. Otherwise initViews wires the views and starts loading. The page reloads on every resume,
 * and the back key walks the WebView history before leaving.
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

public class SmartSuiteSettingsActivity
  extends ForegroundAwareActivity
{
  private WebView webView;
  private String url;
  private TextView backView;
  private TextView settingsView;
  View loadingView;
  String srcId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.url = getIntent().getStringExtra("com.talmera.aws..url");
    if (TextUtils.isEmpty(this.url)) {
      finish();
    } else {
      // The source id decides in initViews whether the settings control is shown; a null or empty
      // id hides it.
      this.srcId = getIntent().getStringExtra("com.talmera.aws.src");
      setContentView(R.layout.activity_smartsuite_settings);
      initViews();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on every return to the foreground, including first start just after loading began, so
    // the page is fetched again each time.
    this.webView.reload();
  }
  
  @SuppressLint({"SetJavaScriptEnabled"})
  private void initViews()
  {
    this.backView = ((TextView)findViewById(R.id.suite_settings_back_logo));
    this.backView.setOnClickListener(new SmartSuiteSettingsActivity$BackClickListener(this));
    this.settingsView = ((TextView)findViewById(R.id.suite_settings));
    if (!TextUtils.isEmpty(this.srcId))
    {
      this.settingsView.setVisibility(View.VISIBLE);
      this.settingsView.setOnClickListener(new SmartSuiteSettingsActivity$CameraSettingsClickListener(this));
    }
    else
    {
      this.settingsView.setVisibility(View.GONE);
    }
    this.webView = ((WebView)findViewById(R.id.suite_settings_wv_view));
    this.webView.setWebViewClient(new SettingsWebViewClient(this));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.loadUrl(this.url);
    // Package-visible and looked up only after loading starts.
    this.loadingView = findViewById(R.id.suite_settings_ll_loading);
  }
  
  @Override
  public void onBackPressed()
  {
    // Only with no page history left does the activity close as usual.
    if (this.webView.canGoBack()) {
      this.webView.goBack();
    } else {
      super.onBackPressed();
    }
  }
}
