/*
 * Every step that needs a billing connection refuses. startSetup hands its listener a
 * billing-unavailable result, launchPurchase and consumeAsync throw IllegalStateException, and
 * queryInventory throws a BillingException carrying the same unavailable result. After dispose,
 * each of these throws IllegalStateException instead, because the disposed check runs first.
 * getServiceOrderRecord needs no connection and only searches a list of server order records.
 * Debug messages are written only after enableDebugLogging(true).
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.sdk.ServiceOrderRecord;

import java.util.List;

/**
 * Buys plans through Google Play in-app billing, in the manner of Google's IabHelper: connect with
 * startSetup, then launch purchases, consume them and query what the account owns. Google Play's
 * billing service (the Play Store app) is not on this device, so setup reports billing unavailable
 * and nothing can be bought: the operations that need a connection refuse, as IabHelper's do
 * before a setup succeeded.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    /** The kind of step a result is about: connecting to the billing service. */
    public static final int TYPE_SETUP = 0;

    private boolean debugLogging;
    /**
     * Set only by dispose and never cleared, so every later call that goes through
     * checkNotDisposed throws.
     */
    private boolean disposed;
    private RestoreListener restoreListener;

    /**
     * Neither the context nor the key is stored.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Told the purchases the account holds once a setup has connected.
     */
    public void setRestoreListener(RestoreListener listener) {
        restoreListener = listener;
    }

    /**
     * Connects to Google Play billing and tells the listener how it went.
     */
    public void startSetup(SetupFinishedListener listener) {
        checkNotDisposed();
        log("Starting in-app billing setup.");
        // A null listener is allowed, and the unavailable result is then dropped.
        if (listener != null) {
            listener.onSetupFinished(unavailable());
        }
    }

    /**
     * @return whether the result belonged to a purchase this helper started; none can be started
     *         here
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, so callers handle every activity result themselves.
        return false;
    }

    /**
     * @throws IllegalStateException as no setup has connected
     */
    public void launchPurchase(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String payload) {
        notSetUp("launchPurchase");
    }

    /**
     * @throws IllegalStateException as no setup has connected
     */
    public void consumeAsync(String purchaseToken) {
        notSetUp("consume");
    }

    /**
     * @throws BillingException as no setup has connected
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
        checkNotDisposed();
        // The arguments are not read. The thrown exception carries response 3 with type
        // TYPE_SETUP.
        throw new BillingException(unavailable());
    }

    /**
     * The first server order record for the product id, or null.
     */
    public ServiceOrderRecord getServiceOrderRecord(String sku, List<ServiceOrderRecord> records) {
        // A null product id or a null list gives null rather than throwing.
        if (sku == null || records == null) {
            return null;
        }
        for (ServiceOrderRecord record : records) {
            // The comparison is exact and case-sensitive, and the first match wins. With two
            // records for the same id, the earlier one in the list is returned.
            if (sku.equals(record.sProductId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Does not check the disposed flag, so a second call just repeats the same assignments.
     */
    public void dispose() {
        log("Disposing.");
        disposed = true;
        restoreListener = null;
    }

    /**
     * Builds a new result on every call, always with response RESPONSE_BILLING_UNAVAILABLE and
     * type TYPE_SETUP.
     */
    private static BillingResult unavailable() {
        return new BillingResult(RESPONSE_BILLING_UNAVAILABLE, TYPE_SETUP,
                "Billing service unavailable on device.");
    }

    private void notSetUp(String operation) {
        // The disposed check comes first, so after dispose callers get that message rather than
        // the not-set-up one.
        checkNotDisposed();
        throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("Billing helper was disposed of, so it cannot be used.");
        }
    }

    private void log(String message) {
        if (debugLogging) {
            Logger.debug(TAG, message);
        }
    }
}
