/*
 * Robolectric tests run DrawerMainActivity under the tablet qualifier, starting from a signed-in
 * account with cameras bound through TabletSeed. Each test acts through real view clicks and
 * StartSeed idle waits, then checks the current fragment, the latest dialog, the GroupId stored
 * under "GeneralInfo" and the cells of the first page. The group tests move to CameraGroupActivity
 * through groupScreen, which builds it from the drawer's next intent. The finish helper then hands
 * its result back with receiveResult, as the system would.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.arcsoft.privarex.fragment.AboutFragment;
import com.arcsoft.privarex.fragment.AccountFragment;
import com.arcsoft.privarex.fragment.MyCamerasFragment;
import com.talmera.aws.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tablet start path and its drawer: a signed-in user lands on the camera grid and moves between pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletSeed.TABLET)
public class DrawerMainActivityTest {

    @Test
    public void firstStartOffersVipOnceThenTheOnlyCameraOpensAtOnce() {
        String email = TabletSeed.signIn();
        String camera = TabletSeed.bindCamera(email);
        // startTablet returns the controller, so this screen can be destroyed below; openTablet
        // returns only the activity. In every test here the second argument equals the number of
        // cameras bound just before.
        ActivityController<DrawerMainActivity> first = TabletSeed.startTablet(new Intent(), 1);

        assertTrue(first.get().currentFragment instanceof MyCamerasFragment);
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.get().getString(R.string.vip_section_available), shadowOf(vip).getMessage().toString());
        // the prompt keeps the only camera from opening over it
        assertNull(TabletSeed.nextScreen(first.get()));
        // Declining the offer opens a second dialog with the vip_no_problem message, and the idle
        // wait lets it appear before it is read.
        vip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartSeed.idleFor(100);
        assertEquals(first.get().getString(R.string.vip_no_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the system takes the screen away in the background
        first.pause().stop().destroy();

        // A new activity after the old one is destroyed. No offer is checked this time, and the
        // only camera's player is the next screen at once.
        DrawerMainActivity again = TabletSeed.openTablet(new Intent(), 1);
        Intent player = TabletSeed.nextScreen(again);
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        // The player gets the camera through the "com.talmera.aws.src" extra, which holds the id
        // that bindCamera returned.
        assertEquals(camera, player.getStringExtra("com.talmera.aws.src"));
    }

    @Test
    public void drawerMovesBetweenPagesAndBackToTheCameras() {
        String email = TabletSeed.signIn();
        TabletSeed.bindCamera(email);
        TabletSeed.bindCamera(email);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        // The title view is fetched once and checked after each page change, so every page reuses
        // the same top bar view.
        TextView title = (TextView) main.findViewById(R.id.topbar_title);

        select(main, "about");
        assertTrue(main.currentFragment instanceof AboutFragment);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(main.getString(R.string.about), title.getText().toString());

        select(main, "account");
        assertTrue(main.currentFragment instanceof AccountFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl_logout).getVisibility());
        // The account page lists the signed-in email somewhere in the main content.
        assertTrue(TabletSeed.texts(main.findViewById(R.id.main_content)).contains(email));

        select(main, "mycameras");
        assertTrue(main.currentFragment instanceof MyCamerasFragment);
        // Leaving the account page hides the logout row again and shows the group title bar of the
        // camera page.
        assertEquals(View.GONE, main.findViewById(R.id.main_rl_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_group_title).getVisibility());

        // Back on the cameras asks before leaving; cancel stays
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_exit2), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartSeed.idleFor(100);
        // Cancel closes the dialog, and the activity does not start finishing.
        assertTrue(!exit.isShowing() && !main.isFinishing());
    }

    @Test
    public void pickingACameraGroupShowsOnlyItsCameras() {
        String yard = porchAndYard();
        // a group made earlier on the group screen, as it saves one
        CameraGroup front = new CameraGroup();
        front.setName("Front");
        front.setCameraIds(new ArrayList<String>(List.of(yard)));
        // The group id is the iData that addOrUpdateGroup returns. The group is also saved to the
        // local database, so the drawer can load it when it opens.
        front.setGroupId(String.valueOf(PurchaseManager.addOrUpdateGroup(UserSession.getToken(), front.getName(),
                null, front.getCameraIds()).iData));
        GroupDbHelper.saveGroup(RuntimeEnvironment.getApplication().getContentResolver(), front);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        ToggleButton groups = (ToggleButton) main.findViewById(R.id.main_tb_show_grouplist);
        // Before any pick, the toggle shows the all-cameras label.
        assertEquals(main.getString(R.string.hemu_group_dialog_all_camera), groups.getText().toString());

        groups.performClick();
        assertTrue(main.groupDialog.isShowing());
        // Position 1 is the row that the asserts below show to be Front.
        main.groupListView.performItemClick(null, 1, 1);
        StartSeed.idleFor(500);

        assertTrue(!main.groupDialog.isShowing());
        assertEquals("Front", groups.getText().toString());
        // The pick is kept in GeneralInfo under GroupId, the value that the drawer reads for the
        // chosen group.
        assertEquals(front.getGroupId(), PreferenceStore.open(main, "GeneralInfo").getString("GroupId", ""));
        CellLayout cells = MainTabletPageTest.page(main, 0);
        // the group's camera and the add-camera cell
        assertEquals(2, cells.getChildCount());
        assertTrue(TabletSeed.texts(cells).contains("Yard"));
        assertTrue(!TabletSeed.texts(cells).contains("Porch"));
    }

    @Test
    public void groupsMadeOrEditedOnTheGroupScreenReachThePicker() {
        porchAndYard();
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        ToggleButton groups = (ToggleButton) main.findViewById(R.id.main_tb_show_grouplist);

        // A new group made from the picker's add button is listed in the picker when back.
        groups.performClick();
        main.groupDialog.findViewById(R.id.dialog_iv_add).performClick();
        CameraGroupActivity screen = groupScreen(main);
        ((EditText) screen.findViewById(R.id.addgroup_et_group_name)).setText("Back");
        RecyclerView cameras = (RecyclerView) screen.findViewById(R.id.addgroup_recycleview);
        // The idle wait lets the RecyclerView lay out its rows before the loop reads their labels.
        StartSeed.idleFor(100);
        // Only the row labelled Yard is tapped, so the new group Back holds just that camera.
        for (int i = 0; i < cameras.getChildCount(); i++) {
            TextView label = (TextView) cameras.getChildAt(i).findViewById(R.id.group_tv_camera_name);
            if ("Yard".equals(label.getText().toString())) {
                cameras.getChildAt(i).performClick();
            }
        }
        finish(main, screen);
        // After the new group Back is added, the picker's adapter holds two entries.
        assertEquals(2, main.groupListView.getAdapter().getCount());

        // The group edited from the picker's edit button is the one shown when back.
        main.groupDialog.findViewById(R.id.dialog_iv_edit).performClick();
        screen = groupScreen(main);
        // The first listed group is picked for editing and renamed to Garden.
        shadowOf((ListView) screen.findViewById(R.id.addgroup_lv_group_list)).performItemClick(0);
        ((EditText) screen.findViewById(R.id.addgroup_et_group_name)).setText("Garden");
        finish(main, screen);
        assertEquals("Garden", groups.getText().toString());
        // The first stored group's id must equal the stored GroupId, so the edited group is also
        // the selected one.
        String id = GroupDbHelper.loadGroups(main.getContentResolver()).get(0).getGroupId();
        assertEquals(id, PreferenceStore.open(main, "GeneralInfo").getString("GroupId", ""));
        CellLayout cells = MainTabletPageTest.page(main, 0);
        // The page now shows only the group's camera, Yard.
        assertTrue(TabletSeed.texts(cells).contains("Yard") && !TabletSeed.texts(cells).contains("Porch"));
    }

    /** The group screen the drawer started, set up the way the system does. */
    private static CameraGroupActivity groupScreen(DrawerMainActivity main) {
        Intent intent = TabletSeed.nextScreen(main);
        assertEquals(CameraGroupActivity.class.getName(), intent.getComponent().getClassName());
        // setup().visible() runs the screen through create, start and resume and attaches its
        // window, so the clicks on its views take effect.
        return Robolectric.buildActivity(CameraGroupActivity.class, intent).setup().visible().get();
    }

    /** Taps the group screen's finish and hands its result back to the drawer. */
    private static void finish(DrawerMainActivity main, CameraGroupActivity screen) {
        screen.findViewById(R.id.addgroup_tv_finish).performClick();
        // The result is read only after the screen reports that it is finishing, when its result
        // code and intent are set.
        StartSeed.waitFor(screen::isFinishing);
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        StartSeed.idleFor(500);
    }

    /** Taps the drawer row of a page, the way the user does. */
    private static void select(DrawerMainActivity main, String page) {
        ListView drawer = main.drawerList;
        // Pages are found by their key in menuItems, so a key that is not in the list gives
        // position -1.
        int position = main.menuItems.indexOf(page);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        StartSeed.idleFor(500);
    }

    /** Signs in with two cameras named Porch and Yard; returns the Yard camera's id. */
    private static String porchAndYard() {
        String email = TabletSeed.signIn();
        String porch = TabletSeed.bindCamera(email);
        String yard = TabletSeed.bindCamera(email);
        // Command 1 with a name gives the cameras the names Porch and Yard, which the page and
        // group checks look for.
        PurchaseManager.sendCommand(porch, 1, "Porch", null);
        PurchaseManager.sendCommand(yard, 1, "Yard", null);
        StartSeed.idleFor(100);
        return yard;
    }
}
