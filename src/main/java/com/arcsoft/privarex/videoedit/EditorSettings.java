package com.arcsoft.privarex.videoedit;

/**
 * Global mutable settings read at runtime; changing them affects every later reader.
 */
public class EditorSettings {
	
	public static boolean MAIN_SWITCH = true; 
	public static int MODE = 0; 
	public static boolean AUX_SWITCH = false;
	public static int DEFAULT_SIZE = 200;
	public static int MAX_WIDTH = 1920;
	public static int MAX_HEIGHT = 1080;
	public static int PREVIEW_W = 640;
	public static int PREVIEW_H = 360;
	
	/**
	 * 20*1024 = 20480.
	 */
	public static long MAX_FILE_SIZE = 20*1024;
	
	/**
	 * Read by PlayerController only when it first creates stream parameters.
	 */
	public static boolean USE_HW_CODEC = true;
	
	public static boolean EXTRA_SWITCH = false;
	public static boolean OPTIONAL_SWITCH = true;
	public static boolean SECONDARY_SWITCH = true;
	public static boolean TERTIARY_SWITCH = false;
	public static int THREAD_COUNT = 4;
	
	public static boolean EXTENDED_SWITCH = false;

	/**
	 * Whether the editor and the engine write their logs; when on, the engine logs with LOG_FLAG.
	 */
	public static boolean LOG_ENABLED = false;
	public static int LOG_FLAG = 1;

	/**
	 * Whether the engine copies unchanged parts of a clip instead of encoding them again.
	 */
	public static boolean SMART_RENDERING = true;

	/**
	 * Whether a face region given with a still image steers its image motion.
	 */
	public static boolean FACE_REGION_ENABLED = false;
}
