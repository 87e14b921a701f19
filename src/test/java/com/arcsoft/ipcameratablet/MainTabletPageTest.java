/*
 * Drives the tablet's camera grid end to end: each test signs a new account in, binds cameras and
 * starts the app through TabletSeed.openTablet, which waits until the grid holds the expected
 * number of cameras. Tiles are reached through page, which digs the CellLayout out of a pager
 * page. Taps and pushed messages then run, and the tests check the next started screen and its
 * extras, the tile views, or the cloud's record of the camera. StartSeed.idleFor and waitFor let
 * background loads and the main looper catch up before each check.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.ShadowPlayerGLSurfaceView;
import com.arcsoft.privarex.ShadowPlayerSurfaceView;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.talmera.aws.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The tablet's camera grid: the account's cloud cameras as paged 2x2 tiles, and what a tile opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletSeed.TABLET)
public class MainTabletPageTest {

    @Test
    public void cloudCamerasFillFourTilesPerPage() {
        String email = TabletSeed.signIn();
        for (int i = 1; i <= 5; i++) {
            PurchaseManager.sendCommand(TabletSeed.bindCamera(email), 1, "Cam " + i, null);
        }
        // Five cameras were renamed before the app starts, so the grid must load all five before
        // the test goes on.
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 5);

        // Four tiles per page, so five cameras need two pages: ceil(5 / 4) = 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.page_count)).getText().toString());
        List<String> first = TabletSeed.texts(page(main, 0));
        assertTrue(first.toString(), first.containsAll(List.of("Cam 1", "Cam 2", "Cam 3", "Cam 4")));
        // Page one holds exactly four cells, so the add-camera cell must fall to page two.
        assertEquals(4, page(main, 0).getChildCount());
        // the fifth camera and the add-camera cell
        assertEquals(2, page(main, 1).getChildCount());
        assertTrue(TabletSeed.texts(page(main, 1)).contains("Cam 5"));
        // The back arrow is hidden on the first page.
        assertEquals(View.GONE, main.findViewById(R.id.view_before).getVisibility());

        main.findViewById(R.id.view_after).performClick();
        // The page change is animated; idling lets it settle before the index and arrows are read.
        StartSeed.idleFor(1000);
        // The page index is shown counting from one, so the second page reads "2".
        assertEquals("2", ((TextView) main.findViewById(R.id.page_index)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_before).getVisibility());
        // On the last page the forward arrow is gone and the back arrow shows.
        assertEquals(View.GONE, main.findViewById(R.id.view_after).getVisibility());
    }

    @Test
    public void aPasswordChangedOnAnotherDeviceSignsTheTabletOut() {
        String email = TabletSeed.signIn();
        // The account's password is now different from the one kept in preferences by signIn.
        com.arcsoft.privarex.SignedInAccount.changePasswordElsewhere(email, TabletSeed.PASSWORD, "secret2");
        // The app is started again on the tablet: its stored login was revoked.
        com.arcsoft.privarex.account.UserSession.logout();
        // The settings come back from preferences, so the page holds the old password as its
        // stored login.
        com.arcsoft.privarex.account.UserSession.loadAccountSettings(org.robolectric.RuntimeEnvironment.getApplication());
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 0);
        // One-element array so the lambda below can keep the intent it finds; a local variable
        // could not be assigned from inside it.
        Intent[] login = new Intent[1];
        // The page signs in again with the stored login, and the answer signs the tablet out.
        StartSeed.waitFor(() -> {
            StartSeed.idleFor(1000);
            // Once an intent is found it is kept; otherwise each round idles and looks again until
            // the sign-out screen is started.
            return login[0] != null || (login[0] = TabletSeed.nextScreen(main)) != null;
        });
        assertEquals(com.arcsoft.privarex.ui.login.LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue(login[0].getBooleanExtra("com.talmera.aws.passwordchanged", false));
        // Signing out also drops the cached login, so the next start cannot sign in with the old
        // password.
        assertTrue(!com.arcsoft.privarex.account.UserSession.hasCachedLogin());
    }

    @Test
    public void tappingTileOpensItsLivePlayer() {
        String email = TabletSeed.signIn();
        String first = TabletSeed.bindCamera(email);
        String second = TabletSeed.bindCamera(email);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);

        // Tiles follow bind order, so cell 1 is the second camera.
        page(main, 0).getChildAt(1).performClick();

        Intent player = TabletSeed.nextScreen(main);
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        // The player is told which camera to play by its source id.
        assertEquals(second, player.getStringExtra("com.talmera.aws.src"));
    }

    /** A camera on line before the grid loads and one that comes on line after: each tile tapped plays live. */
    @Test
    @Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
    public void eachTileTappedPlaysItsCameraLive() {
        String email = TabletSeed.signIn();
        // This first camera is on line before the grid loads.
        CameraStandIn.join(email, TabletSeed.PASSWORD, null);
        String later = CameraStandIn.join(email, TabletSeed.PASSWORD, null);
        // The second camera is taken off line before the grid loads and brought back after it, so
        // its tile must pick up the change while on screen.
        CameraStandIn.setOnline(later, false);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        CameraStandIn.setOnline(later, true);

        for (int i = 0; i < 2; i++) {
            page(main, 0).getChildAt(i).performClick();
            // The player is started from the intent the tile launched, so it gets exactly the
            // extras the grid gave it.
            ActivityController<Player1Activity> screen = Robolectric.buildActivity(Player1Activity.class,
                    TabletSeed.nextScreen(main)).setup().visible();
            StartSeed.waitFor(() -> screen.get().player != null && screen.get().player.isPlaying());
            // Each player is taken through pause, stop and destroy before the next tile is tapped,
            // so only one player runs at a time.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void launchFromEventNotificationOpensThatCameraAtTheEvent() {
        String email = TabletSeed.signIn();
        TabletSeed.bindCamera(email);
        String second = TabletSeed.bindCamera(email);
        // Launch extras as a notification would carry them: the camera, a start result and the
        // event's time in milliseconds.
        Intent launch = new Intent().putExtra("com.talmera.aws.src", second)
                .putExtra("com.talmera.aws.startresult", 1)
                .putExtra("com.talmera.aws.EventStartTime", 1500000000000L);
        DrawerMainActivity main = TabletSeed.openTablet(launch, 2);

        // No tile is tapped: the drawer opens the player by itself from the launch extras passed
        // on by the splash.
        Intent player = TabletSeed.nextScreen(main);
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(second, player.getStringExtra("com.talmera.aws.src"));
        // The event time is handed on unchanged; the -1 default makes a missing extra fail the
        // check.
        assertEquals(1500000000000L, player.getLongExtra("com.talmera.aws.EventStartTime", -1));
    }

    @Test
    public void switchOnTurnsASwitchedOffCameraBackOn() {
        String email = TabletSeed.signIn();
        TabletSeed.bindCamera(email);
        String camera = TabletSeed.bindCamera(email);
        // switched off from its settings screen, and reported online by the server
        PurchaseManager.sendCommand(camera, 1815, -1, Integer.valueOf(4), null);
        // Lets the switch-off command reach the cloud before the server reports the camera on
        // line.
        StartSeed.idleFor(100);
        CameraStandIn.setOnline(camera, true);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);

        View tile = page(main, 0).getChildAt(1);
        // The tile of a switched-off camera shows the off tip together with a turn-on switch.
        assertTrue(TabletSeed.texts(tile).contains(main.getString(R.string.camera_list_tips_off)));
        SettingsSwitch onSwitch = (SettingsSwitch) tile.findViewById(R.id.camera_item_turn_on);
        onSwitch.performClick();
        // The switch hides once the turn-on has gone through.
        StartSeed.waitFor(() -> onSwitch.getVisibility() == View.GONE);

        // The cloud's own record of the camera now has device status 1.
        assertEquals(1, TabletSeed.cloudCamera(camera).iDeviceStatus);
        StartSeed.idleFor(500);
        // The tile is looked up again after the wait, and the off tip must be gone from it.
        assertTrue(!TabletSeed.texts(page(main, 0).getChildAt(1)).contains(main.getString(R.string.camera_list_tips_off)));
    }

    @Test
    public void pushedWarningsShowOnTheirTilesUntilCleared() {
        String email = TabletSeed.signIn();
        String first = TabletSeed.bindCamera(email);
        String second = TabletSeed.bindCamera(email);
        // the server reports both cameras online
        CameraStandIn.setOnline(first, true);
        CameraStandIn.setOnline(second, true);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        View bar = main.findViewById(R.id.ll_main_notification);
        // With no warnings the notification bar stays hidden.
        assertEquals(View.GONE, bar.getVisibility());

        push(main, "Motion detection", first);
        push(main, "Sound detection", second);
        // a push of another kind is not a warning
        push(main, "Camera offline", second);

        assertEquals(View.VISIBLE, bar.getVisibility());
        // The title counts warnings: two detection pushes give "2 Warnings!".
        assertEquals("2 Warnings!", ((TextView) main.findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals(View.VISIBLE, page(main, 0).getChildAt(0).findViewById(R.id.camera_item_iv_motion).getVisibility());
        // Each warning lights its own kind of icon on its own camera's tile: motion on the first,
        // sound on the second.
        assertEquals(View.VISIBLE, page(main, 0).getChildAt(1).findViewById(R.id.camera_item_iv_sound).getVisibility());

        // tapping a warning opens that camera's events and leaves the other warning
        ListView warnings = (ListView) main.findViewById(R.id.notification_list);
        // Row 0 is the first push, the motion warning on the first camera; its view comes from the
        // adapter because the list was never laid out.
        warnings.performItemClick(warnings.getAdapter().getView(0, null, warnings), 0, 0);
        Intent events = TabletSeed.nextScreen(main);
        assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(first, events.getStringExtra("com.talmera.aws.src"));
        StartSeed.idleFor(500);
        // Opening one warning removes only that one from the list and clears only its tile's icon.
        assertEquals(1, warnings.getAdapter().getCount());
        assertEquals(View.GONE, page(main, 0).getChildAt(0).findViewById(R.id.camera_item_iv_motion).getVisibility());

        main.findViewById(R.id.iv_notification_delete).performClick();
        // Deleting every warning needs the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.idleFor(500);
        // With no warnings left, the bar hides again and the remaining sound icon is cleared.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, page(main, 0).getChildAt(1).findViewById(R.id.camera_item_iv_sound).getVisibility());
    }

    @Test
    public void addCameraOpensSetupWithTheSignedInAccount() {
        String email = TabletSeed.signIn();
        TabletSeed.bindCamera(email);
        TabletSeed.bindCamera(email);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);

        main.findViewById(R.id.add_new_camera).performClick();
        // Setup gets the signed-in account's name and password, plus a flag saying it was opened
        // from the main screen.
        Intent setup = TabletSeed.nextScreen(main);
        assertEquals(DeviceSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(email, setup.getStringExtra("com.talmera.aws.username"));
        assertEquals(TabletSeed.PASSWORD, setup.getStringExtra("com.talmera.aws.password"));
        assertTrue(setup.getBooleanExtra("com.talmera.aws.FromMain", false));
    }

    @Test
    public void offlineCameraTroubleshootReAddsItsWifi() {
        String email = TabletSeed.signIn();
        TabletSeed.bindCamera(email);
        String offline = TabletSeed.bindCamera(email);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);

        // The second camera is never set on line, so its tile offers the change-Wi-Fi action.
        View changeWifi = page(main, 0).getChildAt(1).findViewById(R.id.camera_item_tv_change_wifi);
        assertTrue(changeWifi.isShown());
        changeWifi.performClick();
        AlertDialog troubleShoot = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(troubleShoot.isShowing());
        // Choosing re-add Wi-Fi in the troubleshoot dialog closes the dialog and opens setup for
        // this camera.
        troubleShoot.findViewById(R.id.re_adding_wifi).performClick();

        assertTrue(!troubleShoot.isShowing());
        Intent setup = TabletSeed.nextScreen(main);
        assertEquals(DeviceSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(offline, setup.getStringExtra("com.talmera.aws.src"));
        assertEquals(email, setup.getStringExtra("com.talmera.aws.username"));
        // The default is true, so this passes only when the extra is present and false.
        assertTrue(!setup.getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera", true));
    }

    @Test
    public void updateChecksWithNoReleaseOnTheServerOfferNothing() {
        String email = TabletSeed.signIn();
        String camera = TabletSeed.bindCamera(email);
        TabletSeed.bindCamera(email);
        CameraStandIn.setOnline(camera, true);
        DrawerMainActivity main = TabletSeed.openTablet(new Intent(), 2);
        // The update check runs in the background; every check below waits for it to end.
        StartSeed.waitFor(() -> !UpdateHelper.isChecking());

        // the app is the newest: no new version is kept or announced, no prompt, no update button
        assertEquals("", PreferenceStore.open(main, "GeneralInfo").getString("com.talmera.aws.ClientNewVersion", ""));
        // No broadcast announcing a new app version was sent.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "com.talmera.aws.ClientAvailable".equals(i.getAction())));
        String updateTitle = main.getString(R.string.update_camera);
        // No update prompt, matched by its title, was ever shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog
                && updateTitle.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
        // The first tile's update button area stays hidden.
        assertEquals(View.GONE, page(main, 0).getChildAt(0).findViewById(R.id.tbl_update_btn_area).getVisibility());
    }

    /** A camera message pushed to the app while it is in front, as the push service delivers it. */
    private static void push(DrawerMainActivity main, String title, String srcId) {
        // Delivered as an ordered broadcast with the push service's receive action and the app's
        // package as category, so the app's own push receiver takes it. The time is milliseconds
        // as a string.
        main.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(main.getPackageName())
                .putExtra("msgTitle", title).putExtra("msgContext", title + " on your camera")
                .putExtra("DeviceID", srcId).putExtra("msgDateTime", "1500000000000"), null);
        // Lets the receiver and the UI it updates run before the caller checks anything.
        StartSeed.idleFor(500);
    }

    /** The grid cells of a page. */
    static CellLayout page(DrawerMainActivity main, int index) {
        // The pager's container holds one child per page.
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.views);
        // Each page's first child is its CellLayout grid.
        return (CellLayout) ((ViewGroup) pages.getChildAt(index)).getChildAt(0);
    }
}
