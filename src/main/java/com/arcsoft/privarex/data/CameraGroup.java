/*
 * Stores a camera group as id, name and a JSON details string, and works out the member list from
 * that string on every call. setCameraIds writes the details from a list of source ids and
 * getCameras parses them back into GroupCamera objects. getCameraIds and getCameraCount are built
 * on getCameras, so all three see the details as last set.
 */
package com.arcsoft.privarex.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.database.CameraGroupTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named group of cameras. Its members are kept as the group's details, a JSON array with one
 * object per camera whose "deviceId" is the camera's source id; this is what the group list from
 * the server carries and what the cameraGroup table stores.
 */
public class CameraGroup {
    private String groupId;

    private String name;

    /**
     * The only record of the members; nothing is cached, so a malformed string makes every member
     * query come back empty.
     */
    private String detailJson;

    /**
     * Reads one row of the cameraGroup table by column name.
     */
    public static CameraGroup fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws if the cursor lacks any of the three columns.
        CameraGroup group = new CameraGroup();
        group.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow(CameraGroupTable.GROUP_ID)));
        group.setName(cursor.getString(cursor.getColumnIndexOrThrow(CameraGroupTable.KEY_NAME)));
        group.setDetails(cursor.getString(cursor.getColumnIndexOrThrow(CameraGroupTable.KEY_GROUP_DETAIL_JSON)));
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetails(String detailJson) {
        this.detailJson = detailJson;
    }

    /**
     * Makes the given source ids the group's members, in this order.
     */
    public void setCameraIds(ArrayList<String> cameraIds) {
        // A fresh array replaces the old details, so earlier members are dropped; duplicate ids
        // stay as separate entries.
        JSONArray details = new JSONArray();
        try {
            for (String cameraId : cameraIds) {
                details.put(new JSONObject().put("deviceId", cameraId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list gives "[]", which getCameras reads as no members.
        detailJson = details.toString();
    }

    /**
     * The members' source ids joined with commas, as the server's group request takes them.
     */
    public String getCameraIds() {
        StringBuilder ids = new StringBuilder();
        for (GroupCamera camera : getCameras()) {
            // The comma goes before every id but the first: members "a" and "b" give "a,b", and no
            // members give an empty string.
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(camera.getSrcId());
        }
        return ids.toString();
    }

    /**
     * The members in the order of the details; empty when the group has no details or they are
     * not a JSON array. Entries that are not objects are skipped.
     */
    public ArrayList<GroupCamera> getCameras() {
        ArrayList<GroupCamera> cameras = new ArrayList<GroupCamera>();
        if (TextUtils.isEmpty(detailJson)) {
            return cameras;
        }
        try {
            JSONArray details = new JSONArray(detailJson);
            for (int i = 0; i < details.length(); i++) {
                JSONObject camera = details.optJSONObject(i);
                if (camera != null) {
                    // optString gives an empty string when an object has no deviceId, so such an
                    // entry still counts as a member.
                    cameras.add(new GroupCamera(camera.optString("deviceId")));
                }
            }
        } catch (JSONException e) {
            Logger.error("CameraGroup", "bad group details: " + e.getMessage());
        }
        return cameras;
    }

    public int getCameraCount() {
        return getCameras().size();
    }
}
