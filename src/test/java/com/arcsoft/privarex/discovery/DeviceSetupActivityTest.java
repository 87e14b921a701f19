/*
 * Tests the QR code setup wizard in DeviceSetupActivity, whose steps are views in a
 * CancelableViewPager. wizardUntilTheCameraJoins walks the pages in order, prepare, prepare, Wi-Fi
 * entry, QR code. It decodes the shown code so CameraStandIn can join the account, then waits for
 * the success page. The tests then use that page to rename the camera and set its zone, and check
 * CloudStore, where the camera's settings end up under the keys "1824/1" (zone) and "1824/2"
 * (name). Result activities are built separately, and their results are fed back by hand with
 * receiveResult.
 */
package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.setting.CameraSettingDeviceNameEditActivity;
import com.arcsoft.privarex.setting.CameraSettingTimezoneEditActivity;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The guided QR code setup wizard, from the model chooser to the camera joining the account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupActivityTest {

    /** The source id the camera joined under. */
    private String srcId;

    /** Runs the wizard until the camera joined under an id of its own and the success page shows. */
    private DeviceSetupActivity wizardUntilTheCameraJoins() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String account = DiscoveryTestSupport.signIn(app);
        Intent intent = new Intent(app, DeviceSetupActivity.class)
                .putExtra("com.talmera.aws.username", account)
                .putExtra("com.talmera.aws.password", DiscoveryTestSupport.PASSWORD)
                .putExtra("com.talmera.aws.FromMain", true);
        final DeviceSetupActivity setup = Robolectric.buildActivity(DeviceSetupActivity.class, intent).setup().visible().get();
        // Runs the work posted during creation so the pages and the prepare view exist before
        // anything is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        final CancelableViewPager pager = (CancelableViewPager) setup.findViewById(R.id.hpager);
        // The scan_qrcode_prepare view is closed first; the page buttons are clicked after it.
        setup.findViewById(R.id.scan_qrcode_prepare).findViewById(R.id.setup_btn_close).performClick();
        // Each prepare_next click advances exactly one page, 0 to 1 and then 1 to 2.
        clickOnPage(pager, 0, R.id.prepare_next);
        assertEquals(1, pager.getCurrentItem());
        clickOnPage(pager, 1, R.id.prepare_next);
        assertEquals(2, pager.getCurrentItem());
        View wifiPage = page(pager, 2);
        ((EditText) wifiPage.findViewById(R.id.wifi_name)).setText("HomeNet");
        ((EditText) wifiPage.findViewById(R.id.wifi_password)).setText("wifi-pass");
        // Generating the code from the entered SSID and password moves the wizard to page 3.
        wifiPage.findViewById(R.id.btn_generate_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        final ImageView qr = (ImageView) page(pager, 3).findViewById(R.id.qrcode_image);
        // The QR image is filled in later, so the test waits for a drawable before decoding it.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() != null;
            }
        });

        // The camera reads the code and joins the account under an id of its own.
        srcId = CameraStandIn.joinByQr(DiscoveryTestSupport.readQr(qr));
        page(pager, 3).findViewById(R.id.btn_register).performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.findViewById(R.id.ll_set_area).isShown();
            }
        });
        return setup;
    }

    @Test
    public void qrWizardAddsTheCameraThatJoinsTheAccount() throws Exception {
        final DeviceSetupActivity setup = wizardUntilTheCameraJoins();
        // The success page shows the display name that CameraManager holds for the new source id.
        assertEquals(CameraManager.getInstance().findCameraById(srcId).getDisplayName(),
                ((TextView) setup.findViewById(R.id.current_device_name)).getText().toString());

        // OK sends the camera the phone's time zone and opens the main screen.
        setup.findViewById(R.id.btn_ok).performClick();
        // OK finishes the wizard and starts DrawerMainActivity; the wait is needed because the
        // zone is sent first.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.isFinishing();
            }
        });
        assertEquals(DrawerMainActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        String zone = (String) CloudStore.device(srcId).settings.get("1824/1");
        // The stored zone is the phone's zone id followed by a space and more text; the zone text
        // is the failure message.
        assertTrue(zone, zone.startsWith(TimeZone.getDefault().getID() + " "));
    }

    @Test
    public void theSuccessPageRenamesTheCameraAndSetsItsTimeZone() throws Exception {
        final DeviceSetupActivity setup = wizardUntilTheCameraJoins();
        setup.findViewById(R.id.ll_set_device_name).performClick();
        Intent rename = shadowOf(setup).getNextStartedActivity();
        final CameraSettingDeviceNameEditActivity edit = Robolectric.buildActivity(CameraSettingDeviceNameEditActivity.class, rename).setup().visible().get();
        EditText name = (EditText) edit.findViewById(R.id.device_name_edit_etwbl_new_name);
        assertEquals(CameraManager.getInstance().findCameraById(srcId).getDisplayName(), name.getText().toString());
        // An empty name is refused with the invalid_name toast, and the screen stays open.
        name.setText("");
        // Clicking the title view is how this screen saves the name.
        edit.findViewById(R.id.device_name_edit_tv_title).performClick();
        assertEquals(edit.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
        name.setText("Porch");
        edit.findViewById(R.id.device_name_edit_tv_title).performClick();
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The edit screen's result intent is handed to the wizard as if it had returned RESULT_OK
        // to the request it started.
        shadowOf(setup).receiveResult(rename, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Porch", ((TextView) setup.findViewById(R.id.current_device_name)).getText().toString());
        // Renaming from the success page also writes the name to the camera's "1824/2" setting.
        assertEquals("Porch", CloudStore.device(srcId).settings.get("1824/2"));

        setup.findViewById(R.id.ll_set_time_zone).performClick();
        Intent zoneIntent = shadowOf(setup).getNextStartedActivity();
        final CameraSettingTimezoneEditActivity zones = Robolectric.buildActivity(CameraSettingTimezoneEditActivity.class, zoneIntent).setup().visible().get();
        ListView list = (ListView) zones.findViewById(R.id.timezone_edit_lv_timezone_list);
        // populateItems makes the ListView create its rows so the item click below has a row to
        // hit.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1); // the first zone, under the header
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return zones.isFinishing();
            }
        });
        Intent chosen = shadowOf(zones).getResultIntent();
        String zone = chosen.getStringExtra("com.talmera.aws.timezone");
        shadowOf(setup).receiveResult(zoneIntent, Activity.RESULT_OK, chosen);
        // The wizard shows the zone formatted by TimeZoneUtils but stores the raw extra.
        assertEquals(TimeZoneUtils.formatTimeZone(setup, zone),
                ((TextView) setup.findViewById(R.id.current_time_zone)).getText().toString());
        assertEquals(zone, CloudStore.device(srcId).settings.get("1824/1"));

        // OK keeps the chosen zone.
        setup.findViewById(R.id.btn_ok).performClick();
        // Here OK finishes at once, and the chosen zone is not replaced by the phone's.
        assertTrue(setup.isFinishing());
        assertEquals(zone, CloudStore.device(srcId).settings.get("1824/1"));
    }

    @Test
    public void theNetworkListOpensAgainAfterItWasClosed() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String account = DiscoveryTestSupport.signIn(app);
        // The location permission and an enabled GPS provider are set up before the wizard starts.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, DeviceSetupActivity.class)
                .putExtra("com.talmera.aws.username", account)
                .putExtra("com.talmera.aws.password", DiscoveryTestSupport.PASSWORD)
                .putExtra("com.talmera.aws.FromMain", true);
        DeviceSetupActivity setup = Robolectric.buildActivity(DeviceSetupActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        CancelableViewPager pager = (CancelableViewPager) setup.findViewById(R.id.hpager);
        setup.findViewById(R.id.scan_qrcode_prepare).findViewById(R.id.setup_btn_close).performClick();
        clickOnPage(pager, 0, R.id.prepare_next);
        clickOnPage(pager, 1, R.id.prepare_next);
        assertEquals(2, pager.getCurrentItem());

        // The Wi-Fi icon on page 2 opens the network list dialog.
        clickOnPage(pager, 2, R.id.wifi_icon);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must not leave the dialog in a state that stops a second tap from opening
        // one.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickOnPage(pager, 2, R.id.wifi_icon);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance must be created and shown, not the cancelled one.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void modelChosenFirstShapesTheWizard() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        DiscoveryTestSupport.signIn(app);
        // The model chooser is opened without an intent; a signed-in account is enough.
        HemuAddCameraChooseTypeActivity chooser = Robolectric.buildActivity(HemuAddCameraChooseTypeActivity.class).setup().get();
        // Picking C12 finishes the chooser and starts the wizard with model type 1.
        chooser.findViewById(R.id.btn_hemu_add_camera_type_c12).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertTrue(chooser.isFinishing());
        assertEquals(DeviceSetupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("com.talmera.aws.AddHeMuCameraType", -1));

        DeviceSetupActivity setup = Robolectric.buildActivity(DeviceSetupActivity.class, intent).setup().visible().get();
        CancelableViewPager pager = (CancelableViewPager) setup.findViewById(R.id.hpager);
        // The chosen model changes the text of page 0 and page 4 to the C12 strings.
        assertEquals(setup.getString(R.string.setup_plugin_power_hemu_c12),
                ((TextView) page(pager, 0).findViewById(R.id.page1_tv_message)).getText().toString());
        assertEquals(setup.getString(R.string.setup_waitfor_processing1_hemu_c12),
                ((TextView) page(pager, 4).findViewById(R.id.tv_message)).getText().toString());
    }

    /**
     * Reads the page views straight from the adapter's setUp, so pages can be used without swiping
     * to them.
     */
    private static View page(CancelableViewPager pager, int index) {
        return ((SetUpPagerAdapter) pager.getAdapter()).setUp.pages.get(index);
    }

    private static void clickOnPage(CancelableViewPager pager, int index, int id) {
        // Idling after the click runs the page change that the click posts.
        page(pager, index).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
