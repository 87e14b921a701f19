/*
 * Drives the five-page camera setup flow as the pager's page-change listener, writing
 * SetUpActivity's shared step, stepIndex and per-attempt fields as the user moves between pages.
 * Each selection first stops animations, handler message 4, any MediaPlayer and, on most pages,
 * the polling task left from the previous page, and then configures the new page. Entering page 3
 * snapshots the cameras CameraManager already knows. Entering page 4 starts a task that polls the
 * server until a camera outside that snapshot appears, then shows its name and time zone and asks
 * the activity to check whether it is online. Screen analytics events are sent at most once each,
 * by recording sent names in pendingNames or pendingNames2.
 */
package com.arcsoft.privarex.discovery;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

class SetUpHorizontalPageListener implements ViewPager.OnPageChangeListener
{
	final SetUpActivity setUp;

	SetUpHorizontalPageListener(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		Logger.debug("SetUpHorizontalPage", "onPageScrollStateChanged index : " + state);
		// This runs only when the pager settles (state 0 is ViewPager's idle state). Scrolling is
		// re-enabled, and then the current step decides forward swiping: steps 0 and 1 allow it,
		// and steps 2 and 3 block it.
		if (state == 0)
		{
			this.setUp.pager.setCanScroll(true);
			switch (this.setUp.stepIndex)
			{
			default:
				return;
			case 0:
				this.setUp.pager.setCanNext(true);
				return;
			case 1:
				this.setUp.pager.setCanNext(true);
				return;
			case 2:
				this.setUp.pager.setCanNext(false);
				return;
			case 3:
				this.setUp.pager.setCanNext(false);
				return;
			// Step 4 has no body and leaves the switch, so it is the only step that reaches the
			// call disabling scrolling; every other index returns first.
			case 4:
			}
			this.setUp.pager.setCanScroll(false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Blinking is restarted from scroll callbacks only on non-phone devices below API level
		// 14, and only while position is 0.
		if ((AppConfig.blinkEnabled) && (!DeviceUtils.isPhone(this.setUp.activity)) && (DeviceUtils.getSdkVersion() < 14))
			if (position == 0)
			{
				View setupImage = this.setUp.step1Page.findViewById(R.id.setup_img);
				this.setUp.startBlinking(setupImage);
			}
	}

	@Override
	public void onPageSelected(int position)
	{
		Logger.debug("SetUpHorizontalPage", "onPageSelected position : " + position);
		DeviceUtils.hideKeyboard(this.setUp.activity, this.setUp.activity.getCurrentFocus());
		this.setUp.selectIndicatorStep(position);
		// stepIndex must be set here because onPageScrollStateChanged reads it when the scroll
		// settles.
		this.setUp.stepIndex = position;
		this.setUp.stopAnimations();
		// Removes message 4, which page 4 posts 120 seconds ahead, so that leaving the waiting
		// page stops it from being delivered later.
		if (this.setUp.handler.hasMessages(4))
			this.setUp.handler.removeMessages(4);
		// Releases the player that page 3 may have started, so its prompt stops on any page
		// change.
		if (this.setUp.player != null)
		{
			this.setUp.player.release();
			this.setUp.player = null;
		}
		switch (position)
		{
		case 0:
			// The Check state is shown unless the previous step was Step_Prepare1, that is, unless
			// the user came back from page 1.
			if (this.setUp.step != SetupStep.Step_Prepare1)
				this.setUp.showState(SetUpResult.Check);
			this.setUp.step = SetupStep.Step_Prepare0;
			if (AppConfig.blinkEnabled)
			{
				View setupImage = this.setUp.step1Page.findViewById(R.id.setup_img);
				this.setUp.startBlinking(setupImage);
			}
			// Cancelling lets the polling loop's isCancelled checks end the page 4 task; the loop
			// notices this only after a sleep and a server load.
			if (this.setUp.scanTask != null)
			{
				this.setUp.scanTask.cancel(true);
				this.setUp.scanTask = null;
			}
			this.setUp.playVoiceStep(0);
			break;
		case 1:
			// The event is logged only while adding a camera, and only if neither name list
			// already holds it. The statistics type picks both the helper that logs the event and
			// the list that records the name.
			if ((this.setUp.isAddCamera) && (!this.setUp.pendingNames.contains("add camera screen: Let's get started")) && (!this.setUp.pendingNames2.contains("add_camera_screen_Let_us_get_started"))) {
				if (AppConfig.appMode.getStatisticsType().equals("Flurry"))
				{
					FlurryHelper.logEvent("add camera screen: Let's get started");
					this.setUp.pendingNames.add("add camera screen: Let's get started");
				}
				else
				{
					UmengHelper.logEvent("add_camera_screen_Let_us_get_started");
					this.setUp.pendingNames2.add("add_camera_screen_Let_us_get_started");
				}
			}
			this.setUp.step = SetupStep.Step_Prepare1;
			if (this.setUp.scanTask != null)
			{
				this.setUp.scanTask.cancel(true);
				this.setUp.scanTask = null;
			}
			this.setUp.playVoiceStep(1);
			break;
		case 2:
			if ((this.setUp.isAddCamera) && (!this.setUp.pendingNames.contains("add camera screen: Add WIFI credentials")) && (!this.setUp.pendingNames2.contains("add_camera_screen_Add_WIFI_credentials"))) {
				if (AppConfig.appMode.getStatisticsType().equals("Flurry"))
				{
					FlurryHelper.logEvent("add camera screen: Add WIFI credentials");
					this.setUp.pendingNames.add("add camera screen: Add WIFI credentials");
				}
				else
				{
					UmengHelper.logEvent("add_camera_screen_Add_WIFI_credentials");
					this.setUp.pendingNames2.add("add_camera_screen_Add_WIFI_credentials");
				}
			}
			this.setUp.step = SetupStep.Step_SetWifi;
			if (this.setUp.scanTask != null)
			{
				this.setUp.scanTask.cancel(true);
				this.setUp.scanTask = null;
			}
			this.setUp.playVoiceStep(2);
			break;
		case 3:
			// The setup info is sent only when arriving from the Wi-Fi page. Coming back from page
			// 4 leaves step at Step_Waiting, so the info is not sent again.
			if (this.setUp.step == SetupStep.Step_SetWifi)
			{
				// The Scan tip is shown unless the GeneralInfo preference ShowScanqrtip is false;
				// it defaults to true.
				if (PreferenceStore.open(this.setUp.activity, "GeneralInfo").getBoolean("ShowScanqrtip", true))
					this.setUp.showState(SetUpResult.Scan);
				this.setUp.sendSetupInfo();
			}
			if ((this.setUp.isAddCamera) && (!this.setUp.pendingNames.contains("add camera screen: QR code")) && (!this.setUp.pendingNames2.contains("add_camera_screen_QR_code")))
			{
				if (AppConfig.appMode.getStatisticsType().equals("Flurry"))
				{
					FlurryHelper.logEvent("add camera screen: QR code");
					this.setUp.pendingNames.add("add camera screen: QR code");
				}
				else
				{
					UmengHelper.logEvent("add_camera_screen_QR_code");
					this.setUp.pendingNames2.add("add_camera_screen_QR_code");
				}
			}
			this.setUp.step = SetupStep.Step_ScanQR;
			// Clears what an earlier attempt found, so page 4 starts with no matched source and
			// the time zone is computed again.
			this.setUp.waitingConnect = false;
			this.setUp.source = null;
			this.setUp.deviceName = null;
			this.setUp.timeZoneId = null;
			this.setUp.timeZoneChanged = false;
			if (this.setUp.cameras != null)
			{
				this.setUp.cameras.clear();
				this.setUp.cameras = null;
			}
			// remember the cameras known before this one is added
			this.setUp.cameras = new ArrayList<>();
			// checkNewCamera compares server results against this copy; a camera whose source id
			// is not in it counts as the new one.
			this.setUp.cameras.addAll(CameraManager.getInstance().getCameras());
			if (this.setUp.scanTask != null)
			{
				this.setUp.scanTask.cancel(true);
				this.setUp.scanTask = null;
			}
			// Stops the stream of the spoken step prompt before this page's own prompt may start.
			if (this.setUp.soundPlayer != null)
			{
				this.setUp.soundPlayer.stop(this.setUp.voiceStreamId);
				this.setUp.voiceStreamId = -1;
			}
			// Camera type 1 gets a dedicated scan prompt played through a MediaPlayer, which the
			// next page change releases; here voiceStepIndex is set to 3 directly instead of
			// through playVoiceStep.
			if (this.setUp.cameraType == 1)
			{
				this.setUp.voiceStepIndex = 3;
				this.setUp.player = MediaPlayer.create(this.setUp.activity, R.raw.setup_hemu_c12_scan_qr);
				this.setUp.player.start();
			}
			break;
		case 4:
		{
			// Unlike the other pages, this event always goes to FlurryHelper and is tracked only
			// in pendingNames.
			if ((this.setUp.isAddCamera) && (!this.setUp.pendingNames.contains("add camera screen: Connecting")))
			{
				FlurryHelper.logEvent("add camera screen: Connecting");
				this.setUp.pendingNames.add("add camera screen: Connecting");
			}
			View ledView = this.setUp.step7Page.findViewById(R.id.led_green_glowing);
			if (this.setUp.cameraType == 1)
				ledView.setBackgroundResource(R.drawable.simplicam_green_flashing_hemu);
			else
				ledView.setBackgroundResource(R.drawable.simplicam_green_flashing);
			this.setUp.startBlinking(ledView);
			// waitingConnect is raised and message 4 is posted 120000 ms (two minutes) ahead;
			// showCameraInfo removes the message once a camera is found.
			this.setUp.waitingConnect = true;
			this.setUp.step = SetupStep.Step_Waiting;
			this.setUp.handler.sendEmptyMessageDelayed(4, 120000L);
			// An earlier polling task is cancelled before a new one is stored, so scanTask always
			// refers to the task started on this visit.
			if (this.setUp.scanTask != null)
			{
				this.setUp.scanTask.cancel(true);
				this.setUp.scanTask = null;
			}
			this.setUp.playVoiceStep(4);
			// The task runs checkNewCamera and passes its CameraInfo, or null, to showCameraInfo
			// in onPostExecute.
			this.setUp.scanTask = new BackgroundTask()
			{
				@Override
				protected Object doInBackground(Object[] params)
				{
					return checkNewCamera((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result)
				{
					showCameraInfo((CameraInfo) result);
				}

				/**
				 * Polls the camera list from the server until a camera appears that was not known before
				 * (or the remembered one shows up again), the task is cancelled or the time is up.
				 */
				protected CameraInfo checkNewCamera(Void... params)
				{
					// The deadline is 120 s after the start. Each round sleeps 15 s before
					// loading, so after the eighth sleep at least 120000 ms have passed, and at
					// most eight server loads happen.
					long session = System.currentTimeMillis();
					long deadline = session + 120000L;
					Logger.debug("SetUpHorizontalPage", String.format("Do in background to check camera list, session=[%s]", new Object[]
					{ Long.valueOf(session) }));
					CameraManager cameraManager = CameraManager.getInstance();
					while (true)
					{
						// The first server load happens only after 15 s.
						SystemClock.sleep(15000L);
						Logger.debug("SetUpHorizontalPage", String.format("Get camera list start, session=[%s]", new Object[]
						{ Long.valueOf(session) }));
						cameraManager.loadCamerasFromServer();
						Logger.debug("SetUpHorizontalPage", String.format("Get camera list end, session=[%s]", new Object[]
						{ Long.valueOf(session) }));
						// Cancellation is checked only after a load and at the end of a round, so
						// a cancelled task may still sleep and load once more before it stops.
						if (isCancelled())
						{
							Logger.debug("SetUpHorizontalPage", String.format("Check camera list is cancelled, session=[%s]", new Object[]
							{ Long.valueOf(session) }));
							break;
						}
						// Without the snapshot from page 3 there is nothing to compare against, so
						// the task ends with null.
						if (SetUpHorizontalPageListener.this.setUp.cameras == null)
						{
							Logger.debug("SetUpHorizontalPage", String.format("Break because current camera list is null, session=[%s]", new Object[]
							{ Long.valueOf(session) }));
							break;
						}
						for (CameraInfo cameraInfo : cameraManager.getCameras())
						{
							// While no source is chosen, a server camera is new when its source id
							// matches none in the snapshot, ignoring case. The first such camera
							// wins, and its id is stored in setUp.source.
							if (TextUtils.isEmpty(SetUpHorizontalPageListener.this.setUp.source))
							{
								Iterator knownIterator = SetUpHorizontalPageListener.this.setUp.cameras.iterator();
								boolean isNew = true;
								while (knownIterator.hasNext())
								{
									if (cameraInfo.getSrcId().equalsIgnoreCase(((CameraInfo) knownIterator.next()).getSrcId()))
									{
										isNew = false;
										break;
									}
								}
								if (isNew)
								{
									Logger.debug("SetUpHorizontalPage", String.format("Find new camera, session=[%s], name=[%s], id=[%s]", new Object[]
									{ Long.valueOf(session), cameraInfo.getDisplayName(), cameraInfo.getSrcId() }));
									SetUpHorizontalPageListener.this.setUp.source = cameraInfo.getSrcId();
									return cameraInfo;
								}
								continue;
							}
							// Once a source is stored, only the camera with that id is accepted,
							// so later rounds, and later visits to page 4 without passing page 3,
							// look for the same camera.
							if (SetUpHorizontalPageListener.this.setUp.source.equalsIgnoreCase(cameraInfo.getSrcId()))
							{
								Logger.debug("SetUpHorizontalPage", String.format("Find new camera, name=[%s], id=[%s]", new Object[]
								{ cameraInfo.getDisplayName(), SetUpHorizontalPageListener.this.setUp.source }));
								return cameraInfo;
							}
						}
						Logger.debug("SetUpHorizontalPage", String.format("Have not found new camera -_-!!, session=[%s]", new Object[]
						{ Long.valueOf(session) }));
						// Polling ends when the task is cancelled or the deadline has passed, and
						// the loop then returns null.
						if (isCancelled() || System.currentTimeMillis() >= deadline)
							break;
					}
					return null;
				}

				protected void showCameraInfo(CameraInfo cameraInfo)
				{
					// A result that arrives after cancellation is dropped and leaves the views
					// untouched.
					if (isCancelled())
						return;
					if (cameraInfo == null)
					{
						Logger.debug("SetUpHorizontalPage", "check camera list end, camera info is null");
						return;
					}
					SetUpHorizontalPageListener.this.setUp.deviceName = cameraInfo.getDisplayName();
					((TextView) SetUpHorizontalPageListener.this.setUp.findView(R.id.current_device_name)).setText(SetUpHorizontalPageListener.this.setUp.deviceName);
					// The zone is computed only while timeZoneChanged is false. Page 3 resets the
					// flag, and it becomes true here when the computed string equals the camera's
					// stored zone.
					if (!SetUpHorizontalPageListener.this.setUp.timeZoneChanged)
					{
						TimeZone defaultTimeZone = TimeZone.getDefault();
						TimeZone timeZone = defaultTimeZone;
						// When useTimeZoneList is on and the list is not empty, the phone's zone
						// is kept only if an entry's "id" value matches its id, ignoring case.
						if (AppConfig.useTimeZoneList)
						{
							List<HashMap<String, Object>> timeZoneList = TimeZoneUtils.getTimeZoneList(SetUpHorizontalPageListener.this.setUp.activity, false);
							if (timeZoneList.size() > 0)
							{
								boolean found = false;
								Iterator<HashMap<String, Object>> iterator = timeZoneList.iterator();
								while (iterator.hasNext())
								{
									if (defaultTimeZone.getID().equalsIgnoreCase(String.valueOf(iterator.next().get("id"))))
									{
										found = true;
										break;
									}
								}
								// fall back to a supported zone when the phone's zone is not in the list
								if (!found)
								{
									TimeZone fallbackTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
									if (fallbackTimeZone != null)
										timeZone = fallbackTimeZone;
								}
							}
						}
						// The string joins the id, the display name and the current offset in
						// seconds. For example, a zone eight hours behind UTC gives -28800000 ms,
						// which is written as "offset -28800".
						SetUpHorizontalPageListener.this.setUp.timeZoneId = timeZone.getID() + " " + TimeZoneUtils.getDisplayName(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
						((TextView) SetUpHorizontalPageListener.this.setUp.findView(R.id.current_time_zone)).setText(TimeZoneUtils.formatTimeZone(SetUpHorizontalPageListener.this.setUp.activity, SetUpHorizontalPageListener.this.setUp.timeZoneId));
						if (SetUpHorizontalPageListener.this.setUp.timeZoneId.equalsIgnoreCase(cameraInfo.getTimeZone()))
							SetUpHorizontalPageListener.this.setUp.timeZoneChanged = true;
					}
					// Message 4 is dropped because a camera was found before the two minutes
					// passed.
					SetUpHorizontalPageListener.this.setUp.handler.removeMessages(4);
					// Whether the camera is online is checked only for a source id that passes
					// PeerManager.isValidId.
					if (PeerManager.isValidId(SetUpHorizontalPageListener.this.setUp.source))
						SetUpHorizontalPageListener.this.setUp.checkCameraOnline();
				}
			}
			.execute(new Void[0]);
			break;
		}
		default:
			break;
		}
		// The quit button is hidden only while step is Step_Waiting and is shown otherwise.
		this.setUp.findView(R.id.btn_quit).setVisibility(this.setUp.step == SetupStep.Step_Waiting ? View.GONE : View.VISIBLE);
	}
}
