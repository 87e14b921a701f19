/*
 * Checks that FlowInfo.getFlowInfo builds a semicolon-separated string from the install id, a
 * network code, a fixed tt=1, the phone model and SDK level, and a version. The network code is
 * set by changing ConnectivityManager's shadow between calls. Nothing connected gives 9, EDGE
 * gives 2, HSPA gives 3 and LTE gives 4. A connected Wi-Fi gives 1 even when a mobile network is
 * also connected.
 */
package com.arcsoft.privarex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.arcsoft.privarex.InstallationId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The flow info the cloud SDKs are started with: this phone, its network and its screen. */
@RunWith(RobolectricTestRunner.class)
public class FlowInfoTest {

    @Test
    public void networkCodeFollowsTheConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network infos leaves no connection, which gives nt=9 in the full string
        // below.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // tm joins the model and the SDK level with a space.
        assertEquals("tId=" + InstallationId.getDeviceId(context) + ";nt=9;tt=1;tm=" + Build.MODEL + " "
                + Build.VERSION.SDK_INT + ";v=1.2.1008.004", FlowInfo.getFlowInfo(context));

        // Only the mobile entry changes between these calls, so each result follows the subtype
        // given.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile(TelephonyManager.NETWORK_TYPE_EDGE));
        assertTrue(FlowInfo.getFlowInfo(context).contains(";nt=2;"));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile(TelephonyManager.NETWORK_TYPE_HSPA));
        assertTrue(FlowInfo.getFlowInfo(context).contains(";nt=3;"));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile(TelephonyManager.NETWORK_TYPE_LTE));
        assertTrue(FlowInfo.getFlowInfo(context).contains(";nt=4;"));

        // Wi-Fi wins over the mobile network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The LTE mobile info set before is still there, so this shows Wi-Fi taking priority.
        assertTrue(FlowInfo.getFlowInfo(context).contains(";nt=1;"));
    }

    /**
     * Builds a connected mobile NetworkInfo whose subtype is the TelephonyManager network type to
     * map.
     */
    private static NetworkInfo mobile(int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                subtype, true, NetworkInfo.State.CONNECTED);
    }
}
