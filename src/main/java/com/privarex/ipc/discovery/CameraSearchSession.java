/*
 * Drives the search for a newly added camera on behalf of AddCameraWaitingFragment. In setup mode
 * 1, start opens Slink and sends the QR-code info as its content; after a Wi-Fi change it also
 * starts a thread that reloads the server camera list every 15 seconds until a new camera turns
 * up, the time runs out or stop is called. The thread writes the fragment's pendingCameraId and
 * foundCamera and reports through its resultHandler. stop clears running and stops Slink.
 */
package com.privarex.ipc.discovery;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.DeviceBase;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.slink.Slink;

import java.io.UnsupportedEncodingException;
import java.util.List;

class CameraSearchSession {

	/**
	 * The callback's camera list at start; server cameras missing from it count as new.
	 */
	List<DeviceBase> cameraList;
	final AddCameraWaitingFragment fragment;
	private Thread searchThread;
	/**
	 * True only while a poll thread should run; start returns early while it is set, and the
	 * thread checks it after each server load and before reporting.
	 */
	boolean running;

	CameraSearchSession(AddCameraWaitingFragment fragment) {
		this.fragment = fragment;
		this.running = false;
	}

	public void start() {
		if (running) {
			return;
		}

		// Mode 1 transmits the QR info even without a Wi-Fi change, in which case no poll thread
		// starts.
		if (fragment.getCallback().getSetupMode() == 1) {
			fragment.slinkClient = Slink.getInstance();
			fragment.slinkClient.open();
			Logger.debug("AddCameraWaitingFragment", "mSlink open end!");
			try {
				byte[] print_message = ((fragment.getCallback().getQrCodeInfo().toString().getBytes("UTF8")));
				if (print_message == null)
					return;
				if (AppConfig.df) {
					Logger.debug("AddCameraWaitingFragment", "print_message is " + fragment.toDebugString(print_message));
				}
				// When configured, the host from the QR info is set as route info before
				// transmission starts.
				if (fragment.getCallback().isConfigured()) {
					fragment.slinkClient.setRouteInfo(fragment.getCallback().getQrCodeInfo().getHost().getBytes(), new byte[0], -1);
				}
				fragment.slinkClient.setTransportMode(1, 1);
				fragment.slinkClient.setContent(print_message);
				fragment.slinkClient.start();
				Logger.debug("AddCameraWaitingFragment", "start  mSlink!");
			} catch (UnsupportedEncodingException e) { //异常捕捉
				Logger.debug("AddCameraWaitingFragment", "UnsupportedEncodingException");
			}
		}

		if(fragment.getCallback().isWifiChanged()){
			running = true;
			cameraList = fragment.getCallback().getCameraList();
			searchThread = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean found = false;
					long session = System.currentTimeMillis();
					// Deadline is two minutes after the session start, three in mode 1; with a 15
					// second sleep before each load that allows up to about eight loads, or twelve
					// in mode 1, plus the time spent loading.
					long timeout = 60 * 1000 * 2;
					if (fragment.getCallback().getSetupMode() == 1) {
						// smartConfig下设置超时时间3分钟
						timeout = 60 * 1000 * 3;			
					}
					timeout += session;
					Logger.debug(
							"AddCameraWaitingFragment",
							String.format(
									"Do in background to check camera list, session=[%s]",
									session));

					CameraManager cameraManager = CameraManager.getInstance();
					do {
						// SystemClock.sleep does not end early on interrupt, so stop takes effect
						// only once the current sleep and load finish and running is checked.
						SystemClock.sleep(15000L);
						Logger.debug("AddCameraWaitingFragment", String
								.format("Get camera list start, session=[%s]",
										session));
						cameraManager.loadCamerasFromServer();
						Logger.debug("AddCameraWaitingFragment", String
								.format("Get camera list end, session=[%s]",
										session));
						
						if (!running) {
							Logger.debug(
									"AddCameraWaitingFragment",
									String.format(
											"Check camera list is cancelled, session=[%s]",
											session));
							break;
						}
						
						List<CameraInfo> cameraList2 = cameraManager
								.getCameras();

						for (CameraInfo c : cameraList2) {
							// With a pending id only that id counts; without one, the first server
							// camera missing from cameraList sets it, and later cameras in the
							// same pass are matched against it.
							if (!TextUtils.isEmpty(fragment.pendingCameraId)) {
								if (fragment.pendingCameraId.equalsIgnoreCase(c
										.getSrcId())) {
									Logger.debug(
											"AddCameraWaitingFragment",
											String.format(
													"Find new camera, name=[%s], id=[%s]",
													c.getDisplayName(),
													fragment.pendingCameraId));
									fragment.foundCamera = c;
									found = true;
								}
							} else {
								boolean notFound = true;
								for (DeviceBase entry : cameraList) {
									if (c.getSrcId().equalsIgnoreCase(
											entry.getSrcId())) {
										notFound = false;
										break;
									}
								}
								if (notFound) {
									Logger.debug(
											"AddCameraWaitingFragment",
											String.format(
													"Find new camera, session=[%s], name=[%s], id=[%s]",
													session, c.getDisplayName(),
													c.getSrcId()));
									fragment.pendingCameraId = c.getSrcId();
									fragment.foundCamera = c;
									found = true;
								}
							}
						}
						Logger.debug(
								"AddCameraWaitingFragment",
								String.format(
										"Have not found new camera -_-!!, session=[%s]",
										session));
					} while (!found && running
							&& System.currentTimeMillis() < timeout);

					// Slink is stopped once polling ends, whatever the outcome.
					if (null != fragment.slinkClient) {
						fragment.slinkClient.stop();
					}

					// If no camera was found this reports a timeout (2); otherwise it reports success (1).
					// The handler runs these on the main thread.
					if (running) {
						if (!found) {
							fragment.resultHandler.sendEmptyMessage(2);
						} else {
							fragment.resultHandler.sendEmptyMessage(1);
						}
					}
				}
			}, "AddCameraWaitingThread");
			searchThread.start();
		}
	}

	/**
	 * Callable when not running; it still stops Slink if the fragment has one.
	 */
	public void stop() {
		if (running) {
			running = false;
			searchThread.interrupt();
			searchThread = null;
		}
		if (null != fragment.slinkClient) {
			fragment.slinkClient.stop();
		}
	}

}
