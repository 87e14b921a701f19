/*
 * Recomputes the talk bar's bottom inset on every global layout pass. It compares
 * windowLocation[0] with the player view's current height. A gap over 100 pixels gives an inset of
 * 0; otherwise the inset is the bottom bar height from DeviceUtils. The log lines only record the
 * values behind that choice.
 */
package com.arcsoft.privarex;

import android.view.ViewTreeObserver;

import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Layout listener that sets the controller's bottom inset from how much the player view's height
 * falls short of windowLocation[0].
 */
class Player1Activity$TalkBarOffsetLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final Player1Activity activity;

  Player1Activity$TalkBarOffsetLayoutListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // windowLocation[0] minus the current view height; for example 1920 - 1200 = 720, which counts
    // as covered.
    int heightDiff = this.activity.windowLocation[0] - this.activity.playerView.getHeight();
    // The root and view heights are read only for the logs below; the decision uses heightDiff
    // alone.
    int rootViewHeight = this.activity.playerView.getRootView().getHeight();
    int viewHeight = this.activity.playerView.getHeight();
    Logger.info("Player1Activity", "ptztest---mScreenRealSize[0] = " + this.activity.windowLocation[0]);
    Logger.info("Player1Activity", "ptztest---heightDiff = " + heightDiff);
    Logger.info("Player1Activity", "ptztest---rootView.getRootView().getHeight = " + rootViewHeight);
    Logger.info("Player1Activity", "ptztest---rootView.getHeight() = " + viewHeight);
    Logger.info("Player1Activity", "ptztest---bottomKeyBoardHeight = " + DeviceUtils.getBottomBarHeight(this.activity));
    Logger.info("Player1Activity", "ptztest---statusBarHeight = " + DeviceUtils.getStatusBarHeight(this.activity));
    // a large difference means something (e.g. the keyboard) covers the bottom of the screen
    if (heightDiff > 100) {
      this.activity.controller.audioTalkBar.setBottomOffset(0);
    } else {
      this.activity.controller.audioTalkBar.setBottomOffset(DeviceUtils.getBottomBarHeight(this.activity));
    }
  }
}
