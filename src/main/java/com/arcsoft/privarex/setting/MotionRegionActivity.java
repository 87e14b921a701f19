/*
 * Lets the user draw motion-detection regions over a camera's thumbnail, send them to that camera,
 * and hand the final list back to the caller. onCreate finds the camera from the intent's id and
 * reads the starting region list. initViews then wires the buttons and the SelectRegionView
 * callbacks, and refreshState loads the regions and works out selectMode from the view's mask
 * mode. The tip dialog switches between mode 1 (no mask drawn) and mode 2 (mask drawn), and the
 * done button submits according to that mode. The regions go out through PurchaseManager or
 * XmppSender depending on AppConfig, and a zero result code sets the activity result and finishes.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.MaskMode;
import com.arcsoft.privarex.widget.MotionTipDialog;
import com.arcsoft.privarex.widget.MotionTipListener;
import com.arcsoft.privarex.widget.RegionChangeListener;
import com.arcsoft.privarex.widget.SelectRegionView;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;

import java.io.File;
import java.util.ArrayList;

public class MotionRegionActivity extends ForegroundAwareActivity {

    SelectRegionView selectRegionView;
    TextView moreButton;

    CameraInfo cameraInfo;

    private TextView backButton;
    private TextView doneButton;

    TextView dragTip;
    Button deleteButton;
    private TextView detectButton;
    LinearLayout reverseLayout;
    private CheckBox reverseCheckBox;

    MotionTipDialog tipDialog;
    private ProgressDialog progressDialog;

    ArrayList<MotionRegionInfo> regionList;
    /**
     * Set to 1 when the view's mask mode is NONE and to 2 when a mask is drawn; the done handler
     * shows the empty-region error when this is 0.
     */
    int selectMode = 1;

    private MotionTipListener tipListener;
    /**
     * Chooses between MaskMode.MASKREV and MaskMode.MASK whenever a mask is drawn; refreshState
     * resets it from the loaded regions.
     */
    boolean reverseMask = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Intent intent = getIntent();
        String srcId = intent.getStringExtra("com.talmera.aws.src");

        // When the id is not an own camera and the app runs in HemuPro mode, shared cameras are
        // searched as well.
        cameraInfo = CameraManager.getInstance().findCameraById(srcId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro)
            cameraInfo = CameraManager.getInstance().findSharedCameraById(srcId);

        // Can be null when the caller passes no list; the done handler creates an empty list in
        // that case.
        regionList = intent.getParcelableArrayListExtra("com.talmera.aws.MotionRegionList");

        setContentView(R.layout.camera_setting_motion_region);
        // Views must exist before refreshState, which loads regions into selectRegionView and sets
        // the checkbox and button visibility.
        initViews();

        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Every dialog this activity may hold is dismissed before teardown, so none is left
        // showing after the activity is gone.
        dismissProgress();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        super.onDestroy();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.motionregion_back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Finishes without calling setResult, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
        doneButton = (TextView) findViewById(R.id.motionregion_done);
        doneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Guard needed because the branches below call clear() on the list before
                // replacing it.
                if (regionList == null)
                    regionList = new ArrayList<MotionRegionInfo>();
                if (selectMode == 0) {
                    showEmptyError();
                } else if (selectMode == 1) {
                    // In mode 1 the view's current list is submitted even when it holds no region;
                    // only mode 2 insists on at least one region.
                    regionList.clear();
                    regionList = selectRegionView.getRegionList();
                    submitRegions(regionList);
                } else {
                    regionList.clear();
                    regionList = selectRegionView.getRegionList();
                    // In mode 2 (mask drawn), an empty or null list shows the error dialog instead
                    // of sending anything.
                    if (regionList != null && regionList.size() > 0)
                        submitRegions(regionList);
                    else
                        showEmptyError();
                }
            }
        });
        dragTip = (TextView) findViewById(R.id.motionregion_dragtip);
        dragTip.setVisibility(View.INVISIBLE);
        selectRegionView = (SelectRegionView) findViewById(R.id.motionregion_select);
        selectRegionView.setCallBack(new RegionChangeListener() {

            // The more button is visible only when exactly one region exists; for example, a count
            // of 0 or 2 hides it.
            public void onRegionCountChanged(int selectRegionCount) {
                if (selectRegionCount == 1)
                    moreButton.setVisibility(View.VISIBLE);
                else
                    moreButton.setVisibility(View.INVISIBLE);
            }

            // Inside a region the delete and reverse controls appear. Outside, they are hidden
            // only when no rectangle remains, so they stay visible while regions exist.
            public void onInRegionChanged(boolean isInRegion) {
                if (isInRegion) {
                    if (AppConfig.supportMaskReverse)
                        reverseLayout.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    if (selectRegionView.getRectSize() == 0) {
                        reverseLayout.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                    } else  {
                        if (AppConfig.supportMaskReverse)
                            reverseLayout.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        // Runs after the callback is registered and before reverseLayout, moreButton and
        // deleteButton are assigned; the callbacks read those fields when they fire.
        loadBackground();
        reverseLayout = (LinearLayout) findViewById(R.id.ll_motion_reverse);
        if (!AppConfig.supportMaskReverse)
            reverseLayout.setVisibility(View.GONE);

        reverseCheckBox = (CheckBox) findViewById(R.id.motion_reverse);
        // reverseMask is still false here; refreshState later sets the checkbox from the loaded
        // mask mode.
        reverseCheckBox.setChecked(reverseMask);
        reverseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the box switches the drawn mask mode at once, and invalidate forces the
                // redraw.
                reverseMask = isChecked;
                if (selectRegionView != null) {
                    selectRegionView.setDrawMaskMode(reverseMask ? MaskMode.MASKREV : MaskMode.MASK);
                    selectRegionView.invalidate();
                }
            }
        });

        moreButton = (TextView) findViewById(R.id.motionregion_more);
        moreButton.setVisibility(View.INVISIBLE);

        deleteButton = (Button) findViewById(R.id.motionregion_detele);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a deletion the controls are hidden only if no rectangle is left.
                selectRegionView.deleteSelectedRegion();
                if (selectRegionView.getRectSize() == 0) {
                    reverseLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
        deleteButton.setVisibility(View.GONE);
        detectButton = (TextView) findViewById(R.id.motionregion_detect);
        detectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Creates the dialog on first use, then toggles it: a visible tip is hidden,
                // otherwise the tip for the current selectMode is shown.
                showTipDialog();
                if (tipDialog != null) {
                    if (tipDialog.isTipVisible()) {
                        tipDialog.hide();
                    } else {
                        tipDialog.showTip(selectMode);
                    }
                }

            }
        });
    }

    private void refreshState() {
        // The mask mode is read only after the regions are loaded, so it reflects the list from
        // the intent.
        selectRegionView.loadRegions(regionList);
        if (selectRegionView != null && selectRegionView.getDrawMaskMode() == MaskMode.MASKREV) {
            reverseMask = true;
        } else {
            reverseMask = false;
        }
        reverseCheckBox.setChecked(reverseMask);

        // Any mask mode other than NONE counts as a drawn mask and selects mode 2 with the drag
        // hint visible; otherwise mode 1 hides the hint and the region controls.
        if (selectRegionView.getDrawMaskMode() != MaskMode.NONE) {
            dragTip.setVisibility(View.VISIBLE);
            selectMode = 2;
        } else {
            dragTip.setVisibility(View.INVISIBLE);
            reverseLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            selectMode = 1;
        }
        selectRegionView.invalidate();

        // The tip dialog is shown automatically only the first time
        PreferenceStore ps = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        // The flag is written and committed before the dialog opens, so the automatic tip appears
        // once per "GeneralInfo" store.
        if (!ps.getBoolean("ShowMotionDlg", false)) {
            ps.putBoolean("ShowMotionDlg", true);
            ps.commit();
            showTipDialog();
            if (tipDialog != null)
                tipDialog.showTip(selectMode);
        }
    }

    /**
     * Creates the dialog and its listener lazily, only once; later calls keep the existing
     * instance.
     */
    final void showTipDialog() {
        if (tipDialog == null) {
            tipListener = new MotionTipListener() {
                // Turning regions off clears the mask drawing and the region controls and falls
                // back to mode 1.
                public void onDisableRegion(MotionTipDialog dialog) {
                    tipDialog.hide();
                    selectRegionView.setDrawMaskMode(MaskMode.NONE);
                    selectRegionView.invalidate();
                    dragTip.setVisibility(View.INVISIBLE);
                    reverseLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    selectMode = 1;
                }

                // Turning regions on draws the mask according to the reverse checkbox, sets mode
                // 2, and shows delete and reverse only if rectangles already exist.
                public void onEnableRegion(MotionTipDialog dialog) {
                    tipDialog.hide();
                    selectRegionView.setDrawMaskMode(reverseMask ? MaskMode.MASKREV : MaskMode.MASK);
                    selectRegionView.invalidate();
                    dragTip.setVisibility(View.VISIBLE);
                    if (selectRegionView.getRectSize() == 0) {
                        reverseLayout.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        if (AppConfig.supportMaskReverse)
                            reverseLayout.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                    }

                    selectMode = 2;
                }

                public void onCancel(MotionTipDialog dialog) {
                    tipDialog.hide();
                }
            };
            tipDialog = new MotionTipDialog(this, tipListener);
        }
    }

    /**
     * Uses the camera's stored thumbnail when the file exists, otherwise a bundled drawable; an
     * OutOfMemoryError while decoding is logged and leaves the view without a background.
     */
    private void loadBackground() {
        try {
            String imagePath = DeviceUtils.getThumbnailPath(this, cameraInfo.getSrcId());
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                selectRegionView.setImageURI(Uri.parse("file://" + imagePath));
            } else {
                selectRegionView.setImageResource(R.drawable.ad_hoc_pic1);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the result; the caller of this method must still call finish().
     */
    final void returnResult() {
        Intent intent = new Intent();
        intent.setAction("com.talmera.aws.ResultActionMotionRegion");
        intent.putExtra("com.talmera.aws.MotionRegionList", regionList);
        setResult(Activity.RESULT_OK, intent);
    }

    // 1793 / 56: main and sub command ids of the motion region setting
    final void submitRegions(ArrayList<MotionRegionInfo> infos) {
        // The progress dialog is dismissed in either listener before the response is checked, so a
        // non-matching response also closes it.
        showProgress();
        // Both branches send the same command, sub-command and list and treat result code 0 as
        // success; only the transport differs.
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1793, 56, infos,
                    new PurchaseListener() {
                        public void onResult(String srcId, int mainCmd, int subCmd, Object object, int resultCode) {
                            dismissProgress();
                            // Responses are accepted only for this camera's id, compared without
                            // regard to case, and only for command 1793/56; any other response
                            // leaves the screen open.
                            if (cameraInfo.getSrcId().equalsIgnoreCase(srcId) && mainCmd == 1793 && subCmd == 56) {
                                if (resultCode == 0) {
                                    returnResult();
                                    finish();
                                } else {
                                    // On failure the submitted list is emptied and the user stays
                                    // on the screen to try again.
                                    regionList.clear();
                                    DeviceUtils.showToast(MotionRegionActivity.this, R.string.setting_failed);
                                }
                            }
                        }
                    });
        } else {
            XmppSender.send(cameraInfo.getSrcId(),
                    new XmppValueMessage(1793, 56, infos),
                    new XmppResultListener() {
                        public void onResult(String srcId, XmppMessage message, XmppResponse response) {
                            dismissProgress();
                            // Same matching rule as the purchase branch, applied to the XMPP
                            // response's command and sub-command.
                            if (cameraInfo.getSrcId().equalsIgnoreCase(srcId) && response.getCommand() == 1793
                                    && response.getSubCommand() == 56) {
                                if (response.getResultCode() == 0) {
                                    returnResult();
                                    finish();
                                } else {
                                    regionList.clear();
                                    DeviceUtils.showToast(MotionRegionActivity.this, R.string.setting_failed);
                                }
                            }
                        }
                    });
        }
    }

    private void showProgress() {
        // Made non-cancelable, so only a response, onDestroy or another dismissProgress call
        // removes it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * The null check and reset make repeated calls harmless, for example from both a response and
     * onDestroy.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shared with onDestroy, which dismisses it if it is still open.
     */
    AlertDialog dialog;

    final void showEmptyError() {
        // Any earlier error dialog is closed first, so at most one is open at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(this)
                .setTitle(getResources().getString(R.string.oops))
                .setMessage(getString(R.string.camera_setting_motionregion_tip4))
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Clearing the field stops onDestroy from dismissing a dialog that is
                        // already closed.
                        dialog = null;
                    }
                })
                .create();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
