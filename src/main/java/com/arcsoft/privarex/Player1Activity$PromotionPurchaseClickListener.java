/*
 * Click handler for the purchase button of the promotion dialog: it starts the purchase screen
 * with the promotion URI and the camera's src id, then dismisses the dialog it was given.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.utils.WarningDialog;

class Player1Activity$PromotionPurchaseClickListener implements View.OnClickListener {
   final Player1Activity activity;
   /**
    * The URI to pass on, fixed when the listener was built.
    */
   final String clickUri;
   final WarningDialog warningDialog;

   Player1Activity$PromotionPurchaseClickListener(Player1Activity activity, String clickUri, WarningDialog warningDialog) {
      this.activity = activity;
      this.clickUri = clickUri;
      this.warningDialog = warningDialog;
   }

   /**
    * Opens the purchase screen with the clicked URI and this camera's id, then closes the dialog.
    */
   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.activity, HemuDVRPlanPurchaseActivity.class);
      intent.putExtra("com.talmera.aws.CMCCPurchaseActivity", this.clickUri);
      // Passes this camera's id under the same src extra key that the broadcasts use to identify a
      // camera.
      intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
      // Request code 0 is what brings the result back to this activity.
      this.activity.startActivityForResult(intent, 0);
      this.warningDialog.dismiss();
   }
}
