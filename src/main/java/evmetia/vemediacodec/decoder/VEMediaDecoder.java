/*
 * Video decoder driver that opens a file, configures a reflected codec instance to render onto a
 * Surface, and returns decoded frame information one frame at a time. Calls go open, start, then
 * repeated readVideoFrame, with seek or flush as needed, and finally stop and close. start only
 * creates the VEDecoderThread; the first readVideoFrame starts it, and from then on the thread
 * fills the codec input and the timestamp-sorted frame list while readVideoFrame drains codec
 * output and pairs each output buffer with the earliest listed frame. Three locks split the shared
 * state: mDecoderMutex for codec calls, mListMutex for the frame list, and mExtractorMutex for
 * waking the thread after end of source.
 */
package evmetia.vemediacodec.decoder;

import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import evmetia.vemediacodec.common.VEBufferInfoReflect;
import evmetia.vemediacodec.common.VECodecReflect;
import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEMediaCodecException;
import evmetia.vemediacodec.common.VEUtils;
import evmetia.vemediacodec.common.VEVideoInfo;

/**
 * Package-private and final; the decoder thread reaches its package fields and insertFrame
 * directly.
 */
final class VEMediaDecoder
{
	private final boolean 		mVideoDecoder;
	
	// SDK
	Object			mDecoder;
	/**
	 * Handle passed to nativeReadVideoSample to pick the native reader.
	 */
	int             mNativeHandle;

	// class reflect
	VECodecReflect	mDecoderReflect;							// JDK&SDK
	
	/**
	 * Used in open for the stream's MIME type and track format, then released in close.
	 */
	private VEMediaExtractor   mExtractor;	// for create decoder
	
	private String 				mFilePath = null;
	private Surface 			mSurface = null;

	/**
	 * Throws a RuntimeException below API level 16.
	 */
	public VEMediaDecoder(boolean videoDecoder)
	{
		if(VEUtils.osVersionLower())
		{
			throw new RuntimeException("System version too low!!!");
		}

		this.mVideoDecoder = videoDecoder;
	}
	
	/**
	 * Only the video variant passes the first check. The codec is created from the track's MIME
	 * type and configured for Surface output with no crypto object and flags 0.
	 */
	public void open(String fileSrc, Surface surface) throws VEMediaCodecException
	{
		// Check parameters is OK
		VEUtils.checkFalse(mVideoDecoder, "Now only support video decoder!!!");
		// checkFalse throws when its condition is false, so this fails for a missing path or a
		// directory.
		VEUtils.checkFalse(VEUtils.fileExists(fileSrc), "The file " + fileSrc + ", not exists!!!");
		VEUtils.checkNull(surface, "Surface cannot be null!!!");
		
		// Init SDK.JDK
		mDecoderReflect = new VECodecReflect();
		mExtractor      = new VEMediaExtractor(mVideoDecoder);
		VEUtils.checkNull(mExtractor, "MediaExtractor create failed!!!");
		
		// Save parameters
		mFilePath 		= fileSrc;
		mSurface		= surface;

		// Create the decoder
		// Parse the MediaFormat of the file
		String mime = null;
									  
		mExtractor.open(mFilePath);
		
		if(mVideoDecoder)
		{
			VEVideoInfo vinfo = mExtractor.getVideoInfo(); 
			VEUtils.checkNull(vinfo, "Cannot get video info!!!");
			mime = vinfo.mMime;
		}

		mDecoder = mDecoderReflect.getCodecInstance(mime, true);
		VEUtils.checkNull(mDecoder, "Decoder create failed!!!");	

		mDecoderReflect.configCodec(mDecoder, mExtractor.getSelectedTrackFormat(), mSurface, null, 0);
		// Nothing has been dequeued yet, so flush must not call the codec.
		mDecoderCanFlush = false;
	}
	
	/**
	 * Throws if open has not produced a codec; the thread object is created here but started
	 * lazily by readVideoFrame.
	 */
	public void start() throws VEMediaCodecException
	{
		VEUtils.checkNull(mDecoder, "Decoder not Init!!!");
		
		mDecoderReflect.startCodec(mDecoder);
		mDecoderThread	= new VEDecoderThread(this);
	}
	
    /**
     * Sets the stop flag and wakes a parked thread before stopping the codec; the codec stop waits
     * for the decoder mutex, so it cannot cut into a pass of the thread.
     */
    public void stop()
	{
		if(null != mDecoderThread)
		{
			mDecoderThread.mStopByUser = true;
		}
		
		synchronized(mExtractorMutex)
		{
			mExtractorMutex.notifyAll();
		}
			
		if(null != mDecoder)
		{
			synchronized(mDecoderMutex)
			{
				mDecoderReflect.stopCodec(mDecoder);
			}
		}
	}

	/**
	 * Signals the thread before releasing anything; the codec is released and set to null under
	 * the decoder mutex, so the thread's next check at the top of its loop sees null and returns.
	 */
	public void close()
	{
		clearFrameList();
		mFilePath = null;
		mSurface = null;
		
		if(null != mDecoderThread)
		{
			mDecoderThread.mStopByUser = true;
		}
		
		synchronized(mExtractorMutex)
		{
			mExtractorMutex.notifyAll();
		}
		mDecoderThread = null;
		mThreadStarted = false;
		mVideoEnd 	   = false;
		
		if(null != mExtractor)
		{
			mExtractor.close();
			mExtractor = null;
		}
		
		synchronized(mDecoderMutex)
		{
			if(null != mDecoder)
		    {
				mDecoderReflect.releaseCodec(mDecoder);
				mDecoder      = null;
		    }
		}
	}
	
	/**
	 * Returns only once the codec gives an index of zero or more; every negative result, status
	 * codes included, is retried after a 5 ms sleep.
	 */
	private int dequeOutputBuffer(Object buffInfo)
	{
		int ret;
		
		while(true)
		{
			ret = mDecoderReflect.dequeueCodecOutputBuffer(mDecoder, buffInfo, VEUtils.RETURN_WAIT1000MICS);
			
			if(ret >= 0)
			{
				mDecoderCanFlush = true;
				return ret;
			}
			else
			{
				try 
				{
					Thread.sleep(THREAD_SLEEP_MAX_TIME);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private void releaseOutput(int index)
	{
		if(index >= 0)
		{
			// Render is true whenever a Surface is set, so releasing the buffer also shows the
			// frame.
			mDecoderReflect.releaseCodecOutputBuffer(mDecoder, index, (mSurface != null));
		}
	}
		
	/**
	 * Returns null when the decoder is gone, the end was already reported, or the source ended
	 * with no listed frames left. Otherwise it blocks until a codec output buffer appears and
	 * returns its size and flags with the earliest listed frame's timestamp and duration.
	 */
	public VEFrameInfo readVideoFrame()
	{
		VEFrameInfo result = null, sample = null;
		long duration;
		
		// Start the decode thread
		if((!mThreadStarted) && (null != mDecoderThread))
		{
			// Starting here rather than in start lets the caller seek or flush before any sample
			// is read.
			mDecoderThread.start();
			mThreadStarted = true;
		}
		
		// Check the video end
		if(mDecoder == null || mVideoEnd)
		{
			return result;
		}

		// Remove the head sample. If no data, wait
		sample = removeHeadFrame();
		// Polls every 5 ms; it gives up only when the thread has reached end of source, since no
		// more frames can arrive then.
		while(sample == null)
		{
			if((null == mDecoderThread) || mDecoderThread.mSourceEnd)
			{
				return result;
			}
			else
			{
				try 
				{
					Thread.sleep(THREAD_SLEEP_MAX_TIME);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				sample = removeHeadFrame();
			}
		}
		
		// Now decoder the sample.
		Object buffInfo = VEBufferInfoReflect.getBuffInfoInstance();
		// One output buffer is taken per listed frame, which is what keeps the list and the codec
		// output in step.
		int buffIndex = dequeOutputBuffer(buffInfo);

		int flags = VEBufferInfoReflect.getBuffInfoFlags(buffInfo); 
		int size  = VEBufferInfoReflect.getBuffInfoSize(buffInfo);
		
		// End is reported on the codec's end-of-stream flag, or when the source is exhausted and
		// this frame emptied the list.
		mVideoEnd = (MediaCodec.BUFFER_FLAG_END_OF_STREAM == (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM));
		if(mVideoEnd || (mDecoderThread.mSourceEnd && (0 == listCount())))
		{
			mVideoEnd = true;
		}

		// Release the output buffer
		releaseOutput(buffIndex);
		
		// For last frame, need to be done
		duration = sample.mFrameTimeSpan;
		if(mVideoEnd)
		{
			VEFrameInfo last = removeLastFrame();
			if(null != last)
			{
				// The end frame covers up to the end of the last listed frame: sample at 1000,
				// last at 1066 with span 33 gives 1066 + 33 - 1000 = 99.
				duration = last.mFrameTimeStamp + last.mFrameTimeSpan - sample.mFrameTimeStamp;
			}
		}
		
		result = new VEFrameInfo(size, flags, sample.mFrameTimeStamp, duration, mVideoEnd);
		
		return result;
	}

	/**
	 * Done under the decoder mutex so the thread cannot queue a buffer between the flush and the
	 * reset of the end flags; the notify then wakes a thread parked at end of source.
	 */
	public void seek()
	{
		synchronized(mDecoderMutex)
		{
			flush();

			mVideoEnd      = false;
			if(null != mDecoderThread)
			{
				mDecoderThread.mSourceEnd = false;
			}
			
			synchronized(mExtractorMutex)
			{
				mExtractorMutex.notifyAll();
			}
		}
	}
	
	public void flush()
	{
		synchronized(mDecoderMutex)
		{
			if(mDecoder != null)
			{
				// flushCodec runs only after some buffer has been dequeued since the last
				// configure or flush, and the flag is cleared again afterwards.
				if(mDecoderCanFlush)
				{
					mDecoderReflect.flushCodec(mDecoder);
					mDecoderCanFlush = false;
				}	
				
				// For thread flush
				if((null != mDecoderThread) && mDecoderThread.mCanReuse)
				{
					// A kept input index is no longer owned after a codec flush, so the thread
					// must dequeue a new one.
					mDecoderThread.mRemainIndex = -1;
					mDecoderThread.mCanReuse = false;
				}
			}
			
			clearFrameList();
		}
	}
	
	/**
	 * Clear the sample info list
	 */
	private void clearFrameList()
	{
		synchronized(mListMutex)
		{
			mFrameInfoList.clear();
		}
	}
	
	//********************************************************************
	//*                Sample List Control Functions
	//********************************************************************

	/**
	 * Remove the head sample in the sample's list
	 * @return the head sample
	 */
	private VEFrameInfo removeHeadFrame()
	{
		VEFrameInfo frame = null;
		synchronized(mListMutex)
		{
			if(mFrameInfoList.size() > 0)
			{
				frame = mFrameInfoList.remove(0);
			}
		}
		
		return frame;
	}
	
	/**
	 * Used only for the end frame, where the latest timestamp gives the end of the stream.
	 */
	private VEFrameInfo removeLastFrame()
	{
		VEFrameInfo frame = null;
		synchronized(mListMutex)
		{
			if(mFrameInfoList.size() > 0)
			{
				frame = mFrameInfoList.remove(mFrameInfoList.size() - 1);
			}
		}
		
		return frame;
	}
	
	/**
	 *  Insert the sample info to the list's right position
	 * @param info : The sample info to be insert
	 */
	final void insertFrame(VEFrameInfo info)
	{
		synchronized(mListMutex)
		{		
			// Keeps the list sorted ascending by timestamp, so frames queued in decode order come
			// out in presentation order.
			int count = mFrameInfoList.size();
			
			boolean inserted = false;
			VEFrameInfo frame;
			for(int i=0; i<count; i++)
			{
				frame = mFrameInfoList.get(i);
				// Strictly greater, so equal timestamps go after existing ones: inserting 33 into
				// [0, 33, 66] gives [0, 33, 33, 66].
				if(frame.mFrameTimeStamp > info.mFrameTimeStamp)
				{
					// insert to the ith position
					mFrameInfoList.add(i, info);
					inserted = true;
					break;
				}
			}
			
			if(!inserted)
			{
				mFrameInfoList.add(info);
			}
		}
	}
	
	/*
	 * Get the sample list size
	 */
	private int listCount()
	{
		synchronized(mListMutex)
		{
			return mFrameInfoList.size();
		}
	}
	
	//********************************************************************
	//*                		   Data Members
	//********************************************************************
	
	//**************************Threads*******************************
	private VEDecoderThread		mDecoderThread = null;
	/**
	 * Guards against calling Thread.start twice; close clears it along with the thread.
	 */
	private volatile boolean 	mThreadStarted = false;
	private volatile boolean	mVideoEnd  = false;
	
	private static final int 	THREAD_SLEEP_MIN_TIME  = 1;
	/**
	 * Poll interval in milliseconds used by readVideoFrame and dequeOutputBuffer.
	 */
	private static final int 	THREAD_SLEEP_MAX_TIME  = 5;
	
	//**************************mutex*******************************
	Object 						mDecoderMutex = new Object(); 
	/**
	 * Only a wait/notify channel: the thread waits on it at end of source, and seek, stop and
	 * close notify it.
	 */
	Object						mExtractorMutex = new Object();
	/**
	 * Guards mFrameInfoList, which the thread and the reading caller both change.
	 */
	private Object				mListMutex = new Object();
	
	//***********************sample frame list**************************
	private List<VEFrameInfo>	mFrameInfoList = new ArrayList<VEFrameInfo>();

	/**
	 * Set by both the thread and the output path when a buffer is dequeued; read by flush to
	 * decide whether the codec may be flushed.
	 */
	volatile boolean			mDecoderCanFlush = false;
	
	//********************************************************************
	//*                		JNI Functions
	//********************************************************************
	
	final native int nativeReadVideoSample(int handle, ByteBuffer buffer, long[] srcInfo);
}
