/*
 * Shows the devices linked to a chosen scene, split into a camera list and a smart-device list,
 * with a pop-up dialog for picking the scene. Creating the view starts SceneLoadTask. When that
 * task succeeds it loads the first scene's devices through DeviceLoadTask, and picking a scene in
 * the dialog (SceneClickListener) loads that scene's devices. The tasks, listeners, adapters and
 * ResultHandler all work on this fragment's package-private fields: scenes, the two device lists,
 * the handler and the listener. The progress dialog is dismissed when ResultHandler handles
 * message 2, or when scene loading yields nothing.
 */
package com.arcsoft.privarex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.model.DeviceSummary;
import com.arcsoft.privarex.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class MyLinkageFragment extends BaseSettingFragment {

    private View contentView;

    /**
     * Set by SceneLoadTask only with a non-empty list and stays null if scene loading fails; scene
     * clicks index into it by dialog position.
     */
    List<Scene> scenes;
    /**
     * Both device lists are rebuilt by filterDevices on each successful device load; the adapters
     * read these fields on every call and treat null as an empty list.
     */
    List<DeviceSummary> smartDevices;
    List<DeviceSummary> cameraDevices;

    SmartDeviceAdapter smartDeviceAdapter;
    LinkageCameraAdapter cameraAdapter;
    private LinkageSceneAdapter sceneAdapter;

    private View sceneDialogView;
    private Dialog sceneDialog;
    private ProgressDialog progressDialog;
    /**
     * Receives message 1 after scenes load and message 2 after devices load, see ResultHandler.
     */
    final Handler handler = new ResultHandler(this);
    /**
     * Optional; every caller checks it for null before notifying.
     */
    SceneSelectionListener listener;

    @Override
    public String getPageName() {
        return "myLinkage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.my_linkage, null);
        // Adapters must exist before bindViews attaches them to the list views; initAdapters also
        // starts the scene load, whose results arrive later through the handler.
        initAdapters();
        bindViews();
        return contentView;
    }

    private void bindViews() {

        ListView camerlaListView = (ListView) contentView.findViewById(R.id.my_linkage_lv_camera);
        camerlaListView.setAdapter(cameraAdapter);

        ListView smartListView = (ListView) contentView.findViewById(R.id.my_kinkage_lv_smart_device);
        smartListView.setAdapter(smartDeviceAdapter);

        // The dialog's content view is inflated once here and attached on each show by
        // positionDialog.
        sceneDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.scene_list_dialog, null);
        ListView sceneListView = (ListView) sceneDialogView.findViewById(R.id.dialog_scene_list);
        sceneListView.setAdapter(sceneAdapter);
        sceneListView.setOnItemClickListener(new SceneClickListener(this));
        sceneDialog = new AlertDialog.Builder(activity, R.style.PopupDialog).create();
        sceneDialog.setOnDismissListener(new SceneDismissListener(this));
    }

    private void initAdapters() {
        cameraAdapter = new LinkageCameraAdapter(this);
        smartDeviceAdapter = new SmartDeviceAdapter(this);
        sceneAdapter = new LinkageSceneAdapter(this);

        loadData();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Any key closes the page and is reported as consumed.
        close((FragmentListener) getActivity(), true);
        return true;
    }

    final void showProgress() {
        if (progressDialog == null) {
            // The cancelable true passed here is overridden by setCancelable(false) on the next
            // line, so the user cannot cancel the spinner while a load runs.
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.connecting_message), true, true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            // Only reached while a dialog is kept; dismissProgress discards it, so later loads
            // create a fresh one.
            progressDialog.show();
        }
    }

    final void dismissProgress() {
        // Dismissal errors are logged and swallowed; the field is cleared only after a successful
        // dismiss.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info("MyLinkageFragment", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setListener(SceneSelectionListener listener) {
        this.listener = listener;
    }

    public void showSceneDialog() {
        if (sceneDialog != null) {
            sceneDialog.show();
            // Runs after show, because AlertDialog installs its own content when first shown and
            // setting the content afterwards replaces it.
            positionDialog(sceneDialog);
        }
    }

    public void hideSceneDialog() {
        if (sceneDialog != null) {
            // Dismissing fires SceneDismissListener, which tells the listener the dialog is
            // hidden.
            sceneDialog.dismiss();
        }
    }

    private void positionDialog(final Dialog dialog) {
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // Drops the dialog just below the activity's top bar; e.g. a 120-pixel bar puts the
        // dialog's top edge 120 pixels down.
        wlp.y = activity.findViewById(R.id.main_rl_top_bar).getHeight();
        window.setAttributes(wlp);
        // Full display width, with the height wrapped to the scene list.
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(sceneDialogView, dialogParams);
    }

    private void loadData() {
        // Only the scene load is started here; the device load follows from SceneLoadTask.
        showProgress();
        SceneLoadTask task = new SceneLoadTask(this);
        task.execute(new Void[0]);
    }

    void loadDevices(String sceneId) {
        DeviceLoadTask task = new DeviceLoadTask(this, sceneId);
        task.execute(new Void[0]);
    }

    /**
     * A null result leaves both lists as they were, and existing lists are cleared rather than
     * replaced; e.g. types 90000, 2, 90000 give two cameras and one smart device.
     */
    void filterDevices(List<DeviceSummary> result) {
        if (result != null) {
            if (smartDevices == null) {
                smartDevices = new ArrayList<>();
            } else {
                smartDevices.clear();
            }

            if (cameraDevices == null) {
                cameraDevices = new ArrayList<>();
            } else {
                cameraDevices.clear();
            }

            for (DeviceSummary device : result) {
                // type "90000" marks a camera, everything else is a smart device
                if (device.deviceType.equals("90000")) {
                    cameraDevices.add(device);
                } else {
                    smartDevices.add(device);
                }
            }
        }
    }
}
