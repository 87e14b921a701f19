/*
 * Handles one datagram from the discovery listener on a worker thread, and acts only on command 2,
 * a device info message. The reply must carry this app's product key and a mac id not yet found.
 * Cameras are accepted only in a camera scan and NAS units only in a NAS scan, and in both cases
 * only when the reported account is absent or matches the given account, ignoring case. Each
 * accepted device is recorded, reported to the listener and sent a TCP follow-up through
 * sendRequest.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;

import java.net.DatagramPacket;

public class ReceivedPacketTask implements Runnable {
	final DeviceDiscovery discovery;
	DatagramPacket packet;
	private DiscoveryListener listener;
	private String account;
	private String token;

	public ReceivedPacketTask(DeviceDiscovery discovery, DatagramPacket packet, DiscoveryListener listener, String account, String token) {
		this.discovery = discovery;
		this.packet = packet;
		this.listener = listener;
		this.account = account;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			byte[] data = packet.getData();
			PacketHeader header = discovery.parseHeader(data);
			switch (header.command) {
				case 2: // device info message
					// Holding the list's lock makes the contains check and the add one step, so
					// two replies from the same device handled on different workers report it only
					// once.
					synchronized (discovery.foundDeviceIds) {
						DeviceInfoMessage deviceInfo = new DeviceInfoMessage();
						deviceInfo.decode(data);
						Logger.info("SearchDeviceTask", "received device info: " + deviceInfo.toString());
						// Step: Check product key
						if (!AppConfig.appMode.getAppKey().equalsIgnoreCase(deviceInfo.product)) {
							Logger.error("SearchDeviceTask", "product key do not matched");
							// This break leaves the outer switch, so the type checks below are
							// skipped.
							break;
						}

						// Step: If already add in device list, ignore
						if (discovery.foundDeviceIds.contains(deviceInfo.macid)) {
							Logger.error("SearchDeviceTask", "already in device list");
							break;
						}

						switch (deviceInfo.type) {
							case 1: // camera
								if (discovery.nasSearch) // not qualified to camera searching
									break;

								// Step: Validate camera's account
								if (deviceInfo.account != null && !deviceInfo.account.equalsIgnoreCase(account)) {
									Logger.error("SearchDeviceTask", "account do not matched");
									break;
								}

								// Step: Add the device info into list
								discovery.foundDeviceIds.add(deviceInfo.macid);
								if (listener != null) {
									listener.onDeviceFound(deviceInfo);
								}

								// Step: In search mode 2 the scan ends with the first camera
								if (AppConfig.appMode.getSdkType() == 2 && listener != null) {
									listener.onScanTimeout();
								}

								// Step: Request the thumb picture
								final PaddedHeaderMessage thumbMessage = new PaddedHeaderMessage();
								// The thumbnail request goes to the ip the device reported, while
								// the NAS request below uses the datagram's source address.
								discovery.sendRequest(deviceInfo.macid, deviceInfo.ip, 9005, thumbMessage);
								break;

							case 2: // NAS
								if (!discovery.nasSearch) // only qualified to NAS searching
									break;

								// Step: Validate NAS's account
								if (deviceInfo.account != null && !deviceInfo.account.equalsIgnoreCase(account)) {
									break;
								}

								Logger.error("SearchDeviceTask", String.format("SearchNAS name=%s, macid=%s, account=%s", deviceInfo.name, deviceInfo.macid, deviceInfo.account));
								discovery.foundDeviceIds.add(deviceInfo.macid);
								if (listener != null) { // populate the result
									listener.onNasFound(deviceInfo);
								}

								// Step: Send the account request to the NAS
								final AuthRequest authRequest = new AuthRequest(account, token);
								String ip = packet.getAddress().getHostAddress();
								discovery.sendRequest(deviceInfo.macid, ip, 9005, authRequest);
								break;
							default:
								break;
						}
					}

					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
