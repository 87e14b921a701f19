/*
 * Calls PurchaseManager and the account wrapper directly, with no screen, for a seeded unpaid
 * camera. The plan list is empty, an order submit returns a non-zero code with an empty order id,
 * the service and payment checks fail, and a Play order verification throws PlanApiException. The
 * device info is then turned into a CameraInfo to show that no service or recording days were
 * granted. A second test maps result codes to string resources through ErrorMessageParser,
 * including the fallback for codes that have no message of their own.
 */
package com.arcsoft.privarex.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Ret_OrderSubmit;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.privarex.account.AccountInfoWrapper;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.sdk.PlanApiException;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the plan screens rest on: the cloud's plan, order and payment answers and their messages. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void cloudTakesNoOrderAndConfirmsNoPayment() throws Exception {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        assertEquals(0, PurchaseManager.getPurchaseInfoList(camera.getDid(), true).length);

        ServicePurInfo plan = new ServicePurInfo();
        plan.iServiceID = 11;
        plan.dPrice = 4.99;
        Ret_OrderSubmit order = PurchaseManager.submitServiceOrder(camera.getSrcId(), UserSession.email,
                plan.iServiceID, plan.dPrice);
        // Any non-zero ret counts as a rejection; no particular code is pinned.
        assertNotEquals(0, order.ret);
        assertEquals("", order.orderId);
        // checkService reports failure as a non-zero result, while checkPayment reports it as
        // false.
        assertNotEquals(0, PurchaseManager.checkService(camera.getSrcId(), plan));
        assertFalse(PurchaseManager.checkPayment(camera.getSrcId(), plan, "GooglePlay"));
        try {
            // fail sits inside the try, so it is reached only if verifyPlayOrder returns normally;
            // the expected exception skips it and the empty catch lets the test go on.
            AccountInfoWrapper.getCurrentUserInfo().verifyPlayOrder(plan.iServiceID, "GPA.1234", "{}");
            fail("an order the cloud never took was verified");
        } catch (PlanApiException expected) {
        }

        // The camera still has no plan: no service, no recording days.
        DeviceInfo device = PurchaseManager.getDeviceInfoBySrcId(camera.getSrcId(), true);
        // Converting the fetched DeviceInfo means the assertions check the CameraInfo getters the
        // screens use, getServiceId and getDvrDays, rather than raw fields.
        CameraInfo reloaded = CameraInfo.fromDeviceInfo(device, null);
        // The check is <= 0, so it accepts both 0 and a negative value as "no service".
        assertTrue(reloaded.getServiceId() <= 0);
        assertEquals(0, reloaded.getDvrDays());
    }

    @Test
    public void errorCodesBecomeMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.server_busy), ErrorMessageParser.getErrorMessage(context, 10001));
        // Two distinct codes, 4 and 6, share the connect-failure message.
        assertEquals(context.getString(R.string.connect_server_failed), ErrorMessageParser.getErrorMessage(context, 4));
        assertEquals(context.getString(R.string.connect_server_failed), ErrorMessageParser.getErrorMessage(context, 6));
        assertEquals(context.getString(R.string.old_password_wrong), ErrorMessageParser.getErrorMessage(context, 11222));
        // Codes without a message of their own fall back to the caller's, or to nothing.
        assertEquals(context.getString(R.string.dvr_unable_purchase),
                ErrorMessageParser.getErrorMessage(context, 404, R.string.dvr_unable_purchase));
        // Without a fallback resource, a code with no message yields the empty string, not null.
        assertEquals("", ErrorMessageParser.getErrorMessage(context, 404));
    }
}
