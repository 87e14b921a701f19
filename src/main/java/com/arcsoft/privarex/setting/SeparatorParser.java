/*
 * Decodes strings of the form kind*values. The part before the first '*' picks the delimiter: "1"
 * uses '-', "2" uses '~' and "3" uses 'x'. The part after it is split with that delimiter. For
 * example, "2*10~20" gives ["10", "20"].
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

public class SeparatorParser {
	
	public static String[] splitEncodedValue(String url) {
		String[] kindAndValues = null;
        if (!TextUtils.isEmpty(url)) {
            // Only the first two segments are used, so in "1*a*b" the "b" is dropped. String.split
            // also drops trailing empty strings, so "1*" has length 1 and returns null.
            String[] results = url.split("\\*");
            if (results.length > 1) {
                kindAndValues = splitByKind(results[1], results[0]);
            }
        }
        return kindAndValues;
    }

    private static String[] splitByKind(String values, String kind) {
        String[] array = null;
        if ("1".equalsIgnoreCase(kind)) {
            array = values.split("-");
        } else if ("2".equalsIgnoreCase(kind)) {
            array = values.split("~");
        } else if ("3".equalsIgnoreCase(kind)) {
            array = values.split("x");
        }
        // Null when the kind is not one of the three.
        return array;
    }

}
