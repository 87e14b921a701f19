/*
 * Opens each page of the phone's drawer and checks what it shows or starts. An account is signed
 * in before every test. open builds a new visible DrawerMainActivity, idles the main looper, taps
 * the row whose text matches the given title string and keeps the activity in main for the test
 * body. Started activities are read from the shadow's queue, dialogs from ShadowDialog and toasts
 * from ShadowToast. The public-camera test first creates another account through the SDK and
 * shares a camera from it, so the list must show a share made by an account other than the viewer.
 */
package com.arcsoft.privarex.fragment;

import static com.arcsoft.privarex.SignedInAccount.clickRow;
import static com.arcsoft.privarex.SignedInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.setting.EULAActivity;
import com.arcsoft.privarex.setting.EmergencyContactActivity;
import com.arcsoft.privarex.setting.LegalNoticesActivity;
import com.talmera.aws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The pages of the phone's drawer menu, each opened by tapping its row, as far as each runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    /**
     * Set by open; each call replaces it with a new activity.
     */
    private DrawerMainActivity main;

    @Before
    public void signedIn() throws Exception {
        SignedInAccount.signIn();
    }

    @Test
    public void aboutOpensTheLegalPagesAndShowsDebugInfoAfterTenTaps() throws Exception {
        open(R.string.about);
        main.findViewById(R.id.setting_ll_tutorial).performClick();
        // getNextStartedActivity removes the entry it returns, so these two checks read the
        // started activities in click order.
        assertEquals(LegalNoticesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting_ll_about).performClick();
        assertEquals(EULAActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View version = main.findViewById(R.id.about_ll_version);
        // The dialog from before the taps is kept, so it can be shown that nine taps open nothing
        // new.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        // assertSame compares identity: after nine taps the latest dialog is still the old one,
        // and the tenth tap opens the info dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        version.performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The debug text includes the cloud SDK's version string.
        assertTrue(shadowOf(info).getMessage().toString().contains("Cloud: " + CoreCloudAPI.getInstance().getVersion()));
        assertEquals(View.GONE, main.findViewById(R.id.about_latest_version).getVisibility());
    }

    @Test
    public void generalSettingsOpenTheEmergencyContacts() throws Exception {
        open(R.string.setting_block_general);
        // The watermark setting is hidden on this page.
        assertEquals(View.GONE, main.findViewById(R.id.general_setting_water_mark).getVisibility());
        main.findViewById(R.id.general_setting_emergency_contact).performClick();
        assertEquals(EmergencyContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialNetworksStartUnbound() throws Exception {
        open(R.string.setting_social_network);
        // isShown is true only if the view and all its ancestors are visible, so it proves that
        // the page itself is on screen.
        assertTrue(main.findViewById(R.id.gsetting_facebook).isShown());
        assertFalse(((Switch) main.findViewById(R.id.gsetting_facebook)).isChecked());
        assertFalse(((Switch) main.findViewById(R.id.gsetting_youtube)).isChecked());
    }

    @Test
    public void feedbackHasNoPageWithoutTheEditionKeys() throws Exception {
        open(R.string.feedback);
        WebView page = (WebView) main.findViewById(R.id.web_fragment_wv);
        assertTrue(page.isShown());
        // The page address carries DES-encrypted account data; this edition ships no key for it.
        assertEquals("", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void publicCamerasListsTheCamerasSharedPublicly() throws Exception {
        String srcId = sharePubliclyFromAnotherAccount();
        // Signing in again makes the viewer a different account from the camera's owner.
        SignedInAccount.signIn();
        open(R.string.home_public_camera);
        ListView list = (ListView) main.findViewById(R.id.public_fragment_dslv_camera_list);
        // A one-element array lets the polling lambda keep the row it found.
        int[] row = {-1};
        // Greater than 0 because row 0 is the list header and rowOf returns -1 while the camera is
        // not yet listed.
        waitFor(() -> (row[0] = rowOf(list, srcId)) > 0);

        // The click passes the row as both position and id, with no view.
        list.performItemClick(null, row[0], row[0]);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicCameraPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(srcId, player.getStringExtra("com.talmera.aws.src"));
    }

    @Test
    public void faceRecognitionWithoutCamerasHasNoOneToRegister() throws Exception {
        open(R.string.face_recognition_manager);
        // With no cameras the page shows its none-registered notice.
        waitFor(() -> main.findViewById(R.id.face_manager_rl_no_registered).isShown());
        main.findViewById(R.id.rl_footer_add).performClick();
        assertEquals(main.getString(R.string.face_registration_no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemNoticesWithoutTheEditionKeysGoBackToTheCameras() throws Exception {
        // An edition that has the notice page; its address carries DES-encrypted account data.
        AppConfig.supportSystemNotice = true;
        try {
            open(R.string.system_notice);
            assertEquals(main.getString(R.string.get_alipay_detail_failure), ShadowToast.getTextOfLatestToast());
            // After the toast, the camera container is shown again.
            assertTrue(main.findViewById(R.id.main_container).isShown());
        } finally {
            AppConfig.supportSystemNotice = false;
        }
    }

    @Test
    public void myCamerasReturnsFromAnotherPage() throws Exception {
        open(R.string.account);
        // The account page hides the camera container while it is open.
        assertFalse(main.findViewById(R.id.main_container).isShown());
        clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.my_cameras));
        assertTrue(main.findViewById(R.id.main_container).isShown());
        // Null shows that the account page's views have been removed.
        assertNull(main.findViewById(R.id.account_email));
    }

    /** The list row of the camera, past the list's header; -1 when it is not listed. */
    private static int rowOf(ListView list, String srcId) {
        // Starts at 1 to skip the header at position 0. Items that are not PublicCamera are passed
        // over.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Object camera = list.getAdapter().getItem(i);
            if (camera instanceof PublicCamera && srcId.equals(((PublicCamera) camera).getSrcId())) {
                return i;
            }
        }
        return -1;
    }

    private void open(int title) {
        // Made visible so the isShown checks in the tests can pass.
        main = Robolectric.buildActivity(DrawerMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(title));
    }

    /** A camera that another account binds and shares with everyone, through the SDK calls the app uses. */
    private static String sharePubliclyFromAnotherAccount() {
        String owner = "owner-" + UUID.randomUUID() + "@mail.example";
        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        // The SDK calls must return 0. The account info filled in here supplies the token for
        // binding the camera.
        assertEquals(0, CoreCloudAPI.getInstance().signup(owner, "Secret123", null, 0, info));
        // The first eight characters of a random UUID give each run a distinct device id.
        String did = UUID.randomUUID().toString().substring(0, 8);
        assertEquals(0, LeCam.BindWiredCameraInfo(did, owner, info.szToken, "").ret);
        // The share uses the device id with the prefix "xxxxS_", and the list is searched for that
        // same string.
        String srcId = "xxxxS_" + did;
        assertEquals(0, LeCam.DevicePublicShare(srcId).ret);
        return srcId;
    }
}
