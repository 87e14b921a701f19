/*
 * Reads the fields of an android.media.MediaCodec.BufferInfo through reflection, so callers can
 * hold it as a plain Object. getBuffInfoInstance creates one with the no-argument constructor.
 * Each getter goes through getValue, which gives null when the OS version check, class lookup,
 * instance test, field lookup or field read fails. The getters turn that null into a fallback
 * number: -1 for size, flags and presentation time, and 0 for offset.
 */
package evmetia.vemediacodec.common;

import java.lang.reflect.Field;

public final class VEBufferInfoReflect {

	/**
	 * Single-bit masks for the result of getBuffInfoFlags, tested with a bitwise AND. For example,
	 * flags 5 is 1 | 4, so sync frame and end of stream are set but codec config is not. A failed
	 * read returns -1, which has every bit set, so check for -1 before masking.
	 */
	public static final int BUFFER_FLAG_SYNC_FRAME	= 1 << 0;
	public static final int BUFFER_FLAG_CODEC_CONFIG	= 1 << 1;
	public static final int BUFFER_FLAG_END_OF_STREAM	= 1 << 2;

	public static Object getBuffInfoInstance() {
		if (VEUtils.osVersionLower())
			return null;
		final Class<?> buffInfoCs = VEUtils.findClass("android.media.MediaCodec$BufferInfo");
		if(null == buffInfoCs)
			return null;
		try {
			return buffInfoCs.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getBuffInfoSize(Object buffInfo) {
		final Object obj = getValue(buffInfo, "size");
		return (null == obj) ? -1 : (Integer)obj;
	}

	public static int getBuffInfoOffset(Object buffInfo) {
		final Object obj = getValue(buffInfo, "offset");
		return (null == obj) ? 0 : (Integer)obj;
	}

	public static int getBuffInfoFlags(Object buffInfo) {
		final Object obj = getValue(buffInfo, "flags");
		return (null == obj) ? -1 : (Integer)obj;
	}

	public static long getBuffInfoPresentationTimeUs(Object buffInfo) {
		final Object obj = getValue(buffInfo, "presentationTimeUs");
		return (obj == null) ? -1 : (Long)obj; 
	}

	private static Object getValue(Object obj, String fieldName) {
		if ((null == obj) || VEUtils.osVersionLower() || VEUtils.strEmptyOrNull(fieldName))
			return null;
		Object ret = null;
		final Class<?> buffInfoCs = VEUtils.findClass("android.media.MediaCodec$BufferInfo");
		if(null != buffInfoCs) {
			// The isInstance test means field.get only ever receives a BufferInfo, so no object of
			// another class reaches it.
			if(buffInfoCs.isInstance(obj)) {
				final Field field = VEUtils.findField(buffInfoCs, fieldName);
				if(null != field) {
					try {
						ret = field.get(obj);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret; 
	}
}
