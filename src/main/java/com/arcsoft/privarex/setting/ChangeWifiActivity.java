/*
 * Shows the Wi-Fi networks the camera addressed by cameraSrc can see, and lets the user send it a
 * network and password. On start the list holds only a blank-SSID "others" row. 100 ms later the
 * step-one message runs connectCamera, which fetches the list through XmppSender, rebuilds
 * wifiItems with the blank row appended last, and posts step two to refresh the views. Picking a
 * row opens a dialog, and confirming it calls connectWifi; a background thread then blocks on
 * onlineLock until onlineListener reports the camera or a timeout passes, after which the chosen
 * entry is marked connected and the list is fetched again, or a failure message shows. A broadcast
 * receiver takes list and set-account results delivered as intents, and onDestroy wakes any
 * waiting thread.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.discovery.DiscoveryMessage.WifiInfo;
import com.arcsoft.privarex.discovery.ShowCallback;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.xmpp.IqStorageResponse;
import com.arcsoft.privarex.xmpp.WifiStatusMessage;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeWifiActivity extends ForegroundAwareActivity {
	static final String			TAG						= ChangeWifiActivity.class.getSimpleName();
	
	/**
	 * Renders wifiItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread, which the step-two handler message does. The icon
	 * for the blank-SSID row is decoded once per adapter.
	 */
	private class WifiListAdapter extends BaseAdapter {
		Bitmap bitmapForEmpty;
		
		public WifiListAdapter(Context context) {
			bitmapForEmpty = BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_others);
		}

		public int getCount() {
			return wifiItems.size();
		}

		public Object getItem(int position) {
			return wifiItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A recycled row without a tag is inflated fresh; the tag carries the ViewHolder so
			// reused rows skip the findViewById lookups.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater().inflate(R.layout.change_wifi_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.wifiIcon = (ImageView) convertView.findViewById(R.id.wifi_icon);
				viewHolder.wifiConnected = (ImageView) convertView.findViewById(R.id.change_wifi_connected_flag);
				viewHolder.ssid = (TextView) convertView.findViewById(R.id.change_wifi_item_name);
				viewHolder.wifiInfo = (TextView) convertView.findViewById(R.id.change_wifi_item_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			WifiSignalInfo info = wifiItems.get(position);
			viewHolder.ssid.setText(info.getSsid());
			// A blank SSID marks the manual-entry row, which gets the generic icon and "others"
			// text instead of signal and security details.
			if (TextUtils.isEmpty(info.getSsid())) {
				viewHolder.wifiIcon.setImageBitmap(bitmapForEmpty);
				viewHolder.wifiInfo.setText(R.string.others);
			} else if (info != null) {
				viewHolder.wifiIcon.setImageBitmap(getWifiIcon(true, info.signalLevel));
				// signalLevel is shown as a share of a 0 to 4 scale using integer arithmetic:
				// level 3 gives 3*100/4 = 75%, level 1 gives 25%, level 4 gives 100%.
				viewHolder.wifiInfo.setText(String.format(getResources().getString(R.string.wifi_info_tip2), info.signalLevel * 100 / 4 + "%", info.getSecurity()));
				viewHolder.wifiIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.wifiIcon.setVisibility(View.GONE);
				viewHolder.wifiInfo.setText("");
			}
			// The connected mark is applied to every row, the blank row included.
			viewHolder.wifiConnected.setVisibility(info.connected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * Holds the child views of one list row and is stored as that row view's tag.
	 */
	private static class ViewHolder {
		ImageView wifiIcon;
		ImageView wifiConnected;
		TextView ssid;
		TextView wifiInfo;
	}
	
	/**
	 * At most one dialog is kept here. showWifiDialog and showMessage dismiss the previous one
	 * before creating another, and onDestroy dismisses it.
	 */
	private AlertDialog	 				alertDialog;
	/**
	 * Message codes for the handler: stepOne refetches the list from the camera and stepTwo
	 * refreshes the list views. They are constant variables, so they can serve as case labels.
	 */
	private final int stepOne = 1;
	private final int stepTwo = 2;
	/**
	 * Comes from the launching intent and is the destination of every XmppSender call. It is also
	 * matched against broadcast sources and online events.
	 */
	String				cameraSrc;
	String wifiNetworkName;
	ListView 				listView;
	WifiListAdapter 		adapter;
	/**
	 * Backing list for the adapter. Every rebuild ends with a blank-SSID row, so the manual-entry
	 * option stays last.
	 */
	ArrayList<WifiSignalInfo> wifiItems = new ArrayList<WifiSignalInfo>();
	/**
	 * Set-account results for sources other than cameraSrc, keyed by source. The receiver fills it
	 * while synchronized on the map itself.
	 */
	Map<String, NamedToggle> wifiResults = new HashMap<String, NamedToggle>();
	/**
	 * Holds the bssid last passed to connectWifi and is matched case-insensitively against each
	 * item's bssid.
	 */
	String connectedSsid;
	/**
	 * The waiting threads and onlineListener both use this monitor. The listener sets cameraOnline
	 * and calls notifyAll while holding it, and connectWifi resets the flag to false before
	 * sending a new account.
	 */
	Object onlineLock = new Object();
	boolean cameraOnline = false;
	private ProgressDialog progressDialog = null;

	/**
	 * Signal icons decoded lazily by getWifiIcon, one per level 0 to 4 and per state. They are
	 * recycled in onDestroy.
	 */
	private Bitmap bitmapEnabled0;
	private Bitmap bitmapEnabled1;
	private Bitmap bitmapEnabled2;
	private Bitmap bitmapEnabled3;
	private Bitmap bitmapEnabled4;
	
	private Bitmap bitmapDisabled0;
	private Bitmap bitmapDisabled1;
	private Bitmap bitmapDisabled2;
	private Bitmap bitmapDisabled3;
	private Bitmap bitmapDisabled4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Non-phone devices are locked to landscape, phones to portrait.
		if (!DeviceUtils.isPhone(this) ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.change_camera_wifi);
		// When this is null or empty, the receiver files every set-account broadcast under
		// wifiResults instead of acting on it.
		cameraSrc = getIntent().getStringExtra("com.talmera.aws.src");
		
		initViews();

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talmera.aws.GetWifiInfoCompleted");
		filter.addAction("com.talmera.aws.SetWifiAccountCompleted");
		registerReceiver(receiver, filter);
		
		// Until the first list arrives only the manual-entry row shows, so the user can type a
		// network at once.
		wifiItems.add(WifiSignalInfo.createForSsid(this, ""));
		adapter.notifyDataSetChanged();
		
		// The listener has to be registered before any account is sent so that onComplete can wake
		// a waiter. The first fetch runs through stepOne 100 ms after onCreate returns.
		PeerManager.addListener(onlineListener);
		handler.sendEmptyMessageDelayed(1, 100);
	}

	@Override
	public void onDestroy() {
		
		// Dialogs are dismissed first so that no window outlives the activity.
		dismissProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		// Frees the bitmaps cached by getWifiIcon. Any exception is printed and does not stop the
		// rest of teardown.
		try {
			if (bitmapEnabled0 != null) bitmapEnabled0.recycle();
			if (bitmapEnabled1 != null) bitmapEnabled1.recycle();
			if (bitmapEnabled2 != null) bitmapEnabled2.recycle();
			if (bitmapEnabled3 != null) bitmapEnabled3.recycle();
			if (bitmapEnabled4 != null) bitmapEnabled4.recycle();
			
			if (bitmapDisabled0 != null) bitmapDisabled0.recycle();
			if (bitmapDisabled1 != null) bitmapDisabled1.recycle();
			if (bitmapDisabled2 != null) bitmapDisabled2.recycle();
			if (bitmapDisabled3 != null) bitmapDisabled3.recycle();
			if (bitmapDisabled4 != null) bitmapDisabled4.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is removed before the notifyAll below. A woken waiter with cameraOnline
		// still false takes the failure branch, and the posted runnables check isDestroyed before
		// showing a dialog or refetching.
		PeerManager.removeListener(onlineListener);
		// a wait for the camera still running ends now
		synchronized (onlineLock) {
			onlineLock.notifyAll();
		}
		super.onDestroy();
	}

	/**
	 * Wires the back button, the item click handling and a non-selectable header. The adapter is
	 * created here, so onCreate can add the first row only after this call.
	 */
	private void initViews() {
		((View) findViewById(R.id.change_wifi_tv_back_logo)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The result is set before finish so that the caller receives it.
				sendResult();
				finish();
			}

		});

		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header row, so the index into wifiItems is position minus
				// the header count. With one header, position 1 maps to wifiItems[0], and a click
				// on position 0 (the header) is ignored.
				int headerViewsCount = listView.getHeaderViewsCount();
				if (position >= headerViewsCount) {
					WifiSignalInfo info = wifiItems.get(position - listView.getHeaderViewsCount());
					if (info != null) {
						// the last entry is the "others" item for entering a network by hand
						if (position == (headerViewsCount + wifiItems.size() - 1))
							info.ssid = "";
						// Opens either the details dialog or the connect dialog for the chosen
						// entry.
						showWifiDialog(info);
					}
				}
			}
		});
		View headView = LayoutInflater.from(this).inflate(R.layout.change_wifi_listview_head, null);
		// The header is added before setAdapter, which older platform versions require.
		listView.addHeaderView(headView, null, false);

		adapter = new WifiListAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread. A list broadcast rebuilds wifiItems from parcelled entries. A
	 * set-account broadcast for this camera either reports failure or starts the same online wait
	 * as connectWifi, but with 150 s instead of 180 s.
	 */
	private BroadcastReceiver	receiver	= new BroadcastReceiver() {
												@Override
												public void onReceive(Context context, Intent intent) {
													String action = intent.getAction();
													if (action.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
														dismissProgress();
														ArrayList<WifiInfo> wifiInfos = intent.getParcelableArrayListExtra("com.talmera.aws.WifiInfoList");
														// The list is cleared before the null check, so a
														// failed fetch leaves only the manual-entry row.
														wifiItems.clear();
														if (null != wifiInfos) {
															for (WifiInfo info : wifiInfos) {
																WifiSignalInfo wifi = new WifiSignalInfo(ChangeWifiActivity.this, info);
																wifiItems.add(wifi);
															}
														} else {
															DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.get_wifi_failed));
														}
														wifiItems.add(WifiSignalInfo.createForSsid(ChangeWifiActivity.this, ""));
														// The view refresh is queued through the handler and
														// runs after this broadcast has been handled.
														handler.sendEmptyMessage(stepTwo);
													} else if (action.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
														synchronized (wifiResults) {
															String src = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
															String title = (String) intent.getCharSequenceExtra("com.talmera.aws.Title");
															boolean result = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
															// Only results whose source equals cameraSrc,
															// ignoring case, drive the UI. Other results are
															// recorded in wifiResults with their title.
															if (!TextUtils.isEmpty(cameraSrc) && cameraSrc.equalsIgnoreCase(src)) {
																if (!result) {
																	dismissProgress();
																	showMessage(getString(R.string.set_wifi_failed));
																} else {
																	// wait in the background until the camera reports online again
																	Thread asyncWork = new Thread(new Runnable() {

																		@Override
																		public void run() {
																			// The flag is read before waiting, so an online
																			// event that has already arrived skips the wait.
																			// Otherwise the wait ends when notified or after
																			// 150000 ms, that is 150 s.
																			if (!cameraOnline) {
																				synchronized (onlineLock) {
																					try {
																						Logger.info(TAG, "wait online message start");
																						onlineLock.wait(150000L);
																						Logger.info(TAG, "wait online message end");
																					} catch (Exception e) {
																						Logger.error(TAG, "unexpected exception occured while waiting camera online message: " + e.getMessage());
																						e.printStackTrace();
																					}
																				}
																			}

																			// After the wait, the item whose bssid matches
																			// connectedSsid is marked connected unless it is the
																			// last, blank row. For example, with three items
																			// index 2 is the blank row and stays unmarked.
																			// stepOne then refetches the list.
																			if (cameraOnline) {
																				for (WifiSignalInfo item : wifiItems) { 
																					if (item.getBssid().equalsIgnoreCase(connectedSsid)) {
																						item.setConnected(wifiItems.indexOf(item) != (wifiItems.size() - 1));
																						handler.sendEmptyMessage(stepOne);
																						break;
																					}
																				}
																			} else {
																				// The failure dialog has to be shown from the main
																				// thread, so it is posted to the handler.
																				handler.post(new Runnable() {

																					@Override
																					public void run() {
																						if (!isDestroyed()) showMessage(getString(R.string.set_wifi_failed));
																						
																					}
																					
																				});
																			}
																			dismissProgress();
																		}
																	});
																	asyncWork.setName("WaitWifiDisconnect");
																	asyncWork.start();
																}
															} else {
																wifiResults.put(src, new NamedToggle(title, result));
															}
														}
													}
												}
											};

	/**
	 * Created on the main thread while the activity is constructed, so its messages run there.
	 * Every list view update goes through it.
	 */
	Handler					handler		= new Handler() {

												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case stepOne:
														if (!isDestroyed()) connectCamera();
														break;
													case stepTwo:
														// The list is hidden when empty. The tips view shows
														// while there is at most one row, the manual-entry
														// row alone: one item shows the tips and two items
														// hide them.
														listView.setVisibility(wifiItems.size() > 0 ? View.VISIBLE : View.GONE);
														findViewById(R.id.network_tips).setVisibility(wifiItems.size() > 1 ? View.GONE : View.VISIBLE);
														adapter.notifyDataSetChanged();
														break;
													default:
														break;
													}
												}
											};

	/**
	 * Hands wifiNetworkName back to the caller with RESULT_OK. The back button calls it just
	 * before finish.
	 */
	final void sendResult() 
	{
		Intent intent = new Intent();
		intent.setAction("com.talmera.aws.ResultActionWifiNetwork");
		intent.putExtra("com.talmera.aws.WifiNetworkName", wifiNetworkName);
		ChangeWifiActivity.this.setResult(RESULT_OK, intent);
	}

	/**
	 * Asks the camera for its network list and keeps a progress dialog up until the reply arrives.
	 * A nonzero result code or a null list leaves only the manual-entry row and shows a toast. A
	 * zero code casts the response to IqStorageResponse, so the reply to this request must be of
	 * that class.
	 */
	final void connectCamera() 
	{
		showProgress(null, getString(R.string.connecting_message));
		XmppSender.send(cameraSrc, new XmppValueMessage(1792, 16), new XmppResultListener() {

			@Override
			public void onResult(String sourceAddress, XmppMessage request, XmppResponse response) {
				dismissProgress();
				int resultCode = response.getResultCode(); 
				if (resultCode == 0) {
					IqStorageResponse wiFiListResponse = (IqStorageResponse)response;
					ArrayList<WifiStatusMessage> wifiListMessage = wiFiListResponse.getWifiList();
					wifiItems.clear();
					if (null != wifiListMessage) {
						for (WifiStatusMessage curWifiMessage : wifiListMessage) {
							WifiSignalInfo wifi = new WifiSignalInfo(ChangeWifiActivity.this, curWifiMessage);
							wifiItems.add(wifi);
						}
					} else {
						DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.get_wifi_failed));
					}
					wifiItems.add(WifiSignalInfo.createForSsid(ChangeWifiActivity.this, ""));
					// The refresh goes through the handler whatever thread delivers this callback.
					handler.sendEmptyMessage(stepTwo);
				} else {
							wifiItems.clear();
							wifiItems.add(WifiSignalInfo.createForSsid(ChangeWifiActivity.this, ""));
							handler.sendEmptyMessage(stepTwo);

							DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.get_wifi_failed));
							
				}
			}
		});
	}

	/**
	 * Replaces any open dialog. A connected entry gets a details dialog with an OK button only.
	 * Any other entry gets a connect dialog that hides the password input for an empty security
	 * type and hides the signal and security rows for the manual-entry row.
	 */
	private void showWifiDialog(final WifiSignalInfo wifi) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.wifi_connect_dlg, null);
		final ShowCallback callback = new ShowCallback(this, view, wifi);
		if (wifi.connected) {
			callback.setConnected(true);
			// The themed Builder constructor and THEME_HOLO_LIGHT need API 11, so older versions
			// use the default builder and give the view a white background.
			if (DeviceUtils.getSdkVersion() < 11) {
				view.setBackgroundColor(getResources().getColor(R.color.clr_white));
			}
			alertDialog = (DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT))
					.setTitle(wifi.getSsid())
					.setView(view)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else {
			if (TextUtils.isEmpty(wifi.getSecurityType())) {
				callback.hidePasswordInput();
			}

			if (DeviceUtils.getSdkVersion() < 11) {
				view.setBackgroundColor(getResources().getColor(R.color.clr_white));
			}
			
			view.setBackgroundColor(getResources().getColor(R.color.clr_white));
			if (TextUtils.isEmpty(wifi.getSsid())) {
				view.findViewById(R.id.wifi_dlg_ll_signal).setVisibility(View.GONE);
				view.findViewById(R.id.wifi_dlg_ll_security).setVisibility(View.GONE);
			}

			alertDialog = (DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT))
					.setTitle(TextUtils.isEmpty(wifi.getSsid()) ? getString(R.string.others) : wifi.getSsid())
					.setView(view)
					.setPositiveButton(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							DeviceUtils.hideKeyboard(ChangeWifiActivity.this, view);
							// Pressing a button closes the dialog, so invalid input opens a new
							// dialog for the same entry after the toast.
							if (callback.isSsidEmpty()) {
								DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.network_empty));
								showWifiDialog(wifi);
							} else if (!callback.isPasswordConfirmed()) {
								DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.confirm_password_failed));
								showWifiDialog(wifi);
							} else {
								connectWifi(wifi, callback);
							}
						}
					}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DeviceUtils.hideKeyboard(ChangeWifiActivity.this, view);
							dialog.dismiss();
						}
					}).create();

			// onDialogShown runs once the dialog window is showing.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					callback.onDialogShown();
				}
			});

			// With cancel disabled, only the buttons close the dialog.
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	/**
	 * Clears the previous connected mark, stores the target bssid, and sends the account with its
	 * password. On a zero result code a thread waits up to 180000 ms for the online event.
	 * cameraOnline is reset before sending, so an online event from an earlier attempt does not
	 * end this wait.
	 */
	private void connectWifi(final WifiSignalInfo wifi, final ShowCallback callback) 
	{
		wifiResults.clear();
		// With a known previous target, the item with that bssid is unmarked and the views
		// refreshed. Otherwise the first item flagged connected is unmarked.
		if (connectedSsid != null) {
			for (WifiSignalInfo info : wifiItems) {
				if (info.bssid.equalsIgnoreCase(connectedSsid)) {
					info.setConnected(false);
					handler.sendEmptyMessage(stepTwo);
					break;
				}
			}
		} else {
			for (WifiSignalInfo info : wifiItems) {
				if (info.connected) {
					info.setConnected(false);
					break;
				}
			}
		}
		
		cameraOnline = false;
		connectedSsid = wifi.bssid;
		showProgress(null, String.format(getString(R.string.connecting_to), callback.getNetwork().getSsid()));
		XmppValueMessage accountMessage = new XmppValueMessage(1793, 17, new WifiStatusMessage(wifi.getBssid(), wifi.getSsid(), wifi.getSecurity(), callback.getPassword()));
		accountMessage.setTimeout(0);
		XmppSender.send(cameraSrc, accountMessage, new XmppResultListener() {

			@Override
			public void onResult(String sourceAddress, XmppMessage request, XmppResponse response) {
				int resultCode = response.getResultCode();
				if ( resultCode == 0 ) {
					// wait in the background until the camera reports online again
					Thread asyncWork = new Thread(new Runnable() {

						@Override
						public void run() {
							if (!cameraOnline) {
								synchronized (onlineLock) {
									try {
										Logger.info(TAG, "wait online message start");
										onlineLock.wait(180000L);
										Logger.info(TAG, "wait online message end");
									} catch (Exception e) {
										Logger.error(TAG, "unexpected exception occured while waiting camera online message: " + e.getMessage());
										e.printStackTrace();
									}
								}
							}

							if (cameraOnline) {
								for (WifiSignalInfo item : wifiItems) { 
									if (item.getBssid().equalsIgnoreCase(connectedSsid)) {
										item.setConnected(wifiItems.indexOf(item) != (wifiItems.size() - 1));
										handler.sendEmptyMessage(stepOne);
										break;
									}
								}
							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (!isDestroyed()) showMessage(getString(R.string.set_wifi_failed));
										
									}
									
								});
							}
							dismissProgress();
						}
					});
					asyncWork.setName("WaitWifiDisconnect");
					asyncWork.start();
				} else {
					// On a nonzero code no wait starts and the failure message shows at once.
					dismissProgress();
					showMessage(getString(R.string.set_wifi_failed));
				}
			}
		});

	}

	/**
	 * Only one progress dialog exists at a time, and the previous one is dismissed first.
	 */
	private void showProgress(String title, String msg) 
	{
		dismissProgress();
		progressDialog = ProgressDialog.show(this, title, msg, true, true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		// The first back press (repeat count 0) is consumed, so back does not close the dialog.
		// Other keys are passed on.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
			}
		});
	}

	/**
	 * Can be called any number of times and does nothing once the field is null.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Below API 11, when isVisble returns false, a toast is shown instead of a dialog. Otherwise a
	 * modal info dialog replaces the current one.
	 */
	private void showMessage(String msg) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (DeviceUtils.getSdkVersion() < 11 && !isVisble()) {
			DeviceUtils.showToast(this, msg);
		} else {
			alertDialog = DialogBuilder.newBuilder(this)
					.setTitle(getResources().getString(R.string.info_title))
					.setMessage(msg)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();

			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
	
	/**
	 * Maps a signal level to a cached bitmap and decodes each image only on first use. Levels 4
	 * and 5 share the full-strength icon, and any other value, negative or above 5, falls back to
	 * level 0: level 7 with enabled true gives wifi0e. The adapter calls this only with enabled
	 * true.
	 */
	Bitmap getWifiIcon(boolean enabled, int level) {
		Bitmap bitmap = null;
		if (enabled) {
			switch (level) {
				case 0:
					if (bitmapEnabled0 == null) {
						bitmapEnabled0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
					}
					bitmap = bitmapEnabled0;
				break;
				
				case 1:
					if (bitmapEnabled1 == null) {
						bitmapEnabled1 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
					}
					bitmap = bitmapEnabled1;
				break;
				
				case 2:
					if (bitmapEnabled2 == null) {
						bitmapEnabled2 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
					}
					bitmap = bitmapEnabled2;
				break;
				
				case 3:
					if (bitmapEnabled3 == null) {
						bitmapEnabled3 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
					}
					bitmap = bitmapEnabled3;
				break;
				
				case 4:
				case 5:
					if (bitmapEnabled4 == null) {
						bitmapEnabled4 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
					}
					bitmap = bitmapEnabled4;
				break;
				
				default:
					if (bitmapEnabled0 == null) {
						bitmapEnabled0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
					}
					bitmap = bitmapEnabled0;
			}
		} else {
			switch (level) {
			case 0:
				if (bitmapDisabled0 == null) {
					bitmapDisabled0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
				}
				bitmap = bitmapDisabled0;
			break;
			
			case 1:
				if (bitmapDisabled1 == null) {
					bitmapDisabled1 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
				}
				bitmap = bitmapDisabled1;
			break;
			
			case 2:
				if (bitmapDisabled2 == null) {
					bitmapDisabled2 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
				}
				bitmap = bitmapDisabled2;
			break;
			
			case 3:
				if (bitmapDisabled3 == null) {
					bitmapDisabled3 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
				}
				bitmap = bitmapDisabled3;
			break;
			
			case 4:
			case 5:
				if (bitmapDisabled4 == null) {
					bitmapDisabled4 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
				}
				bitmap = bitmapDisabled4;
			break;
			
			default:
				if (bitmapDisabled0 == null) {
					bitmapDisabled0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
				}
				bitmap = bitmapDisabled0;
		}
		}
		return bitmap;
	}
	
	/**
	 * Only onComplete acts. When jidFrom matches cameraSrc, ignoring case, it sets cameraOnline
	 * and wakes every thread waiting on onlineLock. The other callbacks are empty.
	 */
	private EventCallback onlineListener = new EventCallback() {

		@Override
		public void onNotify(String jidFrom, int event, Object arg) { 
			
		}

		@Override
		public void onResult(EventType eventType, Object arg) {
			
		}

		@Override
		public void onComplete(String jidFrom) {
			if (jidFrom.equalsIgnoreCase(cameraSrc)) { 
				synchronized (onlineLock) {
					Logger.info(TAG, "received camera online message");
					cameraOnline = true;
					onlineLock.notifyAll();
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			
		}
		
	};
}
