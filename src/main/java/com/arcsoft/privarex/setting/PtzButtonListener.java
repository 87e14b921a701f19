/*
 * Handles the four pan/tilt buttons on the monitor settings screen of
 * CameraSettingMonitorActivity. A tap sends command 5 and a long press sends 0x52, each with a
 * direction of 1 left, 2 right, 3 up or 4 down; the release after a long press sends 0x52 with 0.
 * When PTZ is not both enabled in AppConfig and supported by the device, a long press also swaps
 * the button to its long-press image, and the release restores it.
 */
package com.arcsoft.privarex.setting;

import android.view.MotionEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;

class PtzButtonListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * True from a long press until the next ACTION_UP, which then sends the closing 0x52 command
     * once.
     */
    private boolean longPressActive;
    final CameraSettingMonitorActivity activity;

    PtzButtonListener(CameraSettingMonitorActivity cameraSettingMonitorActivity) {
        activity = cameraSettingMonitorActivity;
        longPressActive = false;
    }

    public void onClick(View view) {
        // Both branches send the same command, so a tap sends 5 with its direction whatever the
        // PTZ flags are.
        if (AppConfig.ptzEnabled && activity.ptzSupported) {
            if (view.getId() == R.id.ib_ptz_left) {
                activity.sendPtzCommand(5, 1);
            } else if (view.getId() == R.id.ib_ptz_right) {
                activity.sendPtzCommand(5, 2);
            } else if (view.getId() == R.id.ib_ptz_up) {
                activity.sendPtzCommand(5, 3);
            } else if (view.getId() == R.id.ib_ptz_down) {
                activity.sendPtzCommand(5, 4);
            }
        } else {
            if (view.getId() == R.id.ib_ptz_left) {
                activity.sendPtzCommand(5, 1);
            } else if (view.getId() == R.id.ib_ptz_right) {
                activity.sendPtzCommand(5, 2);
            } else if (view.getId() == R.id.ib_ptz_up) {
                activity.sendPtzCommand(5, 3);
            } else if (view.getId() == R.id.ib_ptz_down) {
                activity.sendPtzCommand(5, 4);
            }
        }
    }

    public boolean onLongClick(View view) {
        longPressActive = true;
        // The PTZ flags only decide whether button images change; the commands are the same in
        // both branches.
        if (AppConfig.ptzEnabled && activity.ptzSupported) {
            if (view.getId() == R.id.ib_ptz_left) {
                activity.sendPtzCommand(0x52, 1);
            } else if (view.getId() == R.id.ib_ptz_right) {
                activity.sendPtzCommand(0x52, 2);
            } else if (view.getId() == R.id.ib_ptz_up) {
                activity.sendPtzCommand(0x52, 3);
            } else if (view.getId() == R.id.ib_ptz_down) {
                activity.sendPtzCommand(0x52, 4);
            }
        } else {
            if (view.getId() == R.id.ib_ptz_left) {
                // The image swap is skipped in one app mode, but the command still goes out.
                if (AppConfig.appMode != AppMode.HemuPro) {
                    activity.leftButton.setImageResource(R.drawable.icon_left_longpress);
                }
                activity.sendPtzCommand(0x52, 1);
            } else if (view.getId() == R.id.ib_ptz_right) {
                if (AppConfig.appMode != AppMode.HemuPro) {
                    activity.rightButton.setImageResource(R.drawable.icon_right_longpress);
                }
                activity.sendPtzCommand(0x52, 2);
            } else if (view.getId() == R.id.ib_ptz_up) {
                if (AppConfig.appMode != AppMode.HemuPro) {
                    activity.upButton.setImageResource(R.drawable.icon_up_longpress);
                }
                activity.sendPtzCommand(0x52, 3);
            } else if (view.getId() == R.id.ib_ptz_down) {
                if (AppConfig.appMode != AppMode.HemuPro) {
                    activity.downButton.setImageResource(R.drawable.icon_down_longpress);
                }
                activity.sendPtzCommand(0x52, 4);
            }
        }
        // Consuming the long press keeps Android from also raising onClick on release.
        return true;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Checked before the image reset and in every mode, so each long press ends with direction
        // 0.
        if (longPressActive && motionevent.getAction() == MotionEvent.ACTION_UP) {
            activity.sendPtzCommand(0x52, 0);
            longPressActive = false;
        }

        // On release the pressed button goes back to its normal image; in PTZ mode images were
        // never swapped, so nothing is reset.
        if (!(AppConfig.ptzEnabled && activity.ptzSupported)) {
            if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                if (view.getId() == R.id.ib_ptz_left) {
                    activity.leftButton.setImageResource(R.drawable.btn_ptz_left);
                } else if (view.getId() == R.id.ib_ptz_right) {
                    activity.rightButton.setImageResource(R.drawable.btn_ptz_right);
                } else if (view.getId() == R.id.ib_ptz_up) {
                    activity.upButton.setImageResource(R.drawable.btn_ptz_up);
                } else if (view.getId() == R.id.ib_ptz_down) {
                    activity.downButton.setImageResource(R.drawable.btn_ptz_down);
                }
            }
        }
        // Returning false leaves the event to the view, which still raises the click and
        // long-click callbacks.
        return false;
    }

}
