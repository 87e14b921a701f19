/*
 * Builds a view tree of playback controls over a video frame and connects it to a MediaControl
 * player. The play button, seek bar and previous/next buttons call into the player, and refresh,
 * updateProgress and resetProgress copy the player's state back into the views. A main-thread
 * Handler runs hideTask to make contentView invisible after showControls; the seeking flag keeps
 * the controls up while the seek bar is dragged. Clip lists come from setSource as item ids,
 * getRecordInfo turns an index into a RecordVideoInfo, and the previous/next buttons follow the
 * player's own current index. Every player call is behind a null check, so nothing reaches a
 * player before setMediaPlayer or after release.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.utils.AccountSettings;

import java.util.ArrayList;

/**
 * The controls over a recorded clip being played: title, play and pause, a seek bar with the
 * times, and the previous and next clip of the list. Its overlay view is added to the window by
 * the host, which also lays it out ({@link #contentView}, {@link #bottomBar}, {@link #subBarView},
 * {@link #lockView}). Shown controls hide again after five seconds.
 */
public class PlayerController {

    /**
     * Delay in milliseconds between the last showControls or seek-bar release and hideTask
     * running.
     */
    private static final long HIDE_DELAY = 5000L;

    public final WindowManager windowManager;
    public final FrameLayout overlayView;
    public final RelativeLayout contentView;
    public final RelativeLayout bottomBar;
    public final ImageView frameView;
    public final LinearLayout subBarView;
    public final ImageButton lockView;
    public final TextView titleView;
    public RecordVideoInfo recordInfo;
    public boolean isTablet;
    public boolean isPortrait = true;
    public boolean pendingResume = false;
    public boolean ready = false;
    public boolean downingPause;
    public boolean downloadFlag;
    public String downloadUrl;
    public ArrayList<String> recordedVideoNames;

    private final Activity activity;
    private String sourceId;
    /**
     * Bound to the main looper, so hideTask changes view visibility on the UI thread whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton playButton;
    private final ImageButton previousButton;
    private final ImageButton nextButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private MediaControl player;
    private View anchor;
    private String title;
    private long startTime;
    private String downloadServer;
    private long[] itemIds;
    /**
     * True from the start to the end of a seek-bar drag. refresh then leaves the bar alone, and
     * hideControls does not hide the controls.
     */
    private boolean seeking = false;

    /**
     * Posted at most once at a time: every post below is preceded by removeCallbacks, except in
     * onStopTrackingTouch, which follows a removal in onStartTrackingTouch.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Builds the whole view tree in code. The order of the addView calls on contentView sets
     * drawing order, so the title, bar, previous/next row and lock button draw above frameView.
     */
    public PlayerController(Activity activity, String sourceId) {
        this.activity = activity;
        this.sourceId = sourceId;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        overlayView = new FrameLayout(activity);
        contentView = new RelativeLayout(activity);
        overlayView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameView = new ImageView(activity);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView.addView(frameView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        // Padding is given in dp and converted to pixels for the screen density through dp().
        titleView.setPadding(dp(12), dp(8), dp(12), dp(8));
        contentView.addView(titleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomBar = new RelativeLayout(activity);
        bottomBar.setBackgroundColor(0x99000000);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.addView(bottomBar, barParams);

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(activity);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        row.addView(playButton);
        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the text here; programmatic progress changes come through
                // updateProgress, which sets the text itself.
                if (fromUser && player != null) {
                    timeText.setText(formatTimes(progress, player.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                // Cancels a pending hide so the controls cannot disappear under the user's finger
                // mid-drag.
                handler.removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (player != null) {
                    // The player seeks once, on release, to the bar's final progress, which is in
                    // the same units as getDuration because updateProgress sets the bar's max to
                    // the duration.
                    player.seekTo(bar.getProgress());
                }
                // Restarts the hide countdown that onStartTrackingTouch cancelled.
                handler.postDelayed(hideTask, HIDE_DELAY);
            }
        });
        // Zero width with weight 1 lets the seek bar take all the row width left over by the play
        // button and the time text.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(activity);
        timeText.setTextColor(Color.WHITE);
        row.addView(timeText);
        bottomBar.addView(row, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        subBarView = new LinearLayout(activity);
        subBarView.setGravity(Gravity.CENTER);
        previousButton = new ImageButton(activity);
        previousButton.setImageResource(android.R.drawable.ic_media_previous);
        previousButton.setBackgroundColor(Color.TRANSPARENT);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRelative(-1);
            }
        });
        subBarView.addView(previousButton);
        nextButton = new ImageButton(activity);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRelative(1);
            }
        });
        subBarView.addView(nextButton);
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(subBarView, subParams);

        lockView = new ImageButton(activity);
        lockView.setImageResource(android.R.drawable.ic_lock_lock);
        lockView.setBackgroundColor(Color.TRANSPARENT);
        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the button's selected state; nothing in this class reads it.
                lockView.setSelected(!lockView.isSelected());
            }
        });
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lockParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentView.addView(lockView, lockParams);
    }

    /**
     * The clips to play: one clip, or the list of clip item ids on the download server.
     */
    public void setSource(String sourceId, String title, long startTime, String downloadServer, long[] itemIds) {
        this.sourceId = sourceId;
        this.title = title;
        this.startTime = startTime;
        this.downloadServer = downloadServer;
        this.itemIds = itemIds;
        // Recomputes previous/next from the new item ids and the player's current index, which may
        // still refer to the old list.
        updateItemButtons();
    }

    public void setMediaPlayer(MediaControl player) {
        this.player = player;
    }

    /**
     * The view the clip plays in; the controls only show while it is in a window.
     */
    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        // The bar is enabled only if a player exists and reports it can seek forward; with no
        // player it stays disabled even when enabled is true.
        seekBar.setEnabled(enabled && player != null && player.canSeekForward());
        // updateItemButtons can re-enable previous/next, so the forced disable below must run
        // after it.
        updateItemButtons();
        if (!enabled) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Shown over the video until the first frame is drawn.
     */
    public void setThumb(Bitmap thumb) {
        frameView.setImageBitmap(thumb);
    }

    public void setVideoSize(int width, int height) {
        // frameView got layout params when it was added in the constructor, so params is not null
        // here.
        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        params.width = width;
        params.height = height;
        frameView.setLayoutParams(params);
    }

    public void applyConfiguration(Configuration configuration) {
        // Landscape hides the previous/next row; portrait makes it visible again, whatever the
        // list size.
        subBarView.setVisibility(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        refresh();
    }

    /**
     * The info of the clip at index of the list.
     */
    public RecordVideoInfo getRecordInfo(int index) {
        // No list or an index out of range gives back the current recordInfo, which may be null.
        // With itemIds {11, 22, 33}, index 3 returns recordInfo and index 1 builds an info with
        // clip id 22.
        if (itemIds == null || index < 0 || index >= itemIds.length) {
            return recordInfo;
        }
        // A new object on each call; all clips of the list share the title, server, source id and
        // start time set by setSource.
        RecordVideoInfo info = new RecordVideoInfo();
        info.setTitle(title);
        info.setDownloadServer(downloadServer);
        info.setType(2);
        info.setClipId(itemIds[index]);
        info.setSourceId(sourceId);
        info.setStartTime(startTime);
        return info;
    }

    public void setCurrentItem(int index) {
        // Out-of-range indexes keep the current recordInfo (see getRecordInfo).
        recordInfo = getRecordInfo(index);
        resetProgress();
        // The buttons are computed from player.getCurrentIndex(), not from index.
        updateItemButtons();
    }

    /**
     * An edited copy of the clip replaces it.
     */
    public void applyEdit(RecordVideoInfo info, String path, String editedTitle) {
        // A null info keeps the current recordInfo, and its path and title are then overwritten in
        // place. If both are null, only the title text changes.
        if (info != null) {
            recordInfo = info;
        }
        if (recordInfo != null) {
            recordInfo.setPath(path);
            recordInfo.setTitle(editedTitle);
        }
        titleView.setText(editedTitle);
    }

    public void onFirstRender() {
        // ready is set here and nowhere else in this class.
        ready = true;
        // Clearing the bitmap removes the thumbnail that setThumb put over the video.
        frameView.setImageBitmap(null);
    }

    /**
     * Plays again when the network came back while playing.
     */
    public void restore() {
        // pendingResume is cleared before start so a second restore does not start the player
        // again. Without a player the flag stays set.
        if (pendingResume && player != null) {
            pendingResume = false;
            player.start();
        }
        refresh();
    }

    public void refresh() {
        if (player == null) {
            return;
        }
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Skipped during a drag so the position being dragged to is not overwritten by the playing
        // position.
        if (!seeking) {
            updateProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    public void updateProgress(int position, int duration) {
        // A negative duration gives max 0, so the bar never gets a negative range.
        seekBar.setMax(Math.max(0, duration));
        // Progress is clamped into 0..duration: position 7000 with duration 5000 gives 5000, and a
        // duration of -1 gives 0. The time text below still shows the unclamped values.
        seekBar.setProgress(Math.max(0, Math.min(position, duration)));
        timeText.setText(formatTimes(position, duration));
    }

    public void resetProgress() {
        // Without a player the bar and text show zero of zero.
        updateProgress(0, player != null ? player.getDuration() : 0);
    }

    public void showControls() {
        // With an anchor that is not attached to a window, the call does nothing and no hide is
        // scheduled. With no anchor set, the controls always show.
        if (anchor != null && anchor.getWindowToken() == null) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        refresh();
        handler.removeCallbacks(hideTask);
        // Each call restarts the full five-second countdown.
        handler.postDelayed(hideTask, HIDE_DELAY);
    }

    public void hideControls() {
        // The timer is removed even while seeking; onStopTrackingTouch posts it again when the
        // drag ends.
        handler.removeCallbacks(hideTask);
        if (!seeking) {
            // INVISIBLE rather than GONE keeps contentView in the layout, so showing it again
            // causes no relayout.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isControlsShowing() {
        return contentView.getVisibility() == View.VISIBLE;
    }

    public void release() {
        // Dropping the player makes all later player calls no-ops through their null checks; the
        // views stay as they were.
        handler.removeCallbacks(hideTask);
        player = null;
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            // If the player is playing but cannot pause, nothing changes, although the controls
            // are still shown below.
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        // Showing the controls also refreshes the play/pause icon and restarts the hide timer.
        showControls();
    }

    private void playRelative(int step) {
        if (player == null || itemIds == null) {
            return;
        }
        // Based on the player's own index. At index 0, a step of -1 gives -1 and is ignored; on
        // the last of 3 items, a step of 1 gives 3 and is ignored.
        int index = player.getCurrentIndex() + step;
        if (index >= 0 && index < itemIds.length) {
            player.playItem(index);
        }
    }

    private void updateItemButtons() {
        // A single clip counts as no list, so both buttons stay disabled.
        boolean list = itemIds != null && itemIds.length > 1;
        int index = player != null ? player.getCurrentIndex() : 0;
        previousButton.setEnabled(list && index > 0);
        // When list is false, the && stops before itemIds.length is read, so a null itemIds is
        // safe here. With 3 items at index 2, previous is enabled and next is disabled.
        nextButton.setEnabled(list && index < itemIds.length - 1);
        // With a list the row keeps its current visibility, so applyConfiguration's landscape GONE
        // is not undone here.
        subBarView.setVisibility(list ? subBarView.getVisibility() : View.GONE);
    }

    private String formatTimes(int position, int duration) {
        // Produces "position / duration", each part formatted by AccountSettings.formatDuration.
        return AccountSettings.formatDuration(position, false) + " / " + AccountSettings.formatDuration(duration, false);
    }

    private int dp(int value) {
        // Truncates toward zero: dp(12) is 24 px at density 2.0 and 18 px at density 1.5.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
