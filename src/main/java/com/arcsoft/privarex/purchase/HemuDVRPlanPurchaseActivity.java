/*
 * Shows the plan purchase web page for one camera, choosing the page address by app mode, and
 * reports back when the user leaves or the plan becomes active. onCreate resolves the camera from
 * the "com.talmera.aws.src" extra and builds purchaseUrl. initViews then reads the renew flag and
 * loads the page into a WebView driven by HemuPurchaseWebViewClient. fetchCameraInfo polls on a
 * BackgroundTask until the plan shows up and then calls finishWithResult, which sets the result
 * and may broadcast. showMessageDialog keeps at most one info dialog open.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

public class HemuDVRPlanPurchaseActivity extends ForegroundAwareActivity {

    final static String tag = DVRPlanPurchaseActivity.class.getSimpleName();

    WebView webView;

    ImageView refreshView;

    private TextView titleView;

    /**
     * Non-null once onCreate gets past its lookup; updated in place by fetchCameraInfo and read by
     * finishWithResult.
     */
    CameraInfo camera;

    /**
     * Chosen in onCreate by app mode and null when no mode branch matches; saved and restored
     * under "purchaseurl".
     */
    String purchaseUrl;

    /**
     * Set in initViews from "com.talmera.aws.PurchaseIsRenew" (default false); it stays null if
     * onCreate returned early.
     */
    Boolean isRenew;
    /**
     * The one dialog shown by showMessageDialog, replaced on each call.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        String src = getIntent().getStringExtra("com.talmera.aws.src");

        camera = CameraManager.getInstance().findCameraById(src);
        // Shared cameras are searched only in HemuPro mode, and only after the own-camera lookup
        // fails.
        if (camera == null && AppMode.HemuPro == AppConfig.appMode) {
            camera = CameraManager.getInstance().findSharedCameraById(src);
        }

        // Returning before setContentView leaves the views null; onDestroy and onResume guard
        // webView for this.
        if (camera == null) {
            Logger.debug(tag, String.format("Can not find camera info for %s, finish DVRPlanPurchaseActivity", src));
            finish();
            return;
        }

        setContentView(R.layout.dvr_plan_purchase);
        if (DeviceUtils.isPhone(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The branches are tried in order, so ChinaMobile wins even when customPurchase or
        // ipcPurchase is also set. A mode matching none leaves purchaseUrl null and triggers the
        // toast below.
        if (AppMode.ChinaMobile == AppConfig.appMode) {
            String did = camera.getSrcId();
            // The user id is the last 12 characters of srcId; with a 20-character srcId this is
            // substring(8, 20). A srcId shorter than 12 characters makes substring throw.
            String userId = did.substring(did.length() - 12, did.length());

            // App pay url.
            purchaseUrl = PurchaseUrls.buildUserPageUrl(userId);
            // A non-empty URL passed in through the intent replaces the built user page URL.
            String url2 = getIntent().getStringExtra("com.talmera.aws.CMCCPurchaseActivity");
            if (!TextUtils.isEmpty(url2))
                purchaseUrl = url2;
        }
        else if (AppMode.CloseliuCloud == AppConfig.appMode || AppMode.ChangXing == AppConfig.appMode
                || AppConfig.customPurchase || AppMode.PuJiangHuaShu == AppConfig.appMode
                || AppMode.PrivarexAli == AppConfig.appMode) {
            // App pay url.
            purchaseUrl = PurchaseUrls.buildDevicePayUrl(camera.getSrcId());
        }
        else if (AppConfig.ipcPurchase
                || (AppMode.Gospell == AppConfig.appMode)) {
            String did = this.camera.getSrcId();
            // The page URL carries both the camera's srcId and this phone's device id.
            String localDeviceId = DeviceIdUtils.getDeviceId();
            Logger.debug(tag, "IPC purchase param deviceid is " + did + " , local is " + localDeviceId);
            this.purchaseUrl = PurchaseUrls.buildDeviceUrl(did, localDeviceId);
        }

        Logger.debug(tag, "purchase url is: " + purchaseUrl);

        // Only a toast is shown; initViews still runs and the WebView is asked to load the empty
        // or null URL.
        if (TextUtils.isEmpty(purchaseUrl)) {
            DeviceUtils.showToast(getApplicationContext(), getString(R.string.get_alipay_detail_failure));
        }
        initViews();
    }

    private void initViews() {
        // Read here rather than in onCreate, so everything that checks isRenew must run after
        // initViews.
        isRenew = getIntent().getBooleanExtra("com.talmera.aws.PurchaseIsRenew", false);
        titleView = (TextView) this.findViewById(R.id.dvr_plan_purchase_tv_title);
        if (isRenew) {
            titleView.setText(getString(R.string.dvr_plan_purchase_renew));
        }
        else {
            titleView.setText(R.string.dvr_plan_purchase_title);
        }
        // In ipcPurchase mode the app-name title replaces the renew or purchase title set above.
        if (AppConfig.ipcPurchase) {
            titleView.setText(getString(R.string.setting_privarex_plan, DeviceUtils.getAppName(getApplicationContext())));
        }
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only a new purchase in ChinaMobile mode goes through finishWithResult; every
                // other case closes without setting a result or broadcasting.
                if (!isRenew && AppMode.ChinaMobile == AppConfig.appMode) {
                    HemuDVRPlanPurchaseActivity.this.finishWithResult();
                }
                else {
                    finish();
                }
            }
        });

        refreshView = (ImageView) findViewById(R.id.dvr_plan_purchase_iv_refresh);
        // Hidden at start; tapping it hides it again and reloads the purchase page from its first
        // address.
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.setVisibility(View.GONE);
                webView.loadUrl(purchaseUrl);
            }
        });
        webView = (WebView) this.findViewById(R.id.dvr_plan_purchase_wv_view);

        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(purchaseUrl);
        webView.setWebViewClient(new HemuPurchaseWebViewClient(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Any history sends the user to a fresh copy of the purchase page instead of back one
        // step; back leaves the activity only when there is no history.
        if (webView.canGoBack()) {
            refreshView.setVisibility(View.GONE);
            webView.clearHistory();
            webView.loadUrl(purchaseUrl);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the load begun in initViews restarts here; each later
        // return reloads the page from purchaseUrl.
        if (webView != null && !TextUtils.isEmpty(purchaseUrl)) {
            webView.loadUrl(purchaseUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("purchaseurl", purchaseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Android calls this after onCreate and before onResume, so the restored URL, not the one
        // just built, is the one reloaded.
        purchaseUrl = state.getString("purchaseurl");
        super.onRestoreInstanceState(state);
    }

    /**
     * Shows the loading panel and polls on a BackgroundTask with the camera's srcId. The panel is
     * hidden when the task ends, even with no result.
     */
    final void fetchCameraInfo() {
        Logger.debug(tag, "getCameraInfo start");
        this.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return this.queryCameraInfo((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                this.onCameraInfo((CameraInfo) result);
            }

            // Polls until the purchased plan shows up, or returns null once the activity is finishing.
            protected CameraInfo queryCameraInfo(String... params) {
                CameraInfo camera = null;
                do {
                    if (isFinishing()) {
                        return null;
                    }
                    camera = CameraInfo.fromDeviceInfo(
                            PurchaseManager.getDeviceInfoBySrcId(params[0], true), null);
                    // With no info yet, the task sleeps 3 s and retries. Info that doesn't meet
                    // the condition is asked for again right away, with no pause.
                    if (camera == null) {
                        try {
                            Thread.sleep(3000l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Renewals wait for standby 1, new purchases for DVR days above 0, so 0
                        // days keeps polling and 30 stops.
                        if (isRenew) {
                            if (camera.getStandby() == 1) {
                                break;
                            }
                        }
                        else {
                            if (camera.getDvrDays() > 0) {
                                break;
                            }
                        }
                    }
                } while (true);
                return camera;
            }

            protected void onCameraInfo(CameraInfo info) {
                findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
                if (info != null) {
                    // Merging into the activity's camera lets finishWithResult read the new
                    // standby and DVR days.
                    HemuDVRPlanPurchaseActivity.this.camera.updateFrom(info, null);

                    // Either condition ends the activity here, whatever kind of purchase was made.
                    if (HemuDVRPlanPurchaseActivity.this.camera.getDvrDays() > 0 ||
                        HemuDVRPlanPurchaseActivity.this.camera.getStandby() == 1) {
                        finishWithResult();
                    }
                }
            }
        }.execute(new String[] {
            this.camera.getSrcId()
        });
    }

    final void finishWithResult() {
        Intent intent = new Intent();
        intent.setAction("com.talmera.aws.ResultActionFinishDvrActicity");
        // ChinaMobile with an active plan gets RESULT_OK plus the standby or days extra. A new
        // purchase outside that case is broadcast instead; for example, another mode with 30 days
        // still sends the broadcast.
        if (isRenew) {
            if (AppMode.ChinaMobile == AppConfig.appMode && camera.getStandby() == 1) {
                intent.putExtra("com.talmera.aws.DvrServiceStandBy", camera.getStandby());
                setResult(Activity.RESULT_OK, intent);
            }
        }
        else {
            if (AppMode.ChinaMobile == AppConfig.appMode && camera.getDvrDays() > 0) {
                intent.putExtra("com.talmera.aws.DvrServiceDays", camera.getDvrDays());
                setResult(Activity.RESULT_OK, intent);
            }
            else
                sendBroadcast(intent);
        }

        // This later setResult replaces any result set above, so the caller always gets RESULT_OK
        // with this action and without the extras. A broadcast sent above is unaffected.
        setResult(Activity.RESULT_OK, new Intent("com.talmera.aws.ResultActionPrivarexService"));
        finish();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showMessageDialog(String message) {
        // Dismissing the old dialog first keeps only one on screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Resources res = getResources();
        String INFO = res.getString(R.string.info_title);
        String OK = res.getString(R.string.btn_ok);

        dialog = DialogBuilder.newBuilder(this)
                .setTitle(INFO).setMessage(message)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }
}
