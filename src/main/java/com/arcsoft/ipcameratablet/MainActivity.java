/*
 * Hosts the main screen and passes its work to a MainTabletPage built over the main container. It
 * locks orientation to portrait on phones and to sensor landscape otherwise, before
 * super.onCreate. It forwards lifecycle events, key presses, new intents and activity results to
 * the page.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends ForegroundAwareActivity{
	private MainTabletPage mainPresenter;
	private final String TAG = "MainActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.error(TAG, "TimeTest MainActivity onCreate end: "+System.currentTimeMillis()); 
		Logger.error(TAG, "TimeTest MainActivity onCreate start: "+System.currentTimeMillis()); 
		// The orientation is requested before super.onCreate and before the layout is set.
		this.setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbmain);
		// The start result defaults to 0 when the launch intent has no such extra.
		int startResult = getIntent().getIntExtra("com.talmera.aws.startresult", 0);
		mainPresenter = new MainTabletPage(this, findViewById(R.id.main_container), startResult);
		mainPresenter.show();
		Logger.error(TAG, "TimeTest MainActivity onCreate end: "+System.currentTimeMillis()); 
	}
	
	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent msg){
		// The event counts as handled only if the presenter exists and takes the key;
		// super.onKeyDown is not called, so Activity's own key-down handling never runs.
		return mainPresenter != null && mainPresenter.dispatchKeyEvent(keyCode, msg);
	}
	
	@Override
	public void onStart(){
	Logger.error(TAG, "TimeTest MainActivity onStart end: "+System.currentTimeMillis()); 
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The presenter is told only after the activity has resumed; on pause, stop and destroy it is
		// told after the super calls. MainTabletPage starts its work in onPause and stops it in
		// onResume, so it is paused here and resumed in onPause, as MyCamerasFragment does.
		this.mainPresenter.pause();
	Logger.error(TAG, "TimeTest MainActivity onResume end: "+System.currentTimeMillis()); 
	}
	
	@Override
	public void onPause(){
	Logger.error(TAG, "TimeTest MainActivity onPause end: "+System.currentTimeMillis()); 
		super.onPause();
		this.mainPresenter.resume();
	}
	
	@Override
	public void onStop(){
	Logger.error(TAG, "TimeTest MainActivity onStop end: "+System.currentTimeMillis()); 
		super.onStop();
		this.mainPresenter.deactivate();
	}
	
	@Override
	public void onDestroy(){
	Logger.error(TAG, "TimeTest MainActivity onDestroy end: "+System.currentTimeMillis()+" is finished by user : "+isFinishing()); 
		super.onDestroy();
		this.mainPresenter.destroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
	Logger.error(TAG, "TimeTest MainActivity onNewIntent end: "+System.currentTimeMillis()); 
		super.onNewIntent(intent);
		// A relaunch that reuses this instance passes its new intent to the presenter here.
		this.mainPresenter.handleIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter sees the result before the base Activity does.
		this.mainPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
