/*
 * Thin view over one cloud face property that exposes its device id, device name, status and
 * record flag. Each getter reads the public property field directly, so that field must be
 * non-null before any call.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.esd.Ret_GetFaceProperty;

public class FacePropertyHolder
{
	public Ret_GetFaceProperty.FaceProperty	property;

	public FacePropertyHolder(Ret_GetFaceProperty.FaceProperty property)
	{
		this.property = property;
	}

	public String getDeviceId()
	{
		return property.deviceId;
	}

	public String getDeviceName()
	{
		return property.deviceName;
	}

	public int getStatus()
	{
		return property.status;
	}

	public boolean isNeedRecord()
	{
		return property.needRecord;
	}
}
