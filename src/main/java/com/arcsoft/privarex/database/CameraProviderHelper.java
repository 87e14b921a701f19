/*
 * Reads and writes the camera table through the content resolver at CameraDbAdapter.CONTENT_URI,
 * with rows keyed by an account email and a resourceid. getCameras builds CameraInfo objects from
 * queryCameras through CameraDbAdapter.fromCursor. syncCameras uses that list to choose, for each
 * incoming camera, between an update and an insert, then applies all of them in one batch. The
 * build methods and updateCamera share one mapping from CameraInfo getters to columns, with the
 * nested SMB settings spread over storeId through companyId. deleteStaleCameras depends on the
 * timestamp column, which callers set to one shared value on every camera they keep.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class CameraProviderHelper {
    /**
     * Passes a null projection. fromCursor reads columns by position, so this relies on rows
     * arriving in CameraDbAdapter's column order. Rows come back ordered by sortindex ascending.
     */
    public static Cursor queryCameras(ContentResolver contentResolver, String email) {
        String selection = "email=?";
        String[] arrays = {email};
        String sortOrder = "sortindex ASC";
        return contentResolver.query(CameraDbAdapter.CONTENT_URI, null, selection, arrays, sortOrder);
    }


    /**
     * Removes only rows matching both email and resourceid. Returns true when at least one row was
     * deleted.
     */
    public static boolean deleteCamera(ContentResolver contentResolver, String email, String deviceId) {
        String whereClause = "email=? AND resourceid=?";
        String[] selectionArgs = { email, deviceId };
        return contentResolver.delete(CameraDbAdapter.CONTENT_URI, whereClause, selectionArgs) > 0;
    }

    /**
     * Deletes the account's rows whose timestamp differs from the given one. For example, with
     * rows stamped 100 and 200 and 200 passed, only the 100 row is removed. Returns true when
     * anything was removed.
     */
    public static boolean deleteStaleCameras(ContentResolver contentResolver, String email, String timestamp) {
        String whereClause = "email=? AND timestamp<>?";
        String[] selectionArgs = { email, timestamp };
        return contentResolver.delete(CameraDbAdapter.CONTENT_URI, whereClause, selectionArgs) > 0;
    }

    /**
     * Runs the delete in a BackgroundTask and returns at once, so the caller gets no result and no
     * signal of when the rows are gone.
     */
    public static void deleteAllCameras(final ContentResolver contentResolver, final String email) {
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String whereClause = "email=?";
				String[] selectionArgs = { email };
                contentResolver.delete(CameraDbAdapter.CONTENT_URI, whereClause, selectionArgs);
                return null;
            }
        }.execute();
    }

    /**
     * Always returns a non-null list, which is empty when the query gives no cursor or no rows.
     * The finally block closes the cursor even if fromCursor throws.
     */
    public static List<CameraInfo> getCameras(ContentResolver contentResolver, String email) {
        List<CameraInfo> cameras = new ArrayList<CameraInfo>();
        Cursor c = null;
        try {
            c = CameraProviderHelper.queryCameras(contentResolver, email);
            if (c != null && c.moveToFirst()) {
                do {
                    cameras.add(CameraDbAdapter.fromCursor(c));
                } while (c.moveToNext());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cameras;
    }

    /**
     * Returns true only when at least one insert was built and the batch was applied. Updates
     * alone, a null or empty list, or any exception all give false. For example, with stored
     * srcIds [A, B] and incoming [B, C], it builds an update for B and an insert for C and returns
     * true; with incoming [A] alone it builds one update and returns false.
     */
    public static boolean syncCameras(ContentResolver contentResolver, List<CameraInfo> infoList, String username) {
        boolean ret = false;
        if (infoList != null && infoList.size() > 0) {
            try {
                // The srcIds of existing rows decide between update and insert. devIds is not
                // extended inside the loop, so two incoming cameras with the same new srcId each
                // get their own insert.
                List<CameraInfo> cams = getCameras(contentResolver, username);
                List<String> devIds = new ArrayList<String>();
                for (CameraInfo info : cams) {
                    devIds.add(info.getSrcId());
                }

                ArrayList<ContentProviderOperation> ops =
                        new ArrayList<ContentProviderOperation>(infoList.size());

                for (CameraInfo newCam : infoList) {
                    if (devIds.contains(newCam.getSrcId())) {
                        ops.add(buildUpdateOperation(username, newCam));
                    } else {
                        ops.add(buildInsertOperation(newCam));
                        ret = true;
                    }
                }
                
                // Sends every operation in one applyBatch call to the authority taken from
                // CONTENT_URI. Any exception from the batch is caught below and turns the result
                // into false.
                contentResolver.applyBatch(CameraDbAdapter.CONTENT_URI.getAuthority(), ops);
            } catch (Exception e) {
                ret = false;
            }
        }
        
        return ret;
    }

    /**
     * Writes every column except _id, in the order fromCursor reads them back. For example,
     * getCameraMode goes to sortindex, getExtraName to timestamp, and the SMB mode through refresh
     * interval go to storeId through companyId. A null getSmbInfo throws NullPointerException
     * here.
     */
    public static ContentProviderOperation buildInsertOperation(CameraInfo info) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CameraDbAdapter.CONTENT_URI);
        return builder.withValue("email", info.getGroupId())
                .withValue("name", info.getDisplayName())
                .withValue("resourceid", info.getSrcId())
                .withValue("deviceid", info.getDid())
                .withValue("livepreviewurl", info.getDeviceKey())
                .withValue("thumbnailurl", info.getThumbnailUrl())
                .withValue("latestdvrcheckedtime", info.getModel())
                .withValue("feature", info.getFeatureFlags())
                .withValue("serviceid", info.getServiceId())
                .withValue("timezone", info.getTimeZone())
                .withValue("dvrdays", info.getDvrDays())
                .withValue("dvrstatus", info.getStatus())
                .withValue("dvrservicename", info.getServiceName())
                .withValue("sortindex", info.getCameraMode())
                .withValue("timestamp", info.getExtraName())
                .withValue("hdvideo", info.getHdVideo())
                .withValue("storeId", info.getSmbInfo().getMode())
                .withValue("storeName", info.getSmbInfo().getHost())
                .withValue("cityName", info.getSmbInfo().getPath())
                .withValue("provinceName", info.getSmbInfo().getUser())
                .withValue("followType", info.getSmbInfo().getSmbType())
                .withValue("friendlyId", info.getSmbInfo().getPassword())
                .withValue("provinceId", info.getSmbInfo().getPort())
                .withValue("cityId", info.getSmbInfo().getMaxRetries())
                .withValue("countryId", info.getSmbInfo().getTimeoutSec())
                .withValue("companyId", info.getSmbInfo().getRefreshInterval())
                .withValue("sharestatus", info.getShareStatus())
                .withValue("shareid", info.getShareId())
                .withValue("hemu_smb_store_token", info.getHwOption())
                .build();
    }

    /**
     * Matches rows by email and resourceid. email, resourceid, deviceid, livepreviewurl and
     * latestdvrcheckedtime are not written, so those columns keep their stored values.
     */
    public static ContentProviderOperation buildUpdateOperation(String username, CameraInfo info) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                CameraDbAdapter.CONTENT_URI).withSelection("email =? AND resourceid =?",
                        new String[] { username, info.getSrcId() });
        return builder.withValue("name", info.getDisplayName())
                .withValue("thumbnailurl", info.getThumbnailUrl())
                .withValue("feature", info.getFeatureFlags())
                .withValue("serviceid", info.getServiceId())
                .withValue("timezone", info.getTimeZone())
                .withValue("dvrdays", info.getDvrDays())
                .withValue("dvrstatus", info.getStatus())
                .withValue("dvrservicename", info.getServiceName())
                .withValue("sortindex", info.getCameraMode())
                .withValue("timestamp", info.getExtraName())
                .withValue("hdvideo", info.getHdVideo())
                .withValue("storeId", info.getSmbInfo().getMode())
                .withValue("storeName", info.getSmbInfo().getHost())
                .withValue("cityName", info.getSmbInfo().getPath())
                .withValue("provinceName", info.getSmbInfo().getUser())
                .withValue("followType", info.getSmbInfo().getSmbType())
                .withValue("friendlyId", info.getSmbInfo().getPassword())
                .withValue("provinceId", info.getSmbInfo().getPort())
                .withValue("cityId", info.getSmbInfo().getMaxRetries())
                .withValue("countryId", info.getSmbInfo().getTimeoutSec())
                .withValue("companyId", info.getSmbInfo().getRefreshInterval())
                .withValue("sharestatus", info.getShareStatus())
                .withValue("shareid", info.getShareId())
                .withValue("hemu_smb_store_token", info.getHwOption())
                .build();
    }

    /**
     * Selects on resourceid alone, so every row with that id is changed whatever its email. Writes
     * the same columns as buildUpdateOperation, runs synchronously on the calling thread and
     * returns the number of rows updated.
     */
    public static int updateCamera(ContentResolver contentResolver, CameraInfo camera_info) {
        String whereClause = "resourceid=?";
		String[] selectionArgs = { camera_info.getSrcId() };
        ContentValues values = new ContentValues();
        values.put("name", camera_info.getDisplayName());
        values.put("thumbnailurl", camera_info.getThumbnailUrl());
        values.put("feature", camera_info.getFeatureFlags());
        values.put("serviceid", camera_info.getServiceId());
        values.put("timezone", camera_info.getTimeZone());
        values.put("dvrdays", camera_info.getDvrDays());
        values.put("dvrstatus", camera_info.getStatus());
        values.put("dvrservicename", camera_info.getServiceName());
        values.put("sortindex", camera_info.getCameraMode());
        values.put("timestamp", camera_info.getExtraName());
        values.put("hdvideo", camera_info.getHdVideo());
        values.put("storeId", camera_info.getSmbInfo().getMode());
        values.put("storeName", camera_info.getSmbInfo().getHost());
        values.put("cityName", camera_info.getSmbInfo().getPath());
        values.put("provinceName", camera_info.getSmbInfo().getUser());
        values.put("followType", camera_info.getSmbInfo().getSmbType());
        values.put("friendlyId", camera_info.getSmbInfo().getPassword());
        values.put("provinceId", camera_info.getSmbInfo().getPort());
        values.put("cityId", camera_info.getSmbInfo().getMaxRetries());
        values.put("countryId", camera_info.getSmbInfo().getTimeoutSec());
        values.put("companyId", camera_info.getSmbInfo().getRefreshInterval());
        values.put("sharestatus", camera_info.getShareStatus());
        values.put("shareid", camera_info.getShareId());
        values.put("hemu_smb_store_token", camera_info.getHwOption());
        return contentResolver.update(CameraDbAdapter.CONTENT_URI, values, whereClause, selectionArgs);
    }
}
