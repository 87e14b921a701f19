/*
 * Runs product-info loading in the background. load cancels any earlier task, then executes a new
 * BackgroundTask whose only work is calling ProductInfo.getInstance().isLoaded() and discarding
 * the result.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.BackgroundTask;

class ProductInfoLoader {
   private BackgroundTask<?, ?, ?> task;
   final Player1Activity activity;

   ProductInfoLoader(Player1Activity activity) {
      this.activity = activity;
   }

   public void load() {
      Logger.info("Player1Activity", "start get product info task");
      this.cancelTask();
      this.task = (new BackgroundTask<Void, Void, Void>() {
         protected Void doInBackground(Void[] params) {
            return this.loadProductInfo(params);
         }

         protected Void loadProductInfo(Void... progress) {
            ProductInfo.getInstance().isLoaded();
            return null;
         }
      }
      ).execute(new Void[0]);
   }

   /**
    * cancel(false) does not interrupt a call already in progress; the reference is dropped either
    * way.
    */
   private void cancelTask() {
      if (this.task != null) {
         this.task.cancel(false);
         this.task = null;
      }

   }
}
