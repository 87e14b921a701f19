/*
 * Lists scene names for the scene dialog, reading outer.sceneList on every call so it shows
 * whatever loadScenes last stored. Item IDs are positions, and rows are reused when the ListView
 * supplies a convertView.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.Scene;

class SceneAdapter extends BaseAdapter {
    final DeviceManageFragment outer;

    SceneAdapter(DeviceManageFragment fragment) {
        super();
        outer = fragment;
    }

    @Override
    public Object getItem(int position) {
        return this.getScene(position);
    }

    @Override
    public int getCount() {
        // Zero rows until the scene load succeeds.
        return outer.sceneList != null ? outer.sceneList.size() : 0;
    }

    public Scene getScene(int position) {
        return outer.sceneList != null ? outer.sceneList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            view = LayoutInflater.from(outer.getActivity()).inflate(R.layout.scene_item_layout, null);
        }

        TextView tv = (TextView) view.findViewById(R.id.scene_name);
        // Reached only when getCount is above zero, so sceneList is non-null here.
        tv.setText(outer.sceneList.get(position).sceneName);
        return view;
    }
}
