/*
 * Reads the cameras saved for one account email from the provider, ordered by sortindex, and turns
 * each row into a CameraInfo.
 */
package com.arcsoft.privarex.database;

import android.content.ContentResolver;
import android.database.Cursor;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoDao {
    /**
     * The email is bound as an argument, not pasted into the SQL text.
     */
    public static Cursor queryByEmail(ContentResolver resolver, String email) {
        String selection = "email=?";
        String selectionArgs[] = new String[]{ email };
        return resolver.query(CameraSpecialFocusDbAdapter.CONTENT_URI, null, selection, selectionArgs,
                "sortindex ASC");
    }
    /**
     * Returns an empty list when the query gives no cursor or no rows; the cursor is closed in
     * finally even if a row fails to convert.
     */
    public static List<CameraInfo> loadCameras(ContentResolver resolver, String email){
        List<CameraInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = queryByEmail(resolver,email);
            if( cursor != null && cursor.moveToFirst() ) {
                do{
                    CameraInfo cameraInfo = CameraSpecialFocusDbAdapter.fromCursor(cursor);
                    list.add(cameraInfo);
                }while(cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  list;
    }
}
