/*
 * Times are stored as seconds since midnight. iStartTime is the turn-off time and iEndTime the
 * turn-on time; the two TimePickers show them and save() rebuilds them. Weekdays are a bitmask in
 * iRepeat, with bit 0 for Sunday through bit 6 for Saturday, in the order of DAY_IDS. Saving
 * returns the entry converted back with ScheduleInfo.fromValueInfo for this camera. The back
 * button finishes without setting a result.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.talmera.aws.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

/**
 * Adds or edits one schedule entry of a camera: its turn-off and turn-on times and the weekdays
 * it repeats on. The entry comes in the "ScheduleInfo" extra when an existing one is edited, and
 * goes back in the same extra; removing it returns the ResultActionScheduleRemove action.
 */
public class CameraSettingScheduleEditActivity extends ForegroundAwareActivity {
    /**
     * The array index is the bit position in iRepeat, so reordering it changes which day each bit
     * means.
     */
    private static final int[] DAY_IDS = {R.id.schedule_edit_cb_sunday, R.id.schedule_edit_cb_monday,
            R.id.schedule_edit_cb_tuesday, R.id.schedule_edit_cb_wednesday, R.id.schedule_edit_cb_thursday,
            R.id.schedule_edit_cb_friday, R.id.schedule_edit_cb_saturday};

    private CameraInfo camera;
    private ValueInfo value;
    private TimePicker offTime;
    private TimePicker onTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_schedule_edit);
        String srcId = getIntent().getStringExtra("com.talmera.aws.src");
        camera = CameraManager.getInstance().findCameraById(srcId);
        if (camera == null) {
            camera = CameraManager.getInstance().findSharedCameraById(srcId);
        }
        ScheduleInfo schedule = getIntent().getParcelableExtra("com.talmera.aws.ScheduleInfo");
        if (schedule != null) {
            value = schedule.toValueInfo();
        } else {
            // A new entry is on, turns the camera off, and repeats every day.
            value = new ValueInfo();
            value.sTitle = "";
            value.bStatus = true;
            value.iTurnType = 0;
            // 22*3600 is 79200 seconds, which is 22:00. Similarly, 7*3600 is 25200 seconds, which
            // is 07:00.
            value.iStartTime = 22 * 3600;
            value.iEndTime = 7 * 3600;
            // 0x7F sets bits 0 to 6, which checks all seven days.
            value.iRepeat = 0x7F;
            // A new entry has nothing to remove, so the remove action is hidden.
            findViewById(R.id.schedule_edit_tv_remove).setVisibility(View.GONE);
        }
        boolean use24Hour = DateFormat.is24HourFormat(this);
        offTime = (TimePicker) findViewById(R.id.schedule_edit_tp_off);
        onTime = (TimePicker) findViewById(R.id.schedule_edit_tp_on);
        offTime.setIs24HourView(use24Hour);
        onTime.setIs24HourView(use24Hour);
        // Hours are seconds / 3600 taken modulo 24, and minutes are seconds / 60 taken modulo 60.
        // For example, 79200 gives hour 22 and minute 1320 % 60 = 0.
        offTime.setHour(value.iStartTime / 3600 % 24);
        offTime.setMinute(value.iStartTime / 60 % 60);
        onTime.setHour(value.iEndTime / 3600 % 24);
        onTime.setMinute(value.iEndTime / 60 % 60);
        // Each box is checked when its day's bit is set. For example, iRepeat 0x41 checks Sunday
        // (bit 0) and Saturday (bit 6).
        for (int day = 0; day < DAY_IDS.length; day++) {
            ((CheckBox) findViewById(DAY_IDS[day])).setChecked((value.iRepeat & (1 << day)) != 0);
        }
        findViewById(R.id.schedule_edit_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.schedule_edit_tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove result carries only the action string and no schedule extra.
                setResult(RESULT_OK, new Intent("com.talmera.aws.ResultActionScheduleRemove"));
                finish();
            }
        });
        findViewById(R.id.schedule_edit_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the times and the repeat mask are rewritten. Title, status and turn type keep the
     * values loaded in onCreate.
     */
    final void save() {
        // Seconds are always 0. For example, 7:30 gives 7*3600 + 30*60 = 27000.
        value.iStartTime = offTime.getHour() * 3600 + offTime.getMinute() * 60;
        value.iEndTime = onTime.getHour() * 3600 + onTime.getMinute() * 60;
        // The mask is rebuilt from zero, so with no box checked iRepeat becomes 0.
        int repeat = 0;
        for (int day = 0; day < DAY_IDS.length; day++) {
            if (((CheckBox) findViewById(DAY_IDS[day])).isChecked()) {
                repeat |= 1 << day;
            }
        }
        value.iRepeat = repeat;
        Intent data = new Intent();
        data.putExtra("com.talmera.aws.ScheduleInfo", ScheduleInfo.fromValueInfo(value, camera));
        setResult(RESULT_OK, data);
        finish();
    }
}
