/*
 * Wraps a native scene behind an integer handle, with 0 meaning not created or released. init
 * creates it from a type and a template name, unInit destroys it, and the other calls work between
 * the two. Sources are addressed by index: the indexed setters, getSource and getSourceInfo first
 * check the index against getSourceCount. Setters throw on a missing handle or a nonzero native
 * result, while getters fall back to null, 0 or -1.
 */
package evmetia.veenginev4.scene;

import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.mediasrc.MMediaSrc;

/**
 * 场景，包含有模板，特效与素材源，用于定义一段媒体内容。
 *
 */
public class MScene {
    /**
     * Scene type codes passed to init; the Java side forwards them without checking.
     */
    public static final  int TYPE_UNKNOWN = 0;
    /**
     * 主段（正文）
     */
    public static final  int TYPE_MAIN    = 1;
    /**
     * 封面（片头）
     */
    public static final  int TYPE_COVER   = 2;
    /**
     * 转场（过渡）
     */
    public static final  int TYPE_TRANSITION = 3;
    /**
     * 文字帧
     */
    public static final  int TYPE_TEXTFRAME = 4;
    /**
     * 视频帧
     */
    public static final  int TYPE_VIDOEFRAME = 6;
    /**
     * Drawing场景。
     */
    public static final  int TYPE_DRAWING = 7;

    /**NativeHandle，不可操作*/
    private int mHandle = 0;

    /**
     * 创建场景。
     * @param type：场景类型，参见MScene。
     * @param templateName：场景模板名字。
     * @throws MInitException
     * @throws MRepeatInitException
     */
    public void init(int type, final String templateName)
        throws MInitException, MRepeatInitException {
        // Checked first, so calling init on a live scene fails before any native creation.
        if (mHandle != 0) throw new MRepeatInitException();

        // A returned 0 leaves the scene uninitialised, so init can be called again.
        mHandle = nativeCreate(type, templateName);
        if (mHandle == 0) throw new MInitException();
    }

    /**
     * 释放场景。
     * @throws MProcessException
     */
    public void unInit() throws MProcessException {
        if (mHandle == 0) return;

        final int ret =  nativeDestroy(mHandle);
        if (ret != 0) throw new MProcessException(ret);
        // Reset only when nativeDestroy succeeds; on failure the scene keeps its handle and unInit
        // can be repeated.
        mHandle = 0;
    }

    /**
     * 判断MScene是否相等，根据本地句柄。
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is by native handle, so two MScene objects wrapping the same handle are equal,
        // and any two uninitialised scenes (both 0) are equal too.
        return  (obj instanceof MScene) &&
                (mHandle == ((MScene)obj).mHandle);
    }

    /**
     * 获取场景模板名。
     * @return ResourceName，场景名称。
     */
    public String getTemplate() {
        return (mHandle == 0) ? null : nativeGetTemplate(mHandle);
    }

    /**
     * 获取媒体源个数。
     * @return 数量
     */
    public int getSourceCount() {
        // Without a handle this is 0, so an index check that relies on it rejects every index.
        return (mHandle == 0) ? 0 : nativeGetSourceCount(mHandle);
    }

    /**
     * 设置场景素材文件源。
     * @param index：素材索引。
     * @param src：需存入的素材元
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    public void setSource(int index, final MMediaSrc src)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        if (src == null) throw new MParamInvalidException();
        // Only existing slots pass: with 3 sources, indices 0 to 2 are accepted and 3 fails
        // because 3 > 3 - 1; with 0 sources, 0 > -1 rejects every index. Each check reads the
        // count from native code.
        if (index < 0 || index > getSourceCount() - 1) throw new MParamInvalidException();

        final int ret = nativeSetSource(mHandle, index, src);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取媒体源。
     *
     * @param index，素材索引
     * @return 媒体源，null表示失败。
     */
    public MMediaSrc getSource(int index) {
        if (mHandle == 0) return null;
        // An out-of-range index returns null rather than throwing, like the other getters.
        if (index < 0 || index > getSourceCount() - 1) return null;

        return nativeGetSource(mHandle, index);
    }

    /**
     * 根据索引删除素材文件源。
     * @param index：已插入的素材索引
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    public void deleteSource(int index)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // Same bounds rule as setSource, with the count read again at this point.
        if (index < 0 || index > getSourceCount() - 1) throw new MParamInvalidException();

        final int ret = nativeDeleteSource(mHandle, index);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取场景中指定索引的媒体源信息
     *
     * @param index，素材索引
     * @return MSceneSourceInfo媒体源索引及其媒体源句柄
     */
    public MSceneSourceInfo getSourceInfo(int index) {
        if (mHandle == 0) return null;
        // Same range check as getSource; null for a bad index or a missing handle.
        if (index < 0 || index > getSourceCount() - 1) return null;

        return nativeGetSourceInfo(mHandle, index);
    }

    /**
     * 设置场景时长。
     * @param duration：场景时长，单位为ms。
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    public void setDuration(int duration)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // Negative durations are rejected; 0 ms is accepted.
        if (duration < 0) throw new MParamInvalidException();

        final int ret = nativeSetDuration(mHandle, duration);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取场景时长。
     *
     * @return 场景时长，单位为ms。
     */
    public int getDuration() {
        // Returns -1 without a handle; otherwise the native duration in ms.
        return (mHandle == 0) ? -1 : nativeGetDuration(mHandle);
    }

    /**
     * 设置场景叠加效果
     *
     * @param effect：特效模板名字
     * @throws MNotInitException
     * @throws MProcessException
     */
    public void SetEffect(final String effect)
        throws MNotInitException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();

        // The effect name is not checked on the Java side before it goes to native code.
        final int ret = nativeSetEffectTemplate(mHandle, effect);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取当前设置的（场景）特效ResourceName
     * @return ResourceName
     */
    public String getEffect() {
        return (mHandle == 0) ? null : nativeGetEffectTemplate(mHandle);
    }

    /**
     * 设置每一路媒体源的叠加效果
     *
     * @param index：媒体源索引
     * @param effect：特效模板名字
     * @throws MNotInitException
     * @throws MParamInvalidException
     * @throws MProcessException
     */
    public void SetSourceEffect(int index, final String effect)
        throws MNotInitException, MParamInvalidException, MProcessException {
        if (mHandle == 0) throw new MNotInitException();
        // The index must name an existing source, as in setSource.
        if (index < 0 || index > getSourceCount() - 1) throw new MParamInvalidException();

        final int ret = nativeSetSourceEffectTemplate(mHandle, index, effect);
        if (ret != 0) throw new MProcessException(ret);
    }

    /**
     * 获取媒体源的叠加特效效果
     *
     * @param index：媒体源索引
     * @return ResourceName
     */
    public String getSourceEffect(int index) {
        // Null without a handle; otherwise the template name returned by native code for that
        // index.
        return (mHandle == 0) ? null : nativeGetSourceEffectTemplate(mHandle, index);
    }


    /**
     * nativeCreate yields 0 on failure, while nativeDestroy and the int-returning native setters
     * yield 0 on success, as the callers above check.
     */
    private native int          nativeCreate(int type, final String templateName);
    private native int          nativeDestroy(int handle);
    private native String       nativeGetTemplate(int handle);

    /**
     * Called by every index check, so each check costs a native call.
     */
    private native int          nativeGetSourceCount(int handle);

    private native int          nativeSetTemplate(int handle, final String templatePath);
    private native int          nativeSetSource(int handle, int index, final MMediaSrc src);
    private native MMediaSrc    nativeGetSource(int handle, int index);
    private native int          nativeDeleteSource(int handle, int index);

    private native MSceneSourceInfo nativeGetSourceInfo(int handle, int index);

    private native int          nativeSetDuration(int handle, int duration);
    private native int          nativeGetDuration(int handle);

    private native int          nativeSetEffectTemplate(int handle, final String templatePath);
    private native String       nativeGetEffectTemplate(int handle);

    private native int          nativeSetSourceEffectTemplate(int handle, int index, final String templatePath);
    private native String       nativeGetSourceEffectTemplate(int handle, int index);
}
