/*
 * Handles the billing alarm broadcast by asking PurchaseHelper whether purchases are still
 * pending. If they are, it starts background verification of all of them. Otherwise it cancels the
 * alarm and passes along the intent it received.
 */
package com.arcsoft.privarex.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PurchaseHelper;

/**
 * BillingAlarmReceiver is called by AlarmManager.
 */
public class BillingAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("BillingAlarmReceiver", "Billing Alarming!!!!!!!!!!!!!!!!!!!!!!");
        boolean hasPendingOrders = PurchaseHelper.hasPendingPurchase(context);
        if (hasPendingOrders) {
            PurchaseHelper.verifyAllInBackground(context);
        }
        else {
            PurchaseHelper.cancelPurchaseAlarm(context, intent);
        }
    }
}
