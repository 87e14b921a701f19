/*
 * Grabs a video frame at a given time into a caller-supplied RGB565 bitmap, sized by one of three
 * resample modes. Calls go: constructor, setDataSource, any number of getThumbnail, then realse.
 * setDataSource gives native code the file descriptor and caches the file's size, duration and
 * rotation. getThumbnail uses these to size the frame in display orientation and decode it
 * natively. It then crops or centres the frame into the caller's bitmap.
 */
package evmetia.veenginev4.thumbnail;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MBitmap;
import evmetia.veutils.MBitmapFactory;
import evmetia.veutils.MColorSpace;
import evmetia.veutils.MPoint;
import evmetia.veutils.MRect;

public final class MVideoThumbnail {
	
	public final static int OPTION_PREVIOUS_SYNC = 0;
    public final static int OPTION_NEXT_SYNC = 1;
    public final static int OPTION_CLOSEST_SYNC = 2;
    public final static int OPTION_CLOSEST = 3;
	
    /**
     * setDataSource refuses to run while this is zero; no Java code here sets it non-zero.
     */
    private int mNativeContext;
    private MContext mContext;
    private int mRotalAngle;
    /**
     * Null before setDataSource, after realse, or when file info could not be read; getThumbnail
     * then throws "not init!".
     */
    private MFileInfo mVideoInfo;
    
    public MVideoThumbnail(MContext context){
    	mContext = context;
    	nativeSetup();
    }
    
    /**
     * Any failure opening the file or passing its descriptor becomes IllegalArgumentException, and
     * the stream is closed in finally. After this the file info is cached from MUtils.getFileInfo.
     */
    public void setDataSource(String path){
    	if(0 == mNativeContext || null == mContext ){
    		throw new IllegalArgumentException();
    	}

    	FileInputStream fis = null;
    	try{
	    	fis = new FileInputStream(path);
	    	nativeSetSource(fis.getFD(), 0, 0x7FFFFFFFFFFFFFFL);
    	} catch (Exception ex){
    		throw new IllegalArgumentException();
    	}
    	finally{
      	    if (fis != null ) {
                try {
          			fis.close();
          		} catch(Exception ex) { 
          		}
      	    }
      	}
    	//get video info
    	mVideoInfo = MUtils.getFileInfo(mContext, path);
    }

    public void getThumbnail(MBitmap thumbnail, int timeMs, int option, int resampleMode){
    	if( (null == mVideoInfo) || (null == mContext)) {
    		throw new IllegalArgumentException("not init!");
    	}

    	// timeMs must lie between 0 and the cached video duration, both inclusive.
    	if((timeMs > mVideoInfo.mVideoDuration) || (timeMs<0)) {
    		throw new IllegalArgumentException("position invalid");
    	}
    	
    	if( MColorSpace.MPAF_RGB16_R5G6B5 != thumbnail.getColorSpace() ){
    		throw new IllegalArgumentException("color space invalid!");
    	}
    	
    	if( (MVideoThumbnail.OPTION_CLOSEST != option) 
    		&& (MVideoThumbnail.OPTION_CLOSEST_SYNC != option) 
    		&& (MVideoThumbnail.OPTION_NEXT_SYNC != option) 
    		&& (MVideoThumbnail.OPTION_PREVIOUS_SYNC != option) ){
    		throw new IllegalArgumentException("option invalid!");
    	}
    	
		// Mode 1 fits inside, 2 covers and crops, 3 keeps the holder size; see fit.
		if( (3 != resampleMode) 
            && (1 != resampleMode) 
            && (2 != resampleMode) ){
			throw new IllegalArgumentException("resampelMode invalid!");
		}
    	
		int width = 0;
		int height = 0;
		// At 90 or 270 degrees the sides swap, so a 1920x1080 frame is fitted as 1080x1920.
		if( (90 == mVideoInfo.mVideoRotationAngle ) || (270 == mVideoInfo.mVideoRotationAngle ) ){
			width = mVideoInfo.mFrameHeight;
			height = mVideoInfo.mFrameWidth;
		} else {
			width = mVideoInfo.mFrameWidth;
			height = mVideoInfo.mFrameHeight;
		}
		
		MRect thumbnailRect = fit(width, height, thumbnail.getWidth(), thumbnail.getHeight(), resampleMode);
		MBitmap scaleThumbnail;
		
		// When the fitted size equals the holder's, native code writes straight into the caller's
		// bitmap; mode 3 always takes this path.
		if( (thumbnailRect.right == thumbnail.getWidth())
				&& (thumbnailRect.bottom == thumbnail.getHeight() )){
			scaleThumbnail = thumbnail;
		} else {
			scaleThumbnail = MBitmapFactory.createMBitmapBlank(thumbnailRect.right, thumbnailRect.bottom, MColorSpace.MPAF_RGB16_R5G6B5);
		}
		
		// Milliseconds become microseconds as a long, so large times cannot overflow int.
		nativeGetThumbnailAtTime(getMBitmapNativeCtx(scaleThumbnail), timeMs * 1000L, option, mVideoInfo.mVideoRotationAngle);
		
		if(scaleThumbnail != thumbnail) {
			int scaleThumbnailWidth = scaleThumbnail.getWidth();
			int scaleThumbnailHeight = scaleThumbnail.getHeight();
			int holderWidth = thumbnail.getWidth();
			int holderHeight = thumbnail.getHeight();
			
			// A temporary at least as large on both axes is centre-cropped: 426x240 into 320x240
			// gives left 53, right 373, top 0, bottom 240.
			if( (scaleThumbnailWidth >= holderWidth) && (scaleThumbnailHeight >= holderHeight)) {
				MRect rect = new MRect();
				rect.left = (scaleThumbnailWidth - holderWidth)/2;
				rect.right = (scaleThumbnailWidth + holderWidth)/2;
				rect.top = (scaleThumbnailHeight - holderHeight)/2;
				rect.bottom = (scaleThumbnailHeight + holderHeight)/2;

				scaleThumbnail.crop(thumbnail, rect);
			} else {
				// Otherwise the temporary is centred by merge: 320x180 into 320x240 gives point
				// (0, 30). An axis where the temporary is larger gets a negative offset.
				MPoint point = new MPoint();
				point.x = (holderWidth - scaleThumbnailWidth)/2;
				point.y = (holderHeight - scaleThumbnailHeight)/2;
				thumbnail.merge(scaleThumbnail, point, null, null, 100);
			}
			scaleThumbnail.recycle();
		}
    }
    
    /**
     * Frees native state once and drops the context and file info, so later setDataSource or
     * getThumbnail calls throw IllegalArgumentException.
     */
    public void realse(){
		if(0 != mNativeContext){
			nativeRelease();
			mNativeContext = 0;
		}
		
		mContext = null;
		mVideoInfo = null;
    }
    
    private native void nativeSetup();
    private native void nativeSetSource(FileDescriptor fd, long offset, long length);
    private native void nativeRelease();
    private native void nativeGetThumbnailAtTime(int nativeContext, long timeUs, int option, int angle);
    
    /**
     * Reads MBitmap's private int field mNativeBitmap by reflection and passes it to native code
     * as the bitmap's handle. Returns 0 for a null bitmap or when reading the field throws.
     */
    private int getMBitmapNativeCtx(MBitmap bitmap) {
    	Field field = null;
    	Class bitmapClass = null;
        int nativeContext = 0;
        if(null == bitmap) {
        	return 0;
        }
        
        try {
			bitmapClass = Class.forName("evmetia.veutils.MBitmap");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

        try{
            field = bitmapClass.getDeclaredField("mNativeBitmap");
            field.setAccessible(true);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try {
        	nativeContext = field.getInt(bitmap);
        } catch(Exception e) {
        	nativeContext = 0;
        	e.printStackTrace();
        }
        return nativeContext;
    }
    
	/**
	 * Resample mode 1 uses fitIn, 2 uses fitOut, and any other value uses fitNone.
	 */
	private MRect fit(int srcW, int srcH, int dstW, int dstH, int thumbnailResampleMode) {
		MRect thumbnailRect = null;

		if(1 == thumbnailResampleMode) {
			thumbnailRect = fitIn(srcW, srcH, dstW, dstH);
		} else if(2 == thumbnailResampleMode){
			thumbnailRect = fitOut(srcW, srcH, dstW, dstH);
		} else {
			thumbnailRect = fitNone(srcW, srcH, dstW, dstH);
		}
		return thumbnailRect;
	}
	
	/**
	 * Shrinks, keeping aspect ratio, only when the source exceeds the target on either side.
	 * Comparing dstH*srcW with dstW*srcH finds the limiting side without division. For 1920x1080
	 * into 320x240, 460800 > 345600, so width is bound at 320 and height is 320*1080/1920 = 180.
	 */
	private MRect fitIn(int srcW, int srcH, int dstW, int dstH) {
		int newWidth  = srcW;
		int newHeight = srcH;

		if(newWidth > dstW || newHeight > dstH) {
			if(dstH * srcW > dstW * srcH) {
				newHeight = dstW * srcH / srcW;
				newWidth = dstW;		
			}
			else {
				newWidth = dstH * srcW / srcH;
				newHeight = dstH;
			}
		}

		// Each side is raised to at least 2, then rounded down to even, so 1 becomes 2 and 427
		// becomes 426.
		newWidth  = newWidth >= 2 ? newWidth : 2;  //Source宽度至少为2
		newHeight = newHeight >= 2 ? newHeight : 2; //Source高度至少为2

		// round width and height down to even values
		newWidth = (newWidth >> 1)  << 1;
		newHeight = (newHeight >> 1) << 1;

		return new MRect(0,0,newWidth, newHeight);
	}
	
	/**
	 * Covers the target, keeping aspect ratio, only when the source exceeds it on both sides. For
	 * 1920x1080 into 320x240, width is 240*1920/1080 = 426 by integer division and height is 240;
	 * getThumbnail then crops this.
	 */
	private MRect fitOut(int srcW, int srcH, int dstW, int dstH) {
		int newWidth  = srcW;
		int newHeight = srcH;

		if(newWidth > dstW && newHeight > dstH) {
			if(dstH * srcW > dstW * srcH) {
				newWidth = dstH * srcW / srcH;
				newHeight = dstH;
			}
			else {
				newHeight = dstW * srcH / srcW;
				newWidth = dstW;
			}
		}

		newWidth  = newWidth >= 2 ? newWidth : 2;  //Source宽度至少为2
		newHeight = newHeight >= 2 ? newHeight : 2; //Source高度至少为2

		// round width and height down to even values
		newWidth = (newWidth >> 1)  << 1;
		newHeight = (newHeight >> 1) << 1;

		return new MRect(0,0,newWidth, newHeight);
	}

	/**
	 * Returns the holder size itself, so getThumbnail decodes straight into the holder.
	 */
	private MRect fitNone(int srcW, int srcH, int dstW, int dstH) {
		// 直接返回dstW dstH
		return new MRect(0, 0, dstW, dstH);
	}
}
