/*
 * Lists the template files that a native finder locates for a path and template mode, through the
 * int handle in mHandle. init creates the finder; after that, getTemplateCount and
 * getTemplateFileName read from it by index, and unInit releases it. Without a handle, the count
 * is 0 and names are null. getVersion does not use the handle.
 */
package evmetia.veenginev4.template;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;

public class MTemplateFinder{
    /**
     * Zero means no native finder. It starts at 0 by default and returns to 0 only after a
     * successful destroy.
     */
    private int mHandle;
    /**
     * These are values for init's templateMode. init only rejects negative modes, so values
     * outside this set still reach native code.
     */
    public static final int AMVE_TEMPLATE_MODE_THEME       = 1;
    public static final int AMVE_TEMPLATE_MODE_MAINSCENE   = 2;
    public static final int AMVE_TEMPLATE_MODE_TEXTFRAME   = 3;
    public static final int AMVE_TEMPLATE_MODE_TRANSITION  = 4;
    public static final int AMVE_TEMPLATE_MODE_COVER       = 5;
    public static final int AMVE_TEMPLATE_MODE_EFFECT      = 6;
    public static final int AMVE_TEMPLATE_MODE_DYNAMICEFFECT      = 15;

    /**
     * The public entry point. It calls the private init with a null object and 0 for the extra
     * native arguments.
     */
    public void init(String templatePath, int templateMode, long reserved)
            throws MInitException, MParamInvalidException, MRepeatInitException
    {
        init(templatePath, templateMode, reserved, null, 0);
    }

    /**
     * Checks run in order: repeat init, then path, then mode. If nativeCreate returns 0, the
     * handle stays 0, so init can be retried.
     */
    private void init(String templatePath, int templateMode, long reserved, Object obj, int nReserved)
            throws MInitException, MParamInvalidException, MRepeatInitException
    {
        if (mHandle != 0)
        {
            throw new MRepeatInitException();
        }

        // 参数校验
        if ((templatePath == null) || ("".equals(templatePath.trim())))
        {
            throw new MParamInvalidException();
        }

        if (templateMode < 0)
        {
            throw new MParamInvalidException();
        }

        mHandle = nativeCreate(templatePath, templateMode, reserved, obj, nReserved);
        if (mHandle == 0)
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
        if (mHandle != 0)
        {
            int errCode = nativeDestory(mHandle);
            if (errCode != 0)
            {
                throw new MProcessException(errCode);
            }
            mHandle = 0;
        }
    }

    public int getTemplateCount()
    {
        if (mHandle == 0)
        {
            return 0;
        }
        return nativeGetCount(mHandle);
    }

    /**
     * index is not range-checked here. Valid values are presumably below getTemplateCount, but
     * only native code enforces that.
     */
    public String getTemplateFileName(int index)
    {
        if (mHandle == 0)
        {
            return null;
        }
        return nativeGetFileName(mHandle, index);
    }

    /**
     * Needs no handle, so it works before init and after unInit.
     */
    public int getVersion()
    {
        return nativeGetVersion();
    }


    private native int nativeCreate(String templatePath, int templateMode, long reserved, Object obj, int nReserved);

    private native int nativeDestory(int nHandle);

    private native int nativeGetCount(int nHandle);

    private native String nativeGetFileName(int nHandle, int fileIndex);

    private native int nativeGetVersion();
}
