/*
 * Builds and reads an android.media.MediaFormat through reflection, kept as a plain Object.
 * getMediaFormaInstance creates a video format. The setters store integers under the platform's
 * key strings through setInteger, and the getters read them back by type. Each getter calls
 * containsKey before the typed get, so an absent key gives -1, or null for mime, without reaching
 * the platform getter.
 */
package evmetia.vemediacodec.common;

import java.lang.reflect.Method;

public final class VEMediaFormatReflect {

	public static Object getMediaFormaInstance(String mime, int width, int height, boolean isVideo) {
		if(VEUtils.strEmptyOrNull(mime) || VEUtils.osVersionLower())
			return null;
		final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
		if(null != mediaFmtCs) {
			Method method = null;
			// Only the video factory is looked up. When isVideo is false, method stays null and
			// the call returns null.
			if(isVideo)
				method = VEUtils.findMethod(mediaFmtCs, "createVideoFormat", String.class, int.class, int.class);
			if(null != method)
				return VEUtils.invokeMethod(method, null, mime, width, height);
		}
		return null;
	}

	public static void setFormatBitRate(Object mediaFmt, int rate) {
		setIntegerField(mediaFmt, "bitrate", rate);
	}

	public static void setFormatFrameRate(Object mediaFmt, int rate) {
		setIntegerField(mediaFmt, "frame-rate", rate);
	}

	public static void setFormatColorFormat(Object mediaFmt, int fmt) {
		setIntegerField(mediaFmt, "color-format", fmt);
	}

	public static void setFormatIFrameInterval(Object mediaFmt, int interval) {
		setIntegerField(mediaFmt, "i-frame-interval", interval);
	}

	/**
	 * Stores integer under fieldName with setInteger. A null format, empty key, missing class or
	 * non-MediaFormat object makes it return without writing.
	 */
	private static void setIntegerField(Object mediaFmt, String fieldName, int integer) {
		if ((null == mediaFmt) || VEUtils.strEmptyOrNull(fieldName))
			return;
		final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
		if (null != mediaFmtCs) {
			if (VEUtils.isInstance(mediaFmtCs, mediaFmt)) {
				final Method method = VEUtils.findMethod(mediaFmtCs, "setInteger", String.class, int.class);
				if (null != method)
					VEUtils.invokeMethod(method, mediaFmt, fieldName, integer);
			}
		}
	}

	public static int getFormatWidth(Object mediaFmt) {
		return getIntegerField(mediaFmt, "width");
	}

	public static int getFormatHeight(Object mediaFmt) {
		return getIntegerField(mediaFmt, "height");
	}

	public static int getFormatColorFormat(Object mediaFmt) {
		return getIntegerField(mediaFmt, "color-format");
	}

	public static int getFormatBitRate(Object mediaFmt) {
		return getIntegerField(mediaFmt, "bitrate");
	}

	public static long getFormatDuration(Object mediaFmt) {
		return getLongField(mediaFmt, "durationUs");
	}

	public static int getFormatIFrameInterval(Object mediaFmt) {
		return getIntegerField(mediaFmt, "i-frame-interval");
	}

	public static int getFormatMaxInputSize(Object mediaFmt) {
		return getIntegerField(mediaFmt, "max-input-size");
	}

	/**
	 * Finds both containsKey and getInteger before calling either, so -1 is returned for a missing
	 * key as well as for a failed lookup or call. For example, getFormatMaxInputSize on a format
	 * without "max-input-size" gives -1.
	 */
	private static int getIntegerField(Object mediaFmt, String fileName) {
		if((null == mediaFmt) || VEUtils.strEmptyOrNull(fileName))
			return -1;
		int ret = -1;
		final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
		if(null != mediaFmtCs) {
			if(VEUtils.isInstance(mediaFmtCs, mediaFmt)) {
				final Method containsMetod = VEUtils.findMethod(mediaFmtCs, "containsKey", String.class);
				if(null == containsMetod)
					return ret;
				final Method method = VEUtils.findMethod(mediaFmtCs, "getInteger", String.class);
				if(null != method) {
					// containsKey runs first, so getInteger is only reached for a key the format
					// holds.
					if ((Boolean)VEUtils.invokeMethod(containsMetod, mediaFmt, fileName)) {
						final Object obj = VEUtils.invokeMethod(method, mediaFmt, fileName);
						ret = (null == obj) ? -1 : (Integer)obj;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Follows the same steps as getIntegerField but reads through getLong. It is used for the
	 * microsecond duration stored under "durationUs".
	 */
	private static long getLongField(Object mediaFmt, String fileName) {
		if((null == mediaFmt) || VEUtils.strEmptyOrNull(fileName))
			return -1;
		long ret = -1;
		final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
		if(null != mediaFmtCs) {
			if(VEUtils.isInstance(mediaFmtCs, mediaFmt)) {
				final Method containsMetod = VEUtils.findMethod(mediaFmtCs, "containsKey", String.class);
				if(null == containsMetod)
					return ret;
				final Method method = VEUtils.findMethod(mediaFmtCs, "getLong", String.class);
				if(null != method) {
					if ((Boolean)VEUtils.invokeMethod(containsMetod, mediaFmt, fileName)) {
						final Object obj = VEUtils.invokeMethod(method, mediaFmt, fileName);
						ret = (null == obj) ? -1 : (Long)obj;
					}
				}
			}
		}
		return ret;
	}

	public static String getFormatMime(Object mediaFmt) {
		return getStringField(mediaFmt, "mime");
	}

	/**
	 * Uses the same containsKey-then-get steps with getString. A missing key and a failed call
	 * both return null.
	 */
	private static String getStringField(Object mediaFmt, String fieldName) {
		if ((null == mediaFmt) || VEUtils.strEmptyOrNull(fieldName))
			return null;
		String ret = null;
		final Class<?> mediaFmtCs = VEUtils.findClass("android.media.MediaFormat");
		if(null != mediaFmtCs) {
			if(VEUtils.isInstance(mediaFmtCs, mediaFmt)) {
				final Method containsMetod = VEUtils.findMethod(mediaFmtCs, "containsKey", String.class);
				if(null == containsMetod)
					return ret;
				final Method method = VEUtils.findMethod(mediaFmtCs, "getString", String.class);
				if(null != method) {
					if ((Boolean)VEUtils.invokeMethod(containsMetod, mediaFmt, fieldName)) {
						final Object obj = VEUtils.invokeMethod(method, mediaFmt, fieldName);
						ret =  (null == obj) ? null : (String)obj;
					}
				}
			}
		}
		return ret;
	}
}
