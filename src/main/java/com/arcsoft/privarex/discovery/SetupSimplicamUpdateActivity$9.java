package com.arcsoft.privarex.discovery;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Recomputes the preview width after layout and resizes the preview and three guide views to
 * match.
 */
class SetupSimplicamUpdateActivity$9
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$9(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout()
  {
    ViewGroup.LayoutParams localLayoutParams;
    // In landscape previewWidth keeps its last value, so views keep the size from the most recent
    // portrait pass or stay untouched if none ran.
    if (DeviceUtils.isPortrait(this.activity.getApplicationContext()))
    {
      SetupSimplicamUpdateActivity localSetupSimplicamUpdateActivity = this.activity;
      int i = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
      // Width is the screen width minus the left title margin on both sides, e.g. 1080 - 2*48 =
      // 984 px.
      localSetupSimplicamUpdateActivity.previewWidth = (i - 2 * this.activity.getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left));
    }
    // Size each view to the computed width with a 16:9 aspect ratio
    if (this.activity.previewWidth > 0)
    {
      localLayoutParams = this.activity.previewFrame.getLayoutParams();
      localLayoutParams.width = this.activity.previewWidth;
      localLayoutParams.height = (9 * this.activity.previewWidth / 16);
      this.activity.previewFrame.setLayoutParams(localLayoutParams);
      localLayoutParams = this.activity.firstGuideView.getLayoutParams();
      localLayoutParams.width = this.activity.previewWidth;
      localLayoutParams.height = (9 * this.activity.previewWidth / 16);
      this.activity.firstGuideView.setLayoutParams(localLayoutParams);
      localLayoutParams = this.activity.secondGuideView.getLayoutParams();
      localLayoutParams.width = this.activity.previewWidth;
      localLayoutParams.height = (9 * this.activity.previewWidth / 16);
      this.activity.secondGuideView.setLayoutParams(localLayoutParams);
      localLayoutParams = this.activity.thirdGuideView.getLayoutParams();
      localLayoutParams.width = this.activity.previewWidth;
      localLayoutParams.height = (9 * this.activity.previewWidth / 16);
      this.activity.thirdGuideView.setLayoutParams(localLayoutParams);
    }
  }
}
