/*
 * Supplies a fixed list of three record-mode labels (none, event, continuous) to a list view. The
 * labels are resolved once in the constructor and never change, so data-set observers are ignored
 * and the adapter never reports itself empty. Each row is a checked text item showing the label at
 * its position.
 */
package com.arcsoft.privarex.setting;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.talmera.aws.R;

class CameraRecordModeAdapter implements ListAdapter {

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return modeLabels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label, so callers read the selected mode as
        // an index from 0 to 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call, with no parent passed to the
        // inflater.
        convertView = LayoutInflater.from(activity).inflate(R.layout.camera_setting_night_vision_list_item, null);
        CheckedTextView tvTitle = (CheckedTextView) convertView.findViewById(R.id.night_vision_tv_title);
        tvTitle.setText(modeLabels[position]);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Always false, because the constructor always fills three labels.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    CameraRecordModeAdapter(CameraSettingActivity activity) {
        this.activity = activity;
        // The array order fixes the positions: 0 is none, 1 is event and 2 is continuous.
        modeLabels = (new String[] { activity.getString(R.string.setting_record_mode_none), activity.getString(R.string.setting_record_mode_event), activity.getString(R.string.setting_record_mode_continuous) });
    }
    
    private final String modeLabels[];
    final CameraSettingActivity activity;
}
