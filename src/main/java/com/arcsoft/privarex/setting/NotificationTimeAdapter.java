/*
 * Supplies the three notification-time label strings, read from resources once at construction, as
 * rows of a list. Each row reuses the video-quality list-item layout, and getView inflates a new
 * row on every call instead of reusing convertView. getItem returns the position itself and
 * getItemId is always 0, so callers identify rows by position. Only the row text is set here; the
 * check state is not.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talmera.aws.R;

class NotificationTimeAdapter extends BaseAdapter {

    public final String[] labels;
    final CameraSettingNotificationActivity activity;

    NotificationTimeAdapter(CameraSettingNotificationActivity activity) {
        super();
        this.activity = activity;
        labels = new String [] {
                activity.getString(R.string.notification_summary_time1),
                activity.getString(R.string.notification_summary_time2),
                activity.getString(R.string.notification_summary_time3)
        };
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(final int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.camera_setting_video_quality_list_item, null);
        CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(R.id.video_quality_tv_title);
        checkedTextView.setText(labels[position]);
        return v;
    }
}
