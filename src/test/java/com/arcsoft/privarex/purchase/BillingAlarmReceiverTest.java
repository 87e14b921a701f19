/*
 * Drives the pending-purchase recheck loop end to end. Importing a Google Play purchase record for
 * a freshly seeded owner leaves a pending purchase and a repeating alarm, and the test then calls
 * the receiver by hand twice. The first call runs the cloud check, which ends with its
 * "serviceCheck end" log line, and must leave the receipt pending, the stored record in place and
 * the alarm scheduled. After the pending mark is cleared, the second call must cancel the alarm,
 * so the order of the two halves matters.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.database.PurchasedHelper;
import com.arcsoft.privarex.utils.PurchaseHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Google Play receipts waiting for the cloud's confirmation are checked again each minute. The
 * cloud took no payment, so it confirms none: the receipt stays pending and no plan starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingAlarmReceiverTest {

    @Test
    public void unconfirmedReceiptStaysPendingUntilNoneIsLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PurchaseSeed.ownerWithCamera();
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234\",\"productId\":\"dvr_11_monthly\","
                + "\"purchaseToken\":\"token-1\"}", "");
        PurchaseHelper.importPurchaseRecords(context, Collections.singletonList(purchase));
        // The import finishes asynchronously, so the alarm is peeked only after the pending flag
        // is set.
        StartSeed.waitFor(() -> PurchaseHelper.hasPendingPurchase(context));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // 60000 ms is the one-minute repeat interval the receiver is scheduled with.
        assertEquals(60000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        // The alarm goes off: the receipt is sent to the cloud, which does not confirm it.
        Intent alarm = new Intent(context, BillingAlarmReceiver.class);
        new BillingAlarmReceiver().onReceive(context, alarm);
        // The check runs off the main thread, and only its log line marks the end; idling the main
        // looper afterwards runs any work it posted before the assertions read the state.
        StartSeed.waitFor(() -> ShadowLog.getLogsForTag("PurchaseManager").stream()
                .anyMatch(log -> log.msg.startsWith("serviceCheck end")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PurchaseHelper.hasPendingPurchase(context));
        // The record table still holds exactly the one imported receipt, so a check that finds no
        // confirmation neither deletes nor duplicates it.
        assertEquals(1, PurchasedHelper.loadAll(context.getContentResolver()).size());
        assertNotNull(alarms.peekNextScheduledAlarm());

        // With nothing pending the next alarm ends the checks.
        PurchaseHelper.clearPendingPurchase(context);
        new BillingAlarmReceiver().onReceive(context, alarm);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
