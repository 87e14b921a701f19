/*
 * Reads and writes the cached contacts through the content provider rather than the database
 * itself. Lookups return ContactInfo lists built by ContactsTable.fromCursor; writes go either one
 * at a time through insertContact and updateContact, or as one batch in batchSync, which
 * syncContacts runs on a background task. Contacts are matched by phone in the batch path and by
 * name and phone in insertContact, while updates target the row id held in the ContactInfo.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.privarex.data.ContactInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 联系人数据库操作接口类
 */
public class ContactsOperations {
    /**
     * A null projection leaves the columns to the provider; rows come sorted by contact type
     * ascending.
     */
    public static Cursor queryAll(ContentResolver resolver) {
        return resolver.query(ContactsTable.contentUri, null, null, null, ContactsTable.KEY_TYPE + " ASC");
    }

    /**
     * The batch runs off the caller's thread and its changed flag is discarded, so the caller gets
     * no result or error back.
     */
    public static void syncContacts(final ContentResolver resolver, final List<ContactInfo> contacts) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                batchSync(resolver, contacts);
                return null;
            }
        }.execute();
    }

    /**
     * True only when one row has both the same name and the same phone; the same phone under
     * another name counts as absent.
     */
    public static boolean contactExists(ContentResolver resolver, ContactInfo contactInfo) {
        Cursor cursor = null;
        try {
            String selection = ContactsTable.KEY_NAME+" =? AND "+ContactsTable.KEY_PHONE+" =?";
            String[] selectionArgs = new  String[]{contactInfo.getName(), contactInfo.getPhone()};
            cursor = resolver.query(ContactsTable.contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public static List<ContactInfo> getAllContacts(ContentResolver resolver){
        List<ContactInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = queryAll(resolver);
            if( cursor != null && cursor.moveToFirst() ) {
                do{
                    list.add(ContactsTable.fromCursor(cursor));
                }while(cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  list;
    }
    /**
     * Same scan as getAllContacts, but leaves out contacts whose phone is null or empty.
     */
    public static List<ContactInfo> getContactsWithPhone(ContentResolver resolver){
        List<ContactInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = queryAll(resolver);
            if( cursor != null && cursor.moveToFirst() ) {
                do{
                    ContactInfo contactInfo = ContactsTable.fromCursor(cursor);
                    if(!TextUtils.isEmpty(contactInfo.getPhone())){
                        list.add(contactInfo);
                    }
                }while(cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  list;
    }
    /**
     * Worked case: stored phones A and B, incoming B and C give an update for B and an insert for
     * C, and the result is true; stored rows missing from the input are left alone. Null or empty
     * input, or any exception while reading or applying, returns false. Phones are compared with
     * equals, so "123" and "123 " differ.
     */
    public static boolean batchSync(ContentResolver resolver, List<ContactInfo> contacts){
        boolean hasChanged = false;
        try {
            if (contacts != null && contacts.size() > 0) {
                List<ContactInfo> exists = getAllContacts(resolver);
                List<String> existing = new ArrayList<String>();
                for(ContactInfo contact : exists){
                    existing.add(contact.getPhone());
                }
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(contacts.size());
                for(ContactInfo contact : contacts){
                    // The update built here selects by the incoming contact's id, not by phone, so
                    // it reaches the stored row only when that id holds the stored _id.
                    if(existing.contains(contact.getPhone())){
                        operations.add(buildUpdateOp(contact));
                    }else{
                        operations.add(buildInsertOp(contact));
                        hasChanged = true;
                    }
                }

                // All operations go to the provider in one applyBatch call.
                resolver.applyBatch("com.talmera.aws.provider.cache", operations);
            }
        } catch (Exception e) {
            hasChanged = false;
        }

        return hasChanged;
    }

    /**
     * Sets all six data columns including type; _id is left for the database to assign.
     */
    public static ContentProviderOperation buildInsertOp(ContactInfo contact) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsTable.contentUri);
        builder.withValue(ContactsTable.KEY_NAME,contact.getName())
                .withValue(ContactsTable.KEY_PHONE,contact.getPhone())
                .withValue(ContactsTable.KEY_EMAIL,contact.getEmail())
                .withValue(ContactsTable.KEY_ADDRESS,contact.getAddress())
                .withValue(ContactsTable.KEY_THUMBNAIL_URL,contact.getPhotoUrl())
                .withValue(ContactsTable.KEY_TYPE,contact.getType());
        return builder.build();
    }

    /**
     * Returns null without writing when the same name and phone already exist, else the provider's
     * Uri for the new row.
     */
    public static Uri insertContact(ContentResolver resolver, ContactInfo contact) {
        boolean exists = contactExists(resolver,contact);
        if(exists){
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsTable.KEY_NAME,contact.getName());
        values.put(ContactsTable.KEY_PHONE,contact.getPhone());
        values.put(ContactsTable.KEY_EMAIL,contact.getEmail());
        values.put(ContactsTable.KEY_ADDRESS,contact.getAddress());
        values.put(ContactsTable.KEY_THUMBNAIL_URL,contact.getPhotoUrl());
        values.put(ContactsTable.KEY_TYPE,contact.getType());
        return resolver.insert(ContactsTable.contentUri, values);
    }

    /**
     * Unlike the insert, type is not written, so an update keeps the stored contact type.
     */
    public static ContentProviderOperation buildUpdateOp(ContactInfo contact) {
        String selection = ContactsTable.KEY_ID+" =?";
        String args[] = new String[]{String.valueOf(contact.getId())};
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsTable.contentUri);
        builder.withSelection(selection,args)
                .withValue(ContactsTable.KEY_NAME,contact.getName())
                .withValue(ContactsTable.KEY_PHONE,contact.getPhone())
                .withValue(ContactsTable.KEY_EMAIL,contact.getEmail())
                .withValue(ContactsTable.KEY_ADDRESS,contact.getAddress())
                .withValue(ContactsTable.KEY_THUMBNAIL_URL,contact.getPhotoUrl());
        return builder.build();
    }

    /**
     * Same columns as buildUpdateOp, written at once; returns the provider's count of changed
     * rows, 0 when no row has that id.
     */
    public static int updateContact(ContentResolver resolver, ContactInfo contact) {
        String[] args = new String[]{String.valueOf(contact.getId())};
        ContentValues values = new ContentValues();
        values.put(ContactsTable.KEY_NAME, contact.getName());
        values.put(ContactsTable.KEY_PHONE, contact.getPhone());
        values.put(ContactsTable.KEY_EMAIL, contact.getEmail());
        values.put(ContactsTable.KEY_ADDRESS, contact.getAddress());
        values.put(ContactsTable.KEY_THUMBNAIL_URL, contact.getPhotoUrl());
        return resolver.update(ContactsTable.contentUri,values, ContactsTable.KEY_ID+"=?", args);
    }
}
