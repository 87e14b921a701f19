/*
 * Integer codes for thumbnail output formats: unknown is 0, MBitmap is 1, and JPG file is 2.
 */
package evmetia.veenginev4.thumbnail;

public class MThumbnailFormat {
	/**
	 * 未知格式
	 **/
	public static final int FORMAT_UNKNOWN = 0;
	/**
	 * mbitmap格式
	 **/
	public static final int FORMAT_MBITMAP = (FORMAT_UNKNOWN + 1);
	/**
	 * jpg文件格式
	 **/
	public static final int FORMAT_JPGFILE = (FORMAT_UNKNOWN + 2);
}
