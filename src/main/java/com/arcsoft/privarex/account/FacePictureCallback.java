/*
 * Receives a person id and the saved face picture path, or null on failure.
 */
package com.arcsoft.privarex.account;

public interface FacePictureCallback {
    void onResult(String personId, String filePath);
}
