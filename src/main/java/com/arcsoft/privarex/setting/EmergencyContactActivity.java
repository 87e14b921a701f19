/*
 * Shows the saved emergency contacts in a two-line list and adds new ones from a name field and a
 * phone field. The list is rebuilt from ContactsOperations on every resume and after each
 * successful add, so what is shown always comes from the store. An add goes to the store first,
 * and the screen only reloads when insertContact returns a result.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.ContactInfo;
import com.arcsoft.privarex.database.ContactsOperations;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emergency contacts the player's emergency call offers: the contacts kept for the account (a
 * store sign-in brings the stores' contacts) and those added here by name and phone number.
 */
public class EmergencyContactActivity extends ForegroundAwareActivity {

    /**
     * The list object given to the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private EditText nameField;
    private EditText phoneField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact);
        // Each row map's "name" value goes to text1 and its "phone" value goes to text2 of the
        // platform two-line item.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"name", "phone"}, new int[] {android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.emergency_contact_lv_contacts)).setAdapter(adapter);
        nameField = (EditText) findViewById(R.id.emergency_contact_et_name);
        phoneField = (EditText) findViewById(R.id.emergency_contact_et_phone);
        findViewById(R.id.emergency_contact_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up contacts that changed while this screen was in the
        // background.
        loadContacts();
    }

    private void loadContacts() {
        // Clearing first keeps rows from doubling on each resume.
        rows.clear();
        for (ContactInfo contact : ContactsOperations.getAllContacts(getContentResolver())) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", contact.getName());
            row.put("phone", contact.getPhone());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    /** A contact needs a phone number to be called; the name may stay empty. */
    private void addContact() {
        // Trimmed before the check, so a phone field holding only spaces counts as empty and only
        // moves focus back to it.
        String phone = phoneField.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneField.requestFocus();
            return;
        }
        ContactInfo contact = new ContactInfo();
        contact.setName(nameField.getText().toString().trim());
        contact.setPhone(phone);
        // A null result from insertContact is shown as an already-existing contact. The fields are
        // left filled so the entry can be changed.
        if (ContactsOperations.insertContact(getContentResolver(), contact) == null) {
            DeviceUtils.showToast(this, R.string.emergency_contact_exists);
            return;
        }
        // The fields are cleared only after a successful insert.
        nameField.setText("");
        phoneField.setText("");
        DeviceUtils.hideKeyboard(this, phoneField);
        loadContacts();
    }
}
