/*
 * Global layout listener on the preview frame of SetupSimplicamUpdateActivity. After each layout
 * pass it takes the width from the screen in portrait, or else keeps the width passed in from
 * setup. It writes that width into the activity's previewWidth, which all four views then share.
 */
package com.arcsoft.privarex.discovery;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Recomputes the preview width after layout and resizes the preview and three guide views to
 * match.
 */
class SetupSimplicamUpdateActivity$PreviewSizeLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$PreviewSizeLayoutListener(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout()
  {
    ViewGroup.LayoutParams params;
    // In landscape previewWidth keeps its last value, so views keep the size from the most recent
    // portrait pass or stay untouched if none ran.
    if (DeviceUtils.isPortrait(this.activity.getApplicationContext()))
    {
      int screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
      // Width is the screen width minus the left title margin on both sides, e.g. 1080 - 2*48 =
      // 984 px.
      this.activity.previewWidth = (screenWidth - 2 * this.activity.getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left));
    }
    // Size each view to the computed width with a 16:9 aspect ratio
    if (this.activity.previewWidth > 0)
    {
      // Skipped while previewWidth is 0 or less, e.g. in landscape with no width passed in,
      // leaving the views at their layout sizes.
      params = this.activity.previewFrame.getLayoutParams();
      params.width = this.activity.previewWidth;
      // Integer math: a width of 984 gives 9 * 984 / 16 = 8856 / 16 = 553.5, truncated to 553.
      params.height = (9 * this.activity.previewWidth / 16);
      this.activity.previewFrame.setLayoutParams(params);
      params = this.activity.firstGuideView.getLayoutParams();
      params.width = this.activity.previewWidth;
      params.height = (9 * this.activity.previewWidth / 16);
      this.activity.firstGuideView.setLayoutParams(params);
      params = this.activity.secondGuideView.getLayoutParams();
      params.width = this.activity.previewWidth;
      params.height = (9 * this.activity.previewWidth / 16);
      this.activity.secondGuideView.setLayoutParams(params);
      params = this.activity.thirdGuideView.getLayoutParams();
      params.width = this.activity.previewWidth;
      params.height = (9 * this.activity.previewWidth / 16);
      this.activity.thirdGuideView.setLayoutParams(params);
    }
  }
}
