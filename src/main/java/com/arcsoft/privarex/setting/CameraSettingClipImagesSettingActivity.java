/*
 * Lets the user switch clip images on or off and pick a level on a sectioned seek bar. It sends
 * the choice for the intent's source id through PurchaseManager.sendCommand and returns it to the
 * caller as an activity result. onCreate first reads the level list, source id and current level
 * from the intent and builds a map from seek-bar progress to level value; only then are the views
 * built, since they read that map and list. Each switch change sends the on/off state at once,
 * while the level is sent from saveSetting when leaving with the switch on. Both send paths share
 * one loading dialog and set RESULT_OK only when the result code is 0.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseActivity;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.arcsoft.privarex.widget.SettingsSwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraSettingClipImagesSettingActivity extends BaseActivity {

    private TextView titleText;
    SettingsSwitch clipSwitch;
    View seekBarContainer;
    DrawSeekBar seekBar;
    TextView timeText;

    ArrayList<String> levels;

    /**
     * Keys are seek-bar progress points from 0 to 100, spread evenly over the levels; values are
     * the level strings parsed as integers.
     */
    HashMap<Integer, Integer> progressToLevel;

    private String sourceId;

    private ProgressDialog loadingDialog;

    private boolean clipEnabled = false;
    int snappedProgress = -1;
    /**
     * Progress to open the bar at, set in loadIntentData before initViews reads it; -1 until then.
     */
    private int initialProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_clip_image_setting);

        // Must run before initViews, which reads levels and progressToLevel.
        loadIntentData();
        initViews();

    }

    private void loadIntentData() {
        if (progressToLevel == null) {
            progressToLevel = new HashMap<>();
        }

        levels = getIntent().getStringArrayListExtra("com.talmera.aws.Setting_clip_image_levles");
        if (levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                // With four levels, i/(n-1)*100 truncates to keys 0, 33, 66 and 100.
                progressToLevel.put(((int) (i * 1.0 / (levels.size() - 1) * 100)), Integer.valueOf(levels.get(i)));
            }
        }
        sourceId = getIntent().getStringExtra("com.talmera.aws.src");
        String currentLevel = getIntent().getStringExtra("com.talmera.aws.Setting_clip_image_current_level");
        Logger.debug("CameraSettingClipImagesSettingActivity", "cur_level is " + currentLevel);
        if (!TextUtils.isEmpty(currentLevel)) {
            // The current level is 1-based, so level 2 of four gives (2-1)/3*100, truncated to 33,
            // the same key as the second level above; levels must be present whenever a current
            // level is given.
            initialProgress = (int) (((Integer.valueOf(currentLevel) - 1) * 1.0 / (levels.size() - 1)) * 100);
        } else {
            // Without a current level the bar starts at 30, which snapToSection then moves onto a
            // section point.
            initialProgress = 30;
        }
    }

    @Override
    public void onBackPressed() {
        // With the switch on, saveSetting sends the chosen level and finishes from its callback or
        // at once; with it off there is no level to send.
        if (clipSwitch.isChecked()) {
            saveSetting();
        } else {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.activity_clip_images_tv_title);
        titleText.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // API level 9 and above goes through onBackPressed so the level is saved; older
                // levels just cancel and close.
                if (Build.VERSION.SDK_INT >= 9) {
                    CameraSettingClipImagesSettingActivity.this.onBackPressed();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        });
        seekBarContainer = findViewById(R.id.camera_setting_clip_image_setting_rl_seekbar);

        clipSwitch = (SettingsSwitch) findViewById(R.id.camera_setting_clip_image_setting_switcher);
        clipEnabled = getIntent().getBooleanExtra("com.talmera.aws.Setting_clip_image_status", false);
        if (!clipEnabled) {
            // The checked state is set before the listener below is attached, so this initial set
            // sends no command.
            clipSwitch.setChecked(false);
            seekBarContainer.setVisibility(View.GONE);
        } else {
            clipSwitch.setChecked(true);
            seekBarContainer.setVisibility(View.VISIBLE);
        }
        clipSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Turning the switch on shows the seek bar and sends the switch state; the level is
                // sent when leaving. Turning it off sends the switch state at once and finishes.
                if (b) {
                    seekBarContainer.setVisibility(View.VISIBLE);
                    saveSwitchState(false);
                } else {
                    seekBarContainer.setVisibility(View.GONE);
                    saveSwitchState(true);
                }
            }

        });


        timeText = (TextView) findViewById(R.id.camera_setting_siv_clip_image_setting_tv_time);
        seekBar = (DrawSeekBar) findViewById(R.id.camera_setting_siv_clip_image_setting_controller);
        // One section per level; levels must be non-null here.
        seekBar.setSection(levels.size());
        seekBar.invalidate();

        // The start value is snapped so progressToLevel.get finds a key; a missing key would unbox
        // null into the int below.
        int setProgress = snapToSection(initialProgress, seekBar.getMax());
        seekBar.setProgress(setProgress);
        Logger.debug("CameraSettingClipImagesSettingActivity", "set progress is " + setProgress);
        int level = progressToLevel.get(setProgress);
        // A level of 30 is shown with the first string and its own value; any other level uses the
        // hour string with level/60, so 120 shows 2.
        String seekBarTxt = level == 30 ? String.format(getString(R.string.setting_block_clip_image_time), level) : String
                .format(getString(R.string.setting_block_clip_image_time_hour), (level / 60));
        timeText.setText(seekBarTxt);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int curProgress = seekBar.getProgress();
                // Snapping when the drag ends keeps the bar on a section point, so saveSetting and
                // saveSwitchState later read a progress that is a map key.
                int setProgress = snapToSection(curProgress, seekBar.getMax());
                snappedProgress = setProgress;
                seekBar.setProgress(setProgress);

                Logger.debug("CameraSettingClipImagesSettingActivity", "current progress is " + setProgress);
                int level = progressToLevel.get(setProgress);

                String seekBarTxt = level == 30 ? String.format(getString(R.string.setting_block_clip_image_time), level) : String.format(
                        getString(R.string.setting_block_clip_image_time_hour), (level / 60));
                timeText.setText(seekBarTxt);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    private void saveSetting() {
        // Maps the bar's progress back to its level value, then finds that value's index in
        // levels; indexOf gives -1 for no match, which makes level 0 and skips the send below.
        int position = levels.indexOf(String.valueOf(progressToLevel.get(seekBar.getProgress())));
        // Converts to the same 1-based form as the intent's current level.
        int level = position + 1;

        Logger.debug("CameraSettingClipImagesSettingActivity", "set level is : " + level);
        String currentLevel = getIntent().getStringExtra("com.talmera.aws.Setting_clip_image_current_level");
        //if current value is same as new value, no need to update
        if (TextUtils.isEmpty(currentLevel) || !(level == Integer.valueOf(currentLevel))) {
            // The dialog is shown before the branch, so both the callback and the else branch
            // dismiss it.
            showLoadingDialog();
            if (level > 0 && !TextUtils.isEmpty(sourceId)) {
                Logger.debug("CameraSettingClipImagesSettingActivity", "msrcId is " + sourceId);
                // The callback finishes whatever the result, but sets RESULT_OK with the level and
                // switch state only for result 0.
                PurchaseManager.sendCommand(sourceId, 1793,
                        16711681, level, new PurchaseListener() {
                            @Override
                            public void onResult(String src, int cmd, int dc_cmd, Object params, int result) {
                                dismissLoadingDialog();
                                Logger.debug("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + result);
                                if (result == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.talmera.aws.ResultActionSetClipImageTime");
                                    intent.putExtra("com.talmera.aws.Setting_clip_image_current_level", level);
                                    if (clipSwitch.isChecked()) {
                                        intent.putExtra("com.talmera.aws.Setting_clip_image_status", true);
                                    } else {
                                        intent.putExtra("com.talmera.aws.Setting_clip_image_status", false);
                                    }
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            }
                        });
            } else {
                dismissLoadingDialog();
                finish();
            }

        } else {
            finish();
        }

    }

    /**
     * Sends the switch's checked state. finishAfter is true when switched off, so the screen
     * closes at once; when switched on it stays open for the level choice, which saveSetting sends
     * on leaving.
     */
    final void saveSwitchState(final boolean finishAfter) {
        showLoadingDialog();
        PurchaseManager.sendCommand(sourceId, 1793,
                16711682, Boolean.valueOf(clipSwitch.isChecked()), new PurchaseListener() {
                    @Override
                    public void onResult(String src, int cmd, int dc_cmd, Object params, int result) {
                        dismissLoadingDialog();
                        Logger.debug("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + result);
                        if (result == 0) {
                            Intent intent = new Intent();
                            intent.setAction("com.talmera.aws.ResultActionSetClipImageTime");
                            // Reports the 1-based position of the bar's current level, worked out
                            // the same way as in saveSetting.
                            int position = levels.indexOf(String.valueOf(progressToLevel.get(seekBar.getProgress()))) + 1;
                            intent.putExtra("com.talmera.aws.Setting_clip_image_current_level", position);
                            if (clipSwitch.isChecked()) {
                                intent.putExtra("com.talmera.aws.Setting_clip_image_status", true);
                            } else {
                                intent.putExtra("com.talmera.aws.Setting_clip_image_status", false);
                            }
                            setResult(RESULT_OK, intent);
                        }
                        if (finishAfter)
                            finish();
                    }
                });
    }

    // Snaps a progress value to the nearest section boundary of the seek bar
    final int snapToSection(final int progress, int max) {
        int setProgress = 0;
        // Walks adjacent pairs of DrawSeekBar.SECTION_POINTS scaled by max and returns the nearer
        // end of the first pair holding progress. Ties go to the bigger end since the test is
        // strict, so with ends 33 and 67 a progress of 50 gives 67. A progress outside every pair
        // returns 0.
        for (int i = 0; i < DrawSeekBar.SECTION_POINTS.length - 1; i++) {
            int smallProgress = (int) (DrawSeekBar.SECTION_POINTS[i] * max);
            int bigProgress = (int) (DrawSeekBar.SECTION_POINTS[i + 1] * max);
            if (progress >= smallProgress && progress <= bigProgress) {
                setProgress = Math.abs(progress - smallProgress) < Math.abs(progress - bigProgress) ? smallProgress : bigProgress;
                break;
            }
        }
        return setProgress;
    }

    protected void showLoadingDialog() {
        // Replaces any earlier dialog reference; setCancelable(false) overrides the cancelable
        // flag passed to show, so the user cannot close it while a command runs.
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    protected void dismissLoadingDialog() {
        // Exceptions from dismiss are caught and printed; the null check and reset make a second
        // call do nothing.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
