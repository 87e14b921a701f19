/*
 * Runs a live camera player inside PublicCameraPlayerActivity and mirrors player events onto the
 * activity's spinner, refresh panel and control buttons. The surface callbacks call bindPlayView
 * on the current view. bindPlayView either moves the existing player onto the surface or tears it
 * down and builds a VideoPlayer fed by a FullRelayProxy. Player events arrive through the
 * PlayerListener methods: onPlayChanged sets buffering, and onSeekChanged sets rendering and
 * resizes the video. The started, rendering, buffering and refreshPending flags are the state
 * every view update reads. When a player exists, stopPlayer clears the first three flags and drops
 * the player and its source.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.DeviceUtils;

class PublicPlayerController implements SurfaceHolder.Callback,
        PlayerListener {
    /**
     * The active renderer. stopPlayer shuts it down differently depending on whether it is a
     * VideoPlayer, a player2 VideoPlayer or another VideoRenderer.
     */
    VideoRenderer player;
    /**
     * Built in buildAmmfPlayer; the player opens its address, and the two byte getters read from
     * it.
     */
    FullRelayProxy playerSource;
    /**
     * Set true by attach and detach; cleared only by stopPlayer.
     */
    private boolean started;
    /**
     * Set by onSeekChanged. Until it is true, the controls stay disabled and the spinner follows
     * the network and refresh state instead of buffering.
     */
    boolean rendering;

    /**
     * Holds the playing flag from onPlayChanged. While rendering, the controls are enabled only
     * when this is false.
     */
    private boolean buffering;
    /**
     * When true, refreshClickToRefreshView shows the refresh layout and updateLoadingView hides
     * the spinner.
     */
    private boolean refreshPending;
    /**
     * Either a CameraInfo or a PublicCamera; buildAmmfPlayer picks the FullRelayProxy constructor by
     * this type, so any other type fails on the cast there.
     */
    private final Object cameraInfo;
    /**
     * Taken from activity.videoContainer when a new view is bound. While it is null,
     * updateLoadingView and refreshClickToRefreshView do nothing.
     */
    RelativeLayout playContainer;
    private View playView;
    private final Context context;

    /**
     * Looked up inside playView; this controller is registered as its holder's callback.
     */
    private SurfaceView surfaceView;

    final PublicCameraPlayerActivity activity;


    /**
     * All four flags start false. No player exists until bindPlayView runs.
     */
    public PublicPlayerController(PublicCameraPlayerActivity activity,
                                  Context context, Object info) {
        this.activity = activity;
        started = false;
        rendering = false;
        buffering = false;
        refreshPending = false;
        this.context = context;
        cameraInfo = info;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        bindPlayView(playView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        bindPlayView(playView);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unregisters before clearing the player's surface, so this holder sends no more events
        // until bindPlayView adds the callback again.
        surfaceView.getHolder().removeCallback(this);
        player.setSurface((SurfaceHolder) null);
    }

    /**
     * Both byte getters return 0 between stopPlayer and the next buildAmmfPlayer, because
     * playerSource is null then.
     */
    public long getRecvBytes() {
        return playerSource != null ? playerSource.getHandle() : 0;
    }

    public long getSentBytes() {
        return playerSource != null ? playerSource.getDecibel() : 0;
    }

    /**
     * Stops talk audio and drops pending messages 0 and 10013 (both posted by onSeekChanged), even
     * when there is no player.
     */
    public void stopPlayer() {
        activity.stopAudioTalk();
        activity.uiHandler.removeMessages(0);
        activity.uiHandler.removeMessages(10013);
        if (player != null) {
            started = false;
            buffering = false;
            rendering = false;
            // Removed first so that surface events during teardown don't re-enter bindPlayView.
            surfaceView.getHolder().removeCallback(this);
            try {
                player.setSpeed(0.0f);
                // Only a VideoPlayer is closed together with its source. A player2 VideoPlayer is
                // only paused, and any other renderer is only stopped.
                if (player instanceof VideoPlayer) {
                    ((VideoPlayer) player).stop();
                    player.setSurface((SurfaceHolder) null);
                    ((VideoPlayer) player).close(playerSource);
                } else if (player instanceof com.arcsoft.privarex.player2.VideoPlayer) {
                    ((com.arcsoft.privarex.player2.VideoPlayer) player).pause();
                } else {
                    player.stop();
                }
                // With both fields null, the next bindPlayView builds a new player and source.
                playerSource = null;
                player = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Tablets letterbox to videoSize while keeping its aspect; other devices fill the
     * parent. Example: a 1280x800 screen with a 640x360 video gives scaleX 2.0 and scaleY about
     * 2.22, so the view is 1280x720.
     */
    public void updateVideoLayout(boolean isLandscape) {

        if (activity.isTablet) {
            // screenDimensions index 0 is the width only in landscape; in portrait the two entries
            // swap roles.
            int screenWidth = isLandscape ? activity.screenDimensions[0]
                    : activity.screenDimensions[1];
            int screenHeight = isLandscape ? activity.screenDimensions[1]
                    : activity.screenDimensions[0];
            int videoWidth = PublicCameraPlayerActivity.videoSize[0];
            int videoHeight = PublicCameraPlayerActivity.videoSize[1];
            SurfaceView playerView = (SurfaceView) activity
                    .findViewById(R.id.public_player_videoview);
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            float scaleY = (float) screenHeight / videoHeight;
            float scaleX = (float) screenWidth / videoWidth;
            // The smaller scale is applied to both sides so the video fits inside the screen. For
            // example, a 1280x800 screen with a 640x480 video gives scaleY about 1.667 and scaleX
            // 2.0, so the view is 1066x800.
            if (scaleY > scaleX) {
                params.width = screenWidth;
                params.height = (int) (videoHeight * scaleX);
            } else {
                params.height = screenHeight;
                params.width = (int) (videoWidth * scaleY);
            }
            playerView.setLayoutParams(params);
        } else {
            SurfaceView playerView = (SurfaceView) activity
                    .findViewById(R.id.public_player_videoview);
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.FILL_PARENT;
            params.height = RelativeLayout.LayoutParams.FILL_PARENT;

            playerView.setLayoutParams(params);
        }
    }

    /**
     * Swaps views only when a different one is passed, but always re-adds the holder callback. The
     * existing player is reused if there is one and the surface is valid. Otherwise any existing
     * player is stopped and a new one is built.
     */
    public void bindPlayView(View playView) {
        if (this.playView != playView) { //surface面板～
            if (this.playView != null) {
                surfaceView.getHolder().removeCallback(this); //surfaceview.callback为自身～
            }

            this.playView = playView;
            playContainer = activity.videoContainer; //surface在relative中～
            // The passed view must contain a SurfaceView with id public_player_videoview.
            surfaceView = (SurfaceView) this.playView.findViewById(R.id.public_player_videoview);
        }

        surfaceView.getHolder().addCallback(this);//surfaceview.callback为自身～

        SurfaceView surfaceView = this.surfaceView;
        // A surface that exists but is not yet valid also leads to a rebuild, not a reuse.
        if ((player == null) ||
                (surfaceView.getHolder() == null) ||
                (!surfaceView.getHolder().getSurface().isValid())) {
            if (player != null) {
                stopPlayer();
                // stopPlayer removed this callback, so it is added back before the rebuild.
                surfaceView.getHolder().addCallback(this);
            }
            buildAmmfPlayer(surfaceView);
        } else {
            // The existing player just moves to this holder, then its size is fitted to the
            // current screen.
            player.setSurface(surfaceView.getHolder());
            resizeVideo(playContainer);
        }
        updateLoadingView();

        Logger.info("PublicCameraPlayerActivity",
                "bindPlayView()");
    }

    /**
     * Order matters: the player is started and given its surface before its source exists, and
     * open needs playerSource to be built already.
     */
    private void buildAmmfPlayer(SurfaceView surfaceView) {
        VideoPlayer videoPlayer = new VideoPlayer(this);
        videoPlayer.cameraId = InstallationId.getDeviceId(activity.getApplicationContext());
        videoPlayer.setSpeed(activity.voiceToggle.isChecked() ? 0.0f : 1.0f);
        player = videoPlayer;

        player.start();

        player.setSurface(surfaceView.getHolder());

        if (cameraInfo instanceof CameraInfo) {
            playerSource = new FullRelayProxy(context, (CameraInfo) cameraInfo, false, false);
        } else {

            playerSource = new FullRelayProxy(context, (PublicCamera) cameraInfo);
        }

        playerSource.setListener(activity.talkListener);

        // Opened last, after the proxy is fully built and its listener is set.
        player.open(playerSource.getAddress());

        Logger.info("PublicCameraPlayerActivity",
                "buildAMMFPlayer()");
    }

    /**
     * Recomputes the view size from the player's current video size and the screen dimensions.
     */
    public void relayoutVideo() {
        resizeVideo(playContainer);
    }

    /**
     * On tablets this does nothing until the screen sizes and the player's video sizes are all
     * positive. Here scaleX holds the height ratio and scaleY the width ratio, the reverse of
     * updateVideoLayout. For example, a landscape 1280x800 screen with a 640x480 video gives
     * scaleX about 1.667 and scaleY 2.0, so the height is 800 and the width is 1066.
     */
    private void resizeVideo(View view) {
        if (activity.isTablet) {
            if (player != null) {
                int screenWidth;
                int screenHeight;
                if (activity.isLandscape) {
                    screenWidth = activity.screenDimensions[0];
                } else {
                    screenWidth = activity.screenDimensions[1];
                }
                if (activity.isLandscape) {
                    screenHeight = activity.screenDimensions[1];
                } else {
                    screenHeight = activity.screenDimensions[0];
                }
                if (screenWidth > 0 && screenHeight > 0) {
                    int videoWidth = player.getWidth();
                    int videoHeight = player.getHeight();
                    if (videoWidth > 0 && videoHeight > 0) {
                        SurfaceView playerView = surfaceView;
                        ViewGroup.LayoutParams params = playerView
                                .getLayoutParams();
                        params.width = 800;
                        params.height = 480;
                        float scaleX = (float) screenHeight / videoHeight;
                        float scaleY = (float) screenWidth / videoWidth;
                        if (scaleX > scaleY) {
                            params.width = screenWidth;
                            params.height = (int) (videoHeight * scaleY);
                        } else {
                            params.height = screenHeight;
                            params.width = (int) (videoWidth * scaleX);
                        }
                        // The viewport matches the new view size, so rendering follows the layout.
                        player.setViewport(0, 0, params.width, params.height);
                        playerView.setLayoutParams(params);
                    }
                }
            }
        } else {
            // Non-tablets take the full screen size whatever the video's aspect ratio.
            SurfaceView playerView = surfaceView;
            ViewGroup.LayoutParams params = playerView.getLayoutParams();

            params.width = DeviceUtils.getScreenWidth(context);
            params.height = DeviceUtils.getScreenHeight(context);

            player.setViewport(0, 0, params.width, params.height);
            playerView.setLayoutParams(params);
        }
    }

    /**
     * The spinner is visible when nothing is rendering, no refresh is pending and the network is
     * up. It is hidden whenever a refresh is pending or the network is down. While rendering, it
     * shows only if buffering is true and activity.isResumed is false. For example, rendering and
     * buffering with isResumed false gives VISIBLE.
     */
    final void updateLoadingView() {
        if ((playContainer != null) && (activity.bufferProgressBar != null)) {
            if (rendering || refreshPending || !NetworkChecker.isNetworkAvailable()) {
                if (!refreshPending && NetworkChecker.isNetworkAvailable()) {
                    activity.bufferProgressBar
                            .setVisibility((buffering && !activity.isResumed) ? View.VISIBLE : View.GONE);
                } else {
                    activity.bufferProgressBar.setVisibility(View.GONE);
                }
            } else {
                activity.bufferProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Showing the refresh layout also hides the spinner, because updateLoadingView returns GONE
     * while refreshPending is set.
     */
    final void refreshClickToRefreshView() {
        Logger.info("PublicCameraPlayerActivity",
                "refreshClickToRefreshView()");
        if ((playContainer != null) && (activity.refreshLayout != null)) {
            if (refreshPending) {
                Logger.debug("PublicCameraPlayerActivity",
                        "refresh set visible");
                activity.refreshLayout.setVisibility(View.VISIBLE);
                updateLoadingView();
            } else {
                Logger.debug("PublicCameraPlayerActivity",
                        "refresh set gone");
                activity.refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the flag; the views change on the next refreshClickToRefreshView or
     * updateLoadingView call.
     */
    public void setRefreshPending(boolean value) {
        refreshPending = value;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Voice, screenshot and talk controls, plus the six player1bar views in the HeMu layout, stay
     * disabled until rendering starts. After that they are enabled exactly while buffering is
     * false.
     */
    public void updateControlsEnabled() {
        boolean value = false;
        if (!rendering) {

            activity.voiceToggle.setEnabled(false);
            activity.screenshotButton.setEnabled(false);
            activity.talkToggle.setEnabled(false);
            if (activity.isHeMuLayout()) {
                activity.findViewById(R.id.player1bar_bottom_iv_talk)
                        .setEnabled(false);
                activity.findViewById(R.id.player1bar_bottom_tv_talk)
                        .setEnabled(false);
                activity.findViewById(R.id.player1bar_bottom_iv_volume)
                        .setEnabled(false);
                activity.findViewById(R.id.player1bar_bottom_tv_volume)
                        .setEnabled(false);
                activity.findViewById(R.id.player1bar_bottom_iv_snapshot)
                        .setEnabled(false);
                activity.findViewById(R.id.player1bar_bottom_tv_snapshot)
                        .setEnabled(false);
            }
        } else {
            value = !buffering;
            activity.voiceToggle.setEnabled(value);
            activity.screenshotButton.setEnabled(value);
            activity.talkToggle.setEnabled(value);
            if (activity.isHeMuLayout()) {
                activity.findViewById(R.id.player1bar_bottom_iv_talk)
                        .setEnabled(value);
                activity.findViewById(R.id.player1bar_bottom_tv_talk)
                        .setEnabled(value);
                activity.findViewById(R.id.player1bar_bottom_iv_volume)
                        .setEnabled(value);
                activity.findViewById(R.id.player1bar_bottom_tv_volume)
                        .setEnabled(value);
                activity.findViewById(R.id.player1bar_bottom_iv_snapshot)
                        .setEnabled(value);
                activity.findViewById(R.id.player1bar_bottom_tv_snapshot)
                        .setEnabled(value);
            }
        }
    }

    public boolean isPlayerStarted() {
        return started;
    }

    /**
     * Only records that the player started.
     */
    @Override
    public void attach(Playable player) {
        started = true;
    }

    @Override
    public void detach(Playable player) {
        // The prepared player starts, and started stays true here exactly as it does in attach.
        player.start();
        started = true;

    }

    @Override
    public void release(Playable player) {

    }

    /**
     * The position is only logged; each progress event re-checks whether the controls are enabled.
     */
    @Override
    public void onProgress(Playable player, int position) {
        updateControlsEnabled();
        Logger.info("PublicCameraPlayerActivity",
                "onPlayerStatusChanged" + position);
    }

    @Override
    public void onProgressRange(Playable player, int minPosition,
                                int maxPosition) {

    }

    /**
     * A true playing flag is stored as buffering, which disables the controls and, while rendering
     * with isResumed false, shows the spinner.
     */
    @Override
    public void onPlayChanged(Playable player, boolean playing) {
        buffering = playing;
        Logger.info("PublicCameraPlayerActivity",
                "onPlayerBuffering()");
        RelativeLayout playRl = playContainer;
        updateLoadingView();
        updateControlsEnabled();
    }

    @Override
    public void onSeekChanged(Playable player, boolean completed) {
        activity.uiHandler.sendEmptyMessage(0);
        rendering = true;
        // Removing before sending restarts the countdown, so message 10013 fires flowSaverTimeout
        // ms after the latest call. A timeout of 0 or less schedules nothing.
        if (AppConfig.flowSaverTimeout > 0) {
            activity.uiHandler
                    .removeMessages(10013);
            activity.uiHandler.sendEmptyMessageDelayed(
                    10013, AppConfig.flowSaverTimeout);
        }
        Logger.info("PublicCameraPlayerActivity",
                "onPlayerRendering()");
        RelativeLayout playRl = playContainer;
        updateLoadingView();
        refreshClickToRefreshView();
        updateControlsEnabled();
        resizeVideo(playRl);
        // Set after the views are refreshed, so this call's updateLoadingView still used the
        // previous isResumed.
        activity.isResumed = completed;
    }

    @Override
    public void setState(int state) {

    }

}
