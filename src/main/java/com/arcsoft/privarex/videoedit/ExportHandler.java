/*
 * Receives messages posted by the export session listener and runs them on the Looper of the
 * thread that built the handler. Message 3 finishes the output file and message 4 moves the
 * progress bar.
 */
package com.arcsoft.privarex.videoedit;

import android.os.Handler;
import android.os.Message;

/**
 * Handles export completion (3) and progress (4) messages for {@link ExportView}.
 */
class ExportHandler extends Handler{
  final ExportView outer;

  /**
   * ExportView's constructor builds this through Handler's no-argument constructor, so messages
   * run on that constructing thread's Looper.
   */
  ExportHandler(ExportView outer){

    this.outer = outer;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 3:
        outer.progressDialog.dismiss();
        // The encoder writes to tempFilePath, so the result is moved to outputPath before the
        // media scan and the callback, which both use outputPath.
        MediaUtils.renameFile(outer.tempFilePath, outer.outputPath);

        // Delete temp file
        if (MediaUtils.fileExists(outer.tempFilePath)) {
          MediaUtils.deleteFile(outer.tempFilePath);
        }
        outer.scanOutputFile();
        outer.callback.onSaved(outer.outputPath);
        break;
      case 4:
        if (outer.progressBar != null) {
          int progressValue = msg.arg1;
          outer.progressBar.setProgress(progressValue);
        }
        break;
    }
    super.handleMessage(msg);
  }
}
