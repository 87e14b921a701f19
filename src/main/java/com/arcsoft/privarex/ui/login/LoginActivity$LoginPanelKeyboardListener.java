/*
 * Compares each new layout height with the previous one and measures the status bar from the
 * window's visible frame. It then posts message 3 to the activity handler, with arg1 set to 2 when
 * the keyboard is judged shown and 1 otherwise. The handler uses that to hide or restore the logo,
 * the tips and the experience buttons.
 */
package com.arcsoft.privarex.ui.login;

import android.graphics.Rect;
import android.os.Message;
import android.view.Window;

import com.arcsoft.privarex.widget.SoftKeyboardListener;

/**
 * Turns layout size changes into keyboard shown/hidden messages for the activity handler.
 */
class LoginActivity$LoginPanelKeyboardListener implements SoftKeyboardListener {
   final LoginActivity activity;

   LoginActivity$LoginPanelKeyboardListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onSoftKeyboardChanged(int width, int height, int oldWidth, int oldHeight) {
      // The first layout reports oldHeight 0 and is skipped, since there is no previous size to
      // compare.
      if(oldHeight != 0) {
         Rect frame = new Rect();
         Window window = this.activity.getWindow();
         window.getDecorView().getWindowVisibleDisplayFrame(frame);
         int statusBarHeight = frame.top;
         // 2 when the view shrank by more than the status bar height (keyboard shown), else 1
         byte keyboardState;
         // A shrink larger than the status bar, frame.top, counts as the keyboard; e.g. 1800 to
         // 1000 with a 60 px bar gives 2.
         if(height < oldHeight && oldHeight - height > statusBarHeight) {
            keyboardState = 2;
         } else {
            // A growth, or a shrink no larger than the bar, gives 1; for example 1000 to 1800, or
            // 1800 to 1760 with a 60 px bar.
            keyboardState = 1;
         }

         Message message = new Message();
         // Message what 3 carries the keyboard state in arg1.
         message.what = 3;
         message.arg1 = keyboardState;
         // Posting rather than touching views here keeps all panel visibility changes in the
         // handler's message-3 branch.
         this.activity.handler.sendMessage(message);
      }

   }
}
