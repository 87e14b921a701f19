/*
 * Submits a server-side order for the chosen plan off the UI thread and routes the reply. A zero
 * ret starts the store purchase, ret 1132 shows the abnormal-order dialog, and any other reply,
 * null included, shows an apology dialog. doInBackground runs requestOrder and onPostExecute hands
 * its result to onOrderResult. startPurchase shows the progress indicator before execute, and this
 * task hides it on every outcome.
 */
package com.arcsoft.privarex.purchase;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.Ret_OrderSubmit;
import com.arcsoft.esd.ServicePurInfo;

class OrderSubmitTask extends BackgroundTask {
    final ServicePurchaseAdapter adapter;
    final ServicePurInfo info;

    OrderSubmitTask(ServicePurchaseAdapter adapter, ServicePurInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestOrder((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onOrderResult((Ret_OrderSubmit) result);
    }

    protected Ret_OrderSubmit requestOrder(Void... v) {
        // The username comes from the "GeneralInfo" store and is null if it was never saved; it is
        // sent with the camera source id, service id and price.
        String username = PreferenceStore.open(adapter.activity.getApplicationContext(),
                "GeneralInfo").getString("com.talmera.aws.username", null);
        return PurchaseManager.submitServiceOrder(adapter.activity.cameraInfo.getSrcId(), username,
                info.iServiceID, info.dPrice);
    }

    protected void onOrderResult(Ret_OrderSubmit orderResult) {
        adapter.activity.hideProgress();
        if ((orderResult != null) && (orderResult.ret == 0)) {
            // This is stored so subscribeViaWeb can report the order if the store purchase falls
            // back to the web page.
            adapter.orderId = orderResult.orderId;
            adapter.launchPurchaseFlow(info, orderResult);
        } else if ((orderResult != null) && (orderResult.ret == 1132)) {
            adapter.activity.tvRestore.setVisibility(adapter.activity.isRestorable() ? View.VISIBLE : View.GONE);
            adapter.activity.cameraInfo.setOrderStatus("1");

            adapter.activity.showAbnormalOrderDialog();
        } else {
            String errMsg = orderResult != null
                    ? ErrorMessageParser.getErrorMessage(adapter.activity.getApplicationContext(), 
                            orderResult.ret, R.string.dvr_unable_purchase)
                    : adapter.activity.getString(R.string.dvr_unable_purchase);
            adapter.activity.showInfoDialog(adapter.activity.getString(R.string.apologies), errMsg);
        }
    }
}
