/*
 * Handles video-edit work as integer message codes, on the looper of the thread that creates it,
 * since the implicit Handler() constructor binds to that thread. Code 1 comes from
 * EngineInitThread once the storyboard session exists: it checks the file, loads its info, adds it
 * to the session and starts playback. Codes 2, 10 and 11 show a toast, release the activity and
 * finish it. Codes 5, 6 and 7 edit the session and code 8 restarts the player, all gated by the
 * activity's exporting flag. Requests that arrive while the flag is set wait in messageQueue until
 * code 9 clears the flag and replays them.
 */
package com.arcsoft.privarex.videoedit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.session.MStoryboardSession;

class EditMessageHandler extends Handler
{
  /**
   * Set whenever an edit (code 5, 6 or 7) starts. Once code 9 finds no waiting requests, it posts
   * a single code 8 to restart the player and clears this flag.
   */
  private boolean bNeedRestartThread = false;
  final VideoEditActivity activity;
  
  EditMessageHandler(VideoEditActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1: 
      Object tag;
      StringBuilder info;
      if (!MediaUtils.isFileEditable(activity.videoFilePath))
      {
          DeviceUtils.showToast(activity,
	       		     R.string.video_edit_toast_unsupported_video);
         this.activity.release();
         this.activity.finish();
         return;
      }
      // File info is loaded only the first time; a later code 1 reuses the stored value.
      if (this.activity.fileInfo == null)
      {
        this.activity.fileInfo = MediaUtils.getFileInfo(this.activity.videoFilePath);
        if (this.activity.fileInfo != null)
        {
          tag = "VideoEditActivity";
          info = new StringBuilder()
            .append("mVideoInfo.mVideoFrameRate = ")
            .append(this.activity.fileInfo.mVideoFrameRate).append("\n");
          info.append("mVideoInfo.mVideoDuration = ")
            .append(this.activity.fileInfo.mVideoDuration)
            .append("\n")
            .append("mVideoInfo.mAudioDuration = ")
            .append(this.activity.fileInfo.mAudioDuration);
          Log.i((String)tag, info.toString());
        }
      }
      // Checked again because getFileInfo may return null; the Log call above is skipped in
      // that case.
      if ((this.activity.fileInfo != null) && (this.activity.trimView != null)) {
    	  this.activity.trimView.setVideoDuration(this.activity.fileInfo.mVideoDuration);
      }
      
      String filePath = this.activity.videoFilePath;
      // Adds the file to the static session that EngineInitThread created before posting code 1.
      // If this fails, the activity closes the same way as for an uneditable file.
      boolean bRet = MediaUtils.addSourceToSession(filePath,
          VideoEditEngine.getStoryboardSession());
      if (!bRet)
      {
        DeviceUtils.showToast(activity,
        		R.string.video_edit_toast_unsupported_video);
         this.activity.release();
         this.activity.finish();
         return;
      }
      this.activity.resetPlayback();
      this.activity.initTrimGallery();
      break;
    case 2:
      DeviceUtils.showToast(this.activity,
          R.string.video_edit_toast_unsupported_version);
      this.activity.release();
      this.activity.finish();
      break;
    case 3:
      this.activity.trimAdapter.notifyDataSetChanged();
      this.activity.hideLoading();
      break;
    case 4:
      DeviceUtils.showToast(this.activity, R.string.video_edit_toast_unsupported_video);
      this.activity.finish();
      break;    
    case 5:
      MPositionRange range;
      // while an edit is in progress, queue the message until message 9 arrives
      if (this.activity.exporting)
      {
        if (this.activity.messageQueue != null) {
          // Message.obtain copies the message because the looper recycles the original once
          // dispatch returns.
          this.activity.messageQueue.add(Message.obtain(message));
        }
        return;
      }
      // The flag is raised before the edit because code 9 is appended to the end of the looper
      // queue. Any code 5 to 8 already waiting there is handled first and is parked instead of
      // running alongside this edit.
      this.activity.exporting = true;
      this.bNeedRestartThread = true;
      this.activity.updatePlayButtons();
      // Example with tempValue 20000: startPercent=10, endPercent=50 gives mPos 2000 and mLen 8000.
      int startPercent = message.arg1;
      int endPercent = message.arg2;
      range = new MPositionRange();
      if (startPercent == endPercent)
      {
        // Example with tempValue 20000 and both percentages 98: startPos=19600, and 20600 is not
        // below 20000, so mPos is 19000.
        int startPos = startPercent * this.activity.tempValue / 100;
        // Example with tempValue 20000 and both percentages 10: startPos is 2000 and 3000 is below
        // 20000, so the range starts at 2000 with the fixed length 1000.
        if (1000 + startPos < this.activity.tempValue)
        {
          range.mPos = startPos;
          range.mLen = 1000;
        }
        else
        {
          range.mPos = (this.activity.tempValue - 1000);
          range.mLen = 1000;
        }
      }
      else
      {
        // Multiplying before dividing keeps integer precision: with tempValue 1000 and
        // startPercent 33 the position is 330, where dividing first would give 0.
        range.mPos = (startPercent * this.activity.tempValue / 100);
        range.mLen = ((endPercent - startPercent) * this.activity.tempValue / 100);
      }
      MStoryboardSession session = VideoEditEngine.getStoryboardSession();
      // Success posts 9, which ends this edit and replays queued requests. Failure also posts 9
      // after resetting the trim view.
      if (MediaUtils.setClipRange(MediaUtils.getClipAt(session, 0), range))
      {
        Message doneMessage = new Message();
        doneMessage.what = 9;
        sendMessage(doneMessage);
        break;
      }
      if(this.activity.trimView != null)
      {
          this.activity.trimView.resetTrim();
      }
      Log.e("VideoEditActivity", "fail to trim !");
      sendEmptyMessage(9);
	  DeviceUtils.showToast(activity,
    		  R.string.video_edit_fail_to_trim);
      break;
    case 6:
      if (this.activity.exporting) {
    	  this.activity.messageQueue.add(Message.obtain(message));
    	  return;
      }
      this.activity.exporting = true;
      this.bNeedRestartThread = true;
      this.activity.updatePlayButtons();
      int fontSize = message.arg1;
      Log.i("VideoEditActivity", "font size changed fontSize = " + fontSize);
      // Code 9 is posted on both outcomes, so the busy flag is cleared either way; only success
      // marks the text as edited.
      if (MediaUtils.changeFontSize(VideoEditEngine.getStoryboardSession(), fontSize)) {
        sendEmptyMessage(9);
        this.activity.textEdited = true;
        break;
      }
      Log.i("VideoEditActivity", "out of onFontSizChanged");
      sendEmptyMessage(9);
      break;
    case 7:
      if (this.activity.exporting) {
    	  this.activity.messageQueue.add(Message.obtain(message));
    	  return;
      }
      this.activity.exporting = true;
      this.bNeedRestartThread = true;
      this.activity.updatePlayButtons();
      int textColor = message.arg1;
      if (MediaUtils.changeTextColor(VideoEditEngine.getStoryboardSession(), textColor)) {
        sendEmptyMessage(9);
        this.activity.textEdited = true;
        break;
      }
      Log.i("VideoEditActivity", "out of onColorChanged");
      sendEmptyMessage(9);
      break;
    case 8:
      Log.i("VideoEditActivity", "restart player startTime = " + activity.playPosition);
      if (this.activity.exporting) {
    	  this.activity.messageQueue.add(Message.obtain(message));  
    	  return;
      }
      // Code 8 sets the busy flag but, unlike the edit codes, posts no code 9 itself.
      this.activity.exporting = true;
      this.activity.restartPlayerThread(this.activity.playPosition);
      break;
    case 9:
      // an edit finished: replay the next queued message, or restart playback
      this.activity.exporting = false;
      if (this.activity.messageQueue == null) {
          break;
      }
      Log.i("VideoEditActivity", "test.size() = " + this.activity.messageQueue.size());
      if (this.activity.messageQueue.size() > 0)
      {
    	// The waiting message is copied, posted to the end of the looper queue, then removed from
    	// the list. Requests therefore replay in arrival order, and each edit's own code 9 pulls
    	// the next one.
    	Message currentMessage = Message.obtain(activity.messageQueue.get(0));
    	this.sendMessage(currentMessage);
    	activity.messageQueue.remove(0);
        break;
      }
      // Reached only when nothing is waiting: a restart owed after an edit takes priority over
      // just refreshing the play buttons.
      if (this.bNeedRestartThread) {
    	sendEmptyMessage(8);
        this.bNeedRestartThread = false;
      }
      else{
        this.activity.updatePlayButtons();
      }
      break;
    case 10:
      DeviceUtils.showToast(this.activity, R.string.video_edit_file_is_corrupted);
      this.activity.release();
      this.activity.finish();
      break;
    case 11:
    	DeviceUtils.showToast(activity,
 	     		     R.string.video_edit_toast_unsupported_video);
    	this.activity.release();
    	this.activity.finish();
        break;
    case 12:
    	// Codes 12 and 13 suspend and resume the export view's work, and do nothing when there is
    	// no export view.
    	if(this.activity.exportView != null)
    	{
    		this.activity.exportView.suspendExport();
    	}
        break;
    case 13:
    	if(this.activity.exportView != null)
    	{
    	 	this.activity.exportView.resumeExport();
    	}
        break;
    default:
        break;
    }
    
    // Paths that return early skip this call: the parked requests and the close-on-error branches
    // in code 1.
    super.handleMessage(message);
  }
}
