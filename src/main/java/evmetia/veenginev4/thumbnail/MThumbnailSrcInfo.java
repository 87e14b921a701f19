/*
 * Plain settings read by MThumbnailMgr.init: the source object and its type, resampling, effect,
 * decoder, black-frame and key-frame options, display context, and the bitmap that getThumbnail
 * later returns. The decoder choice starts at 2; every other field starts null, 0 or false.
 */
package evmetia.veenginev4.thumbnail;

import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veutils.MBitmap;

public class MThumbnailSrcInfo {
	/**
	 * 源片段
	 **/
	public Object 		  	mSource = null;
	/**
	 * 缩略图对应的MBitmap数据
	 **/
	public MBitmap			mBitmap = null;
	/**
	 * 源片段类型
	 **/
	public int    			mSrcType = 0;
	/**
	 * 重采样方式
	 **/
	public int    			mResampleMode = 0;
	/**
	 * 是否带视频特效
	 **/
	public boolean			mIsWithEffect = false;
	/**
	 * 解码器选择
	 **/
	public int 				mDecoderProp = 2;
	/**
	 * 是否跳过黑帧
	 **/
	public boolean 			mIsSkipBlackFrame = false;
	/**
	 * 是否强制关键帧模式
	 **/
	public boolean 			mIsKeyFrameMode = false;
	/**
	 * 显示屏/图像质量
	 **/
	public MDisplayContext	mDisplayContext = null;
}
