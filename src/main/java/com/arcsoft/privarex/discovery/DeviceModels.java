/*
 * Maps a device model name to a numeric type, and reports which types the current app mode and
 * flags accept.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;

public class DeviceModels
{
  public static int detectDeviceType(String modelName)
  {
    if (!TextUtils.isEmpty(modelName))
    {
      String lowerName = modelName.toLowerCase();
      // Tests run on the lower-cased name in order, and the first match wins, so "H30-966T1" gives
      // 1, not 2; a null or empty name gives 0.
      if ((lowerName.contains("h30")) || (lowerName.contains("chxm_k003")) || (lowerName.contains("chxm_k005")))
        return 1;
      if ((lowerName.contains("966t1")) || (lowerName.contains("u5825y")))
        return 2;
      // Unlike the substring tests, this needs the whole name to equal u5880a ignoring case, so
      // "u5880a-x" falls through to the later checks.
      if ("u5880a".equalsIgnoreCase(modelName))
        return 4;
      if (lowerName.contains("chgs_p002"))
        return 5;
    }
    return 0;
  }

  public static int[] getSupportedTypes()
  {
    if (AppMode.ChinaMobile == AppConfig.appMode)
    {
      // Type 6 is tested before 7, so with both flags set the result holds 6 and not 7.
      if (AppConfig.enableDeviceType6)
        return new int[] { 0, 1, 2, 4, 5, 6 };
      if (AppConfig.enableDeviceType7)
        return new int[] { 0, 1, 2, 4, 5, 7 };
      return new int[] { 0, 1, 2, 4, 5 };
    }
    if ((AppConfig.h30Only) || (AppConfig.appMode == AppMode.PuJiangHuaShu))
      return new int[] { 1 };
    if (AppConfig.appMode == AppMode.PrivarexAli)
      return new int[] { 2 };
    if (AppConfig.appMode == AppMode.HemuPro)
      return new int[] { 2, 5 };
    return new int[] { 0 };
  }

  public static boolean isSupportedType(int type)
  {
    // Only 0 and 6 are rejected; any other value, including ones detectDeviceType never returns,
    // counts as supported.
    return (type != 0) && (type != 6);
  }
}
