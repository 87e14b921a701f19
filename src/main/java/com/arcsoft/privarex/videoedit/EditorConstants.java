/*
 * Fixed storage paths and shared editor settings as static fields. Every path is built by plain
 * string concatenation from ROOT_DIR, which is read once from external storage when the class is
 * first loaded, so no path follows a later change of that storage location. The final path strings
 * cannot be reassigned. The non-final settings further down can be changed by any code, and every
 * reader sees the new value.
 */
package com.arcsoft.privarex.videoedit;

import android.os.Environment;

public class EditorConstants {
    /**
     * Evaluated once during class initialisation, before any of the constants that are derived
     * from it.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();
    /**
     * Concatenation joins the parts exactly as written, so the doubled slash stays in the
     * resulting string.
     */
    public static final String CAMERA_DIR = ROOT_DIR + "/DCIM//Camera/";
    public static final String APP_DIR = ROOT_DIR + "/data/com.talmera.aws/";
    public static final String EXTERNAL_SD_DIR = ROOT_DIR + "/_ExternalSD/";
    public static final String TEMP_DIR = ROOT_DIR + "/data/com.talmera.aws/temp/";
    public static final String TEMPFILE_DIR = ROOT_DIR + "/data/com.talmera.aws/temp/tempfile/";
    public static final String PROJECTS_DIR = ROOT_DIR + "/data/com.talmera.aws/projects/";
    public static final String RESOURCES_DIR = ROOT_DIR + "/data/resources/";
    /**
     * Unlike most directory constants here, this one ends without a slash, so a file name appended
     * to it needs its own separator.
     */
    public static final String CACHE_DIR = ROOT_DIR + "/data/com.talmera.aws/cache";
    public static final String HELP_DIR = ROOT_DIR + "/data/com.talmera.aws/help/";
    public static final String DRAWING_DIR = ROOT_DIR + "/data/com.talmera.aws/drawing/";
    public static final String DATA_DIR = ROOT_DIR + "/data/com.talmera.aws/data/";
    public static final String TEMPLATE_DIR = ROOT_DIR + "/data/com.talmera.aws/template/";
    public static final String VIDEO_BACKGROUND_DIR = ROOT_DIR + "/data/com.talmera.aws/video_background/";
    /**
     * Package files stored directly inside TEMPLATE_DIR, which already ends with a slash.
     */
    public static final String TEMPLATE_PKG_200 = TEMPLATE_DIR + "0200000000000000.pkg";
    public static final String TEMPLATE_PKG_900 = TEMPLATE_DIR + "0900000000000000.pkg";
    public static final String DATABASE_DIR = ROOT_DIR + "/data/com.talmera.aws/database/";
    public static final String P2P_TEMP_DIR = ROOT_DIR + "/data/com.talmera.aws/P2P_temp/";
    public static final String CLOUD_TEMP_DIR = ROOT_DIR + "/data/com.talmera.aws/cloud_temp/";

    /**
     * Fixed file names, so there is only ever one cover path and one back cover path inside the
     * temp file folder.
     */
    public static final String COVER_IMAGE_PATH = TEMPFILE_DIR + "tmp_AMVE_Editor_cover.jpg";
    public static final String BACKCOVER_IMAGE_PATH = TEMPFILE_DIR + "tmp_AMVE_Editor_backcover.jpg" ;
    public static final String MOVIES_DIR =  ROOT_DIR + "/data/com.talmera.aws/movies/";
    public static final String MUSIC_DIR =  ROOT_DIR + "/data/com.talmera.aws/music/";
    /**
     * Has no trailing slash, which is why each path derived from it below starts its suffix with
     * "/".
     */
    public static final String APP_DATA_DIR =  ROOT_DIR + "/data/com.talmera.aws";
    // the folders for downloaded transitions/effects/text
    public static final String TRANSITION_DOWNLOAD_DIR =  APP_DATA_DIR + "/transition/download/";
    public static final String EFFECT_DOWNLOAD_DIR =  APP_DATA_DIR + "/effect/download/";
    public static final String TEXT_DOWNLOAD_DIR =  APP_DATA_DIR + "/text/download/";
    public static final String THEME_DIR =  APP_DATA_DIR + "/theme/";
    public static final String DRAWING_FILE = TEMP_DIR + "drawing.spbr";
    
    
    /**
     * From here down the fields are not final, so they can be reassigned at run time.
     */
    public static String SHOW_HELP = "showhelp";

    //Video editor configuration
    public static int PREVIEW_WIDTH = 400;
    public static int PREVIEW_HEIGHT = 300;

    public static int THUMB_WIDTH = 300;
    public static int THUMB_HEIGHT = 200;

    public static int TIMELINE_HEIGHT = 250; 
    
    public static boolean IS_DEBUG = false;
    
    public static int MAX_ITEMS = 500;

    /**
     * Evaluated once at class load via MediaUtils.
     */
    public static final int PLATFORM_CODE = MediaUtils.getSdkVersion();
    
    /**
     * Holds -1, the same value that hitTest and the TextOverlayParams id lookups return when
     * nothing is found.
     */
    public static int INVALID_INDEX = -1;
    
    /**
     * Sixteen rows with six ints each. The final modifier fixes only the array reference, so the
     * rows themselves can still be written.
     */
    public final static int[][] EFFECT_TABLE = {
        { 65, 7, 3, 3081, 0, 1 }, { 81, 7, 0, 111, 0, 2 }, { 81, 7, 0, 111, 2, 2 }, { 81, 7, 1, 77, 0, 3 }, { 81, 7, 0, 77, 2, 3 }, { 81, 7, 1, 111, 0, 3 },
        { 65, 7, 1, 3081, 0, 4 }, { 65, 7, 2, 3081, 9, 4 }, { 65, 7, 2, 3087, 2, 6 }, { 65, 7, 0, 3079, 4, 9 }, { 105, 7, 1, 1, 1, 7 }, { 81, 7, 1, 111, 1, 5 },
        { 81, 7, 2, 111, 0, 5 }, { 65, 7, 0, 3079, 2, 8 }, { 65, 7, 2, 3087, 3, 8 }, { 65, 7, 0, 3079, 3, 10 } }; 
}
