/*
 * Opens a single template file through a native processor reached by the int handle in mHandle. It
 * exposes the file's title and description by language code, sized thumbnails and version
 * information. init must come first. Thumbnails from getThumbnail are released with freeThumbnail,
 * which requires the handle, so they must be freed before unInit.
 */
package evmetia.veenginev4.template;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.session.MContext;
import evmetia.veutils.MBitmap;

public class MTemplateProcessor{
    /**
     * Zero means no native processor. init sets it, and unInit clears it after a successful
     * destroy.
     */
    private int mHandle;

    /**
     * A language code for getTitle and getDescription.
     */
    public static int LANGUAGE_CODE_ENGLISH = 1033;

    public MTemplateProcessor()
    {
        mHandle = 0;
    }

    /**
     * Calls the private init with a null language.
     */
    public void init(String templateFilePath)
            throws MInitException, MParamInvalidException, MRepeatInitException
    {
        init(templateFilePath, null);
    }

    /**
     * A repeat init is rejected before the path is checked. A blank path such as "  " trims to ""
     * and is rejected. If nativeCreate returns 0, the handle stays 0, so init can be retried.
     */
    private void init(String templateFilePath, String language)
            throws MInitException, MParamInvalidException, MRepeatInitException
    {
        if (this.mHandle != 0)
        {
            throw new MRepeatInitException();
        }

        // 参数校验
        if ((templateFilePath == null) || ("".equals(templateFilePath.trim())))
        {
            throw new MParamInvalidException();
        }

        this.mHandle = nativeCreate(templateFilePath, language);
        if (this.mHandle == 0)
        {
            throw new MInitException();
        }
    }


    /**
     * If destroy reports an error, the exception is thrown before mHandle is cleared. The handle
     * stays set, and unInit can be called again.
     */
    public void unInit() throws MProcessException
    {
        if (this.mHandle != 0)
        {
            int errCode = nativeDestory(this.mHandle);
            if (errCode != 0)
            {
                throw new MProcessException(errCode);
            }
            this.mHandle = 0;
        }
    }

    /**
     * Unlike the other getters, this does not check mHandle. Before init or after unInit, it
     * passes 0 to native code along with info.
     */
    public int getVersion(int[] info)
    {
        return nativeGetVersion(this.mHandle, info);
    }

    /**
     * Returns null without a processor. Otherwise the languageCode, for example
     * LANGUAGE_CODE_ENGLISH, is passed straight to native code.
     */
    public String getTitle(int languageCode)
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetTitle(this.mHandle, languageCode);
    }

    public String getDescription(int languageCode)
    {
        if (this.mHandle == 0)
        {
            return null;
        }
        return nativeGetDescription(this.mHandle, languageCode);
    }

    /**
     * Returns null when there is no processor or context is null. The index and the width and
     * height are not validated in Java.
     */
    public MBitmap getThumbnail(MContext context, int thumbnailIndex, int nWidth, int nHeight)
    {
        if ((this.mHandle == 0) || (context == null))
        {
            return null;
        }
        return nativeGetThumbnail(this.mHandle, context, thumbnailIndex, nWidth, nHeight);
    }

    /**
     * Needs a live handle, so any thumbnail from getThumbnail must be freed before unInit. After
     * unInit, this throws MNotInitException.
     */
    public void freeThumbnail(MBitmap thumbnail) throws MNotInitException, MParamInvalidException, MProcessException
    {
        if (this.mHandle == 0)
        {
            throw new MNotInitException();
        }
        if (thumbnail == null)
        {
            throw new MParamInvalidException();
        }
        int errCode = nativeFreeThumbnail(this.mHandle, thumbnail);
        if (errCode != 0)
        {
            throw new MProcessException(errCode);
        }
    }


    private native int nativeCreate(String filePath, String language);
    private native int nativeDestory(int nHandle);
    private native int nativeFreeThumbnail(int nHandle, MBitmap pImg);
    private native String nativeGetDescription(int nHandle, int languageCode);
    private native MBitmap nativeGetThumbnail(int nHandle, MContext context, int thumbnailIndex, int nWidth, int nHeight);
    private native String nativeGetTitle(int nHandle, int languageCode);
    private native int nativeGetVersion(int nHandle, int[] info);
}
