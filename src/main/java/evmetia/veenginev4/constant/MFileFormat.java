/*
 * Integer ids for media container and audio formats, with FORMAT_UNKNOWN as 0 and the named
 * formats numbered 1 through 14 without gaps.
 */
package evmetia.veenginev4.constant;

/**
 * Holds only static final int constants, fixed at compile time.
 */
public class MFileFormat {
    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_MP4     = 1;
    public static final int FORMAT_3GP     = 2;
    public static final int FORMAT_3G2     = 3;
    public static final int FORMAT_M4A     = 4;
    public static final int FORMAT_AMR     = 5;
    public static final int FORMAT_AAC     = 6;
    public static final int FORMAT_QCP     = 7;
    public static final int FORMAT_SKM     = 8;
    public static final int FORMAT_AVI     = 9;
    public static final int FORMAT_WMA     = 10;
    public static final int FORMAT_WMV     = 11;
    public static final int FORMAT_ASF     = 12;
    public static final int FORMAT_K3G	   = 13;
    public static final int FORMAT_MP3	   = 14;
}
