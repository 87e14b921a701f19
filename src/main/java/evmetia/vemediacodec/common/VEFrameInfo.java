/*
 * Holds one frame's size, flags, timestamp, time span and last-frame marker. The fields are final
 * and set once in the constructor, so an instance never changes after it is built. toString prints
 * all five on one bracketed line.
 */
package evmetia.vemediacodec.common;

public final class VEFrameInfo {

	public final int mFrameSize;
	public final int mFrameFlag;
	public final long mFrameTimeStamp;
	public final long mFrameTimeSpan;
	public final boolean mLastFrame;
	public VEFrameInfo(int size, int flag, long time_stamp, long time_span, boolean last_frame) {
		mFrameSize = size;
		mFrameFlag = flag;
		mFrameTimeStamp = time_stamp;
		mFrameTimeSpan = time_span;
		mLastFrame = last_frame;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[FrameSize: ").append(mFrameSize).append(", FrameFlag: ").append(mFrameFlag);
		builder.append(", TimeStamp= ").append(mFrameTimeStamp).append(", TimeSpan= ").append(mFrameTimeSpan);
		builder.append(", LastFrame: ").append(mLastFrame).append("]");
		return builder.toString();
	}
}
