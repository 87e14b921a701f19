/*
 * Walks AddCameraActivity's pager through each setup route. choose opens ChooseCameraTypeActivity,
 * clicks a method and builds the add screen from the intent the chooser started. enterNetwork
 * fills in the home network, and shownQr and waitForResult poll the tag of the current ViewPager
 * page. CameraStandIn acts as the camera, joining from the QR payloads or the smart-link
 * transmission, and CloudStore and CameraManager are read to see the outcome. Tests that set the
 * static AppConfig.fisheyeEnabled reset it in finally so it cannot carry over into later tests.
 */
package com.privarex.ipc.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.PlayerSeed;
import com.arcsoft.privarex.ShadowPlayerGLSurfaceView;
import com.arcsoft.privarex.ShadowPlayerSurfaceView;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.discovery.DiscoveryTestSupport;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.QrCodeUtils;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.slink.Slink;
import com.talmera.aws.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The add-camera pager: choosing the method, then QR code, smart-link and Wi-Fi change setups. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraFlowTest {

    /**
     * Sets up the chooser with the caller intent (null for a fresh add) and clicks the method
     * button. The chooser must then have started AddCameraActivity and be finishing.
     */
    private static AddCameraActivity choose(int button, Intent caller) throws Exception {
        ChooseCameraTypeActivity chooser = Robolectric.buildActivity(ChooseCameraTypeActivity.class, caller).setup().get();
        chooser.findViewById(button).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        // The add screen is built from the exact intent the chooser started, so the extras it set
        // decide the mode; idling lets the first page settle.
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** From the prepare page through the network page, giving the home network. */
    private static void enterNetwork(AddCameraActivity add) {
        // Set on the prepare page must lead to the page tagged input_wifi.
        add.findViewById(R.id.add_camera_prepare_btn_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("input_wifi", add.pageTags.get(add.viewPager.getCurrentItem()));
        ((EditText) add.findViewById(R.id.add_camera_input_wifi_et_ssid)).setText("HomeNet");
        ((EditText) add.findViewById(R.id.add_camera_input_wifi_et_password)).setText("wifi-pass");
        // Next hands on the SSID and password; which page follows depends on the mode.
        add.findViewById(R.id.add_camera_input_wifi_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView shownQr(AddCameraActivity add) throws Exception {
        // The page must be qrcode. The code image is filled asynchronously, so it is polled until
        // it has a drawable.
        assertEquals("qrcode", add.pageTags.get(add.viewPager.getCurrentItem()));
        final ImageView qr = (ImageView) add.findViewById(R.id.add_camera_qrcode_siv_qrcode);
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() != null;
            }
        });
        // The scan tip comes up over the code.
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close).performClick();
        return qr;
    }

    private static String waitForResult(final AddCameraActivity add) throws Exception {
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when the current page is tagged result; its message text is then
                // returned.
                return "result".equals(add.pageTags.get(add.viewPager.getCurrentItem()));
            }
        });
        return ((TextView) add.findViewById(R.id.add_camera_result_tv_message)).getText().toString();
    }

    @Test
    public void chooserOpensTheFlowInTheChosenMode() throws Exception {
        // Setup modes: wired is 2, smart-link 1, QR code 0. The prepare page shows the wire or
        // wifi view to match.
        AddCameraActivity wired = choose(R.id.activity_choose_camera_type_btn_wire, null);
        assertEquals(2, wired.flowCallback.getSetupMode());
        assertEquals(View.VISIBLE, wired.findViewById(R.id.add_camera_prepare_v_wire).getVisibility());
        assertEquals(View.GONE, wired.findViewById(R.id.add_camera_prepare_v_wifi).getVisibility());

        AddCameraActivity smartLink = choose(R.id.activity_choose_camera_type_btn_wifi, null);
        assertEquals(1, smartLink.flowCallback.getSetupMode());
        assertEquals(View.VISIBLE, smartLink.findViewById(R.id.add_camera_prepare_v_wifi).getVisibility());
        // The smart-link route starts with isWifiChanged true.
        assertTrue(smartLink.flowCallback.isWifiChanged());

        AddCameraActivity qrCode = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
        assertEquals(0, qrCode.flowCallback.getSetupMode());
    }

    @Test
    public void qrCodeSetupShowsTheCameraTheNetworkAndAddsItOnceItJoins() throws Exception {
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
        enterNetwork(add);

        // What the camera reads, in two codes shown in turn: the account with the login's short
        // token, then the network and the network's password.
        ImageView qr = shownQr(add);
        String shown = DiscoveryTestSupport.readQr(qr);
        assertEquals(account, QrCodeUtils.decrypt(shown).split("\n")[1]);
        // Two seconds of looper time let the page switch to the second code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String network = DiscoveryTestSupport.readQr(qr);
        String[] payload = QrCodeUtils.decrypt(network).split("\n");
        assertEquals("HomeNet", payload[1]);
        // The network payload has the SSID at index 1 and the password sealed again at index 2, so
        // the password takes a second decrypt.
        assertEquals("wifi-pass", QrCodeUtils.decrypt(payload[2]));

        // The camera joins the account with what it read, under an id of its own.
        String srcId = CameraStandIn.joinByQr(shown, network);
        add.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
        assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
        assertEquals(srcId, add.flowCallback.getCameraInfo().getSrcId());
        assertNotNull(CameraManager.getInstance().findCameraById(srcId));
    }

    @Test
    public void cameraOfAnotherAccountIsReportedWithTheOwnersMaskedNumber() throws Exception {
        DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
        enterNetwork(add);
        shownQr(add);
        add.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server tells the app the camera that read the code belongs to someone else.
        PeerManager.notifyResult(EventType.AddNewCameraError,
                new JSONObject().put("errorcode", "1113").put("deviceid", "xxxxS_ABCD09").put("oldmobile", "13812345678"));
        // Error code 1113 selects this message. The camera id appears as the part after the
        // underscore, and the number keeps its first three and last four digits, with the middle
        // four shown as X.
        assertEquals(String.format(add.getString(R.string.already_registered_in_hemu), "ABCD09", "138XXXX5678"),
                waitForResult(add));

        // The failed QR code setup offers a retry and the smart-link way instead.
        assertEquals(add.getString(R.string.add_camera_retry),
                ((TextView) add.findViewById(R.id.add_camera_result_btn_done)).getText().toString());
        // The other button carries the smart-link text. Clicking it sets mode 1 and goes back to
        // the prepare page instead of leaving the screen.
        TextView other = (TextView) add.findViewById(R.id.add_camera_result_btn_other);
        assertEquals(add.getString(R.string.add_camera_other_with_wifi), other.getText().toString());
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, add.flowCallback.getSetupMode());
        assertEquals("prepare", add.pageTags.get(add.viewPager.getCurrentItem()));
    }

    @Test
    public void smartLinkSendsTheSetupAndAddsTheCameraThatJoins() throws Exception {
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_wifi, null);
        enterNetwork(add);
        // No code to show: the setup goes out over the air while the app waits.
        assertEquals("waiting", add.pageTags.get(add.viewPager.getCurrentItem()));
        // Slink's private sending flag and content buffer are read by reflection; the content is
        // the sealed payload as UTF-8 bytes.
        assertTrue((Boolean) slink("sending"));
        // This payload has the account at index 1, the SSID at 3 and the twice-sealed password at
        // 4, not the 1 and 2 of the QR network code.
        String[] payload = QrCodeUtils.decrypt(new String((byte[]) slink("content"), "UTF-8")).split("\n");
        assertEquals(account, payload[1]);
        assertEquals("HomeNet", payload[3]);
        assertEquals("wifi-pass", QrCodeUtils.decrypt(payload[4]));

        // A camera in setup mode hears it and joins.
        String srcId = CameraStandIn.joinBySmartLink();
        // Success must also stop the transmission.
        assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
        assertFalse((Boolean) slink("sending"));
        assertEquals(srcId, add.flowCallback.getCameraInfo().getSrcId());
        assertNotNull(CameraManager.getInstance().findCameraById(srcId));

        // Not a fisheye camera: no mount is asked.
        assertFalse(add.findViewById(R.id.segment_control).isShown());
        // Done on a successful result finishes the activity.
        add.findViewById(R.id.add_camera_result_btn_done).performClick();
        assertTrue(add.isFinishing());
    }

    /** A second smart-link add waits for the camera that joins then, not the one already added. */
    @Test
    public void smartLinkAddsASecondCameraOnceItJoins() throws Exception {
        // The first add completes fully, so a camera is already on the account when the second add
        // starts.
        DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        AddCameraActivity first = choose(R.id.activity_choose_camera_type_btn_wifi, null);
        enterNetwork(first);
        CameraStandIn.joinBySmartLink();
        assertEquals(first.getString(R.string.add_camera_success), waitForResult(first));
        first.findViewById(R.id.add_camera_result_btn_done).performClick();

        AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_wifi, null);
        enterNetwork(add);
        // After five seconds of looper time the page must still be waiting, so the camera already
        // added is not taken for the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("waiting", add.pageTags.get(add.viewPager.getCurrentItem()));
        String srcId = CameraStandIn.joinBySmartLink();
        assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
        // The result names the camera that joined second, not the first.
        assertEquals(srcId, add.flowCallback.getCameraInfo().getSrcId());
    }

    @Test
    public void changingTheNetworkEndsWhenThatCameraComesBackOnline() throws Exception {
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        // The camera is put on the account first; it is then marked offline and the list reloaded,
        // so the flow can find it.
        String srcId = CameraStandIn.join(account, DiscoveryTestSupport.PASSWORD, null);
        // The camera has lost its old network.
        CameraStandIn.setOnline(srcId, false);
        CameraManager.getInstance().loadCamerasFromServer();
        // The camera's src with qrcodeisforaddcamera false turns the QR route into a network
        // change for that camera.
        Intent caller = new Intent().putExtra("com.talmera.aws.src", srcId)
                .putExtra("com.talmera.aws.qrcodeisforaddcamera", false);
        final AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_qrcode, caller);
        enterNetwork(add);
        // Only the network goes to a camera already on the account, not the account's password.
        String[] payload = QrCodeUtils.decrypt(DiscoveryTestSupport.readQr(shownQr(add))).split("\n");
        assertEquals("", payload[2]);
        // With index 2 given over to the password field, the SSID sits at index 3.
        assertEquals("HomeNet", payload[3]);
        add.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("waiting", add.pageTags.get(add.viewPager.getCurrentItem()));

        // The camera is back on the new network.
        CameraStandIn.setOnline(srcId, true);
        assertEquals(add.getString(R.string.change_wifi_success), waitForResult(add));
    }

    @Test
    public void wiredCameraScannedFromItsLabelIsBoundWithTheShortToken() throws Exception {
        // The flow records the label as the device name; CloudStore must then show the session as
        // owner of xxxxS_ followed by the label.
        AddCameraActivity add = addWiredCamera("AB12CD34EF56");
        assertEquals("AB12CD34EF56", add.flowCallback.getDeviceName());

        assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
        assertEquals(CloudStore.bySession(), CloudStore.device("xxxxS_AB12CD34EF56").owner);
    }

    /**
     * A wired camera added from its label (its id in capitals, which the list shows in small
     * letters) plays live from its row once it is plugged in.
     */
    @Test
    @Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
    public void wiredCameraAddedFromItsLabelPlaysOncePluggedIn() throws Exception {
        AddCameraActivity add = addWiredCamera("WIRE00C0FFEE");
        assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
        add.findViewById(R.id.add_camera_result_btn_done).performClick();
        // Opens the main screen; its list must hold just this camera before the camera is brought
        // online.
        PlayerSeed.openMain();
        CameraListView list = (CameraListView) PlayerSeed.main.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        CameraStandIn.setOnline("xxxxS_WIRE00C0FFEE", true);
        // The row's icon view stops being visible once the camera is seen online.
        StartSeed.waitFor(() -> StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_tv_icon)
                .getVisibility() != View.VISIBLE);

        // Tapping the row opens Player1Activity. It is closed in finally even if playback never
        // starts.
        ActivityController<Player1Activity> screen = PlayerSeed.tapRow("xxxxS_WIRE00C0FFEE");
        try {
            PlayerSeed.waitForPlaying(screen);
        } finally {
            PlayerSeed.close(screen);
        }
    }

    /**
     * Signs in through the login screen, which keeps the login's short token, and scans the label
     * of a wired camera showing its id with the phone's camera; the add-camera screen.
     */
    private static AddCameraActivity addWiredCamera(String label) throws Exception {
        // A fresh account is created and then logged out, so the sign-in happens through the login
        // screen itself.
        String email = SignedInAccount.create("Secret123");
        UserSession.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_view).performClick();
        View panel = login.findViewById(R.id.loginpanel_login_container);
        ((EditText) panel.findViewById(R.id.et_username)).setText(email);
        ((EditText) panel.findViewById(R.id.et_password)).setText("Secret123");
        panel.findViewById(R.id.btn_login).performClick();
        SignedInAccount.waitForStarted(login);
        // A back-facing camera is registered at index 0 so the scanner has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        final AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_wire, null);
        add.findViewById(R.id.add_camera_prepare_btn_wire_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wire", add.pageTags.get(add.viewPager.getCurrentItem()));
        // Closes the tip dialog shown over the wire page.
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close).performClick();

        // The preview comes up and the phone's camera sees the label.
        SurfaceView preview = (SurfaceView) add.findViewById(R.id.fragment_add_camera_smart_config_center_sv);
        SurfaceHolder holder = preview.getHolder();
        // Calling surfaceCreated on each callback stands in for the preview surface appearing; 200
        // ms of looper time let the scanner open its camera.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The Camera is read from a private field of the qrscan CameraManager singleton, a
        // different class from the app's camera-list CameraManager.
        Field field = com.arcsoft.privarex.qrscan.camera.CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        final Camera camera = (Camera) field.get(com.arcsoft.privarex.qrscan.camera.CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the preview size the scanner configured.
        final byte[] frame = previewFrame(label, size.width, size.height);
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The frame is delivered again on every poll until the page leaves wire, so the
                // scanner gets it even if it is not ready on the first delivery.
                shadowOf(camera).invokePreviewCallback(frame);
                return !"wire".equals(add.pageTags.get(add.viewPager.getCurrentItem()));
            }
        });
        return add;
    }

    /** An NV21 preview frame of a QR code holding text, dark on white, filling the frame's height. */
    private static byte[] previewFrame(String text, int width, int height) throws Exception {
        // The code is encoded at height by height, so it fills the frame's height and the left
        // square of a wider frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 is a full-size luma plane followed by half-size interleaved chroma, hence
        // width*height*3/2; for example, 640x480 needs 460800 bytes. Only the luma plane is
        // written, and the chroma bytes stay 0.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the matrix count as light. Dark modules get luma 0 and light ones
                // 255.
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Reads a private field of the Slink singleton by name through reflection.
     */
    private static Object slink(String field) throws Exception {
        Field f = Slink.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(Slink.getInstance());
    }

    @Test
    public void onlyAFisheyeCameraIsAskedItsMountAndKeepsIt() throws Exception {
        // In the fisheye edition a camera whose flags leave bit 11 clear, as a camera's default, is
        // a fisheye: mounted on the wall.
        AppConfig.fisheyeEnabled = true;
        try {
            DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
            AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
            enterNetwork(add);
            // joinByQr with only the payload gives the camera default flags, which leave bit 11
            // clear.
            String srcId = CameraStandIn.joinByQr(DiscoveryTestSupport.readQr(shownQr(add)));
            add.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
            assertEquals(add.getString(R.string.add_camera_success), waitForResult(add));
            ViewGroup mount = (ViewGroup) add.findViewById(R.id.segment_control);
            assertTrue(mount.isShown());
            // Child 1 of the mount control picks the mount that is stored as 2.
            mount.getChildAt(1).performClick();
            final CameraInfo camera = add.flowCallback.getCameraInfo();
            add.findViewById(R.id.add_camera_result_btn_done).performClick();
            assertTrue(add.isFinishing());
            // After Done, the camera's extra info becomes 2 asynchronously, and CloudStore's
            // installPos for the device must agree.
            DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "2".equals(camera.getExtraInfo());
                }
            });
            assertEquals(2, CloudStore.device(srcId).installPos);

            // A camera that sets bit 11 is no fisheye: no mount is asked.
            AddCameraActivity other = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
            enterNetwork(other);
            // 0x800 is 2048, with only bit 11 set.
            CameraStandIn.joinByQr("IPC-2", 0x800, 1, null, DiscoveryTestSupport.readQr(shownQr(other)));
            other.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
            assertEquals(other.getString(R.string.add_camera_success), waitForResult(other));
            assertFalse(other.findViewById(R.id.segment_control).isShown());
        } finally {
            // Resets the static flag even when an assertion fails.
            AppConfig.fisheyeEnabled = false;
        }
    }

    /** The wall mount of a fisheye camera comes back with the next camera list, where its player reads it. */
    @Test
    public void theMountOfAFisheyeCameraComesBackWithTheList() throws Exception {
        AppConfig.fisheyeEnabled = true;
        try {
            DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
            AddCameraActivity add = choose(R.id.activity_choose_camera_type_btn_qrcode, null);
            enterNetwork(add);
            final String srcId = CameraStandIn.joinByQr(DiscoveryTestSupport.readQr(shownQr(add)));
            add.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
            waitForResult(add);
            ((ViewGroup) add.findViewById(R.id.segment_control)).getChildAt(1).performClick();
            final CameraInfo camera = add.flowCallback.getCameraInfo();
            add.findViewById(R.id.add_camera_result_btn_done).performClick();
            DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "2".equals(camera.getExtraInfo());
                }
            });

            // The next start of the app lists its cameras from the cloud.
            CameraManager.releaseInstance();
            StartSeed.openMain();
            StartSeed.waitFor(() -> CameraManager.getInstance().findCameraById(srcId) != null);
            // The camera from the reloaded list carries mount 2 in its extra info.
            assertEquals("2", CameraManager.getInstance().findCameraById(srcId).getExtraInfo());
        } finally {
            AppConfig.fisheyeEnabled = false;
        }
    }
}
