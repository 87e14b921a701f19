package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.talmera.aws.R;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The LAN search for cameras, the camera's Wi-Fi list, its home network and storage (camera stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {

    private LanCameraStandIn camera;
    /**
     * Kept so tearDown can take the search screen through pause, stop and destroy before the
     * camera stops.
     */
    private ActivityController<SearchDeviceActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (camera != null) {
            camera.stop();
        }
        // Waits for port 9002 to be released before the flags are reset, so the next test's search
        // can bind it.
        DiscoveryTestSupport.awaitSearchEnded();
        AppConfig.lanSearchAddress = "255.255.255.255";
        // The storage and Wi-Fi flags go back to the values the other tests expect.
        AppConfig.supportNas = false;
        AppConfig.supportWifiConfig = true;
    }

    /** Starts the camera on this machine and the search screen as the prepare screen opens it. */
    private SearchDeviceActivity searchFor(String account) throws Exception {
        SearchDeviceActivity search = openSearch(account, account);
        assertEquals(1, search.wifiItems.size());
        assertEquals("Front door", search.wifiItems.get(0).getDeviceName());
        return search;
    }

    /** The search screen once its search ended, with a camera of cameraAccount on this machine. */
    private SearchDeviceActivity openSearch(String account, String cameraAccount) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera = new LanCameraStandIn(1, "AB12CD34", "Front door", "1.0.2", "IPC-1", 0,
                AppConfig.appMode.getAppKey(), cameraAccount, jpeg.toByteArray());
        camera.addVisibleNetwork("00:11:22:33:44:55", "HomeNet", "[WPA2-PSK-CCMP]", 3);
        InetAddress here = InetAddress.getLoopbackAddress();
        camera.start(here);
        // The search goes to the loopback address instead of the broadcast address.
        AppConfig.lanSearchAddress = here.getHostAddress();

        Intent intent = new Intent(app, PrepareSearchActivity.class)
                .putExtra("com.talmera.aws.username", account)
                .putExtra("com.talmera.aws.password", DiscoveryTestSupport.PASSWORD);
        PrepareSearchActivity prepare = Robolectric.buildActivity(PrepareSearchActivity.class, intent).setup().get();
        // Next on the prepare screen must start SearchDeviceActivity with the intent it builds.
        prepare.findViewById(R.id.prepare_search_rl_next).performClick();
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());

        controller = Robolectric.buildActivity(SearchDeviceActivity.class, next).setup().visible();
        final SearchDeviceActivity search = controller.get();
        // The search has ended when either Next shows (a camera was found) or Refresh shows (none
        // was found).
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.nextButton.getVisibility() == View.VISIBLE
                        || search.refreshView.getVisibility() == View.VISIBLE;
            }
        });
        return search;
    }

    @Test
    public void cameraOfAnotherAccountIsNotListedAndTheSearchCanBeRepeated() throws Exception {
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        SearchDeviceActivity search = openSearch(account, "someone-else@e.com");
        assertTrue(search.wifiItems.isEmpty());
        assertEquals(View.VISIBLE, search.refreshView.getVisibility());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.oops), shadowOf(failed).getTitle().toString());
        // Confirming Oops starts the search again and hides Refresh until it ends.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.refreshView.getVisibility());
        // The repeated search ends the same way.
        final SearchDeviceActivity searching = search;
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searching.refreshView.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(search.wifiItems.isEmpty());
    }

    @Test
    public void refreshClosesItsProgressOnceTheSavedListIsLoaded() throws Exception {
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        SearchDeviceActivity search = openSearch(account, "someone-else@e.com");
        // Refresh opens a ProgressDialog; the test waits until it is dismissed.
        search.refreshView.performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // This account has no saved camera list.
        assertEquals(search.getString(R.string.failed_retrieve_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lanSearchFindsTheCameraAndSendsItTheHomeNetwork() throws Exception {
        final String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        final SearchDeviceActivity search = searchFor(account);
        // Its picture came with it.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The item's QR state becomes 0 once the picture has arrived.
                return search.wifiItems.get(0).getQrState() == 0;
            }
        });

        search.nextButton.performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is complete at two entries, with HomeNet first.
                return search.networkInfos.size() == 2;
            }
        });
        assertEquals("HomeNet", search.networkInfos.get(0).getSsid());

        ListView list = (ListView) search.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        int position = list.getHeaderViewsCount();
        // Clicks the first row after the headers; getChildAt counts from the first visible row.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("wifi-pass");
        ((EditText) dialog.findViewById(R.id.edtPwdConfirm)).setText("wifi-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is marked connected once the camera has taken the network, the password,
                // the BSSID and the account.
                return search.networkInfos.get(0).connected;
            }
        });
        assertEquals("HomeNet", camera.getSetting("wifiSsid"));
        assertEquals("wifi-pass", camera.getSetting("wifiPassword"));
        assertEquals("00:11:22:33:44:55", camera.getSetting("wifiBssid"));
        assertEquals(account, camera.getSetting("account"));

        // With the network and the account it joined the account under its own id.
        final String srcId = (String) camera.getSetting("joinedAs");
        assertEquals("xxxxS_AB12CD34", srcId);

        // The storage step, then Done signs in, adds the camera and ends on the main screen.
        search.nextButton.performClick();
        waitForNext(search);
        // Stage 1003 is the storage step, reached after the network step.
        assertEquals(1003, search.stage);
        search.nextButton.performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.isFinishing();
            }
        });
        Intent main = shadowOf(search).getNextStartedActivity();
        assertEquals(com.arcsoft.privarex.DrawerMainActivity.class.getName(), main.getComponent().getClassName());
        String added = null;
        // The loop keeps the last AddCamera broadcast, whose source must be the joined id.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.talmera.aws.AddCamera".equals(sent.getAction())) {
                added = sent.getStringExtra("com.talmera.aws.src");
            }
        }
        assertEquals(srcId, added);
    }

    @Test
    public void cloudStorageChosenForTheFoundCamera() throws Exception {
        // With Wi-Fi setup off, Next goes straight from the search to storage stage 1003.
        AppConfig.supportNas = true;
        AppConfig.supportWifiConfig = false;
        String account = DiscoveryTestSupport.signIn(RuntimeEnvironment.getApplication());
        SearchDeviceActivity search = searchFor(account);
        search.nextButton.performClick();
        waitForNext(search);
        assertEquals(1003, search.stage);
        search.findViewById(R.id.arcsoft_cloud_layout).performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.getSetting("storageName") != null;
            }
        });
        assertEquals("ArcSoftCloud", camera.getSetting("storageName"));
        assertEquals("0.0.0.0", camera.getSetting("storageHost"));
        assertEquals("ArcSoftCloud", PreferenceStore.open(search, "GeneralInfo").getString("com.talmera.aws.StorageDestination", ""));
    }

    /**
     * Next showing again marks the end of the step that was running.
     */
    private static void waitForNext(final SearchDeviceActivity search) throws Exception {
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.nextButton.getVisibility() == View.VISIBLE;
            }
        });
    }
}
