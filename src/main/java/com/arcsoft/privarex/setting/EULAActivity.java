/*
 * Shows the EULA by handing the parent EulaActivity a bundled asset URL and a title string.
 * Orientation is fixed before the parent's onCreate runs: portrait on phones, sensor landscape
 * otherwise. The URL picks the "_cn" asset only in the IPC and IPC_GZGD modes.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

public class EULAActivity extends EulaActivity {
    private static final String[] japaneseLocales = { "ja-jp" };

    private final String[] localeSuffixes = { "_jp" };
    private final String urlFormat = "file:///android_asset/eula%s.html";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean useLandscape = !DeviceUtils.isPhone(getApplicationContext());
        if (useLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        String urlSuffix = "";

        if (AppConfig.appMode != AppMode.IPC && AppConfig.appMode != AppMode.IPC_GZGD) {
            urlSuffix = "";
        } else {
            urlSuffix = "_cn";
        }

        return String.format(urlFormat, urlSuffix);
    }

    @Override
    public String getLogoText() {
        return IPCamApplication.getAppContext().getString(R.string.eula);
    }
}
