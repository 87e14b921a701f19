/*
 * Declares what a camera-setup controller offers its screens: queries for the setup mode, the last
 * error code, the QR session, the camera info and whether Wi-Fi changed, plus commands to show
 * loading or the QR code, refresh or reset, change the mode, move to a named step or the next one,
 * and select a camera from a list.
 */
package com.privarex.ipc.discovery;

import com.arcsoft.privarex.data.DeviceBase;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.DeviceSession;

import java.util.List;

public interface AddCameraController {
	public boolean isConfigured();
	public String getDeviceName();
	public String getDeviceUid();
	public int getErrorCode();
	public DeviceSession getQrCodeInfo();
	public CameraInfo getCameraInfo();
	public int getSetupMode();
	
	public boolean isWifiChanged();
	public void setWifiName(String wifiName);
	
	public void setLoading(boolean loading);
	public void setQrcodeVisible(boolean visible);
	
	public void refresh();
	public void reset();
	
	public void setSetupMode(int mode);
	
	public void goToStep(String step);
	public void setCurrentStep(String step);
	public void nextStep();
	
	public List<DeviceBase> getCameraList();
	public void selectCamera(int position, CameraInfo info);
}
