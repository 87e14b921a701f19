/*
 * Supplies each position's image request and is told when a visible block gets its bitmap.
 */
package com.arcsoft.privarex.face;

public interface ThumbSource {

    public abstract FaceImageRequest getRequest(int item);

    public abstract void scheduleDownload(int item);

}
