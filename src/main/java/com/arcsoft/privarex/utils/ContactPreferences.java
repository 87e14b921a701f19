/*
 * Removes every stored contact through the contacts table's content provider.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.database.ContactsTable;

/**
 * The contacts kept for the signed-in account (an SMB login fills them in); they are cleared when
 * another account signs in.
 */
public class ContactPreferences {
    public static void clearContactInfo(Context context) {
        // Null selection and arguments ask the provider for all rows at contentUri.
        context.getContentResolver().delete(ContactsTable.contentUri, null, null);
    }
}
