package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$9
  implements DialogInterface.OnClickListener
{
  final SearchDeviceTabletActivity activity;
  final View view;

  SearchDeviceTabletActivity$9(SearchDeviceTabletActivity paramSearchDeviceTabletActivity, View paramView)
  {
    activity = paramSearchDeviceTabletActivity;
    view = paramView;
  }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        DeviceUtils.hideKeyboard(activity, view);
        paramDialogInterface.dismiss();
    }
}
