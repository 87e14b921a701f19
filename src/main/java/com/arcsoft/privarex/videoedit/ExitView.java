/*
 * Layout with cancel and save buttons whose taps reach an ExitCallback through one shared
 * ExitViewClickListener. Construction only stores the context and callback; buildView must run
 * afterwards to inflate the layout and wire both buttons.
 */
package com.arcsoft.privarex.videoedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talmera.aws.R;

public class ExitView
  extends RelativeLayout
{
  private Context context = null;
  private Button cancelButton;
  View.OnClickListener clickListener = new ExitViewClickListener(this);
  ExitCallback callback;
  private Button saveButton;

  public ExitView(Context context, ExitCallback callback)
  {
    super(context);
    this.context = context;
    this.callback = callback;
  }

  public void buildView()
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.video_edit_exit_view, null);
    addView(view);
    this.cancelButton = (Button)view.findViewById(R.id.videoEdit_exitView_btn_cancel);
    this.cancelButton.setOnClickListener(this.clickListener);
    this.saveButton = (Button)view.findViewById(R.id.videoEdit_exitView_btn_save);
    this.saveButton.setOnClickListener(this.clickListener);
  }

  /**
   * After release the listener finds a null callback, so button taps are ignored.
   */
  public void release()
  {
    if (this.context != null)
      this.context = null;
    if (this.callback != null)
      this.callback = null;
  }
}
