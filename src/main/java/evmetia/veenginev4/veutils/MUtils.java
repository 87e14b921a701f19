/*
 * Static front for native file utilities: reading file info, checking whether a file is editable,
 * and translating a file to a target. Each public method checks its arguments first and returns a
 * fixed failure value without calling native code when they are missing.
 */
package evmetia.veenginev4.veutils;

import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MFileTranslateTarget;
import evmetia.veenginev4.session.MContext;

public class MUtils {

	/**
	 * The check flags are distinct bits and can be OR'd into theCheckProp: audio 1, no audio track
	 * 2, video 2*32768 = 65536, allow unseekable 4*32768 = 131072.
	 */
	public static final int CHECK_BASE = 0;

	/**
	 * 检测音频
	 **/
	public static final int CHECK_AUDIO = (CHECK_BASE + 1);

	/**
	 * 检测视频
	 **/
	public static final int CHECK_VIDEO = (CHECK_BASE + 2) * (1 << 15);

	/**
	 * 检测无音轨(白名单不为空)
	 **/
	public static final int CHECK_NO_AUDIO_TRACK = (CHECK_BASE + 2);

	/**
	 * 不检测不支持的seek文件
	 **/
	public static final int CHECK_ALLOW_UNSEEKABLE = (CHECK_BASE + 4)
			* (1 << 15);

	/**
	 * 获取文件信息
	 * 
	 * @param theVEContext
	 *            : 输入上下文
	 * @return MFileInfo 文件信息
	 * @note 需要检测文件信息时使用。
	 */
	public static MFileInfo getFileInfo(MContext theVEContext, String filePath) {
		// A null context, a null path, or a path of only whitespace gives null.
		if (null == theVEContext || filePath == null
				|| "".equals(filePath.trim())) {
			return null;
		}
		return nativeGetFileInfo(theVEContext, filePath);
	}

	/**
	 * 检查文件是否可以编辑
	 * 
	 * @param theVEContext
	 *            : 输入上下文
	 * @param theFilePath
	 *            : 文件路径
	 * @param theCheckProp
	 *            : 检查属性
	 * @return true 可以编辑、false 不可以编辑
	 * @note 需要检测文件是否可以编辑的情况下, 可以调用。可以检查音频、视频等信息
	 */
	public static boolean isFileEditable(MContext theVEContext,
			String theFilePath, int theCheckProp) {
		// Same argument rule as getFileInfo, but answering false.
		if (theFilePath == null || "".equals(theFilePath.trim())
				|| null == theVEContext) {
			return false;
		}
		return nativeIsFileEditable(theVEContext, theFilePath, theCheckProp);
	}

	/**
	 * 转换文件
	 * 
	 * @param theVEContext
	 *            : 引擎上下文
	 * @param filePath
	 *            : 文件路径
	 * @param translateTarget
	 *            : 转换目标
	 * @return 错误码
	 */
	public static int TranslateFile(MContext theVEContext, String filePath,
			MFileTranslateTarget translateTarget) {
		// Returns 524291 when the target or its bitmap is missing, or when neither a source path
		// nor an output file is set. theVEContext is not checked here.
		if (translateTarget == null || translateTarget.mTargetBitmap == null
				|| (filePath == null && translateTarget.mOutputFile == null)) {
			return 524291;
		}

		return nativeTranslateFile(theVEContext, filePath, translateTarget);
	}

	private static native MFileInfo nativeGetFileInfo(MContext theVEContext,
			String filePath);

	private static native boolean nativeIsFileEditable(MContext theVEContext,
			String theFilePath, int theCheckProp);

	private static native int nativeTranslateFile(MContext theVEContext,
			String theSrcFilePath, MFileTranslateTarget theTranslateTarget);

	private static native int nativeReleaseAllHWDecoder();

	private static native int nativeSetEnableHWDecoderPool(boolean bEnable);
}
