/*
 * Wraps a native media source behind an integer handle, where 0 means not created or already
 * released. init creates the handle through nativeCreate and unInit destroys it, so every other
 * call must fall between them. Setters throw MNotInitException without a handle and turn any
 * nonzero native result into MProcessException, while getters return null, -1, false or
 * DATA_TYPE_NONE instead. Most properties go through one pair of generic native accessors keyed by
 * the PROP_ ids, so a getter's cast must match the Java type its setter sends.
 */
package evmetia.veenginev4.mediasrc;

import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MMotionParam;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MRect;

/**
 *
 * 媒体源类，定义一个素材资源，编辑时需要将素材源通过Scene接口添加后进行编辑操作。
 *
 */
public class MMediaSrc {
    /**
     * 非音视频
     */
    public static final int DATA_TYPE_NONE      =    0;
    /**
     * 视频文件
     */
    public static final int DATA_TYPE_VIDEO     =    1;
    /**
     * 图片文件
     */
    public static final int DATA_TYPE_IMAGE     =    2;
    /**
     * 文本
     */
    public static final int DATA_TYPE_TEXT      =    4;
    /**
     * 音频文件
     */
    public static final int DATA_TYPE_AUDIO     =    8;
    /**
     * 位图文件
     */
    public static final int DATA_TYPE_BITMAP    =   16;
    /**
     * Drawing类型
     */
    public static final int DATA_TYPE_DRAWING   =   32;


    /**NativeHandle，不可操作*/
    private int mHandle      = 0;
    /**JNI侧Jcallback回调函数引用*/
    private int mJNIGlobalRef_GetBindRectCallback = 0;

    /**
     * 创建一个媒体源，参数为MMediaSourceData中的数据。
     * @param baseData：素材文件原始数据。
     * @throws MInitException
     * @throws MParamInvalidException
     * @throws MRepeatInitException
     */
    public void init(final MMediaSourceData baseData)
                        throws MInitException, MParamInvalidException, MRepeatInitException {
        // Delegates with a null callback, so the native side gets no bind-rectangle callback for
        // this source.
        init(baseData, null);
    }

    /**
     * 创建一个媒体源，参数为MMediaSourceData中的数据。
     * @param baseData：素材文件原始数据。
     * @param getBindRectCB：回调
     * @throws MInitException
     * @throws MParamInvalidException
     * @throws MRepeatInitException
     */
    public void init(final MMediaSourceData baseData, final IGetMediaSrcBindRectCallback getBindRectCB)
                        throws MInitException, MParamInvalidException, MRepeatInitException {
        // Checked before the argument, so a second init fails as a repeat even when baseData is
        // null.
        if (mHandle != 0) throw new MRepeatInitException();
        if (baseData == null) throw new MParamInvalidException();

        // The callback is handed to nativeCreate along with the data; a returned handle of 0 means
        // creation failed and leaves the object uninitialised, so init can be tried again.
        mHandle = nativeCreate(baseData, getBindRectCB);
        if (mHandle == 0) throw new MInitException();
    }

    /**
     * 释放媒体源。
     * @throws MProcessException
     */
    public void unInit() throws MProcessException {
        // Releasing an uninitialised or already released source does nothing, so unInit may be
        // called more than once.
        if (mHandle == 0) return;

        final int ret =  nativeDestroy(mHandle);
        // The native error code travels in the exception.
        if (ret != 0) throw new MProcessException(ret);
        // Cleared only after a successful destroy: if nativeDestroy returns nonzero, the exception
        // leaves the handle set, the source stays initialised and unInit can be retried.
        mHandle = 0;
    }

    /**
     * 获取媒体源参数，用于记录。
     * @return 本地C++维护的数据
     */
    public MMediaSourceData getSource() {
        // Returns the data as kept on the native side, or null when there is no handle.
        return (mHandle == 0) ? null : nativeGetSource(mHandle);
    }

    /**
     * 素材文件的编辑（播放）范围。
     *
     * @param range：素材编辑(播放)选择范围。
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    public void setRange(final MPositionRange range) throws MNotInitException,
                                         MParamInvalidException, MProcessException {
        // Each setter checks the handle before its arguments, so an uninitialised source raises
        // MNotInitException even for a null argument.
        if (mHandle == 0) throw new MNotInitException();
        if (range == null) throw new MParamInvalidException();

        // Stored under PROP_RANGE, the same id getRange reads back.
        final int ret = nativeSetProp(mHandle, PROP_RANGE, range);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取媒体元素播放范围。
     *
     * @return 范围数据
     */
    public MPositionRange getRange() {
        // The cast matches the MPositionRange object that setRange stores.
        return (mHandle == 0) ? null : (MPositionRange)nativeGetProp(mHandle, PROP_RANGE);
    }

    /**
     * 设置视频媒体源的基本滤镜特效。
     *
     * @param videoEffectHdl：特效句柄。
     * @throws MNotInitException
     * @throws MProcessException
     */
    public void setVideoEffect(long videoEffectHdl)
        throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        // The long is autoboxed to Long for the generic setter; no value is rejected on the Java
        // side.
        final int ret = nativeSetProp(mHandle, PROP_VIDEO_EFFECT, videoEffectHdl);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取音视频文件滤镜特效。
     *
     * @return 特效句柄类型
     */
    public long getVideoEffect() {
        // Returns -1 without a handle; otherwise the Object from nativeGetProp is unboxed as Long,
        // the type setVideoEffect sends.
        return (mHandle == 0) ? -1 : (Long)nativeGetProp(mHandle, PROP_VIDEO_EFFECT);
    }

    /**
     * 设置音频（视频）淡入。
     *
     * @param fade：参见MFade。
     * @throws MNotInitException
     * @throws MProcessException
     */
    private void setAudioFadeIn(final MFade fade) throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        final int ret = nativeSetProp(mHandle, PROP_AUDIO_FADEIN, fade);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取音频淡入数据
     *
     * @return 淡入数据，见MFade。
     */
    private MFade getAudioFadeIn() {
        // Reads the PROP_AUDIO_FADEIN slot that setAudioFadeIn writes; null without a handle.
        return (mHandle == 0) ? null : (MFade)nativeGetProp(mHandle, PROP_AUDIO_FADEIN);
    }

    /**
     * 设置音频淡出。
     *
     * @param fade：参见MFade。
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    private void setAudioFadeOut(final MFade fade)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // A null fade is refused here, before any native call.
        if (fade == null) throw new MParamInvalidException();

        final int ret = nativeSetProp(mHandle, PROP_AUDIO_FADEOUT, fade);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取音频淡出数据。
     *
     * @return 淡出数据，见MFade。
     */
    private MFade getAudioFadeOut() {
        return (mHandle == 0) ? null : (MFade)nativeGetProp(mHandle, PROP_AUDIO_FADEOUT);
    }

    /**
     * 设置音视频文件的音量（增益）。
     *
     * @param dB：音频分贝值。
     * @throws MNotInitException
     * @throws MProcessException
     */
    public void setDB(final long dB) throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        // The gain travels as a boxed Long, the type getDB unboxes.
        final int ret = nativeSetProp(mHandle, PROP_AUDIO_ADJUST_DB, dB);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取音视频文件的音量（增益）信息。
     *
     * @return 音量信息。
     */
    public long getDB() {
        // Returns -1 without a handle; otherwise the stored Long.
        return (mHandle == 0) ? -1 : (Long)nativeGetProp(mHandle, PROP_AUDIO_ADJUST_DB);
    }

    /**
     * 设置是否使用音频。
     *
     * @param isDisabled：true表示不使用音频，false表示使用音频。
     * @throws MNotInitException
     * @throws MProcessException
     */
    public void disableAudio(final boolean isDisabled)
        throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        // The flag is stored as given: true means audio is off.
        final int ret = nativeSetProp(mHandle, PROP_AUDIO_DISABLED, isDisabled);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 判断是否没有音频
     *
     * @return true表示没有音频，false表示有音频。
     */
    public boolean isAudioDisabled() {
        // Without a handle this reports false, meaning audio is not disabled.
        return (mHandle == 0) ? false : (Boolean)nativeGetProp(mHandle, PROP_AUDIO_DISABLED);
    }

    /**
     * 判断是否使用了Image素材帧动效画。
     *
     * @return 使用状态（启用/不启用）。
     */
    public boolean isMotionEnabled() {
        // The native slot holds the inverse flag, so the value is negated: a stored false reads as
        // enabled. Without a handle the result is false.
        return (mHandle == 0) ? false : !(Boolean)nativeGetProp(mHandle, PROP_MOTION_DISABLED);
    }

    /**
     * 设置是否使用帧动效画。
     *
     * @param isEnable： true表示使用，false表示不使用。
     * @throws MNotInitException
     * @throws MProcessException
     */
    public void enableImageMotion(final boolean isEnable)
        throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        // Inverted before storing: enableImageMotion(true) writes false into PROP_MOTION_DISABLED,
        // which isMotionEnabled negates back to true.
        final int ret = nativeSetProp(mHandle, PROP_MOTION_DISABLED, !isEnable);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 设置素材运动矩形，即素材起点与终点的位置与大小。
     *
     * @param motionRRect: 素材运动矩形相关数据。
     */
    public void setImageMotionRect(final MMotionParam motionRRect) throws MNotInitException,
                                      MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // Null motion data is rejected before reaching native code.
        if (motionRRect == null) throw new MParamInvalidException();

        final int ret = nativeSetProp(mHandle, PROP_IMAGE_MOTION, motionRRect);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取帧运动矩形数据
     *
     * @return 帧运动矩形数据
     */
    public MMotionParam getImageMotionRect() {
        // Returns the MMotionParam stored by setImageMotionRect, or null without a handle.
        return (mHandle == 0) ? null : (MMotionParam)nativeGetProp(mHandle, PROP_IMAGE_MOTION);
    }

    /**
     * 获取媒体资源类型。
     *
     * @return 类型，1：Video，2：Image。
     */
    public int getSourceType() {
        // DATA_TYPE_NONE (0) without a handle; otherwise the native type code unboxed from
        // Integer, for example DATA_TYPE_IMAGE is 2.
        return (mHandle == 0) ? MMediaSrc.DATA_TYPE_NONE :
                                (Integer)nativeGetProp(mHandle, PROP_SOURCE_TYPE);
    }

    /**
     * 设置User数据，为文件名全路径。
     *
     * @param srcFilePath SrcFilePath,为所有资源素材的全路径文件名
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    private void setSrcFilePath(final String srcFilePath)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // Null is refused, and because the path is trimmed before comparing, a path of only spaces
        // such as "  " is refused as well.
        if (srcFilePath == null || "".equals(srcFilePath.trim())) throw new MParamInvalidException();

        // Stored in the PROP_USERDATA slot that getSrcFilePath reads.
        final int ret = nativeSetProp(mHandle, PROP_USERDATA, srcFilePath);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取设置的路径名称。
     *
     * @return SrcFilePath,为所有资源素材的全路径文件名。
     */
    private String getSrcFilePath() {
        return (mHandle == 0) ? null : (String)nativeGetProp(mHandle, PROP_USERDATA);
    }

    /**
     * 设置人脸区域，仅在ImageSrc中使用。
     */
    public void setFaceRegion(final MRect faceRegion)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // The null check runs before the type query, so a null region fails without a native call.
        if (faceRegion == null) throw new MParamInvalidException();
        // getSourceType is a further native read; only an image source (type 2) may carry a face
        // region, so a video source (type 1) is rejected with a message.
        if (getSourceType() != MMediaSrc.DATA_TYPE_IMAGE) {
            throw new MParamInvalidException("Face Region only support image");
        }

        final int ret = nativeSetProp(mHandle, PROP_FACEREGION, faceRegion);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 设置VideoSrc播放速度。
     *
     * @param range 需要设置的范围。
     * @param setMode 设置类型，参见MPlaybackMode。
     *
     * @throws MNotInitException
     * @return 本地返回的错误代码。
     */
    public int setSpeed(final MPositionRange range, final int setMode)
        throws MNotInitException {
        if (mHandle == 0) throw new MNotInitException();

        // Unlike the setters above, a nonzero native result is returned to the caller instead of
        // thrown; range and setMode are forwarded with no Java-side checks, and setMode takes
        // MPlaybackMode values.
        return nativeSetSpeed(mHandle, range, setMode);
    }

    /**
     * 获取VideoSrc设置的播放速度
     *
     * @param getMode 获取的种类
     * @throws MNotInitException
     * @return 速度，详见MPlaybackMode
     */
    public int getSpeed(final int getMode) throws MNotInitException {
        if (mHandle == 0) throw new MNotInitException();

        // getMode is forwarded as given, and the native int comes back directly, read against
        // MPlaybackMode.
        return nativeGetSpeed(mHandle, getMode);
    }

    /**
     * Property ids for the generic native accessors, all offset from 0x3000; PROP_RANGE, for
     * instance, is 0x3000 + 1 = 0x3001. A setter and its getter must use the same id, and changing
     * a value changes which property the native side receives.
     */
    private static final int PROP_BASE             = 0x3000;
    private static final int PROP_RANGE            = PROP_BASE + 1;
    private static final int PROP_VIDEO_EFFECT     = PROP_BASE + 2;
    private static final int PROP_AUDIO_FADEIN     = PROP_BASE + 4;
    private static final int PROP_AUDIO_FADEOUT    = PROP_BASE + 5;
    private static final int PROP_AUDIO_ADJUST_DB  = PROP_BASE + 6;
    private static final int PROP_AUDIO_DISABLED   = PROP_BASE + 7;
    private static final int PROP_IMAGE_MOTION     = PROP_BASE + 8;
    private static final int PROP_SOURCE_TYPE      = PROP_BASE + 9;
    private static final int PROP_USERDATA         = PROP_BASE + 10;
    private static final int PROP_MOTION_DISABLED  = PROP_BASE + 11;
    private static final int PROP_FACEREGION       = PROP_BASE + 12;


    /**
     * nativeCreate returns 0 on failure, while nativeDestroy, nativeSetProp and nativeSetSpeed
     * return 0 on success, as the Java callers above treat them.
     */
    private native int               nativeCreate(MMediaSourceData baseData, IGetMediaSrcBindRectCallback CB);
    private native int               nativeDestroy(int handle);

    private native MMediaSourceData  nativeGetSource(int handle);
    /**
     * propValue arrives either boxed (Long, Boolean) or as a struct object, and nativeGetProp
     * hands back the same kinds, which the getters cast.
     */
    private native int               nativeSetProp(int handle, int propId, Object propValue);
    private native Object            nativeGetProp(int handle, int propId);

    private native int               nativeSetSpeed(int handle, final MPositionRange range, final int setMode);
    private native int               nativeGetSpeed(int handle,final int getMode);

}
