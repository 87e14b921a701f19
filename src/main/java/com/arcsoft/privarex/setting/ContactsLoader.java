/*
 * Keeps one shared loader whose load call starts an asynchronous query of phone-number rows;
 * ContactsQueryHandler fills the static contacts list from the result and then signals the stored
 * handler. getInstance must run before a query completes, because getInstance is what creates that
 * list.
 */
package com.arcsoft.privarex.setting;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactsLoader
{

    private ContactsLoader()
    {
    }

    public static ContactsLoader getInstance()
    {
        // Lazily creates the shared list on first call, while the loader instance itself is built
        // eagerly when the class loads.
        if(contacts == null)
            contacts = new ArrayList<ContactEntry>();
        return instance;
    }

    // Queries phone contacts asynchronously; the handler gets message 0 when done
    public void load(Context context1, Handler handler1)
    {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Column order matters: ContactsQueryHandler reads id, name, number and sort key by index
        // 0 to 3.
        String as[] = {
            "_id", "display_name", "data1", "sort_key"
        };
        context = context1;
        handler = handler1;
        queryHandler = new ContactsQueryHandler(this, context.getContentResolver());
        queryHandler.startQuery(0, null, uri, as, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    public ArrayList<ContactEntry> getContacts()
    {
        return contacts;
    }

    static ArrayList<ContactEntry> contacts = null;
    private Context context;
    Handler handler;
    private AsyncQueryHandler queryHandler;
    private static ContactsLoader instance = new ContactsLoader();








}
