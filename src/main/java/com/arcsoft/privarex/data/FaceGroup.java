/*
 * Model of one recognised person's face, built either from a cloud face-list result or from a
 * database row, with per-device flags kept in two lists of device ids. The status list holds
 * devices that were set with needRecord false, and the record list holds devices whose record flag
 * was set true. Each list round-trips through a pipe-joined string produced by its join method and
 * split again in fromCursor. Each instance also derives a local file path from an MD5 of the
 * picture URL, and it can carry a FaceFeature state that the readiness and improvement queries
 * consult.
 */
package com.arcsoft.privarex.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.esd.Ret_GetFaceList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FaceGroup
{
	private String		personId;

	private String		deviceId;

	private String		faceName;

	private ArrayList<String>	statusDeviceIds	= new ArrayList<String>();

	private ArrayList<String>	recordDeviceIds	= new ArrayList<String>();

	private String		picUrl;

	private String		localPath;

	private FaceFeature	state;

	private FaceGroup()
	{
	}

	/**
	 * A null result gives null. Otherwise the group takes its person id, device id, name and
	 * picture URL from the result, then seeds both device lists for that single device.
	 */
	public static FaceGroup fromFaceList(Ret_GetFaceList faceList)
	{
		FaceGroup faceGroup = null;

		if (faceList != null)
		{
			faceGroup = new FaceGroup();
			faceGroup.personId = faceList.personId;
			faceGroup.deviceId = faceList.deviceId;
			faceGroup.faceName = faceList.faceName;
			faceGroup.picUrl = faceList.picURL;
			if (!TextUtils.isEmpty(faceList.deviceId))
			{
				// The device joins the record list when the cloud status is 0 and is removed from
				// it for any other status.
				faceGroup.setDeviceRecord(faceList.deviceId, faceList.status == 0);
			}
			if (!TextUtils.isEmpty(faceList.deviceId))
			{
				// needRecord false puts the device into the status list; true takes it out.
				faceGroup.setDeviceStatus(faceList.deviceId, faceList.needRecord);
			}
			faceGroup.ensureLocalFile();
		}
		return faceGroup;
	}

	/**
	 * Reads columns 1 to 6 of the current row, skipping column 0. Columns 5 and 6 hold the
	 * pipe-joined strings from joinStatusDeviceIds and joinRecordDeviceIds.
	 */
	public static FaceGroup fromCursor(Cursor c)
	{
		FaceGroup faceGroup = null;
		if (c != null)
		{
			faceGroup = new FaceGroup();
			faceGroup.personId = c.getString(1);
			faceGroup.deviceId = c.getString(2);
			faceGroup.faceName = c.getString(3);
			faceGroup.picUrl = c.getString(4);
			// The pipe is escaped because split takes a regex. An empty column splits into one
			// empty-string entry, not an empty list.
			faceGroup.setStatusDeviceIds(c.getString(5).split("\\|"));
			faceGroup.setRecordDeviceIds(c.getString(6).split("\\|"));
			faceGroup.ensureLocalFile();
		}
		return faceGroup;
	}

	/**
	 * Copies everything except personId and the local path. List membership is copied only for
	 * src's own device id, so other device ids already in this group's lists stay.
	 */
	public void copyFrom(FaceGroup src)
	{
		setDeviceId(src.getDeviceId());
		setFaceName(src.getFaceName());
		setPicUrl(src.getPicUrl());
		setState(src.getState());
		if (!TextUtils.isEmpty(src.getDeviceId()))
		{
			setDeviceRecord(src.getDeviceId(), src.isRecordOn(src.getDeviceId()));
		}
		if (!TextUtils.isEmpty(src.getDeviceId()))
		{
			// isStatusOff is true exactly when the id is absent from src's status list. That is
			// the needRecord value that removes it here, so status-list membership for the device
			// matches src.
			setDeviceStatus(src.getDeviceId(), src.isStatusOff(src.getDeviceId()));
		}
	}

	public String getPersonId()
	{
		return personId;
	}

	private void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getFaceName()
	{
		return faceName;
	}

	/**
	 * Names of 15 characters or fewer after trimming are returned unchanged. A longer name with a
	 * space gives its first word, e.g. "Front Door Visitor Two" gives "Front". A longer name
	 * without a space gives its first 12 characters plus "...", e.g. "ABCDEFGHIJKLMNOP" gives
	 * "ABCDEFGHIJKL...".
	 */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(faceName)) {
			String name = faceName.trim();
			if (name.length() > 15) {
				String []parts = name.split(" ");
				if (parts.length > 1) {
					return parts[0];
				}
				// Cuts the untrimmed faceName, so any leading spaces count toward the 12
				// characters.
				return faceName.substring(0, 12)+"...";
			}
		}
		return faceName;
	}
	
	public void setFaceName(String faceName)
	{
		this.faceName = faceName;
	}

	private void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	/**
	 * Only computes the path under FaceManager.getFaceDir(), named by the MD5 of picUrl, and
	 * creates the directory if it is absent; it does not fetch the image. Both factories call it,
	 * and copyFrom does not, so localPath reflects the URL seen at construction.
	 */
	private void ensureLocalFile()
	{
		File file = new File(FaceManager.getFaceDir(), Md5Util.md5(picUrl));
		if (!file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}
		localPath = file.getAbsolutePath();
	}

	public String getLocalPath()
	{
		return localPath;
	}

	private void setStatusDeviceIds(String[] deviceIds)
	{
		statusDeviceIds.clear();
		statusDeviceIds.addAll(Arrays.asList(deviceIds));
	}

	public boolean isStatusOff(String deviceId)
	{
		return "1".equalsIgnoreCase(getStatusFlag(deviceId));
	}

	/**
	 * Adding skips the id when a case-insensitive match is already present. Removing uses
	 * ArrayList.remove, which drops only the first exact, case-sensitive match.
	 */
	public void setDeviceStatus(final String deviceId, final boolean needRecord)
	{
		if (!needRecord)
		{
			boolean bFound = false;
			for (String string : statusDeviceIds)
			{
				if (string.equalsIgnoreCase(deviceId))
				{
					bFound = true;
				}
			}
			if (!bFound)
			{
				statusDeviceIds.add(deviceId);
			}
		} else
		{
			statusDeviceIds.remove(deviceId);
		}
	}

	/**
	 * Joins the status ids with "|", e.g. d1 and d2 give "d1|d2"; an empty list gives "".
	 */
	public String joinStatusDeviceIds()
	{
		StringBuilder sb = new StringBuilder();
		for (String string : statusDeviceIds)
		{
			if (sb.length() > 0)
			{
				sb.append("|");
			}
			sb.append(string);
		}
		return sb.toString();
	}

	/**
	 * Returns "0" when the device is in the status list, matching case-insensitively, and "1"
	 * otherwise, including for devices never seen; isStatusOff tests for the "1".
	 */
	public String getStatusFlag(String deviceId)
	{
		for (String string : statusDeviceIds)
		{
			if (string.equalsIgnoreCase(deviceId))
			{
				return "0";
			}
		}
		return "1";
	}

	public void setRecordDeviceIds(String[] deviceIds)
	{
		recordDeviceIds.clear();
		recordDeviceIds.addAll(Arrays.asList(deviceIds));
	}

	/**
	 * Same add and remove rules as setDeviceStatus, but a true flag adds the device.
	 */
	public void setDeviceRecord(String deviceId, boolean needRecord)
	{
		if (needRecord)
		{
			boolean bFound = false;
			for (String string : recordDeviceIds)
			{
				if (string.equalsIgnoreCase(deviceId))
				{
					bFound = true;
				}
			}
			if (!bFound)
			{
				recordDeviceIds.add(deviceId);
			}
		} else
		{
			recordDeviceIds.remove(deviceId);
		}
	}

	/**
	 * Case-insensitive membership test; a device never set reads as off.
	 */
	public boolean isRecordOn(String deviceId)
	{
		for (String string : recordDeviceIds)
		{
			if (string.equalsIgnoreCase(deviceId))
			{
				return true;
			}
		}
		return false;
	}

	public String joinRecordDeviceIds()
	{
		StringBuilder sb = new StringBuilder();
		for (String string : recordDeviceIds)
		{
			if (sb.length() > 0)
			{
				sb.append("|");
			}
			sb.append(string);
		}
		return sb.toString();
	}

	public void setState(FaceFeature feature)
	{
		this.state = feature;
	}

	public FaceFeature getState()
	{
		return state;
	}

	/**
	 * This and the other state queries return false while no FaceFeature has been set.
	 */
	public boolean isStateReady()
	{
		return state != null && state.isReady();
	}

	public boolean isStateActive()
	{
		return state != null && state.isActive();
	}

	/**
	 * Whether the cloud has face features of this person that could be improved.
	 */
	public boolean hasImproveFaces()
	{
		return state != null && !state.getFaces().isEmpty();
	}

	public boolean isImproveSuggested()
	{
		return state != null && state.needsImprovement();
	}
}
