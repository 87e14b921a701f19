/*
 * Static entry points that forward child-offset calls to one OffsetHelper chosen when the class
 * loads, plus a reflection helper that writes an int field on a View.
 */
package com.arcsoft.privarex.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewCompatHelper {
    private static OffsetHelper implementation;

    static {
        implementation = new OffsetHelperBase();
        // The base instance is always replaced: SDK 11 and later get the Honeycomb helper, earlier
        // releases the legacy one.
        if (11 <= Build.VERSION.SDK_INT) {
            implementation = new OffsetHelperHoneycomb();
        } else {
            implementation = new OffsetHelperLegacy();
        }
    }

    public static void offsetChildrenVertically(ViewGroup vg, int offset) {
        implementation.offsetChildrenVertically(vg, offset);
    }

    public static void offsetChildrenHorizontally(ViewGroup vg, int offset) {
        implementation.offsetChildrenHorizontally(vg, offset);
    }
    
    public static void setViewIntField(Object view, String fieldName, int value) {
        try {
            // Only fields declared directly on View are found; a missing name, wrong target or
            // denied access prints a stack trace and leaves the view unchanged.
            Field field = View.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setInt(view, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
