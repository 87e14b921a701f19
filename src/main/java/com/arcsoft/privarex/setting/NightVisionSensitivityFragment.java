/*
 * Edits a camera's night-vision mode and its sensitivity, and sends each change with
 * PurchaseManager.sendCommand. Service 21 carries the mode as an Integer (0 off, 1 on, 2 auto),
 * and service 73 carries an int[] of sensitivity values. One of two layouts is inflated by app
 * mode: Privarex uses auto and manual panels with a switch, and other modes use three ticked rows;
 * updateState draws nightVisionStatus into whichever is active. Sensitivity is either a single
 * level, used when sensitivityLevel > 0, or an open/close threshold pair. valueToProgress and
 * levelToValues convert between these and seek-bar progress. Without AppConfig.confirmBeforeApply,
 * changes are applied at once and rolled back from SensitivityState on failure; with it, a
 * progress dialog shows and fields change only on success.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.arcsoft.privarex.widget.SettingsSwitch;

public class NightVisionSensitivityFragment extends BaseSettingFragment {

    /**
     * Paired by index with lightThresholdsAlt. Index i matches progress 25*i in levelToValues and
     * levelRatios[i] in valueToProgress, which also relies on this array descending; for example,
     * progress 50 yields {934, 848}.
     */
    private static final int[] lightThresholds = {
            974, 954, 934, 914, 894
    };

    private static final int[] lightThresholdsAlt = {
            868, 858, 848, 858, 868
    };

    SettingsSwitch onOffSwitch;
    SeekBar sensitivitySeekBar;

    CameraInfo camera;

    int nightVisionStatus;
    /**
     * Stays -1 unless the arguments supply it. Any value above 0 switches both converters to level
     * mode, where the seek bar maps to a single value from 1 to 5.
     */
    int sensitivityLevel = -1;
    int sensitivityOpen;
    int sensitivityClose;

    /**
     * Used only in Privarex mode. updateState sets it to true for mode 1 and false for mode 2, and
     * mode 0 leaves it unchanged; the manual row sends mode 1 only while it is false.
     */
    boolean alwaysOn;

    private View rootView;
    private TextView autoTextView;
    private TextView offTextView;
    private TextView onTextView;
    private View autoDivider;
    private View controllerLayout;

    // Only for Privarex
    private View autoView;
    private View manualView;
    private View manualTextView;
    private View onOffLayout;
    private TextView onOffText;
    private View manualDivider;

    public NightVisionSensitivityFragment() {
        // empty
    }

    public NightVisionSensitivityFragment(SettingHost callback, FragmentActivity activity) {
        super(callback, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The camera may be null if the id is unknown. sendChange then sends nothing.
            camera = CameraManager.getInstance().findCameraById(args.getString("com.talmera.aws.src"));
            // Only HemuPro falls back to shared cameras when the id is not among the user's own
            // cameras.
            if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                camera = CameraManager.getInstance().findSharedCameraById(args.getString("com.talmera.aws.src"));
            }

            // Missing keys give -1. A status of -1 matches no branch of updateState, so the
            // inflated views stay as they are.
            nightVisionStatus = args.getInt("com.talmera.aws.NightVisionStatus", -1);

            sensitivityLevel = args.getInt("com.talmera.aws.SensitivityLevel", -1);
            sensitivityOpen = args.getInt("com.talmera.aws.NightVisionSensitivityOpen", -1);
            sensitivityClose = args.getInt("com.talmera.aws.NightVisionSensitivityClose", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two layouts have different view ids. Every later access to the Privarex-only or
        // other-only fields must be guarded by this same check.
        if (AppMode.Privarex == AppConfig.appMode) {
            rootView = inflater.inflate(R.layout.camera_setting_night_vision_sensitivity_privarex, null);
        } else {
            rootView = inflater.inflate(R.layout.camera_setting_night_vision_sensitivity, null);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(clickListener);

        autoTextView = (TextView) rootView.findViewById(R.id.night_vision_tv_auto);
        autoTextView.setOnClickListener(clickListener);

        sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.night_vision_sb_controller);
        sensitivitySeekBar.setOnSeekBarChangeListener(seekListener);
        // The position comes from sensitivityOpen; in level mode, valueToProgress ignores that
        // value and uses sensitivityLevel instead.
        sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));

        controllerLayout = rootView.findViewById(R.id.night_vision_ll_controller);

        if (AppMode.Privarex == AppConfig.appMode) {
            autoView = rootView.findViewById(R.id.night_vision_v_auto);
            manualView = rootView.findViewById(R.id.night_vision_v_manual);

            manualTextView = rootView.findViewById(R.id.night_vision_tv_manual);
            // Reset before updateState, which sets it to true again if the current mode is 1.
            alwaysOn = false;
            manualTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!alwaysOn) {
                        sendChange(21, 1);
                    }

                }
            });

            onOffLayout = rootView.findViewById(R.id.night_vision_rl_on_off);
            manualDivider = rootView.findViewById(R.id.night_vision_manual_v_divide);
            onOffSwitch = (SettingsSwitch) rootView.findViewById(R.id.night_vision_ss_on_off);
            onOffSwitch.setOnCheckedChangeListener(checkListener);
            onOffText = (TextView) rootView.findViewById(R.id.night_vision_tv_on_off);

        } else {
            offTextView = (TextView) rootView.findViewById(R.id.night_vision_tv_off);
            offTextView.setOnClickListener(clickListener);

            onTextView = (TextView) rootView.findViewById(R.id.night_vision_tv_on);
            onTextView.setOnClickListener(clickListener);

            autoDivider = rootView.findViewById(R.id.night_vision_v_auto_divider);
        }

        // Must run last, because updateState dereferences the active layout's views without null
        // checks.
        updateState();
    }

    final void updateState() {
        // Only auto mode (2) shows the sensitivity controller; modes 0 and 1 hide it.
        if (nightVisionStatus == 0) {
            if (AppMode.Privarex == AppConfig.appMode) {
                autoView.setVisibility(View.GONE);

                onOffLayout.setVisibility(View.VISIBLE);
                manualView.setVisibility(View.VISIBLE);
                manualDivider.setVisibility(View.VISIBLE);

                onOffSwitch.setChecked(false, false);
                onOffText.setText(getString(R.string.setting_night_mode_sensivitiy_always_off));
                onOffSwitch.setClickable(true);
                // The listener is registered again on each render in modes 0 and 1, and it remains
                // the same checkListener.
                onOffSwitch.setOnCheckedChangeListener(checkListener);
            } else {
                setTickDrawable(offTextView , true);
                setTickDrawable(onTextView , false);
                setTickDrawable(autoTextView , false);
                autoDivider.setVisibility(View.VISIBLE);
            }

            controllerLayout.setVisibility(View.GONE);

        } else if (nightVisionStatus == 1) {
            if (AppMode.Privarex == AppConfig.appMode) {
                autoView.setVisibility(View.GONE);

                onOffLayout.setVisibility(View.VISIBLE);
                manualView.setVisibility(View.VISIBLE);
                manualDivider.setVisibility(View.VISIBLE);

                onOffSwitch.setChecked(true, false);
                onOffText.setText(getString(R.string.setting_night_mode_sensivitiy_always_on));
                onOffSwitch.setClickable(true);
                onOffSwitch.setOnCheckedChangeListener(checkListener);

                alwaysOn = true;
            } else {
                setTickDrawable(offTextView , false);
                setTickDrawable(onTextView , true);
                setTickDrawable(autoTextView , false);
                autoDivider.setVisibility(View.VISIBLE);
            }
            controllerLayout.setVisibility(View.GONE);
        } else if (nightVisionStatus == 2) {
            if (AppMode.Privarex == AppConfig.appMode) {
                autoView.setVisibility(View.VISIBLE);

                onOffLayout.setVisibility(View.GONE);
                manualView.setVisibility(View.GONE);
                manualDivider.setVisibility(View.GONE);
            } else {
                setTickDrawable(offTextView, false);
                setTickDrawable(onTextView, false);
                setTickDrawable(autoTextView, true);
                autoDivider.setVisibility(View.GONE);
            }
            alwaysOn = false;
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tick sits in the right compound-drawable slot; passing all zeros removes it.
     */
    private void setTickDrawable(TextView v , boolean show){
        if(show){
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
        }else{
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it reports the result and returns true.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnResult();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Reports all four values, so a value that was never received goes out as -1. Nothing is sent
     * once onDestroy has cleared the callback.
     */
    final void returnResult() {
        Bundle result = new Bundle();
        result.putInt("com.talmera.aws.NightVisionStatus", nightVisionStatus);
        result.putInt("com.talmera.aws.SensitivityLevel", sensitivityLevel);
        result.putInt("com.talmera.aws.NightVisionSensitivityOpen", sensitivityOpen);
        result.putInt("com.talmera.aws.NightVisionSensitivityClose", sensitivityClose);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Saves the current value before overwriting it, so restoreValue can undo exactly this change.
     * An int[] of length 1 replaces the level, and any other length replaces open and close from
     * indexes 0 and 1.
     */
    private void applyValue(int service, Object value) {
        if (service == 21) {
            state.savedStatus = nightVisionStatus;
            nightVisionStatus = (Integer) value;
            updateState();
        } else if (service == 73) {
            int[] values = (int[]) value;
            if (values.length == 1) {
                state.savedLevel = sensitivityLevel;
                sensitivityLevel = values[0];
            } else {
                state.savedOpen = sensitivityOpen;
                state.savedClose = sensitivityClose;
                sensitivityOpen = values[0];
                sensitivityClose = values[1];
            }
        }
    }

    /**
     * The value is used only for its array length, to choose which saved fields to put back. It is
     * meaningful only after a matching applyValue.
     */
    final void restoreValue(int service, Object value) {
        if (service == 21) {
            nightVisionStatus = state.savedStatus;
            updateState();
        } else if (service == 73) {
            int[] values = (int[]) value;
            if (values.length == 1) {
                sensitivityLevel = state.savedLevel;
            } else {
                sensitivityOpen = state.savedOpen;
                sensitivityClose = state.savedClose;
            }
        }
    }

    /**
     * Without a camera nothing happens: no progress is shown, nothing is applied and nothing is
     * sent.
     */
    final void sendChange(final int service, final Object value) {
        if (camera == null) {
            return;
        }
        if (AppConfig.confirmBeforeApply) {
            showProgress();
        } else {
            applyValue(service, value);
        }

        // The callback compares the camera's id, which the null check above guarantees is
        // available.
        PurchaseManager.sendCommand(camera.getSrcId(), service, value, new PurchaseListener() {

            @Override
            public void onResult(String src, int serviceId, int service, Object v, int retcode) {
                // Results for another camera, or results that arrive after the view is gone, are
                // ignored entirely, including dismissing the dialog.
                if (camera.getSrcId().equalsIgnoreCase(src) && !isViewDestroyed()) {
                    dismissProgress();
                    if (retcode == 0) {
                        // In optimistic mode the status was already applied, so success needs no
                        // further update here. Level and threshold values are always written again
                        // from the response.
                        if (service == 21) {
                            if (AppConfig.confirmBeforeApply) {
                                nightVisionStatus = (Integer) v;
                                updateState();
                            }
                        } else if (service == 73) {
                            int[] values = (int[]) v;
                            if (values.length == 1) {
                                sensitivityLevel = values[0];
                            } else {
                                sensitivityOpen = values[0];
                                sensitivityClose = values[1];
                            }
                        }
                    } else {
                        // Rollback happens only in optimistic mode; in confirm mode the fields
                        // were never changed.
                        if (!AppConfig.confirmBeforeApply) {
                            restoreValue(service, v);
                        }
                        DeviceUtils.showToast(activity, R.string.setting_failed);


                        // The Privarex switch is forced back to the opposite of what was
                        // requested: a failed 1 unchecks it, and a failed 0 checks it.
                        if (service == 21) {
                            if (AppMode.Privarex == AppConfig.appMode) {
                                if (Integer.valueOf(v.toString()) == 1) {
                                    onOffSwitch.setChecked(false, false);
                                } else if (Integer.valueOf(v.toString()) == 0) {
                                    onOffSwitch.setChecked(true, false);
                                }
                            }
                        } else if (service == 73) {
                            // This resets the bar from sensitivityOpen, which by now holds either
                            // the restored value or the unchanged one.
                            sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));
                        }
                    }
                }
            }
        });
    }

    /**
     * Boundaries are levelRatios scaled by the seek bar's width argument, and progress snaps to
     * the nearer boundary of its interval, with ties going to the higher one. For example, if two
     * neighbouring boundaries scale to 0 and 25, progress 12 snaps to 0 and progress 13 snaps to
     * 25. Progress outside every interval returns 0.
     */
    private int snapToLevel(int progress, final int seekBarWidth) {
        double[] groupBoundary = DrawSeekBar.levelRatios;
        int i = 0;

        for (i = 0; i < groupBoundary.length - 1; i++) {
            int lowBoundary = (int)(groupBoundary[i] * seekBarWidth);
            int highBoundary = (int)(groupBoundary[i + 1] * seekBarWidth);
            if (progress >= lowBoundary && progress <= highBoundary) {
                return Math.abs(progress - lowBoundary) < Math.abs(progress - highBoundary) ? lowBoundary : highBoundary;
            }
        }
        return 0;
    }

    /**
     * In level mode, integer division gives the level: 0 maps to 1, 30 to 2, 50 to 3 and 100 to 5.
     * In pair mode only exact multiples of 25 pick a pair, and any other progress falls back to
     * the middle pair.
     */
    final int[] levelToValues(int progress) {
        if (sensitivityLevel > 0) {
            return new int[] {
                progress / 25 + 1
            };
        } else {
            if (progress == 0) {
                return new int[] {
                        lightThresholds[0], lightThresholdsAlt[0]
                };
            } else if (progress == 25) {
                return new int[] {
                        lightThresholds[1], lightThresholdsAlt[1]
                };
            } else if (progress == 50) {
                return new int[] {
                        lightThresholds[2], lightThresholdsAlt[2]
                };
            } else if (progress == 75) {
                return new int[] {
                        lightThresholds[3], lightThresholdsAlt[3]
                };
            } else if (progress == 100) {
                return new int[] {
                        lightThresholds[4], lightThresholdsAlt[4]
                };
            }
        }
        return new int[] {
                lightThresholds[2], lightThresholdsAlt[2]
        };
    }

    /**
     * A value of 974 or more maps to levelRatios[0], and a value of 894 or less maps to
     * levelRatios[4]; a missing value of -1 therefore lands on [4]. Values in between take the
     * nearer bracketing threshold, and ties go to the higher index. For example, 950 gives
     * |954-950| = 4 against |934-950| = 16, so index 1; 944 ties at 10 and 10, so index 2.
     */
    final int valueToProgress(int value) {
        int progress;
        if (sensitivityLevel > 0) {
            progress = (int) (DrawSeekBar.levelRatios[sensitivityLevel - 1] * 100);
        } else if (value >= lightThresholds[0]) {
            progress = (int) (DrawSeekBar.levelRatios[0] * 100);
        } else if (value > lightThresholds[lightThresholds.length - 1]) {
            for (int i = 0; i < lightThresholds.length - 1; i++) {
                if (lightThresholds[i] >= value && lightThresholds[i + 1] <= value) {
                    return (int) (Math.abs(lightThresholds[i] - value) < Math.abs(lightThresholds[i + 1] - value)
                            ? (DrawSeekBar.levelRatios[i] * 100) : (DrawSeekBar.levelRatios[i + 1] * 100));
                }
            }
            return (int) (DrawSeekBar.levelRatios[2] * 100);
        } else {
            progress = (int) (DrawSeekBar.levelRatios[4] * 100);
        }
        return progress;
    }

    /**
     * Field initializers run at construction, before any method, so applyValue can always write
     * into this.
     */
    private SensitivityState state = new SensitivityState(this);

    /**
     * Each mode row sends a change only when it differs from the current mode, so tapping the
     * current mode sends nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sensitive_tv_title) {
                returnResult();
            } else if (v.getId() == R.id.night_vision_tv_off) {
                if (nightVisionStatus != 0) {
                    sendChange(21, 0);
                }

            } else if (v.getId() == R.id.night_vision_tv_on) {
                if (nightVisionStatus != 1) {
                    sendChange(21, 1);
                }

            } else if (v.getId() == R.id.night_vision_tv_auto) {
                if (nightVisionStatus != 2) {
                    sendChange(21, 2);
                }

            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The bar is snapped first, and the snapped position is then read back to derive the
            // values, so the seek bar decides any clamping.
            seekBar.setProgress(snapToLevel(progress, seekBar.getMax()));

            int[] values = levelToValues(seekBar.getProgress());
            // Nothing is sent when the snapped values equal the current ones, so releasing the
            // thumb in place causes no request.
            if (values.length == 1) {
                if (values[0] != sensitivityLevel) {
                    sendChange(73, values);
                }
            } else if (values.length == 2) {
                if (values[0] != sensitivityOpen || values[1] != sensitivityClose) {
                    sendChange(73, values);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked switch requests always-on mode (1), and an unchecked switch requests off
            // (0).
            if (isChecked) {
                sendChange(21, 1);
            } else {
                sendChange(21, 0);
            }
        }
    };
}
