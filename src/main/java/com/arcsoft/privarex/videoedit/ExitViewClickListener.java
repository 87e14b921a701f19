/*
 * Routes a click by the tapped view's id to the owner's onCancel or onSave, and ignores the tap
 * when the callback is null, as after ExitView.release.
 */
package com.arcsoft.privarex.videoedit;

import android.view.View;

import com.talmera.aws.R;

class ExitViewClickListener
  implements View.OnClickListener
{
  final ExitView owner;
  
  ExitViewClickListener(ExitView owner)
  {
    this.owner = owner;
  }
  
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.videoEdit_exitView_btn_cancel)
    {
      if (this.owner.callback != null)
        this.owner.callback.onCancel();
    }
    else if ((id == R.id.videoEdit_exitView_btn_save) &&
        (this.owner.callback != null))
      this.owner.callback.onSave();
  }
}
