/*
 * Drives an engine player session for one storyboard. The call order is init (store the contexts,
 * handler and surface), then setStream (build a stream and bind it), then play, pause, stop or
 * seek, and finally release. setStream refuses to run while a stream is started, so stopStream
 * must come before a second setStream. Most playback calls are gated by the started and enabled
 * flags, and suspend and resume toggle enabled around pausing the engine context. Engine status
 * callbacks arrive in onSessionStatus and are forwarded to the handler as messages with codes 4097
 * to 4101.
 */
package com.arcsoft.privarex.videoedit;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MPlayerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;

public class PlayerController implements ISessionStatusListener
{
  private MStreamParam streamParams = null;
  private MPlayerSession playerSession = null;
  private Handler handler = null;
  private PlayerStatusListener statusListener = null;
  /**
   * Set by a successful setStream and cleared by stopStream. It gates play, stop, seeks and
   * hitTest, and it blocks a second setStream.
   */
  private boolean started = false;
  private MContext context;
  private MDisplayContext displayContext;
  /**
   * Playback time of the last progress message sent, used to space progress updates at least 100
   * apart.
   */
  private int lastReportedTime;
  private SurfaceHolder surfaceHolder;

  /**
   * False between suspend and resume, which blocks play, stop, seeks and hitTest.
   */
  private boolean enabled = true;

  /**
   * Status from the previous engine callback. It is sent as arg2 of progress messages and used for
   * throttling.
   */
  private int lastStatus = 0;

  /**
   * If either context is null the method returns without changing anything, so the previous state
   * stays in place. The res argument is not stored.
   */
  public void init(MContext cntxt, MDisplayContext disp_cntxt, Handler h, final Resources res, SurfaceHolder holder)
  {
    if ((cntxt == null) || (disp_cntxt == null)) {
      return;
    }
    context = cntxt;
    displayContext = disp_cntxt;
    handler = h;
    started = false;
    enabled = true;
    surfaceHolder = holder;
  }

  /**
   * Unbinds the stream before uninitialising the session, then uninitialises the stream. Each step
   * catches its own exception, so a failure does not prevent the cleanup steps after it.
   */
  public void release() {
    MediaUtils.logTag("VideoEditActivity", "unInit  <====");
    if (this.playerSession != null) {
      try {
        this.playerSession.unbindStream();
        MediaUtils.logTag("VideoEditActivity", "unbindStream  end");
        this.playerSession.unInit();
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.playerSession = null;
    }

    MediaUtils.logTag("VideoEditActivity", "Unbind stream success.");

    if (stream != null) {
      try {
        stream.unInit();
      } catch (Exception e) {
        e.printStackTrace();
      }
      stream = null;
    }
    MediaUtils.logTag("VideoEditActivity", "Uninit stream success.");

    if (this.streamParams != null)
      this.streamParams = null;

    if (context != null)
      context = null;

    if (displayContext != null)
      displayContext = null;

    if (handler != null) {
      // Drops queued handler messages with codes 4096 to 4100, which covers the ready, stopped,
      // progress and paused codes that onSessionStatus sends.
      for (int i = 4096; i <= 4100; i++) {
        handler.removeMessages(i);
      }

      handler = null;
    }

    lastStatus = 0;

    lastReportedTime = 0;

    MediaUtils.logTag("VideoEditActivity", "unInit  ====>");
  }

  private MStream stream = null;
  private final float DEFAULT_DURATION = 10000.0F;

  /**
   * Returns false if storyboard is null or a stream is already started. The codec choice is made
   * once, when the parameters are first created, while the mute flag is updated on every call.
   */
  public boolean setStream(MStoryboardSession storyboard, int pos, boolean mute) {
    if ((storyboard == null) || (this.started))
      return false;
    // The codec type is 1 when hardware codecs are enabled in the settings and the device allows
    // them, and 2 otherwise.
    if (this.streamParams == null) {
      this.streamParams = new MStreamParam();
      if ((EditorSettings.USE_HW_CODEC) && (canUseHardwareCodec()))
        this.streamParams.mCodecType = 1;
      else {
        this.streamParams.mCodecType = 2;
      }
    }
    this.streamParams.mDisableAudio = mute;
    try
    {
      if (this.playerSession == null) {
        this.playerSession = new MPlayerSession();
        this.playerSession.init(context, displayContext, this);
      }

      // Any earlier stream is uninitialised first. After that stream is always null, so the block
      // that follows always builds a new one.
      if (this.stream != null)
      {
        this.stream.unInit();
        this.stream = null;
      }

      if (this.stream == null) {
        this.stream = new MStream();
        this.stream.init(storyboard, this.streamParams);

        // Clamps the start position into the range 0 to duration minus 1. For example, with
        // duration 5000, pos 7000 becomes 4999 and pos -20 becomes 0. With duration 0, pos first
        // becomes -1 and then 0.
        int max_duration = storyboard.getDuration();
        if (pos >= max_duration) {
          pos = max_duration - 1;
        }
        if (pos < 0) {
          pos = 0;
        }

        this.playerSession.bindStream(this.stream, pos, false);
      }
      this.started = true;
      MediaUtils.logTag("VideoEditActivity", "setStream success   startPos = " + pos);
      return true;
    } catch (Exception e) {
      // On any exception, started stays false and the method returns false. A session that was
      // already created is kept for the next attempt.
      MediaUtils.logTag("VideoEditActivity", "setStream failed");
      e.printStackTrace();
    }return false;
  }

  /**
   * Returns false only for the model name "nexus 5", compared without regard to case, on API level
   * 21 or higher. If the check throws, it returns true.
   */
  private boolean canUseHardwareCodec()
  {
    try {
      if ((Build.VERSION.SDK_INT >= 21) && 
      		Build.MODEL.equalsIgnoreCase("nexus 5"))
      {
        return false;
      }

      return true;
    } catch (Exception e) {
    }
    return true;
  }

  /**
   * started is cleared before unbinding, so even if unbindStream throws, setStream can run again.
   */
  public void stopStream()
  {
    try {
      if ((this.playerSession != null) && (this.started)) {
        this.started = false;
        this.playerSession.unbindStream();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int hitTest(int x, int y)
  {
    if ((this.stream != null) && (this.started) && (this.enabled))
    {
    	return this.stream.hitText(x, y);
    }
    return -1;
  }

  /**
   * Does nothing if playback is already running. The listener receives 0 only after the session's
   * play call returns without throwing.
   */
  public void play()
  {
    if ((this.playerSession != null) && (this.started) && (this.enabled) && 
      (!isPlaying())) {
      try {
        this.playerSession.play();
        if (this.statusListener != null)
          this.statusListener.onStatusChanged(0);
      }
      catch (Exception e)
      {
        Log.e("VideoEditActivity", "fail to play!!!");
        e.printStackTrace();
      }
    }
  }

  /**
   * Also returns true when nothing is playing. It returns false only if the session's pause
   * throws. isPlaying being true guarantees that playerSession is not null.
   */
  public boolean pause()
  {
    if (isPlaying()) {
      try {
        this.playerSession.pause();
        Log.i("VideoEditActivity", "pause");
        if (this.statusListener != null)
          this.statusListener.onStatusChanged(2);
        return true;
      } catch (Exception e) {
        Log.i("VideoEditActivity", "fail to pause!!!");
        e.printStackTrace();
        return false;
      }

    }

    return true;
  }

  /**
   * Notifies the listener with status 1. Pause uses 2 and play uses 0.
   */
  public void stop()
  {
    if ((this.playerSession != null) && (this.started) && (this.enabled)) {
      try {
        this.playerSession.stop();
        Log.i("VideoEditActivity", "stop the player");
        if (this.statusListener != null)
          this.statusListener.onStatusChanged(1);
      }
      catch (Exception e)
      {
        Log.i("VideoEditActivity", "fail to stop!!!");
        e.printStackTrace();
      }
    }
  }
  
  /**
   * enabled is cleared before suspending, so the playback calls stay blocked even if
   * suspendContext throws.
   */
  public void suspend() {
    if ((this.playerSession != null) ) {
      this.enabled = false;
      try {
    	  this.playerSession.suspendContext();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * enabled is set back to true even when resumeContext fails.
   */
  public void resume() {
    if ((this.playerSession != null) ) {
      try {
        this.playerSession.resumeContext(surfaceHolder);
      }    
      catch(Exception e) {
        e.printStackTrace();
      }
      this.enabled = true;
    }
  }

  public boolean isPlaying() {
    boolean ret = false;

    if (this.playerSession != null) {
      MPlayerStatus status = (MPlayerStatus)this.playerSession.getStatus();
      // Only an engine status value of 2 counts as playing.
      ret = (status != null) && (status.mStatus == 2);
    }
    return ret;
  }

  /**
   * Negative positions are raised to 0 and there is no upper bound. It differs from syncSeekTo
   * only in passing false as the second argument.
   */
  public void seekTo(int pos) {
    MediaUtils.logTag("VideoEditActivity", "seekTo " + pos);
    if ((this.playerSession != null) && (this.started) && (this.enabled)) {
      try {
        int resultPos = pos < 0 ? 0 : pos;
        this.playerSession.seekTo(resultPos, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void syncSeekTo(int pos) {
    MediaUtils.logTag("VideoEditActivity", "syncSeekTo " + pos);
    if ((this.playerSession != null) && (this.started) && (this.enabled)) {
      try {
        int resultPos = pos < 0 ? 0 : pos;
        this.playerSession.seekTo(resultPos, true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns 0 when there is no session. Otherwise it reads mCurTime from the session status.
   */
  public int getCurrentTime() {
    return this.playerSession == null ? 0 : ((MPlayerStatus)this.playerSession
      .getStatus()).mCurTime;
  }

  @Override
  public void onSessionStatus(MProcessData data) {
    switch (data.mStatus)
    {
    case 1:
      MediaUtils.logTag("VideoEditActivity", "STATUS_READY status.mDuration:" + data.mDuration + " status.mCurTime" + data.mCurTime);
      // Resets the reference point so that the progress spacing is measured from zero after a
      // ready status.
      this.lastReportedTime = 0;
      Message  msg = handler.obtainMessage(4097, data.mDuration, data.mCurTime);
      handler.sendMessage(msg);
      break;

    case 2:
      int status_time = data.mCurTime;

      // Absolute distance from the last reported time. For example, last 1000 and now 1060 gives
      // 60, which is skipped if the previous status was also 2. At 1120 the distance is 120, so
      // the update is sent and 1120 becomes the new reference. The first progress callback after
      // any other status is always sent.
      int dist = this.lastReportedTime >= status_time ? this.lastReportedTime - status_time : status_time - this.lastReportedTime;

      // skip progress updates closer than 100 to the last one while the status is unchanged
      if ((dist < 100) && (data.mStatus == this.lastStatus))
        break;
      msg = handler.obtainMessage(4099, status_time, this.lastStatus);
      // Removing any queued progress message first means the queue holds only the newest progress
      // time.
      handler.removeMessages(4099);
      handler.sendMessage(msg);
      this.lastReportedTime = status_time;
      break;

    case 3:
      MediaUtils.logTag("VideoEditActivity", "STATUS_PAUSED status.mDuration:" + data.mDuration + " status.mCurTime" + data.mCurTime);
      msg = handler.obtainMessage(4100, data.mDuration, data.mCurTime);
      handler.sendMessage(msg);
      break;

    case 4:
      MediaUtils.logTag("VideoEditActivity", "STATUS_STOPPED status.mDuration:" + data.mDuration + " status.mCurTime" + data.mCurTime);
      msg = handler.obtainMessage(4098, data.mCurTime, 0);
      handler.sendMessage(msg);
      break;

    case 0:
      MediaUtils.logTag("VideoEditActivity", "STATUS_NONE status.mDuration:" + data.mDuration + " status.mCurTime" + data.mCurTime);
      msg = handler.obtainMessage(4101, data.mDuration, data.mCurTime);
      handler.sendMessage(msg);
    }this.lastStatus = data.mStatus;
  }

  /**
   * A null listener is allowed, because every notification checks for null first.
   */
  public void setStatusListener(PlayerStatusListener listener)
  {
    this.statusListener = listener;
  }
}
