/*
 * Exercises the camera service screen against a seeded account whose cloud offers either no plan
 * or one plan registered through BackOffice.offerPlan before the activity is built. Each test
 * waits on a view's visibility or on the adapter count, then asserts texts, visibility, the result
 * intent and the alert that the asynchronous action ends with. Dialog waits skip ProgressDialog
 * instances so that the final alert is read, not the busy indicator. The purchase test ends by
 * reading the device info back, to show that nothing was granted.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The camera's service screen, as camera settings open it in this edition. */
@RunWith(RobolectricTestRunner.class)
public class PrivarexServiceActivityTest {

    @Test
    public void unpaidCameraShowsExpiredPlanAndNothingToBuy() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Intent intent = new Intent().putExtra("com.talmera.aws.src", camera.getSrcId());
        PrivarexServiceActivity activity =
                Robolectric.buildActivity(PrivarexServiceActivity.class, intent).setup().get();

        View buyPlan = activity.findViewById(R.id.privarex_service_ll_buy_plan);
        // The buy-plan area becomes visible when the screen's load completes, so this wait gates
        // every assertion that follows.
        StartSeed.waitFor(() -> buyPlan.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.privarex_service_sv_have_plan).getVisibility());
        assertEquals(activity.getString(R.string.privarex_service_currently_expired),
                ((TextView) activity.findViewById(R.id.privarex_service_tv_buy_plan_currently_plan)).getText().toString());
        // The cloud offers no plan, so there is nothing to buy.
        assertEquals(0, ((ListView) activity.findViewById(R.id.privarex_service_lv_available_plan)).getAdapter().getCount());
        // The result intent is already set after the load, before any user action, and carries the
        // plan name; for an unpaid camera that name is "Expired".
        assertEquals("Expired", shadowOf(activity).getResultIntent().getStringExtra("com.talmera.aws.DvrServiceName"));
        // Google Play billing could not be set up, so a plan would only be sold on the web.
        assertEquals(8192, activity.setupState);

        // Restoring asks Google Play, which is not here: no order is taken back.
        View restore = activity.findViewById(R.id.privarex_service_tv_restore);
        assertEquals(View.VISIBLE, restore.getVisibility());
        restore.performClick();
        // The restore click first shows a progress dialog; once the latest dialog is something
        // else and is showing, the restore has finished and its outcome is on screen.
        StartSeed.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.privarex_service_error_server), dialog.getMessage().toString());
    }

    @Test
    public void aPlanOnSaleIsListedAndBuyingItEndsUnpaid() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        ServicePurInfo plan = new ServicePurInfo();
        plan.iServiceID = 11;
        plan.sServiceTime = "1";
        plan.iDVRDays = 11;
        plan.dPrice = 9.99;
        plan.sCurrency = "USD";
        plan.sSavedclips = "100";
        // The plan is registered before the activity is built, so it is already on offer when the
        // screen's load asks the cloud.
        BackOffice.offerPlan(camera.getSrcId(), plan);
        Intent intent = new Intent().putExtra("com.talmera.aws.src", camera.getSrcId());
        PrivarexServiceActivity activity =
                Robolectric.buildActivity(PrivarexServiceActivity.class, intent).setup().get();

        ListView plans = activity.findViewById(R.id.privarex_service_lv_available_plan);
        // The list fills asynchronously; a count of exactly 1 means the single offered plan
        // arrived and nothing else was listed.
        StartSeed.waitFor(() -> plans.getAdapter().getCount() == 1);
        // With a null convert view the adapter builds a fresh row, and clicking that row's button
        // runs the adapter's own handler.
        View row = plans.getAdapter().getView(0, null, plans);
        RadioButton monthly = row.findViewById(R.id.privarex_service_item_rb_month);
        // The monthly choice's label must carry the price 9.99 set above; the label itself is the
        // failure message, so a mismatch shows what was rendered.
        assertTrue(monthly.getText().toString(), monthly.getText().toString().contains("9.99"));

        // The cloud takes the order. Google Play billing is not here, so the plan would be sold on
        // the web page, whose address needs the edition's hidden key: the buy ends unpaid.
        row.findViewById(R.id.privarex_service_item_btn_do_this).performClick();
        StartSeed.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        // A non-empty order id on the adapter shows that the cloud accepted the order; the failure
        // comes later, at the payment step.
        assertTrue(((ServicePurchaseAdapter) plans.getAdapter()).getOrderId().length() > 0);
        assertEquals(activity.getString(R.string.dvr_unknown_error),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The device info read back for the camera still has service id 0, so the failed buy
        // granted no plan.
        assertEquals(0, PurchaseManager.getDeviceInfoByDid(camera.getDid(), true).iServiceID);
    }
}
