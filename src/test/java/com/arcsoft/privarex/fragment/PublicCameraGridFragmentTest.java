/*
 * Runs under a large landscape tablet configuration and builds the tablet edition's
 * DrawerMainActivity, whose public-camera page holds cameras in a ViewPager with previous and next
 * arrows. Five cameras are shared publicly from five new accounts through the SDK. A fresh sign-in
 * then opens the page, whose pager must reach a second page, and the test checks the arrows on the
 * first page.
 */
package com.arcsoft.privarex.fragment;

import static com.arcsoft.privarex.SignedInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

/**
 * The tablet's public-camera page: the publicly shared cameras, four to a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land")
public class PublicCameraGridFragmentTest {

    @Test
    public void fivePublicCamerasFillTwoPages() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Each call makes a new owner account, so the five cameras come from five accounts.
            sharePublicly();
        }
        SignedInAccount.signIn();
        SignedInAccount.serveAppServices();
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SignedInAccount.clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.home_public_camera));
        ViewPager pager = (ViewPager) main.findViewById(R.id.public_camera_vp_list);
        // Polls until the loaded cameras fill at least two pages.
        waitFor(() -> pager.getAdapter().getCount() >= 2);
        // On the first page the previous arrow is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.public_camera_iv_pre).getVisibility());
        main.findViewById(R.id.public_camera_iv_next).performClick();
        // The next arrow moves the pager from index 0 to 1.
        assertEquals(1, pager.getCurrentItem());
    }

    private static void sharePublicly() {
        String owner = "owner-" + UUID.randomUUID() + "@mail.example";
        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        assertEquals(0, CoreCloudAPI.getInstance().signup(owner, "Secret123", null, 0, info));
        String did = UUID.randomUUID().toString().substring(0, 8);
        assertEquals(0, LeCam.BindWiredCameraInfo(did, owner, info.szToken, "").ret);
        // Each SDK call must return 0 for the camera to be shared; the device id is a random
        // eight-character UUID prefix.
        assertEquals(0, LeCam.DevicePublicShare("xxxxS_" + did).ret);
    }
}
