package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetFaceProperty} struct (device and service
 * SDK, native libESD). The answer of {@link LeCam#GetFacePropertyList}.
 */
public class Ret_GetFaceProperty {
    public FaceProperty[] propertyList;

    /** How one camera treats a registered face. */
    public static class FaceProperty {
        public String deviceId = "";
        public String deviceName = "";
        public int status;
        public boolean needRecord;
    }
}
