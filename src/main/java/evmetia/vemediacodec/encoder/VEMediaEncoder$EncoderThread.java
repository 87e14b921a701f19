/*
 * Feeds raw frames from native code into the owner encoder's input buffers on a background thread,
 * which VEMediaEncoder starts only below Android 4.3. Each pass takes the owner's mEncoderMuter
 * and dequeues an input buffer. nativeReadDecodedFrame fills that buffer and reports size,
 * timestamp and span in mSrcInfo. The pass then adds a VEFrameInfo to the owner's mFrameInfoList,
 * where readEncodedFrame later pairs it with output, and queues the buffer. The loop ends on
 * mStopByUsr, on the source ending, or when the owner's mEncoder becomes null.
 */
package evmetia.vemediacodec.encoder;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

import evmetia.vemediacodec.common.VEFrameInfo;

class EncoderThread extends Thread {
    public volatile boolean mStopByUsr  = false;
    public volatile boolean mSourceEnd  = false;
    /**
     * Filled by the native read: [0] frame size, [1] timestamp, [2] time span. It is zeroed before
     * each read so that values from the previous frame don't carry over.
     */
    private long[] mSrcInfo = new long[3];
    final VEMediaEncoder encoderOwner;

    EncoderThread(VEMediaEncoder encoderOwner) {
    	
        this.encoderOwner = encoderOwner;
    }

    private void resetSrcInfo() {
        for (int i = 0; i < mSrcInfo.length; ++i) {
            mSrcInfo[i] = 0;
        }
    }

    private void queueBuffer(final int index, final int offset, final int size, final long ts, final int flags) {
        encoderOwner.mEncoderReflect.queueCodecInputBuffer(encoderOwner.mEncoder, index, offset, size, ts, flags);
    }

    @Override
    public void run() {
    	
        while (!mStopByUsr && !mSourceEnd && (null != this.encoderOwner.mEncoder)) {
            int nRet = -1;
            
            // Holding the lock keeps close and deInit from stopping or releasing the codec between
            // the dequeue and the queue.
            synchronized (encoderOwner.mEncoderMuter) {
                nRet = this.encoderOwner.mEncoderReflect.dequeueCodecInputBuffer(
                        this.encoderOwner.mEncoder, 10000);
                if (nRet >= 0) {
                    resetSrcInfo();
                    int nDecodedSize = 0;
                    ByteBuffer inBuff = null;

                    // API 21 and later fetch the one buffer by index; older APIs index into the
                    // buffer array.
                    if (Build.VERSION.SDK_INT > 20) {
                        inBuff = this.encoderOwner.mEncoderReflect.getCodecInputBuffer(this.encoderOwner.mEncoder, nRet);
                    }
                    else {
                        inBuff = this.encoderOwner.mEncoderReflect.getCodecInputBuffers(this.encoderOwner.mEncoder)[nRet];
                    }
                    inBuff.clear();

                    int readRet = this.encoderOwner.nativeReadDecodedFrame(
                            this.encoderOwner.mNativeHandle, inBuff, mSrcInfo);
                    // Any nonzero result or an empty frame ends the source. For example, a result
                    // of -1 with size 4096 still queues those 4096 bytes with the end-of-stream
                    // flag and marks the frame info as last.
                    mSourceEnd = (0 != readRet) || ((0 == mSrcInfo[0]));

                    // on error, discard the buff and set the flag 'end'.
                    if (-2 == readRet) {
                        // No frame info is added in this case, so readEncodedFrame sees the source
                        // end with no entry pending for it.
                        queueBuffer(nRet, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }

                    VEFrameInfo fi = new VEFrameInfo((int)mSrcInfo[0], 0, mSrcInfo[1], mSrcInfo[2], mSourceEnd);
                    this.encoderOwner.mFrameInfoList.add(fi);

                    // The decoded frame size is queued, except an empty final
                    // frame, which queues 0 bytes.
                    nDecodedSize = (mSourceEnd && 0 == mSrcInfo[0]) ?
                            0 : (int)mSrcInfo[0];
                    int flags = mSourceEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;

                    queueBuffer(nRet, 0, nDecodedSize, mSrcInfo[1], flags);

                    if (mSourceEnd) {
                        break;
                    }
                }
            }
            // set invoke interval
            nRet = (nRet >= 0) ? 2 : 5;
            // The sleep runs outside the lock, so the reading thread can take the lock meanwhile.
            try {
                Thread.sleep(nRet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
