/*
 * Classifies service plans and keeps in-app purchase bookkeeping in the "GeneralInfo" preference
 * store and the purchase table. The plan predicates read price, id and service time from
 * ServiceInfo or ServicePurInfo. importPurchaseRecords saves purchases as PurchaseRecord rows,
 * sets the "pending" flag and starts a repeating alarm aimed at BillingAlarmReceiver.
 * verifyAllInBackground re-checks every stored row with PurchaseManager, deletes each verified
 * row, and clears "pending" only when all of them pass. Expired-plan alerts keep a last-alert time
 * per camera id as one JSON array under a single preference key.
 */
package com.arcsoft.privarex.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.ExpiredAlertInfo;
import com.arcsoft.privarex.data.PurchaseRecord;
import com.arcsoft.privarex.database.PurchasedHelper;
import com.arcsoft.privarex.purchase.BillingAlarmReceiver;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class PurchaseHelper {
    public static boolean isFreePlan(final ServicePurInfo servicePurInfo) {
        // Free means zero price on a real plan. Id 0 is the unassigned case, so a zero-price entry
        // with id 0 is not free, and neither is one with a negative id.
        return servicePurInfo.dPrice == 0.0 && servicePurInfo.iServiceID > 0;
    }

    public static boolean isMonthlyPlan(final ServicePurInfo servicePurInfo) {
        // Service time is a month count held as a string: "1" is monthly, "12" is yearly, and any
        // other value is neither. A null sServiceTime throws.
        return servicePurInfo.sServiceTime.equals("1");
    }

    public static boolean isYearlyPlan(final ServicePurInfo servicePurInfo) {
        return servicePurInfo.sServiceTime.equals("12");
    }

    public static boolean isUnassigned(final ServiceInfo serviceInfo) {
        return serviceInfo.iServiceID == 0;
    }

    public static boolean isFreePlan(final ServiceInfo serviceInfo) {
        return serviceInfo.dPrice == 0.0 && serviceInfo.iServiceID > 0;
    }

    public static boolean isMonthlyPlan(final ServiceInfo serviceInfo) {
        return serviceInfo.sServiceTime.equals("1");
    }

    public static boolean isYearlyPlan(final ServiceInfo serviceInfo) {
        return serviceInfo.sServiceTime.equals("12");
    }

    public static ServicePurInfo toPurInfo(final ServiceInfo serviceInfo) {
        // A null argument gives null; otherwise the listed fields are copied one by one into a new
        // object.
        ServicePurInfo servicePurInfo = null;
        if (serviceInfo != null) {
            servicePurInfo = new ServicePurInfo();
            servicePurInfo.dPrice = serviceInfo.dPrice;
            servicePurInfo.iDVRDays = serviceInfo.iDVRDays;
            servicePurInfo.iLimited = serviceInfo.iLimited;
            servicePurInfo.iServiceID = serviceInfo.iServiceID;
            servicePurInfo.sCurrency = serviceInfo.sCurrency;
            servicePurInfo.sServiceName = serviceInfo.sServiceName;
            servicePurInfo.sServiceTime = serviceInfo.sServiceTime;
            servicePurInfo.sServiceType = serviceInfo.sServiceType;
            Logger.info("", "formatPurInfo: purInfo.sServiceType=" + servicePurInfo.sServiceType);
        }
        return servicePurInfo;
    }

    public static boolean hasPendingPurchase(final Context context) {
        // The flag is shared by these three methods; a missing key reads as false, which is why
        // clearing removes it rather than writing false.
        return PreferenceStore.open(context, "GeneralInfo").getBoolean("pending", false);
    }

    public static void setPendingPurchase(final Context context) {
        final PreferenceStore open = PreferenceStore.open(context, "GeneralInfo");
        open.putBoolean("pending", true);
        open.commit();
    }

    public static void clearPendingPurchase(final Context context) {
        final PreferenceStore open = PreferenceStore.open(context, "GeneralInfo");
        open.remove("pending");
        open.commit();
    }

    public static PurchaseRecord buildPurchaseRecord(final String s, final String s2, final String s3, final int n, final String s4) {
        // The arguments in order are device id, email, product id, service id and purchase info;
        // the record's row id is not set here.
        final PurchaseRecord purchaseRecord = new PurchaseRecord();
        purchaseRecord.setDeviceId(s);
        purchaseRecord.setEmail(s2);
        purchaseRecord.setProductId(s3);
        purchaseRecord.setServiceId(n);
        purchaseRecord.setPurchaseInfo(s4);
        return purchaseRecord;
    }

    public static boolean verifyPurchase(final Context context, final String s, final PurchaseRecord purchaseRecord) {
        boolean b = false;
        try {
            // The stored purchase info is parsed back into a Purchase; a JSONException returns
            // false and the row is kept.
            final Purchase purchase = new Purchase(purchaseRecord.getPurchaseInfo(), "");
            final int checkService = PurchaseManager.checkService(s, purchase.getServicePurInfo());
            // Payment is checked only when checkService returns 0; the loop stops at the first
            // true.
            if (checkService == 0) {
                // up to three attempts to confirm the payment
                int n = 0;
                while (n < 3 && !b) {
                    b = PurchaseManager.checkPayment(s, purchase.getServicePurInfo(), purchase.getToken());
                    ++n;
                }
            }
            else {
                b = false;
            }
            if (b) {
                // Only verified rows are deleted, so a failed row stays stored and is tried again
                // on the next pass.
                PurchasedHelper.deleteById(context.getContentResolver(), purchaseRecord.getId());
            }
            return b;
        }
        catch (JSONException ex) {
            return false;
        }
    }

    public static boolean verifyAllPurchases(final Context context) {
        final List<PurchaseRecord> all = PurchasedHelper.loadAll(context.getContentResolver());
        boolean b = true;
        if (all != null && all.size() > 0) {
            for (final PurchaseRecord purchaseRecord : all) {
                // verifyPurchase comes first in the && so it still runs after an earlier failure.
                // Results true, false, true give false, yet all three rows are checked. A null or
                // empty list gives true.
                b = (verifyPurchase(context, purchaseRecord.getDeviceId(), purchaseRecord) && b);
            }
        }
        return b;
    }

    public static void verifyAllInBackground(final Context context) {
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... array) {
                // All stored rows are verified in doInBackground, and the result is handed to
                // onPostExecute.
                return verifyAllPurchases(context);
            }

            @Override
            protected void onPostExecute(final Boolean b) {
                if (b) {
                    // The pending flag is cleared only when every row was verified; the alarm is
                    // left as it is.
                    clearPendingPurchase(context);
                }
            }
        }.execute((Void[]) null);
    }

    public static void importPurchaseRecords(final Context context, final List<Purchase> list) {
        // The store is opened on the calling thread and read inside the task for the saved user
        // name, which becomes each record's email.
        final PreferenceStore open = PreferenceStore.open(context, "GeneralInfo");
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... array) {
                for (final Purchase purchase : list) {
                    // Each purchase is saved with an empty device id, service id -1, its SKU as
                    // the product id and its receipt as the purchase info.
                    PurchasedHelper.savePurchase(context.getContentResolver(), PurchaseHelper.buildPurchaseRecord("", open.getString("com.talmera.aws.username", ""), purchase.getSku(), -1, purchase.getReceipt()));
                }
                return list.size() > 0;
            }

            @Override
            protected void onPostExecute(final Boolean b) {
                // A non-empty list sets the pending flag and schedules the alarm; an empty list
                // changes nothing.
                if (b) {
                    setPendingPurchase(context);
                    PurchaseHelper.setPurchaseAlarm(context);
                }
            }
        }.execute((Void[]) null);
    }

    public static void setPurchaseAlarm(final Context context) {
        Logger.error("PurchaseUtils", "set alarm!!!!!!!!!!!!!!!!!!");
        ((AlarmManager)context.getSystemService("alarm")).setRepeating(1, System.currentTimeMillis() + 5000L, 60000L, PendingIntent.getBroadcast(context, 0, new Intent(context, BillingAlarmReceiver.class), 0));
    }

    public static void cancelPurchaseAlarm(final Context context, final Intent intent) {
        Logger.error("PurchaseUtils", "cancel alarm!!!!!!!!!!!!!!!!!!");
        ((AlarmManager)context.getSystemService("alarm")).cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    public static void showConfirmDialog(final Context context, final String s, final int n, final int n2, final Runnable runnable, final Runnable runnable2) {
        // n and n2 are string resource ids for the two button labels. Either runnable may be null,
        // and each button dismisses the dialog before running its runnable.
        final AlertDialog create = DialogBuilder.newBuilder(context).setTitle(context.getResources().getString(R.string.info_title)).setMessage(s).setPositiveButton(context.getResources().getString(n), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).setNegativeButton(context.getResources().getString(n2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                if (runnable2 != null) {
                    runnable2.run();
                }
            }
        }).create();
        // Back or an outside tap closes the dialog without running either runnable.
        create.setCancelable(true);
        create.show();
    }

    public static boolean shouldShowExpiredAlert(final Context context, final String s) {
        boolean b;
        if (AppConfig.appMode == AppMode.Privarex) {
            // In this app mode the answer is just the stored RemindDvrExpired setting, default
            // true, and no alert time is recorded.
            b = PreferenceStore.open(context, "GeneralInfo").getBoolean("RemindDvrExpired", true);
        }
        else {
            // other providers alert at most once a day per camera
            b = false;
            final Time time = new Time();
            time.set(System.currentTimeMillis());
            final Time time2 = new Time();
            // A camera id with no stored entry gets time 0, a past date, so the first check always
            // returns true.
            time2.set(getLastAlertTime(context, s));
            Logger.error("PurchaseUtils", "now month : " + time.month + " day : " + time.monthDay);
            Logger.error("PurchaseUtils", "last update month : " + time2.month + " day : " + time2.monthDay);
            // The local calendar dates are compared, not 24-hour spans: last alert 23:50 yesterday
            // and now 00:10 gives true. A true result records now, so the check itself uses up
            // today's alert.
            if (time.year != time2.year || time.month != time2.month || time.monthDay != time2.monthDay) {
                updateExpiredAlertInfo(context, new ExpiredAlertInfo(s, System.currentTimeMillis()));
                b = true;
            }
        }
        return b;
    }

    private static long getLastAlertTime(final Context context, final String s) {
        final List<ExpiredAlertInfo> parseExpiredAlertInfos = parseExpiredAlertInfos(PreferenceStore.open(context, "GeneralInfo").getString("com.talmera.aws.needshowexpiredalertinfos", ""));
        final Iterator<ExpiredAlertInfo> iterator = parseExpiredAlertInfos.iterator();
        long checkTime;
        while (true) {
            final boolean hasNext = iterator.hasNext();
            // Reset on every pass so the loop ends with 0 when no entry has a matching srcId.
            checkTime = 0L;
            if (!hasNext) {
                break;
            }
            final ExpiredAlertInfo expiredAlertInfo = iterator.next();
            if (expiredAlertInfo.getSrcId().equals(s)) {
                checkTime = expiredAlertInfo.getCheckTime();
                break;
            }
        }
        return checkTime;
    }

    public static void updateExpiredAlertInfo(final Context context, final ExpiredAlertInfo expiredAlertInfo) {
        final PreferenceStore open = PreferenceStore.open(context, "GeneralInfo");
        final List<ExpiredAlertInfo> parseExpiredAlertInfos = parseExpiredAlertInfos(open.getString("com.talmera.aws.needshowexpiredalertinfos", ""));
        final Iterator<ExpiredAlertInfo> iterator = parseExpiredAlertInfos.iterator();
        boolean b = false;
        while (iterator.hasNext()) {
            final ExpiredAlertInfo expiredAlertInfo2 = iterator.next();
            // Upsert by srcId: the first match gets the new time, and only when none matches is
            // the info appended.
            if (expiredAlertInfo2.getSrcId().equals(expiredAlertInfo.getSrcId())) {
                expiredAlertInfo2.setCheckTime(expiredAlertInfo.getCheckTime());
                b = true;
                break;
            }
        }
        if (!b) {
            parseExpiredAlertInfos.add(expiredAlertInfo);
        }
        final JSONArray jsonArray = new JSONArray();
        final Iterator<ExpiredAlertInfo> iterator2 = parseExpiredAlertInfos.iterator();
        while (iterator2.hasNext()) {
            jsonArray.put(iterator2.next().toJson());
        }
        Logger.error("PurchaseUtils", "json array string : " + jsonArray.toString());
        // The whole list is written back as one JSON array string under the same key.
        open.putString("com.talmera.aws.needshowexpiredalertinfos", jsonArray.toString());
        open.commit();
    }

    public static void removeExpiredAlertInfo(final Context context, final String s) {
        final PreferenceStore open = PreferenceStore.open(context, "GeneralInfo");
        final List<ExpiredAlertInfo> parseExpiredAlertInfos = parseExpiredAlertInfos(open.getString("com.talmera.aws.needshowexpiredalertinfos", ""));
        for (final ExpiredAlertInfo expiredAlertInfo : parseExpiredAlertInfos) {
            if (expiredAlertInfo.getSrcId().equals(s)) {
                parseExpiredAlertInfos.remove(expiredAlertInfo);
                // The break is needed because removing from the list inside the for-each would
                // make the next iteration throw ConcurrentModificationException. Only the first
                // match is removed.
                break;
            }
        }
        final JSONArray jsonArray = new JSONArray();
        for (final ExpiredAlertInfo info : parseExpiredAlertInfos) {
            jsonArray.put(info.toJson());
        }
        String string = "";
        // An empty list is stored as "" rather than "[]", and parseExpiredAlertInfos reads either
        // as empty.
        if (parseExpiredAlertInfos.size() > 0) {
            string = jsonArray.toString();
        }
        Logger.error("PurchaseUtils", "json array string : " + jsonArray.toString());
        open.putString("com.talmera.aws.needshowexpiredalertinfos", string);
        open.commit();
    }

    private static List<ExpiredAlertInfo> parseExpiredAlertInfos(final String s) {
        final ArrayList<ExpiredAlertInfo> list = new ArrayList<ExpiredAlertInfo>();
        try {
            // An empty string makes the JSONArray constructor throw, so "" yields an empty list.
            final JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject optJSONObject = jsonArray.optJSONObject(i);
                final String string = optJSONObject.getString("srcId");
                // Entries with an empty srcId are skipped; checkTime is stored as a string and
                // read with Long.valueOf, so a non-numeric value ends the parse there.
                if (!TextUtils.isEmpty(string)) {
                    final long longValue = Long.valueOf(optJSONObject.getString("checkTime"));
                    Logger.error("PurchaseUtils", "json object id : " + string + " last check time : " + longValue);
                    list.add(new ExpiredAlertInfo(string, longValue));
                }
            }
        }
        catch (Exception ex) {
            // empty or malformed data keeps the entries parsed so far
        }
        return list;
    }

    public static String formatPrice(final String s, final Object o) {
        String s2 = String.valueOf(o);
        // Null or "USD" gets a "$" prefix and "RMB" gets "￥"; any other currency is left bare. An
        // existing prefix is not doubled: ("USD", 4.99) gives "$4.99", ("EUR", 4.99) gives "4.99".
        if (s != null && !"USD".equalsIgnoreCase(s)) {
            if ("RMB".equalsIgnoreCase(s) && !s2.startsWith("￥")) {
                s2 = "￥" + s2;
            }
        }
        else if (!s2.startsWith("$")) {
            s2 = "$" + s2;
        }
        return s2;
    }

    public static Map<String, String> buildAnalyticsParams(final List<CameraInfo> list) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // Both statistics types produce the same two entries, "plan" and "count".
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            hashMap.put("plan", "" + buildPlanSummary(list));
            hashMap.put("count", "" + list.size());
        }
        else {
            hashMap.put("plan", "" + buildPlanSummary(list));
            hashMap.put("count", "" + list.size());
        }
        return hashMap;
    }

    public static String buildPlanSummary(final List<CameraInfo> list) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int size = list.size(), i = 0; i < size; ++i) {
            String s;
            // A camera with no service name is listed as "expired": names "Basic", "" and "Pro"
            // give "[Basic,expired,Pro]", and an empty list gives "[]".
            if (TextUtils.isEmpty(s = list.get(i).getServiceName())) {
                s = "expired";
            }
            sb.append(s);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
