/*
 * Shows a screen for saving a cloud video event under an editable title, with its start time and
 * duration, and then runs the save. onCreate reads the event, camera id, download server and an
 * optional zone id from the launching intent, and applies the zone and the 12/24-hour mode to
 * DateFormats. It then clamps the event's length and fills the views in initViews. saveEvent
 * builds a RecordingInfo, shows a progress dialog and starts SaveEventTask. The savedTimestamp it
 * records is passed to that task and later to the recorded-videos screen. startSave and the
 * package-private methods can be reached from the listener classes in the same package.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.account.SaveEventTask;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.DurationUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import android.app.TimePickerDialog;
import com.arcsoft.privarex.widget.DurationPickerDialog;
import com.arcsoft.engine.data.RecordingInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EventSaveEditActivity
  extends ForegroundAwareActivity
{
  private static final Calendar calendar = Calendar.getInstance();
  private EditText titleEditText;
  TextView startTimeView;
  TextView durationView;
  CloudVideoEvent eventInfo;
  private ProgressDialog progressDialog;
  TimePickerDialog timePickerDialog;
  private String cameraId;
  /**
   * Wall-clock milliseconds taken in saveEvent. It stays 0 until a save starts, and
   * openRecordedVideos forwards it.
   */
  private long savedTimestamp;
  private String downloadServer;
  /**
   * Empty until initViews formats the event's start time. saveEvent uses it when the event has no
   * display time.
   */
  private String defaultTitle = "";
  
  /**
   * Static entry point to the private saveEvent, taking the target activity explicitly.
   */
  static void startSave(EventSaveEditActivity activity, CloudVideoEvent videoEvent)
  {
    activity.saveEvent(videoEvent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 1 and 6 are ActivityInfo's portrait and sensor-landscape orientations: phones are locked to
    // portrait, other devices to landscape.
    setRequestedOrientation(DeviceUtils.isPhone(this) ? 1 : 6);
    
    setContentView(R.layout.event_save_edit);
    eventInfo = ((CloudVideoEvent)getIntent().getSerializableExtra("com.talmera.aws.eventinfo"));
    cameraId = getIntent().getStringExtra("com.talmera.aws.src");
    downloadServer = getIntent().getStringExtra("com.talmera.aws.downloadserver");
    TimeZone timezone = TimeZone.getDefault();
    String timezoneName = timezone.getDisplayName();
    String zoneId = getIntent().getStringExtra("com.talmera.aws.timezone");
    // A zone id in the intent replaces the device's default zone and its display name. The id is
    // converted through TimeZoneUtils.toTimeZoneId before lookup.
    if (!TextUtils.isEmpty(zoneId))
    {
      timezone = TimeZone.getTimeZone(TimeZoneUtils.toTimeZoneId(zoneId));
      timezoneName = TimeZoneUtils.formatTimeZone(this, TimeZoneUtils.toTimeZoneId(zoneId));
    }
    // This must run before initViews, because the title and start-time text are formatted through
    // DateFormats.
    DateFormats.applyTimeZoneAndHourMode(timezone, timezoneName, DeviceUtils.is24Hour(this));
    if (eventInfo != null)
    {
      // An unflagged event always becomes 30 s long whatever its recorded span. A flagged one
      // keeps its span capped at 599000 ms: a 720000 ms span becomes 599000 ms, while 120000 ms
      // stays as is.
      long max = Math.min(eventInfo.getEndTime() - eventInfo.getStartTime(), 599000L);
      eventInfo.setEndTime(eventInfo.getStartTime() + (!eventInfo.isFlagged() ? 30000L : max));
    }
    initViews();
  }
  
  @TargetApi(11)
  private void initViews()
  {
    findViewById(R.id.event_save_edit_title).setOnClickListener(new EventSaveEditActivity$TitleCloseClickListener(this));
    titleEditText = ((EditText)findViewById(R.id.event_save_edit_tv_title));
    titleEditText.addTextChangedListener(new EventSaveEditActivity$TitleTextWatcher(this));
    startTimeView = ((TextView)findViewById(R.id.event_save_edit_tv_start));
    durationView = ((TextView)findViewById(R.id.event_save_edit_tv_duration));
    findViewById(R.id.event_save_edit_tv_save).setOnClickListener(new EventSaveEditActivity$SaveClickListener(this));
    // The start-time row is disabled, so clicks on it do not reach the listener attached next.
    findViewById(R.id.event_save_edit_ll_start).setEnabled(false);
    findViewById(R.id.event_save_edit_ll_start).setOnClickListener(new EventSaveEditActivity$StartTimeClickListener(this));
    findViewById(R.id.event_save_edit_ll_duration).setOnClickListener(new EventSaveEditActivity$DurationClickListener(this));
    if (eventInfo != null)
    {
      // The default title comes from the start time, and the cursor is placed after its last
      // character.
      defaultTitle = DateFormats.formatFileName(this, eventInfo.getStartTime());
      titleEditText.setText(defaultTitle);
      titleEditText.setSelection(defaultTitle.length());
      startTimeView.setText(DateFormats.formatTimeDate(this, eventInfo.getStartTime()));
      durationView.setText(formatDuration(eventInfo.getEndTime() - eventInfo.getStartTime()));
    }
  }
  
  private String formatDuration(long duration)
  {
    // Milliseconds become whole seconds, then minutes and seconds: 599000 ms gives 599 s, shown as
    // 9 min 59 s.
    int totalSeconds = (int)duration / 1000;
    return DurationUtils.format(totalSeconds / 60, totalSeconds % 60);
  }
  
  final void showDurationPicker()
  {
    // The picker opens on the current length, split the same way as formatDuration: 30000 ms gives
    // 0 min 30 s.
    int totalSeconds = (int)(eventInfo.getEndTime() - eventInfo.getStartTime()) / 1000;
    int min = totalSeconds / 60;
    int sec = totalSeconds % 60;
    
    DurationPickerDialog dialog = new DurationPickerDialog(this, new EventSaveEditActivity$DurationSetListener(this), min, sec);
    dialog.show();
  }
  
  private void saveEvent(CloudVideoEvent videoEvent)
  {
    // A null event or a finishing activity ends the call before any dialog or task is started.
    if ((videoEvent == null) || (isFinishing())) {
      return;
    }
    // A null or empty display time falls back to the formatted start time.
    if ((videoEvent.getDisplayTime() == null) || (videoEvent.getDisplayTime().equals(""))) {
      videoEvent.setDisplayTime(defaultTitle);
    }
    showProgress();
    CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
    // The shared-camera list is searched only in HemuPro mode and only when the owned-camera
    // lookup finds nothing.
    if ((cameraInfo == null) && (AppConfig.appMode == AppMode.HemuPro)) {
      cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
    }
    savedTimestamp = System.currentTimeMillis();
    
    // ".mp4" is appended unless already present: "Party" becomes "Party.mp4", and "Party.mp4" is
    // left unchanged.
    String videoName = videoEvent.getDisplayTime().endsWith(".mp4") ? videoEvent.getDisplayTime() : videoEvent.getDisplayTime() + ".mp4";
    
    RecordingInfo recordingInfo = new RecordingInfo();
    recordingInfo.fileName = videoName;
    recordingInfo.title = videoName;
    // The event length in seconds: a 30000 ms span gives 30.
    recordingInfo.duration = ((int)(videoEvent.getEndTime() - videoEvent.getStartTime()) / 1000);
    // The creation time is stored in seconds since the epoch, both as text and as a number.
    recordingInfo.createTimeText = (System.currentTimeMillis() / 1000L + "");
    recordingInfo.createTime = (System.currentTimeMillis() / 1000L);
    recordingInfo.itemId = -1L;
    recordingInfo.voxType = 2;
    recordingInfo.deviceId = cameraId;
    recordingInfo.sourceName = "ArcSoftCloud";
    recordingInfo.serverName = "ArcSoftCloud";
    recordingInfo.providerName = "ArcSoftCloud";
    // The time zone is taken from the camera only when one of the lookups found it.
    if (cameraInfo != null) {
      recordingInfo.timeZone = TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone());
    }
    if ((cameraInfo == null) && (AppConfig.appMode == AppMode.HemuPro)) {
      cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
    }
    // The camera may be null here. The listener receives videoName, and the boolean is true when
    // NAS storage is not in use. The task receives the same savedTimestamp that openRecordedVideos
    // later sends.
    new SaveEventTask(this, videoEvent, cameraInfo, new EventSaveEditActivity$SaveFinishedListener(this, videoName), !AppConfig.useNasStorage, recordingInfo, savedTimestamp).execute(new Void[0]);
  }
  
  protected void showMessage(int resid)
  {
    // The dialog's title is the app name. With cancelable turned off below, it can be closed only
    // through its OK button.
    AlertDialog ad = DialogBuilder.newBuilder(this).setTitle(DeviceUtils.getAppName(this)).setMessage(resid).setPositiveButton(getResources().getString(R.string.btn_ok), new EventSaveEditActivity$MessageOkButtonListener(this)).create();
    
    ad.setCancelable(false);
    ad.show();
  }
  
  final void openRecordedVideos()
  {
    // cameraInfo is read below without a null check, so this expects cameraId to resolve through
    // one of the lookups.
    CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
    if ((cameraInfo == null) && (AppConfig.appMode == AppMode.HemuPro)) {
      cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
    }
    Intent intent = new Intent();
    intent.putExtra("com.talmera.aws.src", "ArcSoftCloud");
    intent.putExtra("com.talmera.aws.iscloud", true);
    intent.putExtra("com.talmera.aws.fromplayer", true);
    intent.putExtra("com.talmera.aws.macid", cameraInfo.getSrcId());
    intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
    intent.putExtra("com.talmera.aws.devicename", cameraInfo.getDisplayName());
    intent.putExtra("com.talmera.aws.dvrserviceid", cameraInfo.getServiceId());
    // The value is only meaningful after saveEvent has run; before that it is 0.
    intent.putExtra("com.talmera.aws.timestamp", savedTimestamp);
    intent.setClass(this, RecordedVideosWithModeActivity.class);
    startActivity(intent);
  }
  
  final void openVideoView(String videoName, long[] itemids)
  {
    EventTracker.track(CameraAction.PlayRecordedVideo, SetupStep.Step1);
    Intent intent = new Intent();
    intent.putExtra("com.talmera.aws.src", eventInfo.getDeviceId());
    intent.putExtra("com.talmera.aws.downloadserver", downloadServer);
    intent.putExtra("com.talmera.aws.userdeftype", 1);
    intent.putExtra("com.talmera.aws.itemids", itemids);
    // The start time is sent in seconds since the epoch, not milliseconds.
    intent.putExtra("com.talmera.aws.starttime", System.currentTimeMillis() / 1000L);
    intent.putExtra("com.talmera.aws.isnasvideo", true);
    intent.putExtra("com.talmera.aws.iscloud", true);
    intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
    
    // The extension is stripped for the title: "Party.mp4" gives "Party". A name whose only dot is
    // at index 0, such as ".mp4", is kept whole.
    int lastIndexOfDot = videoName.lastIndexOf('.');
    String title = lastIndexOfDot > 0 ? videoName.substring(0, lastIndexOfDot) : videoName;
    intent.putExtra("com.talmera.aws.Title", title);
    intent.setClass(this, VideoViewActivity.class);
    startActivity(intent);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onPause()
  {
    // The keyboard is hidden before the activity leaves the foreground.
    DeviceUtils.hideKeyboard(this, titleEditText);
    super.onPause();
  }
  
  private void showProgress()
  {
    // The dialog is created as indeterminate and cancelable, then made non-cancelable straight
    // away, so back presses cannot close it during the save.
    progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
    
    progressDialog.setCancelable(false);
    
    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
  }
  
  final void dismissProgress()
  {
    try
    {
      // The field is cleared after dismissing, so repeated calls do nothing. Any exception thrown
      // by dismiss is printed and swallowed.
      if (progressDialog != null)
      {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
