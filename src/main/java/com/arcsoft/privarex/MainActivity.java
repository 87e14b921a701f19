/*
 * Hosts the main phone screen: onCreate inflates the main layout and builds a MainPhonePage on the
 * main container, passing it the screen id from the launching intent. Each later lifecycle
 * callback, key press, new intent and activity result is handed to that page object. On destroy it
 * tears down the page and releases ActivityHandler.
 */
package com.arcsoft.privarex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.ActivityHandler;
import com.arcsoft.privarex.utils.BaseFragmentActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseFragmentActivity {
    private final String TAG = "MainActivity";

    private MainPhonePage controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error(TAG, "TimeTest MainActivity onCreate start: " + System.currentTimeMillis());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The extra is missing on a normal launch, so lastScreenId falls back to 0.
        int lastScreenId =  getIntent().getIntExtra("com.talmera.aws.startresult",0);
        // The page is only created here, so it must run before onStart, which dereferences
        // controller without a null check.
        controller = new MainPhonePage(this, findViewById(R.id.main_container), lastScreenId);
        controller.show();

        Logger.error(TAG, "TimeTest MainActivity onCreate end: " + System.currentTimeMillis());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go only to the page; with no page yet the key is reported as not consumed and
        // super.onKeyDown is not called.
        return  (controller != null)? controller.dispatchKeyEvent(keyCode, event) : false;
    }

    @Override
    public void onStart() {
        Logger.error(TAG,  "TimeTest MainActivity onStart end: " + System.currentTimeMillis());

        super.onStart();
        controller.activate();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "TimeTest MainActivity onResume end: " + System.currentTimeMillis());
        // MainPhonePage starts its work in onPause and stops it in onResume, as MyCamerasFragment
        // and MainTabletPage's hosts call it.
        controller.pause();
    }

    @Override
    public void onPause() {
        Logger.error(TAG, "TimeTest MainActivity onPause end: " + System.currentTimeMillis());

        super.onPause();
        controller.resume();
    }

    @Override
    public void onStop() {
        Logger.error(TAG, "TimeTest MainActivity onStop end: " + System.currentTimeMillis());

        super.onStop();
        controller.deactivate();
    }

    @Override
    public void onDestroy() {
        Logger.error(TAG, "TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + this.isFinishing());
        // The page and ActivityHandler are released before super.onDestroy runs.
        controller.destroy();
        ActivityHandler.release();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.error(TAG, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());

        super.onNewIntent(intent);
        controller.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page sees the result before the base class does.
        controller.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
