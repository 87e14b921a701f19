/*
 * Runs the slow engine start-up off the UI thread. It copies the template assets, records the CPU
 * type, and loads the hardware reader and writer libraries when hardware codecs are enabled. It
 * then configures the engine context and creates the storyboard session. Success posts code 1 to
 * the edit handler; a link error or a non-zero configure result posts code 2.
 */
package com.arcsoft.privarex.videoedit;

import android.util.Log;

import java.io.File;

class EngineInitThread
  extends Thread
{
  final VideoEditEngine engine;
  
  EngineInitThread(VideoEditEngine engine)
  {
    this.engine = engine;
  }
  
  public void run()
  {
    this.engine.copyAssetDir("template");

    EditorConstants.INVALID_INDEX = MediaUtils.getCpuTypeId();
    Log.i("VideoEditEngine", "Constants.CPUINFO:" + EditorConstants.INVALID_INDEX);

    boolean is_soft_codec;
    try
    {
      is_soft_codec = false;
      if (EditorSettings.USE_HW_CODEC)
      {
    	String path = "/data/data/com.talmera.aws/lib/" + MediaUtils.getHwVideoReaderLib();
        File file = new File(path);
        if ((file != null) && (file.exists()) && (file.isFile()))
        {
          System.load(path);
        }
        else
        {
          // A missing reader file does not stop the writer check. Either file being absent makes
          // configureContext take its MediaCodec fallback path.
          is_soft_codec = true;
        }
        path = "/data/data/com.talmera.aws/lib/" + MediaUtils.getHwVideoWriterLib();
        file = new File(path);
        if ((file != null) && (file.exists()) && (file.isFile()))
        {
          System.load(path);
        }
        else
        {
          is_soft_codec = true;
        }
      }
    }
    catch (UnsatisfiedLinkError e)
    {
      MediaUtils.logTag("VideoEditEngine", e.getMessage());
      this.engine.handler.sendEmptyMessage(2);    
      return;
    }
    int result_code = this.engine.configureContext(is_soft_codec);
    if (result_code != 0)
    {
        this.engine.handler.sendEmptyMessage(2);
    }
    else
    {
      VideoEditEngine.mStoryboardSession = this.engine.createSession();
      if (this.engine.handler != null)
        this.engine.handler.sendEmptyMessage(1);
    }
  }
}
