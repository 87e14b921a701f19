package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.device.SnapshotManager;
import com.arcsoft.closeli.account.DownloadThumbnailTask;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.account.UserSession;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.data.TimelineEntry;
import com.arcsoft.closeli.core.DeviceInfo2;
import com.arcsoft.closeli.analytics.CameraAction;
import com.arcsoft.closeli.analytics.EventTracker;
import com.arcsoft.closeli.analytics.SetupStep;
import com.arcsoft.closeli.ui.PlaybackPanel;
import com.arcsoft.closeli.utils.ClickCounter;
import com.arcsoft.closeli.utils.CloudEventFormatter;
import com.arcsoft.closeli.utils.DateFormats;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DialogBuilder;
import com.arcsoft.closeli.utils.StringUtils;
import com.arcsoft.closeli.widget.FisheyeModePopup;
import com.arcsoft.closeli.widget.GestureHelper;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.xmpp.XmppMessage2;
import com.arcsoft.closeli.xmpp.XmppRequest;
import com.arcsoft.closeli.xmpp.XmppSender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements TimelineListener and keeps the player bar views. It moves the bar between the
 * portrait, suite and landscape icon sets and drives talk requests, snapshots, the day picker and
 * the PTZ controls. Handler messages 25, 29, 30 and 31 are removed and posted from several
 * methods, so a message number must stay the same across them.
 */
public class PlayerBarController implements TimelineListener{
	
	private GestureHelper controller;
	public boolean isFullscreen = false;
	final View rootView;
	private LayoutForTouch touchLayout;
	Activity activity;
	Dialog dialog;
	AlertDialog contactDialog;
	private TextView audioTalkMsg;
	ToggleButton voiceToggle;
	ImageButton snapshotButton2;
	ImageButton screenshotButton;
	Timeline timeline;
	View extraOverlayView;
	ImageButton nextButton;
	private ImageButton goLiveButton;
	private ImageButton eventButton;
	ImageView arrowImage;
	private ImageView favoriteIcon;
	private ImageButton favoriteButton;
	private ImageButton faceButton;
	private ImageButton helpButton;
	private TextView backButtonText;
	ClickCounter playerHelper;
	private View currentTimeView;
	PlaybackPanel playbackPanel;
	View bottomBar3;
	private View bottomBar5;

	FisheyeModePopup dayPicker;
	private TextView hintText;
	private View favoritePtzLayout;
	private ImageButton ptzLeftButton;
	private ImageButton ptzRightButton;
	private ImageButton ptzUpButton2;
	private ImageButton downButton;
	ImageButton shopButton;
	private RelativeLayout bottomBarView;
	private View bottomBar4;
    
	private boolean actionBarHidden;
	

	private boolean deleting;
    
	int [] location = new int[2];
	boolean audioTalking = false;
	boolean featureEnabled = AppConfig.defaultFeature;
	private ToggleButton talkToggle2;
	private boolean duplexTalk = false;
	DisplayMetrics displayMetrics;
	
	CameraInfo cameraInfo;
	Handler uiHandler = new PlayerMessageHandler(this);
	
	/**
	 * Resets the thumbnail card and fills in its date and time, then starts at most one thumbnail
	 * download for the entry. When no task is made, no loading spinner is shown and nothing is
	 * logged.
	 */
	private void showRecordThumbnail(TimelineEntry timelineEntry, final long timestamp) {
		final String cameraId = timelineEntry.getCameraId();
		final String eventId = CloudEventFormatter.getId(timelineEntry.getEvent());
		final String sectionId = CloudEventFormatter.getId(timelineEntry.getSection());
        DownloadThumbnailTask task = null;
        ThumbnailCallback callback = new ThumbnailCallback(this, cameraId,
				timelineEntry, timestamp, eventId, sectionId);
        
        ((ImageView)bottomBar3.findViewById(R.id.image)).setImageBitmap(null);
        ((TextView)bottomBar3.findViewById(R.id.date)).setText(DateFormats.formatDate(activity, timestamp));
        ((TextView)bottomBar3.findViewById(R.id.time)).setText(DateFormats.formatTime(activity, timestamp));
        		
        if (timelineEntry.isEvent()) {
        	// The szType codes "1", "2" and "3" each show exactly one record-mode badge. Any other
        	// value hides all three badges.
        	bottomBar3.findViewById(R.id.record_mode_motion).setVisibility("1".equals(timelineEntry.getEvent().szType)?View.VISIBLE:View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_sound).setVisibility("2".equals(timelineEntry.getEvent().szType)?View.VISIBLE:View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_face).setVisibility("3".equals(timelineEntry.getEvent().szType)?View.VISIBLE:View.GONE);
        	        	
        	// For an event whose lStatus is not 4, the thumbnail comes from its section at the
        	// given timestamp. With no section, the card shows a grey "no data" state and cannot
        	// be clicked.
        	if( timelineEntry.getEvent().lStatus != 4){ 
		        if (timelineEntry.getSection() != null) {
		        	if (AppConfig.mode == AppMode.HemuPro) {
			           task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSection()),
			               UserSession.getThumbnailUrl(timelineEntry.getToken(), timestamp, cameraInfo.getDeviceId(), cameraInfo.getRegion()), callback);
		        	} else {
				       task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSection()),
				               UserSession.getThumbnailUrl(timelineEntry.getToken(), timestamp, cameraInfo.getDeviceId()), callback);
		        	}
		        } else {
		        	((ImageView)bottomBar3.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
		        	bottomBar3.setClickable(false);
		        	bottomBar3.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
		        	bottomBar3.findViewById(R.id.icon_play).setVisibility(View.GONE);
		        }
        	}else{
        		// When lStatus is 4, the URL is built from the event itself instead of a
        		// timestamp.
        		if (AppConfig.mode == AppMode.HemuPro) {
			        task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSection()),
			             UserSession.getThumbnailUrl(timelineEntry.getToken(), timelineEntry.getEvent(), cameraInfo.getRegion()), callback);
        		} else {
			        // Unlike the HemuPro branch, the task here is keyed by the event id rather
			        // than the section id.
			        task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getEvent()),
			             UserSession.getThumbnailUrl(timelineEntry.getToken(), timelineEntry.getEvent()), callback);
        		}
        	}
        } else {
        	bottomBar3.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
        	if (AppConfig.mode == AppMode.HemuPro) {
            	task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSection()),
                        UserSession.getThumbnailUrl(timelineEntry.getToken(), timestamp, cameraInfo.getDeviceId(), cameraInfo.getRegion()), callback);
        	} else {
            	task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSection()),
                        UserSession.getThumbnailUrl(timelineEntry.getToken(), timestamp, cameraInfo.getDeviceId()), callback);
        	}
        }
        
        if (task != null) {
            // Pending message 25 is dropped before the new download starts, so a message queued
            // for an earlier thumbnail does not act on this one.
            if( uiHandler.hasMessages(25) ) uiHandler.removeMessages(25);
        	bottomBar3.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
        	bottomBar3.findViewById(R.id.icon_play).setVisibility(View.GONE);
            task.execute();
            if (timelineEntry.isEvent()) {
                EventTracker.log(CameraAction.GetEventThumbnail,
                    SetupStep.Step1, "EventId=" + eventId);
            } else {
                EventTracker.log(CameraAction.GetSectionThumbnail,
                    SetupStep.Step1, "SectionId=" + sectionId);
            }
        }
    }
	

	final void takeSnapshot() {
	    IPCamApplication.getInstance().logEvent("1_Video_Snapshot");
        SnapshotManager.getInstance().snapshot(activity, getCameraState(),
            createSnapshotPath(), new SnapshotCallback(this));

	}

    private String createSnapshotPath() {
        String path = "";
        File fileSdcard = Environment.getExternalStorageDirectory();
        // A path is only built when external storage exists and has more than 1 MiB (1,048,576
        // bytes) free. Otherwise the empty string is returned, so callers must treat both "" and
        // null as "no path".
        if (fileSdcard.exists() && Environment.getExternalStorageDirectory().getFreeSpace() > 1024 * 1024) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String tempStr = "/" + DeviceUtils.getAppDirName(activity);
            path = path + tempStr + "/Snapshot/";
            File dir = new File(path);
            boolean pathExists = dir.exists();
            if (!pathExists) {
                pathExists = dir.mkdirs();
            }
            if (pathExists) {
                // The timestamp goes down to milliseconds with Locale.US, so the digits are ASCII
                // and two snapshots in the same second get different names. An example name is
                // 2020-01-02-03-04-05-678.png.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
                String tmpPath = sdf.format(new Date());
                tmpPath = tmpPath + ".png";
                path = path + tmpPath;
            } else {
                // Null means the storage was present but the Snapshot folder could not be made.
                // This is a different result from the empty string returned on low space.
                path = null;
            }
        }
        return path;
    }
	


	private AlertDialog createDayPickerDialog(long time, int day, AdapterView.OnItemClickListener listener) {
	       
        ArrayList<Long> weekData = new ArrayList<Long>(Timeline.DAY_COUNT);

        // Row i is exactly i days before the given time, so row 0 is the given time itself. Rows
        // keep the time of day of that moment and are not cut back to midnight.
        for (int i = 0; i <= Timeline.DAY_COUNT - 1; i++) {
            // The 24L makes the multiplication long. With an int, 24 * 60 * 60 * 1000 = 86,400,000
            // times an index of 25 or more would overflow.
            weekData.add(time - i * 24L * 60 * 60 * 1000);
        }

        ListView listView = new ListView(activity);
        
        listView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white) );
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
        listView.setOnItemClickListener(listener);
        listView.setAdapter(new DayPickerAdapter(this, day, weekData));

        AlertDialog.Builder builder = DialogBuilder.newBuilder(activity);
        builder.setTitle(R.string.switch_to);
        
        builder.setView(listView);
        builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new CancelClickListener(
            this));
        builder.setCancelable(true);
        
        return builder.create();
    }

	protected void showDayPicker() {
		AdapterView.OnItemClickListener listener = new DayPickListener(this);
		long currentMillsec = timeline.getCurrentTimestamp();
		
		// list position of the focused day, the list starts with the newest day
		int nDefIndex = (int)(Timeline.DAY_COUNT - 1 - timeline.getFocusDayIndex()) ;
		
		contactDialog = createDayPickerDialog(currentMillsec, nDefIndex, listener);
        contactDialog.setCanceledOnTouchOutside(true);
        contactDialog.show();        
        WindowManager.LayoutParams p = contactDialog.getWindow().getAttributes();       
        
        // The height is set after show() because the window attributes are read from the shown
        // dialog. 300 dp becomes device pixels, for example 900 px at a density of 3.0.
        p.height = (int)((300)*displayMetrics.density);
        contactDialog.getWindow().setGravity(Gravity.CENTER);
        contactDialog.getWindow().setAttributes(p);        
	}
	
    protected void sendTalkRequest(boolean status) {
        // Message 30 is queued 15 s ahead. requestDeviceStatus removes it, so it only fires if no
        // status request follows in time.
        uiHandler.sendEmptyMessageDelayed(30, 15000L);
        String appsign=DeviceInfo2.getAppSign(activity);
        // Both talk requests use message 1823. Here the request value is 1, while
        // requestDeviceStatus sends 0.
        XmppSender.send(cameraInfo.getDeviceId(), new XmppMessage2(1823,new XmppRequest(appsign, 1)), new MuteResultCallback(this, status));
    }

    protected void showTalkTip(String message) {
        // The talk tip is not shown while hintText is visible, so the two messages never overlap.
        if (hintText != null && hintText.getVisibility() == View.VISIBLE)
        	return ;
        if (audioTalkMsg != null) {
            // Message 31 is cleared first so that a hide queued earlier cannot hide this new text
            // too soon.
            uiHandler.removeMessages(31);
            audioTalkMsg.setText(message);
            audioTalkMsg.setVisibility(View.VISIBLE);

        }
    }

    protected void hideTalkTip() {
        if (audioTalkMsg != null) {
            audioTalkMsg.setVisibility(View.GONE);
        }
    }

    protected void onTalkTimeout() {
    	// The flag is cleared before stopTalk runs. Message 31 is queued 5 s ahead, after the
    	// timeout tip is shown.
    	audioTalking = false;
    	
        showTalkTip(activity.getResources().getString(R.string.audio_talk_timeout));
        uiHandler.sendEmptyMessageDelayed(31, 5000L);
        stopTalk();
    }

    protected void requestDeviceStatus() {
        // When the feature is off, nothing is sent and no pending talk messages are cleared.
        if (featureEnabled) {
            // Messages 30 and 29 are removed before the new request, so timers from an earlier
            // request cannot fire during this one.
            uiHandler.removeMessages(30);
            uiHandler.removeMessages(29);
            uiHandler.post(new TalkRunnable(this));
            String appsign=DeviceInfo2.getAppSign(activity);
            XmppSender.send(cameraInfo.getDeviceId(), new XmppMessage2(1823,new XmppRequest(appsign, 0)), new TalkResultCallback(this));
        }
    }
    
    private void applyPortraitIcons() {
    	if (isSuiteLayout()) {
    		voiceToggle.setBackgroundResource(R.drawable.btn_player_voice_style);
    	} else {
    		voiceToggle.setBackgroundResource(R.drawable.btn_player_voice);
    	}
    	// The talk button shows the dial style only while duplexTalk is set.
    	if (duplexTalk) {
    		talkToggle2.setBackgroundResource(R.drawable.btn_player_dial);
    	} else {
    		talkToggle2.setBackgroundResource(R.drawable.btn_talk_normal_style);
    	}
    	
    	snapshotButton2.setImageResource(R.drawable.btn_make_clip);
    	screenshotButton.setImageResource(R.drawable.btn_player_screenshot);
    	eventButton.setImageResource(R.drawable.btn_event_play);
    	favoriteButton.setImageResource(R.drawable.btn_favorite_style);
    	shopButton.setImageResource(R.drawable.btn_shop);

    	nextButton.setImageResource(R.drawable.btn_zoom);
    	goLiveButton.setImageResource(R.drawable.btn_golive);
    	helpButton.setImageResource(R.drawable.btn_help);
    }
    
    private void applySuiteIcons() {
    	// The suite icons are only applied in PrivarexAli mode or when isReady() is true. Otherwise
    	// the current icons stay unchanged.
    	if ((AppConfig.mode==AppMode.PrivarexAli) || isReady()) {
    		voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice);
    		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);

    		snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip);
    		screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
    		eventButton.setImageResource(R.drawable.suite_btn_event_play);
    		favoriteButton.setImageResource(R.drawable.suite_btn_favorite_style);
    		shopButton.setImageResource(R.drawable.suite_btn_shop);
    	    nextButton.setImageResource(R.drawable.btn_zoom);
    	    goLiveButton.setImageResource(R.drawable.suite_btn_golive);
    	    faceButton.setImageResource(R.drawable.suite_btn_face);    
    	    helpButton.setImageResource(R.drawable.btn_help);

    		
    	}

    }
    
    
    private void applyLandscapeLayout() {
    	if ((AppConfig.mode==AppMode.PrivarexAli) || isReady()) {
    		if (this.isFullscreen) {
    			voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice_land);
    			if (duplexTalk) {
            		talkToggle2.setBackgroundResource(R.drawable.btn_player_dial);
            	} else {
            		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style_land);
            	}
    			
    			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot_land);
    			snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip_land);
    			faceButton.setImageResource(R.drawable.suite_btn_player_face_land);    			
    			
    			favoriteIcon.setVisibility(View.GONE);
    			rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
    			arrowImage.setVisibility(actionBarHidden?View.GONE:View.VISIBLE);

    			// The fullscreen branch swaps in the _land versions of the icons and does not
    			// change the back text colour.
    			Drawable leftIconImageDrawable = activity.getResources().getDrawable(R.drawable.arrow_left_style_land_suite);
    			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
    			// are set to its minimum size first.
    			leftIconImageDrawable.setBounds(0, 0, leftIconImageDrawable.getMinimumWidth(), leftIconImageDrawable.getMinimumHeight());
    			backButtonText.setCompoundDrawables(leftIconImageDrawable, null, null, null);
        		shopButton.setImageResource(R.drawable.suite_btn_shop_land);
    		} else {
    			voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice);
    			if (duplexTalk) {
            		talkToggle2.setBackgroundResource(R.drawable.btn_talk_duplex_dial_style);
            	} else {
            		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);
            	}
    			
    			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
    			snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip);
    			faceButton.setImageResource(R.drawable.suite_btn_face);

    			rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
    			
    			// In PrivarexAli mode the arrow stays hidden unless deleting is set. In every other
    			// case it follows actionBarHidden.
    			if ((AppConfig.mode==AppMode.PrivarexAli)&&deleting==false)
    			{
    				arrowImage.setVisibility(View.GONE);    
    			}else{
    				arrowImage.setVisibility(actionBarHidden?View.GONE:View.VISIBLE);
    			}
    			
    			favoriteIcon.setVisibility(View.GONE);
    			backButtonText.setTextColor(activity.getResources().getColor(R.color.clr_black));

    			Drawable leftIconImageDrawable = activity.getResources().getDrawable(R.drawable.arrow_left_style_suite);
    			leftIconImageDrawable.setBounds(0, 0, leftIconImageDrawable.getMinimumWidth(), leftIconImageDrawable.getMinimumHeight());
    			backButtonText.setCompoundDrawables(leftIconImageDrawable, null, null, null);
        		shopButton.setImageResource(R.drawable.suite_btn_shop);
    		}
    	}

    }
	

	/**
	 * Wires the PTZ panel. Each control gets a listener only when the camera model supports it,
	 * and is hidden otherwise.
	 */
	private void setupPtzControls(View ptzLayout){
		//PTZ控制界面上的返回到正常界面按钮	
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new BackLogoClickListener(this));

		//PTZ控制界面上的复位按钮
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_reset).setOnClickListener(new ResetClickListener(this));

		//PTZ控制界面上的巡视按钮
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_patrol).setOnClickListener(new PatrolClickListener(this));

		//上下翻转
		if( StringUtils.supportsFlip( cameraInfo.getModel()) ){			
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_flip).setOnClickListener(new FlipClickListener(this));
		} else {

			// When a feature is missing, the surrounding rl_ layout is hidden, not only the ib_
			// button inside it.
			View flipImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_flip);
			flipImageButton.setVisibility(View.GONE);
		}
		
		//镜像
		if( StringUtils.supportsFlip( cameraInfo.getModel()) ){
			// Mirror is gated by supportsFlip, the same check used for flip.
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_mirror).setOnClickListener(new MirrorClickListener(this));
		} else{
			
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_mirror);
			mitrrorImageButton.setVisibility(View.GONE);
		}
		
		//转向左边
		if( StringUtils.supportsPanTilt(cameraInfo.getModel()) ){
			// One listener handles click, long click and touch, so a press-and-hold can keep the
			// camera moving.
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnTouchListener(ptzListener);
		} else {
			
			// For pan and tilt, the ib_ button itself is hidden, because these buttons have no
			// wrapping layout.
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_left);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//转向右边
		if( StringUtils.supportsPanTilt(cameraInfo.getModel()) ){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnTouchListener(ptzListener);
		} else{

			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_right);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//转向上面
		if( StringUtils.supportsPanTilt(cameraInfo.getModel())){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnTouchListener(ptzListener);
		}else{

			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_up);
			mitrrorImageButton.setVisibility(View.GONE);
		}
		
		//转向下面
		if( StringUtils.supportsPanTilt(cameraInfo.getModel()) ){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnTouchListener(ptzListener);
		} else{
			
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_down);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//zoom in
		if( StringUtils.supportsZoom(cameraInfo.getModel()) ){
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new ZoomInClickListener(this));
		} else{
		
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_zoom_in);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//zoom out
		if( StringUtils.supportsZoom(cameraInfo.getModel()) ){
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new ZoomOutClickListener(this));
		} else{
	
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_zoom_out);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//PTZ控制界面上的返回按钮	
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_back).setOnClickListener(new BackClickListener(this));
		
		//PTZ控制界面上的收藏按钮	
		if( !cameraInfo.isShared() ){
			ptzLayout.findViewById(R.id.tv_ptz_favorite).setOnClickListener(new FavoritePtzClickListener(this,ptzLayout));
		} else{
			
			ptzLayout.findViewById(R.id.ll_favorite_ptz).setVisibility(View.GONE);
		}

		favoritePtzLayout = ptzLayout.findViewById(R.id.ll_favorite_ptz);
		currentTimeView = ptzLayout.findViewById(R.id.player1_ptz_ll_current_time);
		ptzLeftButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_left);
		ptzRightButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_right);
		ptzUpButton2 = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_up);
		downButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_down);

		// A new PlaybackPanel is made on every call. It replaces any panel held from a call made
		// before.
		this.playbackPanel = new PlaybackPanel(activity, ptzLayout.findViewById(R.id.bottom_ll_ptz_control), cameraInfo);
	}

}
