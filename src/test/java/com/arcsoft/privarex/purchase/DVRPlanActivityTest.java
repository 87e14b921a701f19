/*
 * Opens the DVR plan screen for a seeded unpaid camera, passing the source id and device id as
 * extras, and checks what it shows once its asynchronous load fills the fee text: the expired
 * label, the trial tip, an empty plan gallery and a visible plans view. Pressing the back logo
 * must finish the screen with RESULT_OK and an empty service name, which is what a caller reads
 * back for a camera with no plan.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.DVRPlanGallery;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The DVR plan screen, opened with the extras the plan entries of other editions put in. */
@RunWith(RobolectricTestRunner.class)
public class DVRPlanActivityTest {

    @Test
    public void unpaidCameraShowsExpiredAndNoPlanCard() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Intent intent = new Intent().putExtra("com.talmera.aws.src", camera.getSrcId())
                .putExtra("com.talmera.aws.did", camera.getDid());
        DVRPlanActivity activity = Robolectric.buildActivity(DVRPlanActivity.class, intent).setup().get();

        TextView fee = activity.findViewById(R.id.dvr_plan_tv_cur_fee);
        // The fee text starts empty and is filled by the load, so a non-zero length is the
        // readiness signal; asserting earlier would compare against an empty string.
        StartSeed.waitFor(() -> fee.getText().length() > 0);
        assertEquals(activity.getString(R.string.dvr_expired), fee.getText().toString());
        assertEquals(activity.getString(R.string.dvr_trial_tip),
                ((TextView) activity.findViewById(R.id.dvr_plan_tv_cur_effective_period)).getText().toString());
        // No plan is offered, so there is no card whose buttons could start a purchase.
        assertEquals(0, ((DVRPlanGallery) activity.findViewById(R.id.dvr_plan_dpg_plans)).getCount());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.dvr_plans_view).getVisibility());

        // Leaving through the back logo sets the result before finishing, so the result code and
        // extra can be read from the shadow right after the click.
        activity.findViewById(R.id.dvr_plan_tv_back_logo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("com.talmera.aws.DvrServiceName"));
        assertTrue(activity.isFinishing());
    }
}
