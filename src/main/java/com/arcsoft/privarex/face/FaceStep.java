package com.arcsoft.privarex.face;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Represents the step during face registration.
 */
public abstract class FaceStep {

    /** The host activity */
    protected ForegroundAwareActivity activity;

    /** The application context */
    protected Context context;

    /** The registration callback interface */
    protected RegistrationCallbacks callback;

    /** The view refers to this step */
    protected View contentView;

    /**
     * Constructs the face step.
     *
     * @param activity the host activity
     * @param callback the registration callback
     */
    protected FaceStep(ForegroundAwareActivity activity, RegistrationCallbacks callback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    /**
     * In landscape the content is narrowed to three quarters of the screen height and centred.
     * Example: height 1080, width 1920 gives width 810 and side padding (1920 - 810) / 2 = 555.
     */
    protected void adjustPadding() {
        if(!DeviceUtils.isPortrait(context)) {
            int width = DeviceUtils.getScreenHeight(context)*3/4;
            int screenWidth = DeviceUtils.getScreenWidth(context);
            contentView.setPadding((screenWidth-width)/2,
                                   contentView.getPaddingTop(),
                                   (screenWidth-width)/2,
                                   contentView.getPaddingBottom());
        }
    }

    /**
     * Returns the view refers to this step.
     *
     * @return the view
     */
    public View getView() {
        return contentView;
    }

    /**
     * A resource id of 0 or below gives null, so showError and showTip can receive null.
     */
    protected String resolveString(int stringResId) {
        if (stringResId > 0) {
            return context.getString(stringResId);
        }

        return null;
    }

    protected void showErrorById(int stringResId) {
        callback.showError(resolveString(stringResId));
    }

    protected void showTipById(int stringResId) {
        callback.showTip(resolveString(stringResId));
    }

    protected void showProgress() {
        callback.showProgress();
    }

    protected void stopSound() {
        callback.stopSound();
    }

    /** Enter this step */
    public abstract void onEnter();

    /** Pause this step */
    public abstract void onPause();

    /** Leave this step */
    public abstract void onLeave();

    /** Notify progress start **/
    protected void onProgressStart() {
    }

    /** Execute activity result peer **/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
