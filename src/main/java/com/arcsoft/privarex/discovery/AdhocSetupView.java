/*
 * Runs a three-page guide for joining a camera's own Wi-Fi network, then scans for cameras and
 * hands any it finds to a device list screen. onInit reads account values from the launching
 * intent, builds the pager and wires the buttons, and SetupPageChangeListener keeps step in line
 * with the visible page. When the connect button has opened the Wi-Fi picker from the second page,
 * onPause posts a scan message. DeviceDiscovery then reports devices and its timeout through
 * listener methods that only post messages, so messageHandler is the one place the device list is
 * changed and read. On timeout the handler shows a retry dialog or opens the device list activity.
 */
package com.arcsoft.privarex.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.IndicatorStyle;
import com.arcsoft.privarex.widget.StepIndicator;
import com.arcsoft.ui.panel.ViewPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class AdhocSetupView extends ViewPanel implements DiscoveryListener {
	/**
	 * Current setup step, set by SetupPageChangeListener from the selected page; handleBack and
	 * onPause branch on it.
	 */
	AdhocSetupStep step = AdhocSetupStep.Step_Prepare0;
	DeviceDiscovery deviceScanner;
	AlertDialog dialog;
	CancelableViewPager pager;
	
	View firstPage;
	View secondPage;
	private View thirdPage;
	List<View> pageViews;
	private StepIndicator stepIndicator;
	
	Button otherCameraButton;
	Button cameraDoneButton;
	Button connectCameraButton;
	
	View tipsView;
	/**
	 * Mirror of the pager's selected page, set by the page listener; the touch listener allows the
	 * swipe-to-exit gesture only while it is 0.
	 */
	int pageIndex;
	private SetupPagerAdapter pagerAdapter;

	boolean fromSignUp = false;
	String cloudToken;
	String unifiedId;
	private String source;
	String username;
	String password;
	/**
	 * Pixels a rightward drag on the first page must exceed to close the screen; for example, down
	 * at x=50 and a move to x=260 gives 210 > 200, so the activity finishes.
	 */
	int swipeThreshold = 200;
	int touchStartX = 0;

	/**
	 * Cameras found in the current scan: cleared at each scan start, added to only through
	 * addDevice, and passed whole to the device list activity.
	 */
	ArrayList<AdhocDeviceInfo> devices = new ArrayList<AdhocDeviceInfo>();
	/**
	 * Taken from the intent with a default of true; the pager and its pages are built only when it
	 * is true.
	 */
	private boolean qrCodeForAddCamera = true;

	final private int scanMessage = 1;
	final private int checkMessage = 2;
	final private int deviceRequestCode = 6;
	final private int wifiRequestCode = 6;

	public AdhocSetupView(Activity activity, View view) {
		super(activity, view);
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// checkMessage follows a scan timeout, scanMessage starts a scan, and what 6
				// carries an AdhocDeviceInfo posted by onDeviceFound.
				switch (msg.what) {
				case checkMessage:
					// An empty result counts as a failure only if the list screen is not open and
					// no Wi-Fi picker request is pending; no dialog appears once finishing has
					// begun.
					if (devices.size() < 1 && !deviceListOpened && !wifiSettingsRequested) {
						// no device discovered
						if (!finishRequested && !AdhocSetupView.this.activity.isFinishing()) {
							showConnectFailureDialog();
						}
					} else if (devices.size() > 0) {
						// The flag stops a second timeout from opening the list twice; onPause
						// clears it again.
						if (!deviceListOpened) {
							deviceListOpened = true;
							// show device list
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}

							// Sends the phone's time zone to the first found camera before the
							// list opens.
							clearProgress();

							Intent intent = null;
							if (DeviceUtils.isPhone(AdhocSetupView.this.activity))
								intent = new Intent(AdhocSetupView.this.activity, SearchDeviceAdhocActivity.class);
							else
								intent = new Intent(AdhocSetupView.this.activity, AdHocSearchActivity.class);

							intent.putExtra("com.talmera.aws.username", username);
							intent.putExtra("com.talmera.aws.password", password);
							intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
							intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
							intent.putExtra("com.talmera.aws.FromSignUp", fromSignUp);
							intent.putExtra("com.talmera.aws.DeviceList", devices);
							AdhocSetupView.this.activity.startActivityForResult(intent, deviceRequestCode);
						}
					}
					// Hides the tips overlay after every check, whatever the outcome.
					tipsView.setVisibility(View.GONE);
					break;
				case scanMessage: {
					showTips();
					// Clearing first keeps cameras from an earlier scan out of this one; a running
					// scanner is stopped and restarted with the same listener.
					devices.clear();
					if (deviceScanner == null) {
						deviceScanner = new DeviceDiscovery();
					} else {
						deviceScanner.stop();
					}
					deviceScanner.start(AdhocSetupView.this, username, password, false);
					break;
				}				
				case 6: 
				    {
					AdhocDeviceInfo device = (AdhocDeviceInfo) msg.obj;
					addDevice(device);
				    }
				     break;
				default:
					break;
				}
			}
		};
		pagerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			      // While the tips overlay is showing, touches are consumed so the pager does not
			      // move under it.
			      if (tipsView != null && tipsView.getVisibility() == View.VISIBLE)
                  return true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getX()
							- touchStartX > swipeThreshold && pageIndex == 0
							) {
						AdhocSetupView.this.activity.finish();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the pager, so normal paging still works.
				return false;
			}
		};
	}
	
	@Override 
	protected void onInit() {
		super.onInit();
		view.setBackgroundColor(getResources().getColor(R.color.privarex_bg));

		// In PrivarexSMB mode the unified ID is used as the username for discovery and later
		// requests.
		if(com.arcsoft.privarex.AppConfig.appMode == com.arcsoft.privarex.AppMode.PrivarexSMB)
			username = getIntent().getStringExtra("com.talmera.aws.unifiedID");
		else
			username = getIntent().getStringExtra("com.talmera.aws.username");
		password = getIntent().getStringExtra("com.talmera.aws.password");
		cloudToken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
		unifiedId = getIntent().getStringExtra("com.talmera.aws.unifiedID");
		source = getIntent().getStringExtra("com.talmera.aws.src");
		fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp", false);
		qrCodeForAddCamera = getIntent().getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera", true);
		pageIndex = 0;
		// Without the pager, pageViews and the pages stay unset.
		if (qrCodeForAddCamera) {
			initViewPager();
		}
		initButtons();
	}
	
	/**
	 * Set just before finish() so repeated taps or back presses finish only once; it also keeps
	 * the failure dialog from appearing.
	 */
	boolean finishRequested = false;
	/**
	 * Set when the Wi-Fi picker is launched; onPause consumes it to start a scan, and while it is
	 * set an empty scan result shows no dialog.
	 */
	boolean wifiSettingsRequested = false;
    boolean deviceListOpened = false;
	@Override
	public void onPause() {
		// Launching the picker pauses this screen, so on the second page the scan starts here
		// while the user chooses the camera's network.
		if (wifiSettingsRequested && step == AdhocSetupStep.Step_Prepare1) {
			wifiSettingsRequested = false;
			// scan wi-fi devices
			messageHandler.sendEmptyMessage(scanMessage);
		}
		
		if (deviceListOpened) {
			deviceListOpened = false;
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	Handler messageHandler;
	private OnTouchListener pagerTouchListener;

	/**
	 * Ignores null and any camera whose id matches one already listed, ignoring case; the lock
	 * guards the list while it is scanned and extended.
	 */
	private void addDevice(AdhocDeviceInfo device) {
		synchronized (devices) {
			if (device != null) {
			    for (AdhocDeviceInfo d:devices) {
			        if (d.getId().equalsIgnoreCase(device.getId()))
			            return;
			    }
			    devices.add(device);
			}
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (stepIndicator != null) {
			stepIndicator.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A successful result moves the pager to the third, final page, which the page listener
		// then locks against scrolling.
		if (requestCode == wifiRequestCode && resultCode == Activity.RESULT_OK) {
			// Go step 3
			pager.scrollTo(2 * pager.getWidth(), 0);
			pager.setCurrentItem(2);
		}
	}

	/**
	 * Uses devices.get(0), so the list must not be empty; the check handler calls it only after
	 * devices.size() > 0. The location text is the zone id, its display name and the offset in
	 * seconds, e.g. an offset of 3600000 ms becomes "offset 3600".
	 */
	public void clearProgress() {
    	final AdhocDeviceInfo device = devices.get(0);
    	if(device != null) {            
    		DeviceConfigurator config=new DeviceConfigurator(activity);   
    		TimeZone tz = TimeZone.getDefault();
    		String location = tz.getID()+" "+TimeZoneUtils.getDisplayName(tz)+" offset "+tz.getOffset(Calendar.getInstance().getTimeInMillis()) /1000;
    		config.setTimeZone(device.getId(), device.version, 9005, location);
    	}
        
    }


	@Override
	public boolean handleBack() {
		if (hideTipsIfShown()) {
			if (step == AdhocSetupStep.Step_Prepare0) {
				if (!finishRequested) {
					finishRequested = true;
					activity.finish();
				}
			} else {
				// previous step
				goToPreviousPage();
			}
		}
		return true; 
	}

	/**
	 * Pages are added in order, so index 0, 1 and 2 match steps Prepare0, Prepare1 and Prepare2 in
	 * the page listener; phone and tablet use different layouts.
	 */
	private void initViewPager() {
		pager = (CancelableViewPager) findView(R.id.hpager);
		pager.setOnTouchListener(pagerTouchListener);
		pager.setVisibility(View.VISIBLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		pageViews = new ArrayList<View>();
		if (DeviceUtils.isPhone(activity)) {
			firstPage = inflater.inflate(R.layout.setup_adhoc_step1, null);
			secondPage = inflater.inflate(R.layout.setup_adhoc_step3, null);
			thirdPage = inflater.inflate(R.layout.setup_adhoc_step4, null);
		} else {
			firstPage = inflater.inflate(R.layout.setup_adhoc_step1_tbl, null);
			secondPage = inflater.inflate(R.layout.setup_adhoc_step3_tbl, null);
			thirdPage = inflater.inflate(R.layout.setup_adhoc_step4_tbl, null);
		}
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pagerAdapter = new SetupPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new SetupPageChangeListener(this));
		pager.setCurrentItem(0);
		pager.setCanNext(true);
		
		final View iv_center = firstPage.findViewById(R.id.center_view);
		
		// The first page's animation is started here because selecting page 0 at setup may not
		// trigger onPageSelected.
		startBlinking(iv_center);
	}
	
	private void initButtons() {		
		tipsView = findView(R.id.setup_tips); 
		
		firstPage.findViewById(R.id.btn_quit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!finishRequested) {
					finishRequested = true;
					activity.finish();
				}
			}

		});
		secondPage.findViewById(R.id.btn_quit).setOnClickListener (new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!finishRequested) {
					finishRequested = true;
					activity.finish();
				}
			}	
		});
		
		connectCameraButton = (Button)secondPage.findViewById(R.id.btn_conn_camera);
		connectCameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void 		onClick(View v) {
				// The guard keeps repeated taps from stacking Wi-Fi pickers before onPause clears
				// it.
				if (!wifiSettingsRequested) {
					wifiSettingsRequested = true;
					activity.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
				}
			}
			
		});
		
		otherCameraButton = (Button)thirdPage.findViewById(R.id.btn_other_camera);
		otherCameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetToFirstPage();
			}});
		
		cameraDoneButton = (Button)thirdPage.findViewById(R.id.btn_camera_done);
		cameraDoneButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns to the main screen, picking the phone or tablet class, and reorders an
				// existing instance to the front rather than creating a new one.
				intent.setClass(activity, (DeviceUtils.isPhone(activity) ? com.arcsoft.privarex.DrawerMainActivity.class: com.arcsoft.ipcameratablet.DrawerMainActivity.class));
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			
				if (!finishRequested) {
					finishRequested = true;
					activity.finish();
				}
				}
			});
		
		findView(R.id.step_ll_indicate).setVisibility(AppConfig.appMode.getSdkType() == 3 ? View.GONE:View.VISIBLE);
		stepIndicator = new StepIndicator((ViewGroup)findView(R.id.step_ll_indicate), IndicatorStyle.GREY);
		// One indicator dot per page, three in all.
		stepIndicator.setCount(pageViews.size());
	}
	
	/**
	 * Stopping before starting restarts the animation from its first frame. The view's background
	 * must be an AnimationDrawable or the cast fails.
	 */
	void startBlinking(View view) {
		AnimationDrawable cameraAnim = (AnimationDrawable) view.getBackground();
		cameraAnim.stop();
		cameraAnim.start();
	}

	/**
	 * The second page's center animation is stopped only on phones, matching the listener, which
	 * starts it only on phones.
	 */
	final void stopCenterAnimations() {
		final View iv_center = firstPage.findViewById(R.id.center_view);
		AnimationDrawable cameraAnim = (AnimationDrawable) iv_center.getBackground();
		cameraAnim.stop();
		if (DeviceUtils.isPhone(activity)) {
			final View iv_center1 = secondPage.findViewById(R.id.center_view);
			cameraAnim = (AnimationDrawable) iv_center1.getBackground();
			cameraAnim.stop();
		}
	}
	
	void selectIndicator(int pIndex) {
		stepIndicator.setSelected(pIndex);
	}
	
	final void showTips() {
		tipsView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns false when it hid the tips, telling handleBack to do nothing more; true means
	 * nothing was showing.
	 */
	private boolean hideTipsIfShown() {
		if (tipsView.getVisibility() == View.VISIBLE) {
			tipsView.setVisibility(View.GONE);
			return false;
		}
		return true;
		
	}
	
	/**
	 * Reads the pager's own current item; page 0 has no previous page and page 2 is excluded, so
	 * back does nothing on the last page.
	 */
	private void goToPreviousPage() {
		int pageIndex = pager.getCurrentItem();
		if (pageIndex > 0 && pageIndex != 2) {
			pager.setCurrentItem(pageIndex - 1, true);
		}
	}
	
	/**
	 * Scrolling must be turned back on first because selecting page 2 turned it off.
	 */
	final void resetToFirstPage() {
		pager.setCanScroll(true);
		pager.setCurrentItem(0);
	}
    
    final void showConnectFailureDialog() {
		
        // Dismissing any earlier dialog keeps a single dialog showing; the Connect button posts
        // scanMessage to scan again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(activity).setTitle(getResources().getString(R.string.oops))
                .setMessage(getString(R.string.check_camera_network))
                .setPositiveButton(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message message = new Message();
                        message.what = scanMessage;
                        messageHandler.sendMessage(message);
                        dialog.dismiss();
                        AdhocSetupView.this.dialog = null;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AdhocSetupView.this.dialog = null;
                    }
                }).create();        
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.show();
        }
    }

	@Override
	public void onScanTimeout() {
		// Only posts a message, so the result check runs on the handler's thread and not the
		// scanner's.
		Message message = new Message();
		message.what = checkMessage;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onDeviceFound(DeviceInfoMessage devInfo) {
		for (AdhocDeviceInfo d:devices) {
			if (d.getId().equalsIgnoreCase(devInfo.macid))
				return; // dup device id
		}
		AdhocDeviceInfo deviceInfo = new AdhocDeviceInfo(devInfo.macid, devInfo.name, devInfo.url, devInfo.ip);
		if (devInfo.account != null) {
			ConcurrentHashMap<String, String> nameCache = com.arcsoft.privarex.core.PeerManager.onlineDevices;
			if (nameCache != null) {
	            for (String mac: nameCache.keySet()) {
	                if (mac.toLowerCase().contains(devInfo.macid.toLowerCase())) { //mac address has been used
	                    return;
	                }
	            }
			}
        }
		Message message = new Message();
		message.what = 6;
		message.obj = deviceInfo;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onNasFound(DeviceInfoMessage arg0) {

	}

    @Override
    public void onThumbReady(String thumbUrl, String deviceId) {
    }
}
