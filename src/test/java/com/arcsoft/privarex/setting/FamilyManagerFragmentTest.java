/*
 * Creates two accounts, binds a camera to the owner and opens the camera settings directly through
 * Robolectric rather than SettingsSeed. The owner opens the family page, which starts empty, adds
 * the friend's account and waits for the dialog that follows a share; the member list must then
 * hold one entry. The share is checked again through LeCam.GetPrivateShareList. Finally the friend
 * logs in and must find the camera in their camera list from the cloud.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseSeed;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a camera with a friend's account from the camera's settings. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerFragmentTest {

    @Test
    public void sharedCameraIsListedForOwnerAndFriend() {
        // The friend is signed up but not logged in; their account only has to exist so it can be
        // shared with.
        String friend = PurchaseSeed.signUp();
        String owner = PurchaseSeed.signUp();
        PurchaseSeed.login(owner);
        CameraInfo camera = PurchaseSeed.bindCamera(owner);
        Intent intent = new Intent().putExtra("com.talmera.aws.src", camera.getSrcId());
        // setup() runs the screen up to resumed, so the settings list can take clicks.
        CameraSettingActivity activity =
                Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.camera_setting_siv_privarex_family).performClick();
        // Both the list view and its adapter are polled, since the family page fills in after the
        // click.
        StartSeed.waitFor(() -> activity.findViewById(R.id.cameraSetting_familyManger_familyMemberList) != null
                && ((ListView) activity.findViewById(R.id.cameraSetting_familyManger_familyMemberList)).getAdapter() != null);
        ListView members = activity.findViewById(R.id.cameraSetting_familyManger_familyMemberList);
        // A freshly bound camera has no members yet.
        assertEquals(0, members.getAdapter().getCount());

        // The bottom bar opens the form for adding a member.
        activity.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
        ((EditText) activity.findViewById(R.id.add_family_et_account)).setText(friend);
        activity.findViewById(R.id.add_family_tv_add).performClick();
        // The share made, the screen invites the friend and lists them.
        StartSeed.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(R.id.xunpuyi_add_family_member_warning_tv_message) != null));
        // The same list view now counts exactly the friend.
        assertEquals(1, members.getAdapter().getCount());

        // Asks the SDK directly, so this check does not depend on what the screen lists.
        Ret_PrivateShareList shares = LeCam.GetPrivateShareList(UserSession.getUserId(), camera.getSrcId());
        assertEquals(1, shares.shareUserList.length);
        assertEquals(friend, shares.shareUserList[0].userEmail);

        // The friend now finds the camera among the cameras shared with them.
        PurchaseSeed.login(friend);
        // The list is reloaded under the friend's session; findCameraById reads that reloaded
        // list.
        assertNotNull(CameraManager.getInstance().loadCamerasFromServer());
        assertNotNull(CameraManager.getInstance().findCameraById(camera.getSrcId()));
    }
}
