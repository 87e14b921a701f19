/*
 * Draws text as a QR code bitmap and scrambles strings in a way that can be undone. encrypt moves
 * each printable ASCII byte by an offset built from a random key, the byte count and the byte's
 * position, then appends the key as one character. decrypt reads that last character back and
 * undoes the move. Both go through transformByte, and only its forward flag tells them apart.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.arcsoft.privarex.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeUtils {
    public static Bitmap createQrBitmap(final String text, final int size) throws WriterException {
        // The matrix may come out larger than size, so its own width and height are used below.
        final BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        // The array starts as all zeros, which in ARGB is fully transparent, so the cells left
        // unset stay transparent rather than white.
        final int[] pixels = new int[width * height];
        Logger.info("QRCodeUtils", "QR code real width : " + width + " height : " + height);
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                // get takes column then row, and the pixel index is row-major: i * width + j.
                if (matrix.get(j, i)) {
                    pixels[i * width + j] = Color.BLACK;
                }
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static String encrypt(String text) {
        String encrypted = "";
        try {
            Logger.info("QRCodeUtils", "strEncrytp or code : " + text);
            // The key is 0..79, so its marker 33 + key is 33..112, one printable ASCII byte that
            // decrypt can read as the last byte.
            final int shift = (int)(Math.random() * 80.0);
            final byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; ++i) {
                // Bytes outside 33..126, including every byte of a multibyte UTF-8 character, pass
                // through unchanged.
                bytes[i] = transformByte(bytes[i], shift, i, bytes.length, true);
            }
            // the shift key is appended as a final printable character
            text = new String(bytes, "UTF-8") + (char)(33 + shift);
            Logger.info("QRCodeUtils", "strEncrytp en code : " + text);
            Logger.info("QRCodeUtils", "strDeEncrytp de code : " + decrypt(text));
            encrypted = new String(bytes, "UTF-8") + (char)(33 + shift);
            return encrypted;
        }
        catch (Exception ex) {
            // Any exception gives an empty string.
            return encrypted;
        }
    }

    public static String decrypt(String text) {
        String empty = "";
        try {
            final byte[] bytes = text.getBytes("UTF-8");
            int length = bytes.length;
            // Input under 2 bytes has no payload beyond the key, so it decodes to "".
            if (length < 2) {
                text = empty;
            }
            else {
                // The key byte is left out of the loop and of the length, so each offset matches
                // the one encrypt used.
                for (int shift = bytes[length - 1] - 33, i = 0; i < bytes.length - 1; ++i) {
                    bytes[i] = transformByte(bytes[i], shift, i, bytes.length - 1, false);
                }
                text = new String(bytes, 0, length - 1, "UTF-8");
            }
            return text;
        }
        catch (Exception ex) {
            return empty;
        }
    }

    // shifts printable ASCII (33..126) forward or back, wrapping within that range
    private static byte transformByte(final byte value, final int shift, final int index, final int length, final boolean forward) {
        // The offset grows with the square of the length: length 5, index 2 and shift 10 give 25 +
        // 20 = 45.
        final int offset = length * length + index * shift;
        byte result;
        if (value < 33 || value > 126) {
            result = value;
        }
        else if (forward) {
            if (value + offset > 126) {
                // Forward with value 120 and offset 10: 130 > 126, so (10 - 6) % 94 + 33 = 37.
                result = (byte)((offset - (126 - value)) % 94 + 33);
            }
            else {
                result = (byte)(value + offset);
            }
        }
        else if (value - 33 < offset) {
            // Backward from 37 with offset 10: 37 - 33 = 4 < 10, so 126 - (10 - 4) % 94 = 120, the
            // value encrypt started from.
            result = (byte)(126 - (offset - (value - 33)) % 94);
        }
        else {
            result = (byte)(value - offset);
        }
        return result;
    }
}
