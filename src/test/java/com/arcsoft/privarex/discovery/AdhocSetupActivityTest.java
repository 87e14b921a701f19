package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.talmera.aws.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Ad-hoc setup, the way of an edition whose cameras open their own network (SDK type 2). */
@RunWith(RobolectricTestRunner.class)
public class AdhocSetupActivityTest {

    /**
     * The edition in force before the test, put back in tearDown.
     */
    private AppMode edition;
    private LanCameraStandIn camera;

    @Before
    public void setUp() {
        edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.DXG;
        // Loads the DXG edition's configuration after switching, so app keys and settings match
        // that edition.
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.appMode = edition;
        // Puts the search back on the limited broadcast address.
        AppConfig.lanSearchAddress = "255.255.255.255";
        if (camera != null) {
            camera.stop();
        }
        // Waits for the discovery search to finish so its background work does not run into the
        // next test.
        DiscoveryTestSupport.awaitSearchEnded();
    }

    @Test
    public void cameraFoundOnItsOwnNetworkGetsTheTimeZoneAndTheHomeNetwork() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String account = DiscoveryTestSupport.signIn(app);
        camera = new LanCameraStandIn(1, "AD0C0001", "Porch", "2.1", "IPC-A", 0,
                AppConfig.appMode.getAppKey(), account, null);
        InetAddress here = InetAddress.getLoopbackAddress();
        camera.start(here);
        AppConfig.lanSearchAddress = here.getHostAddress();

        Intent intent = new Intent(app, AdhocSetupActivity.class)
                .putExtra("com.talmera.aws.username", account)
                .putExtra("com.talmera.aws.password", DiscoveryTestSupport.PASSWORD)
                .putExtra("com.talmera.aws.FromMain", true);
        ActivityController<AdhocSetupActivity> controller = Robolectric.buildActivity(AdhocSetupActivity.class, intent).setup().visible();
        final AdhocSetupActivity setup = controller.get();
        CancelableViewPager pager = (CancelableViewPager) setup.findViewById(R.id.hpager);
        // The connect button is on the pager's second page. Idling the looper lets the page change
        // finish before the click.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.btn_conn_camera).performClick();
        Intent picker = shadowOf(setup).getNextStartedActivity();
        // The button opens the system Wi-Fi network picker by its action.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", picker.getAction());
        // The user joins the camera's network in the picker and comes back.
        controller.pause().resume();

        // The picker intent has an action but no component, so the poll waits for the next intent
        // aimed at a class.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(setup).peekNextStartedActivity();
                return next != null && next.getComponent() != null;
            }
        });
        Intent list = shadowOf(setup).getNextStartedActivity();
        assertEquals(SearchDeviceAdhocActivity.class.getName(), list.getComponent().getClassName());
        // The found devices travel as a serializable ArrayList extra.
        ArrayList<?> devices = (ArrayList<?>) list.getSerializableExtra("com.talmera.aws.DeviceList");
        assertEquals("AD0C0001", ((AdhocDeviceInfo) devices.get(0)).getId());
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.getSetting("timeZone") != null;
            }
        });
        // The time zone value starts with the phone's default zone ID followed by a space. The
        // rest of the value is not checked.
        assertTrue(((String) camera.getSetting("timeZone")).startsWith(TimeZone.getDefault().getID() + " "));

        // The list of home networks the phone sees; the chosen one and its password go to the camera.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.BSSID = "00:11:22:33:44:55";
        home.capabilities = "[WPA2-PSK-CCMP]";
        home.level = -50;
        home.frequency = 2437;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        final SearchDeviceAdhocActivity search = Robolectric.buildActivity(SearchDeviceAdhocActivity.class, list).setup().visible().get();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the activity's wifiList field directly and waits until it holds two
                // entries.
                return search.wifiList.size() == 2;
            }
        });
        ListView networks = (ListView) search.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // The first item below any header. getChildAt takes a visible child index, so the first
        // visible position is subtracted.
        int position = networks.getHeaderViewsCount();
        networks.performItemClick(networks.getChildAt(position - networks.getFirstVisiblePosition()), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the network opens a dialog titled with its SSID.
        assertEquals("HomeNet", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("wifi-pass");
        ((EditText) dialog.findViewById(R.id.edtPwdConfirm)).setText("wifi-pass");
        // Password and confirmation are the same, and the camera below is expected to receive that
        // password.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.getSetting("wifiSsid") != null;
            }
        });
        assertEquals("HomeNet", camera.getSetting("wifiSsid"));
        assertEquals("wifi-pass", camera.getSetting("wifiPassword"));
        assertEquals(account, camera.getSetting("account"));
        assertEquals("ArcSoftCloud", camera.getSetting("storageName"));

        // With the network and the account it joined the account before the user tapped Done, and
        // the screen hears that without failing.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.getSetting("joinedAs") != null;
            }
        });
        // Runs the main-thread callbacks that followed the join before the logs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Every DeviceInfo2 log entry must have a priority below ERROR.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeviceInfo2")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }
}
