/*
 * Wraps a native storyboard session that is reached through the int handle in mHandle. init
 * creates the session with nativeCreate and unInit destroys it, so init must come first. Every
 * other public method checks the handle before calling native code: methods that change the
 * session throw MNotInitException, while query methods return 0 or null. A nonzero native error
 * code becomes an MProcessException carrying that code. Clip arguments are also checked against a
 * fixed set of clip types before they are passed on.
 */
package evmetia.veenginev4.session;

import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;

public class MStoryboardSession
{
    /**
     * Zero means there is no native session. init sets it, unInit resets it, and every method
     * checks it before going native.
     */
    private int mHandle;
    private int mJNIGlobalRef_ApplyThemeListener;
    private int mJNIGlobalRef_LoadProjectListener;
    private int mJNIGlobalRef_SaveProjectListener;


    public MStoryboardSession()
    {
        this.mHandle = 0;
        this.mJNIGlobalRef_LoadProjectListener = 0;
        this.mJNIGlobalRef_SaveProjectListener = 0;
        this.mJNIGlobalRef_ApplyThemeListener = 0;
    }

    /**
     * A repeat init is rejected before the context is checked. If nativeCreate returns 0, mHandle
     * stays 0 and init may be called again. The listener is passed on unchecked and may be null.
     */
    public void init(MContext context, ISessionStatusListener listener) throws MInitException, MParamInvalidException, MRepeatInitException
    {
        if (this.mHandle != 0)
        {
            throw new MRepeatInitException();
        }
        if (context == null)
        {
            throw new MParamInvalidException();
        }
        this.mHandle = nativeCreate(context, listener);
        if (this.mHandle == 0)
        {
            throw new MInitException();
        }
    }

    /**
     * Calling this twice is harmless because the second call sees 0 and does nothing. Clearing the
     * handle after nativeDestroy makes later calls fail the init check instead of reusing the old
     * handle.
     */
    public void unInit()
    {
        if (this.mHandle != 0)
        {
            nativeDestroy(this.mHandle);
            this.mHandle = 0;
        }
    }

    /**
     * The checks run in order: session, then a null clip, then clip type, and only then the native
     * insert.
     */
    public void insertClip(MClip clip, int preMattingColor, boolean needPip) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if (clip == null)
        {
            throw new MParamInvalidException();
        }
        int clipType = clip.getClipType();
        // Only types 1, 4 and 5 get through. For example, a clip of type 3 is rejected here, even
        // though getClipStartPos accepts it.
        if ((1 != clipType) && (4 != clipType) && (5 != clipType))
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeInsertClip(this.mHandle, clip, preMattingColor, needPip);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Uses the same checks and accepted clip types as insertClip, so any clip that insertClip
     * accepts passes these checks too.
     */
    public void removeClip(MClip clip) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if (clip == null)
        {
            throw new MParamInvalidException();
        }
        int clipType = clip.getClipType();
        if ((1 != clipType) && (4 != clipType) && (5 != clipType))
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeRemoveClip(this.mHandle, clip);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Returns 0 instead of throwing when there is no session. getClip relies on this, so its
     * bounds check fails for every index.
     */
    public int getClipCount()
    {
        if (this.mHandle == 0)
        {
            return 0;
        }
        return nativeGetClipCount(this.mHandle);
    }

    /**
     * Neither index is range-checked in Java. A bad index can only show up as a nonzero native
     * code, which is thrown as MProcessException.
     */
    public void moveClip(int sourceIndex, int destIndex) throws MNotInitException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        int errCode = nativeMoveClip(this.mHandle, sourceIndex, destIndex);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
        return;
    }

    /**
     * The valid range is 0 to count-1 and the count is fetched from native on each call. With 3
     * clips, index 2 is fetched and index 3 returns null. With no clips the upper bound is -1, so
     * every index returns null.
     */
    public MClip getClip(int index)
    {
        if ((this.mHandle != 0) && (index >= 0) && (index <= getClipCount() -1))
        {
            return nativeGetClip(this.mHandle, index);
        }
        return null;
    }

    /**
     * Returns null without a session instead of throwing, like the other getters.
     */
    public MClip getDataClip()
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetDataClip(this.mHandle);
    }

    /**
     * A blank path is rejected as well as null: "  " trims to "" and throws
     * MParamInvalidException. The listener is not checked.
     */
    public void loadProject(String filePath, ISessionStatusListener listener) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if ((filePath == null) || ("".equals(filePath.trim())))
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeLoadProject(this.mHandle, filePath, listener);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Path rules match loadProject. A nonzero native code from the save is thrown as
     * MProcessException.
     */
    public void saveProject(String filePath, ISessionStatusListener listener) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if ((filePath == null) || ("".equals(filePath.trim())))
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeSaveProject(this.mHandle, filePath, listener);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Unlike loadProject, pkgPath is not validated, so null or an empty string reaches native
     * code.
     */
    public void applyTheme(String pkgPath) throws MNotInitException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        int errCode = nativeApplyTheme(this.mHandle, pkgPath);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }

    /**
     * Like getTemplate, getDuration, getCover and getBackCover, this returns null or 0 without a
     * session instead of throwing.
     */
    public String getCurThemeID()
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetCurTheme(this.mHandle);
    }

    public String getTemplate(int type)
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetTemplate(this.mHandle, type);
    }

    public int getDuration()
    {
        if (this.mHandle == 0)
        {
            return 0;
        }
        return nativeGetDuration(this.mHandle);
    }

    public MClip getCover()
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetCover(this.mHandle);
    }

    public MClip getBackCover()
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetBackCover(this.mHandle);
    }

    /**
     * Type 3 yields 0 with no native call. Types 1, 4 and 5 ask native code for the position. Any
     * other type throws MParamInvalidException, so the initial 0 is returned only for type 3.
     */
    public int getClipStartPos(MClip clip) throws MNotInitException, MParamInvalidException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if (clip == null)
        {
            throw new MParamInvalidException();
        }
        int startPos = 0;
        int clipType = clip.getClipType();
        if (3 == clipType)
        {
            startPos = 0;
        }
        else if ((1 == clipType) || (4 == clipType) || (5 == clipType))
        {
            startPos = nativeGetClipStartPos(this.mHandle, clip);
        }
        else
        {
            throw new MParamInvalidException();
        }
        return startPos;
    }

    /**
     * The copy is built by native code from this handle. The new session gets the given listener,
     * not the one passed to init.
     */
    public MStoryboardSession duplicate(ISessionStatusListener listener) throws MNotInitException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        return nativeDuplicate(this.mHandle, listener);
    }

    private native int nativeApplyTheme(int handle, String pkgPath);

    private native int nativeCancelProjectLoading(int handle);

    private native int nativeCancelProjectSaving(int handle);

    private native int nativeCreate(MContext context, ISessionStatusListener listener);

    private native int nativeDestroy(int handle);

    private native MStoryboardSession nativeDuplicate(int handle, ISessionStatusListener listener);

    private native MClip nativeGetBackCover(int handle);

    private native MClip nativeGetClip(int handle, int index);

    private native int nativeGetClipCount(int handle);

    private native int nativeGetClipStartPos(int handle, MClip clip);

    private native MClip nativeGetCover(int handle);

    private native String nativeGetCurTheme(int handle);

    private native MClip nativeGetDataClip(int handle);

    private native int nativeGetDuration(int handle);

    private native String nativeGetTemplate(int handle, int type);

    private native int nativeInsertClip(int handle, MClip clip, int preMattingColor, boolean needPip);

    private native int nativeLoadProject(int handle, String filePath, ISessionStatusListener listener);

    private native int nativeMoveClip(int handle, int sourceIndex, int destIndex);

    private native int nativeRemoveClip(int handle, MClip clip);

    private native int nativeSaveProject(int handle, String filePath, ISessionStatusListener listener);
}
