/*
 * Sets up and owns the native video-editing engine. Loading the class copies four native libraries
 * into the app's data directory and loads the engine libraries. initialize then starts
 * EngineInitThread, which calls copyAssetDir, configureContext and createSession and reports to
 * the EditMessageHandler. The engine context, storyboard session, display context and surface
 * holder are static, so all instances and the static getters share one set. That set is filled as
 * initialization and surface callbacks complete, and cleared by release.
 */
package com.arcsoft.privarex.videoedit;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talmera.aws.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.vemediacodec.common.VEChipInfo;
import evmetia.veutils.MRect;

public class VideoEditEngine
  implements SurfaceHolder.Callback
{
  /**
   * Built once by configureContext and reused while non-null; release uninitializes it and drops
   * it.
   */
  private static MContext mContext;
  private static MDisplayContext mDisplayContext;
  static MStoryboardSession mStoryboardSession;
  private static SurfaceHolder mHolder;
  private AssetManager asset = null;
  private Activity activity;
  /**
   * copyAssetDir descends only into asset subfolders named here.
   */
  private final String[] nameArray = { "template" };
  /**
   * EngineInitThread posts codes 1 and 2 through this; release sets it to null.
   */
  EditMessageHandler handler;
  protected ISessionStatusListener iSessionStatusListener = new EngineStatusListener(this);

  public VideoEditEngine(Activity activity, EditMessageHandler handler)
  {
    this.activity = activity;
    this.asset = this.activity.getAssets();
    this.handler = handler;
  }

  /**
   * The init thread starts before the temp directory is created and the surface callback is bound,
   * so those steps run concurrently with asset copying and context setup.
   */
  public void initialize()
  {
    new EngineInitThread(this).start();
	File tempFile = new File(EditorConstants.TEMP_DIR);
	if (!tempFile.exists())
	  tempFile.mkdirs();
    bindSurfaceCallback();
  }

  /**
   * Because the contexts, session and holder are static, this clears them for every user of the
   * static getters. The engine context is uninitialized first, and any exception from that is only
   * printed.
   */
  public void release()
  {
    if (this.activity != null)
      this.activity = null;
    if (mContext != null)
    {
      try
      {
        mContext.unInit();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      mContext = null;
    }
    if (mDisplayContext != null)
      mDisplayContext = null;
    if (mHolder != null)
      mHolder = null;
    if (mStoryboardSession != null)
      mStoryboardSession = null;
    if (this.asset != null)
      this.asset = null;
    if (this.iSessionStatusListener != null)
      this.iSessionStatusListener = null;
    if (this.handler != null)
      this.handler = null;
  }

  /**
   * Returns 0 on success or when the context already exists, so settings are applied only while
   * creating a new context. Returns 1 when configuration throws, or when the soft-codec fallback
   * finds PLATFORM_CODE below 16. EngineInitThread treats any non-zero result as code 2.
   */
  public int configureContext(boolean isSoft)
  {
    int result = 0;
    if (mContext == null)
    {
      mContext = new MContext();
      if (mContext == null)
      {
        result = 3;
      }
      else
      {
        try
        {
          mContext.init(EditorConstants.TEMPLATE_DIR, EditorConstants.TEMPLATE_DIR,
              EditorConstants.TEMPLATE_DIR, EditorConstants.TEMP_DIR);
          
          EditorConstants.INVALID_INDEX = MediaUtils.getCpuTypeId();

          if (EditorSettings.USE_HW_CODEC) {
            // hardware reader/writer libraries missing: fall back to MediaCodec by chip type
            if (isSoft) {
              // USE_HW_CODEC is a static setting, so clearing it here makes later code see
              // hardware codecs as off.
              if (EditorConstants.PLATFORM_CODE < 16) {
            	EditorSettings.USE_HW_CODEC = false;                                
                MediaUtils.logTag("VideoEditEngine", " HW_SOLUTION  false");
                result = 1;
                return result;
              }
              // Above 17, MediaCodec is used with no chip type. At 16 or 17 the chip type is
              // chosen from the CPU type id, and the log text names each choice.
              if (EditorConstants.PLATFORM_CODE > 17) {
                mContext.useMediaCodec(true);
              }
              else {
                  if (EditorConstants.INVALID_INDEX == 5) {
                  mContext.useMediaCodec(true);
                  mContext.setChipType(VEChipInfo.QCOM_8974.type);
                  MediaUtils.logTag("VideoEditEngine", " useMediaCodec  QCOM_8974");
                }
                else if (EditorConstants.INVALID_INDEX == 3) {
                  mContext.useMediaCodec(true);
                  mContext.setChipType(VEChipInfo.QCOM_8960.type);
                  MediaUtils.logTag("VideoEditEngine", " useMediaCodec  QCOM_8960");
                } else if (EditorConstants.INVALID_INDEX == 2) {
                  mContext.useMediaCodec(true);
                  mContext.setChipType(VEChipInfo.QCOM_8064.type);
                  MediaUtils.logTag("VideoEditEngine", " useMediaCodec  QCOM_8064");                 
                } else if (EditorConstants.INVALID_INDEX == 8) {
                  mContext.useMediaCodec(true);
                  mContext.setChipType(VEChipInfo.EXYNOS_5410.type);
                  MediaUtils.logTag("VideoEditEngine", " useMediaCodec  EXYNOS_5410");                                    
                } else if (EditorConstants.INVALID_INDEX == 4) {
                  mContext.useMediaCodec(true);
                  mContext.setChipType(VEChipInfo.NVIDIA_TEGRA3.type);
                  MediaUtils.logTag("VideoEditEngine", " useMediaCodec  NVIDIA_TEGRA3");                                    
                } else if (EditorConstants.INVALID_INDEX == 6) {
                    mContext.useMediaCodec(true);
                    mContext.setChipType(VEChipInfo.NVIDIA_TEGRA4.type);                      
                    MediaUtils.logTag("VideoEditEngine", " useMediaCodec  NVIDIA_TEGRA4");                     
                 }else if (EditorConstants.INVALID_INDEX == 9) {
                    mContext.useMediaCodec(true);
                    mContext.setChipType(VEChipInfo.MT_6592.type);                      
                    MediaUtils.logTag("VideoEditEngine", " useMediaCodec  MT_6592");                     
                 }                 
                else if (EditorConstants.INVALID_INDEX == 10) {
                    mContext.useMediaCodec(true);
                    mContext.setChipType(VEChipInfo.MT_6592.type);                      
                    MediaUtils.logTag("VideoEditEngine", " useMediaCodec  CORTEX_A7");                     
                 }
                else {
                  EditorSettings.USE_HW_CODEC = false;
                  MediaUtils.logTag("VideoEditEngine", " HW_SOLUTION  false");
                }
              }

            }
            else
            {
              // isSoft false means EngineInitThread found and loaded both library files. They are
              // registered here, the reader with index 0 and the writer with index 1.
              mContext.registerLibrary(
                  "/data/data/com.talmera.aws/lib/" + MediaUtils.getHwVideoReaderLib(), 0);

              mContext.registerLibrary(
                  "/data/data/com.talmera.aws/lib/" + MediaUtils.getHwVideoWriterLib(), 1);
            }

          }

          // Runs whether or not hardware codecs are enabled: CPU ids 2, 3 and 5 turn hardware
          // reader reuse off, and all other ids turn it on.
          if ((EditorConstants.INVALID_INDEX == 3) ||
              (EditorConstants.INVALID_INDEX == 2)||
              (EditorConstants.INVALID_INDEX == 5)) {
            mContext.setHWReaderReuse(false);
          }
          else{
            mContext.setHWReaderReuse(true);
          }

          if (EditorSettings.LOG_ENABLED) {
            mContext.setLogFlag(EditorSettings.LOG_FLAG);
          }
          else {
             mContext.setLogFlag(0);
          }
          mContext.setLanguage(1033);
          mContext.setAudioMixPercentChangeDB(false);

          if(EditorSettings.SMART_RENDERING)
          {
        	  mContext.enableSmartRendering(true);
          }
          else
              mContext.enableSmartRendering(false);
          mContext.autoImageMotion(true);
        }
        catch (Exception e) {
          e.printStackTrace();
          result = 1;
        }
      }
    }
    return result;
  }

  /**
   * Called by EngineInitThread only after configureContext returned 0. An init exception is only
   * printed, and the session is returned either way.
   */
  final MStoryboardSession createSession()
  {
    MStoryboardSession session = new MStoryboardSession();
    try {
      session.init(mContext, this.iSessionStatusListener);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return session;
  }

  /**
   * The layout must contain the export surface view; registering on it makes surfaceChanged supply
   * the holder and display context.
   */
  private void bindSurfaceCallback()
  {
    SurfaceView surfaceView = (SurfaceView)this.activity.findViewById(R.id.videoEdit_surfaceView_forExport);
    surfaceView.getHolder().addCallback(this);
  }

  /**
   * Entries without a dot are treated as folders and followed only when listed in nameArray; every
   * other entry is copied under APP_DIR with its asset-relative path. Example: if "template" lists
   * "a.png" and "fx", "a.png" goes to APP_DIR + "template/a.png" and "fx" is skipped. Returns true
   * unless listing throws; a failed file copy does not change the result.
   */
  boolean copyAssetDir(String assetDir)
  {
    boolean result = false;
    try
    {
      String[] assetsList = this.asset.list(assetDir);
      for (int i = 0; i < assetsList.length; i++) {
        int match = assetsList[i].lastIndexOf(".");
        if (match < 0) {
          // only descend into the whitelisted asset folders
          for (int j = 0; j < this.nameArray.length; j++) {
            if (this.nameArray[j].equals(assetsList[i])) {
              if (TextUtils.isEmpty(assetDir))
                copyAssetDir(assetsList[i]);
              else {
                copyAssetDir(assetDir + "/" + assetsList[i]);
              }
              break;
            }
          }
        }
        else if (assetDir.isEmpty()) {
          copyAssetFile(assetsList[i], assetsList[i], false);
        }
        else {
          copyAssetFile(assetsList[i], assetDir + File.separator + assetsList[i], false);
        }
      }

      result = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The asset path is rebuilt from the target path's folder plus the asset name. For
   * "template/a.png" the last slash is at index 8, giving "template/" and then "template/a.png".
   * Every call here passes false, so targets go under APP_DIR. Returns false on any exception.
   */
  private boolean copyAssetFile(String assetName, String targetPath, boolean toDataDir)
  {
    boolean result = true;
    try {
      int slash = targetPath.lastIndexOf("/");
      String assetPath = targetPath.substring(0, slash + 1);
      assetPath = assetPath.concat(assetName);
      String targetFilePath = toDataDir ? "/data/data/com.talmera.aws/" : EditorConstants.APP_DIR;
      targetFilePath = targetFilePath.concat(targetPath);
      File targetFile = new File(targetFilePath);
      if (!targetFile.exists()) {
        File parentDir = targetFile.getParentFile();
        if (!parentDir.exists()) {
          parentDir.mkdirs();
        }
        targetFile.createNewFile();
      } else {
        // skip the copy when the target already has the asset's size
        InputStream inputStream = this.asset.open(assetPath);
        long srcSize = targetFile.length();
        long size = inputStream.available();
        inputStream.close();
        if (srcSize == size) {
          return result;
        }
      }
      // Copies in 1 KB chunks until read returns -1, overwriting the target.
      InputStream in = this.asset.open(assetPath);
      FileOutputStream out = new FileOutputStream(targetFilePath);
      byte[] buffer = new byte[1024];
      while (true) {
        int count = in.read(buffer);
        if (count == -1)
          break;
        out.write(buffer, 0, count);
      }
      out.flush();
      in.close();
      out.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * Null until EngineInitThread creates the session, and null again after release.
   */
  public static MStoryboardSession getStoryboardSession()
  {
    return mStoryboardSession;
  }

  public static MContext getEngineContext()
  {
    return mContext != null ? mContext : null;
  }

  public static MDisplayContext getDisplayContext()
  {
    return mDisplayContext != null ? mDisplayContext : null;
  }

  public static SurfaceHolder getSurfaceHolder()
  {
    return mHolder;
  }

  /**
   * Copies a bundled library from the lib folder to the data directory under a new name. Any
   * existing copy is overwritten with no size check; returns false on any exception.
   */
  private static boolean copyLibrary(String libName, String targetName)
  {
    boolean result = true;
    try {
      String targetPath = "/data/data/com.talmera.aws/";
      targetPath = targetPath.concat(targetName);
      File targetFile = new File(targetPath);
      if (!targetFile.exists()) {
        File parentDir = targetFile.getParentFile();
        if (!parentDir.exists()) {
          parentDir.mkdirs();
        }
        targetFile.createNewFile();
      }
      String libPath = "/data/data/com.talmera.aws/lib/";
      libPath = libPath.concat(libName);
      FileInputStream in = new FileInputStream(libPath);
      FileOutputStream out = new FileOutputStream(targetPath);
      byte[] buffer = new byte[1024];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      out.flush();
      in.close();
      out.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * Each surface change stores the holder and builds a new display context at the fixed PREVIEW_W
   * by PREVIEW_H size, ignoring the reported width and height. If building throws, the previous
   * display context stays.
   */
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    mHolder = holder;
    try {
      mDisplayContext = MDisplayContext.newInstance(
          new MRect(0, 0, EditorSettings.PREVIEW_W, EditorSettings.PREVIEW_H), mHolder);
    }
    catch (Exception e) {
      e.printStackTrace();
      MediaUtils.logTag("VideoEditEngine", "initDisplayContext failed");
    }
    MediaUtils.logTag("VideoEditEngine", "mHolder.getSurface().isValid():" + mHolder.getSurface().isValid());
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    MediaUtils.logTag("VideoEditEngine", "surfaceCreated");
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    MediaUtils.logTag("VideoEditEngine", "surfaceDestroyed");
  }

  /**
   * Runs once, when the class is first loaded, before any engine exists. The results of the four
   * copies are ignored. The loads then run in the order written; the first UnsatisfiedLinkError
   * skips the rest and is only logged.
   */
  static
  {
    try {
      MediaUtils.logTag("VideoEditEngine", "Load libs");
      copyLibrary(MediaUtils.getPlatformLib(), "libpowermobiaplatform.so");
      copyLibrary(MediaUtils.getVeUtilsLib(), "libpowermobiaveutils.so");
      copyLibrary(MediaUtils.getVeEngineLib(), "libpowermobiaveenginev4.so");
      copyLibrary(MediaUtils.getMediaCodecLib(), "libvemediacodec.so");
      System.load("/data/data/com.talmera.aws/lib/libarcveplatform.so");
      System.load("/data/data/com.talmera.aws/lib/libveadkutils.so");
      System.load("/data/data/com.talmera.aws/lib/libveamcm.so");
      System.load("/data/data/com.talmera.aws/libpowermobiaveutils.so");
      System.load("/data/data/com.talmera.aws/libpowermobiaplatform.so");
      System.load("/data/data/com.talmera.aws/lib/libpowermobiadrawingkit.so");
      System.load("/data/data/com.talmera.aws/libvemediacodec.so");
      System.load("/data/data/com.talmera.aws/libpowermobiaveenginev4.so");
    }
    catch (UnsatisfiedLinkError error) {
      MediaUtils.logTag("PrivarexError", error.getMessage());
    }
  }
}
