/*
 * Checks two jobs of the push service after login. First, once P2P login runs, UPNSManager
 * registers the phone, stores its id in the "GeneralInfo" preferences, and then accepts a
 * subscribe call. Second, the alert e-mail screen for a camera rejects a malformed address, adds a
 * valid one, and a second screen for the same camera lists what the service kept. Both wait on
 * static UPNSManager state through StartSeed.waitFor; the P2P login is undone in a finally block
 * so later tests start logged off.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.setting.CameraSettingAlertsEmailActivity;
import com.arcsoft.privarex.purchase.PurchaseSeed;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.talmera.aws.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Alert push: the phone's registration with the push server after login, and the alert e-mail list. */
@RunWith(RobolectricTestRunner.class)
public class UpnsPushTest {

    @Test
    public void loginRegistersThePhoneForPushAndSubscribes() {
        Context context = RuntimeEnvironment.getApplication();
        String email = PurchaseSeed.signUp();
        // signUp returns the new account's address, which login then signs in.
        PurchaseSeed.login(email);
        // Without Google Play services the phone registers under its P2P peer id, once the main
        // screen has logged it on to P2P.
        PeerManager.login(context, null, UserSession.getToken(), email, "secret1", "");
        try {
            // The state turns 4 just before the id is stored.
            StartSeed.waitFor(() -> UPNSManager.registerState == 4
                    && PreferenceStore.open(context, "GeneralInfo").getInt("UpnsDeviceId", -1) > 0);
            // The id in memory and the stored id must agree.
            assertTrue(UPNSManager.upnsDeviceId > 0);
            assertEquals(UPNSManager.upnsDeviceId,
                    PreferenceStore.open(context, "GeneralInfo").getInt("UpnsDeviceId", -1));

            // The logout confirmation turns the alerts off for this registered phone.
            AtomicInteger code = new AtomicInteger(-100);
            // The callback stores the result code so that this thread can wait for it.
            UPNSManager.subscribe(context, 2, 1, (result, data) -> code.set(result));
            // -100 serves only as a not-yet-answered marker; any reply replaces it.
            StartSeed.waitFor(() -> code.get() != -100);
            assertEquals(0, code.get());
        } finally {
            // Logs off P2P so that no later test inherits this login.
            PeerManager.logout(context, null);
        }
    }

    @Test
    public void alertEmailAddressesAreKeptByThePushService() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        // The screen below needs the push registration to have reached at least state 2.
        StartSeed.waitFor(() -> UPNSManager.registerState >= 2);
        // The extras name the camera by source id and device id.
        Intent intent = new Intent().putExtra("com.talmera.aws.src", camera.getSrcId())
                .putExtra("com.talmera.aws.did", camera.getDid());
        CameraSettingAlertsEmailActivity activity =
                Robolectric.buildActivity(CameraSettingAlertsEmailActivity.class, intent).setup().get();
        EditText address = activity.findViewById(R.id.alerts_email_et_address);
        address.setText("not an address");
        // A malformed address is refused by toast and nothing is sent.
        activity.findViewById(R.id.alerts_email_tv_add).performClick();
        assertEquals(activity.getString(R.string.alerts_email_invalid), ShadowToast.getTextOfLatestToast());

        address.setText("alerts@mail.test");
        activity.findViewById(R.id.alerts_email_tv_add).performClick();
        ListView list = activity.findViewById(R.id.alerts_email_lv_list);
        // The list fills only after the push service accepts the address.
        StartSeed.waitFor(() -> list.getAdapter().getCount() == 1);

        // Opened again, the screen lists what the push service kept for this camera.
        CameraSettingAlertsEmailActivity again =
                Robolectric.buildActivity(CameraSettingAlertsEmailActivity.class, intent).setup().get();
        ListView listAgain = again.findViewById(R.id.alerts_email_lv_list);
        // A new screen loads its list from the push service, so one entry shows that the service
        // kept it.
        StartSeed.waitFor(() -> listAgain.getAdapter().getCount() == 1);
        assertEquals("alerts@mail.test", listAgain.getAdapter().getItem(0));
    }
}
