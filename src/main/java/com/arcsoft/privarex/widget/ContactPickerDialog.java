/*
 * Row labels are built in the order of contacts, so a clicked position indexes straight back into
 * that list for the number. The dialog is dismissed before the dialler is started.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.arcsoft.privarex.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Emergency call picker: lists the emergency contacts and opens the dialler with the picked
 * contact's number.
 */
public class ContactPickerDialog extends Dialog {

    public ContactPickerDialog(final Activity activity, int theme, final List<ContactInfo> contacts) {
        super(activity, theme);
        List<String> rows = new ArrayList<String>();
        for (ContactInfo contact : contacts) {
            // Two spaces separate the name from the number in each row.
            rows.add(contact.getName() + "  " + contact.getPhone());
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // ACTION_DIAL only opens the dialler with the number filled in; the user still
                // places the call. The number is put after tel: exactly as stored.
                activity.startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + contacts.get(position).getPhone())));
            }
        });
        setContentView(list);
    }
}
