/*
 * Encrypts a string with DES under a key from AppConfig.appMode.getSecret and returns the
 * ciphertext as hex. A missing or short secret stops it with InvalidKeyException before any cipher
 * is created.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.AppConfig;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES-encrypts the parameters the app puts in the vendor's web page addresses, with the edition's
 * product secret as the key. An edition without a secret has no key, so nothing can be encrypted.
 */
public final class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DesUtil() {
    }

    /**
     * The text encrypted (DES/ECB/PKCS5Padding) as upper-case hex.
     *
     * @throws InvalidKeyException when the edition has no product secret of at least 8 bytes
     */
    public static String encryptDes(String text) throws GeneralSecurityException {
        String secret = AppConfig.appMode.getSecret();
        // DESKeySpec needs at least 8 bytes and uses only the first 8, so secrets differing only
        // after byte 8 give the same key.
        if (secret == null || secret.getBytes(UTF8).length < DESKeySpec.DES_KEY_LEN) {
            throw new InvalidKeyException("no DES key: the edition has no product secret");
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secret.getBytes(UTF8))));
        // PKCS5 padding fills whole 8-byte blocks: 5 bytes of text give 8 bytes of output, and 8
        // bytes give 16.
        byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            // Masking with 0xff maps each byte to 0–255 so it prints as two digits: byte -1 gives
            // "FF" and byte 10 gives "0A".
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
