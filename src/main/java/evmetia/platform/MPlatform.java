/*
 * Decides how a surface holder is treated by API level. From level 18 on, a holder counts as
 * usable only when its surface is valid, and callers get the Surface itself. Below that, only the
 * holder type is checked and the holder passes through unchanged.
 */
package evmetia.platform;

import android.view.SurfaceHolder;

public class MPlatform {

    public static final int Android_4_3 = 18; //android4.3 版本 API号[ 即 Build.VERSION.SDK_INT>=18 ]

    public static int getOSVersion() {
	return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isSurfaceHolderValid(Object surfaceHolder) {
	if (getOSVersion() >= Android_4_3) {
	    return ((surfaceHolder instanceof SurfaceHolder) && ((SurfaceHolder) surfaceHolder).getSurface()
		    .isValid());
	}
	return surfaceHolder instanceof SurfaceHolder;

    }

    public static Object getSurface(Object surfaceHolder) {
	if (getOSVersion() >= Android_4_3) {
	    // Any argument that is not a SurfaceHolder throws ClassCastException here.
	    return ((SurfaceHolder) surfaceHolder).getSurface();
	}
	return surfaceHolder;
    }

}
