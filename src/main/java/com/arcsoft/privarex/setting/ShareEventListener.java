/*
 * Callbacks from the add-family panel to its owner: an entered account, a batch of picked
 * contacts, or a close request.
 */
package com.arcsoft.privarex.setting;

import java.util.ArrayList;

/**
 * Receives what the user does in the add-family panel: an account typed in, contacts picked from
 * the phone's address book, or closing the panel.
 */
interface ShareEventListener {
    void onAccountEntered(String account);

    void onContactsSelected(ArrayList<ContactEntry> contactList);

    void onClose();
}
