/*
 * Orders CameraInfo objects by ascending camera mode, the value stored in the sortindex column,
 * matching a sortindex ASC query.
 */
package com.arcsoft.privarex.database;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.Comparator;

public class CameraInfoComparator implements Comparator {
    
    @Override
    public int    compare(Object o1, Object o2) {
        return compareBySortIndex((CameraInfo) o1, (CameraInfo) o2);
    }

    /**
     * Returns -1, 0 or 1 from explicit comparisons instead of subtracting.
     */
    public int compareBySortIndex(CameraInfo left, CameraInfo right) {
        if ((left.getCameraMode() == right.getCameraMode())) {
            return 0;
        } else if(left.getCameraMode() > right.getCameraMode()) {
            return 1;
        } else {
            return -1;
        }
    }
}
