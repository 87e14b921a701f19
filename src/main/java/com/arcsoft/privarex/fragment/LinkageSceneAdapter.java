/*
 * Supplies the rows of the scene dialog from the owning MyLinkageFragment's scenes list, one scene
 * name per row. Like the camera adapter, it reads the owner's list on every call instead of
 * holding its own.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.Scene;

/**
 * Lists the scene names in the scene dialog. Item positions match indexes into owner.scenes.
 */
class LinkageSceneAdapter extends BaseAdapter {
    /**
     * Source of the scenes list and of the activity used to inflate rows.
     */
    final MyLinkageFragment owner;

    LinkageSceneAdapter(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int i) {
        return getScene(i);
    }

    @Override
    public int getCount() {
        // Zero until the scene load succeeds, so the dialog list is empty before that.
        return owner.scenes != null ? owner.scenes.size() : 0;
    }

    public Scene getScene(int position) {
        // A null list gives null, but an out-of-range position still throws from the list itself.
        return (owner.scenes != null ? owner.scenes.get(position) : null);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an id is also the scene's index in owner.scenes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.scene_item_layout, null);
        }
        // Reads the list directly. Recycled rows are safe because the name is always reset.
        Scene scene = owner.scenes.get(i);
        TextView label = (TextView) convertView.findViewById(R.id.scene_name);
        label.setText(scene.sceneName);
        return convertView;
    }
}
