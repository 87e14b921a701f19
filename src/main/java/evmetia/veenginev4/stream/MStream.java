/*
 * Wraps a native stream created from a surface object and stream parameters, reached through the
 * int handle in mHandle. init must succeed before the other methods are used; without a handle
 * they throw MNotInitException, and hitText returns -1. Rectangles cross the native boundary as
 * float[4] arrays in the order left, right, top, bottom. rectToArray builds that layout for the
 * setters, and the getters unpack it in the same order.
 */
package evmetia.veenginev4.stream;

import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MRectF;

public class MStream
{
    /**
     * Zero means no native stream. It is set by init and cleared by unInit only after a successful
     * destroy.
     */
    private int mHandle = 0;

    public MStream()
    {
        this.mHandle = 0;
    }

    /**
     * Both the surface and param are required. If nativeCreate returns 0, the handle stays 0, so
     * init can be retried.
     */
    public void init(Object surface, MStreamParam param) throws MInitException, MParamInvalidException, MRepeatInitException
    {
        if (this.mHandle != 0)
        {
            throw new MRepeatInitException();
        }
        if ((surface == null) || (param == null))
        {
            throw new MParamInvalidException();
        }
        this.mHandle = nativeCreate(surface, param);
        if (this.mHandle == 0)
        {
            throw new MInitException();
        }
    }

    /**
     * If nativeDestroy reports an error, the exception is thrown before mHandle is cleared. The
     * handle stays set, and unInit can be called again.
     */
    public void unInit() throws MProcessException
    {
        if (this.mHandle != 0)
        {
            int errCode = nativeDestroy(this.mHandle);
            if (errCode != 0)
            {
                throw new MProcessException(errCode);
            }
            this.mHandle = 0;
        }
    }

    /**
     * Returns -1 when there is no stream; otherwise it returns whatever nativeHitText returns for
     * those screen coordinates.
     */
    public int hitText(int xScreen, int yScreen)
    {
        if (this.mHandle == 0)
        {
            return -1;
        }
        return nativeHitText(this.mHandle, xScreen, yScreen);
    }

    /**
     * The order is left, right, top, bottom, not left, top, right, bottom. Every getter below
     * reads buf[0..3] in the same order. A null rect gives a null array.
     */
    private float[] rectToArray(MRectF rect)
    {
        if (rect == null)
        {
            return null;
        }
        float[] p = new float[4];

        p[0] = rect.left;
        p[1] = rect.right;
        p[2] = rect.top;
        p[3] = rect.bottom;
        return p;
    }

    /**
     * A null bindRect is not rejected. It becomes a null array through rectToArray and is passed
     * to native code as is.
     */
    public void setTextureBindRect(MRectF bindRect) throws MNotInitException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        int errCode = nativeSetTextureBindRect(this.mHandle, rectToArray(bindRect));
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * A null bindRect throws the same MNotInitException as a missing stream. bindRect is written
     * only when the native call returns 0, so on error it keeps its old values.
     */
    public void getTextureBindRect(MRectF bindRect) throws MNotInitException, MProcessException
    {
        if ((this.mHandle == 0) || (bindRect == null))
        {
            throw new MNotInitException();
        }
        float[] buf = new float[4];
        int errCode = nativeGetTextureBindRect(this.mHandle, buf);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
        else
        {
            bindRect.left = buf[0];
            bindRect.right = buf[1];
            bindRect.top = buf[2];
            bindRect.bottom = buf[3];
        }
    }

    /**
     * Same flow as getTextureBindRect, but it reads the element rectangle through
     * nativeGetElementRect.
     */
    public void getMORect(MRectF rect) throws MNotInitException, MProcessException
    {
        if ((this.mHandle == 0) || (rect == null))
        {
            throw new MNotInitException();
        }
        float[] buf = new float[4];
        int errCode = nativeGetElementRect(this.mHandle, buf);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
        else
        {
            rect.left = buf[0];
            rect.right = buf[1];
            rect.top = buf[2];
            rect.bottom = buf[3];
        }
    }

    /**
     * Width and height must each be at least 0.001. For example, left 0.2 and right 0.2 give width
     * 0 and are rejected, and an inverted rect with right below left is rejected because its width
     * is negative.
     */
    public void setMORect(MRectF rect) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if ((rect == null) || (rect.right - rect.left < 0.001D) || (rect.bottom - rect.top < 0.001D))
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeSetElementRect(this.mHandle, rectToArray(rect));
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Unlike the setters above, this returns the native code directly instead of turning a nonzero
     * code into an exception.
     */
    public int setAudioTrackFade(int nAudioTrackIndex, MPositionRange fadePosition, MFade fadeConfig) throws MNotInitException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        return nativeSetAudioTrackFade(this.mHandle, nAudioTrackIndex, fadePosition, fadeConfig);
    }

    /**
     * The native result is ignored. clip is not null-checked.
     */
    public void disableAudio(MClip clip, int trackIndex, boolean disable) throws MNotInitException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        nativeDisableAudio(this.mHandle, clip, trackIndex, disable);
    }

    public boolean isAudioDisabled(MClip clip, int trackIndex) throws MNotInitException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        return nativeIsAudioDisabled(this.mHandle, clip, trackIndex);
    }

    private native int nativeCreate(Object obj, MStreamParam param);

    private native int nativeDestroy(int handle);

    private native int nativeDisableAudio(int handle, MClip clip, int trackIndex, boolean disable);

    private native int nativeGetElementRect(int handle, float[] rectBuf);

    private native int nativeGetTextureBindRect(int handle, float[] rectBuf);

    private native int nativeHitText(int handle, int xScreen, int yScreen);

    private native boolean nativeIsAudioDisabled(int handle, MClip clip, int trackIndex);

    private native int nativeSetAudioTrackFade(int handle, int trackIndex, MPositionRange position, MFade fade);

    private native int nativeSetElementRect(int handle, float[] rectBuf);

    private native int nativeSetProp(int handle, int prop, Object propParam);

    private native int nativeSetTextureBindRect(int handle, float[] rectBuf);
}
