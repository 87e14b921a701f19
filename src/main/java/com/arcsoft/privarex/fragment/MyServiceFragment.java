/*
 * Lists the user's cameras and opens a service-plan purchase screen for the one tapped.
 * onCreateView reads the camera list from CameraManager once. setupList then wraps the ListView
 * with a non-selectable grey spacer header and footer and attaches ServiceCameraAdapter, which
 * reads this fragment's cameras field. Taps go through ServiceItemClickListener, which corrects
 * for the header and calls openPlanActivity.
 */
package com.arcsoft.privarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

import java.util.List;

/**
 * My Service page
 */
public class MyServiceFragment extends BaseSettingFragment {
    private View rootView;

    /**
     * Read by ServiceCameraAdapter and ServiceItemClickListener; the adapter treats null as an
     * empty list.
     */
    List<CameraInfo> cameras;

    @Override
    public String getPageName() {
        return "myService";
    }

    @Override
    public Object getTitle() {
        return R.string.menu_my_service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.my_service, null);

        // Cameras are loaded before the adapter is attached, since the list asks the adapter for
        // its count from this field.
        loadCameras();
        setupList();

        return rootView;
    }

    private void setupList(){
        ListView listView = (ListView) rootView.findViewById(R.id.my_service_lv_camera);
        listView.setOnItemClickListener(new ServiceItemClickListener(this));

        View view = new View(appContext);
        view.setBackgroundColor(appContext.getResources().getColor(R.color.clr_grey_24));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appContext.getResources().getDimensionPixelOffset(R.dimen.page_header_height)));
        listView.setHeaderDividersEnabled(true);
        // Passing false makes the header unselectable; because it occupies position 0, item
        // positions are one higher than camera indexes.
        listView.addHeaderView(view, null, false);

        view = new View(appContext);
        view.setBackgroundColor(appContext.getResources().getColor(R.color.clr_grey_24));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appContext.getResources().getDimensionPixelOffset(R.dimen.page_header_height)));
        // The footer is the same spacer; it sits after the last camera, so it does not shift
        // indexes.
        listView.addFooterView(view, null, false);

        listView.setAdapter(new ServiceCameraAdapter(this));
    }

    private void loadCameras() {
        cameras = CameraManager.getInstance().getCameras();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Any key closes the page and is consumed.
        close((FragmentListener) getActivity(), true);
        return true;
    }

    void openPlanActivity(CameraInfo camera) {
        // DVRPlanActivity is the default. A Privarex provider takes priority over the hemu build.
        Intent intent = new Intent(activity, DVRPlanActivity.class);
        if (AppConfig.appMode == AppMode.Privarex) {
            intent.setClass(activity, PrivarexServiceActivity.class);
        } else if (AppConfig.hemuBuild) {
            intent.setClass(activity, HemuDVRPlanPurchaseActivity.class);
        }
        // Whichever activity was chosen, it gets the camera's source id and did under the same two
        // extra keys.
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.did", camera.getDid());
        activity.startActivity(intent);
    }
}
