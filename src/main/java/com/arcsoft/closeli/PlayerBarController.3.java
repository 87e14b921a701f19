package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.session.ClientConfig;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.ui.PlaybackPanel;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.StringUtils;
import com.arcsoft.closeli.widget.AudioTalkBaseView;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.AudioTalkImageView;
import com.arcsoft.closeli.widget.PrivarexAudioTalkView;
import com.arcsoft.closeli.widget.ControlPanelView;

// Player bar controller: sets up the bottom bar controls, the video quality and highlights buttons,
// and shows or hides the control bars.
public class PlayerBarController implements TimelineListener
{
    /**
     * This is in milliseconds, so bars and messages stay visible for 10 seconds.
     */
    private static final long CONTROL_DISPLAY_TIMEOUT = 10000;

    protected static final int MSG_SHOW_CONTROL_BAR = 39;
    private static final int MSG_SHOW_SUITE_CONTROL_BAR = 42;

    AudioTalkBaseView layoutPanel;
    AudioTalkForHeMuView audioTalkView;
    View centerBarView;
    private ImageView favoriteIcon;
    int screenOrientation;
    View topBarView;
    View bottomBarView;
    ToggleButton audioButton;
    ImageButton lockButton;
    private ToggleButton talkButton;
    Dialog dialog;
    private ImageButton leftButton;
    private ImageButton rightButton;
    ImageButton cruiseButton;
    ImageView volumeView;
    private RelativeLayout toolbarLayout;
    private View actionBarView;
    private LinearLayout bottomLayout;
    final int[] modeResourceIds = AppConfig.appMode.getResourceIds();
    public boolean isFullscreen = false;
    private boolean controlsVisible = true;
    boolean talking = false;
    private float scaleFactor = 1.0F;
    boolean ptzShown = false;
    boolean audioEnabled = true;
    private boolean layoutChanged = false;
    boolean cruiseActive = false;
    private boolean duplexTalk = false;
    private TextView talkElapsedView = null;
    /**
     * Both messages are delayed hide requests. Each show call re-posts them, so a bar hides only
     * after CONTROL_DISPLAY_TIMEOUT passes with no further show call.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SHOW_CONTROL_BAR:
                    hideControlBar();
                    break;
                case MSG_SHOW_SUITE_CONTROL_BAR:
                    hideSuiteControlBar();
                    break;
                default:
                    break;
            }
        }
    };
    Activity activity;
    CameraInfo cameraInfo;
    private boolean actionBarHidden;
    private ControlPanelView controlPanelView;
    private boolean deleting;
    final View rootView;
    WindowManager windowManager;
    
    /*
     * Initialize hemu bottom control bar
     */
	private void initPlayerControls()
	{
	    if (isSuiteLayout())
	    {
            actionBarView = findView(R.id.rl_action_bar);
            actionBarView.setVisibility(actionBarHidden ? View.GONE : View.VISIBLE);
            
            lockButton = (ImageButton) findView(R.id.public_player_btn_screenshot);
            if (AppConfig.screenshotEnabled)
            {
                lockButton.setOnTouchListener(new OnTouchListener()
                {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                view.setBackgroundResource(R.drawable.public_player_btn_screenshot_press);
                                ToastUtil.show(activity, activity.getResources().getString(R.string.snapshot_tips),
                                        Toast.LENGTH_SHORT);
                                snapshotManager.takeLiveSnapshot();
                                // The no-contents panel is hidden as soon as a live snapshot is
                                // requested.
                                if (noContentsPanel!=null)
                                	noContentsPanel.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                view.setBackgroundResource(R.drawable.public_player_btn_screenshot_normal);
                                break;
                            default:
                                break;
                        }
                        // Returning true consumes every event, so no click is ever delivered. The
                        // snapshot fires on press, not on release.
                        return true;
                    }
                });
            }
            else
                lockButton.setVisibility(View.GONE);

            audioButton = (ToggleButton) findView(R.id.public_player_btn_voice);
            if (AppConfig.muteEnabled)
            {
                // "LivePreviewMute" in "GeneralInfo" is shared by this toggle and volumeView. Both
                // read and write the same stored mute state.
                final PreferenceStore store = PreferenceStore.getInstance(activity, "GeneralInfo");
                if (store.getBoolean("LivePreviewMute", false))
                    audioButton.setChecked(true);

                audioButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // A checked button means muted, so audio is enabled when it is unchecked.
                        audioEnabled = !isChecked;
                        store.setBoolean("LivePreviewMute", isChecked);
                        applyAudioEnabled();
                    }
                });
            }
            else
                audioButton.setVisibility(View.GONE);

            talkButton = (ToggleButton) findView(R.id.public_player_tbtn_talk);
            if (AppConfig.talkEnabled)
                talkButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        talkPage();
                    }
                });
            else
                talkButton.setVisibility(View.GONE);
            
            audioTalkView=(AudioTalkForHeMuView)findView(R.id.player1bar_bottom_atv_talking);

	        // The actions row shows only in fullscreen. This is decided once, when the controls
	        // are initialised.
	        if(isFullscreen){
	            findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.VISIBLE);
	        }else{
	            findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
	        }

	        findView(R.id.player1bar_bottom_iv_event_hemu).setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View view)
	            {
	                eventPage();
	            }
	        });
	        findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View view)
	            {
	                favoritePage();
	            }
	        });
	        
	        volumeView = (ImageView) findView(R.id.player1bar_bottom_iv_volume);
	        // The icon is chosen from the stored mute value once at setup, and then flipped on
	        // each click.
	        final PreferenceStore store = PreferenceStore.getInstance(activity, "GeneralInfo");
    		if (store.getBoolean("LivePreviewMute", false))
    			volumeView.setImageResource(R.drawable.hemu_mute_style);
    		else
    			volumeView.setImageResource(R.drawable.hemu_volume_style);
	        
	        volumeView.setOnClickListener(new View.OnClickListener()
			{
	        	@Override
	        	 public void onClick(View view)
				{
					// Every click toggles the stored value and refreshes the layout.
					if (store.getBoolean("LivePreviewMute", false))
					{
						store.setBoolean("LivePreviewMute", false);
						volumeView.setImageResource(R.drawable.hemu_volume_style);
						
					}
					else
					{
						store.setBoolean("LivePreviewMute", true);
						volumeView.setImageResource(R.drawable.hemu_mute_style);
						
					}
					adjustViewLayout(false);
				}
			});
	                        
            
            findView(R.id.player1bar_bottom_iv_snapshot)
            .setOnClickListener(new View.OnClickListener()
	        {
	           public void onClick(View view)
	            {
	                // Snapshots are taken only while the stream is playing.
	                if (isStreamPlaying())
	                {
	                	snapshotManager.takeLiveSnapshot();
	                }
	            }
	        });
            
            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new View.OnClickListener()
	        {
                @Override
                public void onClick(View v)
                {
                    controller.showPtzPanel();
                }
	        });
            
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new View.OnClickListener()
	        {
                @Override
                public void onClick(View v)
                {
                    controller.PlayPanel();
                }
	        });
            
            if (duplexTalk)
            {
                final ImageView talkButton = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
                TextView clickButton = (TextView) findView(R.id.player1bar_bottom_tv_talk);
                
                clickButton.setText(R.string.ipc_duplex_talk);
                clickButton.setEnabled(false);
                talkButton.setEnabled(false);
                talkButton.setSelected(false);
                talkButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Taps are ignored unless the stream is playing and audio is not being
                        // decoded.
                        if (!isStreamPlaying() || audioManager.isDecodingAudio())
                            return;
                        // disable talk click while switching to the talk page
                        talkButton.setEnabled(false);
                        // A talk is begun only when the wrapper is in the Completed state and
                        // accepts the talk mode. The callbacks below are notified in either case.
                        if (audioTalkWrapper != null && audioTalkWrapper.getState() == AudioTalkWrapper.State.Completed)
                        {
                            if (audioTalkWrapper.setTalkMode(duplexTalk))
                            {
                                LogUtil.debug("MediaPlayerController", "start audio talk");
                                audioTalkWrapper.beginTalk(true);
                            }
                            else
                                ToastUtil.show(activity, R.string.audio_mode_set_failed);
                        }
                        AudioTalkData data = AudioTalkUtil.createData(audioTalkWrapper.getCurrentCamera(), duplexTalk);
                        for (AudioTalkCallback callback : audioCallbackList)
                            callback.onStart(data);
                        talkButton.setSelected(true);
                    }
                });
            }
            else
            {
                AudioTalkImageView aTalkButton = (AudioTalkImageView) findView(R.id.player1bar_bottom_iv_talk);
                // The half-duplex talk button starts disabled, and its listener is responsible for
                // further state.
                aTalkButton.setEnabled(false);
                aTalkButton.setAudioTalkViewListener(new HalfDuplexTalkListener(aTalkButton));
                
                // resize bottom buttons on narrow screens
                if (DeviceUtils.getScreenWidth((Context) activity) <= 480) {
                	LogUtil.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
					
                	View audioTalkView = this.audioTalkView; 
                	View snapShotView = findView(R.id.player1bar_bottom_iv_snapshot);
                	//set size to audio volume view
                	volumeView.setPadding(20, 20, 20, 20);
					//set size to audio talk view
                	audioTalkView.setPadding(50, 50, 50, 50);
                	//set size to talk button
                	aTalkButton.setPadding(40, 40, 40, 40);
                	snapShotView.setPadding(20, 20, 20, 20);
        		}
            }
            
            findView(R.id.player1bar_bottom_iv_clip).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    clipPage();
                }
            });
            
            // The hemu PTZ button's visibility is decided once, from the state at setup time.
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(isPtzHemuVisible() ? View.VISIBLE
            			: View.GONE);
            
            // The elapsed-time label for duplex talk starts hidden.
            if (duplexTalk) {
                talkElapsedView = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                talkElapsedView.setVisibility(View.GONE);
            }
        }
	}
	
	/*
	 * Hemu pro apply permission strategy
	 */
	private void applyHemuProVisibility()
	{
	    AppMode mode=AppConfig.appMode;
        if(AppConfig.appMode==AppMode.HemuPro)
        {
            // Each missing permission hides every view tied to that feature, in both the bar and
            // the bottom row.
            if (!ClientConfig.getInstance().getCameraPermissions().canTalk())
            {
                 findView(R.id.player1bar_rl_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_tv_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_talk).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canEvent())
            {
                 findView(R.id.player1bar_rl_event).setVisibility(View.GONE);
                 findView(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_event_hemu).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_favi_hemu).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canVideoQuality())
            {
                 findView(R.id.player1bar_rl_video_quality).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_tb_video_quality).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSaveEvent())
            {
                 findView(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetting())
            {
                 findView(R.id.player1bar_ib_setting).setVisibility(View.GONE);
            }
        }
    }
	
	private void setupSuiteButtons()
    {
        if (isReady())
        {        	
            View lefView = rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite);
            lefView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(activity, FavoritesActivity.class);
                    intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromPreviewPage");               
                    activity.startActivity(intent);
                }
            });
            
            View rightView = rootView.findViewById(R.id.player1bar_bottom_iv_event_suite);
            rightView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(activity, EventsActivity.class);
                    intent.putExtra(EventsActivity.EVENTS_FROM_PAGE, "FromPreviewPage");               
                    activity.startActivity(intent);
                }
            });
            
            cruiseButton = (ImageButton) rootView.findViewById(R.id.player1bar_bottom_iv_cruise);
            cruiseButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (!isStreamPlaying())
                        return;
                    
                    // This only flips the local flag and the icon. The toggle is ignored while the
                    // stream is not playing.
                    if(!cruiseActive)
                    {
                        cruiseButton.setBackgroundResource(R.drawable.add_revolve_f);
                        cruiseActive=true;
                    }
                    else
                    {
                        cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
                        cruiseActive=false;
                    }
                }
            });
            
            favoriteIcon = (ImageView) rootView.findViewById(R.id.player1bar_ib_normal_screen);
            favoriteIcon.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramView)
                {
                	Intent intent = new Intent(activity, FavoritesActivity.class);
                    intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromPreviewPage");               
                    activity.startActivity(intent);
                }
            });
            
            // The duplex talk time label starts hidden in the suite layout as well.
            if (isReady() && duplexTalk)
            {
                talkElapsedView = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                talkElapsedView.setVisibility(View.GONE);
            }
            
        }
    }

	/**
	 * x and y are relative to toolbarLayout. Adding the toolbar's screen origin turns them into
	 * screen coordinates, and the edges count as inside. For example, with the toolbar at (0,600)
	 * and the button at (200,620) sized 80x80, the point (230,40) maps to (230,640), which is
	 * inside.
	 */
	public boolean isPointOnCruiseButton(int x,int y){
	    boolean bRet = true;
	    int[] playBuntonPos = new int[2];
	    int[] toolBarPos = new int[2];
	    toolbarLayout.getLocationOnScreen(toolBarPos);
	    if(cruiseButton!=null){
	        cruiseButton.getLocationOnScreen(playBuntonPos);
	        if((toolBarPos[0]+x)<playBuntonPos[0])
	              bRet = false;
	        if((toolBarPos[0]+x)>(playBuntonPos[0]+cruiseButton.getWidth()))
	              bRet = false;
	        if((toolBarPos[1]+y)<playBuntonPos[1])
	              bRet = false;
	        if((toolBarPos[1]+y)>(playBuntonPos[1]+cruiseButton.getHeight()))
	              bRet = false;
	    }        
	    
	    // A null or hidden cruise button never counts as hit, even though bRet starts out true.
	    if(bRet==false || cruiseButton==null || cruiseButton.getVisibility()!=View.VISIBLE){
	        return false;
	    }
	    return true;
	}
	
    public void resetCruiseButton(boolean sendstop)
    {
        // The button and cruiseActive are reset only when sendstop is false. A true value leaves
        // both unchanged.
        if (cruiseButton !=null && !sendstop )
        {
            cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
            cruiseActive = false;
        }
    }
	
    public boolean isCruising()
    {
        return cruiseActive;
        
    }
    
	private void applyTalkVisibility()
	{
	    AppMode mode=AppConfig.appMode;
        if(AppConfig.appMode==AppMode.HemuPro)
        {
            // In HemuPro mode, talk is also hidden for guest devices, not only when the talk
            // permission is missing.
            if (!ClientConfig.getInstance().getCameraPermissions().canTalk()||!cameraInfo.isNotGuestDevice())
            {
                 rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSaveEvent())
            {
                 rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
            }
        }
        
	}
	
	private void setupVideoQualityControls()
    {   
        if(AppConfig.videoQualityEnabled)
        {   
            rootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(View.VISIBLE);
            ToggleButton btn = (ToggleButton) rootView.findViewById(R.id.player1bar_tb_video_quality);
            // The top and bottom quality toggles each get their own listener instances for the
            // same controller.
            btn.setOnCheckedChangeListener(new HdCheckedListener(this));
            btn.setOnClickListener(new PageClickListener(this));  
            btn = (ToggleButton) rootView.findViewById(R.id.player1bar_bottom_tb_video_quality);
            btn.setVisibility(View.VISIBLE);
            btn.setOnCheckedChangeListener(new HdCheckedListener(this));
            btn.setOnClickListener(new PageClickListener(this));   
            TextView tv = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            tv.setOnClickListener(new PageClickListener(this));
            tv = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            tv.setOnClickListener(new PageClickListener(this));
        }
    }

	public void showVideoQualityMessage()
    {
		if(AppConfig.videoQualityEnabled)
		{
            final TextView view = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            final TextView fullview = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            if(isFullscreen){
                showControls(CONTROL_DISPLAY_TIMEOUT);
                int[] pos = new int[2];
                View hdbtn = rootView.findViewById(R.id.player1bar_tb_video_quality);
                hdbtn.getLocationInWindow(pos);
                // The message is shifted by half the button's window x. For example, a button at
                // x=300 gives a translation of 150.
                fullview.setTranslationX(pos[0]/2);
                view.setVisibility(View.GONE);
                fullview.setVisibility(View.VISIBLE);
                // These posted runnables are never removed. A later call posts another one, and an
                // earlier runnable can hide a message shown more recently.
                uiHandler.postDelayed(new Runnable(){
                    public void run()
                    {
                        if(fullview.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) fullview.getLayoutParams();
                            Rect rect = new Rect();
                            rootView.findViewById(R.id.player1bar_tb_video_quality).getGlobalVisibleRect(rect);
                            // This centres the message under the quality button. With rect.left
                            // 100, rect.right 180 and a message width of 60, the left margin is
                            // (280-60)/2 = 110. The margin is set just before the view is hidden,
                            // so it takes effect the next time the message is shown.
                            rl.setMargins((rect.left + rect.right - fullview.getWidth()) / 2, 0, 0, 0);
                            fullview.setLayoutParams(rl);
                        }
                        fullview.setVisibility(View.GONE);
                    }
                },  CONTROL_DISPLAY_TIMEOUT);
            }
            else{
                showControlBarDelayed(false,CONTROL_DISPLAY_TIMEOUT);
                fullview.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable(){
                    public void run()
                    {
                        view.setVisibility(View.GONE);
                    }
                },  CONTROL_DISPLAY_TIMEOUT);
            }
		}
    }
	
	public void hideVideoQualityMessage()
    {
        if(AppConfig.videoQualityEnabled)
        {
            TextView view = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            TextView fullview = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            view.setVisibility(View.GONE);
            fullview.setVisibility(View.GONE);
            // Fullscreen and windowed modes use different control containers, so the matching one
            // is hidden.
            if(isFullscreen)
                hideControls();
            else
                hideControlBar();
        }
    }
		
	private void setupHighlightsButton(final Context context, final CameraInfo cameraInfo)
    {
        if(AppConfig.highlightsEnabled)
        {
            View view = rootView.findViewById(R.id.player1bar_highlights);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                	// The hide timer is cancelled before the highlights panel opens, so the
                	// controls stay up while the panel is shown.
                	cancelHideTimer=true;
                	controller.createTimelinePanel(PlaybackPanel.TYPE_HIGHLIGHTS);
                	controller.showPanel(PlaybackPanel.class);
                	showControls(-1);
                }});
        }        
    }

	private boolean isPtzHemuVisible()
    {
        // This requires the feature flag, the bit check on the camera's feature flags, and a
        // stopped stream.
        return (AppConfig.ptzHemuEnabled && StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags()) && isStreamStopped() );
    }

	final boolean isControlBarEnabled()
	{
		// ChinaMobile and HemuPro always use the control bar. The suite layout uses it only while
		// audio is enabled.
		return AppConfig.appMode == AppMode.ChinaMobile
				|| (AppConfig.appMode == AppMode.HemuPro)
				|| (isSuiteLayout() && audioEnabled);
	}

	private boolean isStandardModel() {
		return AppConfig.appMode != AppMode.CloseliuCloud && AppConfig.appMode != AppMode.ChangXing
				&& AppConfig.appMode != AppMode.PuJiangHuaShu
				&& !AppConfig.altLayout && AppConfig.appMode != AppMode.PrivarexAli
				&& !isSuiteLayout() && AppConfig.appMode != AppMode.ChinaMobile && (AppConfig.appMode != AppMode.HemuPro)
				&& !isSuiteLayout() && audioEnabled;
	}

	final boolean isPrivarexLayout()
	{
		// The ternary applies to the whole && expression. The panel type decides only when the
		// control bar is disabled and a panel exists. Otherwise the app mode decides.
		return !isControlBarEnabled() && layoutPanel != null ?
				layoutPanel instanceof PrivarexAudioTalkView
				: AppConfig.appMode == AppMode.Privarex;
	}

	private boolean isSuiteLayout()
    {
        // The suite layout applies only when one of the layout flags is set and isReady() is
        // false.
        return (AppConfig.suiteLayout || AppConfig.altLayout) && !isReady();
    }

    public void showControlBar(boolean fade)
    {
        if (isControlBarEnabled() && !isFullscreen)
        {
            final View view;

            // Removing the pending message before posting keeps only one hide in the queue. Each
            // call restarts the 10 second countdown instead of adding another hide.
            uiHandler.removeMessages(MSG_SHOW_CONTROL_BAR);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL_BAR, CONTROL_DISPLAY_TIMEOUT);

            view = findView(R.id.player1bar_bottom_rl_center);
            // The early return comes after the hide is rescheduled, so an already visible bar has
            // its timeout extended without replaying the fade-in.
            if (view.getVisibility() == View.VISIBLE)
                return;
            // This cancels a fade-out still running from hideControlBar. Otherwise its
            // onAnimationEnd would set the view to GONE right after it was made visible again.
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }
    
    public void showControlBarDelayed(boolean fade,long timeout)
    {
        if (isControlBarEnabled() && !isFullscreen)
        {
            final View view;

            uiHandler.removeMessages(MSG_SHOW_CONTROL_BAR);
            // This is the same as showControlBar, except the caller picks the delay before the bar
            // hides.
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL_BAR, timeout);

            view = findView(R.id.player1bar_bottom_rl_center);
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }

    final void hideControlBar()
    {
        final View view;
        view = findView(R.id.player1bar_bottom_rl_center);
        // Calling hide on a bar that is already hidden does nothing and starts no animation.
        if (view.getVisibility() != View.VISIBLE)
            return;
        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            // The view stays VISIBLE while the fade-out plays, and is set to GONE only in
            // onAnimationEnd. A show call in between cancels the animation through clearAnimation,
            // so the GONE step never runs.
            view.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationStart(Animation animation)
                {
                }
            });

            view.startAnimation(animation);
        }
    }

    public void showSuiteControlBar(boolean fade)
    {
        // The bar shows only while deleting is true, in PrivarexAli mode or when isReady() holds,
        // and never in fullscreen.
        if ((AppConfig.appMode == AppMode.PrivarexAli || isReady()) && !isFullscreen && deleting)
        {
            final View view;

            uiHandler.removeMessages(MSG_SHOW_SUITE_CONTROL_BAR);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_SUITE_CONTROL_BAR, CONTROL_DISPLAY_TIMEOUT);

            view = findView(R.id.player1bar_bottom_rl_center_suite);
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }

    final void hideSuiteControlBar()
    {
        // This checks the same conditions as showSuiteControlBar. If any of them has changed by
        // the time the delayed message arrives, the hide does nothing and the bar stays visible.
        if ((AppConfig.appMode == AppMode.PrivarexAli || isReady()) && !isFullscreen && deleting)
        {
            final View view;
            view = findView(R.id.player1bar_bottom_rl_center_suite);
            if (view.getVisibility() != View.VISIBLE)
                return;

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            view.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationStart(Animation animation)
                {
                }
            });

            view.startAnimation(animation);
        }
    }
}
