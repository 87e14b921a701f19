/*
 * Hosts the device setup screen: it inflates the setup layout and hands its root view to a
 * SetUpActivity panel that runs the flow. Back presses, activity results, permission results and
 * lifecycle calls are passed on to that panel. Flurry tracking runs from onCreate to onDestroy,
 * and Umeng tracking runs from onResume to onPause when the app mode selects it.
 */
package com.arcsoft.privarex.discovery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ui.panel.ViewPanel;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DeviceSetupActivity extends ForegroundAwareActivity {

    /**
     * Built in onCreate and used by every later callback, so it is null until onCreate has run.
     */
    private ViewPanel presenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryHelper.onStart(this);

        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.setup_simplicam);
        // The panel binds to setup_root in the layout set just above, so setContentView must come
        // first.
        presenter = (AppConfig.appMode == AppMode.PrivarexSMB) ? new SetUpActivity(this, findViewById(R.id.setup_root)) : new SetUpActivity(this, findViewById(R.id.setup_root));
        presenter.show();
    }

    @Override
    public void onBackPressed() {
        // The panel gets the first chance to consume the back press; the default behaviour runs
        // only when it reports the press as unhandled.
        if (!presenter.isBackHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.pause();
        // Umeng is used only when the app mode's statistics type is "Umeng"; the matching onEnd is
        // in onPause.
        if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
            UmengHelper.onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.resume();
        if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
            UmengHelper.onEnd(this);
        }
    }

    /**
     * Result handling lives on SetUpActivity rather than ViewPanel, hence the cast; the panel sees
     * the result before the superclass does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((SetUpActivity) presenter).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the panel, then closes the Flurry session opened in onCreate.
        presenter.destroy();
        FlurryHelper.onEnd(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((SetUpActivity) presenter).onPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
