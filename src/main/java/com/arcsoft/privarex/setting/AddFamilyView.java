/*
 * init inflates the layout into this view, wires the add, close and done buttons to the
 * ShareEventListener, and fills a SettingListAdapter from the shared ContactsLoader. The search
 * box filters the adapter as its text changes and shows every contact again when it is emptied.
 * Contacts load asynchronously: the loader gets a Handler whose message makes the adapter show all
 * rows and refreshes the count. release removes that handler's pending messages. init must run
 * before anything else, because the views, adapter and handler it sets are null until then.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * The panel for sharing a camera with family: an account can be typed in, or people picked from
 * the phone's contacts (searchable by name or pinyin). The choice goes to the ShareEventListener.
 */
class AddFamilyView extends LinearLayout {
    private final Activity activity;
    private final ShareEventListener listener;
    private SettingListAdapter adapter;
    private TextView countView;
    private Handler contactsHandler;

    AddFamilyView(Context context, Activity activity, ShareEventListener listener) {
        super(context);
        this.activity = activity;
        this.listener = listener;
        setOrientation(VERTICAL);
    }

    /**
     * Builds the panel and starts loading the contacts.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.add_family_view, this, true);
        final EditText accountEdit = (EditText) findViewById(R.id.add_family_et_account);
        findViewById(R.id.add_family_tv_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, and an empty or all-space account is ignored without any
                // message.
                String account = accountEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    listener.onAccountEntered(account);
                }
            }
        });
        findViewById(R.id.add_family_tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        findViewById(R.id.add_family_tv_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only passes the checked contacts on; nothing here closes the panel.
                listener.onContactsSelected(adapter.getCheckedItems());
            }
        });
        countView = (TextView) findViewById(R.id.add_family_tv_count);
        final ListView contactList = (ListView) findViewById(R.id.add_family_lv_contacts);
        // The adapter starts with the contacts the loader holds at this moment. The handler below
        // shows all of them again when the loader posts its message.
        adapter = new SettingListAdapter(this, ContactsLoader.getInstance().getContacts());
        contactList.setAdapter(adapter);
        ((EditText) findViewById(R.id.add_family_et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full list and its count directly. Any other text
                // goes through the adapter's filter.
                if (s.length() == 0) {
                    adapter.showAll();
                    updateCount(AddFamilyView.this, adapter.getCount());
                } else {
                    adapter.getFilter().filter(s);
                }
            }
        });
        // The no-argument Handler binds to the looper of the thread running init, so the loader's
        // message is handled there and can touch the views. Any message, whatever its what value,
        // triggers the refresh.
        contactsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adapter.showAll();
                updateCount(AddFamilyView.this, adapter.getCount());
            }
        };
        ContactsLoader.getInstance().load(activity, contactsHandler);
    }

    /**
     * Stops waiting for the contacts.
     */
    void release() {
        if (contactsHandler != null) {
            // A null token removes every message and callback already queued on this handler. It
            // does not stop the loader itself.
            contactsHandler.removeCallbacksAndMessages(null);
        }
    }

    static void updateCount(AddFamilyView view, int count) {
        // Fills the count into the add_family_contact_count format string. The method is static
        // but needs a view whose init has run, since countView is set there.
        view.countView.setText(view.getResources().getString(R.string.add_family_contact_count, count));
    }
}
