/*
 * Public mutable fields, each zero until filled, read directly with no getters or checks.
 */
package evmetia.veenginev4.basicstruct;

/**
 * Media file information filled by the native engine; durations are in milliseconds.
 */
public class MFileInfo {
	public int mVideoDuration = 0;
	public int mAudioDuration = 0;
	public int mVideoFrameRate = 0;
	public int mFrameWidth = 0;
	public int mFrameHeight = 0;
	/**
	 * Rotation of the frames in degrees: 0, 90, 180 or 270.
	 */
	public int mVideoRotationAngle = 0;
}
