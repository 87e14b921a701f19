/*
 * Integer codes for thumbnail source kinds, counted from a private base of 1: storyboard clip 2,
 * scene clip 3, media source 4, file 5.
 */
package evmetia.veenginev4.thumbnail;

public class MThumbnailSrcType {
	private static final int TYPE_BASE	     	 = 1;
	/**
	 * 故事板片段类型
	 **/
	public static final int TYPE_STORYBOARD_CLIP = TYPE_BASE + 1;
	/**
	 * 场景片段类型
	 **/
	public static final int TYPE_SCENE_CLIP		 = TYPE_BASE + 2;
	/**
	 * 片源类型
	 **/
	public static final int TYPE_MEDIA_SOURCE	 = TYPE_BASE + 3;
	/**
	 * 文件类型
	 **/
	public static final int TYPE_FILE			 = TYPE_BASE + 4;
}
