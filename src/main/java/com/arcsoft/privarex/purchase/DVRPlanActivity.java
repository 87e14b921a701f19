/*
 * Shows a camera's recording plans, either as a swipeable gallery of purchasable plans or as a
 * detail card for the current and not-yet-effective plan, and drives purchases from either.
 * Loading runs as a chain: sendLoadMessage posts to the handler, which shows a progress dialog and
 * starts a PlanQueryTask; its callback stores the plan list and posts a second message, and the
 * handler then refreshes the views (after refetching the plan list from the SDK when editionType
 * is 8193). Purchases go either to a URL opened in another app, after which onStart reloads, or
 * through BillingHelper, whose listener loads the service records and verifies the order before
 * reloading. The shared state is purchaseInfos, currentService, cameraInfo and planViews, all read
 * and written on the main thread apart from the background task bodies.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.AccountInfoWrapper;
import com.arcsoft.privarex.account.ServiceInfoTask;
import com.arcsoft.privarex.account.StorageInfoListener;
import com.arcsoft.privarex.BillingHelper;
import com.arcsoft.privarex.BillingResult;
import com.arcsoft.privarex.DVRServiceQuery;
import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.PurchaseFinishedListener;
import com.arcsoft.privarex.RestoreListener;
import com.arcsoft.privarex.ServicePlan;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.sdk.CloseliApiException;
import com.arcsoft.privarex.sdk.PlanApiException;
import com.arcsoft.privarex.sdk.SDKContext;
import com.arcsoft.privarex.sdk.ServiceOrderRecord;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.privarex.widget.DVRPlanGallery;
import com.arcsoft.privarex.widget.StepIndicator;
import com.arcsoft.codec.DateUtils;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.coreapi.sdk.LecamCloudDef.UserStorageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class DVRPlanActivity extends ForegroundAwareActivity {

	// Tag used for every log line written by this activity.
	private final String logTag = "DVRPlanActivity";
	// Request code handed to BillingHelper.launchPurchase, so that onActivityResult can route the
	// billing result back to the helper.
	private final int purchaseRequestCode = 10001;
	// Handler message that starts a load; arg1 is 1 for a forced refresh and -1 otherwise.
	private final int msgLoadInfo = 4096;
	// Handler message posted when a plan query finishes, whether it succeeded or not; arg1 is 1
	// when a plan list came back and -1 when it did not.
	private final int msgLoadFailed = 4097;

	private Button renewButton;
	private LayoutInflater inflater;

	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private View notEffectivePackageView;
	private View currentPackageView;
	View storageView;

	// Compared against 8192 and 8193 to choose the purchase path and whether plans are refetched
	// and billing is set up.
	int editionType = AppConfig.appMode.getSecurityFlags();
	ArrayList<View> planViews = new ArrayList<View>();
	// Plans offered for purchase; replaced by the query result and then possibly refilled by
	// fetchPlanList. The gallery views and all lookups by product id or service id read from it.
	List<ServicePurInfo> purchaseInfos = new ArrayList<ServicePurInfo>();
	int selectedPosition = 0;
	int purchaseState = 0;
	float density = 0;
	// Day count of a plan that is bought but not yet in effect; copied from the camera's DVR days
	// only when the camera reports standby.
	int notEffectiveDays;
	// Product id of the purchase in flight; a billing callback for any other SKU is ignored.
	String purchasingProductId = "";
	// Set when a purchase URL is opened, so the next onStart reloads the plans once the user comes
	// back.
	private boolean pendingRefresh = false;
	// When true the activity shows only the current-plan detail card, and refreshPlanViews fills
	// that card instead of the gallery.
	boolean showServiceDetails = false;
	// buys the Play test product instead of the real one
	boolean testMode = false;
	// Cleared when a plan query returns.
	boolean isLoading = false;

	DVRPlanGallery planGallery;
	private View curPlanDetailsView;
	private PlanAdapter planAdapter;
	ServiceInfo currentService;
	private StepIndicator indicator;
	BillingHelper billingHelper;
	List<ServicePlan> servicePlans;
	CameraInfo cameraInfo;
	// True when onCreate has already handed a camera without DVR days to the purchase activity; in
	// that case no screen orientation is forced.
	private boolean redirectedToPurchase = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The camera id arrives as an intent extra; when no owned camera matches it (or, in
		// HemuPro mode, no shared camera either), the activity finishes before any view or
		// receiver is set up.
		super.onCreate(savedInstanceState);
		// The detail card is the default in the isHemu build and the plan gallery is the default
		// otherwise; the caller can override either with the extra.
		if (AppConfig.isHemu) {
			showServiceDetails = this.getIntent().getBooleanExtra("com.talmera.aws.ShowServiceDetails", true);
		} else {
			showServiceDetails = this.getIntent().getBooleanExtra("com.talmera.aws.ShowServiceDetails", false);
		}
		String deviceId = this.getIntent().getStringExtra("com.talmera.aws.src");
		cameraInfo = CameraManager.getInstance().findCameraById(deviceId);
		if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
			cameraInfo = CameraManager.getInstance().findSharedCameraById(deviceId);
		}
		if (cameraInfo == null) {
			Logger.debug(logTag, "camera info is null, finish DVRPlanActivity");
			this.finish();
			return;
		} else if (cameraInfo != null && (cameraInfo.getDvrDays() <= 0) && AppConfig.isHemu) {
			Intent intent = new Intent(DVRPlanActivity.this, HemuDVRPlanPurchaseActivity.class);
			intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
			startActivityForResult(intent, 1001);
			redirectedToPurchase = true;
		}

		if (!redirectedToPurchase) {
			if (!DeviceUtils.isPhone(DVRPlanActivity.this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// The layout and views are still built after a redirect, so this activity is ready when
		// the purchase activity returns.
		setContentView(R.layout.dvr_plan);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		initViews();

		IntentFilter result = new IntentFilter();
		result.addAction("com.talmera.aws.ResultActionFinishDvrActicity");
		registerReceiver(resultReceiver, result);

		// A restored instance (savedInstanceState not null) forces a fresh query rather than
		// relying on cached data.
		sendLoadMessage(savedInstanceState != null);
		// Billing listeners exist only in this edition; in the other paths billingHelper stays
		// null and purchasePlan never uses it.
		if (editionType == 8193) {
			initBilling();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads once after returning from an external purchase page, then clears the flag so
		// later restarts do not query again.
		if (pendingRefresh) {
			sendLoadMessage(true);
		}
		pendingRefresh = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// BillingHelper is disposed before the dialogs are dismissed, so that no billing callback
		// lands on a destroyed activity.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		dismissProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (indicator != null) {
			indicator.release();
		}
		// The receiver is not registered when onCreate finished early on a missing camera, and
		// unregistering it then throws; the catch absorbs that case.
		try {
			unregisterReceiver(resultReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks the saved state; onCreate only tests whether a bundle exists, so any saved state
		// leads to a forced refresh.
		outState.putBoolean("bneedrefresh", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// A result from the purchase activity reloads only when it reports a standby plan or a
		// positive day count; a cancelled purchase leaves the screen as it was.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			int serviceStandBy = data.getIntExtra("com.talmera.aws.DvrServiceStandBy", 0);
			int dvrDays = data.getIntExtra("com.talmera.aws.DvrServiceDays", 0);
			if (serviceStandBy == 1 || dvrDays > 0) {
				sendLoadMessage(true);
			}
		}
		// Any request the billing helper recognises is consumed here and not passed on to the
		// superclass.
		if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			Logger.debug(logTag, "onActivityResult handled by IABUtil.");
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// In gallery mode an open detail card is closed first and back returns to the plan list;
		// otherwise phones set a result naming the current plan before the activity closes.
		if (!showServiceDetails && curPlanDetailsView.getVisibility() == View.VISIBLE) {
			findViewById(R.id.dvr_plans_view).setVisibility(View.VISIBLE);
			curPlanDetailsView.setVisibility(View.GONE);
		} else {
			if (DeviceUtils.isPhone(this)) {
				returnResult();
			}
			super.onBackPressed();
		}
	}

	// Looks up the current service's name by matching the camera's service id against the loaded
	// plans; when nothing matches, an empty name is returned.
	private void returnResult() {
		Intent it = new Intent();
		it.setAction("com.talmera.aws.ResultActionPrivarexService");

		ServicePurInfo info = null;
		for (ServicePurInfo item : purchaseInfos) {
			if (item.iServiceID == cameraInfo.getServiceId()) {
				info = item;
				break;
			}
		}
		String serviceName = info != null ? info.sServiceName : "";
		it.putExtra("com.talmera.aws.DvrServiceName", serviceName);
		setResult(Activity.RESULT_OK, it);
	}

	// Fills the detail card from cameraInfo; it does nothing until a load has set currentService.
	private void showCurrentPlanDetails() {
		if (currentService == null) {
			return;
		}
		if (curPlanDetailsView.getVisibility() != View.VISIBLE) {
			curPlanDetailsView.setVisibility(View.VISIBLE);
			findViewById(R.id.dvr_plans_view).setVisibility(View.GONE);
		}
		TextView serviceNameTextView = (TextView) curPlanDetailsView.findViewById(R.id.plan_detail_name);
		String currentServiceName = cameraInfo.getServiceName();
		if (!TextUtils.isEmpty(currentServiceName)) {
			// Substrings are tested in this order, so a name that contains both "standard" and
			// "trial" shows as standard, and a name matching none of them shows as expired.
			if (currentServiceName.contains("day recording")) {
				String serviceNameDays = String.format(getString(R.string.service_days), cameraInfo.getDvrDays());
				serviceNameTextView.setText(serviceNameDays);
			} else if (currentServiceName.contains("standard")) {
				serviceNameTextView.setText(getString(R.string.dvr_standard));
			} else if (currentServiceName.contains("trial")) {
				serviceNameTextView.setText(getString(R.string.dvr_trial));
			} else {
				serviceNameTextView.setText(getString(R.string.dvr_expired));
			}
		}

		final String DATE_FORMAT_STR = getString(R.string.dvr_service_details_date_format);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
		// The end time is a string of seconds and is scaled by 1000 to milliseconds for Date; an
		// unparseable value throws, and the catch in refreshPlanViews absorbs it.
		String expireDate = simpleDateFormat.format(new Date(Long.parseLong(cameraInfo.getEndTime()) * 1000));

		// expire date
		TextView effectiveDateTextView = (TextView) curPlanDetailsView.findViewById(R.id.dvr_expire_date_detail);
		effectiveDateTextView.setText(expireDate);

		// reserved days
		final String reserveDaysFormat = String.format(getString(R.string.dvr_reserved_days), cameraInfo.getDvrDays());
		TextView reserveDaysTextView = (TextView) curPlanDetailsView.findViewById(R.id.plan_reserved_detail);
		reserveDaysTextView.setText(reserveDaysFormat);

		// A standby value of 1 means a further plan is queued behind the current one, so its
		// details are filled in as well.
		if (cameraInfo.getStandby() == 1) {
			showNotEffectiveDetails(true);
		}
	}

	// Fills the queued-plan section of the card. With a positive notEffectiveDays the section
	// replaces the renew button; with zero days the section is hidden and the button shows.
	private void showNotEffectiveDetails(boolean serviceStandBy) {
		if (serviceStandBy) {
			// plan that is not in effect yet
			TextView serviceNameTextView = (TextView) curPlanDetailsView
					.findViewById(R.id.not_effective_plan_detail_name);
			if (notEffectiveDays > 0) {
				String serviceNameDays = String.format(getString(R.string.service_days), notEffectiveDays);
				serviceNameTextView.setText(serviceNameDays);
				notEffectivePackageView.setVisibility(View.VISIBLE);
				renewButton.setVisibility(View.GONE);
			} else {
				notEffectivePackageView.setVisibility(View.GONE);
				renewButton.setVisibility(View.VISIBLE);
			}

			final String DATE_FORMAT_STR = getString(R.string.dvr_service_details_date_format);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
			// The standby end time uses the same seconds-to-milliseconds conversion as the current
			// plan's end time.
			String expireDate = simpleDateFormat.format(new Date(Long.parseLong(cameraInfo.getStandbyEnd()) * 1000));

			// expire date
			TextView effectiveDateTextView = (TextView) curPlanDetailsView
					.findViewById(R.id.not_effective_dvr_expire_date_detail);
			effectiveDateTextView.setText(expireDate);

			// reserved days
			final String reserveDaysFormat = String.format(getString(R.string.dvr_reserved_days), notEffectiveDays);
			TextView reserveDaysTextView = (TextView) curPlanDetailsView
					.findViewById(R.id.not_effective_plan_reserved_detail);
			reserveDaysTextView.setText(reserveDaysFormat);
		}
	}

	private void initViews() {
		inflater = this.getLayoutInflater();

		// The back label also works as a back button and shares its handling with onBackPressed.
		TextView logo = (TextView) findViewById(R.id.dvr_plan_tv_back_logo);
		logo.setOnClickListener(backClickListener);
		final String appName = DeviceUtils.getAppName(getApplicationContext());
		logo.setText(getString(R.string.setting_privarex_plan, appName));

		curPlanDetailsView = findViewById(R.id.curplan_details_view);
		planGallery = (DVRPlanGallery) findViewById(R.id.dvr_plan_dpg_plans);
		planAdapter = new PlanAdapter(DVRPlanActivity.this);
		planGallery.setAdapter(planAdapter);
		planGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				setIndicatorSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// placeholder item shown until the plans are loaded
		final View tmp = new View(this);
		// The gallery must hold at least one item before the adapter is first notified;
		// refreshPlanViews clears this placeholder.
		tmp.setTag(-1);
		tmp.setBackgroundColor(0xCECECE);
		planViews.add(tmp);
		planAdapter.notifyDataSetChanged();

		// The indicator starts empty; refreshPlanViews sets its count and onItemSelected moves its
		// highlight.
		indicator = new StepIndicator((ViewGroup) findViewById(R.id.dvr_plan_ll_indicate));

		if (showServiceDetails) {
			curPlanDetailsView.setVisibility(View.VISIBLE);
			findViewById(R.id.dvr_plans_view).setVisibility(View.GONE);

			currentPackageView = findViewById(R.id.ll_current_package);
			currentPackageView.setVisibility(View.VISIBLE);
			notEffectivePackageView = findViewById(R.id.ll_not_effective_package);
			renewButton = (Button) findViewById(R.id.current_package_btn_renew);
			renewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Renewal looks up the plan view whose day count equals the camera's current
					// DVR days, and buys the plan tagged on its monthly button.
					final View planView = findPlanView(cameraInfo.getDvrDays());
					if (planView != null) {
						purchasePlan((ServicePurInfo) planView.findViewById(R.id.dvr_service_item_month_subscribe)
								.getTag());
					}
				}
			});
			// With no queued plan the queued section is hidden; with one queued, renewing is
			// hidden because showNotEffectiveDetails decides it later.
			if (cameraInfo.getStandby() == 0) {
				notEffectivePackageView.setVisibility(View.GONE);
			} else {
				notEffectivePackageView.setVisibility(View.VISIBLE);
				renewButton.setVisibility(View.GONE);
			}

			storageView = findViewById(R.id.plan_ll_storage);
			storageView.setVisibility(View.GONE);
		} else {
			curPlanDetailsView.setVisibility(View.GONE);
			findViewById(R.id.dvr_plans_view).setVisibility(View.VISIBLE);
		}
	}

	// Creates the billing helper and three listeners. Each restore delivers the first restored
	// purchase to loadServiceOrder, and each finished purchase runs through dvrServiceQuery.
	private void initBilling() {
		billingHelper = new BillingHelper(this, AppConfig.appMode.getBase64Encoded());
		billingHelper.enableDebugLogging(true);
		billingHelper.setRestoreListener(new RestoreListener() {
			@Override
			public void restoreResponse(List<Purchase> purchases) {
				if (purchases != null && !purchases.isEmpty()) {
					loadServiceOrder(DVRPlanActivity.this, purchases.get(0));
				}
			}
		});
		dvrServiceQuery = new DVRServiceQuery() {
			@Override
			public void queryResultRecords(boolean success, ServicePurInfo service) {
				// A service record with active days means the server already applied the purchase;
				// anything else, including a null record, is sent for explicit order verification.
				if (success && service != null && service.iActivePeriodDays > 0) {
					refreshPlanViews();
				} else {
					verifyPurchase(service);
				}
			}
		};
		purchaseListener = new PurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(BillingResult result, Purchase purchase) {
				// Callbacks with no purchase, or for a SKU other than the one launched by
				// purchasePlan, are dropped.
				if (purchase == null || !purchase.getSku().equals(purchasingProductId)) {
					return;
				}
				ServicePurInfo purInfo = findPurchaseInfo(purchase.getSku());
				new DVRServiceLoader(purchase, purInfo.iServiceID, dvrServiceQuery).execute();
			}
		};
		restoreListener = new RestoreListener() {
			@Override
			public void restoreResponse(List<Purchase> records) {
			}
		};
	}

	DVRServiceQuery dvrServiceQuery;
	PurchaseFinishedListener purchaseListener;
	RestoreListener restoreListener;

	// Fetches the account's service orders in the background and reloads only when billingHelper
	// finds an order record for the purchase's SKU. When the SDK call throws, the helper is handed
	// a null list.
	private void loadServiceOrder(Context context, Purchase pPurchase) {
		new AsyncTask<Void, Void, ServiceOrderRecord>() {

			private Purchase purchase;

			@Override
			protected ServiceOrderRecord doInBackground(Void... params) {
				List<ServiceOrderRecord> results = null;
				ServiceOrderRecord ret = null;
				try {
					results = SDKContext.getInstance().getProductServiceUtil().getServiceOrderList();
				} catch (CloseliApiException e) {
					e.printStackTrace();
				}
				if (billingHelper != null) {
					ret = billingHelper.getServiceOrderRecord(purchase.getSku(), results);
				}
				return ret;
			}

			@Override
			protected void onPostExecute(final ServiceOrderRecord result) {
				if (result != null) {
					sendLoadMessage(true);
				}
			}

			// Anonymous classes cannot take constructor arguments, so the purchase is stored
			// through this method before execute runs.
			private AsyncTask<Void, Void, ServiceOrderRecord> init(Purchase pPurchase) {
				this.purchase = pPurchase;
				return this;
			}

		}.init(pPurchase).execute((Void[]) null);
	}

	// Matches the product id without regard to case and returns the first hit, or null when no
	// plan has that id.
	private ServicePurInfo findPurchaseInfo(String productId) {
		ServicePurInfo result = null;
		for (ServicePurInfo item : purchaseInfos) {
			if (item.sProductId.equalsIgnoreCase(productId)) {
				result = item;
				break;
			}
		}
		return result;
	}

	private void setIndicatorSelected(int position) {
		indicator.setSelected(position);
	}

	// Every load goes through the handler, so calls from background callbacks still start the
	// dialogs and the task on the main thread.
	private void sendLoadMessage(boolean needRefresh) {
		Message msg = Message.obtain();
		msg.what = msgLoadInfo;
		msg.arg1 = needRefresh ? 1 : -1;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLoadInfo: {
				EventTracker.track(CameraAction.ShowDvrInfo, SetupStep.Step1);
				showProgress(getString(R.string.loading_message));
				loadDvrInfo(msg.arg1 == 1);
			}
				break;
			case msgLoadFailed: {
				EventTracker.track(CameraAction.ShowDvrInfo, SetupStep.Step2);
				// With plans, edition 8193 replaces them from the SDK product list and keeps the
				// progress dialog up until that fetch ends; other editions render straight away.
				// Without plans an alert offers a retry.
				if (msg.arg1 == 1) {
					if (editionType == 8193) {
						fetchPlanList();
					} else {
						dismissProgress();
						refreshPlanViews();
					}
				} else {
					dismissProgress();
					showAlert(
							getResources().getString(R.string.apologies),
							String.format(getString(R.string.dvr_get_plan_failed),
									DeviceUtils.getAppName(DVRPlanActivity.this)));
				}
			}
				break;
			default:
				break;
			}
		}
	};

	// Same rules as onBackPressed, except that it finishes the activity directly.
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!showServiceDetails && curPlanDetailsView.getVisibility() == View.VISIBLE) {
				findViewById(R.id.dvr_plans_view).setVisibility(View.VISIBLE);
				curPlanDetailsView.setVisibility(View.GONE);
			} else {
				if (DeviceUtils.isPhone(DVRPlanActivity.this)) {
					returnResult();
				}
				DVRPlanActivity.this.finish();
			}
		}
	};

	// Starts the plan query and, in detail mode, a parallel service-info task. The query callback
	// selects currentService by service id, stores the plans, and hands the outcome to the
	// handler.
	private void loadDvrInfo(boolean force) {
		new PlanQueryTask(new PlanListener() {
			@Override
			public void onLoaded(List<ServiceInfo> services, List<ServicePurInfo> plans) {
				// The camera's own service is the one of the list with its service id.
				ServiceInfo service = null;
				// The loop stops at the first service whose id equals the camera's; currentService
				// stays null when the list is null or has no match.
				for (int i = 0; services != null && service == null && i < services.size(); i++) {
					if (services.get(i).iServiceID == cameraInfo.getServiceId()) {
						service = services.get(i);
					}
				}
				Logger.info(logTag, "query plan returns " + (plans != null ? plans.size() : "null"));
				isLoading = false;

				// A negative service id means no plan is assigned, so the day count is reset to
				// zero before it is used in the views.
				if (cameraInfo.getServiceId() < 0) {
					cameraInfo.setDvrDays(0);
				}
				// The day count is recorded as the queued plan's length only while the camera is
				// in standby.
				if (cameraInfo.getStandby() == 1) {
					notEffectiveDays = cameraInfo.getDvrDays();
				}
				currentService = service;
				Message msg = Message.obtain();
				msg.what = msgLoadFailed;
				// The plan list is replaced only on success; on failure the previous purchaseInfos
				// are kept.
				if (plans != null) {
					purchaseInfos = plans;
					msg.arg1 = 1;
				} else {
					msg.arg1 = -1;
				}
				handler.sendMessage(msg);
			}
		}).start(cameraInfo, force);

		if (showServiceDetails) {
			loadServiceDetails();
		}
	}

	private void loadServiceDetails() {
		// The storage-info callback is empty, so only the task's own handling of cameraInfo takes
		// effect.
		new ServiceInfoTask(cameraInfo.getSrcId(), cameraInfo, new StorageInfoListener() {
			@Override
			public void onGetClipStorageCompleted(ServiceInfoTask task, UserStorageInfo usi) {
			}
		}).execute();
	}

	// Returns the first gallery view tagged with the given day count, or null. Tags are Integer
	// objects and are unboxed for the comparison.
	private View findPlanView(int days) {
		for (View v : planViews)
			if (days == (Integer) v.getTag()) {
				return v;
			}
		return null;
	}

	// Rebuilds purchaseInfos from the SDK product list by copying each ServicePlan's fields into a
	// ServicePurInfo, then dismisses the progress dialog and redraws.
	final void fetchPlanList() {
		new AsyncTask<Void, Void, Void>() {
			private List<ServicePurInfo> infos = null;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					servicePlans = SDKContext.getInstance().getProductServiceUtil().getProductServiceList();
					// infos stays null when the list is empty or the call throws, and
					// onPostExecute then keeps the existing plans.
					if (servicePlans != null && !servicePlans.isEmpty()) {
						infos = new ArrayList<ServicePurInfo>();
						for (ServicePlan item : servicePlans) {
							ServicePurInfo servicePurInfo = new ServicePurInfo();
							servicePurInfo.iActivePeriodDays = item.iActivePeriodDays;
							servicePurInfo.iDVRDays = item.iDVRDays;
							servicePurInfo.dPrice = item.dPrice;
							servicePurInfo.iServiceType = item.iServiceType;
							servicePurInfo.sProductId = item.sProductId;
							servicePurInfo.iServiceID = item.iServiceID;
							servicePurInfo.sServiceName = item.sServiceName;
							servicePurInfo.iState = item.iState;
							servicePurInfo.sCurrency = item.sCurrency;
							servicePurInfo.iCloudStorageTime = item.iCloudStorageTime;
							infos.add(servicePurInfo);
						}
					}
				} catch (CloseliApiException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// purchaseInfos is cleared and refilled in place on the main thread, so it is
				// never read half-built.
				if (infos != null) {
					purchaseInfos.clear();
					purchaseInfos.addAll(infos);
				}
				dismissProgress();
				refreshPlanViews();
			}
		}.execute(new Void[0]);
	}

	// In detail mode this only fills the detail card. Otherwise it builds one gallery view per
	// distinct DVR day count and updates the fee and expiry summary.
	final void refreshPlanViews() {
		try {
			if (showServiceDetails) {
				showCurrentPlanDetails();
				return;
			}
			// After this clear, findPlanView only sees views built earlier in this same pass.
			// Plans that share a day count, for example a monthly and a yearly 7-day plan, end up
			// on one view, with each plan tagged on its own button.
			planViews.clear();
			for (ServicePurInfo info : purchaseInfos) {
				View view = findPlanView(info.iDVRDays);
				if (view == null) {
					view = inflater.inflate(R.layout.dvr_service_item, null);
					// Day counts 7 and 11 share the pink style, 21 and 30 share yellow, 1 uses
					// green, and every other count uses purple.
					switch (info.iDVRDays) {
					case 11:
					case 7:
						view.findViewById(R.id.dvr_service_bg).setBackgroundResource(R.drawable.bg_server_11);
						view.findViewById(R.id.dvr_service_item_year_subscribe).setBackgroundResource(
								R.drawable.text_darkpink_btn_style);
						view.findViewById(R.id.dvr_service_item_month_subscribe).setBackgroundResource(
								R.drawable.text_lightpink_btn_style);
						break;
					case 30:
					case 21:
						view.findViewById(R.id.dvr_service_bg).setBackgroundResource(R.drawable.bg_server_21);
						view.findViewById(R.id.dvr_service_item_year_subscribe).setBackgroundResource(
								R.drawable.text_darkyellow_btn_style);
						view.findViewById(R.id.dvr_service_item_month_subscribe).setBackgroundResource(
								R.drawable.text_lightyellow_btn_style);
						break;
					case 1:
						view.findViewById(R.id.dvr_service_bg).setBackgroundResource(R.drawable.bg_server_1);
						view.findViewById(R.id.dvr_service_item_year_subscribe).setBackgroundResource(
								R.drawable.text_darkgreen_btn_style);
						view.findViewById(R.id.dvr_service_item_month_subscribe).setBackgroundResource(
								R.drawable.text_lightgreen_btn_style);
						break;
					default:
						view.findViewById(R.id.dvr_service_bg).setBackgroundResource(
								R.drawable.bg_server_default);
						view.findViewById(R.id.dvr_service_item_year_subscribe).setBackgroundResource(
								R.drawable.text_darkpurple_btn_style);
						view.findViewById(R.id.dvr_service_item_month_subscribe).setBackgroundResource(
								R.drawable.text_lightpurple_btn_style);
						break;
					}
					// A button's tag holds the plan it buys; a button whose period has no plan
					// keeps a null tag.
					if (PurchaseHelper.isYearlyPlan(info)) {
						view.findViewById(R.id.dvr_service_item_year_subscribe).setTag(info);
					}
					if (PurchaseHelper.isMonthlyPlan(info)) {
						view.findViewById(R.id.dvr_service_item_month_subscribe).setTag(info);
					}

					view.setTag(info.iDVRDays);
					planViews.add(view);
				} else {
					// A second plan with the same day count only adds its tag to the button that
					// matches its billing period.
					if (PurchaseHelper.isYearlyPlan(info))
						view.findViewById(R.id.dvr_service_item_year_subscribe).setTag(info);
					if (PurchaseHelper.isMonthlyPlan(info))
						view.findViewById(R.id.dvr_service_item_month_subscribe).setTag(info);
				}
			}

			planAdapter.notifyDataSetChanged();
			indicator.setCount(planViews.size());
			// Resets the indicator's highlight to the gallery's current position after the count
			// changes.
			setIndicatorSelected(planGallery.getSelectedItemPosition());
			findViewById(R.id.dvr_plan_ll_indicate).setVisibility(View.VISIBLE);

			TextView currentFeeTextView = (TextView) findViewById(R.id.dvr_plan_tv_cur_fee);
			TextView currentEffectivePeriodTextView = (TextView) findViewById(R.id.dvr_plan_tv_cur_effective_period);
			// An empty end time leaves a blank label instead of a date; otherwise the seconds
			// value is converted to milliseconds for formatting.
			currentEffectivePeriodTextView.setText(TextUtils.isEmpty(cameraInfo.getEndTime()) ? " " : String
					.format(getString(R.string.dvr_expire_on),
							DateUtils.formatDate(Long.parseLong(cameraInfo.getEndTime()) * 1000)));

			// The fee text is chosen by checking unassigned, free, monthly and yearly in that
			// order. A missing service shows the same expired text and trial tip as an unassigned
			// one.
			if (currentService != null) {
				findViewById(R.id.dvr_plan_tv_cur_effective_period).setVisibility(
						currentService.iServiceID < 0 ? View.GONE : View.VISIBLE);
				if (PurchaseHelper.isUnassigned(currentService)) {
					currentFeeTextView.setText(R.string.dvr_expired);
					currentEffectivePeriodTextView.setText(R.string.dvr_trial_tip);
				} else if (PurchaseHelper.isFreePlan(currentService)) {
					currentFeeTextView.setText(getString(R.string.dvr_trial));
				} else if (PurchaseHelper.isMonthlyPlan(currentService)) {
					currentFeeTextView.setText(String.format(getString(R.string.dvr_per_month),
							PurchaseHelper.formatPrice(currentService.sCurrency, currentService.dPrice)));
				} else if (PurchaseHelper.isYearlyPlan(currentService)) {
					currentFeeTextView.setText(String.format(getString(R.string.dvr_per_year),
							PurchaseHelper.formatPrice(currentService.sCurrency, currentService.dPrice)));
				} else {
					currentFeeTextView.setText(" ");
				}
			} else {
				currentEffectivePeriodTextView.setVisibility(View.VISIBLE);
				currentFeeTextView.setText(R.string.dvr_expired);
				currentEffectivePeriodTextView.setText(R.string.dvr_trial_tip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only one progress dialog exists at a time. It cannot be cancelled by the user and stays
	// until dismissProgress runs.
	private void showProgress(String message) {
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, message, true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressLint("NewApi")
	private void showAlert(String title, String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Below SDK 11, when the activity is not visible, a toast shows the message instead of a
		// dialog. The dialog otherwise always shows the info_title string as its heading.
		if (DeviceUtils.getSdkVersion() < 11 && !this.isVisble()) {
			DeviceUtils.showToast(this, message);
		} else {
			alertDialog = DialogBuilder
					.newBuilder(DVRPlanActivity.this)
					.setTitle(getResources().getString(R.string.info_title))
					.setMessage(message)
					.setNegativeButton(getResources().getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									alertDialog.dismiss();
								}
							})
					.setPositiveButton(getResources().getString(R.string.update_retry),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									alertDialog.dismiss();
									// Retry calls the query directly, so it runs without the
									// progress dialog.
									loadDvrInfo(true);
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	// Records the product id before launching, so the billing listener can match the callback to
	// this request. Any exception thrown while launching is logged and swallowed.
	private void purchasePlan(ServicePurInfo info) {
		try {
			purchasingProductId = info.sProductId;
			Logger.error(logTag, "will purchase id : " + info.iServiceID);
			String mCameraMac = cameraInfo.getDid();
			switch (editionType) {
			case 8192: {
				openPurchaseUrl(info);
			}
				break;
			case 8193: {
				// Edition 8192 always buys through a URL. Edition 8193 uses the URL for prices
				// above 200 and in-app billing for all others.
				if (info.dPrice - 200.0 > 0.0001f) {
					openPurchaseUrl(info);
				} else {
					billingHelper.launchPurchase(DVRPlanActivity.this, testMode ? "android.test.purchased"
							: info.sProductId, purchaseRequestCode, purchaseListener, mCameraMac);
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.error(logTag, "DVRPlan subscribe standard monthly occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	// Submits the order id and receipt for server-side verification. A result of 0 only changes
	// the log message; the plans are reloaded whatever the outcome.
	private void verifyPurchase(final ServicePurInfo service) {
		new AsyncTask<Void, Void, Void>() {
			Integer result = 0;
			String message = "verifyPurchase finished";

			@Override
			protected Void doInBackground(Void... params) {
				try {
					result = AccountInfoWrapper.getCurrentUserInfo().verifyPlayOrder(service.iServiceID,
							service.sOrderId, service.sReceipt);
					if (result == 0) {
						message = getString(R.string.purchase_verify_success);
					}
				} catch (PlanApiException e) {
					e.printStackTrace();
				} catch (CloseliApiException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void ignored) {
				Logger.debug(logTag, "verifyPurchase return " + message);
				sendLoadMessage(true);
			}
		}.execute((Void[]) null);
	}

	// A null URI means no purchase page could be built, so an error alert is shown. Otherwise
	// pendingRefresh is set before the external page opens, so that the return trip reloads.
	private void openPurchaseUrl(ServicePurInfo service) {
		Uri tUriSupportEmail = PurchaseUrls.buildPurchaseUri(cameraInfo.getDid(), service.iServiceID);
		if (tUriSupportEmail != null) {
			pendingRefresh = true;
			Intent intent = new Intent(Intent.ACTION_VIEW, tUriSupportEmail);

			startActivity(intent);
		} else {
			showAlert(getResources().getString(R.string.hmm), getString(R.string.dvr_unknown_error));
		}
	}

	// Sizes a plan card to fit the visible height once the space for the title bar and subscribe
	// buttons is subtracted, keeping the card's width-to-height ratio when it has to shrink.
	final void resizeView(View v, int visibleHeight, boolean titleBarVisible, boolean yBtnVisible,
			boolean mBtnVisible) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (DeviceUtils.isPhone(this)) {
			// Example for a phone with density 2 and every part visible: 30×2 + 45×2 + 45×2 = 240
			// px reserved.
			float buttonHeight = (titleBarVisible ? (30 * (dm.density)) : 0)
					+ (yBtnVisible ? (45 * (dm.density)) : 0) + (mBtnVisible ? (45 * (dm.density)) : 0);
			Logger.info("", "ResizeView: buttonHeight=" + buttonHeight + ", dm.density=" + dm.density
					+ ", yBtnVisible=" + yBtnVisible + ", mBtnVisible=" + mBtnVisible);
			Logger.info("", "ResizeView: dm.widthPixels=" + dm.widthPixels + ", parentHeight="
					+ visibleHeight);
			// width/height ratio and default size for each screen width
			float widthHight = 930 / 1008f;
			float minHeight = 1008, minWidth = 930;
			// Screens narrower than 720 px use a 410×379 card, those narrower than 1080 px use
			// 620×672, and wider screens use 930×1008.
			if (dm.widthPixels < 720) {
				widthHight = 410 / 379f;
				minHeight = 379;
				minWidth = 410;
			} else if (dm.widthPixels < 1080) {
				widthHight = 620 / 672f;
				minHeight = 672;
				minWidth = 620;
			}

			// Example at 1080 px wide with 1100 px visible and 240 px reserved: 860 is less than
			// 1008, so the card becomes 860 high and 860×930/1008 = 793 wide.
			boolean bResize = (visibleHeight - buttonHeight < minHeight);
			int resizeHeight = (int) minHeight;
			int resizeWidth = (int) minWidth;

			if (bResize) {
				resizeHeight = (int) (visibleHeight - buttonHeight);
				resizeWidth = (int) (resizeHeight * widthHight);
			}

			Logger.info("", "ResizeView: needResize=" + bResize + ", width=" + resizeWidth + ", height="
					+ resizeHeight);
			v.setLayoutParams(new LinearLayout.LayoutParams(resizeWidth, resizeHeight));

		} else {
			// Tablets reserve no title-bar space, only 45 dp for each visible button.
			float buttonHeight = (yBtnVisible ? (45 * (dm.density)) : 0)
					+ (mBtnVisible ? (45 * (dm.density)) : 0);

			float minHeight, minWidth;
			if (DeviceUtils.getScreenWidth((Context) this) <= 1280) {
				minHeight = 260;
				minWidth = 398;
			} else if (DeviceUtils.getScreenWidth((Context) this) <= 2560) {
				minHeight = 500;
				minWidth = 796;
			} else {
				minHeight = 0;
				minWidth = 0;
			}

			// The shrink threshold is a fixed 260 for every tablet size. For example, 300 px
			// visible minus 135 px of buttons (density 1.5) gives a height of 165 and a width of
			// 165×398/260 = 252.
			boolean bResize = (visibleHeight - buttonHeight < 260);
			int resizeHeight = (int) minHeight;
			int resizeWidth = (int) minWidth;

			if (bResize) {
				resizeHeight = (int) (visibleHeight - buttonHeight);
				resizeWidth = (int) (resizeHeight * (398 / 260f));
			}
			Logger.info("", "ResizeView: [tablet] width=" + resizeWidth + ", height=" + resizeHeight);

			v.setLayoutParams(new LinearLayout.LayoutParams(resizeWidth, resizeHeight));
		}
	}

	// Lets another screen close this one by broadcasting the finish action. Broadcasts that arrive
	// while the activity is already finishing are ignored.
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}
			if ("com.talmera.aws.ResultActionFinishDvrActicity".equals(intent.getAction())) {
				finish();
			}
		}
	};
}
