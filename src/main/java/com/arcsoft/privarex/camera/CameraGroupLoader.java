/*
 * Builds CameraGroup lists either from the local group database or from a group list fetched for a
 * user through PurchaseManager. It also reads the group ID saved in the "GeneralInfo" preferences.
 * The server path parses the response's sData as JSON with a "data" array of group objects, each
 * giving a name, a groupId and an optional "details" array.
 */
package com.arcsoft.privarex.camera;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.Ret_CourseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraGroupLoader {
	/**
	 * Locked on the class, so two local loads never run at once; the server load takes no lock.
	 */
	public synchronized static List<CameraGroup> loadGroupsFromLocal(final Context context) {
        Logger.debug("CameraGroupManager", "load from local");
        return GroupDbHelper.loadGroups(context.getContentResolver());
    }

    /**
     * Returns null when the user is empty, no response comes back, ret is nonzero or sData is
     * empty. Otherwise it returns a list, which is empty when the JSON has no "data" array.
     */
    public static List<CameraGroup> loadGroupsFromServer(final String user) {
        Logger.debug("CameraGroupManager", "load from server");
        if (!TextUtils.isEmpty(user)) {
            final Ret_CourseInfo groupListRet = PurchaseManager.getGroupList(user);
            if (groupListRet != null) {
                final String groupList = groupListRet.sData;
                if (groupListRet.ret == 0 && !TextUtils.isEmpty(groupList)) {
                    final List<CameraGroup> list = new ArrayList<CameraGroup>();
                    try {
                        final JSONObject jsonObject = new JSONObject(groupList);
                        if (jsonObject != null) {
                            final JSONArray optJSONArray = jsonObject.optJSONArray("data");
                            if (optJSONArray != null) {
                                for (int i = 0; i < optJSONArray.length(); ++i) {
                                    // getJSONObject throws if an entry is not an object, which
                                    // ends the loop through the catch below.
                                    final JSONObject groupJson = optJSONArray.getJSONObject(i);
                                    final JSONArray details = groupJson.optJSONArray("details");
                                    final CameraGroup cameraGroup = new CameraGroup();
                                    final String name = groupJson.optString("name");
                                    final String groupId = groupJson.optString("groupId");
                                    cameraGroup.setName(name);
                                    cameraGroup.setGroupId(groupId);
                                    // A missing "details" array is stored as "[]", so every group
                                    // carries a JSON array string.
                                    cameraGroup.setDetails(details != null ? details.toString() : new JSONArray().toString());
                                    list.add(cameraGroup);
                                }
                            }
                        }
                        return list;
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                        // Groups parsed before the failing entry are kept and returned.
                        return list;
                    }
                }
            }
        }
        return null;
    }

    public static String getSavedGroupId(final Context context) {
        // Falls back to an empty ID when nothing is stored; getCamerasInGroup treats an empty ID
        // as the default group and returns every camera.
        return PreferenceStore.open(context, "GeneralInfo").getString("GroupId", "");
    }
}
