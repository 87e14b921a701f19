/*
 * Checks the app's three web-page activities with Robolectric's WebView shadow, which records the
 * last address loaded instead of fetching it. WebViewActivity gets its address and title from
 * intent extras, shows the title in its header and closes from its close label. It finishes at
 * once when no address is given. EULAActivity loads a page bundled in the app's assets.
 * SmartSuiteSettingsActivity loads its address and carries the camera's src id on to
 * CameraSettingActivity.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.EULAActivity;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's web pages: a page opened by link with its title, the licence page (a page of the
 * app's EulaActivity), and the smart-suite settings page with its way to the camera's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webPagesLoadTheirAddressesAndCloseWithoutOne() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String url = "http://notice.test/news.html";
        // setup() runs create, start and resume; visible() attaches the window so the views can be
        // clicked.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("com.talmera.aws..url", url)
                        .putExtra("com.talmera.aws..title", "News")).setup().visible().get();
        WebView web = (WebView) page.findViewById(R.id.eula_wv_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The title extra becomes the header text.
        assertEquals("News", ((TextView) page.findViewById(R.id.eula_tv_back_logo)).getText().toString());
        page.findViewById(R.id.eula_tv_close).performClick();
        assertTrue(page.isFinishing());
        // Without an address there is nothing to show.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).create().get().isFinishing());

        // No intent extras are needed, because this page always loads the same asset.
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertEquals("file:///android_asset/eula.html", shadowOf((WebView) eula.findViewById(R.id.eula_wv_view)).getLastLoadedUrl());
        // On this page the header label itself closes the screen.
        eula.findViewById(R.id.eula_tv_back_logo).performClick();
        assertTrue(eula.isFinishing());

        String suite = "http://suite.test/settings";
        SmartSuiteSettingsActivity settings = Robolectric.buildActivity(SmartSuiteSettingsActivity.class,
                new Intent(app, SmartSuiteSettingsActivity.class).putExtra("com.talmera.aws..url", suite)
                        .putExtra("com.talmera.aws.src", "xxxxS_000000000001")).setup().get();
        assertEquals(suite, shadowOf((WebView) settings.findViewById(R.id.suite_settings_wv_view)).getLastLoadedUrl());
        // The link to the camera settings is shown when a src id is given.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.suite_settings).getVisibility());
        settings.findViewById(R.id.suite_settings).performClick();
        // The started intent is recorded, not launched, and must hand the same src id on.
        Intent cameraSettings = shadowOf(settings).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), cameraSettings.getComponent().getClassName());
        assertEquals("xxxxS_000000000001", cameraSettings.getStringExtra("com.talmera.aws.src"));
    }
}
