/*
 * Tutorial page of face registration: a video area that opens the player activity with two
 * register video URLs and is sized to 16:9 after layout, plus a next button gated by a stored
 * first-time flag. The next button's tag holds a color resource id and serves as its state. With
 * the normal color the button moves on through callback.gotoStep; with the disabled color it only
 * shows a toast. The flag is read from preferences when the step is built and again on each
 * onEnter, and the button is enabled once the flag reads false. This class never writes the flag.
 */
package com.arcsoft.privarex.face;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talmera.aws.R;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.youtube.YoutubeVideoPlayerActivity;

/**
 * Represents the tutorial video step of face registration.
 */
public class FaceTutorialStep extends FaceStep {

    /** The video area  to play video*/
    View playArea;

    /**
     * Flag indicate whether it's the first time to register face.
     */
    private boolean firstTime = true;

    /**
     * The layout must be inflated before adjustPadding, which looks up every view inside
     * contentView.
     */
    public FaceTutorialStep(ForegroundAwareActivity activity, RegistrationCallbacks callback) {
        super(activity, callback);
        contentView = LayoutInflater.from(context).inflate(R.layout.face_registration_tutorial_video, null);
        // Loaded before adjustPadding because that method picks the button's starting state from
        // this flag.
        loadFirstTimeFlag();
        adjustPadding();
    }

    @Override
    protected void adjustPadding() {
        super.adjustPadding();

        // Default enabled state. The click handler unboxes this tag, so it must be set before any
        // click; it is replaced further down when firstTime is true.
        contentView.findViewById(R.id.face_registration_tv_next).setTag(R.color.clr_login_btn_normal);

        // Locate video area
        playArea = contentView.findViewById(R.id.face_registration_rl_play);
        // Handle events
        playArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, YoutubeVideoPlayerActivity.class);
                intent.putExtra("com.talmera.aws.VideoUrl",
                                ProductInfo.getInstance().getRegisterUrl());
                intent.putExtra("com.talmera.aws.NewVideoUrl",
                                ProductInfo.getInstance().getNewRegisterUrl());
                activity.startActivity(intent);
            }

        });

        // Listen to layout to adjust the ratio
        playArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first so the height is set only once and setting it cannot trigger this
                // listener again.
                playArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = playArea.getWidth();
                ViewGroup.LayoutParams params = playArea.getLayoutParams();
                // Height follows width at 16:9; for example, a width of 1280 gives a height of
                // 720.
                params.height = width * 9 / 16;
                playArea.setLayoutParams(params);
            }

        });

        contentView.findViewById(R.id.face_registration_tv_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored color id is compared rather than the drawn color, so only the tag
                // decides what a click does.
                if (R.color.clr_login_btn_normal == (Integer)v.getTag()) {
                    // Hands this step to the callback, which decides where registration goes next.
                    callback.gotoStep(FaceTutorialStep.this);
                } else {
                    DeviceUtils.showToast(activity, resolveString(R.string.face_registration_gotit_tips));
                }
            }

        });
        if(firstTime){
            // Background and tag change together so the look matches the click behaviour.
            contentView.findViewById(R.id.face_registration_tv_next).setBackgroundColor(context.getResources().getColor(R.color.clr_login_btn_disabled));
            contentView.findViewById(R.id.face_registration_tv_next).setTag(R.color.clr_login_btn_disabled);
        }
    }

    private void loadFirstTimeFlag(){
        // Defaults to true when the key is absent, so the button starts disabled until a false
        // value is stored.
        firstTime = PreferenceStore.open(context, "GeneralInfo").getBoolean(
                "com.talmera.aws.FaceRecognitionFirstTime", true);
    }

    @Override
    public void onEnter() {
        callback.showStep(this);
        loadFirstTimeFlag();
        // onEnter only ever enables the button; it never disables it again.
        if (!firstTime) {
            contentView.findViewById(R.id.face_registration_tv_next).setBackgroundColor(context.getResources().getColor(R.color.clr_login_btn_normal));
            contentView.findViewById(R.id.face_registration_tv_next).setTag(R.color.clr_login_btn_normal);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onLeave() {
    }
}
