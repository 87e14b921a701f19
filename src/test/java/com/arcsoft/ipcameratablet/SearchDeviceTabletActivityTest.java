/*
 * Runs the tablet's LAN camera setup against a camera served on loopback: before each test the
 * search address points at loopback, and after it the address is restored and any served camera
 * stopped. openSearch reaches the search screen through the prepare screen's Next, as on a device.
 * The tests find the camera, pick a network it sees, type its password, and check what the camera
 * received. The outcomes covered are a successful join that ends on the camera list, a camera lost
 * before joining, and a search that finds nothing.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.discovery.LanCameraStandIn;
import com.arcsoft.privarex.discovery.PrepareSearchActivity;
import com.talmera.aws.R;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Setting up a camera found on the LAN from the tablet: find it, give it the home Wi-Fi, sign in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletSeed.TABLET)
public class SearchDeviceTabletActivityTest {
    /**
     * Read when each test instance is made, before pointSearchHere changes the shared static, so
     * restore can put it back.
     */
    private final String searchAddress = AppConfig.lanSearchAddress;
    private LanCameraStandIn camera;

    @Before
    public void pointSearchHere() {
        // The search is sent to loopback, where the test's camera listens.
        AppConfig.lanSearchAddress = InetAddress.getLoopbackAddress().getHostAddress();
    }

    @After
    public void restore() {
        AppConfig.lanSearchAddress = searchAddress;
        // Only tests that start a camera set this field; the empty-LAN test leaves it null.
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void foundCameraJoinsTheChosenWifiWithItsPassword() throws Exception {
        String email = TabletSeed.signIn();
        // The camera is tied to the signed-in account and carries a small JPEG as its picture.
        camera = new LanCameraStandIn(1, "AC0011223344", "Garden", "1.0.2", "model-x", 0,
                AppConfig.appMode.getAppKey(), email, jpeg());
        // The one network the camera reports seeing.
        camera.addVisibleNetwork("00:11:22:33:44:55", "HomeNet", "[WPA2-PSK-CCMP]", 3);
        camera.start(InetAddress.getLoopbackAddress());

        SearchDeviceTabletActivity search = openSearch(email);

        // the LAN search lists the camera
        GridView found = (GridView) search.findViewById(R.id.device_list);
        // The search must list exactly one device, shown under the camera's name.
        StartSeed.waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("Garden", ((TextView) found.getAdapter().getView(0, null, found)
                .findViewById(R.id.device_item_name)).getText().toString());

        // Next: the networks the camera sees, then the others entry
        search.findViewById(R.id.search_next).performClick();
        ListView networks = (ListView) search.findViewById(R.id.list);
        // Two entries: the camera's one network plus the others entry, with the real network
        // first.
        StartSeed.waitFor(() -> search.wifiList.size() == 2);
        assertEquals("HomeNet", search.wifiList.get(0).getSsid());

        // the user picks it and types its password twice
        networks.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("wifi-pass-1");
        ((EditText) dialog.findViewById(R.id.edtPwdConfirm)).setText("wifi-pass-1");
        // The positive button sends the network, the password and the account to the camera.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polled until the camera has received the password; the network name and account must
        // then match.
        StartSeed.waitFor(() -> "wifi-pass-1".equals(camera.getSetting("wifiPassword")));
        assertEquals("HomeNet", camera.getSetting("wifiSsid"));
        assertEquals(email, camera.getSetting("account"));
        // The network's entry is marked connected once the camera has joined it.
        StartSeed.waitFor(() -> search.wifiList.get(0).connected);

        // With the network and the account it joined the account under an id of its own.
        String srcId = (String) camera.getSetting("joinedAs");
        assertNotNull(srcId);

        // Done signs in, finds the camera that joined and goes on to the cameras, where it is listed
        search.findViewById(R.id.search_next).performClick();
        // Done finishes the search screen and starts the camera list.
        StartSeed.waitFor(() -> search.isFinishing());
        Intent main = TabletSeed.nextScreen(search);
        // The next screen is MainActivity, not the drawer.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity cameras = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StartSeed.idleFor(1000);
        assertTrue(cameras.findViewById(R.id.add_new_camera).isShown());
        String added = null;
        // Every broadcast sent so far is scanned; the source id of the last add-camera broadcast
        // is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.talmera.aws.AddCamera".equals(sent.getAction())) {
                added = sent.getStringExtra("com.talmera.aws.src");
            }
        }
        assertEquals(srcId, added);
        // Each round idles, then checks that the manager knows the joined camera and that its name
        // is shown on the list.
        StartSeed.waitFor(() -> {
            StartSeed.idleFor(100);
            CameraInfo listed = CameraManager.getInstance().findCameraById(srcId);
            return listed != null && TabletSeed.texts(cameras.findViewById(R.id.main_container))
                    .contains(listed.getDisplayName());
        });
    }

    @Test
    public void cameraLostBeforeJoiningIsReportedNotConnected() throws Exception {
        String email = TabletSeed.signIn();
        camera = new LanCameraStandIn(1, "AC0011223355", "Hall", "1.0.2", "model-x", 0,
                AppConfig.appMode.getAppKey(), email, null);
        camera.addVisibleNetwork("00:11:22:33:44:66", "Office", "[WPA2-PSK-CCMP]", 2);
        camera.start(InetAddress.getLoopbackAddress());
        SearchDeviceTabletActivity search = openSearch(email);
        // Waits for the one camera to be found before going on to its networks.
        StartSeed.waitFor(() -> search.devices.size() == 1);
        search.findViewById(R.id.search_next).performClick();
        StartSeed.waitFor(() -> search.wifiList.size() == 2);

        // the camera goes off the LAN before the user confirms the network
        camera.stop();
        ((ListView) search.findViewById(R.id.list)).performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("office-pass");
        ((EditText) dialog.findViewById(R.id.edtPwdConfirm)).setText("office-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The report's connected heading has no camera under it, and Hall appears under
        // disconnected.
        String report = search.getString(R.string.connected) + ":\n\n" + search.getString(R.string.disconnected)
                + ":\n\tHall";
        // Waits for a dialog other than the password dialog whose message is exactly that report.
        StartSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && report.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(!search.wifiList.get(0).connected);
        // The camera never received a password.
        assertNull(camera.getSetting("wifiPassword"));
    }

    @Test
    public void noCameraOnTheLanOffersToSearchAgain() {
        String email = TabletSeed.signIn();
        // No camera is served, so the search can only time out empty.
        SearchDeviceTabletActivity search = openSearch(email);

        // the search ends after its scan period with nothing found
        StartSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && search.getString(R.string.oops).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // Its positive button offers to search again.
        assertEquals(search.getString(R.string.search_again),
                failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, search.devices.size());
    }

    /** The search screen, the way the prepare screen's Next opens it on a tablet. */
    private static SearchDeviceTabletActivity openSearch(String email) {
        // The prepare screen gets the account's name, password and cloud token, as the screens
        // before it pass them on.
        PrepareSearchActivity prepare = Robolectric.buildActivity(PrepareSearchActivity.class, new Intent()
                .putExtra("com.talmera.aws.username", email)
                .putExtra("com.talmera.aws.password", TabletSeed.PASSWORD)
                .putExtra("com.talmera.aws.cloudtoken", UserSession.getToken())).setup().get();
        prepare.findViewById(R.id.prepare_search_rl_next).performClick();
        Intent next = TabletSeed.nextScreen(prepare);
        // On this tablet configuration, Next must open the tablet search screen.
        assertEquals(SearchDeviceTabletActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchDeviceTabletActivity.class, next)
                .setup().get();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16x9 bitmap compressed to JPEG at quality 80; only the bytes are used, as the camera's
        // picture.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
