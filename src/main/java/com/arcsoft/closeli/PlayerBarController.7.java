package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.control.ControllerListener;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.event.TaggedInt;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.h.CourseItem;
import com.arcsoft.closeli.h.CoursePeriodStore;
import com.arcsoft.closeli.ui.PlaybackPanel;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DialogBuilder;
import com.arcsoft.closeli.widget.GestureHelper;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerBarController implements ControllerListener {

    final int[] screenSize = AppConfig.ArrayUtils.getScreenSize();

    public void onEventMainThread(TaggedInt event) {
        if (event.getValue() == 1) {
            if (faceButton != null) {
                faceButton.setImageResource(FaceManager.getInstance().hasValidFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
            }
        }
    }

    private void runOnUiThread() {
        this.activity.runOnUiThread(new UiUpdateRunnable(this));
    }

    public boolean isPlaybackActive() {
        return playbackPanel != null && playbackPanel.isShowing();
    }

    public void stopPlayback() {
        if (playbackPanel != null && playbackPanel.isShowing()) {
            playbackPanel.stop();
        }
    }

    // 显示课表
    private void updateScheduleText(long ts) {
        currentTimeText.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);

        Date curDate = new Date(ts);
        SimpleDateFormat dfFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dfFormat.format(curDate);
        scheduleTimeText.setText(time);

        String time2 = new SimpleDateFormat("HH:mm").format(curDate);
        Logger.debug("MediaPlayerController", "current_time is " + time2);

        // 得到课表
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so w is 0 for Sunday and 1 to 6
        // for Monday to Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<CourseItem> mCoursePeriods = null;
        // The store is indexed with Monday as 0, so Sunday (w == 0) maps to 6 and the other days
        // to w - 1; Wednesday gives w = 3 and index 2.
        if (w == 0) {
            Logger.debug("MediaPlayerController", "周日");
            mCoursePeriods = CoursePeriodStore.getInstance().getPeriods(6);
        } else {
            Logger.debug("MediaPlayerController", "周：" + w);
            mCoursePeriods = CoursePeriodStore.getInstance().getPeriods(w - 1);
        }

        String courseTextStr = "";
        for (int i = 0; i < mCoursePeriods.size(); i++) {
            String startTime = mCoursePeriods.get(i).getStartTime();
            String endTime = mCoursePeriods.get(i).getEndTime();

            SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                try {
                    // The current time and both period bounds are parsed with the same "HH:mm"
                    // pattern, so all three land on the same epoch day and only hour and minute
                    // take part in the comparison.
                    long d1 = df2.parse(time2).getTime();
                    long d2 = df2.parse(startTime).getTime();
                    long d3 = df2.parse(endTime).getTime();
                    Logger.debug("MediaPlayerController", "curTime is " + d1);
                    Logger.debug("MediaPlayerController", "startTime is " + d2);
                    Logger.debug("MediaPlayerController", "endTime is " + d3);

                    // Both bounds are inclusive, so at 08:45 a period ending at 08:45 still
                    // matches; when periods share a boundary minute, the earlier one in the list
                    // wins because of the break.
                    if (d1 >= d2 && d1 <= d3) { // 比较日期大小
                        String name = "";
                        // Names of up to four characters are shown whole; longer ones keep three
                        // characters plus "...", so a five-character name turns into three
                        // characters followed by the ellipsis.
                        if (mCoursePeriods.get(i).getName().length() <= 4) {
                            name = mCoursePeriods.get(i).getName();
                        } else {
                            name = mCoursePeriods.get(i).getName().substring(0, 3) + "...";
                        }
                        courseTextStr = name + " (" + mCoursePeriods.get(i).getDetail() + ")";
                        break;
                    }
                } catch (ParseException e) {
                    // A bad time string clears the course text, but the loop goes on to the next
                    // period and the final setText below overwrites this with whatever was found.
                    scheduleCourseText.setText("");
                    Logger.debug("MediaPlayerController", "格式不正确");
                }
            }
        }
        // An empty string is set when no period covers the current minute, so the previous course
        // never lingers on screen.
        scheduleCourseText.setText(courseTextStr);
    }

    final void adjustTimeMargin() {
        int addition = 0;

        boolean isFaceEventVisible = faceEventIcon.getVisibility() == View.VISIBLE;
        boolean isAlarmVisible = alarmIcon.getVisibility() == View.VISIBLE;
        boolean isFullscreenVisible = fullscreenIconView.getVisibility() == View.VISIBLE;

        if (isFaceEventVisible) {
            addition++;
        }

        if (isAlarmVisible) {
            addition++;
        }

        if (isFullscreenVisible) {
            addition++;
        }

        int width = activity.getResources().getDrawable(R.drawable.ico_motion).getIntrinsicWidth();
        Logger.debug("MediaPlayerController", "motion width is " + width);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scheduleTimeText.getLayoutParams();
        // The time label is pushed right by the width of each visible icon plus density-scaled
        // gaps; two icons of width 30 at density 2 give 2*30 + 2*8*3 = 108 px.
        if (addition == 0) {
            // The density is cast to int before scaling, so fractional densities such as 1.5 are
            // truncated to 1.
            lp.leftMargin = (int) DeviceUtils.getDensity((Context) activity) * 10;
        } else if (addition < 3) {
            lp.leftMargin = addition * width + (int) DeviceUtils.getDensity((Context) activity) * 8 * (addition + 1);
        } else {
            lp.leftMargin = addition * width + (int) DeviceUtils.getDensity((Context) activity) * 5 * (addition + 1);
        }
        scheduleTimeText.setLayoutParams(lp);
    }

    Dialog dialog;
    View.OnClickListener clickListener = new AddDeviceClickListener(this);

    final void showAddDeviceDialog() {
        dialog = new AlertDialog.Builder(activity, R.style.PopupDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.TOP);
        // The dialog is anchored at the top of the window and offset by the toolbar height so it
        // opens just below the toolbar; this relies on the toolbar already being laid out.
        params.y = this.toolbarLayout.getHeight();
        win.setAttributes(params);

        // 设置布局
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_add_device_dialog, null);
        bindAddDeviceClicks(view);
        // The content width is set to the full display width so the popup spans the screen instead
        // of using the dialog style's default width.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(this.activity.getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isAddDeviceDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismissAddDeviceDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    private void bindAddDeviceClicks(View view) {
        view.findViewById(R.id.dialog_tv_add_gateway).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_immersion_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_humiture_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_body_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_guard_sensor).setOnClickListener(clickListener);
    }



    private void openSensorActivity(String sensorType) {
        Intent intent = null;
        try {
            // The activity class is looked up by name at runtime, so a missing class only surfaces
            // here as a ClassNotFoundException.
            intent = new Intent(activity, Class.forName("com.privarex.ipc.iot.AddSensorActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("com.talmera.aws.sensorType", sensorType);
        activity.startActivity(intent);
    }



    private boolean fingerMoved;

    // # Activity
    Activity activity;

    // # View
    private TextView titleText;
    ImageButton fisheyeButton;
    ImageButton cruiseButton;
    ImageButton snapshotButton;
    private ImageButton cruiseButton2;
    private ImageButton menuButton;
    private View favoritesView;
    private View guideView;
    TextView currentTimeText;

    ImageButton shopButton;
    private TextView scheduleTimeText;
    // 课程信息
    private TextView scheduleCourseText;
    ImageView faceEventIcon;
    ImageView alarmIcon;
    ImageView fullscreenIconView;
    ToggleButton audioToggle2;
    CameraInfo cameraInfo;

    /**
     * 播控控制区
     */
    View bottomBarView;

    // 回放View
    PlaybackPanel playbackPanel;
    private ImageButton faceButton;



    /**
     * Holds the play mode that getPlayMode and setPlayMode expose; it starts at 7.
     */
    int controlBarState = 7;


    boolean cruiseActive = false;

    private boolean isSuiteMode = false;

    private boolean duplexTalk = false;

    // # Action Listener
    StateListener playerSession;

    private View helpView;

    // Timer
    private Timer elapsedTimer = null;
    private TimerTask elapsedTask = null;
    private TextView elapsedView = null;
    private long lastActionTime;

    private RelativeLayout toolbarLayout;
    private GestureHelper controller;
    private AlertDialog confirmDialog = null;


    public void setRevolveListener(StateListener listener) {
        this.playerSession = listener;
    }

    public int getPlayMode() {
        return this.controlBarState;
    }

    public void setPlayMode(int playMode) {
        this.controlBarState = playMode;
    }

    final boolean isReady() {
        return isSuiteMode;
    }

    /**
     * Each call resets the elapsed-time origin to now and refreshes the label at once, so it shows
     * 00:00:00 before the first tick.
     */
    private void startElapsedTimer() {
        if (this.elapsedView != null) {
            if (this.elapsedView.getVisibility() != View.VISIBLE) {
                this.elapsedView.setVisibility(View.VISIBLE);
            }
            this.lastActionTime = System.currentTimeMillis();
            updateElapsedTime();

            // The task and timer are created lazily and reused. A TimerTask can be scheduled only
            // once, so calling this again without stopElapsedTimer in between throws
            // IllegalStateException.
            if (this.elapsedTask == null) {
                this.elapsedTask = new RefreshTimerTask(this);
            }
            if (this.elapsedTimer == null) {
                // A daemon timer is used so a forgotten timer does not keep the process alive.
                this.elapsedTimer = new Timer(true);
            }
            this.elapsedTimer.schedule(this.elapsedTask, 0L, 1000L);
        }
    }

    final void updateElapsedTime() {
        if (this.elapsedView != null) {
            // Elapsed seconds since lastActionTime are split into hours, minutes and seconds; 3725
            // s gives 01:02:05. Hours are not wrapped, so after 100 hours the field grows past two
            // digits.
            int elapsedTime = (int) ((System.currentTimeMillis() - this.lastActionTime) / 1000L);
            int hh = elapsedTime / 3600;
            int mm = (elapsedTime - hh * 3600) / 60;
            int ss = (elapsedTime - hh * 3600) % 60;
            this.elapsedView.setText(String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hh), Integer.valueOf(mm), Integer.valueOf(ss)}));
        }
    }

    /**
     * Both the task and the timer are cancelled and nulled so that a later startElapsedTimer
     * builds fresh ones.
     */
    final void stopElapsedTimer() {
        if (this.elapsedView != null) {
            this.elapsedView.setVisibility(View.GONE);
        }

        if (this.elapsedTask != null) {
            this.elapsedTask.cancel();
            this.elapsedTask = null;
        }
        if (this.elapsedTimer != null) {
            this.elapsedTimer.cancel();
            this.elapsedTimer.purge();
            this.elapsedTimer = null;
        }
    }

    ImageView arrowImage;

    View getRevolveButton() {
        return this.shopButton;
    }
    View getRecordIconView(){
        return this.arrowImage;
    }
    /**
     * The button image and the listener callback are updated only while isReady holds; otherwise
     * the cruise state changes silently. playerSession must be set before this runs.
     */
    void updateRevolveButton() {
        if (isReady()) {
            if (cruiseActive) {
                this.cruiseButton.setBackgroundResource(R.drawable.add_revolve_p);
            } else {
                this.cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
            }
            this.playerSession.onToggle(cruiseActive);
        }
    }


    /**
     * 删除共享相机
     */
    final void showDeleteSharedCameraDialog() {
        // Any dialog that is already showing is dismissed first, so only one confirmation is on
        // screen at a time.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        this.confirmDialog = DialogBuilder.newBuilder(this.activity)
                .setTitle(this.activity.getResources().getString(R.string.careful))
                .setMessage(this.activity.getResources().getString(R.string.msg_confirm_to_delete_shared_camera))
                .setPositiveButton(this.activity.getResources().getString(R.string.btn_continue), new DismissAndRunListener(this))
                .setNegativeButton(this.activity.getResources().getString(R.string.btn_cancel), new DismissListener(this))
                .create();
        this.confirmDialog.show();
    }

    final void deleteSharedCamera() {
        // Local device data is cleared before the share task starts, and the ids are read from
        // cameraInfo, which must be non-null at this point.
        DeviceUtils.clearDeviceData(this.activity);

        String deviceId = this.cameraInfo.getSrcId();
        String imei = this.cameraInfo.getShareId();
        new ShareTask(this, deviceId, imei).execute(new Void[0]);
    }

}
