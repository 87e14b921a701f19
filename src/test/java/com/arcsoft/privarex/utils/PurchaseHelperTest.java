/*
 * Drives PurchaseHelper with a logged-in account from StartSeed. A receipt is imported, stored
 * through PurchasedHelper and checked again by a repeating alarm, which the test fires by hand. A
 * separate test switches the expired-plan reminder through the RemindDvrExpired flag in the
 * GeneralInfo preferences.
 */
package com.arcsoft.privarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.database.PurchasedHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Checking purchases with the server and warning about expired recording plans. A receipt kept
 * from Google Play is checked again by the minute alarm until the server confirms it; the service
 * answers unpaid here, so the receipt stays pending and no plan comes of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {

    @Test
    public void aKeptReceiptIsCheckedByTheAlarmAndStaysPendingWhileUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartSeed.loggedInAccount();
        // The receipt JSON carries an order id, a product id and a token.
        Purchase receipt = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"dvr_30_days\",\"purchaseToken\":\"t1\"}", "");
        // The import finishes asynchronously, so the next line polls hasPendingPurchase instead of
        // asserting at once.
        PurchaseHelper.importPurchaseRecords(context, Collections.singletonList(receipt));
        StartSeed.waitFor(() -> PurchaseHelper.hasPendingPurchase(context));
        // Exactly one stored row shows the receipt was persisted once.
        assertEquals(1, PurchasedHelper.loadAll(context.getContentResolver()).size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The import must have left a repeating alarm; 60000 ms is the one-minute recheck.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(60000L, alarm.getIntervalMs());
        // Firing the alarm runs one recheck, and idleFor(1000) gives the resulting work time to
        // finish before the checks.
        alarms.fireAlarm(alarm);
        StartSeed.idleFor(1000);

        // The server knows no payment: the receipt is kept, still pending.
        assertTrue(PurchaseHelper.hasPendingPurchase(context));
        assertEquals(1, PurchasedHelper.loadAll(context.getContentResolver()).size());
        // With its only receipt still unconfirmed, verifyAllPurchases reports false.
        assertFalse(PurchaseHelper.verifyAllPurchases(context));
    }

    @Test
    public void theExpiredPlanWarningFollowsTheUsersChoice() {
        Context context = RuntimeEnvironment.getApplication();
        // With no stored choice the reminder is shown for that id; committing false under
        // RemindDvrExpired hides it.
        assertTrue(PurchaseHelper.shouldShowExpiredAlert(context, "xxxxS_000000000001"));
        PreferenceStore.open(context, "GeneralInfo").putBoolean("RemindDvrExpired", false).commit();
        assertFalse(PurchaseHelper.shouldShowExpiredAlert(context, "xxxxS_000000000001"));
    }
}
