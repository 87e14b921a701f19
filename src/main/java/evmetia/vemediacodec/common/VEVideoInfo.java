/*
 * The constructor copies its nine arguments straight into final fields with no checks, so the
 * argument order must match the declaration.
 */
package evmetia.vemediacodec.common;

/**
 * Immutable description of a video track, taken from its MediaFormat.
 */
public final class VEVideoInfo {

	public final String mMime;
	public final int mWidth;
	public final int mHeight;
	public final int mColorFormat;
	/**
	 * A float, so fractional rates such as 29.97 are kept.
	 */
	public final float mFrameRate;
	public final int mBitRate;
	public final long mDurationUS;
	public final int mIFrameInterval;
	public final int mMaxInputSize;

	public VEVideoInfo(String mime, int width, int height, int colorFormat, float frameRate, int bitRate,
			long durationUS, int iFrameInterval, int maxInputSize) {
		mMime = mime;
		mWidth = width;
		mHeight = height;
		mColorFormat = colorFormat;
		mFrameRate = frameRate;
		mBitRate = bitRate;
		mDurationUS = durationUS;
		mIFrameInterval = iFrameInterval;
		mMaxInputSize = maxInputSize;
	}
}
