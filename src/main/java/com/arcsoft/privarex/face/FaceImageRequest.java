/*
 * Bundles four strings into one immutable value. Each is set once by the constructor and returned
 * unchanged by its getter. There are no checks, so a null or empty argument comes back exactly as
 * given.
 */
package com.arcsoft.privarex.face;

/**
 * One face image of a person to show: the account (unified id) and person it belongs to, the
 * face's id in the face cloud, and the path under which the thumbnail cache keeps it.
 */
class FaceImageRequest {
    private final String unifiedId;
    private final String personId;
    private final String thumbPath;
    private final String savePath;

    FaceImageRequest(String unifiedId, String personId, String thumbPath, String savePath) {
        this.unifiedId = unifiedId;
        this.personId = personId;
        this.thumbPath = thumbPath;
        this.savePath = savePath;
    }

    String getUnifiedId() {
        return unifiedId;
    }

    String getPersonId() {
        return personId;
    }

    String getThumbPath() {
        return thumbPath;
    }

    String getSavePath() {
        return savePath;
    }
}
