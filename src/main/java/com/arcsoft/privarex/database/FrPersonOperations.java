/*
 * Keeps the cached face-recognition persons in step with lists of FaceGroup objects, going through
 * the content provider. syncFaces makes the table mirror a given list in one batch of inserts,
 * updates and deletes keyed on personId, while saveFace and deleteByPersonId handle one person at
 * a time. getAllFaces and existsPerson read rows back, and the build*Op helpers hold the column
 * mapping used by the batch.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.arcsoft.privarex.data.FaceGroup;

import java.util.ArrayList;

/**
 * 描述: 与人脸识别相关的数据库操作接口类
 */

public class FrPersonOperations {

    /**
     * Person ids are compared ignoring case. Worked case: stored p1 and p2, incoming P1 and p3
     * give an update for P1, an insert for p3 and a delete for p2, sent together. Each list is
     * scanned once per item of the other, so cost grows with the product of their sizes. Batch
     * errors are printed and not passed on.
     */
    public static void syncFaces(ContentResolver resolver, final ArrayList<FaceGroup> faces){
        ArrayList<FaceGroup> existing = getAllFaces(resolver);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(faces.size());
        for(FaceGroup face : faces){
            boolean exists = false;
            for(FaceGroup oldFace : existing){
                if(face.getPersonId().equalsIgnoreCase(oldFace.getPersonId())){
                    operations.add(buildUpdateOp(face));
                    exists = true;
                    break;
                }
            }
            if(!exists){
                operations.add(buildInsertOp(face));
            }
        }

        for(FaceGroup oldFace : existing){
            boolean exists = false;
            for(FaceGroup face : faces){
                if(face.getPersonId().equalsIgnoreCase(oldFace.getPersonId())){
                    exists = true;
                    break;
                }
            }
            if(!exists){
                operations.add(buildDeleteOp(oldFace));
            }
        }

        try {
            resolver.applyBatch("com.talmera.aws.provider.cache", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null selection removes every row of the frperson table.
     */
    public static void deleteAll(ContentResolver resolver){
        resolver.delete(FrPersonTable.contentUri,null,null);
    }

    /**
     * Does nothing when either argument is null. The getter-to-column pairing here matches
     * buildInsertOp and buildUpdateOp, so rows saved either way read back alike.
     */
    public static void saveFace(ContentResolver resolver,FaceGroup faceGroup){
        if(resolver == null || faceGroup == null){
            return;
        }
        String where = String.format("%s=?", FrPersonTable.KEY_PERSON_ID);
        String[] whereArgs = new String[]{String.valueOf(faceGroup.getPersonId())};

        ContentValues cv = new ContentValues();
        cv.put(FrPersonTable.KEY_FACE_NAME, faceGroup.getFaceName());
        cv.put(FrPersonTable.KEY_NEED_RECORD, faceGroup.joinStatusDeviceIds());
        cv.put(FrPersonTable.KEY_PIC_URL, faceGroup.getPicUrl());
        cv.put(FrPersonTable.KEY_SRC_ID, faceGroup.getDeviceId());
        cv.put(FrPersonTable.KEY_STATUS,faceGroup.joinRecordDeviceIds());


        // personId is added only on insert; on update the where clause already fixes it.
        if(existsPerson(resolver,faceGroup.getPersonId())){
            resolver.update(FrPersonTable.contentUri, cv, where, whereArgs);
        }
        else {
            cv.put(FrPersonTable.KEY_PERSON_ID, faceGroup.getPersonId());
            resolver.insert(FrPersonTable.contentUri, cv);
        }
    }

    /**
     * Rows that FaceGroup.fromCursor cannot convert are skipped silently; a null cursor gives an
     * empty list.
     */
    public static ArrayList<FaceGroup> getAllFaces(ContentResolver resolver){
        ArrayList<FaceGroup> faces = new ArrayList<FaceGroup>();
        FaceGroup item;
        Cursor cursor = resolver.query(FrPersonTable.contentUri,null,null,null,null);
        if(cursor != null){
            if (cursor.moveToFirst()){
                do{
                    try {
                        item = FaceGroup.fromCursor(cursor);
                        faces.add(item);
                    }
                    catch (Exception ex){
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return faces;
    }

    public static Cursor queryByPersonId(ContentResolver resolver, String personId){
        String where = String.format("%s=?", FrPersonTable.KEY_PERSON_ID);
        String[] whereArgs = new String[]{personId};
        return resolver.query(FrPersonTable.contentUri,null,where,whereArgs,null);
    }

    /**
     * The query matches personId exactly, then column 1, which is personId in FrPersonTable's
     * default column order, is checked again ignoring case. A null cursor or no rows gives false,
     * and the cursor is closed on every return.
     */
    public static boolean existsPerson(ContentResolver resolver, String personId){
        Cursor cursor = queryByPersonId(resolver, personId);
        if(cursor == null){
            return false;
        }

        try {
            while(cursor.moveToNext()){
                if(personId.equalsIgnoreCase(cursor.getString(1))){
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every row with exactly this personId, so duplicate rows go together.
     */
    public static void deleteByPersonId(ContentResolver resolver, String personId){
        String where = String.format("%s=?", FrPersonTable.KEY_PERSON_ID);
        String[] whereArgs = new String[]{personId};

        resolver.delete(FrPersonTable.contentUri, where, whereArgs);
    }

    /**
     * Unlike the update, this writes personId, since a new row has none yet.
     */
    public static ContentProviderOperation buildInsertOp(FaceGroup faceGroup) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(FrPersonTable.contentUri);
        builder.withValue(FrPersonTable.KEY_PERSON_ID,faceGroup.getPersonId())
                .withValue(FrPersonTable.KEY_FACE_NAME,faceGroup.getFaceName())
                .withValue(FrPersonTable.KEY_NEED_RECORD,faceGroup.joinStatusDeviceIds())
                .withValue(FrPersonTable.KEY_PIC_URL,faceGroup.getPicUrl())
                .withValue(FrPersonTable.KEY_SRC_ID,faceGroup.getDeviceId())
                .withValue(FrPersonTable.KEY_STATUS,faceGroup.joinRecordDeviceIds());
        return builder.build();
    }

    /**
     * Selects by exact personId, so a row is found only when the stored id has the same case.
     */
    private static ContentProviderOperation buildUpdateOp(FaceGroup faceGroup) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(FrPersonTable.contentUri);
        builder.withSelection(FrPersonTable.KEY_PERSON_ID+"=?", new String[] { faceGroup.getPersonId()})
                .withValue(FrPersonTable.KEY_FACE_NAME,faceGroup.getFaceName())
                .withValue(FrPersonTable.KEY_NEED_RECORD,faceGroup.joinStatusDeviceIds())
                .withValue(FrPersonTable.KEY_PIC_URL,faceGroup.getPicUrl())
                .withValue(FrPersonTable.KEY_SRC_ID,faceGroup.getDeviceId())
                .withValue(FrPersonTable.KEY_STATUS,faceGroup.joinRecordDeviceIds());
        return builder.build();
    }

    private static ContentProviderOperation buildDeleteOp(FaceGroup faceGroup) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(FrPersonTable.contentUri);
        builder.withSelection(FrPersonTable.KEY_PERSON_ID+"=?", new String[] { faceGroup.getPersonId()});
        return builder.build();
    }
}
