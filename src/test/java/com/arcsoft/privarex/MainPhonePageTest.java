package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.GiftDialog;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's home page: the camera list of the signed-in account, loaded from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPhonePageTest {

    @Test
    public void listsTheAccountsCamerasFromTheServer() {
        String email = StartSeed.loggedInAccount();
        StartSeed.nameCamera(StartSeed.bindCamera(email), "Kitchen");
        StartSeed.nameCamera(StartSeed.bindCamera(email), "Garage");

        DrawerMainActivity main = StartSeed.openMain();
        ListView list = (ListView) main.findViewById(R.id.main_dslv_camera_list);
        // For two bound cameras the list's own adapter counts 4, two camera rows plus two other
        // rows. The other tests count cameras only, through getInputAdapter.
        StartSeed.waitFor(() -> list.getAdapter().getCount() == 4);
        // Lets main-thread work posted after the load run before the rows are read.
        StartSeed.idleFor(100);

        List<String> texts = StartSeed.shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Kitchen"));
        assertFalse(main.findViewById(R.id.no_device_view).isShown());
        // Two cameras: nothing is opened on its own, and the list is kept for the next start.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The local provider holds the two cameras for the signed-in account, the same two the
        // server returned.
        assertEquals(2, CameraProviderHelper.getCameras(main.getContentResolver(), email).size());
    }

    /** A camera that uploaded a recording with its preview picture shows that picture in its row. */
    @Test
    public void aCamerasRowShowsThePreviewItUploaded() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        // A solid green 32x18 picture. PNG is lossless, so the pixel read back in the row can be
        // compared exactly with Color.GREEN.
        Bitmap picture = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        long now = System.currentTimeMillis();
        // The recording runs from one minute to half a minute before now, and its preview is the
        // PNG bytes.
        CameraStandIn.record(srcId, now - 60000, now - 30000, "1", new byte[16], png.toByteArray());

        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // Waits for the one camera row before the camera is set online.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        // The camera connects.
        CameraStandIn.setOnline(srcId, true);
        // The null and type checks make the poll return false while the thumbnail is still loading
        // or is a placeholder, instead of throwing.
        StartSeed.waitFor(() -> {
            ImageView thumbnail = StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_thumbail);
            return thumbnail.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null
                    && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5) == Color.GREEN;
        });
    }

    @Test
    public void aPasswordChangedOnAnotherPhoneSignsThisOneOut() {
        String email = StartSeed.loggedInAccount();
        // Changes the account's password from outside this phone, so the login stored here no
        // longer matches.
        SignedInAccount.changePasswordElsewhere(email, StartSeed.PASSWORD, "secret2");
        // The app is started again on this phone: its stored login was revoked.
        UserSession.logout();
        // Reloads the account settings from the application's storage, as a fresh start would.
        UserSession.loadAccountSettings(org.robolectric.RuntimeEnvironment.getApplication());
        DrawerMainActivity main = StartSeed.openMain();
        // String.valueOf keeps the comparison from throwing while the dialog has no message yet.
        StartSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && main.getString(R.string.password_changed_message).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // By the time the dialog shows, the cached login has been cleared.
        assertFalse(UserSession.hasCachedLogin());

        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the click without waiting any longer.
        StartSeed.idleFor(0);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(com.arcsoft.privarex.ui.login.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("com.talmera.aws.passwordchanged", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dragReorderIsSavedAndAGroupFiltersTheList() {
        String email = StartSeed.loggedInAccount();
        String kitchen = StartSeed.bindCamera(email);
        StartSeed.nameCamera(kitchen, "Kitchen");
        String garage = StartSeed.bindCamera(email);
        StartSeed.nameCamera(garage, "Garage");
        // A group made on another phone: the main screen brings it from the server.
        CameraGroup upstairs = new CameraGroup();
        // The group holds only the garage camera, so choosing it later must leave just "Garage".
        upstairs.setCameraIds(new java.util.ArrayList<String>(java.util.Arrays.asList(garage)));
        // The test asserts that a ret of 0 is returned when the group is stored.
        assertEquals(0, PurchaseManager.addOrUpdateGroup(UserSession.getToken(), "Upstairs", null, upstairs.getCameraIds()).ret);

        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // Before any drag, rows follow the order in which the cameras were bound.
        StartSeed.waitFor(() -> names(list).size() == 2);
        assertEquals(java.util.Arrays.asList("Kitchen", "Garage"), names(list));

        // Dropping the first row below the second is kept in the local camera list.
        list.moveItem(0, 1);
        assertEquals(java.util.Arrays.asList("Garage", "Kitchen"), names(list));
        // The new order is written in the background, so the test polls until the first camera in
        // the provider is the garage.
        StartSeed.waitFor(() -> CameraProviderHelper.getCameras(main.getContentResolver(), email).get(0).getSrcId().equals(garage));
        // The next start shows the saved order.
        CameraManager.releaseInstance();
        DrawerMainActivity next = StartSeed.openMain();
        CameraListView nextList = (CameraListView) next.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> names(nextList).size() == 2);
        assertEquals(java.util.Arrays.asList("Garage", "Kitchen"), names(nextList));

        // The group picker lists the server's group; choosing it leaves only its cameras.
        ToggleButton picker = (ToggleButton) next.findViewById(R.id.main_tb_show_grouplist);
        // The picker is opened only once the server's group is in the local group table. Otherwise
        // the dialog could list "All cameras" alone.
        StartSeed.waitFor(() -> GroupDbHelper.loadGroups(next.getContentResolver()).size() == 1);
        picker.performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_group);
        StartSeed.idleFor(100);
        // Two entries: "All cameras" at position 0 and Upstairs at position 1.
        assertEquals(2, groups.getAdapter().getCount());
        shadowOf(groups).performItemClick(1);
        StartSeed.idleFor(100);
        // After a group is chosen, the toggle's text shows the group's name.
        assertEquals("Upstairs", picker.getText().toString());
        assertEquals(java.util.Arrays.asList("Garage"), names(nextList));

        // "All cameras" shows both again.
        picker.performClick();
        // Position 0 is "All cameras", clicked on the ListView found in the first dialog.
        shadowOf(groups).performItemClick(0);
        StartSeed.idleFor(100);
        assertEquals(2, names(nextList).size());
    }

    /** The camera names in the list's rows, in order. */
    private static List<String> names(CameraListView list) {
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getInputAdapter().getCount(); i++) {
            android.view.View row = StartSeed.cameraRow(list, i);
            names.add(((android.widget.TextView) row.findViewById(R.id.camera_item_tv_camera_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void firstShowOfASingleCameraOpensItsLivePlayer() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        // Marks the GeneralInfo preferences as a first show before the screen is opened.
        com.arcsoft.privarex.utils.PreferenceStore.open(org.robolectric.RuntimeEnvironment.getApplication(), "GeneralInfo")
                .putBoolean("com.talmera.aws.FirstShow", true).commit();

        DrawerMainActivity main = StartSeed.openMain();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        StartSeed.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        // The player is started for the single bound camera, whose source id goes in the src
        // extra.
        assertEquals(srcId, player.getStringExtra("com.talmera.aws.src"));

        // Later starts show the list and stay on it.
        DrawerMainActivity again = StartSeed.openMain();
        // Leaves a second for any late player start, so the null check below is not made too
        // early.
        StartSeed.idleFor(1000);
        // One camera gives 3 in the outer adapter: its row plus the same two other rows as in the
        // first test.
        StartSeed.waitFor(() -> ((ListView) again.findViewById(R.id.main_dslv_camera_list)).getAdapter().getCount() == 3);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * The sample video opened from the list footer: nothing here serves it, so the player's error
     * ends the loading and the screen says it could not connect.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = {ShadowPlayerSurfaceView.class})
    public void theSampleVideoThatIsNotServedEndsLoading() {
        StartSeed.loggedInAccount();
        // With this GeneralInfo key removed, the footer shows the sample video entry.
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "GeneralInfo")
                .remove("com.talmera.aws.ExperienceHemuRecordedVideo").commit();
        DrawerMainActivity main = StartSeed.openMain();
        main.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).performClick();
        // Builds the sample activity from the intent that the footer click queued on the main
        // screen.
        ExperienceHemuRecordedVideoActivity sample = org.robolectric.Robolectric
                .buildActivity(ExperienceHemuRecordedVideoActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        android.view.View loading = sample.findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);
        // The player's error hides the loading bar, and then the could-not-connect dialog is
        // checked.
        StartSeed.waitFor(() -> loading.getVisibility() == android.view.View.GONE);
        assertEquals(sample.getString(R.string.could_not_connect),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        sample.finish();
    }

    @Test
    public void listFooterOffersTheSampleVideoUntilItIsClosed() {
        String email = StartSeed.loggedInAccount();
        StartSeed.bindCamera(email);
        StartSeed.bindCamera(email);
        PreferenceStore prefs = PreferenceStore.open(RuntimeEnvironment.getApplication(), "GeneralInfo");
        // Removing the key resets the footer entry to shown before the screen opens.
        prefs.remove("com.talmera.aws.ExperienceHemuRecordedVideo").commit();
        DrawerMainActivity main = StartSeed.openMain();
        // Two cameras give 4 in the outer adapter, as in the first test.
        StartSeed.waitFor(() -> ((ListView) main.findViewById(R.id.main_dslv_camera_list)).getAdapter().getCount() == 4);
        // This edition has no store, and no rate, VIP or phone prompt comes up.
        assertFalse(main.findViewById(R.id.main_footer_rl_store).isShown());
        android.app.Dialog latest = ShadowAlertDialog.getLatestDialog();
        // Either no dialog was ever made or the latest one is not showing.
        assertTrue(latest == null || !latest.isShowing());

        main.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).performClick();
        assertEquals(ExperienceHemuRecordedVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The close button hides the entry and stores false. The read below defaults to true, so
        // it can return false only if false was stored.
        main.findViewById(R.id.iv_footer_experience_hemu_recorded_video_close).performClick();
        assertFalse(main.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).isShown());
        assertFalse(prefs.getBoolean("com.talmera.aws.ExperienceHemuRecordedVideo", true));

        // The footer's add-camera entry starts device setup.
        main.findViewById(R.id.main_footer_rl_add_camera).performClick();
        assertEquals(com.arcsoft.privarex.discovery.DeviceSetupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountWithoutCamerasShowsAddFirstCamera() {
        StartSeed.loggedInAccount();
        DrawerMainActivity main = StartSeed.openMain();
        // With no cameras bound, the screen shows the empty view once loading ends.
        StartSeed.waitFor(() -> main.findViewById(R.id.no_device_view).isShown());
        main.findViewById(R.id.main_btn_add_first_camera).performClick();
        assertEquals(com.arcsoft.privarex.discovery.DeviceSetupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraWithARatePageAsksToBeRated() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        BackOffice.setRateUrl(srcId, "https://store.test/rate/camera");
        // The rate prompt is turned on for this test only. The finally block turns it off again so
        // it does not reach later tests.
        AppConfig.supportRateInAmazon = true;
        try {
            DrawerMainActivity main = StartSeed.openMain();
            StartSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.rate_content), shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSeed.idleFor(10);
            // Confirming opens the camera's rate URL as the started intent's data.
            assertEquals("https://store.test/rate/camera", shadowOf(main).getNextStartedActivity().getDataString());
            // The answer is kept by the cloud, so the camera is not asked about again.
            StartSeed.waitFor(() -> PurchaseManager.getDeviceInfoByDid(srcId.substring(6), true).iRateStatus != 0);
        } finally {
            AppConfig.supportRateInAmazon = false;
        }
    }

    @Test
    public void theAccountsCampaignPopsUpAndOpensItsPage() throws Exception {
        String email = StartSeed.loggedInAccount();
        // The office's web server holds the campaign's poster.
        ByteArrayOutputStream poster = new ByteArrayOutputStream();
        // An 8x8 PNG that the campaign's poster URL serves.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, poster);
        // Port 0 on the loopback address lets the system pick a free port, and backlog 0 uses the
        // system default.
        HttpServer office = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        office.createContext("/poster.png", exchange -> {
            // The length sent matches the body written, so the client reads the whole poster.
            // close ends the exchange.
            exchange.sendResponseHeaders(200, poster.size());
            exchange.getResponseBody().write(poster.toByteArray());
            exchange.close();
        });
        office.start();
        try {
            // The base URL is built from the port that was actually bound.
            String site = "http://127.0.0.1:" + office.getAddress().getPort();
            BackOffice.runCampaign(email, "spring", "Spring gift", "A month free", site + "/poster.png", site + "/spring");

            DrawerMainActivity main = StartSeed.openMain();
            StartSeed.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            GiftDialog gift = (GiftDialog) ShadowDialog.getLatestDialog();
            assertEquals("Spring gift", ((TextView) gift.findViewById(R.id.gift_tv_title)).getText().toString());
            gift.findViewById(R.id.gift_iv_image).performClick();
            // The page is started through the application, so the application's shadow is read
            // rather than the activity's.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The campaign page URL gets the current session token appended as the userToken query
            // parameter.
            assertEquals(site + "/spring?userToken=" + UserSession.getToken(), page.getStringExtra("com.talmera.aws..url"));
            assertFalse(gift.isShowing());
        } finally {
            // stop(0) shuts the server down at once, even when an assertion failed.
            office.stop(0);
        }
    }

    @Test
    public void scenesListTheirCamerasAndKeepTheDefenceSwitched() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        StartSeed.nameCamera(srcId, "Hall");
        BackOffice.addScene(email, "home", "Home", srcId);
        AppConfig.useSceneApi = true;
        // Both scene flags are set back to false in the finally block.
        AppConfig.sceneEnabled = true;
        try {
            DrawerMainActivity main = StartSeed.openMain();
            CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
            StartSeed.waitFor(() -> names(list).equals(java.util.Arrays.asList("Hall")));

            // Switched on and off again: the scene keeps the defence last saved.
            ToggleButton defence = (ToggleButton) StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_tb_control);
            defence.performClick();
            assertTrue(defence.isChecked());
            // Each switch saves the scene's setting as a small JSON value, first with defense
            // true.
            assertEquals("{\"defense\":true}", PurchaseManager.getSceneInfoList().get(0).sceneSettingValues);
            defence.performClick();
            assertEquals("{\"defense\":false}", PurchaseManager.getSceneInfoList().get(0).sceneSettingValues);

            // The device page lists the scene's cameras.
            SignedInAccount.clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.menu_device_manage));
            ListView cameras = (ListView) main.findViewById(R.id.device_manage_lv_camera);
            StartSeed.waitFor(() -> cameras.getAdapter().getCount() == 1);
            // Builds the first row without a recycled view and reads its name.
            assertEquals("Hall", ((TextView) cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.item_tv_name)).getText().toString());
        } finally {
            AppConfig.useSceneApi = false;
            AppConfig.sceneEnabled = false;
        }
    }

    @Test
    public void draggingACameraOutRemovesItOnceConfirmed() {
        String email = StartSeed.loggedInAccount();
        String kitchen = StartSeed.bindCamera(email);
        StartSeed.nameCamera(kitchen, "Kitchen");
        StartSeed.nameCamera(StartSeed.bindCamera(email), "Garage");
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> names(list).size() == 2);

        // Cancelling keeps the row; confirming removes the camera from the account.
        list.removeItem(0);
        StartSeed.idleFor(100);
        // Declining leaves both rows in their order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        StartSeed.idleFor(100);
        assertEquals(java.util.Arrays.asList("Kitchen", "Garage"), names(list));
        list.removeItem(0);
        StartSeed.idleFor(100);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the camera being removed.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Kitchen"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartSeed.waitFor(() -> names(list).equals(java.util.Arrays.asList("Garage")));

        // The next start loads the account's cameras again: the removed one is gone.
        CameraManager.releaseInstance();
        DrawerMainActivity next = StartSeed.openMain();
        CameraListView nextList = (CameraListView) next.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> names(nextList).size() == 1);
        // A further half second lets any late reload finish before the final names are compared.
        StartSeed.idleFor(500);
        assertEquals(java.util.Arrays.asList("Garage"), names(nextList));
    }

    @Test
    public void aCameraTheCloudNoLongerHoldsStaysListedWithAFailure() {
        String email = StartSeed.loggedInAccount();
        String kitchen = StartSeed.bindCamera(email);
        StartSeed.nameCamera(kitchen, "Kitchen");
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> names(list).size() == 1);
        // Another phone removed it meanwhile.
        assertEquals(0, com.arcsoft.esd.LeCam.DeviceUnregistration(UserSession.getToken(), "", email, kitchen, 1));

        list.removeItem(0);
        StartSeed.idleFor(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed removal shows the msg_18 toast and leaves the row in the list.
        StartSeed.waitFor(() -> main.getString(R.string.msg_18).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Arrays.asList("Kitchen"), names(list));
    }
}
