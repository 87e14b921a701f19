/*
 * Builds a popup menu as an AlertDialog whose content is the inflated popup_menu layout, shows it
 * right-aligned under an anchor view, and forwards row clicks and hdsd switch changes to a
 * MoreMenuListener. The layout and dialog are created once in the constructor. show() stores the
 * listener, then positionAndShow() picks the visible rows for the given MoreMenuType and sizes and
 * places the window. Each click or switch change dismisses the dialog before calling the listener,
 * and setHdsdChecked() changes the switch without reporting it.
 */
package com.arcsoft.privarex;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;

@TargetApi(11)
public class MoreMenuPopup {
    private View popupView;
    private Context context;
    /**
     * Created once in init(); dismiss() closes it and drops the reference.
     */
    AlertDialog dialog;
    /**
     * Window width in dp, converted to pixels in positionAndShow(). The LivePreview branch sets it
     * to 250 and nothing sets it back, so later shows of the same popup keep 250.
     */
    private int widthDp = 182;
    /**
     * Replaced on every show(); while it is null, clicks only dismiss the dialog.
     */
    MoreMenuListener listener;

    /**
     * Attached to the hdsd switch only through setSwitchChecked(), so switch changes are reported
     * only after setHdsdChecked() has run once.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            dialog.dismiss();
            if (listener != null) {
                listener.onHdsdChanged(isChecked);
            }

        }
    };

    /**
     * Shared by the four row views registered in init() and dispatched on the clicked view's id; a
     * view with any other id only dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (listener != null) {
                if (v.getId() == R.id.popup_cll_setting) {
                    listener.onSettingsClicked();
                } else if (v.getId() == R.id.popup_cll_detail) {
                    listener.onDetailClicked();
                } else if (v.getId() == R.id.popup_cll_add_new_device) {
                    listener.onAddNewDeviceClicked();
                } else if (v.getId() == R.id.popup_cll_recorded_videos) {
                    listener.onRecordedVideosClicked();
                }
            }

        }
    };

    public MoreMenuPopup(Context context) {
        this.context = context;
        init();
    }

    /**
     * Once dialog is null, further calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void init() {
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        popupView.findViewById(R.id.popup_cll_setting).setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_cll_detail).setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_cll_add_new_device).setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_cll_recorded_videos).setOnClickListener(clickListener);
        // Visibility here comes from AppConfig alone; positionAndShow() sets the popup_ll_ rows
        // separately for each menu type.
        popupView.findViewById(R.id.popup_cll_recorded_videos).setVisibility(AppConfig.showRecordedVideos ? View.VISIBLE : View.GONE);
        if (AppConfig.supportHdSd) {
            popupView.findViewById(R.id.popup_cll_hdsd).setVisibility(View.VISIBLE);
        } else {
            popupView.findViewById(R.id.popup_cll_hdsd).setVisibility(View.GONE);
        }
        // The Builder constructor that takes a theme exists only from API 11, so older devices get
        // the default theme.
        if (DeviceUtils.getSdkVersion() < 11) {
            dialog = new AlertDialog.Builder(context).create();
        } else {
            dialog = new AlertDialog.Builder(context, R.style.PopupDialog).create();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Sets the switch state without notifying the checked listener.
     */
    private void setSwitchChecked(SettingsSwitch ss, boolean isChecked) {
        // Removing the listener first keeps setChecked() from calling checkedListener, which would
        // dismiss the dialog and report a change made by code.
        ss.setOnCheckedChangeListener(null);
        ss.setChecked(isChecked);
        ss.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * The listener given here serves clicks until the next show() replaces it.
     */
    public void show(View anchor, MoreMenuListener listener, MoreMenuType bv) {
        this.listener = listener;
        positionAndShow(anchor, dialog, bv);
    }

    private void positionAndShow(View v, AlertDialog dialog, MoreMenuType bv) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content is set after show() because an AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        dialog.setContentView(popupView);
        // CameraList shows settings and, when DeviceUtils.canAddDevice() allows, add new device;
        // the other rows are hidden.
        if (bv == MoreMenuType.CameraList) {
            popupView.findViewById(R.id.popup_ll_details).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_add_new_device).setVisibility(
                DeviceUtils.canAddDevice(context) ? View.VISIBLE : View.GONE);
            popupView.findViewById(R.id.popup_ll_settings).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.popup_ll_recorded_videos).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_hdsd).setVisibility(View.GONE);
            ((TextView) popupView.findViewById(R.id.popup_tv_setting)).setTextColor(context.getResources()
                .getColorStateList(R.color.text_menu_style));
            popupView.setBackgroundResource(R.drawable.more_bg_camera_list);

        } else if (bv == MoreMenuType.LivePreview) {
            popupView.findViewById(R.id.popup_ll_details).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_add_new_device).setVisibility(View.GONE);
            if (AppConfig.appMode == AppMode.PrivarexSMB) {
                popupView.findViewById(R.id.popup_ll_recorded_videos).setVisibility(View.GONE);
            } else {
                popupView.findViewById(R.id.popup_ll_recorded_videos).setVisibility(View.VISIBLE);
            }
            popupView.findViewById(R.id.popup_ll_settings).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.popup_ll_hdsd).setVisibility(AppConfig.supportHdSd ? View.VISIBLE : View.GONE);
            ((TextView) popupView.findViewById(R.id.popup_tv_recorded_videos)).setTextColor(context.getResources()
                .getColor(R.color.clr_black));
            ((TextView) popupView.findViewById(R.id.popup_tv_setting)).setTextColor(context.getResources().getColor(
                R.color.clr_black));
            popupView.setBackgroundResource(R.drawable.more_bg_camera_list);
            widthDp = 250;
        } else if (bv == MoreMenuType.RecordedVideo) {
            popupView.findViewById(R.id.popup_ll_details).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.popup_ll_add_new_device).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_recorded_videos).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_settings).setVisibility(View.GONE);
            popupView.findViewById(R.id.popup_ll_hdsd).setVisibility(View.GONE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.0 and 182 dp give
        // 364.5, so 364 px.
        wl.width = (int) (dm.density * widthDp + 0.5f);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Lines the popup's right edge up with the anchor's right edge: an anchor at x 600 with
        // width 96 and a 364 px window gives x = 600 + 96 − 364 = 332.
        wl.x = (int) (loc[0] + v.getWidth() - wl.width + 0.5f);
        // Only the anchor's height is used, not its screen y, so the window sits that many pixels
        // below the top.
        wl.y = (int) (float) (v.getHeight() + 0.5f);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.getWindow().setAttributes(wl);
    }

    public void setHdsdChecked(boolean isChecked) {
        // Also makes the switch clickable; popupView is set in the constructor, so this check only
        // guards against a null layout.
        if (popupView != null) {
            SettingsSwitch ss = ((SettingsSwitch) popupView.findViewById(R.id.hdsd_ss_switcher));
            ss.setClickable(true);
            setSwitchChecked(ss, isChecked);
        }
    }

    /**
     * Disables both the row and the switch, so neither responds to touch.
     */
    public void setHdsdEnabled(boolean enabled) {
        popupView.findViewById(R.id.popup_ll_hdsd).setEnabled(enabled);
        popupView.findViewById(R.id.hdsd_ss_switcher).setEnabled(enabled);
    }
}
