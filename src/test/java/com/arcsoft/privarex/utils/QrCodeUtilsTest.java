/*
 * Checks that QrCodeUtils.encrypt and decrypt round-trip a multi-line payload, and that input too
 * short to hold a payload decrypts to an empty string.
 */
package com.arcsoft.privarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR payload that the camera reads carries the Wi-Fi settings through QrCodeUtils' shift cipher. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {
    @Test
    public void payloadSurvivesTheCipher() {
        String payload = "s=HomeNet\np=secret 123!\nt=xxxxS_0001";
        // The check is repeated so that any variation between sealings must still round-trip.
        for (int i = 0; i < 50; i++) {
            String sealed = QrCodeUtils.encrypt(payload);
            // Sealing adds exactly one character and must change the payload part.
            assertEquals(payload.length() + 1, sealed.length());
            assertNotEquals(payload, sealed.substring(0, payload.length()));
            assertEquals(payload, QrCodeUtils.decrypt(sealed));
        }
    }

    @Test
    public void shortInputDecryptsToEmpty() {
        assertEquals("", QrCodeUtils.decrypt("a"));
    }
}
