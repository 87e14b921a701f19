/*
 * Holds the views of one event list item, found once from the item layout, along with its frame
 * animation and list position, and restarts that animation one second after startAnimation is
 * called.
 */
package com.arcsoft.privarex;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.StringUtils;

public class EventItemViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView noDataTipsView;
    ImageView imageView;
    ImageView motionModeView;
    ImageView soundModeView;
    ImageView faceModeView;
    // 人脸关键词列表
    TextView personListView;
    AnimationDrawable animation;
    int position;// view position

    public EventItemViewHolder(View v, CameraInfo camera) {
        super(v);
        nameView = (TextView) v.findViewById(R.id.name);
        noDataTipsView = (TextView) v.findViewById(R.id.no_data_tips);
        imageView = (ImageView) v.findViewById(R.id.image);
        // FIT_XY is used only when the config flag is on and bit 11 of the camera's feature flags
        // is set; otherwise the layout's scale type stays.
        if (AppConfig.fitImageXY && !StringUtils.isBit11Clear(camera.getFeatureFlags())) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        motionModeView = (ImageView) v.findViewById(R.id.record_mode_motion);
        soundModeView = (ImageView) v.findViewById(R.id.record_mode_sound);
        faceModeView = (ImageView) v.findViewById(R.id.record_mode_face);
        // Stays null when the person list is turned off, so users of this field must check for
        // null.
        if (AppConfig.showPersonList) {
            personListView = (TextView) v.findViewById(R.id.event_item_tv_person_list);
        }

    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Each call posts another run, so repeated calls queue several restarts.
        imageView.postDelayed(refreshRunnable, 1000);
    }

    /**
     * 刷新动画的Runnable
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing happens until an animation is assigned or while the image is not on screen;
            // stopping first makes start replay from the first frame, since start on a running
            // AnimationDrawable does nothing.
            if (animation != null && imageView.isShown()) {
                animation.stop();
                animation.start();
            }
        }
    };
}
