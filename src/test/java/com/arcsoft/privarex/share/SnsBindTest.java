/*
 * Hosts the drawer's social network fragment in a bare activity, flips its Facebook and YouTube
 * switches and checks that Share records neither as bound. Facebook fails quietly by switching
 * itself off, while YouTube is refused at once with a toast.
 */
package com.arcsoft.privarex.share;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;

import com.arcsoft.privarex.fragment.SocialNetworkFragment;
import com.arcsoft.privarex.purchase.PurchaseSeed;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding Facebook and YouTube on the social network page of the drawer. Facebook's login is not
 * here, so it ends as cancelled; this build ships no YouTube client id, so YouTube is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsBindTest {

    @Test
    public void neitherNetworkGetsBound() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SocialNetworkFragment()).commit();
        // The fragment is added by a commit that runs later, so the test polls until its switches
        // exist.
        StartSeed.waitFor(() -> host.findViewById(R.id.gsetting_facebook) != null);
        SettingsSwitch facebook = host.findViewById(R.id.gsetting_facebook);
        SettingsSwitch youtube = host.findViewById(R.id.gsetting_youtube);
        assertFalse(facebook.isChecked());
        assertFalse(youtube.isChecked());

        facebook.setChecked(true);
        // The switch turns itself off again, and no toast is shown.
        StartSeed.waitFor(() -> !facebook.isChecked());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Share.getInstance(host).isSnsBind("facebook"));

        youtube.setChecked(true);
        // The refusal toast is already there right after the switch, with no wait.
        assertEquals("Share failed! YoutubeId is null!", ShadowToast.getTextOfLatestToast());
        assertFalse(Share.getInstance(host).isSnsBind("youtube"));
    }
}
