/*
 * Exports the engine's current storyboard to an MP4 file in the external cache. The name comes
 * either from a form the user fills in or, when that form is off, from the first free numbered
 * name. showSaveDialog picks the name, then showProgressDialog builds the dialog once and calls
 * startExport. startExport binds a new MStream to a producer session that writes to a fixed temp
 * path. The session listener turns engine status into messages for ExportHandler, which renames
 * the temp file, scans it and notifies the listener, and release drops the session, stream,
 * handler and temp file.
 */
package com.arcsoft.privarex.videoedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.File;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MProducerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;

/**
 * View that asks for an output file name (optional) and exports the current
 * storyboard to an MP4 file while showing a progress dialog.
 */
public class ExportView extends RelativeLayout {

  /**
   * Tag used for Log output and MediaUtils.logTag calls in this view.
   */
  String logTag = "VideoEditSaveDialog";

  Activity activity;

  /**
   * release sets this to null, and sessionListener checks it, so engine callbacks that arrive
   * after release post nothing.
   */
  ExportHandler exportHandler;



  /**
   * Receives onSaved with the final path, or onCancelled; release clears it, and ExportHandler
   * calls it without a null check.
   */
  VideoEditListener callback;

  /**
   * File name input of the save layout
   */
  EditText fileNameEdit;



  AlertDialog progressDialog;

  ProgressBar progressBar;

  private CheckBox checkBox;

  /**
   * "save" button
   */
  private Button saveButton;

  private Button cancelButton;

  /**
   * This field is only ever false, so showSaveDialog takes the automatic-name branch and the name
   * form is not inflated.
   */
  private boolean showSaveLayout = false;

  private final  int videoWidth ;
  private final  int videoHeight;
  private MStoryboardSession storyboardSession = null;

  private MStream stream = null;

  private MStreamParam streamParam = null;

  private MDisplayContext displayContext = null;

  /**
   * startExport creates this, and it is cleared by release or when its setup throws; the click
   * handler and suspendExport/resumeExport act on it.
   */
  MProducerSession producerSession = null;

  private String baseName = null;

  private String cacheDir = null;

  /**
   * Fixed path under cacheDir that the producer writes to; it is renamed to outputPath on
   * completion and deleted on cancel or release.
   */
  String tempFilePath = null;

  /**
   * Final MP4 path, set by showSaveDialog or the save button, and read by ExportHandler and
   * scanOutputFile.
   */
  String outputPath = null;

  public ExportView(Activity activity,VideoEditListener callback,String baseName){
    super(activity);
    this.activity = activity;
    this.callback = callback;
    this.videoWidth = EditorSettings.PREVIEW_W;
    this.videoHeight = EditorSettings.PREVIEW_H;
    this.cacheDir = StoragePaths.getExternalCachePath();
    this.exportHandler = new ExportHandler(this);

    // Keeps only the last path segment with its final extension removed, e.g. "/x/clip.v1.mov"
    // gives "clip.v1"; a name with no dot is kept whole.
    File file = new File(baseName);
    String originFileName = file.getName();
    int dotIndex = originFileName.lastIndexOf(".");
    this.baseName =dotIndex >=0 ? originFileName.substring(0,dotIndex):originFileName ;
  }


  /**
   * Must run before the export completes, since it sets the outputPath that ExportHandler reads
   * afterwards.
   */
  public void showSaveDialog()
  {
    if(showSaveLayout){
        // Inflates the name form and wires its buttons to clickListener; the export then starts
        // only from the save button.
        addView(inflate(this.activity, R.layout.video_edit_save_dialog, null));
        cancelButton = (Button)findViewById(R.id.videoEditSaveDialog_btn_cancel);
        cancelButton.setOnClickListener(clickListener);

        saveButton = (Button)findViewById(R.id.videoEditSaveDialog_btn_save);
        saveButton.setOnClickListener(clickListener);

        checkBox = (CheckBox)findViewById(R.id.videoEditSaveDialog_checkBox);
        checkBox.setText(activity.getString(R.string.video_edit_save_dialog_checkBox_text, DeviceUtils.getAppName(getContext())));

      	fileNameEdit = (EditText)findViewById(R.id.videoEditSaveDialog_editText);
    }else{
      int index =0;

      // Find the first free "<baseName>_NN.mp4" name
      do {
        index += 1;
        String indexString = String.valueOf(index);
        if (index < 10) {
          indexString =String.format("0%s",index);
        }
        this.outputPath= StoragePaths.getExternalCachePath() + "/" + this.baseName + "_" + indexString + ".mp4";
      } while (MediaUtils.fileExists(this.outputPath));

      showProgressDialog();
    }
  }

  // region progress dialog related .
  OnClickListener clickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // One listener serves both the name form's buttons and the progress dialog's buttons,
      // dispatching on the view id.
      if(v.getId()==R.id.videoEditSaveDialog_btn_cancel){
        hideKeyboard();
        if(callback!= null){
          callback.onCancelled();
        }
      }else if(v.getId()==R.id.videoEditSaveDialog_btn_save){
        hideKeyboard();
        String fileName = fileNameEdit.getText().toString();
        // The path is built before validation, so a rejected name still replaces outputPath; a
        // later valid save sets it again.
        outputPath =  StoragePaths.getExternalCachePath() + "/" + fileName + ".mp4";
        // Checks run in order: empty text, then text with no non-whitespace character, then an
        // existing file; only when all pass is the form hidden and the export started.
        if(fileName.isEmpty()){
          DeviceUtils.showToast(activity, R.string.video_edit_please_enter_an_file_name);
        }else if(!MediaUtils.hasNonWhitespace(fileName)){
          DeviceUtils.showToast(activity, R.string.video_edit_invalid_file_name);
        }
        else if(MediaUtils.fileExists(outputPath)){
          DeviceUtils.showToast(activity, R.string.video_edit_file_has_existed);
        }
        else{
          setVisibility(View.INVISIBLE);
          showProgressDialog();
        }
      }else if(v.getId() == R.id.videoEditProgressDialog_btn_cancel){
        // Cancel stops the session, removes the partial temp file and closes the dialog; if the
        // cancel call throws, the error is logged and the cleanup still runs.
        try {
          producerSession.cancel();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (MediaUtils.fileExists(tempFilePath)) {
          MediaUtils.deleteFile(tempFilePath);
        }

        progressDialog.dismiss();
        if(callback!=null){
          callback.onCancelled();
        }
      }else if(v.getId() == R.id.videoEditProgressDialog_btn_stop_and_resume){
        Button pauseBtn = (Button)v;

        // paused flips only when the pause or resume call returns without throwing, but the button
        // label changes either way.
        if(paused==false){
          try {
            producerSession.pause();
            paused = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
          pauseBtn.setText(R.string.video_edit_progressDialog_btn_resume);
        }
        else if(paused == true){
          try {
            producerSession.resume();
            paused = false;
          } catch (Exception e) {
            e.printStackTrace();
          }
          pauseBtn.setText(R.string.video_edit_progressDialog_btn_stop);
        }
      }
    }
  };

  @SuppressLint("NewApi")
  public void showProgressDialog()
  {

    // The dialog is built once and reused, so later calls only start a new export.
    if (progressDialog == null) {
      AlertDialog.Builder builder = null;
      // The themed Builder constructor needs API 11, so older versions use the plain one.
      if (DeviceUtils.getSdkVersion() < 11) {
        builder = new AlertDialog.Builder(this.activity);
      } else {
        builder = new AlertDialog.Builder(this.activity, AlertDialog.THEME_HOLO_LIGHT);
      }

      View dialogView = inflate(this.activity, R.layout.video_edit_produceing_dialog, null);
      builder.setView(dialogView);

      builder.setTitle(String.format(this.getResources().getString(R.string.exporting),
          DeviceUtils.getAppName(activity)));
      // With cancelable off, the dialog closes only through its own cancel button or the
      // completion message.
      builder.setCancelable(false);

      progressBar = (ProgressBar) dialogView
          .findViewById(R.id.videoEdit_ProgressDialog_ProgressBar);

      // Add progress cancel button
      Button cancelBtn = (Button) dialogView.findViewById(R.id.videoEditProgressDialog_btn_cancel);
      cancelBtn.setOnClickListener(clickListener);

      // Add progress stop and resume button
      Button pauseBtn = (Button) dialogView.findViewById(R.id.videoEditProgressDialog_btn_stop_and_resume);
      pauseBtn.setText(R.string.video_edit_progressDialog_btn_stop);
      pauseBtn.setOnClickListener(clickListener);

      progressDialog = builder.create();
    }

    // The dialog is shown and the timer started only when startExport returns 0; on failure
    // startExport has already shown a toast.
    if (startExport() == 0) {
      progressDialog.show();
      exportStartTime = SystemClock.uptimeMillis();
    }
  }

  ISessionStatusListener sessionListener = new ISessionStatusListener() {

    @Override
    public void onSessionStatus(MProcessData processData) {
      // Status 1 is ignored
      if (processData.mStatus == 1) {
        return;
      }

      // Copied to a local so the null check and the sends use the same reference even if release
      // sets the field to null.
      ExportHandler handler = exportHandler;
      if (handler == null) {
        return;
      }

      if (processData.mStatus == 4) {
        // Completion is signalled only when the current time has reached the full duration; other
        // callbacks with this status send nothing.
        if (processData.mCurTime == processData.mDuration) {
          handler.sendEmptyMessage(3);

          // exportStartTime is reused to hold the elapsed time, e.g. a start of 10000 ms and a
          // current time of 25000 ms logs 15000.
          exportStartTime = SystemClock.uptimeMillis() - exportStartTime;
          Log.i(logTag, "export video success and cost time = " + exportStartTime);
        }
      } else if (processData.mStatus == 2) {
        // Integer percent for the progress bar, e.g. mCurTime 1500 and mDuration 6000 give 25;
        // multiplying before dividing keeps the fraction, and an mDuration of 0 would throw
        // ArithmeticException.
        int percent= processData.mCurTime * 100 / processData.mDuration;

        // No progress update for error code 524689
        boolean cancelSession = false;
        if (524689 == processData.mErrorCode) {
          cancelSession = true;
        }

        if (!cancelSession) {
          // arg1 carries the percent, which ExportHandler's case 4 passes to the progress bar.
          Message msg = handler.obtainMessage(4, percent, 0);
          handler.sendMessage(msg);
        }

      }

    }
  };
  // endregion progress dialog related .

  private long exportStartTime = 0;
  private boolean paused = false;

  /**
   * Unbinds and uninitialises the producer before the stream it was bound to, then deletes the
   * temp file; a throw during engine cleanup is logged and the temp file is still removed.
   */
  public void release () {
    if (activity != null) {
      activity = null;
    }
    if (callback != null) {
      callback = null;
    }

    if (exportHandler != null) {
      exportHandler = null;
    }

    try {

      if (producerSession != null) {
        producerSession.unbindStream();
        producerSession.unInit();
        producerSession = null;
      }

     if (stream != null) {
        stream.unInit();
        stream = null;
      }


      streamParam = null;
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (MediaUtils.fileExists(tempFilePath)) {
      MediaUtils.deleteFile(tempFilePath);
    }
  }




  /**
   * Fetches the storyboard session and display context from VideoEditEngine on each call, returns
   * 0 once the producer has started, and otherwise returns 524289 after showing a toast.
   */
  private int startExport() {

    int error = 0;
    storyboardSession = VideoEditEngine.getStoryboardSession();
    displayContext = VideoEditEngine.getDisplayContext();

    if (displayContext == null || storyboardSession == null) {
      error = 524289;
      DeviceUtils.showToast(activity, R.string.video_edit_unexpected_application_exception);
      return  error;
    }

    MContext context = VideoEditEngine.getEngineContext();

    error = initStream();

    if (error != 0) {

      error = 524289;
      DeviceUtils.showToast(activity, R.string.video_edit_unexpected_application_exception);
    } else {

      // Every export writes to this same temp name, and only the rename on completion gives it the
      // per-export outputPath.
      tempFilePath = cacheDir + "/mve_tmp_file_arcsoft_mgl_888.mp4";

      int videoFormat = EditorSettings.THREAD_COUNT;
      MProducerParam producerParam = new MProducerParam();
      producerParam.mFileFormat = 1;
      producerParam.mVideoFormat = videoFormat;
      producerParam.mAudioFormat = 4;
      producerParam.mVideoFrameRate = 24000;
      producerParam.mVideoBitrate = 3072000;
      producerParam.mMaxFileSize = 0;
      producerParam.quanlity = 0;
      // The producer targets the temp path, not outputPath.
      producerParam.mDstFile = tempFilePath;
      producerParam.bufferType = 0;

      producerSession = new MProducerSession();

      // The order matters: init with the listener, then bind the stream, then start; if any step
      // throws, the half-built session is uninitialised and producerSession is left null.
      try {
        producerSession.init(context, producerParam, displayContext, sessionListener);
        producerSession.bindStream(stream);
        producerSession.start();
      } catch (Exception e) {
        e.printStackTrace();
        try {
          producerSession.unInit();
        } catch (Exception ex) {

        }
        producerSession = null;
        error = 524289;
        DeviceUtils.showToast(activity, R.string.video_edit_unexpected_application_exception);
      }
    }
    return error;
  }

  /**
   * Creates a fresh MStream over the storyboard on each call, and returns 0 on success or 524289
   * when inputs are missing or init throws.
   */
  private int initStream() {

    int error = 0;
    if (displayContext == null || storyboardSession == null) {
      error = 524289;
    } else {

      // stream
      if (streamParam == null) {
        streamParam = new MStreamParam();
        if (EditorSettings.USE_HW_CODEC) {
          streamParam.mCodecType = 1;
        } else {
          streamParam.mCodecType = 2;
        }
      }

      stream = new MStream();
      try {
        stream.init(storyboardSession, streamParam);
      } catch (Exception ex) {
        error = 524289;
        ex.printStackTrace();
      }
    }
    return error;
  }

  /**
   * Passes straight through to the session and does nothing before an export starts or after
   * release.
   */
  public void suspendExport() {

    if (producerSession != null) {
      try {
        MediaUtils.logTag(logTag, "suspendContext");
        producerSession.suspendContext();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void resumeExport() {
    if (producerSession != null) {
      try {
        MediaUtils.logTag(logTag, "resumeContext");
        // Hands the session the engine's current SurfaceHolder when resuming.
        producerSession.resumeContext(VideoEditEngine.getSurfaceHolder());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  void hideKeyboard() {
    // Uses fileNameEdit's window token, and that field is set only when the name form is inflated.
    InputMethodManager imm = (InputMethodManager)activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
  }

  /**
   * Registers outputPath with the media scanner; the completion callback only logs the path.
   */
  void scanOutputFile() {
    MediaScannerConnection.scanFile(activity, new String[] { outputPath }, null,
        new MediaScannerConnection.OnScanCompletedListener() {
          @Override
          public void onScanCompleted(String path, Uri uri) {
            Log.i(logTag, "path = " + path);
          }
        });
  }
}
