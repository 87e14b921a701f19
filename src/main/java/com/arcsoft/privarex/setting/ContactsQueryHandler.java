/*
 * Receives the finished contacts query, turns each cursor row into a ContactEntry in the loader's
 * shared list, and then always sends message 0 to the handler that load stored.
 */
package com.arcsoft.privarex.setting;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class ContactsQueryHandler extends AsyncQueryHandler
{

    public ContactsQueryHandler(ContactsLoader contactsloader, ContentResolver contentresolver)
    {
        super(contentresolver);
        loader = contactsloader;
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        // On a null or empty cursor the list is left untouched, so entries from an earlier load
        // remain.
        if(cursor != null && cursor.getCount() > 0)
        {
            ContactsLoader.contacts.clear();
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++)
            {
                // moveToPosition alone places the cursor; each row becomes one entry, kept in the
                // query's sort-key order.
                cursor.moveToPosition(i);
                ContactEntry contactentry = new ContactEntry(loader);
                contactentry.setId(cursor.getInt(0));
                contactentry.setName(cursor.getString(1));
                contactentry.setNumber(cursor.getString(2));
                contactentry.setSortKey(cursor.getString(3));
                ContactsLoader.contacts.add(contactentry);
            }

        }
        loader.handler.sendEmptyMessage(0);
        super.onQueryComplete(token, cookie, cursor);
    }

    final ContactsLoader loader;
}
