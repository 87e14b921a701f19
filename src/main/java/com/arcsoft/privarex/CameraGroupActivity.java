/*
 * Lets the user create a camera group, or list saved groups to rename, re-pick cameras for or
 * delete, with the "groupOperationType" intent extra choosing the mode. initData copies the camera
 * list and reads the mode, then initViews builds the camera grid and, in edit mode, loads the
 * groups through GroupDbHelper. In edit mode a tap opens a group in the editor with its cameras
 * moved to the front, and a long press enters delete mode. Finish and delete pass the group to
 * GroupOperationThread behind a progress dialog, and the handler updates the list after a
 * deletion. On exit, the id of resultGroup, when set, goes back to the caller.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCamera;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.GroupTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the Finish, Cancel, Delete and Back views; list rows use their own listeners
 * set in loadGroups.
 */
public class CameraGroupActivity extends Activity implements View.OnClickListener {
    /** Values of the "groupOperationType" extra: add a new group, or list the groups to edit. */
    public static final String OP_TYPE_ADD = "add";
    public static final String OP_TYPE_SHOW = "edit";

    // operation type
    private String     operationType;

    RecyclerView  recyclerView;
    /**
     * Shallow copy of CameraManager's list, so removing or reordering entries here leaves the
     * manager's list intact while the CameraInfo objects are shared.
     */
    ArrayList<CameraInfo>  cameraList;
    CameraGroupAdapter    cameraAdapter;
    /**
     * Holds getSrcId values, not display names, and becomes the group's camera ids on Finish;
     * opening a group in edit mode replaces it with that group's matched ids.
     */
    ArrayList<String> selectedCameraNames;

    ImageView deleteView;
    TextView  finishView;
    TextView  cancelView;

    EditText  groupNameInput;
    ListView  groupListView;
    Button    backView;

    ArrayList<CameraGroup> groupList;
    ArrayList<String>      groupNames;
    /**
     * Group being edited or marked for deletion; null while the group list is shown with nothing
     * picked.
     */
    CameraGroup            selectedGroup;
    /**
     * Set to the group just deleted; its id is returned as the activity result when the screen
     * closes.
     */
    CameraGroup            resultGroup;
    ArrayAdapter           groupNameAdapter;

    /**
     * Turned on by a long press and off by Cancel or a finished delete; while on, a tap picks a
     * row for deletion instead of opening it.
     */
    boolean                inDeleteMode = false;

    private ProgressDialog progressDialog;
    /**
     * Each opened group appends indices 0 to cameraCount-1, which match the front of the reordered
     * grid when every group camera is found in the cache.
     */
    List<Integer>           selectedPositions = new ArrayList<Integer>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, other devices follow the sensor in landscape.
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_camera_group);
        // initData must run first because initViews reads operationType and builds the adapter
        // over the copied camera list.
        initData();
        initViews();
    }

    protected void initData() {
        // Expected to be "add" or "edit"; any other value keeps the add layout, but Finish then
        // does nothing.
        operationType = getIntent().getStringExtra("groupOperationType");
        Object cloneObj = CameraManager.getInstance().getCameras().clone();
        cameraList = (ArrayList<CameraInfo>) cloneObj;
        selectedCameraNames = new ArrayList<String>();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.addgroup_recycleview);
        // Two columns on phones, four on larger devices.
        GridLayoutManager manager = DeviceUtils.isPhone(this) ? new GridLayoutManager(this, 2)
                : new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        cameraAdapter = new CameraGroupAdapter(this);
        recyclerView.setAdapter(cameraAdapter);
        recyclerView.addOnItemTouchListener(new GroupTouchListener(this));

        cancelView = (TextView) findViewById(R.id.addgroup_tv_cancel);
        cancelView.setOnClickListener(this);

        finishView = (TextView) findViewById(R.id.addgroup_tv_finish);
        finishView.setOnClickListener(this);

        groupNameInput = (EditText) findViewById(R.id.addgroup_et_group_name);

        // Add mode uses the layout as inflated, and edit mode swaps the grid and name field for
        // the group list. deleteView, backView and groupListView are assigned only here, so in add
        // mode they stay null and must not be touched.
        if (operationType.equals("add")) {
        } else if (operationType.equals("edit")) {
            recyclerView.setVisibility(View.GONE);
            groupNameInput.setVisibility(View.GONE);

            groupListView = (ListView) findViewById(R.id.addgroup_lv_group_list);
            groupListView.setVisibility(View.VISIBLE);

            deleteView = (ImageView) findViewById(R.id.addgroup_iv_delete);
            deleteView.setOnClickListener(this);

            backView = (Button) findViewById(R.id.addgroup_btn_back);
            backView.setOnClickListener(this);

            TextView titleView = (TextView) findViewById(R.id.addgroup_tv_title);
            titleView.setText(R.string.hemu_group_title_edit_group);

            // groupListView must be assigned above before loadGroups sets its adapter and
            // listeners.
            loadGroups();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order, name first, then at least one camera, each reporting through
            // showInputError and stopping at the first failure.
            case R.id.addgroup_tv_finish:
                if (operationType.equals("add")) {
                    if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
                        showInputError(0);
                        return;
                    }

                    if (selectedCameraNames.size() <= 0) {
                        showInputError(1);
                        return;
                    }

                    CameraGroup newGroup = new CameraGroup();
                    newGroup.setName(groupNameInput.getText().toString());
                    newGroup.setCameraIds(selectedCameraNames);

                    // The progress dialog goes up before the thread starts, so the user cannot act
                    // again while the operation runs.
                    showProgress();
                    new GroupOperationThread(CameraGroupActivity.this, newGroup, "add").start();
                } else if (operationType.equals("edit")) {
                    // In edit mode with no loaded groups there is nothing to save, so only a toast
                    // is shown.
                    if (groupList == null || groupList.size() <= 0){
                        DeviceUtils.showToast(this, getString(R.string.hemu_group_no_group));
                        return;
                    }

                    // While the list is showing, selectedGroup is null, so Finish does nothing
                    // until a group is opened.
                    if (selectedGroup != null) {
                        if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
                            showInputError(0);
                            return;
                        }

                        if (selectedCameraNames.size() <= 0) {
                            showInputError(1);
                            return;
                        }

                        // Changes the CameraGroup held in groupList in place before the thread
                        // receives it.
                        selectedGroup.setName(groupNameInput.getText().toString());
                        selectedGroup.setCameraIds(selectedCameraNames);

                        showProgress();
                        new GroupOperationThread(CameraGroupActivity.this, selectedGroup, "edit").start();
                    }
                }
                break;
            case R.id.addgroup_tv_cancel: // cancel or exit delete mode
                // In delete mode, Cancel only leaves that mode, clearing the highlight and the
                // pick, and does not close the screen.
                if (inDeleteMode) {
                    inDeleteMode = false;
                    deleteView.setVisibility(View.GONE);
                    finishView.setVisibility(View.VISIBLE);

                    // getChildCount covers only the rows currently laid out, so these are the only
                    // rows that can carry the highlight.
                    for (int i = 0; i < groupListView.getChildCount(); i++){
                        groupListView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.clr_white));
                    }

                    selectedGroup = null;
                } else {
                    // With no deletion made, no result is set and the caller gets the default
                    // result.
                    if (resultGroup != null) {
                        Intent data = new Intent();
                        data.putExtra("groupId", resultGroup.getGroupId());
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
                break;
            case R.id.addgroup_iv_delete:
                confirmDelete();
                break;
            // Returns from the group editor to the list. cameraList keeps the order built for the
            // last opened group.
            case R.id.addgroup_btn_back:
                groupNameInput.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);

                groupListView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);

                selectedGroup = null;
                break;
            default:
                break;
        }
    }

    /**
     * 0 selects the empty-name message and any other value the choose-cameras message.
     */
    private void showInputError(int from) {
        int msgId = from == 0 ? R.string.hemu_group_name_error_tips : R.string.hemu_group_choose_tips;
        AlertDialog dialog = DialogBuilder.newBuilder(this).setTitle(R.string.hemu_group_tips_title)
                .setMessage(msgId)
                .setPositiveButton(R.string.hemu_group_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void confirmDelete() {
        // The message names the picked group, or says there is nothing to delete when no group is
        // picked or none are loaded.
        String msg = selectedGroup != null && groupList != null && groupList.size() > 0 ? getString(R.string.hemu_group_delete_tips, selectedGroup.getName())
                : getString(R.string.hemu_group_empty_tips);

        AlertDialog dialog = DialogBuilder.newBuilder(this).setTitle(R.string.hemu_group_tips_title)
                .setMessage(msg)
                .setPositiveButton(R.string.hemu_group_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the dialog's check, so OK on the "nothing to delete" message
                        // does nothing.
                        if (selectedGroup != null && groupList != null && groupList.size() > 0) {
                            showProgress();
                            new GroupOperationThread(CameraGroupActivity.this, selectedGroup, "delete").start();
                        }
                    }
                })
                .setNegativeButton(R.string.hemu_group_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Created during construction on the main thread with no Looper given, so it binds to the main
     * looper and handleMessage may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 marks a finished deletion; other values are ignored here.
                case 1: // delete group
                    // The child index is the list position minus the first visible position, e.g.
                    // group 7 with first visible 5 gives child 2. For an off-screen row getChildAt
                    // returns null, so nothing is repainted.
                    View row = groupListView.getChildAt(groupList.indexOf(selectedGroup) - groupListView.getFirstVisiblePosition());
                    if (row != null) {
                        row.setBackgroundColor(getResources().getColor(R.color.clr_white));
                    }
                    // Both the group list and the name list shrink before notifying the adapter,
                    // keeping the names in step with the positions. Removing by name drops the
                    // first equal name.
                    groupList.remove(selectedGroup);
                    groupNames.remove(selectedGroup.getName());
                    groupNameAdapter.notifyDataSetChanged();

                    resultGroup = selectedGroup;
                    selectedGroup = null;

                    deleteView.setVisibility(View.GONE);
                    finishView.setVisibility(View.VISIBLE);
                    inDeleteMode = false;

                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * When the helper returns null, no adapter or listeners are set and the list stays empty.
     */
    private void loadGroups() {
        groupList = GroupDbHelper.loadGroups(getContentResolver());
        if (null != groupList) {
            groupNames = new ArrayList<String>();
            for (CameraGroup group : groupList) {
                groupNames.add(group.getName());
            }

            groupNameAdapter = new ArrayAdapter(this, R.layout.edit_group_list_item,
                    R.id.edit_tv_group_name, groupNames);
            groupListView.setAdapter(groupNameAdapter);
            groupListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            // In delete mode a tap moves the pick and highlights only the tapped
                            // row among the visible children.
                            if (inDeleteMode) {
                                selectedGroup = groupList.get(position);
                                for (int i=0; i< parent.getChildCount(); i++){
                                    View view = parent.getChildAt(i);
                                    // Converts the child index i to an adapter position to find
                                    // the tapped row.
                                    if (position == parent.getFirstVisiblePosition() + i ){
                                        view.setBackgroundColor(getResources().getColor(R.color.group_bg_delete));
                                    }else{
                                        view.setBackgroundColor(getResources().getColor(R.color.clr_white));
                                    }
                                }
                            } else {
                                // Outside delete mode the tap opens the editor for this group,
                                // showing its name and the camera grid.
                                groupNameInput.setText(groupNames.get(position));
                                groupNameInput.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                groupListView.setVisibility(View.GONE);
                                backView.setVisibility(View.VISIBLE);
                                cancelView.setVisibility(View.GONE);
                                deleteView.setVisibility(View.GONE);
                                finishView.setVisibility(View.VISIBLE);

                                selectedGroup = groupList.get(position);
                                for (int i = 0; i < selectedGroup.getCameraCount(); i++) {
                                    selectedPositions.add(i);
                                }

                                ArrayList<GroupCamera> groupCameras = selectedGroup.getCameras();
                                ArrayList<CameraInfo> orderedSelectedList = new ArrayList<CameraInfo>();
                                selectedCameraNames = new ArrayList<String>();
                                ArrayList<CameraInfo> caches = CameraManager.getInstance().getCameras();
                                // Group cameras are matched to cached cameras by srcId, ignoring
                                // case, in the group's order. Each match is recorded and taken out
                                // of cameraList, and unmatched ids are dropped. E.g. group [C, A]
                                // over cameras [A, B, C] gives ordered [C, A], names [C, A] and
                                // remaining [B].
                                for (GroupCamera cam : groupCameras) {
                                    for (CameraInfo c : caches) {
                                        if (cam.getSrcId().equalsIgnoreCase(c.getSrcId())) {
                                            orderedSelectedList.add(c);
                                            selectedCameraNames.add(c.getSrcId());
                                            // The shallow copy holds the same CameraInfo objects
                                            // as the cache, so remove finds the matched entry.
                                            cameraList.remove(c);
                                            break;
                                        }
                                    }
                                }

                                // selected cameras first, then the remaining ones
                                orderedSelectedList.addAll(orderedSelectedList.size(), cameraList);
                                // E.g. [C, A] plus the remaining [B] gives a grid of [C, A, B].
                                cameraList = (ArrayList<CameraInfo>) orderedSelectedList.clone();
                                cameraAdapter.notifyDataSetChanged();
                            }
                        }
                    });

            // Long press enters delete mode with this row picked and highlighted. Returning true
            // consumes the event, so the click listener does not also fire.
            groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Once in delete mode, a long press changes nothing; a tap moves the pick.
                    if (!inDeleteMode) {
                        inDeleteMode = true;
                        itemView.setBackgroundColor(getResources().getColor(R.color.group_bg_delete));
                        selectedGroup = groupList.get(position);
                        deleteView.setVisibility(View.VISIBLE);
                        finishView.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Reuses an existing dialog. The cancelable true passed to show is overridden by
     * setCancelable(false), so back cannot dismiss it.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(CameraGroupActivity.this, null,
                    getString(R.string.connecting_message),
                    true, true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }else {
            progressDialog.show();
        }
    }

    /**
     * The dialog reference is cleared after dismissing, so the next showProgress builds a new
     * dialog; any exception while dismissing is only logged.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info("CameraGroupActivity", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null view; otherwise hides the keyboard for that view's window.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

}
