package com.arcsoft.privarex;

import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.esd.DeviceInfo;

import java.util.List;

/**
 * Callbacks between a camera player and the screen that hosts it, covering playback state,
 * records, messages and the render target.
 */
public interface CameraPlayerHost {
	public void onReset();

    public void onRecordListLoaded(long startTime, List<TimelineEntry> records);
    
    public void onCameraSelected(TimelineEntry entry);

    /**
     * Passes the new record along with the full record list.
     */
    public void onCameraSwitched(TimelineEntry studyRecord,
    		List<TimelineEntry> records);
    
    public void showMessage(String message);
    
    public void showDialog(String message, String dialogTitle);

    /**
     * The timeline loaded (with data when withData is set): the recording at the time the screen
     * was opened at plays.
     */
    public void onFullScreenChanged(boolean withData);
    
    public void onPlaybackChanged(boolean playing, long time);
    
    public void onStop();

    public void setMuted(boolean muteStatus);
    
    public boolean isRecording();
    
    public boolean isPlaying();
    
    public boolean isFullScreen();
    
    public boolean isLive();
    
    public boolean isConnected();

    public long getPlaybackPosition();
    
    public void refresh();
    
    public DeviceInfo getDeviceInfo();
    
    public VideoRenderer getRenderer();

    public FullRelayProxy getProxy();

	public void onPause();
    
	public void onResume();

    /**
     * The camera's settings screen was opened over the player.
     */
    public void onSettingsOpened();
}
