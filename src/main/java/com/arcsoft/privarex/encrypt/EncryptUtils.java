// Stand-in for the maker's file decryption, which hides the product keys in R.raw.icon_app: it decodes nothing.
package com.arcsoft.privarex.encrypt;

import java.security.GeneralSecurityException;

/**
 * Decrypts a keys file written from R.raw.icon_app. The cipher and key are the maker's and are not
 * shipped, so every call fails and ProductInfo keeps its keys unset.
 */
public class EncryptUtils {
    /**
     * The path only goes into the exception message; the file is never opened, so a missing file
     * fails the same way as an existing one.
     */
    public static String decryptFile(String path) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decryption key for " + path);
    }
}
