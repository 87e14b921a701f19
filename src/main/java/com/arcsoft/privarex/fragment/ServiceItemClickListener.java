package com.arcsoft.privarex.fragment;

import android.view.View;
import android.widget.AdapterView;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    private final MyServiceFragment owner;

    ServiceItemClickListener(MyServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so positions are shifted by one
        owner.openPlanActivity(owner.cameras.get(position - 1));
    }
}
