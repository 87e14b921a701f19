/*
 * Builds a strip of evenly spaced video thumbnails for an adapter view. The constructor sizes each
 * slot from the preview width minus two trim-handle images. startThumbnailLoading reads the clip
 * duration, sets up the engine's thumbnail manager, and starts a thread that decodes frameCount
 * frames into the frames list, then posts message 3. When the duration is zero, it posts message 4
 * instead. The frames list is the lock shared by the loader thread, getView and release. release
 * nulls the list, and the loader checks for that null to stop.
 */
package com.arcsoft.privarex.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmera.aws.R;

import java.util.ArrayList;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veenginev4.thumbnail.MThumbnailMgr;
import evmetia.veenginev4.thumbnail.MThumbnailSrcInfo;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MBitmap;
import evmetia.veutils.MBitmapFactory;
import evmetia.veutils.MColorSpace;

class ThumbnailAdapter extends BaseAdapter
{

    private MThumbnailMgr thumbnailMgr;
    String sourcePath;
    Context context;
    int frameCount;
    ArrayList<Bitmap> frames;
    final VideoEditActivity activity;
    private int frameWidth;
    private int frameHeight;
    private MBitmap frameBuffer;

    public ThumbnailAdapter(VideoEditActivity activity, Context context, String path)
    {
        super();
        thumbnailMgr = null;
        sourcePath = null;
        frameBuffer = null;
        frames = null;
        this.activity = activity;
        this.context = context;
        sourcePath = path;
        frames = new ArrayList<Bitmap>();
        int viewWidth = 0;
        if(activity.previewView != null)
            viewWidth = activity.previewView.getWidth();
        // Portrait uses 7 slots and landscape uses 15. The two branches are otherwise the same.
        if(activity.isPortrait)
        {
            frameCount = 7;
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.video_edit_btn_trim_right_p);
            frameHeight = bitmap.getHeight();
            // For example, a view width of 720 with a 40-pixel handle gives (720 - 80) / 7 = 91.
            frameWidth = (viewWidth - bitmap.getWidth() * 2) / frameCount;
            // This rounds the width up to a multiple of 4, so 91 becomes 4 × ceil(22.75) = 92.
            frameWidth = (int)(4D * Math.ceil((float)frameWidth / 4F));
            bitmap.recycle();
        } else
        {
            frameCount = 15;
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.video_edit_btn_trim_right_p);
            frameHeight = bitmap.getHeight();
            frameWidth = (viewWidth - bitmap.getWidth() * 2) / frameCount;
            frameWidth = (int)(4D * Math.ceil((float)frameWidth / 4F));
            bitmap.recycle();
        }
    }

    public void startThumbnailLoading()
    {
        // The file info is cached on the activity and fetched only on the first call.
        if(activity.fileInfo == null)
            activity.fileInfo = MUtils.getFileInfo(VideoEditEngine.getEngineContext(), sourcePath);
        activity.tempValue = activity.fileInfo.mVideoDuration;
        // A zero duration posts message 4 and loads nothing, which also keeps the per-frame time
        // step below from being computed.
        if(activity.tempValue == 0)
        {
            activity.handler.sendEmptyMessage(4);
        } else
        {
            // Both sides are cut down to a multiple of 4. The width already is one, so only the
            // height can shrink, for example from 50 to 48.
            frameBuffer = MBitmapFactory.createMBitmapBlank(frameWidth - frameWidth % 4, frameHeight - frameHeight % 4, MColorSpace.MPAF_RGB32_B8G8R8A8);
            MThumbnailSrcInfo srcInfo = new MThumbnailSrcInfo();
            srcInfo.mSource = sourcePath;
            srcInfo.mSrcType = 5;
            srcInfo.mResampleMode = 0x10002;
            srcInfo.mIsWithEffect = false;
            srcInfo.mDecoderProp = 2;
            srcInfo.mIsKeyFrameMode = true;
            srcInfo.mIsSkipBlackFrame = false;
            srcInfo.mBitmap = frameBuffer;
            thumbnailMgr = new MThumbnailMgr();
            // A failed init is only printed. The manager stays assigned, so each frame request
            // then goes through it, and any frame that throws is added as null.
            try
            {
                thumbnailMgr.init(VideoEditEngine.getEngineContext(), srcInfo);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            (new Thread() {

                public void run() {
                    for (int i = 0; i < frameCount; i++)
                    {
                        // The division runs before the multiplication. With a duration of 10000
                        // and 7 frames, the step is 1666, so the last frame is taken at 9996
                        // rather than 10000. frameCount is 7 or 15, so the divisor is never zero.
                        int timeMs = activity.tempValue / (frameCount - 1) * i;
                        Bitmap bitmap = getThumbnail(sourcePath, timeMs);
                        // The list is read into a local and checked again under its lock. If
                        // release has nulled frames, the loader stops instead of adding to a
                        // cleared list.
                        ArrayList<Bitmap> list = frames;
                        if (list == null)
                        {
                            return;
                        }
                        synchronized (list)
                        {
                            if (frames == null)
                            {
                                return;
                            }
                            list.add(bitmap);
                        }
                    }
                    if(activity.handler != null)
                    {
                        activity.handler.sendEmptyMessage(3);
                    }
                }

            }).start();
        }
    }

    /**
     * The manager, native buffer and frame list are released in turn. Nulling frames inside its
     * own lock is what tells a running loader thread to quit.
     */
    public void release()
    {
        if(thumbnailMgr != null)
            try
            {
                thumbnailMgr.unInit();
                thumbnailMgr = null;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        if(frameBuffer != null)
        {
            frameBuffer.recycle();
            frameBuffer = null;
        }
        if(frames != null)
        {
            synchronized(frames)
            {
                frames.clear();
                frames = null;
            }
        }
    }

    public int getCount()
    {
        return frameCount;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        if(view == null)
            view = new ImageView(context);
        ArrayList<Bitmap> list = frames;
        if(list != null)
            synchronized(list)
            {
                // Images are set only once every frame is present. Until then, a new view stays
                // blank and a reused view keeps its previous image.
                if(list.size() == frameCount)
                    ((ImageView)view).setImageBitmap(list.get(position));
            }
        return view;
    }

    /**
     * When the path matches sourcePath and a manager exists, that manager is reused. Otherwise the
     * manager is rebuilt for the path. sourcePath is not updated there, so each call with another
     * path rebuilds it again.
     */
    public Bitmap getThumbnail(String path, int timeMs)
    {
        Bitmap bitmap = null;
        // A null or empty path returns null without touching the manager.
        if(path == null || path.length() <= 0)
            return null;
        try
        {
            if(thumbnailMgr == null || sourcePath == null || !sourcePath.equals(path))
            {
                if(thumbnailMgr != null)
                {
                    thumbnailMgr.unInit();
                    thumbnailMgr = null;
                }
                MThumbnailSrcInfo srcInfo = new MThumbnailSrcInfo();
                srcInfo.mSource = path;
                srcInfo.mSrcType = 5;
                srcInfo.mResampleMode = 0x10002;
                srcInfo.mIsWithEffect = false;
                srcInfo.mDecoderProp = 2;
                srcInfo.mIsKeyFrameMode = true;
                srcInfo.mIsSkipBlackFrame = false;
                srcInfo.mBitmap = frameBuffer;
                thumbnailMgr = new MThumbnailMgr();
                thumbnailMgr.init(VideoEditEngine.getEngineContext(), srcInfo);
                MBitmap thumbnail = thumbnailMgr.getThumbnail(timeMs);
                if(thumbnail != null)
                    return MAndroidBitmapFactory.createBitmapFromMBitmap(thumbnail, false);
            } else
            {
                MBitmap thumbnail = thumbnailMgr.getThumbnail(timeMs);
                if(thumbnail != null)
                    bitmap = MAndroidBitmapFactory.createBitmapFromMBitmap(thumbnail, false);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return bitmap;
    }
}
