/*
 * Wraps a native engine context behind an int handle. init creates the context from four non-blank
 * paths and unInit destroys it. Each other public method reads or writes one numbered property on
 * that context through nativeSetProp or nativeGetProp. mHandle is the only state, and zero means
 * not initialised; most setters go through setPropBoolean or setPropInteger, which check the
 * handle and turn a non-zero native result into MProcessException. Getters either throw
 * MNotInitException or return a default (null, false or 0) when the handle is zero, depending on
 * the method.
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MPoint;

public class MContext {
	/**
	 * Native handle returned by nativeCreate; 0 means no context exists, and init, unInit and
	 * every accessor branch on that value.
	 */
	private int mHandle = 0;
	
	/**
	 * Values for registerLibrary's libraryUsage, each selecting which library-path property
	 * receives the path.
	 */
	public static final int LIBRARY_USAGE_HW_READER = 0;
	public static final int LIBRARY_USAGE_HW_WRITER = 1;
	
	/**
	 * Bit flags for setLogFlag that can be ORed, e.g. LOG_FLAG_ERROR | LOG_FLAG_NORMAL = 0x3;
	 * LOG_FLAG_ALL sets all 32 bits and equals -1 as a Java int.
	 */
	public static final int LOG_FLAG_ERROR  = 0x1;
	public static final int LOG_FLAG_NORMAL = 0x2;
	public static final int LOG_FLAG_ALL    = 0xFFFFFFFF;
	
	public static final int LANGUAGE_SIMPLECHINESE = 0x0804; // Lang_SimpleChinese
	public static final int LANGUAGE_ENGLISH       = 0x0409; // Lang_English
	
	/**
	 * Sample rates in Hz for setAudioSampleRate; the setter does not check its argument against
	 * this list, so any int reaches the native side.
	 */
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_192000 = 192000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_96000  = 96000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_48000  = 48000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_44100  = 44100;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_36000  = 36000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_32000  = 32000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_24000  = 24000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_22050  = 22050;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_16000  = 16000;
	public static final int AUDIO_SAMPLERATE_SAMPLERATE_12000  = 12000;
	public static final int AUDIO_SAMPLERATE_11025             = 11025;
	public static final int AUDIO_SAMPLERATE_8000              = 8000;
	
	/**
	 * A second call throws MRepeatInitException, so unInit must run before the context can be
	 * created again.
	 */
	public void init(String ThemePath, String TempPath, String SPKPath, String ThumbnailPath) throws  MInitException, MNotInitException, MParamInvalidException, MProcessException, MRepeatInitException {
		if (0 != mHandle) {
			throw new MRepeatInitException();
		}
		
		// Each path must be non-null and contain a non-whitespace character; see isEmpty.
		if (isEmpty(ThemePath) || isEmpty(TempPath) || isEmpty(SPKPath) || isEmpty(ThumbnailPath)) {
			throw new MParamInvalidException();
		}
		// The native call takes the paths in a different order from this method (theme, SPK,
		// thumbnail, temp), so keep the arguments matched by name when editing.
		mHandle = nativeCreate(ThemePath, SPKPath, ThumbnailPath, TempPath);
		// A zero handle means native creation failed; mHandle stays 0, so init may be called
		// again.
		if (this.mHandle == 0) {
			throw new MInitException();
		}		
		
		// Runs only once the handle is set; if it throws, mHandle stays non-zero, so the context
		// counts as initialised and a later init throws MRepeatInitException until unInit is
		// called.
		setPropInteger(PROP_OS_VERSION, MPlatform.getOSVersion());
	} 
	
	/**
	 * Does nothing when not initialised; a non-zero native result throws before mHandle is
	 * cleared, leaving the handle in place so unInit can be called again.
	 */
	public void unInit() throws MProcessException {
		if (0 != this.mHandle) {
			int nRes = nativeDestroy(this.mHandle);
			if (nRes != 0) {
				throw new MProcessException(nRes);
			}
			this.mHandle = 0;
		} 
	} 
	
	public void setMaxSupportResolution(MPoint maxResolution) 
		throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		} 
		if (maxResolution == null) {
			throw new MParamInvalidException();
		} 
		
		// The MPoint object itself is the property value, whereas the boolean and int setters box
		// their values first.
		int nRes = nativeSetProp(this.mHandle, PROP_MAX_SUPPORT_RESOLUTION, maxResolution);

		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Returns null rather than throwing when the context is not initialised; the path getters
	 * below follow the same pattern.
	 */
	public MPoint getMaxSupportResolution(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (MPoint) nativeGetProp(this.mHandle, PROP_MAX_SUPPORT_RESOLUTION);
	}
	
	public String getThemePath(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (String) nativeGetProp(this.mHandle, PROP_THEME_PATH);
	}
	
	public String getTempPath(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (String) nativeGetProp(this.mHandle, PROP_TEMP_PATH);
	}
	
	public String getSPKPath(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (String) nativeGetProp(this.mHandle, PROP_SPK_PATH);
	}
	
	public String getThumbnailPath(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (String) nativeGetProp(this.mHandle, PROP_THUMBNAIL_PATH);
	}
	
	public void setAudioSampleRate(int audioSampleRate) throws MNotInitException, MProcessException {
		setPropInteger(PROP_AUDIO_SAMPLE_RATE, audioSampleRate);
	}
	
	public void setAudioMixPercentChangeDB(boolean isAudioMixPercentChangeDB) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_MIX_PERCENT_CHANGE_AUDIO_DB, isAudioMixPercentChangeDB);
	}
	
	public void enableSmartRendering(boolean bEnableSmartRendering) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_USE_SMARTRENDERING, bEnableSmartRendering);
	}
	
	public void setReaderHWPPMultiThread(boolean bHWPPMultiThread) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_READER_HW_PP_MULTITHREAD, bHWPPMultiThread);
	}
	
	/**
	 * Returns false before init; the cast unboxes the native result, so a null from nativeGetProp
	 * would raise NullPointerException.
	 */
	public boolean isReaderHWPPMultiThread() {
		if (0 == this.mHandle) {
			return false;
		} 
		
		return (Boolean)nativeGetProp(this.mHandle, PROP_READER_HW_PP_MULTITHREAD);
	}
	
	public void setKeepOrientationAngle(boolean keepOrientationAngle) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_KEEP_ORIENTATION_ANGLE, keepOrientationAngle);
	}
	
	public boolean isKeepOrientationAngle() {
		if (0 == this.mHandle) {
			return false;
		} 
		
		return (Boolean)nativeGetProp(this.mHandle, PROP_KEEP_ORIENTATION_ANGLE);
	}
	
	public void setPPProcessType(int nPPProcessType) throws MNotInitException, MProcessException {
		setPropInteger(PROP_PP_PROCESS_TYPE, nPPProcessType);
	}
	
	/**
	 * Returns 0 before init, which cannot be told apart from a stored value of 0.
	 */
	public int getPPProcessType() {
		if (0 == this.mHandle) {
			return 0;
		} 
		
		return (Integer)nativeGetProp(this.mHandle, PROP_PP_PROCESS_TYPE);
	}
	
	/**
	 * Unlike getPPProcessType and getDefaultTrimType, this getter throws MNotInitException instead
	 * of returning a default; getLogFlag and isEnableBenchmark do the same.
	 */
	public int getLanguage() throws MNotInitException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		return (Integer)nativeGetProp(this.mHandle, PROP_LANGUAGECODE);
	}
	
	public void setLanguage(int language) throws MNotInitException, MProcessException {
		setPropInteger(PROP_LANGUAGECODE, language);
	}
	
	public int getLogFlag() throws MNotInitException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		return (Integer)nativeGetProp(this.mHandle, PROP_LOG_FLAG_TYPE);
	}
	
	public void setLogFlag(int logFlag) throws MNotInitException, MProcessException {
		setPropInteger(PROP_LOG_FLAG_TYPE, logFlag);
	}
	
	public void setDefaultTrimType(int trimType) throws MNotInitException, MProcessException {
		setPropInteger(PROP_DEFAULT_TRIM_TYPE, trimType);
	}
	
	public int getDefaultTrimType() {
		if (0 == this.mHandle) {
			return 0;
		} 
		
		return (Integer)nativeGetProp(this.mHandle, PROP_DEFAULT_TRIM_TYPE);
	}
	
	public boolean isEnableBenchmark() throws MNotInitException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		return (Boolean)nativeGetProp(this.mHandle, PROP_ENABLE_BENCHMARK);
	}
	
	public void setEnableBenchmark(boolean enableBenchmark) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_ENABLE_BENCHMARK, enableBenchmark);
	}
	
	/**
	 * Maps libraryUsage to a property id: LIBRARY_USAGE_HW_READER (0) goes to
	 * PROP_LIBRARY_READER_PATH (14) and LIBRARY_USAGE_HW_WRITER (1) to PROP_LIBRARY_WRITER_PATH
	 * (15); dllPath is not checked for null or blank here.
	 */
	public void registerLibrary(String dllPath, int libraryUsage) throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nProp = 0;
		switch(libraryUsage) {
		case LIBRARY_USAGE_HW_READER:
			nProp = PROP_LIBRARY_READER_PATH;
			break;
			
		case LIBRARY_USAGE_HW_WRITER:
			nProp = PROP_LIBRARY_WRITER_PATH;
			break;
		}
		
		int nRes = nativeSetProp(this.mHandle, nProp, dllPath);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	public void setHWReaderReuse(boolean isReuse) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_HW_READER_REUSE, isReuse);
	}
	
	public void autoImageMotion(boolean bAutoImageMotion) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_DETECT_DEFAULT_MOTION, bAutoImageMotion);
	}
	
	/**
	 * Unlike registerLibrary, this rejects a null or blank path with MParamInvalidException before
	 * any native call.
	 */
	public void setDefaultFontPath(String fontPath) throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		if (isEmpty(fontPath)) {
			throw new MParamInvalidException();
		}
		
		int nRes = nativeSetProp(this.mHandle, PROP_DEFAULT_FONT_PATH, fontPath);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	public String getDefaultFontPath(){
		if (0 == this.mHandle) {
			return null;
		} 
		
		return (String) nativeGetProp(this.mHandle, PROP_DEFAULT_FONT_PATH);
	}
	
	public void useMediaCodec(boolean isUsing) throws MNotInitException, MProcessException {
		setPropBoolean(PROP_USE_MEDIA_CODEC, isUsing);
	}
	
	public void setChipType(String chipType) throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		if (isEmpty(chipType)) {
			throw new MParamInvalidException();
		}
		
		int nRes = nativeSetProp(this.mHandle, PROP_CHIP_TYPE, chipType);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Shared setter: checks the handle, boxes the value with Boolean.valueOf and passes it with
	 * the property id; any non-zero native result becomes an MProcessException carrying that code.
	 */
	private void setPropBoolean(int prop, boolean value) throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes;
		
		nRes = nativeSetProp(this.mHandle, prop, Boolean.valueOf(value));

		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Integer counterpart of setPropBoolean, boxing with Integer.valueOf; init also uses it to
	 * store PROP_OS_VERSION.
	 */
	private void setPropInteger(int prop, int value) throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes;
		
		nRes = nativeSetProp(this.mHandle, prop, Integer.valueOf(value));

		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Treats null and whitespace-only text as empty: null, "" and "  " all give true, while " a "
	 * gives false.
	 */
	private boolean isEmpty(String str) {
		if (null == str || "".equals(str.trim())) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Property ids passed as the prop argument to nativeSetProp and nativeGetProp. Each is
	 * PROP_BASE plus an offset, and the offsets skip 5 to 7 and 26 to 27, so the ids do not form a
	 * contiguous range.
	 */
	private static final int PROP_BASE = 0;
	private static final int PROP_THEME_PATH = (PROP_BASE + 1);
	private static final int PROP_SPK_PATH = (PROP_BASE + 2);
	private static final int PROP_THUMBNAIL_PATH = (PROP_BASE + 3);
	private static final int PROP_TEMP_PATH = (PROP_BASE + 4);
	private static final int PROP_MAX_SUPPORT_RESOLUTION = (PROP_BASE + 8);
	private static final int PROP_READER_HW_PP_MULTITHREAD = (PROP_BASE + 9);
	private static final int PROP_PP_PROCESS_TYPE = (PROP_BASE + 10);
	private static final int PROP_DEFAULT_TRIM_TYPE = (PROP_BASE + 11);
	private static final int PROP_LOG_FLAG_TYPE = (PROP_BASE + 12);
	private static final int PROP_KEEP_ORIENTATION_ANGLE = (PROP_BASE + 13);
	private static final int PROP_LIBRARY_READER_PATH = (PROP_BASE + 14);
	private static final int PROP_LIBRARY_WRITER_PATH = (PROP_BASE + 15);
	private static final int PROP_HW_READER_REUSE = (PROP_BASE + 16);
	private static final int PROP_AUDIO_SAMPLE_RATE = (PROP_BASE + 17);
	private static final int PROP_MIX_PERCENT_CHANGE_AUDIO_DB = (PROP_BASE + 18);
	private static final int PROP_USE_SMARTRENDERING = (PROP_BASE + 19);
	private static final int PROP_LANGUAGECODE = (PROP_BASE + 20);
	private static final int PROP_DETECT_DEFAULT_MOTION = (PROP_BASE + 21);
	private static final int PROP_DEFAULT_FONT_PATH = (PROP_BASE + 22);
	private static final int PROP_USE_MEDIA_CODEC = (PROP_BASE + 23);
	private static final int PROP_CHIP_TYPE = (PROP_BASE + 24);
	private static final int PROP_OS_VERSION = (PROP_BASE + 25);
	private static final int PROP_ENABLE_BENCHMARK = (PROP_BASE + 28);
	
	private native int nativeCreate(String themePath, String spkPath, String thumbnailPath, String tempPath);
	
	private native int nativeDestroy(int handle);
	
	private native int nativeSetProp(int handle, int prop, Object value);
	
	private native Object nativeGetProp(int handle, int prop);
};
