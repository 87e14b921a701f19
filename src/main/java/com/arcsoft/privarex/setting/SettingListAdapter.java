/*
 * Backs a list of contacts that have check boxes and a search filter. allItems holds every contact
 * and items holds the rows now shown. SettingListFilter, created lazily in getFilter, narrows
 * items, and showAll restores the full list. Check state lives in the checked set rather than in
 * the views, so it survives searches and view recycling. getCheckedItems reports it in allItems
 * order.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talmera.aws.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's contacts in the add-family panel, each with a check box; a search narrows the shown
 * rows (items) within all contacts (allItems), and the checked ones are kept across searches.
 */
class SettingListAdapter extends BaseAdapter implements Filterable {
    final AddFamilyView familyView;
    ArrayList<ContactEntry> allItems;
    ArrayList<ContactEntry> items;
    /**
     * Membership decides each box's state, so matching entries across lists depends on
     * ContactEntry's equals and hashCode.
     */
    private final Set<ContactEntry> checked = new HashSet<ContactEntry>();
    private SettingListFilter filter;

    SettingListAdapter(AddFamilyView familyView, ArrayList<ContactEntry> contacts) {
        this.familyView = familyView;
        allItems = contacts;
        // Both fields start as the same list instance, so getCount and getView see every contact
        // until items is reassigned.
        items = contacts;
    }

    /**
     * Walks allItems rather than the set, so the result keeps contact order and includes checked
     * contacts that the current search hides.
     */
    ArrayList<ContactEntry> getCheckedItems() {
        ArrayList<ContactEntry> list = new ArrayList<ContactEntry>();
        for (ContactEntry contact : allItems) {
            if (checked.contains(contact)) {
                list.add(contact);
            }
        }
        return list;
    }

    /**
     * Shows every contact again after a search.
     */
    void showAll() {
        items = allItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_family_contact_item, parent, false);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.add_family_contact_tv_name);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.add_family_contact_tv_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.add_family_contact_cb_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactEntry contact = items.get(position);
        holder.titleView.setText(contact.getName());
        holder.subtitleView.setText(contact.getNumber());
        // The old listener must be removed before setChecked. Otherwise a recycled row's listener,
        // still bound to its previous contact, would fire and change that contact's entry in the
        // set.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked.contains(contact));
        // A fresh listener binds this row to its current contact, so later taps change only that
        // contact's entry.
        holder.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    checked.add(contact);
                } else {
                    checked.remove(contact);
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every search.
        if (filter == null) {
            filter = new SettingListFilter(this);
        }
        return filter;
    }
}
