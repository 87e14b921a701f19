/*
 * Shows the service plan for one camera, named by an intent extra, and lets the user buy a plan
 * through in-app billing or resolve an abnormal order. onCreate finds the camera, binds the views,
 * starts a PlanQueryTask through loadPlan and sets up BillingHelper. planListener then shows
 * either the subscribed plan's details or the list of plans to buy. A finished purchase goes from
 * purchaseListener to submitPurchase, which reports the order through PurchaseManager on a
 * BackgroundTask and reloads the plan on success; failed purchases are reported by
 * retryOrderUpdate on a plain thread. The dialog, progressDialog and planQuery fields are replaced
 * as new dialogs or queries start, and onDestroy releases the dialogs and the billing helper.
 */
package com.arcsoft.privarex.purchase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.BillingException;
import com.arcsoft.privarex.BillingHelper;
import com.arcsoft.privarex.BillingResult;
import com.arcsoft.privarex.Inventory;
import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.PurchaseFinishedListener;
import com.arcsoft.privarex.SetupFinishedListener;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.support.NewIssueActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.esd.Ret_OrderStatus;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivarexServiceActivity extends ForegroundAwareActivity {

    /**
     * Camera whose plan is shown. onCreate looks it up and finishes the activity when none is
     * found; isRestorable and every order update read it.
     */
    CameraInfo cameraInfo;
    
 // Layout views for subscribed plans
    TextView tvCurrentPlan;
    TextView tvPlanTitle;
    TextView tvRecordVideo;
    TextView tvSaveClips;
    TextView tvPayingPrice;
    TextView tvDateTitle;
    TextView tvExpiresOn;
    
    // Layout views for available plans
    TextView tvBuyPlanCurrent;
    ListView lvAvailablePlan;
    TextView tvRestore;

    /**
     * At most one progress dialog is held here, because showProgress hides the previous one before
     * it creates another.
     */
    private ProgressDialog progressDialog;    
    /**
     * Last dialog built by showRetryDialog, showInfoDialog, showAbnormalOrderDialog or
     * showChoiceDialog; onDestroy dismisses it. The failure dialog in submitPurchase is a local
     * and is not stored here.
     */
    AlertDialog dialog;

    /**
     * Created only when setupState is 8193 at setup time, so it stays null otherwise; onDestroy
     * disposes it and clears the field.
     */
    BillingHelper billingHelper;
    /**
     * Built in setupBilling together with billingHelper, so it stays null when billing is not set
     * up.
     */
    PurchaseFinishedListener purchaseListener;
    /**
     * Current plan query. onLoaded resets it to null, so the next loadPlan creates a fresh task.
     */
    PlanQueryTask planQuery;

    // Is inapp billing setup successfully.
    int setupState = AppConfig.appMode.getSecurityFlags();
    
    /**
     * When true, onResume clears it and forces one reload of the plan.
     */
    boolean pendingRefresh = false;
    /**
     * True on devices that DeviceUtils does not report as phones; it selects landscape orientation
     * in onCreate.
     */
    private boolean landscapeLayout = false;
    /**
     * Pairs FlurryHelper.onStart with onEnd, because startTracking is reached from both onResume
     * and onActivityResult and must not start the session twice.
     */
    private boolean trackingStarted = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Camera id passed by the caller; it is looked up among owned cameras first.
        final String src = getIntent().getStringExtra("com.talmera.aws.src");
        
        cameraInfo = CameraManager.getInstance().findCameraById(src);
        // Only in HemuPro mode does the lookup fall back to shared cameras when no owned camera
        // matches.
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(src);
        }
        
        if (cameraInfo == null) {
            Logger.debug("PrivarexServiceActivity", String.format("Activity finished because no cameara info found for %s", src));
            finish();
        }

        // Tablets and other non-phone devices get sensor landscape; phones are fixed to portrait
        // with a theme that has no title bar.
        landscapeLayout = !DeviceUtils.isPhone(getApplicationContext());
        if(landscapeLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The theme is set before setContentView so that it applies to the inflated layout.
            setTheme(android.R.style.Theme_NoTitleBar);
        }
        setContentView(R.layout.privarex_service);
        
        // Views are bound before loadPlan because the plan callback writes into them; billing
        // setup comes last and does not depend on the plan.
        initViews();
        loadPlan(false);
        setupBilling();
    }
    
    private void initViews() {
        // The title doubles as a back control: tapping it finishes the activity.
        TextView tvTitle = (TextView) findViewById(R.id.privarex_service_tv_title);
        tvTitle.setText(getString(R.string.privarex_service_title, DeviceUtils.getAppName(getApplicationContext())));
        tvTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // layout views for plan info.
        tvCurrentPlan = (TextView) findViewById(R.id.privarex_service_tv_have_plan_currently_plan);
        tvPlanTitle = (TextView) findViewById(R.id.privarex_service_tv_plan_title);
        tvRecordVideo = (TextView) findViewById(R.id.privarex_service_tv_have_plan_record_video);
        tvSaveClips = (TextView) findViewById(R.id.privarex_service_tv_have_plan_save_clips);
        tvPayingPrice = (TextView) findViewById(R.id.privarex_service_tv_have_plan_paying_price);
        tvDateTitle = (TextView) findViewById(R.id.privarex_service_tv_date_title);
        tvExpiresOn = (TextView) findViewById(R.id.privarex_service_tv_have_plan_expires_on);
        
        // layout views for list view of available plans.
        tvBuyPlanCurrent = (TextView) findViewById(R.id.privarex_service_tv_buy_plan_currently_plan);
        lvAvailablePlan = (ListView) findViewById(R.id.privarex_service_lv_available_plan);
        // The adapter holds the selected plan and the order id that submitPurchase,
        // retryOrderUpdate and contactSupport later read back from it.
        lvAvailablePlan.setAdapter(new ServicePurchaseAdapter(this, getApplicationContext()));
        
        tvRestore = (TextView) findViewById(R.id.privarex_service_tv_restore);
        // The restore link's visibility is recomputed from isRestorable here and again after each
        // change to the order status.
        tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
        tvRestore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAbnormalOrder();
            }});
    }

    /**
     * True when a camera exists and either its status is at most 1 or its payment type is 6. For
     * example, status 2 with payment type 6 gives true, status 2 with payment type 3 gives false,
     * and a null camera gives false.
     */
    final boolean isRestorable() {
        return cameraInfo != null && (cameraInfo.getStatus() <= 1 || cameraInfo.getPaymentType() == 6);
    }
    
    @Override
    public void onResume() {
        // A pending refresh forces a reload, bypassing whatever cached data the query would
        // otherwise use.
        if(pendingRefresh) {
            pendingRefresh = false;
            loadPlan(true);
        }
        
        startTracking();
        
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onBackPressed() {
        // While a plan query is still loading, back cancels the query and finishes the activity
        // instead of taking the default back action.
        if(planQuery != null && planQuery.isLoading()) {
          planQuery.cancel();
          finish();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onPause() {
        stopTracking();
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onDestroy() {
        // Dialogs are dismissed before destruction so that no window outlives the activity; the
        // billing helper is disposed and dropped for the same reason.
        hideProgress();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        
        if(billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tracking is restarted here because onPause stopped it when the purchase screen covered
        // this activity, and this callback runs before onResume.
        startTracking();
        Logger.debug("PrivarexServiceActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.debug("PrivarexServiceActivity", "onActivityResult handled by IABUtil.");
        }
    }
    
    private void startTracking() {
        if (!trackingStarted) {
            trackingStarted = true;
            FlurryHelper.onStart(this);
        }
    }
    
    private void stopTracking() {
        if (trackingStarted) {
            trackingStarted = false;
            FlurryHelper.onEnd(this);
        }
    }
    
    /**
     * Reuses the existing query object. When it is already loading, the call does nothing, so no
     * second progress dialog or request is started; reload is passed through to the task.
     */
    private void loadPlan(boolean reload) {
        if (planQuery == null) {
            planQuery = new PlanQueryTask(planListener);
        }
        
        if (!planQuery.isLoading()) {
            showProgress(getString(R.string.loading_message));
            planQuery.start(cameraInfo, reload);
        }
    }
    
    private void setupBilling() {
        // Billing is set up only in the 8193 state; in any other state billingHelper and
        // purchaseListener stay null.
        if (setupState == 8193) {
            billingHelper = new BillingHelper(this, AppConfig.appMode.getBase64Encoded());
            billingHelper.enableDebugLogging(true);
            billingHelper.startSetup(new SetupFinishedListener() {
                
                @Override
                public void onSetupFinished(BillingResult result) {
                    if(!result.isSuccess()) {
                        // A failed setup is recorded by moving setupState to 8192; a successful
                        // setup only logs.
                        setupState = 8192;
                        Logger.debug("PrivarexServiceActivity", "Can not init IabHelper: " + result);
                    } else {
                        Logger.debug("PrivarexServiceActivity", "IabHelper setup finished: " + result);
                    }
                }
            });
            
            // Handles the outcome of a purchase: failures are logged to analytics and reported to
            // the server, and successes are submitted and, for in-app items, consumed.
            purchaseListener = new PurchaseFinishedListener() {
                
                @Override
                public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                    Logger.debug("PrivarexServiceActivity", "Purchase finished: " + result);
                    if(result.isFailure()) {
                        // A response of -1005 skips the analytics event; the order update below
                        // still runs.
                        if (result.getResponse() != -1005) {
                            Map<String, String> params = new HashMap<String, String>();
                            // The same Device and Result event goes to Flurry when the statistics
                            // type is "Flurry" and to Umeng for any other type.
                            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                                params.put("Device", cameraInfo.getSrcId());
                                params.put("Result", String.valueOf(purchase));
                                FlurryHelper.logEventWithParams("PurchaseActivityResult", params);
                            }
                            else {
                                params.put("Device", cameraInfo.getSrcId());
                                params.put("Result", String.valueOf(purchase));
                                UmengHelper.logEventWithParams("PurchaseActivityResult", params);
                            }
                        }

                        // The failure type picks the status sent with the order update: type 1
                        // sends "2", types 3, 4, 5, 7 and 8 send "1", and any other type sends
                        // nothing and instead marks the camera's order status "1" and shows a
                        // failure dialog.
                        if (result.getType() == 1) {
                            retryOrderUpdate(result.toString(), "2");
                        } else if (result.getType() == 3
                                || result.getType() == 5
                                || result.getType() == 7
                                || result.getType() == 8
                                || result.getType() == 4) {
                            retryOrderUpdate(result.toString(), "1");
                        } else {
                            cameraInfo.setOrderStatus("1");
                            tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
                            showInfoDialog(getString(R.string.uh_oh), getString(R.string.dvr_purchase_failed));
                        }
                        
                        // On response 7 the purchase is consumed so that the same item can be
                        // bought again.
                        if (result.getResponse() == 7) {
                            // Consume the already owned item.
                            billingHelper.consumeAsync(purchase.getToken());
                        }
                    } else {
                        Logger.debug("PrivarexServiceActivity", "Purchase successful. purchase: " + purchase.toString());
                        // The order is reported to the server first; consuming the item runs next,
                        // independently of that report.
                        submitPurchase(purchase);

                        // Consume in-app purchases.
                        if ("inapp".equalsIgnoreCase(AppConfig.appMode.getBillingType())) {
                            billingHelper.consumeAsync(purchase.getToken());
                        }
                    }
                }
            };
        }
    }
    
    /**
     * Receives the plan query result and picks which of the two layouts is shown: the buy list or
     * the subscribed plan's details.
     */
    private PlanListener planListener = new PlanListener() {
        
        @Override public void onLoaded(List<ServiceInfo> subscribedList, List<ServicePurInfo> availableList) {
            // A result that arrives after the activity starts finishing is ignored, leaving the
            // progress dialog and planQuery untouched.
            if(isFinishing()) {
                return;
            }
            
            hideProgress();

            ServiceInfo subscribed = null;
            if(subscribedList != null) {
                // The subscribed entry is the first one whose service id equals the camera's
                // service id; with no match the retry dialog is shown.
                for(ServiceInfo si : subscribedList) {
                    if(si.iServiceID == cameraInfo.getServiceId()) {
                        subscribed = si;
                        break;
                    }
                }
            }

            if(subscribed != null) {
                // The service name is set as the activity result as soon as a match is found,
                // whichever layout is then shown.
                returnServiceResult(subscribed);

                // Free and unassigned plans show the list of plans to buy; every other plan shows
                // its own details.
                if (PurchaseHelper.isFreePlan(subscribed) || PurchaseHelper.isUnassigned(subscribed)) {
                    if (availableList != null) {
                        // Show plan details and list of available plans.
                        tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
                        findViewById(R.id.privarex_service_ll_buy_plan).setVisibility(View.VISIBLE);
                        findViewById(R.id.privarex_service_sv_have_plan).setVisibility(View.GONE);

                        if (PurchaseHelper.isFreePlan(subscribed)) {
                            try {
                                // The end time is in seconds and is scaled to milliseconds, so
                                // "1500000000" becomes 1500000000000. If the text cannot be
                                // parsed, the raw string is shown in its place.
                                long time = 1000 * Long.parseLong(cameraInfo.getEndTime());
                                tvBuyPlanCurrent.setText(String.format(getString(R.string.privarex_service_currently_trial), DateFormats.formatDate(getApplicationContext(), time)));
                            } catch (NumberFormatException exception) {
                                Logger.debug("PrivarexServiceActivity", String.format("Cannot parse dvr end time: %s", exception.getMessage()));
                                tvBuyPlanCurrent.setText(String.format(getString(R.string.privarex_service_currently_trial), cameraInfo.getEndTime()));
                            }
                        } else {
                            tvBuyPlanCurrent.setText(getString(R.string.privarex_service_currently_expired));
                        }

                        // The adapter is updated in place and notified, so any selection it holds
                        // belongs to the new list.
                        ServicePurchaseAdapter adapter = (ServicePurchaseAdapter) lvAvailablePlan.getAdapter();
                        adapter.updateServices(availableList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A matched free or unassigned plan with no list of purchasable plans is
                        // treated as a failed load.
                        showRetryDialog();
                    }
                } else {
                    // Show details of the subscribed plan.
                    tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
                    findViewById(R.id.privarex_service_ll_buy_plan).setVisibility(View.GONE);
                    findViewById(R.id.privarex_service_sv_have_plan).setVisibility(View.VISIBLE);

                    tvCurrentPlan.setText(String.format(getString(R.string.privarex_service_currently_plan), cameraInfo.getDisplayName()));
                    
                    // Only 1, 11 and 21 DVR days have a tag image; any other value leaves the
                    // layout's default icon.
                    if(subscribed.iDVRDays == 1) {
                        ImageView ivTag = (ImageView) findViewById(R.id.privarex_service_iv_icon);
                        ivTag.setImageResource(R.drawable.mark_1day);
                    } else if(subscribed.iDVRDays == 11) {
                        ImageView ivTag = (ImageView) findViewById(R.id.privarex_service_iv_icon);
                        ivTag.setImageResource(R.drawable.mark_11day);
                        
                    } else if(subscribed.iDVRDays == 21) {
                        ImageView ivTag = (ImageView) findViewById(R.id.privarex_service_iv_icon);
                        ivTag.setImageResource(R.drawable.mark_21day);
                    }
                    
                    setRecordVideos(tvRecordVideo, subscribed.iDVRDays);
                    setRecordingDays(tvPlanTitle, subscribed.iDVRDays);
                    
                    setSavedClips(tvSaveClips, subscribed.sSavedclips);
                    
                    // Trial cameras show an auto-renew date and a monthly or yearly price. A plan
                    // that is neither monthly nor yearly leaves the price text unset, and a
                    // NumberFormatException in this block hides the paying row.
                    if (cameraInfo.isTrial()) {
                        tvDateTitle.setText(R.string.privarex_service_auto_renews_on);

                        try {
                            if(PurchaseHelper.isMonthlyPlan(subscribed)) {
                                tvPayingPrice.setText(String.format(getString(R.string.privarex_service_per_month), formatPriceText(subscribed.sCurrency, cameraInfo.getBillingAmount())));
                            } else if (PurchaseHelper.isYearlyPlan(subscribed)) {
                                tvPayingPrice.setText(String.format(getString(R.string.privarex_service_per_year), formatPriceText(subscribed.sCurrency, cameraInfo.getBillingAmount())));
                            }
                        } catch (NumberFormatException exception) {
                            Logger.debug("PrivarexServiceActivity", String.format("Cannot parse dvr price: %s", exception.getMessage()));
                            findViewById(R.id.privarex_service_ll_paying).setVisibility(View.GONE);
                        }
                    } else {
                        tvDateTitle.setText(R.string.privarex_service_expires_on);
                        findViewById(R.id.privarex_service_ll_paying).setVisibility(View.GONE);
                    }
                    
                    // The expiry date is likewise seconds scaled to milliseconds and formatted
                    // with the device date format; text that cannot be parsed is shown raw.
                    try {
                        long endTime = 1000 * Long.parseLong(cameraInfo.getEndTime());
                        String time = DeviceUtils.getDateFormat(getApplicationContext()).format(new Date(endTime));
                        tvExpiresOn.setText(time);
                    } catch (NumberFormatException exception) {
                        tvExpiresOn.setText(cameraInfo.getEndTime());
                    }
                }
            } else {
                showRetryDialog();
            }

            // Cleared on every path past the finishing check, so a later loadPlan builds a new
            // task.
            planQuery = null;
        }

        // Cancel only closes the dialog; "try again" forces a reload through loadPlan(true).
        private void showRetryDialog() {
            // Show retry dialog.
            dialog = DialogBuilder.newBuilder(PrivarexServiceActivity.this)
                    .setTitle(getString(R.string.apologies))
                    .setMessage(String.format(getString(R.string.dvr_get_plan_failed), DeviceUtils.getAppName(PrivarexServiceActivity.this)))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            loadPlan(true);
                        }}).create();
            dialog.show();
        }
    };
    
    /**
     * Sends the subscribed service name back to the caller with RESULT_OK; the result is delivered
     * when the activity finishes.
     */
    private void returnServiceResult (ServiceInfo subscribed) {
        Intent intent = new Intent();
        intent.setAction("com.talmera.aws.ResultActionPrivarexService");
        intent.putExtra("com.talmera.aws.DvrServiceName", subscribed.sServiceName);
        setResult(RESULT_OK, intent);
    }
    
    /**
     * @param purchase purchase to be uploaded.
     */
    private void submitPurchase(final Purchase purchase) {
        // Reports a successful purchase to the server off the UI thread while a progress dialog is
        // shown; the result is handled on the UI thread.
        showProgress(getString(R.string.loading_message));

        new BackgroundTask<Void, Void, Ret_OrderStatus>() {
                
            @Override
            protected Ret_OrderStatus doInBackground(Void... params) {
                return updateOrder(params);
            }
            
            @Override
            protected void onPostExecute(Ret_OrderStatus result) {
                handleUpdateResult(result);
            }

            protected Ret_OrderStatus updateOrder(Void... params) {
                Ret_OrderStatus status = null;
                String user = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.username", null);
                ((ServicePurchaseAdapter)lvAvailablePlan.getAdapter()).getSelectedInfo();
                // Up to three attempts, one right after another, each sending status "0" with the
                // purchase's order id and SKU. The first result with ret 0 is returned; otherwise
                // the last result, possibly null, is returned.
                for (int i = 0; i < 3; i++) {
                    status = PurchaseManager.updateOrderStatus(cameraInfo.getSrcId(), 
                                                               user, 
                                                               purchase.getOrderId(),
                                                               purchase.getSku(),
                                                               "0");
                    if (status != null && status.ret == 0) {
                        return status;
                    }
                }
                return status;
            }

            // Success forces a plan reload. Any other result, including null, opens a dialog that
            // cannot be cancelled and offers either a full resubmit or contact with support.
            protected void handleUpdateResult(Ret_OrderStatus status) {
                hideProgress();
                if (status != null && status.ret == 0) {
                    // Update plan info immediately after inapp is paid successfully.
                    loadPlan(true);
                } else {
                    AlertDialog dialog = DialogBuilder.newBuilder(PrivarexServiceActivity.this)
                        .setTitle(R.string.uh_oh)
                        .setMessage(R.string.dvr_updateserver_failed)
                        .setPositiveButton(R.string.privarex_service_retry, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitPurchase(purchase);
                            }})
                        .setNegativeButton(R.string.privarex_service_contact_us, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ServicePurInfo selectedInfo = ((ServicePurchaseAdapter) lvAvailablePlan.getAdapter()).getSelectedInfo();
                                // A null status is reported to support as error code -1; otherwise
                                // its ret value is used.
                                int errCode = status == null ? -1 : status.ret;
                                contactSupport(selectedInfo, errCode);
                                
                                // Marking the order status "1" can make the restore link visible
                                // through isRestorable.
                                cameraInfo.setOrderStatus("1");
                                tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
                            }
                        }).create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }.execute();
    }
    
    /**
     * Reports a failed purchase on a plain thread, so nothing updates the UI afterwards. It runs
     * only when the adapter has an order id and makes up to three attempts, sleeping five seconds
     * after every failed one, the last included.
     */
    void retryOrderUpdate(final String errorMsg, final String status) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Ret_OrderStatus orderStatus = null;
                String userName = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.username", null);
                String orderId = ((ServicePurchaseAdapter) lvAvailablePlan.getAdapter()).getOrderId();
                if (!TextUtils.isEmpty(orderId)) {
                    for (int i = 0; i < 3; i++) {
                        orderStatus = PurchaseManager.updateOrderStatus(cameraInfo.getSrcId(), userName, new String(orderId), errorMsg, status);
                        if (orderStatus != null && orderStatus.ret == 0) {
                            break;
                        } else {
                            SystemClock.sleep(5 * 1000);
                        }
                    }
                }
            }
        }).start();
    }
    
    /**
     * Single OK button; the dialog is stored in the shared dialog field so onDestroy can dismiss
     * it.
     */
    void showInfoDialog(String title, String message) {
        dialog = DialogBuilder.newBuilder(PrivarexServiceActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }}).create();
        dialog.show();
    }
    
    /**
     * "Resolve" runs the same abnormal-order check as the restore link.
     */
    final void showAbnormalOrderDialog() {
        dialog = DialogBuilder.newBuilder(this)
                .setTitle(R.string.uh_oh)
                .setMessage(R.string.privarex_service_exist_abnormal_order)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.privarex_service_resolve), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        checkAbnormalOrder();
                    }})
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }}).create();
        dialog.show();
    }
    
    /**
     * Resolves the string resources and delegates to showChoiceDialog.
     */
    private void showResultDialog(int titleId, int messageId,
            int positiveId, DialogInterface.OnClickListener positiveListener,
            int negativeId, DialogInterface.OnClickListener negativeListener) {
        showChoiceDialog(getString(titleId), getString(messageId),
                getString(positiveId), positiveListener,
                getString(negativeId), negativeListener);
    }
    
    /**
     * A button is added only when its label is non-empty, so passing an empty label leaves that
     * button out.
     */
    private void showChoiceDialog(String title, String message,
            String positive, DialogInterface.OnClickListener positiveListener,
            String negative, DialogInterface.OnClickListener negativeListener) {
        dialog = DialogBuilder.newBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .create();
        
        if (!TextUtils.isEmpty(positive)) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);
        }
        
        if (!TextUtils.isEmpty(negative)) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);
        }
        
        dialog.show();
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so it stays until hideProgress runs.
     */
    void showProgress(String message) {
        hideProgress();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
        progressDialog.setIndeterminateDrawable(getResources()
                .getDrawable(R.drawable.loading_anim_large));
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // The interface of showing detail info of a plan.

    void setRecordingDays(TextView tv, int days) {
        if (days > 1) {
            tv.setText(String.format(getString(R.string.privarex_service_recording_days), days));
        } else {
            tv.setText(String.format(getString(R.string.privarex_service_recording_day), days));
        }
    }

    /**
     * Same rule as setRecordingDays: only counts above 1 take the plural string.
     */
    void setRecordVideos(TextView tv, int videos) {
        if (videos > 1) {
            tv.setText(String.format(getString(R.string.privarex_service_record_videos), videos));
        } else {
            tv.setText(String.format(getString(R.string.privarex_service_record_video), videos));
        }
    }

    /**
     * The clip count arrives as text and is parsed only to choose the plural; the original text is
     * what gets formatted. For example, "5" selects the plural string.
     */
    void setSavedClips(TextView tv, String clips) {
        if (Integer.parseInt(clips) > 1) {
            tv.setText(String.format(getString(R.string.privarex_service_save_clips), clips));
        } else {
            tv.setText(String.format(getString(R.string.privarex_service_save_clip), clips));
        }
    }
    
    /**
     * A USD or RMB code, matched without regard to case, is replaced by its symbol and any other
     * currency code is kept as it is. The double is appended by string concatenation, so 9.99
     * after the USD symbol becomes that symbol followed by "9.99".
     */
    String formatPriceValue(String currency, double price) {
        if (getString(R.string.privarex_service_currency_usd).equalsIgnoreCase(currency)) {
            currency = getString(R.string.privarex_service_symbol_usd);
        } else if (getString(R.string.privarex_service_currency_rmb).equalsIgnoreCase(currency)) {
            currency = getString(R.string.privarex_service_symbol_rmb);
        }
        
        return currency + price;
    }
    
    /**
     * Same currency mapping as formatPriceValue, but the price text is appended unchanged.
     */
    final String formatPriceText(String currency, String price) {
        if (getString(R.string.privarex_service_currency_usd).equalsIgnoreCase(currency)) {
            currency = getString(R.string.privarex_service_symbol_usd);
        } else if (getString(R.string.privarex_service_currency_rmb).equalsIgnoreCase(currency)) {
            currency = getString(R.string.privarex_service_symbol_rmb);
        }
        
        return currency + price;
    }

    /**
     * Queries the billing inventory in the background and sends its SKUs to
     * PurchaseManager.backOrder; the server's answer decides what the user sees. Entered from the
     * restore link, the abnormal-order dialog and the retry buttons.
     */
    final void checkAbnormalOrder() {
        showProgress(getString(R.string.loading_message));
        new BackgroundTask<Void, Void, Ret_OrderStatus>() {

            @Override
            protected Ret_OrderStatus doInBackground(Void... params) {
                return queryOrderStatus(params);
            }
            
            @Override
            protected void onPostExecute(Ret_OrderStatus orderStatus) {
                handleOrderStatus(orderStatus);
            }
            
            @Override
            protected void onProgressUpdate(Void... values) {
                showQueryError(values);
            }

            protected Ret_OrderStatus queryOrderStatus(Void... params) {
                try {
                    Inventory inventory = billingHelper.queryInventory(false, null);
                    // A null inventory publishes progress, which shows the store error dialog, and
                    // cancels the task so that handleOrderStatus returns early.
                    if (inventory == null) {
                        publishProgress();
                        cancel(false);
                        return null;
                    }
                    
                    // Inventory SKUs are joined into bracketed, comma-separated text; two
                    // purchases "a" and "b" give "[a, b]". A null purchase list or a
                    // BillingException yields null, which leads to the server error dialog.
                    if (inventory.getPurchases() != null) {
                        List<Purchase> purchases = inventory.getPurchases();
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        for (int i = 0; i < purchases.size(); i++) {
                            String productId = purchases.get(i).getSku();
                            sb.append(productId);
                            if (i < purchases.size() - 1) {
                                sb.append(", ");
                            }
                        }
                        sb.append("]");
                        String productIds = String.format("%s", sb.toString());
                        return PurchaseManager.backOrder(productIds);
                    }
                } catch (BillingException exception) {
                    exception.printStackTrace();
                }
                
                return null;
            }

            protected void showQueryError(Void... values) {
                hideProgress();
                showResultDialog(R.string.uh_oh, 
                        R.string.privarex_service_error_with_google_play, 
                        R.string.privarex_service_retry, 
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();

                                checkAbnormalOrder();
                            }}, R.string.btn_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    dlg.dismiss();
                                }});
            }
            
            // A cancelled task returns here without touching the UI, because showQueryError has
            // already handled it.
            protected void handleOrderStatus(Ret_OrderStatus orderStatus) {
                if (isCancelled()) {
                    return;
                }
                
                hideProgress();
                if (orderStatus != null && orderStatus.ret == 0) {
                    // Status 0 means nothing to resolve and status 1 means an order was resolved,
                    // which also forces a plan reload. For any successful reply the order status
                    // is reset to "0" and the restore link recomputed.
                    if (orderStatus.status == 0) {
                        DeviceUtils.showToast(getApplicationContext(), getString(R.string.privarex_service_no_abnormal_order));
                    } else if (orderStatus.status == 1) {
                        DeviceUtils.showToast(getApplicationContext(), getString(R.string.privarex_service_abnormal_order_resolved));
                        loadPlan(true);
                    }
                    
                    cameraInfo.setOrderStatus("0");
                    tvRestore.setVisibility(isRestorable() ? View.VISIBLE : View.GONE);
                } else {
                    // A null reply or a nonzero ret shows a server error with a retry that runs
                    // the whole check again.
                    showResultDialog(R.string.hmm, 
                            R.string.privarex_service_error_server, 
                            R.string.privarex_service_retry, 
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    
                                    checkAbnormalOrder();
                                }}, R.string.btn_cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }});
                }
            }
        }.execute();
    }

    /**
     * Builds a support subject and a body holding the error code, the selected plan's day count
     * and the camera name, then opens NewIssueActivity with the camera id.
     */
    private void contactSupport(ServicePurInfo servicePurInfo, int errCode) {
        String title = getString(R.string.privarex_service_contact_service_subject);
        String days = getString(R.string.privarex_service_recording_day, servicePurInfo.iDVRDays);
        String camera = cameraInfo.getDisplayName();
        String message = getString(R.string.privarex_service_contact_service_body, errCode, days, camera);
        
        Intent intent = new Intent(this, NewIssueActivity.class);
        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.EmailSubject", title);
        intent.putExtra("com.talmera.aws.EmailBody", message);
        startActivity(intent);
    }
}
