/*
 * Runs one camera's live preview tile. The layout is inflated lazily on first use, which also
 * registers cameraEventListener with PeerManager. Camera events, stream-listener callbacks and
 * show/hide all lead to startPreview or stopPreview, mostly through handler. For an online camera,
 * startPreview starts a GetVideoPlayerTask whose callback opens the delivered VideoPlayer on a new
 * FullRelayProxy. Once playback reports playing, the thumbnail is hidden and a ClockUpdateTask
 * shows the camera time. pageShown gates every automatic restart, and release removes the listener
 * registration.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player2.CodecSupport;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;

public class MultiPlayerSubView {
   /**
    * A new proxy is created for each accepted player. The player opens its address,
    * ClockUpdateTask polls its handle, and stopPreview passes it to player.close before clearing
    * it together with player.
    */
   FullRelayProxy realTimeClock;
   Context context;
   private View rootView;
   /**
    * Set by show and cleared by hide; it is checked before automatic starts so that a hidden tile
    * does not reconnect by itself.
    */
   boolean pageShown = false;
   SurfaceView videoView;
   TextView timeText;
   /**
    * Starts true, so a new player opens at speed 0 until setMuted(false) is called.
    */
   boolean muted = true;
   private TextView nameText;
   ImageView thumbnailView;
   private RelativeLayout statusBar;
   private TextView messageView;
   CameraInfo camera;
   private ProgressBar loadingBar;
   /**
    * The current stream task; the PlayerCallback compares it with its input to drop players
    * delivered by a replaced or cancelled task.
    */
   GetVideoPlayerTask streamTask;
   VideoPlayer player;
   ClockUpdateTask clockTask;
   /**
    * The no-argument Handler binds to the Looper of the thread that constructs this object.
    * Message 1 starts the preview only while pageShown is true; message 2 stops it
    * unconditionally.
    */
   Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         if (msg.what == 1) {
            if (MultiPlayerSubView.this.pageShown) {
               MultiPlayerSubView.this.startPreview();
            } else {
               Logger.debug("MultiPlayerSubView", "skip start live preview, page is not shown.");
            }
         } else if (msg.what == 2) {
            MultiPlayerSubView.this.stopPreview();
         }

      }
   };
   /**
    * Each callback first matches the event's id against camera.getSrcId(), ignoring case, so
    * events for other cameras have no effect.
    */
   private EventCallback cameraEventListener = new EventCallback() {
      public void onComplete(String camera) {
         // Logged as an offline message: the preview is stopped and the status display rebuilt on
         // the handler thread.
         if (MultiPlayerSubView.this.camera.getSrcId().equalsIgnoreCase(camera)) {
            Logger.debug("MultiPlayerSubView", "received offline message.");
            MultiPlayerSubView.this.handler.post(new Runnable() {
               public void run() {
                  MultiPlayerSubView.this.stopPreview();
                  MultiPlayerSubView.this.updateDisplay();
               }
            });
         }

      }

      public void onResult(EventType type, Object result) {
         if (type == EventType.CameraMessage && result instanceof XmppMessage) {
            XmppMessage msg = (XmppMessage)result;
            // device status change reported by the camera
            if (msg.getCommand() == 1816) {
               // The cast assumes every command-1816 message is an XmppValueMessage; a value that
               // is not a decimal integer makes Integer.parseInt throw NumberFormatException.
               final XmppValueMessage msg2 = (XmppValueMessage)msg;
               if (MultiPlayerSubView.this.camera.getSrcId().equalsIgnoreCase(msg2.getSrcId())) {
                  final int deviceStatus = Integer.parseInt(String.valueOf(msg2.getValue()));
                  if (deviceStatus != MultiPlayerSubView.this.camera.getDeviceStatus()) {
                     MultiPlayerSubView.this.camera.setDeviceStatus(deviceStatus);
                  }

                  MultiPlayerSubView.this.handler.post(new Runnable() {
                     public void run() {
                        // Status 1 restarts the preview when the page is shown and otherwise only
                        // refreshes the tile; any other status stops playback and shows the
                        // matching status.
                        if (deviceStatus == 1) {
                           if (MultiPlayerSubView.this.pageShown) {
                              MultiPlayerSubView.this.startPreview();
                           } else {
                              MultiPlayerSubView.this.updateDisplay();
                           }
                        } else {
                           MultiPlayerSubView.this.stopPreview();
                           MultiPlayerSubView.this.updateDisplay();
                        }

                     }
                  });
               }
            }
         }

      }

      public void onError(final String camera) {
         if (MultiPlayerSubView.this.camera.getSrcId().equalsIgnoreCase(camera)) {
            // Unlike onResult, this reads pageShown on the calling thread at post time, not when
            // the Runnable runs.
            if (MultiPlayerSubView.this.pageShown) {
               MultiPlayerSubView.this.handler.post(new Runnable() {
                  public void run() {
                     MultiPlayerSubView.this.startPreview();
                  }
               });
            } else {
               Logger.debug("MultiPlayerSubView", "received online message but page is not shown.");
            }
         }

      }

      public void onNotify(String peerId, int code, Object data) {
      }
   };
   private PlayerListener streamListener = new PlayerListener() {
      public void attach(Playable mp) {
      }

      public void detach(Playable mp) {
         mp.isPlaying();
      }

      public void onProgress(Playable mp, int p) {
      }

      public void release(Playable mp) {
      }

      public void onProgressRange(Playable mp, int f, int t) {
         // When f is 0, stop is queued as message 2. The delayed restart below checks pageShown
         // itself, because a hide during the 5-second wait happens before message 1 is queued.
         if (f == 0) {
            MultiPlayerSubView.this.handler.sendEmptyMessage(2);
            // restart the preview after a short delay if the page is still shown
            (new Thread(new Runnable() {
               public void run() {
                  SystemClock.sleep(5000L);
                  if (MultiPlayerSubView.this.pageShown) {
                     MultiPlayerSubView.this.handler.sendEmptyMessage(1);
                  }

               }
            })).start();
         }

      }

      public void onPlayChanged(Playable mp, boolean playing) {
         // True shows the loading bar and false hides it; onSeekChanged also hides it once video
         // is up.
         if (playing) {
            MultiPlayerSubView.this.showLoading();
         } else {
            MultiPlayerSubView.this.hideLoading();
         }

      }

      public void onSeekChanged(Playable mp, boolean playing) {
         // Acts only while the page is shown: it removes the thumbnail overlay, sizes the viewport
         // to the current view and starts the clock.
         if (playing && MultiPlayerSubView.this.pageShown) {
            MultiPlayerSubView.this.thumbnailView.setVisibility(View.GONE);
            MultiPlayerSubView.this.hideLoading();
            MultiPlayerSubView.this.updateVideoRect();
            MultiPlayerSubView.this.startClock();
         }

      }

      public void setState(int state) {
      }
   };
   private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         Logger.debug("MultiPlayerSubView", String.format("surfaceChanged, camera=[%s], width:%d, height:%d", MultiPlayerSubView.this.camera.getDisplayName(), width, height));
      }

      // Together with the isValid check in onVideoViewReady, this attaches the surface whether it
      // appears before or after the player.
      public void surfaceCreated(SurfaceHolder holder) {
         Logger.debug("MultiPlayerSubView", String.format("surfaceCreated, camera=[%s], width = %d, height = %d", MultiPlayerSubView.this.camera.getDisplayName(), MultiPlayerSubView.this.videoView.getWidth(), MultiPlayerSubView.this.videoView.getHeight()));
         if (MultiPlayerSubView.this.player != null) {
            MultiPlayerSubView.this.player.setSurface(holder);
         }
      }

      // The player gets null in place of the holder; surfaceCreated supplies it again when a new
      // surface exists.
      public void surfaceDestroyed(SurfaceHolder holder) {
         Logger.debug("MultiPlayerSubView", String.format("surfaceDestroyed, camera=[%s]", MultiPlayerSubView.this.camera.getDisplayName()));
         if (MultiPlayerSubView.this.player != null) {
            MultiPlayerSubView.this.player.setSurface((SurfaceHolder)null);
         }

      }
   };

   /**
    * Only stores its arguments; views are inflated later by getView, show or updateDisplay.
    */
   public MultiPlayerSubView(Context context, CameraInfo camera) {
      this.context = context;
      this.camera = camera;
   }

   /**
    * Inflated with a null root, so the caller attaches the returned view to its own parent. Each
    * call registers cameraEventListener again; release is the counterpart that removes it.
    */
   private void inflateView() {
      this.rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_player, null, false);
      this.videoView = (SurfaceView)this.findView(R.id.player_csv_video);
      SurfaceHolder sh = this.videoView.getHolder();
      sh.addCallback(this.surfaceCallback);
      sh.setSizeFromLayout();
      sh.setFormat(1);
      sh.setType(0);
      this.statusBar = (RelativeLayout)this.findView(R.id.player_status_bar_container);
      this.nameText = (TextView)this.findView(R.id.player_tv_name);
      this.nameText.setText(this.camera.getDisplayName());
      this.thumbnailView = (ImageView)this.findView(R.id.player_tv_thumbnail);
      this.timeText = (TextView)this.findView(R.id.player_tv_time);
      this.messageView = (TextView)this.findView(R.id.player_tv_message);
      this.loadingBar = (ProgressBar)this.findView(R.id.player_pb_loading);
      PeerManager.addListener(this.cameraEventListener);
   }

   /**
    * Inflates on the first call and returns the same view after that, until release clears it.
    */
   public View getView() {
      if (this.rootView == null) {
         this.inflateView();
      }

      return this.rootView;
   }

   /**
    * Chooses one state in this order: no camera, device status 5, not online or reachable, not
    * status online, then online. The non-online states hide the loading bar, and all but the
    * no-camera state show a status message with an icon. Online shows the cached preview bitmap or
    * black, plus the loading bar. Unlike startPreview, this never starts a stream.
    */
   public void updateDisplay() {
      if (this.rootView == null) {
         this.inflateView();
      }

      this.thumbnailView.setVisibility(View.VISIBLE);
      this.nameText.setTextColor(this.context.getResources().getColor(R.color.clr_camera_item_name));
      this.statusBar.setBackgroundDrawable(null);
      if (this.camera == null) {
         this.thumbnailView.setImageResource(R.drawable.black);
         this.hideLoading();
      } else if (this.camera.getDeviceStatus() == 5) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_updating, R.drawable.ico_list_updating);
      } else if (!this.camera.isOnlineOrReachable()) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_list_tips_disconnect, R.drawable.ico_list_disconnected);
      } else if (!this.camera.isStatusOnline()) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_list_tips_off, R.drawable.ico_list_standby);
      } else {
         if (this.camera.getPreview() != null) {
            this.thumbnailView.setImageBitmap(this.camera.getPreview());
         } else {
            this.thumbnailView.setImageResource(R.drawable.black);
         }

         // Color int -1 is 0xFFFFFFFF, which is opaque white.
         this.nameText.setTextColor(-1);
         this.statusBar.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_gradient_b));
         this.showLoading();
         this.hideStatusMessage();
      }

   }

   /**
    * Repeated calls do nothing until hide. pageShown is set before startPreview so that handler
    * messages and callbacks see the page as shown.
    */
   public void show() {
      if (this.pageShown) {
         Logger.debug("MultiPlayerSubView", "page already shown.");
      } else {
         Logger.debug("MultiPlayerSubView", "show page.");
         this.pageShown = true;
         if (this.rootView == null) {
            this.inflateView();
         }

         this.startPreview();
      }
   }

   /**
    * Muting uses playback speed: 0 when muted, 1 otherwise. The same value is applied to any
    * player opened later.
    */
   public void setMuted(boolean muted) {
      this.muted = muted;
      if (this.player != null) {
         this.player.setSpeed(muted ? 0.0F : 1.0F);
      }

   }

   /**
    * Pending start messages are removed even when the page is already hidden, so a queued restart
    * cannot reopen a hidden tile.
    */
   public void hide() {
      this.handler.removeMessages(1);
      if (!this.pageShown) {
         Logger.debug("MultiPlayerSubView", "page already closed.");
      } else {
         Logger.debug("MultiPlayerSubView", String.format("hide page,stop camera=[%s]", this.camera.getDisplayName()));
         this.pageShown = false;
         this.stopPreview();
      }
   }

   /**
    * Clearing rootView makes the next getView inflate again. stopPreview dereferences timeText, so
    * the views must have been inflated before this is called.
    */
   public void release() {
      PeerManager.removeListener(this.cameraEventListener);
      this.handler.removeMessages(1);
      this.stopPreview();
      this.rootView = null;
   }

   /**
    * Works only after inflateView; rootView is null before that and after release.
    */
   private View findView(int id) {
      return this.rootView.findViewById(id);
   }

   /**
    * Uses the same state selection as updateDisplay, but the online branch first stops any running
    * stream and then starts a new GetVideoPlayerTask. Calling it twice therefore replaces the
    * stream instead of adding a second one.
    */
   final void startPreview() {
      this.thumbnailView.setVisibility(View.VISIBLE);
      this.nameText.setTextColor(this.context.getResources().getColor(R.color.clr_camera_item_name));
      this.statusBar.setBackgroundDrawable(null);
      if (this.camera == null) {
         this.thumbnailView.setImageResource(R.drawable.black);
         this.hideLoading();
      } else if (this.camera.getDeviceStatus() == 5) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_updating, R.drawable.ico_list_updating);
      } else if (!this.camera.isOnlineOrReachable()) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_list_tips_disconnect, R.drawable.ico_list_disconnected);
      } else if (!this.camera.isStatusOnline()) {
         this.thumbnailView.setImageDrawable(null);
         this.hideLoading();
         this.showStatusMessage(R.string.camera_list_tips_off, R.drawable.ico_list_standby);
      } else {
         this.stopPreview();
         if (this.camera.getPreview() != null) {
            this.thumbnailView.setImageBitmap(this.camera.getPreview());
         } else {
            this.thumbnailView.setImageResource(R.drawable.black);
         }

         this.nameText.setTextColor(-1);
         this.statusBar.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_gradient_b));
         this.showLoading();
         this.hideStatusMessage();
         this.startStreamTask();
      }

   }

   /**
    * Every part is null-checked, so a second call only hides the time text again. Clearing player
    * also ends ClockUpdateTask's loop if its cancellation has not yet taken effect.
    */
   final void stopPreview() {
      this.timeText.setVisibility(View.GONE);
      this.stopClock();
      if (this.streamTask != null) {
         this.streamTask.cancel();
         this.streamTask = null;
      }

      if (this.player != null) {
         this.player.close(this.realTimeClock);
         this.realTimeClock = null;
         this.player = null;
      }

   }

   /**
    * Any previous task is cancelled first, so only one task is current at a time.
    */
   private void startStreamTask() {
      if (this.streamTask != null) {
         this.streamTask.cancel();
         this.streamTask = null;
      }

      this.streamTask = new GetVideoPlayerTask(null, false, this.streamListener, new PlayerCallback() {
         public void onVideoViewReady(VideoRenderer player, Object input) {
            // A player is accepted only from the current, uncancelled task. For example, after
            // stopPreview sets streamTask to null, a late player goes to the else branch and is
            // paused.
            if (MultiPlayerSubView.this.streamTask != null && !MultiPlayerSubView.this.streamTask.isCancelled() && MultiPlayerSubView.this.streamTask == input) {
               MultiPlayerSubView.this.player = (VideoPlayer)player;
               MultiPlayerSubView.this.player.start();
               // Hardware decoding is requested when CodecSupport reports AVC hardware decode
               // support.
               MultiPlayerSubView.this.player.setHardwareRequested(CodecSupport.isAvcHardwareDecodeSupported());
               // The surface is attached only if it is already valid. Otherwise surfaceCreated
               // attaches it.
               if (MultiPlayerSubView.this.videoView.getHolder().getSurface().isValid()) {
                  MultiPlayerSubView.this.player.setSurface(MultiPlayerSubView.this.videoView.getHolder());
               }

               // The proxy must exist before open, which takes its address, and before
               // onSeekChanged starts the clock that polls it.
               MultiPlayerSubView.this.realTimeClock = new FullRelayProxy(MultiPlayerSubView.this.context, MultiPlayerSubView.this.camera, false, true);
               MultiPlayerSubView.this.player.open(MultiPlayerSubView.this.realTimeClock.getAddress());
               MultiPlayerSubView.this.player.setSpeed(MultiPlayerSubView.this.muted ? 0.0F : 1.0F);
            } else {
               // Clears streamTask only if it is the task that delivered this result, so a newer
               // task stays current.
               if (MultiPlayerSubView.this.streamTask == input) {
                  MultiPlayerSubView.this.streamTask = null;
               }
               if (player != null) {
                  player.pause();
               }
            }

         }
      });
      this.streamTask.start();
   }

   /**
    * The icon goes in the top compound-drawable slot, above the text.
    */
   private void showStatusMessage(int textRes, int iconRes) {
      this.messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
      this.messageView.setText(textRes);
      this.messageView.setVisibility(View.VISIBLE);
   }

   /**
    * Zero resource ids remove all compound drawables.
    */
   private void hideStatusMessage() {
      this.messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      this.messageView.setText(null);
      this.messageView.setVisibility(View.GONE);
   }

   final void showLoading() {
      this.loadingBar.setVisibility(View.VISIBLE);
   }

   final void hideLoading() {
      this.loadingBar.setVisibility(View.GONE);
   }

   /**
    * The viewport spans the whole SurfaceView at its current size; with no player this does
    * nothing.
    */
   final void updateVideoRect() {
      if (this.player != null) {
         this.player.setViewport(0, 0, this.videoView.getWidth(), this.videoView.getHeight());
      }

   }

   /**
    * Posted to handler so the replacement runs on the handler's thread; stopping first keeps only
    * one ClockUpdateTask running.
    */
   final void startClock() {
      this.handler.post(new Runnable() {
         public void run() {
            MultiPlayerSubView.this.stopClock();
            MultiPlayerSubView.this.clockTask = new ClockUpdateTask(MultiPlayerSubView.this);
            MultiPlayerSubView.this.clockTask.execute(new Void[0]);
         }
      });
   }

   /**
    * cancel(true) sets the cancelled state that runClock's loop checks.
    */
   final void stopClock() {
      if (this.clockTask != null) {
         this.clockTask.cancel(true);
         this.clockTask = null;
      }

   }

   // true hides the video surface, false shows it
   public void setVideoVisible(boolean hidden) {
      // Does nothing before inflation. INVISIBLE keeps the surface's layout space, unlike GONE.
      if (this.videoView != null) {
         if (hidden) {
            this.videoView.setVisibility(View.INVISIBLE);
         } else {
            this.videoView.setVisibility(View.VISIBLE);
         }
      }

   }
}
