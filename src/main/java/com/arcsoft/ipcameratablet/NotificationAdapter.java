/*
 * Binds the page's pendingNotifications list to plain text rows built in code. Count and items are
 * read straight from that shared list, so a change to it shows once the adapter is notified.
 */
package com.arcsoft.ipcameratablet;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * Rows of the main page's warning drawer, one per pending notification: the camera name and the
 * warning title. Each row's tag is the camera the warning came from, or null when it is unknown.
 */
class NotificationAdapter extends BaseAdapter {
    final MainTabletPage page;

    NotificationAdapter(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.pendingNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return page.pendingNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a notification when earlier ones are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // New rows get 12dp padding converted to pixels, for example 36 px at a display density of
        // 3.0, and fill the list's width.
        if (row == null) {
            row = new TextView(page.getActivity());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    page.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        NotificationItem notification = page.pendingNotifications.get(position);
        // A null srcId, or an id with no known camera, gives a row that shows only the title.
        CameraInfo camera = notification.srcId == null ? null : page.getCameraInfo(notification.srcId);
        row.setText(camera == null ? notification.title : camera.getDisplayName() + ": " + notification.title);
        // The tag is set on every bind, so a recycled row never keeps the camera from a previous
        // position.
        row.setTag(camera);
        return row;
    }
}
