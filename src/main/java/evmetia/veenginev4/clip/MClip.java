/*
 * Wraps a native clip behind an int handle that holds a main scene, an optional transition scene,
 * and indexed video and audio tracks of frames. init must succeed before other calls. Each call
 * passes the handle to a native method and then either throws MProcessException on a non-zero
 * result or returns the native value. With handle 0, most lookups return null or 0 while the
 * setters and inserters throw. getMainScene, getRange and duplicate also throw, and setProperty
 * and getProperty pass the handle on unchecked.
 */
package evmetia.veenginev4.clip;

import evmetia.veenginev4.audioframe.MAudioFrame;
import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.scene.MScene;

/**
* @brief Mobia movie editor clip operation class  
*/
public class MClip {
	/**
	 * Value 0, returned by getClipType when there is no native clip; none of the public type
	 * constants use it.
	 */
	private static final int CLIP_TYPE_UNKNOWN         = 0;
	
	public static final int CLIP_TYPE_SCENE           = 1;
	public static final int CLIP_TYPE_STORYBOARD_DATA = 3;
	public static final int CLIP_TYPE_COVER           = 4;
	public static final int CLIP_TYPE_BACKCOVER       = 5;
	
	//for property
	private static final int CLIP_PROP_BASE           = 0x80   << 6;
	/**
	 * @brief 用户设置或获取SceneSegment的附带信息
	 */
	public static final int CLIP_PROP_USERDATA        = (CLIP_PROP_BASE | 0x01);
	
	/**
	 * A value of 0 means no native clip exists; init sets the handle and unInit resets it only
	 * after a successful destroy.
	 */
	private int mHandle = 0; 
	
	public void init() throws MInitException, MRepeatInitException {
		if(mHandle != 0)
			throw new MRepeatInitException();
		
		// The argument fills the native version parameter; a 0 result leaves the handle at 0, so
		// init can be retried.
		mHandle = nativeCreate(1);
		if(mHandle == 0)
			throw new MInitException();
		
		return;
	}
	
	/**
	 * Does nothing without a handle; on a non-zero destroy result the handle is kept, so the clip
	 * still counts as initialised.
	 */
	public void unInit() throws MProcessException {
		if(mHandle != 0) {
			int res = nativeDestroy(mHandle);
			if(res != 0)
				throw new MProcessException(res);
			
			mHandle = 0;
		}
		
		return;
	}
	
	/**
	 * The not-initialised case is reported here as MRepeatInitException, as it is in
	 * setTransition, removeTransition, insertAudioFrame and duplicate, so callers of these must
	 * catch that type rather than MNotInitException.
	 */
	public void setMainScene(MScene scene) throws MParamInvalidException, MProcessException, MRepeatInitException {
		if(mHandle == 0)
			throw new MRepeatInitException();
		
		if(scene == null)
			throw new MParamInvalidException();

		int res = nativeSetMainScene(mHandle, scene);
		if(res != 0)
			throw new MProcessException(res);
			
		return;
	}
	
	/**
	 * Throws NullPointerException when not initialised instead of returning null, unlike
	 * getTransition and the frame getters.
	 */
	public MScene getMainScene() {
		if(mHandle == 0)
			throw new NullPointerException();
		
		return nativeGetMainScene(mHandle);
	}
	
	/**
	 * Only the scene is checked in Java; videoIdx and insertPos go to native code as given, and
	 * any non-zero result becomes MProcessException.
	 */
	public void insertVideoFrame(int videoIdx, MScene newScene, int insertPos) 
	throws MNotInitException, MParamInvalidException, MProcessException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		if(newScene == null)
			throw new MParamInvalidException();
		
		int res = nativeInsertVideoFrame(mHandle, videoIdx, newScene, insertPos);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	public MScene removeVideoFrame(int videoIdx, int index) {
		if(mHandle == 0)
			return null;
		
		return nativeRemoveVideoFrame(mHandle, videoIdx, index);
	}
	
	public int getVideoFrameCount(int videoIdx) {
		if(mHandle == 0)
			return 0;
		
		return nativeGetVideoFrameCount(mHandle, videoIdx);
	}
	
	public MScene getVideoFrame(int videoIdx, int index) {
		if(mHandle == 0)
			return null;
		
		return nativeGetVideoFrame(mHandle, videoIdx, index);
	}
	
	/**
	 * Returns 0 without a handle, which cannot be told apart from a frame that starts at position
	 * 0; getAudioFrameStartPos behaves the same way.
	 */
	public int getVideoFrameStartPos(MScene scene) {
		if(mHandle == 0)
			return 0;
		
		return nativeGetVideoFrameStartPos(mHandle, scene);
	}
	
	public void setTransition(MScene scene) throws MProcessException, MRepeatInitException {
		if(mHandle == 0)
			throw new MRepeatInitException();
		
		int res = nativeSetTransition(mHandle, scene);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	public MScene getTransition() {
		if(mHandle == 0)
			return null;
		
		return nativeGetTransition(mHandle);
	}
	
	public void removeTransition() throws MProcessException, MRepeatInitException {
		if(mHandle == 0)
			throw new MRepeatInitException();
		
		int res = nativeRemoveTransition(mHandle);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	/**
	 * startPos must be at least 0, and duration must be at least 0 or exactly -1: for example -1
	 * and 0 pass, while -2 throws MParamInvalidException. The audio frame must not be null.
	 */
	public void insertAudioFrame(int audioIdx, MAudioFrame audioFrame, int startPos, int duration)
	throws MParamInvalidException, MProcessException, MRepeatInitException  {
		if(mHandle == 0)
			throw new MRepeatInitException();
		
		if(audioFrame == null || startPos < 0)
			throw new MParamInvalidException();
		
		if(duration < 0 && duration != -1)
			throw new MParamInvalidException();
		
		int res = nativeInsertAudioFrame(mHandle, audioIdx, audioFrame, startPos, duration);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	public MAudioFrame removeAudioFrame(int audioIdx, int index) {
		if(mHandle == 0)
			return null;
		
		return nativeRemoveAudioFrame(mHandle, audioIdx, index);
	}
	
	public int getAudioFrameCount(int audioIdx) {
		if(mHandle == 0)
			return 0;
		
		return nativeGetAudioFrameCount(mHandle, audioIdx);
	}
	
	public MAudioFrame getAudioFrame(int audioIdx, int index) {
		if(mHandle == 0)
			return null;
		
		return nativeGetAudioFrame(mHandle, audioIdx, index);
	}
	
	public int getAudioFrameStartPos(MAudioFrame audioFrame) {
		if(mHandle == 0)
			return 0;
		
		return nativeGetAudioFrameStartPos(mHandle, audioFrame);
	}
	
	/**
	 * The copy is built and returned by native code; this method adds only the handle check.
	 */
	public MClip duplicate() throws MRepeatInitException {
		if(mHandle == 0)
			throw new MRepeatInitException();
		
		return nativeDuplicate(mHandle);
	}
	
	public int getClipType() {
		if(mHandle == 0)
			return CLIP_TYPE_UNKNOWN;
		
		return nativeGetClipType(mHandle);
	}
	
	public int getDuration() {
		if(mHandle == 0)
			return 0;
		
		return nativeGetClipDuration(mHandle);
	}
	
	/**
	 * Allocates a new MPositionRange on every call and lets nativeGetRange fill it in, so each
	 * caller gets its own object.
	 */
	public MPositionRange getRange() throws MNotInitException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		MPositionRange range = new MPositionRange();
		nativeGetRange(mHandle, range);
		
		return range;
	}
	
	public void setClipAudioDB(int db) throws MNotInitException, MProcessException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		int res = nativeSetClipAudioDB(mHandle, db);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	/**
	 * The native int is widened to long; without a handle 0 is returned, the same value as a
	 * native result of 0.
	 */
	public long getClipAudioDB() {
		if(mHandle == 0)
			return 0;
		
		return (long)nativeGetClipAudioDB(mHandle);
	}
	
	/**
	* @brief 设置音频板块的增益(调音台功能)
	*
	* @param group [in] 音频板块ID,@see MAudioFrame
	* @param db [in] 音频板块调整后的db值
	*/
	public void setAudioGroupDB(int group, int db) throws MNotInitException, MProcessException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		int res = nativeSetAudioGroupDB(mHandle, group, db);
		if(res != 0)
			throw new MProcessException(res);
		
		return;
	}
	
	/**
	* @brief 获取指定音频板块的增益(调音台功能)
	*
	* @param group [in] 音频板块ID,@see MAudioFrame
	* @return 该音频板块的db值,未初始化时为0
	*/
	public long getAudioGroupDB(int group) {
		if(mHandle == 0)
			return 0;
		
		return (long)nativeGetAudioGroupDB(mHandle, group);
	}
	
	
    /*!
     * @brief 设置音频轨道的淡入淡出效果
     * 
     * @param audioIdx [in] 音频轨道索引
     * @param range [in] 控制信息设置的范围
     * @param fadeInfo [in] 淡入淡出信息
     *
     * @return int 返回调用状态
     *
     * @see MFade
     *
     */
	public int setAudioTrackFade(int audioIdx, MPositionRange range, MFade fadeInfo) throws MNotInitException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		return nativeSetAudioTrackFade(mHandle, audioIdx, range, fadeInfo);
	}
	
	////////////////////////// property operator //////////////////////////////////
	public int setProperty(int prop, byte[] value) {
		return nativeSetProperty(mHandle, prop, value);
	}
	
	/**
	 * Returns the native status; the caller supplies both the value buffer and the result array,
	 * and both go to native code as given.
	 */
	public int getProperty(int prop, byte[] value, int result[]) {
		return nativeGetProperty(mHandle, prop, value, result);
	}

	private native int nativeCreate(int version);
	private native int nativeDestroy(int handle);
	private native int nativeSetMainScene(int handle, MScene scene);
	private native MScene nativeGetMainScene(int handle);
	private native int nativeInsertVideoFrame(int handle, int videoIdx, MScene newScene, int insertPos);
	private native MScene nativeRemoveVideoFrame(int handle, int videoIdx, int index);
	private native int nativeGetVideoFrameCount(int handle, int videoIdx);
	private native MScene nativeGetVideoFrame(int handle, int videoIdx, int index);
	private native int nativeGetVideoFrameStartPos(int handle, MScene scene);
	private native int nativeMoveVideoFrame(int handle, int videoIdx, int oldIdx, int newIdx);
	private native int nativeSetTransition(int handle, MScene scene);
	private native MScene nativeGetTransition(int handle);
	private native int nativeRemoveTransition(int handle);
	private native int nativeInsertAudioFrame(int handle, int audioIdx ,MAudioFrame audioFrame, int startPos, int duration);
	private native MAudioFrame nativeRemoveAudioFrame(int handle, int audioIdx, int index);
	private native int nativeGetAudioFrameCount(int handle, int audioIdx);
	private native MAudioFrame nativeGetAudioFrame(int handle, int audioIdx, int index);
	private native int nativeGetAudioFrameStartPos(int handle, MAudioFrame audioFrame);
	private native int nativeMoveAudioFrame(int handle, int audioIdx, int oldIdx, int newIdx);
	private native MClip nativeDuplicate(int handle);
	private native int nativeGetClipType(int handle);
	private native int nativeGetClipDuration(int handle);
	private native int nativeGetRange(int handle, MPositionRange range);
	private native int nativeSetClipAudioDB(int handle, int db);
	private native int nativeGetClipAudioDB(int handle);
	private native int nativeSetAudioGroupDB(int handle, int group, int db);
	private native int nativeGetAudioGroupDB(int handle, int group);
	private native int nativeSetAudioTrackFade(int handle, int audioIdx, MPositionRange range, MFade fadeInfo);
	private native int nativeSetProperty(int handle, int prop, byte[] value);
	private native int nativeGetProperty(int handle, int prop, byte[] value, int result[]);
}
