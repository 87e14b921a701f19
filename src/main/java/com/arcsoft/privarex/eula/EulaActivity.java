/*
 * Shows a web page inside this screen for subclasses that supply its URL and a label text.
 * onCreate loads the page into the WebView with JavaScript on, and EulaWebViewClient shows the
 * progress circle while each page loads. The back key first walks the WebView's history, and
 * tapping the label closes the screen.
 */
package com.arcsoft.privarex.eula;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BaseActivity;

/**
 *	abstract activity that includes a WebView
 *
 */
public abstract class EulaActivity extends BaseActivity {
	
	private WebView webView;
	
	/**
	 * get web site's url
	 */
	public abstract String getUrl();
	
	/**
	 * get logo text
	 */
	public abstract String getLogoText();
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);
		
		/* logo text */
		TextView logo = (TextView) findViewById(R.id.eula_tv_back_logo);
		logo.setText(getLogoText());
		logo.setOnClickListener(backClickListener);

		webView = (WebView) findViewById(R.id.eula_wv_view);
		webView.setWebViewClient(new EulaWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getUrl();
		// A null or blank URL leaves the WebView empty instead of loading it.
		if (url != null && url.trim().length() > 0) {
			webView.loadUrl(url);
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only once there is no earlier page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The progress circle is hidden here as well as by loading, since otherwise only the
		// client's onPageFinished hides it.
		webView.stopLoading();
		hideProgressCircle();
	}
	
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.eula_tv_back_logo) {
				finish();
			}
		}
	};
	
	
}
