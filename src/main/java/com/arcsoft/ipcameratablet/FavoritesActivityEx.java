/*
 * Shows the user's favourite recorded videos as tab pages (VideoDatePage) in a swipeable pager,
 * with a loading dialog and a DVR subscription prompt. onCreate reads the camera id and the cloud
 * and player flags from the launch intent. It may queue a cloud video load, builds the title bar
 * and the pages, then finds the DVR service id. Background callbacks hand their results to the
 * handler as messages 2 and 3, and a broadcast receiver refreshes the pages when videos change.
 * The static VideoDatePage.destroyed flag is cleared in onCreate and set in onDestroy, and the
 * plan-loader callback checks it so that late results are dropped.
 */
package com.arcsoft.ipcameratablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.CloudVideoManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.ui.DvrPlanListener;
import com.arcsoft.privarex.ui.VideoMultiSelectBar;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.XListView;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.data.ClipDbHelper;
import com.arcsoft.ipcameratablet.video.DvrRecordDialog;
import com.arcsoft.ipcameratablet.video.RecordedVideoListener;
import com.arcsoft.ipcameratablet.video.VideoDatePage;
import com.arcsoft.ipcameratablet.video.VideoListCallback;
import com.arcsoft.ipcameratablet.video.VideoListLoader;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivityEx extends ForegroundAwareActivity implements View.OnTouchListener{
	
	Context context;
    
	List<VideoDatePage> pages;
	UnderlineTabPageIndicator tabIndicator;
	RecordPagerAdapter pagerAdapter;
	CancelableViewPager viewPager;
	CameraInfo cameraInfo;
	VideoMultiSelectBar multiSelectBar;
	
	/**
	 * These ids default to empty strings and are passed as they stand to the multi-select bar, the
	 * loaders and the plan activity.
	 */
	String cameraId = "", sourceDeviceId = "", deviceId = "", deviceName = "";
	/**
	 * -1 means the service id is not known yet, and 0 means the device has no subscription;
	 * checkServicePurchase and message 3 act on these two values.
	 */
	int serviceId = -1;
	private ProgressDialog loadingDialog = null;	
	boolean isCloudSource = false;
	/**
	 * Guards finish() so that the back key and a tap on the title call it at most once, and
	 * checkServicePurchase's callback ignores results once it is set.
	 */
	boolean isFinishing = false;
	int currentTabIndex = 0;
	private boolean fromPlayer = false;
	
	DvrPlanChecker purchaseChecker = null;
	/**
	 * The handler is built while the activity is constructed, so its messages run on the thread
	 * that creates the activity, and the callbacks below use it to touch views there.
	 */
	Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case 1: // switch page
			{
				// Message 1 sets the current tab's page to the type that mapTabToType gives for
				// the current tab index.
				VideoDatePage currentPage = pages.get(currentTabIndex);
				int newType = mapTabToType(currentTabIndex);
				currentPage.setType(newType);
			}
				break;
				
			case 2: // dvr plan
			{
			   dismissLoadingDialog();
			   
				// The loader callback puts 1 in arg1 on success and -1 on failure, so only a
				// successful lookup opens the plan screen.
				boolean isWaiting = msg.arg1 == 1;
				if (isWaiting) 
				{
					startDvrPlanActivity();
				}else{
					Logger.info("FavoritesActivityEx", "just test a bug 11111111111111111");
					DeviceUtils.showToast(
							context,
							String.format(
									context.getString(R.string.dvr_get_plan_failed),
									DeviceUtils.getAppName(context)));
				}
			   break;
		    }
				
			case 3: // query dvr plan
			{
				// Message 3 is sent after the checker stores serviceId, and it applies the same
				// steps that checkServicePurchase uses when the id is already known.
				for (VideoDatePage page : pages) {
					page.setServiceId(serviceId);
				}
				if (serviceId == 0) {// 0 - not subscribed
					showDvrSubscribeDialog();
				}
            } 
            break;
			}
			return false;
		}
	});	
    
    // Shows the loading dialog and looks up the DVR plans of the device
    DvrPlanListener loadingListener = new DvrPlanListener() 
    {
		@Override
		public void onRefresh() {
			showLoadingDialog(null, getString(R.string.loading_message), false);		
			
			// The callback stores the plan info and the plan list before it sends message 2, so
			// startDvrPlanActivity sees the new list when the message is handled.
			VideoListLoader loader = new VideoListLoader(sourceDeviceId, deviceId, new VideoListCallback(){
				@Override
				public void onResult(boolean result, DeviceInfo device, ServicePurInfo servicePurInfo,
						List<ServicePurInfo> purInfoList) 
				{
					// Results that arrive after onDestroy has set the static flag are dropped, so
					// no message reaches a torn-down activity.
					if(!VideoDatePage.destroyed)
					{
						FavoritesActivityEx.this.servicePurInfo = servicePurInfo;
						FavoritesActivityEx.this.servicePurInfoList = purInfoList;
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = result ? 1: -1;
						handler.sendMessage(msg);
					}
				} 	        	
	        });	       	
			loader.start();
		}

		@Override
		public void onStatus(boolean push, int textId) {
			// push true shows a dialog with the given string resource, and false dismisses any
			// dialog now showing.
			if (push) {
				showLoadingDialog(null, getString(textId), false);
			} else {
				dismissLoadingDialog();
			}
		}
	};
	
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	// While the multi-select menu is showing, the change, complete and failure broadcasts
        	// dismiss the dialog but refresh nothing.
        	boolean multiSelectStatus = multiSelectBar != null && multiSelectBar.isMenuShowing();
        	if (action.equals("com.talmera.aws.videochanged")) {
				dismissLoadingDialog();			
				intent.getStringExtra("com.talmera.aws.devid");
				if (!multiSelectStatus) {
					// A page with no data gets the whole adapter refreshed first, then the page
					// itself is refreshed with false.
					boolean hasData = pages.get(currentTabIndex).hasData();
					if (!hasData) {
						pagerAdapter.refresh();
					}
					pages.get(currentTabIndex).refresh(false);
				}
        	} else if (action.equals("com.talmera.aws.videocompleted")) {
        		dismissLoadingDialog();
        		intent.getStringExtra("com.talmera.aws.devid");
        		if (!multiSelectStatus) {
        			pagerAdapter.refresh();
        			// Completion and failure both end the auto refresh that onCreate turns on for
        			// cloud sources.
        			VideoDatePage.autoRefresh = false;
        		}
        	} else if(action.equals("com.talmera.aws.videofailed")) {
        		dismissLoadingDialog();
        		intent.getStringExtra("com.talmera.aws.devid");
        		if (!multiSelectStatus) {
        			pagerAdapter.refresh();
        			VideoDatePage.autoRefresh = false;
        			DeviceUtils.showToast(FavoritesActivityEx.this.context,
        					FavoritesActivityEx.this.context.getResources().getString(R.string.msg_14));
        		}
        	}else if (action.equals("com.talmera.aws.videodatechange")){
        		// Scrolls the current page's list to the group index in the broadcast, or to group
        		// 0 when none is given.
        		int index = intent.getIntExtra("com.talmera.aws.grouppos", 0);
        		ExpandableListGridView listView = (ExpandableListGridView) pages.get(currentTabIndex)
        				.getView().findViewById(R.id.video_date_list);
        		listView.setSelectedGroup(index);
        	}
        	else if(action .equals("recordedvideo.statuschanged"))
        	{
        		// While the more panel is open, swiping between pages and tapping tabs are both
        		// turned off.
        		boolean openMore = intent.getBooleanExtra("openstatus", false);
        		viewPager.setCanScroll(!openMore);
        		tabIndicator.setEnabled(!openMore);
        	}
        }        
    };
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recorded_videos_with_mode);
		// This must be reset before any loader runs, because the flag is static and is left true
		// by the last instance's onDestroy.
		VideoDatePage.destroyed = false;
		overridePendingTransition(0, 0);
		context = this;		
		
		cameraId = (String) this.getIntent().getCharSequenceExtra("com.talmera.aws.src");
		isCloudSource = this.getIntent().getBooleanExtra("com.talmera.aws.iscloud", false);
		fromPlayer = this.getIntent().getBooleanExtra("com.talmera.aws.fromplayer", false);
		cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
		// In HemuPro mode a camera missing from the user's own list is looked up among shared
		// cameras.
		if(cameraInfo == null && AppConfig.ArrayUtils == AppMode.HemuPro)
		{
			cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
		}

		if (isCloudSource) {
			VideoDatePage.autoRefresh = true;
			// The post runs after onCreate returns, on the handler's thread; it opens the clip
			// database, starts the cloud load (passing the camera's hardware option in HemuPro
			// mode) and shows the loading dialog.
			handler.post(new Runnable(){
				public void run() {
					ClipDbHelper.initDb(context);
					if(AppConfig.ArrayUtils == AppMode.HemuPro)
					{
						CloudVideoManager.loadVideosFrom(getApplicationContext() , null , null , cameraInfo.getHwOption());
					}else
					{
						CloudVideoManager.loadVideos(getApplicationContext() , null , null);
					}
					showLoadingDialog(null, getString(R.string.loading_message), false);
				}				
			});	
		}
		
		// The title bar must come first because it creates multiSelectBar, which every page takes.
		// Pages must exist before checkServicePurchase loops over them.
		initTitleBar();
		initViewPager();
		initServicePurInfo();
		checkServicePurchase();		
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.talmera.aws.videochanged");
    	intentFilter.addAction("com.talmera.aws.videocompleted");
    	intentFilter.addAction("com.talmera.aws.videofailed");
    	intentFilter.addAction("com.talmera.aws.videodatechange");
    	intentFilter.addAction("recordedvideo.statuschanged");
    	// The receiver is registered through context, which is this activity, and onDestroy
    	// unregisters it.
    	context.registerReceiver(statusReceiver, intentFilter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch to the pager, so swiping still works.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if (multiSelectBar != null && multiSelectBar.isMenuShowing()) {
			multiSelectBar.hideMenu();
		} else {
			 if (!isFinishing) {
			       isFinishing = true;
				   finish();
			 }
		}
	}

	@Override
	protected void onDestroy() {
		// Set first so loader results that arrive during or after teardown are ignored.
		VideoDatePage.destroyed = true;
		dismissLoadingDialog();
		if (purchaseChecker != null) {
			// Cancelling the checker stops its callback from writing serviceId after teardown.
			purchaseChecker.cancel();
			purchaseChecker = null;
		}
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		
		if (this.pagerAdapter != null && this.pages != null) {
			pagerAdapter.refreshPageViews();
		}
		
		if (this.multiSelectBar != null) {
			this.multiSelectBar.hideMenu();
		}
		CloudVideoManager.setLoading(false);
		unregisterReceiver(this.statusReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		// The adapter is null only before initViewPager has run, so this refresh happens on every
		// resume after onCreate.
		if (pagerAdapter != null) {
			pagerAdapter.refresh();
		}
		super.onResume();
	}	
	
	public void showDvrSubscribeDialog() {
    	AlertDialog dialog = 
        	DialogBuilder
        		.newBuilder(context)
		        .setTitle(context.getResources().getString(R.string.bummer))
		        .setMessage(String.format(
		        		context.getResources().getString(R.string.recorded_new_dvr),
		        		DeviceUtils.getAppName(context)))
		        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface paramDialogInterface, int paramInt)
		            {
		            	paramDialogInterface.dismiss();
		            }
		        })
		        .setPositiveButton(R.string.dvr_subscribe, new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface paramDialogInterface, int paramInt)
		            {
		                // Subscribing starts the plan lookup. Its message 2 then opens the plan
		                // screen or shows a failure toast.
		                if (loadingListener != null)
		                	loadingListener.onRefresh();
		                paramDialogInterface.dismiss();
		            }
		        })
		        .create();
        // The dialog can be closed only with its two buttons.
        dialog.setCancelable(false);
		dialog.show();
    }	
	
	final void startDvrPlanActivity() {
		// servicePurInfoList starts empty and is filled only by the loader callback, so a failed
		// or empty lookup shows a toast instead of the plan screen.
		if (servicePurInfoList == null || servicePurInfoList.size() == 0) {
			Logger.info("FavoritesActivityEx", "just test a bug 22222222222222222");
			DeviceUtils.showToast(
					context,
					String.format(
							context.getString(R.string.dvr_get_plan_failed),
							DeviceUtils.getAppName(context)));
			return;
		}
		Intent intent = new Intent();
		// Privarex mode opens its own service screen. Other modes pick the Hemu purchase screen or
		// the generic plan screen by the hemuDvrPlan flag.
		if(AppConfig.ArrayUtils == AppMode.Privarex)
		{
			intent.setClass(context, PrivarexServiceActivity.class);
		}else
		{
			if(AppConfig.hemuDvrPlan)
			{
				intent.setClass(context, HemuDVRPlanPurchaseActivity.class);
			}else
			{
				intent.setClass(context, DVRPlanActivity.class);
			}
		}
		
		intent.putExtra("com.talmera.aws.src", sourceDeviceId);
		intent.putExtra("com.talmera.aws.did", deviceId);
		context.startActivity(intent);
	}
	
	private void checkServicePurchase() {
		if (serviceId != -1) {
			for (VideoDatePage page : pages) {
				page.setServiceId(serviceId);
			}
			if (serviceId == 0) {// 0 - not subscribed
				this.showDvrSubscribeDialog();
			}
		} else {
			// When the id is unknown, the checker fetches the device info; its callback stores
			// iServiceID and sends message 3, which updates the pages and may show the subscribe
			// dialog.
			this.purchaseChecker = new DvrPlanChecker(deviceId, new DvrPlanCallback() {
				@Override
				public void onDeviceInfo(DeviceInfo deviceInfo) {
					if (!isFinishing) {
						serviceId = deviceInfo.iServiceID;
						handler.sendEmptyMessage(3);
					}
				}
			});
			this.purchaseChecker.start();
		}		
	}	
	
	private void initServicePurInfo() {
		// Gives servicePurInfo a placeholder (service id -1, price 0, blank name and product id)
		// until a plan lookup supplies a real one.
		if (servicePurInfo == null) {
			servicePurInfo = new ServicePurInfo();
			servicePurInfo.iServiceID = - 1;
			servicePurInfo.dPrice = 0;
			servicePurInfo.sServiceName = " ";
			servicePurInfo.sProductId = " ";	
		}
	}
	
	private void initTitleBar() {
		
		multiSelectBar = new VideoMultiSelectBar(this, sourceDeviceId);
		TextView nameView = (TextView) this.findViewById(R.id.ipcamera_name);
		nameView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView){
				if(!isFinishing) {
					isFinishing = true;
					finish();
				}
			}
		});		
		nameView.setText(getString(R.string.my_favorites));
		nameView.setVisibility(View.VISIBLE);	
		this.findViewById(R.id.divided_line).setVisibility(View.GONE);
		// The calendar button is hidden, but its listener would open a DvrRecordDialog for the
		// current tab's type and the current page's date.
		this.findViewById(R.id.calendar).setVisibility(View.GONE);
		this.findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				new DvrRecordDialog(context, cameraId, sourceDeviceId, deviceName, mapTabToType(currentTabIndex), 
						System.currentTimeMillis(), pages.get(currentTabIndex).getDate()).show(v);				
			}
		
		});		
		findViewById(R.id.calendar_today).setVisibility(View.GONE);
		findViewById(R.id.calendar_today).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XListView eventList = (XListView) pages.get(currentTabIndex)
						.getView().findViewById(R.id.video_date_list);
				// Jumps the current page's list back to its first group.
				eventList.setSelectedGroup(0);
				
			}					
		});
	}
	
	private void initViewPager() {
		viewPager = (CancelableViewPager) this.findViewById(R.id.vPager);
		tabIndicator = (UnderlineTabPageIndicator) this.findViewById(R.id.icontitle);
		tabIndicator.setDrawLine(false);
		pages = new ArrayList<VideoDatePage>();
		// The all-videos page (type -1) and the tab strip appear only when an event or record tab
		// is enabled. Without them there is one page of type 2 and no visible tabs.
		if(AppConfig.hasEventTab || AppConfig.hasRecordTab)
		{
			pages.add(new VideoDatePage(this, -1, multiSelectBar, loadingListener));
		}else
		{
			this.tabIndicator.setVisibility(View.GONE);		
			this.findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
		}
		pages.add(new VideoDatePage(this, 2, multiSelectBar, loadingListener));
		
		if (AppConfig.hasEventTab) {
			pages.add(new VideoDatePage(this, 3, multiSelectBar, loadingListener));
		}
		if (AppConfig.hasRecordTab) {			
			pages.add(new VideoDatePage(this, 1, multiSelectBar, loadingListener));
		}
		
		// Pages are added in the order -1, 2, 3, 1, leaving out any that are turned off;
		// mapTabToType relies on this order to turn an index back into a type.
		pagerAdapter = new RecordPagerAdapter(this, pages);
		viewPager.setOnTouchListener(this);
		viewPager.setAdapter(pagerAdapter);
		if(AppConfig.hasEventTab || AppConfig.hasRecordTab)
		{
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setOnPageChangeListener(new RecordPageChangeListener(this));
			viewPager.setCurrentItem(0);
			currentTabIndex = 0;
		}else
		{
			viewPager.setCurrentItem(0);
			currentTabIndex = 0;
		}
		
	}
	
	// Maps a tab position to the video type shown on that tab
	final int mapTabToType(int pageIndex) {		
		// Example: with only the record tab the pages are -1, 2, 1, so index 2 gives 1 because
		// hasEventTab is false. With both tabs, index 2 gives 3 and index 3 gives 1. With neither
		// tab every index gives 2.
		int type = 2;
		if(AppConfig.hasEventTab || AppConfig.hasRecordTab)
		{
			switch (pageIndex) {
			case 0:
				type = -1;
				break;
			case 1:
				break;
			case 2:
				type = AppConfig.hasEventTab ? 3 : 1;
				break;				
			case 3:
				type = 1;
				break;				
			default:
				type = -1;
				break;
			}			
		}
		return type;
	}	

	final void showLoadingDialog(String title, String message, boolean alwaysShow) {
		// Dismissing first keeps at most one dialog, since only the newest one is kept in
		// loadingDialog.
		this.dismissLoadingDialog();
		this.loadingDialog = ProgressDialog.show(context, title, message, true, true);
		this.loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back key events with no repeats, both down and up, are consumed, so the back key
				// does not cancel the dialog.
				if(keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0)
					return true;
				return false;
			}
		});
	}
	
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the reference makes a second dismiss call do nothing.
			this.loadingDialog = null;
		}
	}


	ServicePurInfo servicePurInfo = null;
	List<ServicePurInfo> servicePurInfoList = new ArrayList<ServicePurInfo>();
	
	private RecordedVideoListener recordedVideoListener = new RecordedVideoListener() {
	};
	
}
