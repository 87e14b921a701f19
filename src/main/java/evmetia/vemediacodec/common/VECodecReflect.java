/*
 * Drives an android.media.MediaCodec through reflection, with the codec passed around as a plain
 * Object. Each method that takes a codec first rejects a null codec, a failed OS version check or
 * an object that is not a MediaCodec. It then looks up the platform method by name and parameter
 * types and calls it through VEUtils.invokeMethod. On failure, the void methods do nothing and the
 * others return null or -1. Callers follow the platform order: getCodecInstance, configCodec,
 * startCodec, the buffer exchange, then stopCodec and releaseCodec.
 */
package evmetia.vemediacodec.common;

import android.view.Surface;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class VECodecReflect {

	/**
	 * Status codes that a platform dequeue can return in place of a buffer index. The dequeue
	 * wrappers here also return -1 when the reflective call cannot be made, which is the same
	 * value as INFO_TRY_AGAIN_LATER.
	 */
	public static final int INFO_TRY_AGAIN_LATER = -1;
	public static final int INFO_OUTPUT_FORMAT_CHANGED = -2;
	public static final int INFO_OUTPUT_BUFFERS_CHANGED = -3;

	public Object getCodecInstance(String met, boolean isDec) {
		if(VEUtils.strEmptyOrNull(met) || VEUtils.osVersionLower())
			return null;
		final Class<?> codecCs = VEUtils.findClass("android.media.MediaCodec");
		if(null == codecCs)
			return null;
		// isDec picks the decoder factory, otherwise the encoder factory. met is the single String
		// argument, and the null receiver makes this a static call.
		final Method method = (isDec) ? VEUtils.findMethod(codecCs, "createDecoderByType", String.class) : VEUtils.findMethod(codecCs, "createEncoderByType", String.class);
		return (null == method) ? null : VEUtils.invokeMethod(method, null, met);
	}

	/**
	 * format must be a MediaFormat, while surface and crypto may be null. If surface or crypto is
	 * non-null and of the wrong class, the method returns without configuring anything.
	 */
	public void configCodec(Object medicodec, Object format, Object surface, Object crypto, int flag) {
		if ((null == medicodec) || (null == format) || VEUtils.osVersionLower())
			return;
		final Class<?> codecCs = VEUtils.findClass("android.media.MediaCodec");
		if(null != codecCs) {
			if(!VEUtils.isInstance(codecCs, medicodec))
				return;
			final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
			if (!VEUtils.isInstance(mediaFmtCs, format))
				return;
			final Class<?> surfaceCs = VEUtils.findClass("android.view.Surface");
			if (surface != null && !VEUtils.isInstance(surfaceCs, surface))
				return;
			final Class<?> mediaCryptoCs = VEUtils.findClass("android.media.MediaCrypto");
			if (crypto != null && !VEUtils.isInstance(mediaCryptoCs, crypto))
				return;
			// The method is found by its declared parameter types, not by the classes of the
			// arguments, so null surface and crypto arguments still match.
			Method configCode = VEUtils.findMethod(codecCs, "configure", mediaFmtCs, surfaceCs, mediaCryptoCs, int.class);
			if (configCode != null)
				VEUtils.invokeMethod(configCode, medicodec, format, surface, crypto, flag);
		}
	}

	public void startCodec(Object medicodec) {
		invokeNoParamMethod(medicodec, "start");
	}

	public void stopCodec(Object medicodec) {
		invokeNoParamMethod(medicodec, "stop");
	}

	public void flushCodec(Object medicodec) {
		invokeNoParamMethod(medicodec, "flush");
	}

	public void releaseCodec(Object medicodec) {
		invokeNoParamMethod(medicodec, "release");
	}

	/**
	 * Shared by every zero-argument codec call in this class: start, stop, flush, release, the two
	 * buffer-array getters, createInputSurface and signalEndOfInputStream. It returns the platform
	 * method's result, or null when any step fails.
	 */
	private Object invokeNoParamMethod(Object medicodec, String metName) {
		if((null == medicodec) || VEUtils.strEmptyOrNull(metName) || VEUtils.osVersionLower())
			return null;
		final Class<?> codecCs = VEUtils.findClass("android.media.MediaCodec");
		if(null == codecCs)
			return null;
		if(!VEUtils.isInstance(codecCs, medicodec))
			return null;
		Method method = VEUtils.findMethod(codecCs, metName);
		return (null == method) ? null : VEUtils.invokeMethod(method, medicodec);
	}

	public ByteBuffer[] getCodecInputBuffers(Object medicodec) {
		// A failed call gives null, and the cast passes it through as a null array.
		return (ByteBuffer[])invokeNoParamMethod(medicodec, "getInputBuffers");
	}

	/**
	 * Fetches one input buffer by index through getInputBuffer(int). index is not range-checked
	 * here.
	 */
	public ByteBuffer getCodecInputBuffer(Object medicodec, int index) {
		if((null == medicodec) || VEUtils.osVersionLower())
			return null;
		ByteBuffer inputBuff = null;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null != mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Method method = VEUtils.findMethod(mediaCodecCs, "getInputBuffer", int.class);
				if (null != method)
					inputBuff = (ByteBuffer)VEUtils.invokeMethod(method, medicodec, index);
			}
		}
		return inputBuff;
	}

	public ByteBuffer[] getCodecOutputBuffers(Object medicodec) {
		return (ByteBuffer[])invokeNoParamMethod(medicodec, "getOutputBuffers");
	}

	public ByteBuffer getCodecOutputBuffer(Object medicodec, int index) {
		if((null == medicodec) || VEUtils.osVersionLower())
			return null;
		ByteBuffer outputBuff = null;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null !=  mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Method method = VEUtils.findMethod(mediaCodecCs, "getOutputBuffer", int.class);
				if (null != method)
					outputBuff = (ByteBuffer)VEUtils.invokeMethod(method, medicodec, index);
			}
		}
		return outputBuff;
	}

	/**
	 * Returns the platform's input buffer index, which is then used with getCodecInputBuffer and
	 * queueCodecInputBuffer. -1 covers both an empty wait and a failed call.
	 */
	public int dequeueCodecInputBuffer(Object medicodec, long timeoutUs) {
		if((null == medicodec) || VEUtils.osVersionLower())
			return -1;
		int ret = -1;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null != mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Method method = VEUtils.findMethod(mediaCodecCs, "dequeueInputBuffer", long.class);
				if (null != method) {
					final Object obj = VEUtils.invokeMethod(method, medicodec, timeoutUs);
					// The platform method returns a primitive int, so a null here can only come
					// from the reflective call, and it is mapped to -1.
					ret = (null == obj) ? -1 : (Integer)obj;
				}
			}
		}
		return ret;
	}

	/**
	 * The arguments go through unchanged in platform order: buffer index, byte offset and size
	 * within the buffer, tm as the presentation time, and flag.
	 */
	public void queueCodecInputBuffer(Object medicodec, int index, int offset, int size, long tm, int flag) {
		if((null == medicodec) || VEUtils.osVersionLower())
			return;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null != mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Method method = VEUtils.findMethod(mediaCodecCs, "queueInputBuffer", int.class, int.class, int.class, long.class, int.class);
				if (null != method)
					VEUtils.invokeMethod(method, medicodec, index, offset, size, tm, flag);
			}
		}
	}

	/**
	 * buffInfo must be a MediaCodec.BufferInfo, for example from
	 * VEBufferInfoReflect.getBuffInfoInstance. The platform call fills it in place, and the
	 * VEBufferInfoReflect getters then read it back. A null buffInfo returns -1 before any lookup.
	 */
	public int dequeueCodecOutputBuffer(Object medicodec, Object buffInfo, long timeoutUs) {
		if((null == medicodec) || (null == buffInfo) || VEUtils.osVersionLower())
			return -1;
		int ret = -1;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null != mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Class<?> bufferInfoCs = VEUtils.findClass("android.media.MediaCodec$BufferInfo");
				if (null != bufferInfoCs) {
					if (VEUtils.isInstance(bufferInfoCs, buffInfo)) {
						final Method method = VEUtils.findMethod(mediaCodecCs, "dequeueOutputBuffer", bufferInfoCs, long.class);
						if (null != method) {
							final Object obj = VEUtils.invokeMethod(method, medicodec, buffInfo, timeoutUs);
							ret = (null == obj) ? -1 : (Integer)obj;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Hands the buffer at index back to the codec, passing render straight through as the
	 * platform's boolean argument.
	 */
	public void releaseCodecOutputBuffer(Object medicodec, int index, boolean render) {
		if((null == medicodec) ||  VEUtils.osVersionLower())
			return;
		final Class<?> mediaCodecCs = VEUtils.findClass("android.media.MediaCodec");
		if (null != mediaCodecCs) {
			if (VEUtils.isInstance(mediaCodecCs, medicodec)) {
				final Method method = VEUtils.findMethod(mediaCodecCs, "releaseOutputBuffer", int.class, boolean.class);
				if (method != null)
					VEUtils.invokeMethod(method, medicodec, index, render);
			}
		}
	}

	/**
	 * Checks its own OS version gate of 18. invokeNoParamMethod still applies osVersionLower as
	 * well, so both checks must pass.
	 */
	public Surface getCodecInputSurface(Object medicodec) {
		if((null == medicodec) || (VEUtils.getOSVersion() < 18))
			return null;
		final Surface surface = (Surface)invokeNoParamMethod(medicodec, "createInputSurface");
		// Both branches of the ternary give the same reference, so the cast result is returned as
		// is.
		return (null == surface) ? null : surface;
	}

	/**
	 * Gated on OS version 18 like getCodecInputSurface. Nothing is returned, so a failure is
	 * silent.
	 */
	public void singleCodecInputEnd(Object medicodec) {
		if((null == medicodec) || VEUtils.getOSVersion() < 18)
			return;
		invokeNoParamMethod(medicodec, "signalEndOfInputStream");
	}
}
