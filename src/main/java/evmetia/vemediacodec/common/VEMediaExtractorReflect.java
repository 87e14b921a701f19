/*
 * Drives an android.media.MediaExtractor through static reflective wrappers, with the extractor
 * held as a plain Object. Each wrapper that takes an extractor rejects null or a failed OS version
 * check and confirms the object is a MediaExtractor. It then finds the platform method by name and
 * parameter types and calls it through VEUtils.invokeMethod, returning a fallback value on any
 * failure. Callers follow the platform order: getExtractorInstance, setExactorDataSource, track
 * count and formats, selectExactorTrack, a loop of reading samples and advancing, then
 * releaseExactor.
 */
package evmetia.vemediacodec.common;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * The lookups below use the raw Class type instead of Class<?>, and these suppressions cover the
 * resulting warnings.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class VEMediaExtractorReflect {

	// Values for the mode argument of seekExactor, passed to the platform unchanged.
	public static final int SEEK_TO_PREVIOUS_SYNC	= 0;
	public static final int SEEK_TO_NEXT_SYNC		= 1;
	public static final int SEEK_TO_CLOSEST_SYNC	= 2;

	public static final int SAMPLE_FLAG_SYNC		= 1; // same as MediaCodec.BUFFER_FLAG_SYNC_FRAME
	public static final int SAMPLE_FLAG_ENCRYPTED	= 2; // this indicates that the buffer is encrypted

	// Builds the extractor with the public no-argument constructor through newInstance. Either
	// reflective exception is printed, and null is returned.
	public static Object getExtractorInstance() {
		if (VEUtils.osVersionLower())
			return null;
		Object extractor = null;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			try {
				extractor = extractorCs.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return extractor;
	}

	// A null extractor, empty path or failed version check returns before any lookup. The method
	// returns nothing, so the caller cannot tell from here whether the source was set.
	public static void setExactorDataSource(Object extractor, String path) {
		if ((null == extractor) || VEUtils.osVersionLower() || VEUtils.strEmptyOrNull(path))
			return;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "setDataSource", String.class);
				if (null != method)
					VEUtils.invokeMethod(method, extractor, path);
			}
		}
	}

	// A failed call gives 0, so a loop from 0 up to the count runs no iterations.
	public static int getExactorTrackCount(Object extractor) {
		final Object obj = invokeNoParamMethod(extractor, "getTrackCount");
		return (null == obj) ? 0 : (Integer)obj;
	}

	public static void releaseExactor(Object extractor) {
		invokeNoParamMethod(extractor, "release");
	}

	// The result is false when the reflective call fails or the platform reports end of stream.
	public static boolean advanceExactor(Object extractor) {
		Object obj = invokeNoParamMethod(extractor, "advance");
		return (null == obj) ? false : (Boolean)obj;
	}

	// Returns -1 when the call fails, which is also the platform's result once no sample is left.
	public static long getExactorSampleTime(Object extractor) {
		final Object obj = invokeNoParamMethod(extractor, "getSampleTime");
		return (null == obj) ? -1 : (Long)obj;
	}

	public static int getExactorSampleFlags(Object extractor) {
		final Object obj = invokeNoParamMethod(extractor, "getSampleFlags");
		return (null == obj) ? -1 : (Integer)obj;
	}

	// Shared by getTrackCount, release, advance, getSampleTime and getSampleFlags. It returns the
	// boxed platform result, or null after any failed step.
	private static Object invokeNoParamMethod(Object extractor, String metName) {
		if ((null == extractor) || VEUtils.strEmptyOrNull(metName) || VEUtils.osVersionLower())
			return null;
		Object ret = null;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, metName);
				if (null != method)
					ret = VEUtils.invokeMethod(method, extractor);
			}
		}
		return ret;
	}

	// Only negative indexes are rejected here; an index past the track count goes on to the
	// platform. The result is a MediaFormat object that VEMediaFormatReflect can read.
	public static Object getExactorTrackFormat(Object extractor, int index) {
		if((null == extractor) ||  (index < 0) || VEUtils.osVersionLower())
			return null;
		Object ret = null;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "getTrackFormat", int.class);
				if (null != method)
					ret = VEUtils.invokeMethod(method, extractor, index);
			}
		}
		return ret;
	}

	public static void selectExactorTrack(Object extractor, int index) {
		if ((null == extractor) || (index < 0) || VEUtils.osVersionLower())
			return;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "selectTrack", int.class);
				if (null != method)
					VEUtils.invokeMethod(method, extractor, index);
			}
		}
	}

	public static void unselectExactorTrack(Object extractor, int index) {
		if ((null == extractor) || (index < 0) || VEUtils.osVersionLower())
			return;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "unselectTrack", int.class);
				if (null != method)
					VEUtils.invokeMethod(method, extractor, index);
			}
		}
	}

	// tm goes to the platform as the target time, and mode takes one of the SEEK_TO_ constants
	// above. No range check is done here.
	public static void seekExactor(Object extractor, long tm, int mode) {
		if ((null == extractor) || VEUtils.osVersionLower())
			return;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "seekTo", long.class, int.class);
				if (null != method)
					VEUtils.invokeMethod(method, extractor, tm, mode);
			}
		}
	}

	// Returns the platform's count of bytes written into buffer at offset. -1 covers both a failed
	// reflective call and the platform's result when no sample remains.
	public static int readExactorSampleData(Object extractor, ByteBuffer buffer, int offset) {
		if ((null == extractor) || VEUtils.osVersionLower())
			return -1;
		int ret = -1;
		final Class extractorCs = VEUtils.findClass("android.media.MediaExtractor");
		if (null != extractorCs) {
			if (VEUtils.isInstance(extractorCs, extractor)) {
				final Method method = VEUtils.findMethod(extractorCs, "readSampleData", ByteBuffer.class, int.class);
				if (null != method) {
					final Object obj = VEUtils.invokeMethod(method, extractor, buffer, offset);
					ret = (null == obj) ? -1 : (Integer)obj;
				}
			}
		}
		return ret;
	}
}
