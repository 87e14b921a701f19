/*
 * Drives a MediaCodec video encoder through the VECodecReflect wrapper and hands encoded frames
 * out one at a time in mDstBuff and mDstInfo. The call order is: constructor, init (format and
 * configure), open (start), repeated readEncodedFrame, close (stop), deInit (release). On 4.3 and
 * later the format uses the surface color format and init fetches an input surface. Below 4.3,
 * open starts an EncoderThread that pushes natively decoded frames and records one VEFrameInfo per
 * frame. readEncodedFrame then pairs each encoded frame with the oldest recorded info to restore
 * its timestamp and span. mEncoderMuter serializes codec use between the two threads.
 */
package evmetia.vemediacodec.encoder;

import android.media.MediaCodec;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evmetia.vemediacodec.common.VEBufferInfoReflect;
import evmetia.vemediacodec.common.VEChipInfo;
import evmetia.vemediacodec.common.VECodecReflect;
import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEMediaCodecException;
import evmetia.vemediacodec.common.VEMediaFormatReflect;
import evmetia.vemediacodec.common.VEUtils;

final class VEMediaEncoder {
	private static final int READ_SOURCE_FLAG_NONE 	= 0;
	private static final int READ_SOURCE_FLAG_END 	= -1;
	/**
	 * -2 is the native read result that EncoderThread treats as an error.
	 */
	private static final int READ_SOURCE_FLAG_ERROR = -2;
	private static final int READ_DEST_FLAG_NONE 		= 0;
	private static final int READ_DEST_FLAG_END 		= -1;
	private static final int READ_DEST_FLAG_ERROR 		= -2;
	private static final int READ_DEST_FLAG_NOT_READY 	= -3;

	// for native code
	int 					mNativeHandle       = 0;
	/**
	 * Matched from mChipType in init. Below 4.3 it supplies the input color format, which is why
	 * an unknown chip is rejected there.
	 */
	private VEChipInfo 	mChipInfo			= VEChipInfo.UNKNOWN;
	VECodecReflect 			mEncoderReflect 	= null;
	Object 					mEncoder			= null;
	private Object 			mEncoderFormat      = null;
	private EncoderThread 	mEncoderThread      = null;
	private volatile boolean mThreadStarted     = false;
	// lock guarding access to the encoder
	Object 					mEncoderMuter		= new Object();
	
	private final boolean mVideoEncoder;
	private final String mChipType;

	// frame info list
	List<VEFrameInfo> mFrameInfoList 	= Collections.synchronizedList(new ArrayList<VEFrameInfo>());
	// encoded result.
	private int       mDstSize     = 0;
	/**
	 * Below API 21 it is reused and only grows to the largest output buffer capacity seen. From
	 * API 21 it is reallocated to each frame's exact size.
	 */
	private byte[]    mDstBuff 	   = null;
	/**
	 * Layout after a read: [0] size, [1] timestamp, [2] time span, [3] key-frame 1/0 (or the raw
	 * flags for codec config), [4] offset.
	 */
	private long[]    mDstInfo 	   = new long[5];
	
	private Surface   mInputSurface= null;

	public VEMediaEncoder(boolean videoEncoder, String chipType) {
		if (VEUtils.osVersionLower()) {
			throw new RuntimeException("System version too low!!!");
		}
		mVideoEncoder 	= videoEncoder;
		mChipType 		= chipType;
	}

	public void init(String mime, int w, int h,
			int bitRate, int frameRate, int iFrameInterval,
			int reserved1, int reserved2) throws VEMediaCodecException {
		// Only video mode gets past this check, so the mVideoEncoder branch below always runs.
		VEUtils.checkFalse(mVideoEncoder, "Now only support video encoder!!!");
		mEncoderReflect = new VECodecReflect();
		// deInit nulls mDstInfo, so it is recreated here when init follows deInit.
		if (null == mDstInfo) {
			mDstInfo = new long[5];
		}
		
		if (mVideoEncoder) {
			mChipInfo = VEUtils.matchChip(mChipType);
			if (!VEUtils.osVersionGE43()) {
				VEUtils.checkTrue(VEChipInfo.UNKNOWN == mChipInfo, "UnSupport Chip!!!!");
			}
		}

		VEUtils.checkTrue(VEUtils.strEmptyOrNull(mime), 
				"Encoder type cannot be null!!!");
		// Exactly four MIME strings are accepted, and the comparison is case-sensitive, so
		// "video/AVC" is refused.
		VEUtils.checkFalse(mime.equals("video/3gpp") || 
				mime.equals("video/avc") ||
				mime.equals("video/mp4v-es") ||
				mime.equals("video/mpeg"), 
				"The mime: " + mime + " not support!!!");

		mEncoder = mEncoderReflect.getCodecInstance(mime, false);
		VEUtils.checkNull(mEncoder, "Encoder create failed!!!");

		// init media format
		mEncoderFormat = VEMediaFormatReflect.getMediaFormaInstance(mime, w, h, true/* encoder */);
		VEUtils.checkNull(mEncoderFormat, "Create media format failed!!!");
		VEMediaFormatReflect.setFormatBitRate(mEncoderFormat, bitRate);
		VEMediaFormatReflect.setFormatFrameRate(mEncoderFormat, frameRate);
		if (VEUtils.osVersionGE43()) {
			// COLOR_FormatSurface
			VEMediaFormatReflect.setFormatColorFormat(mEncoderFormat, 
					2130708361);
		}
		else {
			// Below 4.3 the chip's own color format is used, since EncoderThread feeds frames as
			// byte buffers.
			VEMediaFormatReflect.setFormatColorFormat(mEncoderFormat, 
					mChipInfo.jColorFormat);
		}
		VEMediaFormatReflect.setFormatIFrameInterval(mEncoderFormat, iFrameInterval);
		mEncoderReflect.configCodec(mEncoder, mEncoderFormat, null, 
				null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		
		mInputSurface = mEncoderReflect.getCodecInputSurface(mEncoder);
	}

	/**
	 * The codec is released under the lock so that an EncoderThread pass cannot be using it
	 * mid-release. Nulling mEncoder also ends that thread's loop.
	 */
	public void deInit() {
		mEncoderFormat 	= null;
		mDstBuff 		= null;
		mDstInfo 		= null;
		mDstSize 		= 0;
		mChipInfo		= VEChipInfo.UNKNOWN;
		
		synchronized (mEncoderMuter) {
			if (null != mEncoder) {
				mEncoderReflect.releaseCodec(mEncoder);
				mEncoder = null;
			}
		}
		
		if (null != mInputSurface) {
			mInputSurface.release();
			mInputSurface = null;
		}
	}
	
	public void open() throws VEMediaCodecException {
		VEUtils.checkNull(mEncoder, "Encoder is null!!!");
		mEncoderReflect.startCodec(mEncoder);
		if (!VEUtils.osVersionGE43()) {
			// The thread starts only while mThreadStarted is clear, and only close clears it.
			mEncoderThread = new EncoderThread(this);
			// set the flag.
			if (!mThreadStarted) {
				mEncoderThread.start();
				mThreadStarted = true;
			}
		}
	}

	/**
	 * Signals the thread through mStopByUsr without waiting for it; the thread exits at its next
	 * loop check. Pending frame infos are dropped, and the codec is stopped under the lock, so a
	 * pass already in progress finishes first.
	 */
	public void close() {
		if (null != mEncoderThread) {
			mEncoderThread.mStopByUsr = true;
			mEncoderThread = null;
		}
		mThreadStarted = false;

		mFrameInfoList.clear();

		synchronized (mEncoderMuter) {
			mEncoderReflect.stopCodec(mEncoder);
		}
	}

	/*
	 * return 0, success.
	 * return minus-one, end.
	 * return minus-three, output not ready yet.
	 */
	public int readEncodedFrame() throws VEMediaCodecException {
		int dstRet = 0;
		VEUtils.checkNull(mEncoder, "Encoder is null!!!");
		if (!VEUtils.osVersionGE43()) {
			VEUtils.checkNull(mEncoderThread, "Encoder Thread is null!!!");
			VEUtils.checkFalse(mThreadStarted, "Encoder Thread not started!!!");
			
			// Below 4.3 each output frame needs a matching frame info; waits in 5 ms steps until
			// one arrives or the source ends. The thread sets the end and adds the last frame info
			// under mEncoderMuter, so the list is checked again under it before the end is reported.
			while (mFrameInfoList.size() == 0) {
				if (mEncoderThread.mSourceEnd) {
					synchronized (mEncoderMuter) {
						if (mFrameInfoList.size() == 0) {
							return READ_SOURCE_FLAG_END;
						}
					}
				}
				else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// One BufferInfo object is reused across all dequeue attempts of this call.
		Object buffInfo = VEBufferInfoReflect.getBuffInfoInstance();
		int retry = 0;

		while (true) {
			int outIndex = mEncoderReflect.dequeueCodecOutputBuffer(
					mEncoder, buffInfo, 10000);
			if (outIndex >= 0) {
				int size = 0;
				ByteBuffer outBuff	= null;
				int flags			= 0;
				int offset 			= 0;

				size = VEBufferInfoReflect.getBuffInfoSize(buffInfo);

				if (Build.VERSION.SDK_INT > 20) {
					outBuff = mEncoderReflect.getCodecOutputBuffer(mEncoder, outIndex);
					mDstBuff = new byte[size];
				}
				else {
					outBuff = mEncoderReflect.getCodecOutputBuffers(mEncoder)[outIndex];
					if (null == mDstBuff || outBuff.capacity() > mDstSize) {
						mDstSize = outBuff.capacity();
						mDstBuff = new byte[mDstSize];
					}
				}

				flags = VEBufferInfoReflect.getBuffInfoFlags(buffInfo);
				offset = VEBufferInfoReflect.getBuffInfoOffset(buffInfo);
				// get the buffer.
				outBuff.get(mDstBuff);
				// release the buffer.
				mEncoderReflect.releaseCodecOutputBuffer(mEncoder, outIndex, false);

				clearDstInfo();
				mDstInfo[0] = size;
				mDstInfo[4] = offset;

				// Codec-config output is matched by exact flag value and consumes no frame info,
				// which keeps the info list in step with real frames. Its raw flags go to slot 3.
				if (MediaCodec.BUFFER_FLAG_CODEC_CONFIG == flags) {
					mDstInfo[1] = 0;
					mDstInfo[2] = 0;
					mDstInfo[3] = flags;
					break;
				}
				else {
					VEFrameInfo webFi = null;
					if (!VEUtils.osVersionGE43()) {
						// Infos are consumed oldest first, so the nth non-config output gets the
						// nth info the thread recorded.
						webFi = mFrameInfoList.remove(0);
						mDstInfo[1] = webFi.mFrameTimeStamp;
						mDstInfo[2] = webFi.mFrameTimeSpan;
					}

					// Slot 3 becomes 1 whenever the key-frame bit is set among other flags; for
					// example, flags 1|4 (key frame plus end of stream) still give 1.
					mDstInfo[3] = (MediaCodec.BUFFER_FLAG_KEY_FRAME == (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME)) ? 1 : 0;

					// End is reported when the flags equal end-of-stream alone, or below 4.3 when
					// the paired info is the last frame. The encoded data of this frame is still
					// delivered by this call.
					if (MediaCodec.BUFFER_FLAG_END_OF_STREAM == flags ||
							(!VEUtils.osVersionGE43() && webFi.mLastFrame)) {
						dstRet = READ_SOURCE_FLAG_END;
					}
					break;
				}
			}
			else {
				// Up to ten dequeue attempts are made, with a 5 ms sleep after each of the first
				// nine misses. The tenth miss returns -3 at once, so the caller can poll again.
				retry++;
				if (retry == 10) {
					dstRet = READ_DEST_FLAG_NOT_READY;
					break;
				}
				else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dstRet;
	}

	private void clearDstInfo() {
		for (int i = 0; i < mDstInfo.length; ++i) {
			mDstInfo[i] = 0;
		}
	}

	/**
	 * Does nothing before init has created the wrapper or after deInit has nulled mEncoder.
	 */
	public void singleInputEnd() {
		if (null != mEncoder && null != mEncoderReflect) {
			mEncoderReflect.singleCodecInputEnd(mEncoder);
		}
	}

	/**
	 * Implemented in native code. EncoderThread passes mNativeHandle, an input buffer and a
	 * three-slot array to fill. It treats a nonzero result as the source end and -2 as an error.
	 */
	final native int nativeReadDecodedFrame(int handle, ByteBuffer byteBuffer, long[] argReturn);
}
