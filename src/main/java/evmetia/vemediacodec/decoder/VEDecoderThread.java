/*
 * Background feeder that moves compressed video samples from the owner's native reader into the
 * decoder's input buffers. Each pass runs under the owner's decoder mutex: it takes an input
 * buffer index, either one kept from an earlier seeking pass or a newly dequeued one, has
 * nativeReadVideoSample fill it and the four-slot info array, records the frame in the owner's
 * sorted frame list and queues the buffer to the codec. At end of source it queues an
 * end-of-stream buffer, sets mSourceEnd and parks on the owner's extractor mutex until seek, stop
 * or close notifies it. The loop ends when mStopByUser is set or the owner's decoder is null.
 */
package evmetia.vemediacodec.decoder;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

import evmetia.vemediacodec.common.VEFrameInfo;
import evmetia.vemediacodec.common.VEUtils;

/**
 * The decoder thread class
 */
class VEDecoderThread extends Thread
{
	/**
	 * Native reader result meaning the source is mid-seek; the same buffer is retried on a later
	 * pass.
	 */
	private static final int ERROR_SEEKING = -1;
	
	//-----------------------------------------------------------------
	//public data
	public volatile boolean 	mStopByUser = false;
	/**
	 * Set once end of source is queued; seek clears it and readVideoFrame stops waiting for
	 * samples when it is set.
	 */
	public volatile boolean	 	mSourceEnd = false;
	public volatile boolean		mCanReuse = false;
	
	/**
	 * Input buffer index kept across passes while seeking; only read or changed under the decoder
	 * mutex, where flush also clears it.
	 */
	int 						mRemainIndex = -1;
	
	/**
	 * Filled by the native reader: [0] sample size, [1] timestamp, [2] the value VEFrameInfo takes
	 * in its fourth slot, [3] buffer flags.
	 */
	private long[] 				mSrcInfo = new long[4];
	
	final VEMediaDecoder   		owner;
 
    VEDecoderThread(VEMediaDecoder a_owner)
    {
        owner = a_owner;
    }
 
    private void resetSrcInfo()
	{
		for(int i=0; i<mSrcInfo.length; i++)
		{
			mSrcInfo[i] = 0;
		}
	}
    
    @Override
    public void run()
    {
		int ret;
		int sampleSize;
		int inputBufIndex;
		int flags;
		long presentationTimeUs;
		ByteBuffer inputBuffer = null;

		while(true)
		{
			// Holding the decoder mutex keeps seek, flush, stop and close from touching the codec
			// while a buffer is being read and queued.
			synchronized(owner.mDecoderMutex)
			{
				if(mStopByUser || (owner.mDecoder == null))
				{
					return;
				}

				inputBufIndex = -1;
				// A kept index is used at most once, so a failing seek cannot loop on a stale
				// buffer after flush has cleared it.
				if(mCanReuse && (mRemainIndex >= 0))
				{
					// reuse the buffer
					inputBufIndex = mRemainIndex;
					mCanReuse = false;
					mRemainIndex = -1;
				}

				if(inputBufIndex < 0)
				{
					inputBufIndex = owner.mDecoderReflect.dequeueCodecInputBuffer(owner.mDecoder, VEUtils.RETURN_WAIT1000MICS);
				}
				
				if(inputBufIndex >= 0)
				{
					owner.mDecoderCanFlush = true;
					resetSrcInfo();
											
					// Above API 20 the buffer is fetched per index; older levels index into the
					// full input buffer array.
					if(Build.VERSION.SDK_INT > 20)
					{
						inputBuffer = owner.mDecoderReflect.getCodecInputBuffer(owner.mDecoder, inputBufIndex);
					}
					else
					{
						inputBuffer = owner.mDecoderReflect.getCodecInputBuffers(owner.mDecoder)[inputBufIndex];
					}
					
					// Resets position and limit so the native reader writes from the start of a
					// buffer that may hold old data.
					inputBuffer.clear();
					
					// get a frame of data
					ret = owner.nativeReadVideoSample(owner.mNativeHandle, inputBuffer, mSrcInfo);
					
					// Zero means a normal sample; any other result is either seeking or end of
					// source.
					if(0 != ret)
					{
						if(ERROR_SEEKING == ret)
						{
							try
							{
								mCanReuse = true;
								mRemainIndex = inputBufIndex;
								// wait releases the decoder mutex for about 1 ms so a pending seek
								// or flush can run before the kept buffer is retried.
								owner.mDecoderMutex.wait(1);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// End of source still hands the dequeued buffer back, flagged
							// end-of-stream, so the codec can drain its output.
							sampleSize = (int)mSrcInfo[0];
							flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
							presentationTimeUs = mSrcInfo[1];
							owner.mDecoderReflect.queueCodecInputBuffer(owner.mDecoder, inputBufIndex, 0, sampleSize, presentationTimeUs, flags);
							// A final sample is recorded only when both size and timestamp are
							// non-zero, marked as the end frame.
							if((0 != mSrcInfo[0]) && (0 != mSrcInfo[1]))
							{
								sampleSize = (int)mSrcInfo[0];
								flags = (int)mSrcInfo[3];
								presentationTimeUs = mSrcInfo[1];
								
								VEFrameInfo eos = new VEFrameInfo(sampleSize, flags, presentationTimeUs, mSrcInfo[2], true);
								owner.insertFrame(eos);	
							}
							
							// Makes the pass after this one park instead of reading further.
							mSourceEnd = true;
						}
					}
					else
					{
						sampleSize = (int)mSrcInfo[0];
						flags = (int)mSrcInfo[3];
						presentationTimeUs = (long)mSrcInfo[1];
						
						VEFrameInfo frame = new VEFrameInfo(sampleSize, flags, presentationTimeUs, mSrcInfo[2], false);
						owner.insertFrame(frame);
													
						// The frame is inserted into the list before queueing, so the entry
						// already exists when the codec can emit output for it.
						owner.mDecoderReflect.queueCodecInputBuffer(owner.mDecoder, inputBufIndex, 0, frame.mFrameSize, frame.mFrameTimeStamp, frame.mFrameFlag);
					}
				}
			}
			
			try 
			{
				if(mSourceEnd)
				{
					synchronized(owner.mExtractorMutex)
					{
						// Check again
						if(mSourceEnd)
						{
							// Rechecked under the extractor mutex because seek clears mSourceEnd
							// before notifying, so a reset that came first is not slept through.
							owner.mExtractorMutex.wait();
						}
					}
				}
				
				// With no input buffer free, sleeping 5 ms outside the mutex lets the other
				// decoder calls take it.
				if(inputBufIndex < 0)
				{
					Thread.sleep(5);
				}
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
