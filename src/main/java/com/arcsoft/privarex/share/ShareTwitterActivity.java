/*
 * Provides a screen for posting a description and a link to Twitter. With both stored access
 * tokens, the post button shares at once. Without them, RequestTokenTask opens the browser for
 * authorization, and the return from the browser arrives as an Intent with a data Uri.
 * processIntent turns that Intent into an AccessTokenTask, which then posts through ShareToTask.
 * The URL field survives this round trip in the static videoUrl, and ShareToTask reports back
 * through showResult.
 */
package com.arcsoft.privarex.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.share.twitter.TwitterShareHelper;

public  class ShareTwitterActivity extends BaseShareActivity {
	private static final String URL_KEY = "video_url_key";
	/**
	 * Shared with RequestTokenTask, which fills it before authorization; initViews reads it only
	 * when the activity was opened by the callback.
	 */
	static String videoUrl = "";
	private boolean fromWeb = false;
	private Uri callBackUri = null;

	TextView mUrl;
	TextView mDes;
	TextView mPostBtn;
	TextView mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_twitter);
		// Restored before processIntent, so that initViews can show the saved URL when the screen
		// starts from the callback.
		if(savedInstanceState != null)
			videoUrl = savedInstanceState.getString(URL_KEY);
		processIntent(this.getIntent());
	}

	private void processIntent(Intent intent){
		if(intent != null){
			// A data Uri marks a return from authorization in the browser; a plain start carries
			// none.
			callBackUri = intent.getData();
			fromWeb =(callBackUri != null);
		}else{
			finish();
		}
		this.initViews();
		if(fromWeb){
			new ShareTwitterActivity$AccessTokenTask(this).execute(callBackUri);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgressCircle();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent in step with the callback. processIntent then
		// rebinds the views and starts AccessTokenTask.
		this.setIntent(intent);
		processIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the field's current text, which onCreate reads back into videoUrl.
		outState.putString(URL_KEY, this.mUrl.getText().toString());
		super.onSaveInstanceState(outState);
	}

	final void showResult(boolean success) {
		if (success) {
			DeviceUtils.showToast(ShareTwitterActivity.this, R.string.share_success);
			// Only success closes the screen; on failure the text stays so the user can try again.
			finish();
		} else {
			DeviceUtils.showToast(ShareTwitterActivity.this, R.string.share_failed);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and every key, Back included, returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}

		return false;
	}

	private void initViews(){
		mPostBtn = (TextView)findViewById(R.id.share_twitter_publish);
		mPostBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A URL that is empty or only spaces, such as "  ", counts as no link, so
				// createLink is called instead. onFetchedUrl fills the field and shares once a URL
				// arrives.
				if(mUrl.getText().toString().trim().length() == 0){
					createLink();
				}else
				{
					shareToTwitter();
				}
			}
		});

		mCancelBtn = (TextView)findViewById(R.id.share_twitter_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(ShareTwitterActivity.this, mCancelBtn);
				finish();
			}
		});

		mUrl = (TextView)findViewById(R.id.share_twitter_url);
		mDes = (TextView)findViewById(R.id.share_twitter_des);
		if(fromWeb){
			mUrl.setText(videoUrl);
		}else{
			mUrl.setText("");
		}
	}

	final void shareToTwitter(){
		PreferenceStore store = PreferenceStore.open(getApplicationContext(), "twitter_setting");
		Log.d("ShareTwitterActivity", "onClick");
		// Both the token and the secret must be stored; if either is missing, the user is sent to
		// authorize again.
		if(store.contains("twitter_oauth_token") && store.contains("twitter_oauth_token_secret")){
			TwitterShareHelper.getInstance().setAccessToken(store.getString("twitter_oauth_token", ""), store.getString("twitter_oauth_token_secret", ""));
			new ShareTwitterActivity$ShareToTask(this).execute();
		}
		else{
			new ShareTwitterActivity$RequestTokenTask(this).execute();
		}
	}

	@Override
	protected void onFetchedUrl(String url) {
		// The field is filled first because ShareToTask reads the URL from mUrl.
		mUrl.setText(url);
		shareToTwitter();
	}
}
