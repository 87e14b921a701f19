/*
 * Supplies list rows for the host activity's faceList, one row per FacePropertyHolder, showing a
 * device name, two texts built from the face name of the activity's current person, and two
 * switches. The adapter keeps no list of its own and reads activity.faceList on every call, so its
 * count and items follow whatever the activity holds at that moment. Row views are recycled
 * through a FaceRecordViewHolder stored in each view's tag. Each switch carries its row's holder
 * in its own tag.
 */
package com.arcsoft.privarex.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.FacePropertyHolder;

/**
 * Represents the adapter for face records.
 */
class FaceRecordAdapter extends BaseAdapter {

    final FaceRecognitionActivity activity;

    FaceRecordAdapter(FaceRecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    @Override
    public int getCount() {
        return activity.faceList.size();
    }

    public FacePropertyHolder getPerson(int index) {
        // The cast requires every faceList element to be a FacePropertyHolder; any other element
        // type throws ClassCastException here.
        return (FacePropertyHolder) activity.faceList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FacePropertyHolder person = getPerson(position);
        if ((person == null) || (person.property == null)) {
            return null;
        }

        View itemView = convertView;
        FaceRecordViewHolder itemHolder = null;
        if (itemView == null) {
            // Inflated with the application context and no parent, so the item layout's root
            // layout params are not applied against the list.
            itemView = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.face_edit_simplicam_list_item, null);
            // The activity builds the holder; storing it as the view's tag lets the recycled
            // branch below reuse the looked-up child views.
            itemHolder = activity.createItemHolder(itemView);
            itemView.setTag(itemHolder);
        } else {
            itemHolder = (FaceRecordViewHolder) itemView.getTag();
        }

        itemHolder.nameText.setText(person.getDeviceName());
        itemHolder.notRecordText.setText(String.format(
                activity.getString(R.string.setting_face_not_record_person_with_name),
                activity.person.face.getFaceName()));
        itemHolder.notificationText.setText(String.format(
                activity.getString(R.string.face_recognition_notification),
                activity.person.face.getFaceName()));

        // The tag gives anything that reads this switch the row's holder, so a recycled switch
        // always points at the row it currently shows.
        itemHolder.recordSwitch.setTag(person);
        // The record switch is checked only when the status is exactly 0.
        activity.setSwitchChecked(itemHolder.recordSwitch, person.getStatus() == 0, false);

        itemHolder.alertSwitch.setTag(person);
        // The alert switch is checked when isNeedRecord is false.
        activity.setSwitchChecked(itemHolder.alertSwitch, !person.isNeedRecord(), false);

        // The switches accept clicks only while the activity's save button is hidden.
        itemHolder.setSwitchesClickable(!activity.isSaveButtonVisible());
        return itemView;
    }

}
