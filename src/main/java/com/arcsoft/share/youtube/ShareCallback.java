/*
 * Success brings the response text. Failures are split into I/O errors and any other Exception,
 * each reported with the tag.
 */
package com.arcsoft.share.youtube;

import java.io.IOException;

/**
 * Told how an upload to a network went; tag names the network ("youtube", "facebook").
 */
public interface ShareCallback {
    void onComplete(String tag, String response);

    void onError(String tag, Exception e);

    void onIOException(String tag, IOException e);
}
