/*
 * Shows the cameras and sensors of the selected scene in two lists, with a pop-up list for
 * switching scenes. Creating the view starts loading scenes in the background. The first scene's
 * devices load next and are split into cameraList and sensorList, and the three adapters read
 * those fields directly. Background work reports back through the Handler with codes 1, 2 and 3,
 * and handling those codes refreshes the adapters and closes the shared progress dialog. Tapping a
 * row opens a detail page in another activity, and a long press on a sensor offers deletion.
 */
package com.arcsoft.privarex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.SmartSuiteSettingsActivity;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.model.DeviceSummary;
import com.arcsoft.privarex.model.Scene;
import com.arcsoft.privarex.model.SceneManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.PurchaseUrls;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageFragment extends BaseSettingFragment {
    /**
     * Package-private so the adapters and MessageHandler can read them; they stay null until the
     * first successful device load.
     */
    List<DeviceSummary> sensorList, cameraList;
    List<Scene> sceneList;
    SensorAdapter sensorAdapter;
    CameraAdapter cameraAdapter;
    private SceneAdapter sceneAdapter;
    private View rootView;
    private Dialog sceneDialog;
    private View sceneDialogView;
    private ProgressDialog progressDialog;
    /**
     * Set by the host through setCallback; every use checks for null.
     */
    DeviceManageCallback callback;
    /**
     * Handler() binds to the looper of the constructing thread, so messages posted from the
     * background thread in deleteDevice are handled on the thread that created the fragment.
     */
    final Handler handler = new MessageHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.device_manage, null);
        // Adapters must exist before initListViews attaches them; this call also starts the scene
        // load and shows the progress dialog.
        initAdapters();
        initListViews();
        return rootView;
    }

    private void initListViews() {
        final ListView cameraListView = (ListView) rootView
                .findViewById(R.id.device_manage_lv_camera);
        cameraListView.setAdapter(cameraAdapter);
        cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // findCameraInfo matches the row's MAC against the known cameras' source IDs; with
                // no match the tap does nothing.
                final CameraInfo cameraInfo = findCameraInfo(cameraList.get(position));
                if (cameraInfo != null) {
                    // Start of the history window, getDvrDays() days back in milliseconds: for 7
                    // days this subtracts 7 * 86,400,000 = 604,800,000 ms from now.
                    final long timeFrom = System.currentTimeMillis() - cameraInfo.getDvrDays()
                            * 24 * 60 * 60 * 1000;
                    final String deviceMsgDetailUrl = PurchaseUrls
                            .buildDeviceMsgDetailUrl("90000", cameraInfo
                                            .getSrcId(), String.valueOf(timeFrom),
                                    cameraInfo.getSerialNo());
                    if (!TextUtils.isEmpty(deviceMsgDetailUrl)) {
                        Logger.error("DeviceManageFragment", "deviceMsgDetail:" + deviceMsgDetailUrl);
                        final Intent statusIntent = new Intent(appContext,
                                SmartSuiteSettingsActivity.class);
                        // The page is opened with both the built URL and the camera's source ID as
                        // extras.
                        statusIntent.putExtra("com.talmera.aws..url", deviceMsgDetailUrl);
                        statusIntent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                        activity.startActivity(statusIntent);
                    } else {
                        Logger.error("DeviceManageFragment", "deviceMsgDetail is null");
                    }

                }
            }
        });

        final ListView smartDeviceListView = (ListView) rootView
                .findViewById(R.id.device_manage_lv_smart_device);
        smartDeviceListView.setAdapter(sensorAdapter);

        smartDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                DeviceSummary device = sensorList.get(position);
                confirmDelete(device);
                return true;
            }
        });

        smartDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sensor details borrow the first camera's DVR days and serial number and combine
                // them with the tapped sensor's type and MAC.
                CameraInfo cameraInfo = findCameraInfo(cameraList.get(0));
                if (cameraInfo != null) {
                    final long timeFrom = System.currentTimeMillis() - cameraInfo.getDvrDays()
                            * 24 * 60 * 60 * 1000;
                    DeviceSummary device = sensorList.get(position);
                    final String deviceMsgDetailUrl = PurchaseUrls
                            .buildDeviceMsgDetailUrl(device.deviceType, device
                                            .deviceMac, String.valueOf(timeFrom),
                                    cameraInfo.getSerialNo());
                    if (!TextUtils.isEmpty(deviceMsgDetailUrl)) {
                        Logger.error("DeviceManageFragment", "deviceMsgDetail:" + deviceMsgDetailUrl);
                        final Intent statusIntent = new Intent(appContext,
                                SmartSuiteSettingsActivity.class);
                        statusIntent.putExtra("com.talmera.aws..url", deviceMsgDetailUrl);

                        activity.startActivity(statusIntent);
                    } else {
                        Logger.error("DeviceManageFragment", "deviceMsgDetail is null");
                    }
                }
            }
        });

        // The scene dialog's content is inflated once here; positionDialog attaches it each time
        // the dialog is shown.
        sceneDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.scene_list_dialog,
                null);
        final ListView list = (ListView) sceneDialogView.findViewById(R.id.dialog_scene_list);
        list.setAdapter(sceneAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Choosing a scene closes the dialog and shows the progress dialog. Message 2
                // closes the progress dialog once the device load ends, whether or not the load
                // succeeded.
                hideSceneDialog();
                showProgress();
                loadDeviceList(sceneList.get(position).sceneId);
                if (callback != null) {
                    callback.onSceneSelected(sceneList.get(position).sceneName);
                }
            }
        });
        // The dialog has no content yet; positionDialog sets it.
        sceneDialog = new AlertDialog.Builder(activity, R.style.PopupDialog).create();

        // Any dismissal, whether from hideSceneDialog or from the user, reports the dialog as
        // hidden.
        sceneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDialogVisibilityChanged(false);
                }
            }
        });
    }

    private void initAdapters() {
        cameraAdapter = new CameraAdapter(this);
        sensorAdapter = new SensorAdapter(this);
        sceneAdapter = new SceneAdapter(this);
        loadScenes();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every key event closes this page and is consumed.
        close((FragmentListener) getActivity(), true);
        return true;
    }

    final void showProgress() {
        if (progressDialog == null) {
            // Passing cancelable true and then calling setCancelable(false) leaves the dialog
            // non-cancelable.
            progressDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.connecting_message), true, true);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.loading_anim_large));
        } else {
            // Reached only if showProgress runs again before dismissProgress, because dismissing
            // clears the field; the existing dialog is shown again.
            progressDialog.show();
        }
    }

    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field makes the next showProgress build a fresh dialog.
                progressDialog = null;
            }
        } catch (final Exception error) {
            Logger.info("DeviceManageFragment", "dismiss progress circle occur unexpected error: "
                    + error.getMessage());
            error.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "deviceManage";
    }

    public void setCallback(DeviceManageCallback callback) {
        this.callback = callback;
    }

    public void showSceneDialog() {
        if (sceneDialog != null) {
            sceneDialog.show();
            // Positioning runs after show(), so the top bar's height is read at that moment.
            positionDialog(sceneDialog);
        }
    }

    public void hideSceneDialog() {
        if (sceneDialog != null) {
            sceneDialog.dismiss();
        }
    }

    // Places the dialog right below the main top bar, full screen width
    private void positionDialog(Dialog dialog) {
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.TOP);
        params.y = activity.findViewById(R.id.main_rl_top_bar).getHeight();

        window.setAttributes(params);
        // Width is the display width in pixels; height wraps the scene list.
        dialog.setContentView(sceneDialogView, new RelativeLayout.LayoutParams(activity
                .getWindowManager().getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called from initAdapters and owns the first progress dialog. That dialog stays up until
     * message 2 arrives after the first scene's devices load, or it is dismissed here if the
     * scenes fail to load.
     */
    private void loadScenes() {
        showProgress();
        new BackgroundTask<Void, Void, List<Scene>>() {
            @Override
            protected List<Scene> doInBackground(Void... params) {
                List<Scene> result = null;
                try {
                    // Any exception is logged and turned into a null result.
                    result = PurchaseManager.getSceneInfoList();
                } catch (Exception e) {
                    Logger.debug("DeviceManageFragment", String.format(
                            "load scene list failed: %s", e.getMessage()));
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<Scene> result) {
                if (result != null) {
                    sceneList = result;
                    // Relies on at least one scene being returned. The first scene is loaded by
                    // default, and message 1 tells the callback its name.
                    loadDeviceList(sceneList.get(0).sceneId);
                    handler.sendEmptyMessage(1);
                } else {
                    dismissProgress();
                }
            }
        }.execute();
    }

    private void loadDeviceList(final String sceneId) {
        new BackgroundTask<Void, Void, List<DeviceSummary>>() {
            @Override
            protected List<DeviceSummary> doInBackground(Void... params) {
                List<DeviceSummary> result = null;
                try {
                    // An empty or null scene ID skips the request and yields null.
                    if (!TextUtils.isEmpty(sceneId)) {
                        result = SceneManager.getDevices(sceneId);
                    }
                } catch (Exception e) {
                    Logger.debug("DeviceManageFragment",
                            String.format("load SD list failed: %s", e.getMessage()));
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<DeviceSummary> result) {
                // A null result keeps the current lists, but message 2 is still sent so the
                // progress dialog closes.
                if (result != null) {
                    setDeviceLists(result);
                }
                handler.sendEmptyMessage(2);
            }
        }.execute();
    }

    /**
     * Reuses the existing list objects after clearing them, so both lists end up holding only the
     * new scene's devices; a null input leaves them untouched.
     */
    private void setDeviceLists(List<DeviceSummary> deviceList) {
        if (deviceList != null) {
            if (sensorList == null) {
                sensorList = new ArrayList<DeviceSummary>();
            } else {
                sensorList.clear();
            }
            if (cameraList == null) {
                cameraList = new ArrayList<DeviceSummary>();
            } else {
                cameraList.clear();
            }

            // Device type "90000" marks a camera, everything else is a sensor
            for (final DeviceSummary item : deviceList) {
                if (item.deviceType.equals("90000")) {
                    cameraList.add(item);
                } else {
                    sensorList.add(item);
                }
            }
        }
    }

    /**
     * A null device shows nothing; confirming starts deleteDevice and closes the dialog.
     */
    private void confirmDelete(final DeviceSummary device) {
        if (device != null) {
            final AlertDialog.Builder builder = DialogBuilder.newBuilder(getActivity());
            builder.setTitle(R.string.add_sensor_tips)
                    .setMessage(
                            getString(R.string.device_manage_confirm_delete, device.deviceName))
                    .setPositiveButton(R.string.device_manage_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteDevice(device);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Runs on a plain thread. Only a zero result code from deleteIotSmartDev removes the sensor
     * from sensorList and posts message 3.
     */
    private void deleteDevice(final DeviceSummary device) {
        showProgress();
        final Thread removeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    int resultCode = PurchaseManager.deleteIotSmartDev(UserSession.email,
                            device.deviceMac);
                    if (resultCode == 0) {
                        if (sensorList != null) {
                            sensorList.remove(device);
                        }
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        });
        removeThread.start();
    }

    /**
     * Scans CameraManager's cameras in order and returns the first whose source ID equals the
     * device MAC. Returns null if the device is null or nothing matches.
     */
    final CameraInfo findCameraInfo(DeviceSummary cameraDevice) {
        CameraInfo cameraInfo = null;
        if (cameraDevice != null) {
            for (CameraInfo camera : CameraManager.getInstance().getCameras()) {
                if (cameraDevice.deviceMac.equals(camera.getSrcId())) {
                    cameraInfo = camera;
                    break;
                }
            }
        }
        return cameraInfo;
    }
}
