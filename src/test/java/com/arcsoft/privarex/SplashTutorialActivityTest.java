/*
 * Drives SplashTutorialActivity as a user would: once built it must already have stored
 * ShowTutorialAuto as false, then the pager jumps to its last page and the start button there is
 * clicked. The click must start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP as its only flag and
 * finish the tutorial.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first-run tutorial: four pages, the last one's button opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTutorialActivityTest {

    @Test
    public void swipeToTheLastPageAndStartOpensTheLogin() {
        SplashTutorialActivity tutorial = Robolectric.buildActivity(SplashTutorialActivity.class).setup().visible().get();
        // The default true means the assertion passes only if the activity actually wrote false; a
        // missing key fails.
        assertFalse(PreferenceStore.open(RuntimeEnvironment.getApplication(), "GeneralInfo")
                .getBoolean("com.talmera.aws.ShowTutorialAuto", true));

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.splash_tutorial_activity_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; false switches without scrolling, and idleFor
        // lets the new page lay out before its button is checked as shown.
        pager.setCurrentItem(3, false);
        StartSeed.idleFor(100);
        assertTrue(tutorial.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).isShown());
        tutorial.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();

        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(tutorial.isFinishing());
    }
}
