/*
 * Previews a recorded video in a SurfaceView, lets the user place a text overlay and trim the
 * clip, then exports the result or discards it. onCreate checks the OS level and the
 * "videoFilePath" extra, builds the edit engine around an EditMessageHandler and wires the views,
 * while surfaceChanged captures the surface and builds the display context that createPlayer needs
 * before any stream can be bound. Play, pause, seek and stream rebinding all hold the
 * PlayerController's monitor, and edits re-apply through an EffectApplyThread that is deferred
 * while the surface is suspended. Text, toolbar, export and exit overlays are added to and removed
 * from the layout on demand, and release tears everything down in a fixed order.
 */
package com.arcsoft.privarex.videoedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;
import java.util.List;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veutils.MRect;

public class VideoEditActivity extends Activity implements SurfaceHolder.Callback, OnClickListener {

    private static final String TAG = "VideoEditActivity";

    private RelativeLayout parentLayout = null;
    private RelativeLayout bottomLayout = null;

    private RelativeLayout textEditLayout = null;
    private RelativeLayout waitingLayout = null;

    private ImageButton playbackButton = null;
    private Button textButton = null;

    private Button outputButton = null;
    private Button editButton = null;
    CustomView trimView = null;
    Gallery trimGallery = null;
    ThumbnailAdapter trimAdapter = null;
    private TextView timeText = null;

    /**
     * Comes from DeviceUtils.isPhone and picks the layout file, the locked orientation, the
     * preview size rule and where the text toolbar is docked.
     */
    boolean isPortrait = true;
    RecordVideoInfo recordInfo = null;
    MFileInfo fileInfo = null;

    /**
     * Constant false, passed wherever a button must be disabled or the wake lock dropped to the
     * partial kind.
     */
    private final boolean disabledFlag = false;

    private PowerManager.WakeLock wakeLock = null;

    EditMessageHandler handler = null;
    VideoEditEngine playerManager = null;

    protected SurfaceView previewView = null;
    private SurfaceHolder surfaceHolder = null;
    protected PlayerController player = null;
    protected VideoEditHandler playerHandler = null;
    private MDisplayContext displayContext = null;
    protected PlayerStatusListener playerListener = null;
    protected EffectApplyThread restartThread = null;

    boolean isPlaying = false;
    boolean playerReady = false;

    /**
     * Preview size in pixels; stays 0 in landscape until the first surfaceChanged, after which the
     * touch listener divides by it to normalise coordinates.
     */
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    protected int playPosition = 0;
    private int seekPosition = 0;
    /**
     * Start position kept for a restart that arrives while the surface is suspended; -1 means none
     * is pending.
     */
    private int restartPosition = -1;
    protected int duration = 0;

    /**
     * Flag for whether audio is muted during playback.
     */
    protected boolean disableAudio = false;
    /**
     * Set when the surface is destroyed and the player suspended; cleared when a later
     * surfaceChanged resumes it.
     */
    private boolean isSuspended = false;
    protected boolean needRestart = false;

    int toolbarAction = 0;

    boolean hasText = false;
    boolean textEdited = false;
    boolean trimmed = false;
    /**
     * While true, updatePlayButtons disables play and output, and the output button is ignored.
     */
    boolean exporting = false;

    protected boolean pendingFlag = false;

    private TextInputView textEditView = null;
    private TextEditView toolbarView = null;
    ExportView exportView = null;
    private ExitView controlView = null;

    String videoFilePath = null;
    int tempValue = 0;
    List<Message> messageQueue = new ArrayList<Message>();

    /**
     * False while the loading layer is up; back presses are then ignored and every key-up is
     * swallowed.
     */
    private boolean controlsEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Editing is refused below Jelly Bean, and the activity finishes before any view or engine
    	// exists.
    	if (MediaUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
    	    DeviceUtils.showToast(this, R.string.video_edit_toast_unsupported_version);
    	    finish();
    	} else {
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	
	    	// Phones get a portrait layout; other devices get a fullscreen, sensor-driven
	    	// landscape layout.
	    	isPortrait = DeviceUtils.isPhone(this);
	    	if (isPortrait) {
	    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	    setContentView(R.layout.video_edit_activity);
	    	} else {
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    	    setContentView(R.layout.video_edit_activity_land);
	    	}
	
	    	// initViews has not run yet, so waitingLayout is still null here and the only effect
	    	// is disabling controls until hideLoading runs.
	    	showLoading(1.0f);
	    	videoFilePath = this.getIntent().getStringExtra("videoFilePath");
	    	recordInfo = (RecordVideoInfo) this.getIntent().getParcelableExtra("tempInfo");
	    	Log.i(TAG, "videoFilePath = " + videoFilePath);
	    	// A missing extra or a path with no file behind it ends the activity before the engine
	    	// is created.
	    	if (videoFilePath == null || !MediaUtils.fileExists(videoFilePath)) {
	    		DeviceUtils.showToast(this, R.string.video_edit_toast_videoFile_dose_not_exist);
	    	    finish();
	    	} else {
		    	// The handler is made first because the engine is constructed with it and posts
		    	// its events through it.
		    	if (playerManager == null) {
		    		if (handler == null) {
		    			handler = new EditMessageHandler(this);
		    		}
		    		
		    		playerManager = new VideoEditEngine(this, handler);
		    		playerManager.initialize();
		    	}
		
		    	if (isPortrait) {
			    	// Portrait preview is 360 x 202 density-independent units, with the width
			    	// capped at the screen width; on a device with density 3 and a 1080 px screen
			    	// that gives 1080 x 606.
			    	videoWidth = (int) (DeviceUtils.getDensity(this) * 360);
			    	videoHeight = (int) (DeviceUtils.getDensity(this) * 202);
			    	if (videoWidth > DeviceUtils.getScreenWidth(this)) {
			    		videoWidth = DeviceUtils.getScreenWidth(this);
			    	}
		    	} else {
		    		videoWidth = 0;
		    		videoHeight = 0;
		    	}
		    	
		    	initViews();
		    	registerScreenReceiver();
	    	}
    	}
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        // Message 12 is queued for the edit handler; it is skipped once release has dropped the
        // handler.
        if (handler != null) {
            handler.sendEmptyMessage(12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            handler.sendEmptyMessage(13);
        }
    }

    /**
     * Everything is torn down here, and onDestroy calls this as well. The restart thread is joined before
     * the player is released, so the thread never uses a released player. Every exit path calls
     * this before finish.
     */
    final void release() {
        // Pending messages are discarded and the handler reference dropped first, so listener
        // callbacks that check handler for null stop posting during teardown.
        if (messageQueue != null) {
            messageQueue.clear();
            messageQueue = null;
        }

        if (handler != null) {
            handler = null;
        }

        // The thumbnail adapter is released so its loading stops before the engine it reads from
        // goes away.
        releaseTrimGallery();
        
        if (textEditView != null) {
            textEditView.clearData();
            textEditView = null;
        }

        if (toolbarView != null) {
        	hideToolbar();
        }

        if (exportView != null) {
            exportView.release();
            exportView = null;
        }

        if (controlView != null) {
            controlView.release();
            controlView = null;
        }
        
        joinRestartThread();
        
        if (player != null) {
            player.release();
            player = null;
        }
        
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        
        if (trimView != null) {
        	trimView.releaseResources();
            trimView = null;
        }

        if (textInputListener != null) {
            textInputListener = null;
        }
        
        if (toolbarListener != null) {
        	toolbarListener = null;
        }

        if (exportListener != null) {
            exportListener = null;
        }
        
        if (trimCallback != null) {
        	trimCallback = null;
        }
        
        if (overlayListener != null) {
            overlayListener = null;
        }
        
        if (previewView != null) {
            previewView = null;
        }

        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
        
        if (displayContext != null) {
            displayContext = null;
        }

        if (touchListener != null) {
            touchListener = null;
        }

        if (clickListener != null) {
            clickListener = null;
        }

        // release can run twice, once on an exit path and again from onDestroy; the second
        // unregister throws IllegalArgumentException, which the helper swallows.
        unregisterScreenReceiver();
    }
    
    /**
     * Any existing lock is released first, so at most one is held; true asks for a screen-bright
     * lock and false for a partial one, and a new lock is acquired in both cases. onPause releases
     * it.
     */
    public void setWakeLock(boolean on) {
        Log.i(TAG, "setWakeLock():" + on);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (on) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
        } else {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
        }

        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Returns all playback state to the start and binds the engine's storyboard session at
     * position 0; if no player can be built yet, the activity finishes.
     */
    public void resetPlayback() {
        seekPosition = 0;
        playPosition = 0;
        needRestart = false;
        isSuspended = false;
        disableAudio = false;
        isPlaying = false;
        playerReady = false;

        if (createPlayer() == 0) {
            player.setStream(VideoEditEngine.getStoryboardSession(), seekPosition, disableAudio);
        } else {
            finish();
        }
    }

    private void initViews() {
    	parentLayout = (RelativeLayout) findViewById(R.id.videoEdit_relativelayout_parent);
    	bottomLayout = (RelativeLayout) findViewById(R.id.videoEdit_relativelayout_bottom);
    	textEditLayout = (RelativeLayout) findViewById(R.id.videoEditActivity_relativelayout_text_edit);
    	waitingLayout = (RelativeLayout) findViewById(R.id.videoEditActivity_relativelayout_waitting);
    	playbackButton = (ImageButton) findViewById(R.id.videoEdit_btn_playback);
        playbackButton.setOnClickListener(this);

        outputButton = (Button) findViewById(R.id.videoEdit_output);
        outputButton.setOnClickListener(this);

        editButton = (Button) findViewById(R.id.videoEdit_edit);
        editButton.setOnClickListener(this);

        trimView = (CustomView) findViewById(R.id.videoEdit_trim);
        trimView.setTrimChangedListener(trimCallback);
        trimView.onReset();
        
        timeText = (TextView) findViewById(R.id.videoEdit_textView_time);
        previewView = (SurfaceView) findViewById(R.id.videoEdit_preview);
        previewView.getHolder().addCallback(this);
        previewView.setOnTouchListener(touchListener);
        previewView.setOnClickListener(clickListener);

        textButton = (Button) findViewById(R.id.videoEdit_btn_text);
        textButton.setOnClickListener(this);
    }

    /**
     * Forces a 16:9 box with integer math: portrait width 1080 gives 1080 / 16 = 67 and 67 * 9 =
     * 603 px. In landscape the ratio comes from integer division, so 1920 x 1080 yields 1 and
     * takes the width branch, where the width is floored to a multiple of 64 (1920) and the height
     * becomes 1080.
     */
    private void adjustPreviewSize(int width, int height) {
        if (isPortrait) {
        	videoWidth = width;
        	videoHeight = videoWidth / 16 * 9;
        } else {
        	float ratio = width / height;
        	if (ratio > 1.0f) {
        		// The height is floored to a multiple of 36 and the width derived from it, e.g.
        		// 2400 x 1000 gives 972 x 1728.
        		videoHeight = height - height % 36;
        		videoWidth = videoHeight / 9 * 16;
        	} else {
        		videoWidth = width - width % 64;
        		videoHeight = videoWidth / 16 * 9;
        	}
        }
        
        LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        previewView.setLayoutParams(layoutParams);
    }

    /**
     * While exporting, both the play and output buttons are disabled; otherwise both are enabled
     * and the play icon shows pause only while the player is actually playing.
     */
    final void updatePlayButtons() {
    	if (exporting) {
            if (playbackButton != null) {
            	playbackButton.setEnabled(disabledFlag);
            }

            if (outputButton != null) {
            	outputButton.setEnabled(disabledFlag);
            }
    	} else {
            if (playbackButton != null) {
            	playbackButton.setEnabled(true);
            }

            if (outputButton != null) {
            	outputButton.setEnabled(true);
            }

        	if (player != null && player.isPlaying()) {
                playbackButton.setImageResource(R.drawable.video_edit_btn_pause);
	        } else {
                playbackButton.setImageResource(R.drawable.video_edit_btn_play);
	        }
    	}
    }

    /**
     * Times are in milliseconds and shown as MM:SS/MM:SS. A total under a second shows as 00:01,
     * and any non-zero position under a second shows as 00:01, so 400 ms over 500 ms reads
     * 00:01/00:01. Position 75500 of 605000 gives 01:15/10:05.
     */
    final void updateTimeText(int curPos, int totalPos) {
        if (totalPos < 1000) {
        	totalPos = 1000;
        }
        
        if (curPos > 0 && curPos < 1000) {
        	curPos = 1000;
        }
        
        // Each value is split into tens and units of minutes and seconds. Past 99 minutes the tens
        // term exceeds 9, so 100 minutes prints as 100.
        int currMinA = curPos / 1000 / 60 / 10;
        int currMinB = curPos / 1000 / 60 % 10;
        int currSecA = curPos / 1000 % 60 / 10;
        int currSecB = curPos / 1000 % 60 % 10;
        int totalMinA = totalPos / 1000 / 60 / 10;
        int totalMinB = totalPos / 1000 / 60 % 10;
        int totalSecA = totalPos / 1000 % 60 / 10;
        int totalSecB = totalPos / 1000 % 60 % 10;
        
        String string = "" + currMinA + currMinB + ":" + currSecA + currSecB + "/" + totalMinA + totalMinB + ":" + totalSecA + totalSecB;
        
        timeText.setText(string);
    }

	/**
	 * The adapter is built once per activity and starts its thumbnail loading when created; later
	 * calls only reattach it and reset the selection, 3 in portrait and 7 in landscape.
	 */
	final void initTrimGallery() {
		trimGallery = (Gallery) findViewById(R.id.video_edit_gallery_trim);
		if (trimAdapter == null) {
			trimAdapter = new ThumbnailAdapter(this, this, videoFilePath);
			trimAdapter.startThumbnailLoading();
		}

		trimGallery.setAdapter(trimAdapter);
        if (isPortrait) {
        	trimGallery.setSpacing(0);
    		trimGallery.setSelection(3);
        } else {
        	trimGallery.setSpacing(0);
    		trimGallery.setSelection(7);
        }
	}
	
	private void releaseTrimGallery() {
		if (trimGallery != null) {
			trimGallery = null;
		}
		
		if (trimAdapter != null) {
			trimAdapter.release();
			trimAdapter = null;
		}
	}
	
    @SuppressLint("NewApi")
	private void showLoading(float alpha) {
    	// The alpha is applied only when the layer is not already shown, so calling this while it
    	// is visible keeps the earlier alpha.
    	if (waitingLayout != null && !waitingLayout.isShown()) {
    		waitingLayout.setVisibility(View.VISIBLE);
    		waitingLayout.setAlpha(alpha);
        }
    	
    	controlsEnabled = false;
    }
    
    final void hideLoading() {
    	if (waitingLayout != null && waitingLayout.isShown()) {
    		waitingLayout.setVisibility(View.INVISIBLE);
        }
    	
        controlsEnabled = true;
    }
    
    /**
     * Returns 0 when a player exists or was just built and 1 when the surface holder or display
     * context is still missing, which happens until the first surfaceChanged. The player's handler
     * runs on the calling thread's looper.
     */
    private int createPlayer() {
        if (player == null) {
            if (displayContext != null && surfaceHolder != null) {
            	MediaUtils.logTag(TAG, "CreatePlayer");
                player = new PlayerController();
                playerHandler = new VideoEditHandler(this, Looper.myLooper());
                player.init(VideoEditEngine.getEngineContext(), displayContext, playerHandler, getResources(), surfaceHolder);
                player.setStatusListener(playerListener);
                return 0;
            }

            MediaUtils.logTag(TAG, "CreatePlayer failed!!!");
            return 1;
        }

        return 0;
    }
    
    /**
     * Built once, sized to the adjusted preview and bound to the captured surface holder; later
     * size changes do not rebuild it.
     */
    private void createDisplayContext() {
        if (displayContext == null) {
        	displayContext = MDisplayContext.newInstance(new MRect(0, 0, videoWidth, videoHeight), surfaceHolder);
        	Log.i(TAG, "mDefaultDisplayWidth = " + videoWidth + " mDefaultDisplayHeight = " + videoHeight);
        }
    }

    /**
     * Returns 1 without acting when there is no player, it is already playing, or no stream is
     * ready. A player parked at or past the end is rewound to 0 first, so play restarts from the
     * beginning.
     */
    public int startPlayback() {
        Log.i(TAG, "DoPlayerPlay");
        if (player == null || player.isPlaying() || !playerReady) {
            return 1;
        }

        if (player.getCurrentTime() >= duration) {
            player.seekTo(0);
        }

        // Trimming is disabled while playing; the player's monitor is the same lock held by seek,
        // stream binding and hit testing.
        synchronized (player) {
        	player.play();
            playbackButton.setImageResource(R.drawable.video_edit_btn_pause);
            isPlaying = true;
            if (trimView != null) {
            	trimView.setTrimEnabled(!isPlaying);
            }
        }

        return 0;
    }

    /**
     * Always returns true, whether or not a pause was needed.
     */
    public boolean pausePlayback() {
    	Log.i(TAG, "DoPlayerPause");
        if (player == null || !player.isPlaying()) {
            return true;
        }

        synchronized (player) {
        	player.pause();
            playbackButton.setImageResource(R.drawable.video_edit_btn_play);
            isPlaying = false;
            if (trimView != null) {
            	trimView.setTrimEnabled(!isPlaying);
            }
        }
        
        return true;
    }

    public void seekSynchronously(int position) {
    	Log.i(TAG, "doPlayerSynSeek pos = " + position);
        if (player != null) {
            synchronized (player) {
            	player.syncSeekTo(position);
            }
        }
    }

    /**
     * While suspended, the request is stored and replayed by surfaceChanged after the player
     * resumes. Otherwise at most one restart thread exists, so a request made while one is still
     * running is dropped; joinRestartThread clears the slot.
     */
    protected void restartPlayerThread(int startPos) {
    	MediaUtils.logTag(TAG, "initRestartPlayerThread  mIsSuspend = " + isSuspended + " startpos = " + startPos);
        if (isSuspended) {
            needRestart = true;
            restartPosition = startPos;
        } else {
            //Make sure we're not already running something
            restartPosition = -1;
            if (restartThread == null) {
            	restartThread = new EffectApplyThread(this);
            	restartThread.clipIndex = startPos;
            	restartThread.start();
            }
        }
    } 

    public void joinRestartThread() {
        if (restartThread != null) {
            try {
            	restartThread.join();
            } catch (final InterruptedException ignored) {
            }
            restartThread = null;
        }
    }

    /**
     * A negative start position restarts from the player's current time; the stream is unbound and
     * bound again under one hold of the player's monitor.
     */
    public boolean restartPlay(int startPos) {
    	if (player == null) {
    		return false;
    	}
    	
    	MediaUtils.logTag(TAG, "restartPlay in  startPos = " + startPos);
        boolean restartStatus = false;
        synchronized (player) {
            int tmpPos;
            if (startPos >= 0) {
                tmpPos = startPos;
            } else {
            	tmpPos = player.getCurrentTime();
            }

            needRestart = false;
            unbindStream();
            
            restartStatus = setStream(tmpPos);
        }
        
        MediaUtils.logTag(TAG, "restartPlay out");
        return restartStatus;
    }

    /**
     * playerReady is cleared before stopping, so the play button and startPlayback ignore input
     * until a new stream is bound.
     */
    public void unbindStream() {
    	if (player != null) {
            synchronized (player) {
                playerReady = false;
                player.stop();
                //need stop stream, unbind it from surface
                player.stopStream();
            }
            
            MediaUtils.logTag(TAG, "unbindStream ... ");
    	}
    }
        
    /**
     * A negative start keeps the previous playPosition. The position is clamped into the session:
     * start 12000 on a 10000 ms session becomes 9999. Success queues message 2 on the player
     * handler and failure queues message 3, and the method returns whether the bind succeeded.
     */
    public boolean setStream(int startPos) {
        boolean ok = false;
        if (player != null) {
            synchronized (player) {
                if (startPos >= 0) {
                	playPosition = startPos;
                }
                
                if (playerManager.getStoryboardSession() != null) {
                	int totalDuration = playerManager.getStoryboardSession().getDuration();
                    if (playPosition >= totalDuration) {
                    	playPosition = totalDuration - 1;
                    }
                }
                
                MediaUtils.logTag(TAG, "VideoTrackPreview setStream, mIsDisableAudio = " + disableAudio);
                boolean setOK = player.setStream(playerManager.getStoryboardSession(), playPosition, disableAudio);
                if (setOK) {
                	playerHandler.sendEmptyMessage(2); 
                	ok = true;
                } else {
                	playerHandler.sendEmptyMessageDelayed(3, 0);
                }
            }
        }
        
        return ok;
    }

    /**
     * The input view is created once and reused until hideTextEdit drops it; the index check stops
     * it from being added twice.
     */
    final void showTextEdit() {
    	if (textEditView == null) {
    		textEditView = new TextInputView(this, textInputListener);
    		textEditView.initView();
    	}
    	
        if (parentLayout.indexOfChild(textEditView) == -1) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentLayout.addView(textEditView, lp);
        }
    }

    /**
     * The view is cleared and dropped after removal, so the next showTextEdit starts from an empty
     * input.
     */
    final void hideTextEdit() {
        if (parentLayout.indexOfChild(textEditView) != -1) {
            parentLayout.removeView(textEditView);
            textEditView.clearData();
            textEditView = null;
        }
    }
    
    /**
     * Portrait docks the toolbar full width at the bottom; landscape docks it at the right edge,
     * vertically centred. The text entry layout is hidden while the toolbar shows and made visible
     * again by hideToolbar.
     */
    final void showToolbar() {
    	if (toolbarView == null) {
    		toolbarView = new TextEditView(this, toolbarListener);
    		toolbarView.inflateView();
    	}
    	
        if (bottomLayout.indexOfChild(toolbarView) == -1) {
        	RelativeLayout.LayoutParams lp = null;
        	if (isPortrait) {
        		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	} else {
        		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		lp.addRule(RelativeLayout.CENTER_VERTICAL);
        	}
        	
        	bottomLayout.addView(toolbarView, lp);
        }
        
        if (toolbarView != null) {
        	toolbarView.setVisibility(View.VISIBLE);
        }
        
        if (textEditLayout != null) {
        	textEditLayout.setVisibility(View.INVISIBLE);;
        }
    }
    
    final void hideToolbar() {
        if (toolbarView != null) {
            if (bottomLayout.indexOfChild(toolbarView) != -1) {
                bottomLayout.removeView(toolbarView);
            }
            
            toolbarView.release();
            toolbarView = null;
        }
        
        if (textEditLayout != null) {
        	textEditLayout.setVisibility(View.VISIBLE);
        }
    }

    // 显示导出进度
    final void showExportProgress() {
        // The export view is named after the record's name when one was passed in, or after the
        // file path otherwise; its save dialog is shown only when the view is first created.
        if (exportView == null) {
            exportView = new ExportView(this, exportListener, recordInfo != null ? recordInfo.getName() : videoFilePath);
            exportView.showSaveDialog();
        }
        
        if (parentLayout.indexOfChild(exportView) == -1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parentLayout.addView(exportView, lp);
        }
    }

    // 隐藏导出进度
    final void hideExportProgress() {
        // The view is released and dropped only if it is attached; a detached view is left as it
        // is.
        if (parentLayout.indexOfChild(exportView) != -1) {
            parentLayout.removeView(exportView);
            exportView.release();
            exportView = null;
        }
    }

    /**
     * Flips the exit overlay between shown and hidden, creating it on first use.
     */
    private void toggleControls() {
    	if (controlView != null) {
			if (controlView.isShown()) {
				hideControls();
			} else {
				showControls();
			}
		} else {
			showControls();
		}
    }
    
    private void showControls() {
    	if (controlView == null) {
            controlView = new ExitView(this, overlayListener);
            controlView.buildView();
        }

        if (parentLayout.indexOfChild(controlView) == -1) {
            parentLayout.addView(controlView);
        }
    }
    
    final void hideControls() {
        if (parentLayout.indexOfChild(controlView) != -1) {
            parentLayout.removeView(controlView);
        }
    }

    /**
     * Only this preview's holder is handled. The first call captures the holder, sizes the preview
     * and builds the display context; later calls resume a suspended player and replay a restart
     * that was deferred while suspended.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    MediaUtils.logTag(TAG, "surfaceChanged  width = " + width + "  height = " + height);
        if (previewView != null) { 
	        if (previewView.getHolder() == holder) {
	        	if (surfaceHolder == null) {
	        		MediaUtils.logTag(TAG, "surfaceChanged VideoTrackPreview setStream ");
	        		surfaceHolder = holder;
	        		adjustPreviewSize(width, height);
	        		createDisplayContext();
	        	} else if (player != null) {
	        		if (isSuspended) {
	        			MediaUtils.logTag(TAG, "resumeContext ");
	                    player.resume();
	                    isSuspended = false;
	                }
	
	                if (needRestart) {
	                    restartPlayerThread(restartPosition);
	                }
	        	}
	        }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	MediaUtils.logTag(TAG, "surfaceCreated");
    	if (previewView != null) {
	        if (previewView.getHolder() == holder){ 
	        }
    	}
    }

    /**
     * Playback is paused and the player suspended so it does not render to a dead surface;
     * surfaceChanged undoes this.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	if (previewView != null) {
	        if (previewView.getHolder() == holder) {
	        	pausePlayback();
	            if (player != null){
	            	MediaUtils.logTag(TAG, "suspendContext");
	                isSuspended = true;
	                player.suspend();
	            }
	        }
    	}
    	
    	MediaUtils.logTag(TAG, "surfaceDestroyed");
    }

    /**
     * While the loading layer is up every key-up is consumed; otherwise the default handling
     * applies to every key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bHandle = false;
        if (!controlsEnabled) {
            bHandle = true;
        } else {
            switch (keyCode) {
                default:
                    bHandle = super.onKeyUp(keyCode, event);
                    break;
            }
        }
        
        return bHandle;
    }

    @Override
    public void onBackPressed() {
    	if (controlsEnabled) {
			if (exportView != null && exportView.isShown()) {
				hideExportProgress();
			} else if (textEditView != null && textEditView.isShown()) {
				hideTextEdit();
			} else if (textEdited || trimmed) {
				pausePlayback();
				toggleControls();
			} else {
				release();
				finish();
			}
    	}
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.videoEdit_btn_playback) {
	        // Play and pause act only once a stream is bound. Playing takes a screen-bright wake
	        // lock and pausing swaps it for a partial one.
	        if (playerReady) {
	            if (player.isPlaying()) {
	                pausePlayback();
	                setWakeLock(disabledFlag);
	            } else {
	            	startPlayback();
	            	setWakeLock(true);
	            }
	            
	            if (trimView != null) {
	            	trimView.setTrimEnabled(!isPlaying);
	            }
	        }
        } else if (id == R.id.videoEdit_btn_text) {
			if (player != null && player.isPlaying()) {
				pausePlayback();
			}
			
			showTextEdit();
        } else if (id == R.id.videoEdit_output) {
        	// The stream is unbound before export so the engine is not previewing while it
        	// exports; cancelling the export binds it again.
        	if (!exporting) {
				pausePlayback();
				unbindStream();
				showExportProgress();
        	}
        } else if (id == R.id.videoEdit_edit) {
			onBackPressed();
		}
    }
    
	/**
	 * Records the touch point on a 0 to 10000 scale of the preview, e.g. x 180 on a 360 px preview
	 * gives 5000. It returns false so the click listener still fires and reads these values;
	 * nothing is recorded while a restart thread exists.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (player != null && restartThread == null) {
            	touchX = (int) (e.getX() * 10000 / videoWidth);
            	touchY = (int) (e.getY() * 10000 / videoHeight);
            }
            
            return false;
        }
    };
    
    int touchX = 0;
    int touchY = 0;
    OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
	    	int textIndex = -1;
			if (player == null) {
				return;
			}
			synchronized (player) {
				textIndex = player.hitTest(touchX, touchY);
				if (textIndex < 0) {
					return;
				}
				
				pausePlayback();
				playPosition = player.getCurrentTime();
				showTextEdit();
			}
			
			Log.i(TAG, "textIndex = " + textIndex);
		}
    };
	
    TextInputListener textInputListener = new TextInputListener() {		
		@Override
		public void onDone(String txt) {
			if (txt.length() != 0) {
				hasText = true;
			} else {
				hasText = false;
			}
			textEdited = true;

            playPosition = player.getCurrentTime();
            restartPlayerThread(playPosition);
			hideTextEdit();
			
			if (hasText) {
				showToolbar();
			} else {
				hideToolbar();
			}
		}
		
		@Override
		public void onCancel() {
			hideTextEdit();
		}
	};

    EditEventListener trimCallback = new EditEventListener() {
        private boolean progressSeeking = false;
        private int lastProgress = 0;
        private long lastSeekTime = 0;
        private boolean progressDirty = false;
        private boolean wasPlaying = false;

        // Positions are percentages of duration: 25 on a 20000 ms clip seeks to 5000. The int
        // product overflows for durations above about 21474836 ms.
        @Override
		public void onTextSelected(int position) {
            // The time is recorded so the throttle below also skips progress events within 500 ms
            // of this selection; wasPlaying lets deselection resume playback.
            lastSeekTime = System.currentTimeMillis();
			if (player != null) {
				wasPlaying = player.isPlaying();
				player.pause();
			}

			final int seekpoint = duration * position / 100;
			seekSynchronously(seekpoint);
		}
		
		@Override
        public void onPlayerStatus(int progress) {
			Log.i(TAG, "onProgressChanged progress =" + progress);
			long currentTime = System.currentTimeMillis();
			// throttle seeks to at most one every 500 ms
			if ((currentTime - lastSeekTime) >= 500) {
                lastSeekTime = currentTime;
                lastProgress = progress;
                progressDirty = true;

                final int position = duration * progress / 100;
                seekSynchronously(position);
			}
		}

		@Override
		public void onTextDeselected(int position) {
			final int seekpoint = duration * position / 100;
			seekSynchronously(seekpoint);
			if (wasPlaying) {
				startPlayback();
			}
		}

		@Override
		public void onPositionUpdate(int lowerPos, int higherPos) {
			Log.i(TAG, "onTrimChanged: start = " + lowerPos + "end = " + higherPos);
            if (lowerPos == 0 && higherPos == 100) {
                trimmed = false;
            } else {
                trimmed = true;
            }

            pausePlayback();
            playPosition = 0;
            
            Message initMsg = handler.obtainMessage(5, lowerPos, higherPos);
            if (handler != null) {
            	handler.sendMessageDelayed(initMsg, 0);
            }
        }
    };
    
    TextEditListener toolbarListener = new TextEditListener() {
		@Override
		public void onSizeChanged(int size) {
			pausePlayback();

            Message msg = new Message();
            msg.what = 6;
            msg.arg1 = size;
            if (handler != null) {
            	handler.sendMessage(msg);
            }
		}
		
		@Override
		public void onColorChanged(int color) {
			pausePlayback();
            
			Message msg = new Message();
            msg.what = 7;
            msg.arg1 = color;
            if (handler != null) {
            	handler.sendMessage(msg);
            }
		}
		
		@Override
		public void onTimeRangeSelected(int type) {
			showLoading(0.7f);
			switch (type) {
			case 1:
				playPosition = player.getCurrentTime();
				restartPlayerThread(playPosition);
				toolbarAction = 1;
				break;
			case 2:
				if (duration > 1000) {
					restartPlayerThread(1000);
	            } else {
	            	restartPlayerThread(0);
	            }
				
				toolbarAction = 2;
				break;
			case 3:
				restartPlayerThread(duration - 1000);
				toolbarAction = 3;
				break;
			default:
				break;
			}

			toolbarAction = type;
		}
	};
    
    VideoEditListener exportListener = new VideoEditListener() {
        @Override
        public void onSaved(final String path) {
            if (exportView != null) {
                hideExportProgress();
                exportView = null;
            }

            AlertDialog.Builder builder = null;
            if (DeviceUtils.getSdkVersion() < 11) {
            	builder = new AlertDialog.Builder(VideoEditActivity.this);
            } else {
            	builder = new AlertDialog.Builder(VideoEditActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            }
        	
        	builder.setTitle(null);
        	builder.setMessage(R.string.video_edit_export_success);
        	builder.setCancelable(false);

        	builder.setNeutralButton(R.string.video_edit_share, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					release();
	                Intent intent = new Intent();
	                intent.putExtra("tempInfo", recordInfo);
	                intent.putExtra("editVideoFilePath", path);
	                setResult(1, intent);
	                finish();
				}
			});
        	
            builder.setPositiveButton(R.string.video_edit_text_input_btn_done, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					release();
	                setResult(0, null);
	                finish();
				}
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void onCancelled() {
            if (exportView != null) {
                hideExportProgress();
                exportView = null;
            }

            setStream(0); 
        }
    };
    
    ExitCallback overlayListener = new ExitCallback() {
		// Save unbinds the preview stream and opens the export view; cancel discards the edits by
		// releasing and finishing.
		@Override
		public void onSave() {
			hideControls();
			unbindStream();
			showExportProgress();
		}
		
		@Override
		public void onCancel() {
			hideControls();
			release();
			finish();
		}
    };
    
    /**
     * Registration failures are swallowed, so the activity keeps running without screen events.
     */
    private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		try {
			registerReceiver(screenReceiver, filter);
		} catch (Exception e) {
		}
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			try {
				unregisterReceiver(screenReceiver);
			} catch (Exception e) {
			}
		}
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				pausePlayback();
			} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {

			}
		}
	};
}
