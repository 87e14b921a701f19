/*
 * Drives the player bar's four pan/tilt buttons through tap, long-press and touch callbacks that
 * share the owner PlayerBarController. A tap sends command 5 and a long press sends command 82,
 * each with a direction of 1 left, 2 right, 3 up or 4 down; the release after a long press sends
 * 82 with 0. In fullscreen with AppConfig.ptzEnabled, only the commands go out. Otherwise each
 * press also shows a tip image beside the button, and the release hides all tips and restores the
 * button image.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talmera.aws.R;

class PtzButtonListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
   final PlayerBarController owner;
   /**
    * Set by onLongClick and cleared on the next ACTION_UP, so the closing 82 command is sent once
    * per long press.
    */
   private boolean longPressed;

   PtzButtonListener(PlayerBarController owner) {
      this.owner = owner;
      this.longPressed = false;
   }

   @Override
   public void onClick(View view) {
      AnimationUtils.loadAnimation(this.owner.activity, R.anim.hide_thumb);
      // In fullscreen with PTZ enabled no tip images are shown; a view id that matches none of the
      // four buttons sends nothing.
      if (AppConfig.ptzEnabled && this.owner.isFullscreen) {
         if (view.getId() == R.id.player1bar_ib_ptz_left) {
            this.owner.sendCommand(5, Integer.valueOf(1));
         } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
            this.owner.sendCommand(5, Integer.valueOf(2));
         } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
            this.owner.sendCommand(5, Integer.valueOf(3));
         } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
            this.owner.sendCommand(5, Integer.valueOf(4));
         }
      } else {
         // Each branch shows the press tip for its direction and sends the same command as the
         // fullscreen path.
         ImageView ptzIndicatorView = null;
         if (view.getId() == R.id.player1bar_ib_ptz_left) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_left);
            ptzIndicatorView.setImageResource(R.drawable.icon_left_press_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            this.owner.sendCommand(5, Integer.valueOf(1));
         } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_right);
            ptzIndicatorView.setImageResource(R.drawable.icon_right_press_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            this.owner.sendCommand(5, Integer.valueOf(2));
         } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_up);
            ptzIndicatorView.setImageResource(R.drawable.icon_up_press_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            this.owner.sendCommand(5, Integer.valueOf(3));
         } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_down);
            ptzIndicatorView.setImageResource(R.drawable.icon_down_press_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            this.owner.sendCommand(5, Integer.valueOf(4));
         }

         // Only one message 40 is kept pending: removing it before posting restarts the one-second
         // delay, so with taps at 0 ms and 600 ms it fires at 1600 ms.
         if (this.owner.uiHandler.hasMessages(40)) {
            this.owner.uiHandler.removeMessages(40);
         }

         this.owner.uiHandler.sendEmptyMessageDelayed(40, 1000L);
      }
   }

   @Override
   public boolean onLongClick(View view) {
      // Recorded before the commands so that onTouch sends the closing 82 with 0 on release.
      this.longPressed = true;
      if (AppConfig.ptzEnabled && this.owner.isFullscreen) {
         if (view.getId() == R.id.player1bar_ib_ptz_left) {
            this.owner.sendCommand(82, Integer.valueOf(1));
         } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
            this.owner.sendCommand(82, Integer.valueOf(2));
         } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
            this.owner.sendCommand(82, Integer.valueOf(3));
         } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
            this.owner.sendCommand(82, Integer.valueOf(4));
         }
      } else {
         // Besides the long-press tip, the button's own image switches to its long-press version,
         // except in the one app mode the check excludes.
         ImageView ptzIndicatorView = null;
         if (view.getId() == R.id.player1bar_ib_ptz_left) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_left);
            ptzIndicatorView.setImageResource(R.drawable.icon_left_longpress_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            if (AppConfig.appMode != AppMode.HemuPro) {
               ((ImageButton)view).setImageResource(R.drawable.icon_left_longpress);
            }

            this.owner.sendCommand(82, Integer.valueOf(1));
         } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_right);
            ptzIndicatorView.setImageResource(R.drawable.icon_right_longpress_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            if (AppConfig.appMode != AppMode.HemuPro) {
               ((ImageButton)view).setImageResource(R.drawable.icon_right_longpress);
            }

            this.owner.sendCommand(82, Integer.valueOf(2));
         } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_up);
            ptzIndicatorView.setImageResource(R.drawable.icon_up_longpress_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            if (AppConfig.appMode != AppMode.HemuPro) {
               ((ImageButton)view).setImageResource(R.drawable.icon_up_longpress);
            }

            this.owner.sendCommand(82, Integer.valueOf(3));
         } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
            ptzIndicatorView = (ImageView)this.owner.findView(R.id.player1bar_iv_ptz_down);
            ptzIndicatorView.setImageResource(R.drawable.icon_down_longpress_tip);
            ptzIndicatorView.setVisibility(View.VISIBLE);
            if (AppConfig.appMode != AppMode.HemuPro) {
               ((ImageButton)view).setImageResource(R.drawable.icon_down_longpress);
            }

            this.owner.sendCommand(82, Integer.valueOf(4));
         }
      }

      // Returning true consumes the long press, so Android does not also deliver onClick and send
      // a tap command 5 on release.
      return true;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // Runs in every mode: after a long press, lifting the finger sends direction 0 with command
      // 82.
      if (this.longPressed && event.getAction() == MotionEvent.ACTION_UP) {
         this.owner.sendCommand(82, Integer.valueOf(0));
         this.longPressed = false;
      }

      // Outside fullscreen PTZ mode, a release hides all four tips, not only the one for this
      // button, and restores this button's normal image.
      if ((!AppConfig.ptzEnabled || !this.owner.isFullscreen) && event.getAction() == MotionEvent.ACTION_UP) {
         this.owner.findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
         this.owner.findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
         this.owner.findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
         this.owner.findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
         if (view.getId() == R.id.player1bar_ib_ptz_left) {
            ((ImageButton)view).setImageResource(R.drawable.btn_ptz_left);
         } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
            ((ImageButton)view).setImageResource(R.drawable.btn_ptz_right);
         } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
            ((ImageButton)view).setImageResource(R.drawable.btn_ptz_up);
         } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
            ((ImageButton)view).setImageResource(R.drawable.btn_ptz_down);
         }
      }

      // Returning false lets the view go on with its own touch handling, which is what raises
      // onClick and onLongClick.
      return false;
   }
}
