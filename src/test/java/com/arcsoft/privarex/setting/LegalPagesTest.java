/*
 * Opens the EULA, feedback policy and legal notices screens one after another and reads the last
 * URL each WebView loaded through its Robolectric shadow. The EULA and legal notices screens are
 * also closed through their title bar back control. All three screens hold their WebView under the
 * same eula_wv_view id.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages of the About menu show the app's bundled licence, EULA and feedback policy, and
 * their title bar closes them.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    private static <T extends Activity> T open(Class<T> page) {
        // These screens need no extras, so a bare intent to the class is enough; SettingsSeed
        // records each one so it is closed after the test.
        return SettingsSeed.start(page, new Intent(RuntimeEnvironment.getApplication(), page));
    }

    @Test
    public void eachPageLoadsItsBundledDocument() {
        EULAActivity eula = open(EULAActivity.class);
        assertEquals("file:///android_asset/eula.html",
                shadowOf((WebView) eula.findViewById(R.id.eula_wv_view)).getLastLoadedUrl());
        eula.findViewById(R.id.eula_tv_back_logo).performClick();
        // finish() marks the activity at once, so isFinishing is true without running the rest of
        // its lifecycle.
        assertTrue(eula.isFinishing());

        FeedbackPolicyActivity feedback = open(FeedbackPolicyActivity.class);
        // Only the start of the URL is asserted; the rest of the file name is left open.
        assertTrue(shadowOf((WebView) feedback.findViewById(R.id.eula_wv_view)).getLastLoadedUrl()
                .startsWith("file:///android_asset/feedback_policy"));

        LegalNoticesActivity legal = open(LegalNoticesActivity.class);
        assertEquals("file:///android_asset/license.html",
                shadowOf((WebView) legal.findViewById(R.id.eula_wv_view)).getLastLoadedUrl());
        legal.findViewById(R.id.legal_notices_tv_back_logo).performClick();
        assertTrue(legal.isFinishing());
    }
}
