/*
 * Lets the user pick an image rotation of 0, 90, 180 or 270 degrees for the camera named in the
 * arguments, with one ticked row per angle. A tap sends service 23 with the angle, but only when
 * AppConfig.rotateImageSupported is set, and a progress dialog shows while the request is pending.
 * Success stores the requested angle and re-ticks the rows; failure shows a toast and leaves the
 * stored angle unchanged. Back or a tap on the title reports rotateAngle to the host. Unlike the
 * night-vision screen, nothing changes before the result arrives, and the result is not filtered
 * by camera or by view state.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;

public class RotateImageFragment extends BaseSettingFragment {

    private CameraInfo camera;

    /**
     * Stays -1 until the arguments supply it. Any value other than the four angles matches no
     * branch of updateSelection, so the rows stay as inflated.
     */
    int rotateAngle = -1;

    private View rootView;
    private TextView noneText;
    private TextView degree90Text;
    private TextView degree180Text;
    private TextView degree270Text;

    public RotateImageFragment() {
        // empty
    }

    public RotateImageFragment(SettingHost callback, FragmentActivity activity) {
        super(callback, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            camera = CameraManager.getInstance().findCameraById(args.getString("com.talmera.aws.src"));
            // Only HemuPro falls back to shared cameras when the id is not among the user's own
            // cameras.
            if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                camera = CameraManager.getInstance().findSharedCameraById(args.getString("com.talmera.aws.src"));
            }

            rotateAngle = args.getInt("com.talmera.aws.RotateImageAngle", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_setting_rotate_image, null);

        initViews();

        return rootView;
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it reports the angle and returns true.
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

    final void returnResult() {
        Bundle result = new Bundle();
        result.putInt("com.talmera.aws.RotateImageAngle", rotateAngle);
        // The callback is null after onDestroy, and then no result is delivered.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.rotate_image_tv_title).setOnClickListener(clickListener);
        noneText = (TextView) rootView.findViewById(R.id.rotate_image_tv_none);
        noneText.setOnClickListener(clickListener);

        degree90Text = (TextView) rootView.findViewById(R.id.rotate_image_tv_90);
        degree90Text.setOnClickListener(clickListener);

        degree180Text = (TextView) rootView.findViewById(R.id.rotate_image_tv_180);
        degree180Text.setOnClickListener(clickListener);

        degree270Text = (TextView) rootView.findViewById(R.id.rotate_image_tv_270);
        degree270Text.setOnClickListener(clickListener);

        updateSelection();
    }

    /**
     * For each of the four known angles exactly one row ends up ticked, and the other three are
     * cleared.
     */
    final void updateSelection() {
        if (rotateAngle == 0) {
            setTickDrawable(noneText, true);
            setTickDrawable(degree90Text, false);
            setTickDrawable(degree180Text, false);
            setTickDrawable(degree270Text, false);
        } else if (rotateAngle == 90) {
            setTickDrawable(noneText, false);
            setTickDrawable(degree90Text, true);
            setTickDrawable(degree180Text, false);
            setTickDrawable(degree270Text, false);
        } else if (rotateAngle == 180) {
            setTickDrawable(noneText, false);
            setTickDrawable(degree90Text, false);
            setTickDrawable(degree180Text, true);
            setTickDrawable(degree270Text, false);
        } else if (rotateAngle == 270) {
            setTickDrawable(noneText, false);
            setTickDrawable(degree90Text, false);
            setTickDrawable(degree180Text, false);
            setTickDrawable(degree270Text, true);
        }
    }
    
    private void setTickDrawable(TextView v , boolean show){
        // Also marks the row as selected, which the night-vision version of this helper does not
        // do.
        v.setSelected(show);

        if(show){
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
        }else{
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    private void changeRotation(int service, final int angle) {
        // When rotation is unsupported, a tap does nothing at all: no dialog appears and no
        // command is sent.
        if (AppConfig.rotateImageSupported) {
            showProgress();

            PurchaseManager.sendCommand(camera.getSrcId(), service, Integer.valueOf(angle), new PurchaseListener() {

                @Override
                public void onResult(String src, int serviceId, int service, Object value, int retcode) {
                    // The dialog is dismissed for every result, without comparing the source id.
                    dismissProgress();
                    if (retcode == 0) {
                        // Stores the angle captured from the request rather than the response's
                        // value.
                        rotateAngle = angle;
                        updateSelection();

                    } else {
                        DeviceUtils.showToast(activity, R.string.msg_18);
                    }
                }
            });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rotate_image_tv_title) {
                returnResult();

            } else if (v.getId() == R.id.rotate_image_tv_none) {
                // Every row sends service 23, and they differ only in the angle.
                changeRotation(23, 0);

            } else if (v.getId() == R.id.rotate_image_tv_90) {
                changeRotation(23, 90);

            } else if (v.getId() == R.id.rotate_image_tv_180) {
                changeRotation(23, 180);

            } else if (v.getId() == R.id.rotate_image_tv_270) {
                changeRotation(23, 270);

            }
        }
    };
}
