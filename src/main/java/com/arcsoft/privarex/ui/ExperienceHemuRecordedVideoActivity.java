/*
 * Plays a sample recorded video from the experience URL in UserSession on a SurfaceView, with a
 * wall-clock time label and a network-loss dialog. onCreate picks the orientation, initData stores
 * the screen size and registers the network receiver, and initViews wires the views; the surface's
 * creation then calls openPlayer. openPlayer starts a GetVideoPlayerTask, whose callback attaches
 * the delivered player to the surface and seeks it. The status listener hides the loading view and
 * starts a once-per-second clock through the handler when rendering begins. Lifecycle events and
 * network loss drop the player with releasePlayer, and reconnecting reopens it only while the
 * activity is started.
 */
package com.arcsoft.privarex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.GetVideoPlayerTask;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Playable;
import com.arcsoft.privarex.PlayerCallback;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.VideoPlayer;
import com.arcsoft.privarex.VideoRenderer;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.WarningDialog;

public class ExperienceHemuRecordedVideoActivity extends ForegroundAwareActivity {
	private static final String strTAG = "ExperienceHemuRecordedVideoActivity";

    /**
     * Read once when the class loads; index 0 is used as the video width and index 1 as the height
     * in initDisplayRect.
     */
    private static final int[] videoSize = AppConfig.appMode.getVideoSize();

    /**
     * Assigned only in onVideoViewReady and cleared by releasePlayer, so every user checks it for
     * null first.
     */
    VideoPlayer player;

    SurfaceView surfaceView;
    
    private View contentView, surfaceContainer;
    
    /**
     * Holds the last requested orientation, not the current one; initDisplayRect and onTouchEvent
     * read it.
     */
    boolean landscape = false;
    
    /**
     * Wall-clock millis taken when rendering starts; updateTime adds the player position to it to
     * get the time shown.
     */
    long timeBase = 0;
    
    View titleBar, loadingView;

    private TextView titleView,timeView;

    private ImageView configButton;
    
    /**
     * At most one loader is kept; openPlayer and releasePlayer cancel the old one before replacing
     * or clearing it.
     */
    private GetVideoPlayerTask playerLoader;
    
    WarningDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Phones start in portrait and can toggle to fullscreen landscape; other devices stay in
        // sensor landscape with no toggle.
        if (DeviceUtils.isPhone(this)) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	landscape = false;
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        	landscape = true;
        }
        
        setContentView(R.layout.activity_experience_hemu_recorded_video);
        
        // initData must run first: initViews calls initDisplayRect, which reads screenSize.
        initData();
        initViews();
    }
    
    private void initData() {
        Logger.debug(strTAG, "initData start");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		// keep the longer side of the display in screenSize[0]
		if (dm.heightPixels > dm.widthPixels) {
			// For example a 1080x1920 portrait display gives screenSize {1920, 1080}, so
			// initDisplayRect can choose width and height from the landscape flag alone.
			screenSize[0] = dm.heightPixels;
			screenSize[1] = dm.widthPixels;
		} else {
			screenSize[0] = dm.widthPixels;
			screenSize[1] = dm.heightPixels;
		}

        // The action string must match the one onReceive checks; onDestroy unregisters this
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(networkReceiver, filter);
        // Shared by the status listener and the network receiver for their connection errors.
        errorDialog = new WarningDialog(getApplicationContext(), this);
        Logger.debug(strTAG, "initData end");
    }

    private void initViews() {
        Logger.debug(strTAG, "initViews start");
        
        surfaceView = (SurfaceView) findViewById(R.id.activity_experience_hemu_recorded_video_sv);
        loadingView = findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);
        SurfaceHolder sh = surfaceView.getHolder();
        // The callback is added before the surface exists, so its surfaceCreated is what first
        // calls openPlayer.
        sh.addCallback(surfaceCallback);
        sh.setSizeFromLayout();
        sh.setFormat(DeviceUtils.getPixelFormat()); 
        sh.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        
        titleView = (TextView) findViewById(R.id.activity_experience_hemu_recorded_video_tv_maintitle);
        if (titleView != null){
        	titleView.setText(getResources().getString(R.string.tv_experience_hemu_activity_title));
        }
       // Tapping the title closes the activity.
       titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
       
        configButton = (ImageView) findViewById(R.id.activity_experience_hemu_recorded_video_ib_change_config);
        configButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {  
            	// The image is changed at once; initDisplayRect sets it again when the new layout
            	// is applied.
            	if (landscape) {
            		((ImageView) v).setImageResource(R.drawable.btn_fullscreen_open);
            		setOrientation(false);
            	} else {
        			((ImageView) v).setImageResource(R.drawable.btn_fullscreen_close);
        			// Requests landscape; onConfigurationChanged then lays out for fullscreen.
        			setOrientation(true);
        		}
            	
            }
        });

        surfaceContainer = findViewById(R.id.activity_experience_hemu_recorded_video_rl_sv);
        contentView = findViewById(R.id.activity_experience_hemu_recorded_video_tv_content);
        titleBar = findViewById(R.id.activity_experience_hemu_recorded_video_rl_title);
        // Must come after the findViewById calls above, since initDisplayRect uses surfaceView,
        // configButton, surfaceContainer, contentView and titleBar.
        initDisplayRect(landscape);
        
        timeView = (TextView)findViewById(R.id.activity_experience_hemu_recorded_video_text_time);

        Logger.debug(strTAG, "initViews end");
    }
    
    /**
     * Sizes the surface and records surfaceWidth and surfaceHeight for the player, and on phones
     * also switches between a windowed portrait layout and a fullscreen landscape one.
     */
    public void initDisplayRect(boolean landscape) {
    	if (DeviceUtils.isPhone(this)) {
    		Logger.debug(strTAG, "initDisplayRect start");
    		configButton.setVisibility(View.VISIBLE);
	    	
			// screenSize holds the long side first, so landscape takes it as the width.
			int screenWidth = landscape ? screenSize[0] : screenSize[1];
			int screenHeight = landscape ? screenSize[1] : screenSize[0];
			
			int videoWidth = videoSize[0];
			int videoHeight = videoSize[1];
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
			float scaleHeight = (float)screenHeight/videoHeight;
			float scaleWidth = (float)screenWidth/videoWidth;
			// The smaller scale wins so the whole video fits. For example, on a 1080x1920 portrait
			// screen with a 1280x720 video, scaleHeight is 2.67 and scaleWidth is 0.84, so the
			// surface is 1080 wide and 720*0.84375 = 607 high.
			if (scaleHeight > scaleWidth) {
				params.width = screenWidth;
				params.height = (int) (videoHeight * scaleWidth);
			} else {
				params.height = screenHeight;
				params.width = (int) (videoWidth * scaleHeight);
			}
			
			// Kept for player.setSurfaceRect, which gets these numbers instead of the holder's own
			// size.
			surfaceWidth = params.width;
			surfaceHeight = params.height;
			
			surfaceView.setLayoutParams(params);
			
			ViewGroup.MarginLayoutParams contParams = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
			if (landscape) {
				// Centres the surface vertically; a 1080-high screen with a 607-high surface gets
				// a top margin of 236.
				contParams.topMargin = (screenHeight - surfaceHeight) / 2;
				surfaceContainer.setLayoutParams(contParams);
				configButton.setImageResource(R.drawable.btn_fullscreen_close);
				contentView.setVisibility(View.GONE);
				// Message 1 hides the title bar after 5 seconds; the portrait branch removes it so
				// the bar stays shown.
				handler.sendEmptyMessageDelayed(1, 5000);
				//add fullscreen flag
				WindowManager.LayoutParams window = getWindow().getAttributes(); 
				window.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
				getWindow().setAttributes(window); 
				//let the window extend beyond the screen
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
				Logger.debug(strTAG, "initDisplayRect set landscape well");
			} else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float scale = dm.density;
                float maxDM = 73 * scale;
                // 73 dp converted to pixels; at density 3.0 the top margin is 219 px.
                contParams.topMargin = (int) maxDM;
				surfaceContainer.setLayoutParams(contParams);
				configButton.setImageResource(R.drawable.btn_fullscreen_open);
				handler.removeMessages(1);
				titleBar.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				//clear fullscreen flag
				WindowManager.LayoutParams window = getWindow().getAttributes(); 
				window.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				getWindow().setAttributes(window); 
				//keep the window within the screen again
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
				Logger.debug(strTAG, "initDisplayRect set portrait well");
			}
			
    	} else {
    		// tablet: fill the screen
    		configButton.setVisibility(View.GONE);
    		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			
			// These devices run in landscape, so the surface is reported as long side by short
			// side.
			surfaceWidth = screenSize[0];
			surfaceHeight = screenSize[1];
			
			surfaceView.setLayoutParams(params);
			contentView.setVisibility(View.GONE);
			// set full screen
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			// Assigns rather than ORs, so FLAG_FULLSCREEN becomes the only flag in these
			// attributes.
			wl.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(wl);
			Logger.debug(strTAG, "initDisplayRect full screen well");
    	}
    }

    /**
     * Only requests the change; the stored flag is what initDisplayRect later lays out for.
     */
    public void setOrientation(boolean orientation) {
    		Logger.info("TAG", "setOrientation island : " + orientation);
    		if (orientation) {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		} else {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    		
    		landscape = orientation;
    }
    
    /**
     * Shows today's date with the time of day at the current playback point, then schedules itself
     * again in 1000 ms.
     */
    final void updateTime() {
    	// Clears any pending tick so repeated calls leave at most one queued.
    	handler.removeMessages(2);
        
        String strCurTime = null;
        if (player != null) {
            strCurTime = DateFormats.formatDateTime(this, System.currentTimeMillis());
            long curTime = timeBase + player.getPosition();
            Logger.debug(strTAG, "mlTimeBase is : " + timeBase + "   mVideoPlayer.getCurrentPosition() is :" + player.getPosition());
            Logger.debug(strTAG, "curTime is : " + curTime);
            if (curTime >= 0) {
            	// Both formatted strings are split on spaces: the first token of the current time
            	// supplies the date and the second token of the playback time supplies the time.
            	String[] strs = DateFormats.formatDateTime(this, curTime).split(" ");
                String displaytext = strCurTime.split(" ")[0] + " " + strs[1];
            	timeView.setText(displaytext);
            	// Rescheduled only while a player exists and curTime is not negative, so ticking
            	// stops once the player is dropped.
            	handler.sendEmptyMessageDelayed(2, 1000);
            } 
        }
        
    }

    
    /**
     * Stops the clock, cancels any pending loader and pauses and drops the player; called from
     * onStart, onStop, onDestroy, onVideoViewReady and on network loss.
     */
    final void releasePlayer() {
    	Logger.debug(strTAG, "releasePlayer start");
    	handler.removeMessages(2);
    	
    	if (playerLoader != null) {
    		playerLoader.cancel();
    		playerLoader = null;
    	}
        if (player != null) {
        	player.pause();
            player = null;
        }
        
        Logger.debug(strTAG, "releasePlayer end");
    }
    
    /**
     * Cancels any earlier loader so that only the newest one remains referenced, then starts a
     * fresh one that reports to both listeners.
     */
    final void openPlayer() {
    	Logger.debug(strTAG, "openPlayer start");
    	loadingView.setVisibility(View.VISIBLE);
        if (playerLoader != null) { 
        	playerLoader.cancel();
        	playerLoader = null;
        }
        playerLoader = new GetVideoPlayerTask(null, playerStatusListener, playerInstanceListener);
        playerLoader.start();
        Logger.debug(strTAG, "openPlayer end");
    }
    
    /**
     * True between onStart and onStop; the network receiver reopens the player only while it is
     * set.
     */
    boolean started = false;

    @Override
    protected void onStart() {
    	// Starts without a player; the surface callback or a reconnect opens a new one.
    	releasePlayer();
    	started = true;
    	super.onStart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onStop() {
    	started = false;
    	releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// Cleared so onPlayChanged no longer toggles the loading view.
    	rendering = false;
    	releasePlayer();
        // Drops pending hide and tick messages so the handler stops touching the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    boolean rendering = false;
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        	Logger.debug(strTAG, "surfaceCreated openPlayer");
        	openPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Passes the sizes initDisplayRect computed, not this callback's width and height.
            if (player != null) {
            	Logger.debug(strTAG, "surfaceChanged updateSurface");
            	player.setSurfaceRect(holder, surfaceWidth, surfaceHeight);
            }
        }
    };
 

    private PlayerCallback playerInstanceListener = new PlayerCallback() {

		@Override
		public void onVideoViewReady(VideoRenderer playerInstance, Object object) {
			
            Logger.debug(strTAG, "onGetPlayerInstance start");
	        // Drops any previous player and cancels and clears the pending loader before the new
	        // instance is taken.
	        releasePlayer();

	        rendering = false;
	        player = (VideoPlayer)playerInstance;
	        player.init();
	        SurfaceHolder sh = surfaceView.getHolder();
	        player.setSurface(sh);
			player.setSurfaceRect(sh, surfaceWidth, surfaceHeight);
			long curTime = System.currentTimeMillis();
			// The current time goes in twice, alongside the experience URL; the player is then
			// sought to position 0.
			long timeframe[] = new long[] { 1, curTime, curTime };
			player.seekTo(timeframe, UserSession.getExperienceVideoPlayUrl());
			player.seekTo(0);
            Logger.debug(strTAG, "onGetPlayerInstance end");
		}
    	
    };
    
    /**
     * Written by initDisplayRect, which initViews calls before any surface callback can run.
     */
    int surfaceWidth = 0, surfaceHeight = 0;
    
    private PlayerListener playerStatusListener = new PlayerListener() {
        @Override
        public void onProgressRange(Playable player, int start, int end) {
            Logger.debug(strTAG, String.format("onPlayerStatusChanged, status=[%s], code=[%s]", start, end));
            // Status 0 is a player error: the sample does not play, so the loading ends with it.
            if (start == 0) {
                loadingView.setVisibility(View.GONE);
                errorDialog.showMessage(getString(R.string.could_not_connect), null);
            }
        }

        @Override
        public void release(Playable player) {

        }

        @Override
        public void attach(Playable player) {

        }

        @Override
        public void detach(Playable player) {
        	// The result of isPlaying is not used.
        	player.isPlaying();
        }
        
        @Override
        public void onProgress(Playable player, int progress) {
        }

        @Override
        public void onSeekChanged(Playable player, boolean rendering) {
        	// The first rendered frame ends loading, starts the clock with message 2 and sets
        	// timeBase to now.
        	if (rendering) {
        		Logger.debug(strTAG, "onPlayerRendering start");
        		ExperienceHemuRecordedVideoActivity.this.rendering = true;
        		loadingView.setVisibility(View.GONE);
        		handler.sendEmptyMessage(2);
        		timeBase = System.currentTimeMillis();
        	}
        }

        @Override
        public void onPlayChanged(Playable player, boolean playing) {
        	// Acts only after rendering has begun: playing=true shows the loading view and false
        	// hides it.
        	if (rendering) {
        		if (playing) {
    				loadingView.setVisibility(View.VISIBLE);
    			} else {
    				loadingView.setVisibility(View.GONE);
    			}
        	}
        }
        
        @Override
        public void setState(int state) {

        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out with the flag setOrientation stored before the configuration changed.
        initDisplayRect(landscape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	// In landscape a touch hides a visible bar and cancels its timed hide; any other
            	// touch shows the bar.
            	if (titleBar.getVisibility() == View.VISIBLE && landscape) { 
            		handler.removeMessages(1);
            		titleBar.setVisibility(View.GONE);
            	} else {
            		titleBar.setVisibility(View.VISIBLE);
            	}
            	
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Message 2 runs the clock tick, 1 hides the title bar and 0 shows it; it is created with the
     * no-argument constructor, so it uses the Looper of the thread that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
            	updateTime();
            	break;
            case 1:
            	titleBar.setVisibility(View.GONE);
            	break;
            case 0:
            	titleBar.setVisibility(View.VISIBLE);
            	break;
            };
            super.handleMessage(msg);
        }
    };

    /**
     * Filled in initData; field initializers run before onCreate, so the array exists by then.
     */
    private int[] screenSize = new int[2];

    
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals("com.talmera.aws.NetworkStateChanged")) {
                // A missing extra counts as connected.
                boolean bCurrentConnect = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
                if (!bCurrentConnect) {
                    Logger.debug(strTAG, "wifi is unconnected");
                    // On loss the player is dropped, loading is shown and the dialog explains; on
                    // reconnect the dialog closes and, if started, a new player is loaded.
                    releasePlayer();
                    loadingView.setVisibility(View.VISIBLE);
                    errorDialog.showMessage(getString(R.string.could_not_connect), String.format(getString(R.string.wifi_3g_invalid),
                            DeviceUtils.getAppName(context)));
                } else {
                    Logger.debug(strTAG, "wifi is reconnected");
                    errorDialog.dismiss();
                    if (started) {
                        openPlayer();
                    }
                }
            }
        }
    };
}
