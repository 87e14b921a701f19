/*
 * Click listener that, on every click, asks the owning PlayerBarController to hide its video
 * quality message.
 */
package com.arcsoft.privarex;

import android.view.View;

class PageClickListener implements View.OnClickListener {
   final PlayerBarController owner;

   PageClickListener(PlayerBarController owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      this.owner.hideVideoQualityMessage();
   }
}
