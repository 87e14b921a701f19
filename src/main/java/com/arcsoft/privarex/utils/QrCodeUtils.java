package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

import com.arcsoft.privarex.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeUtils {
    public static Bitmap createQrBitmap(final String s, final int n) throws WriterException {
        final BitMatrix encode = new MultiFormatWriter().encode(s, BarcodeFormat.QR_CODE, n, n);
        final int width = encode.getWidth();
        final int height = encode.getHeight();
        final int[] array = new int[width * height];
        Logger.info("QRCodeUtils", "QR code real width : " + width + " height : " + height);
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                if (encode.get(j, i)) {
                    array[i * width + j] = -16777216;
                }
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(array, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static String encrypt(String s) {
        String s2 = "";
        try {
            Logger.info("QRCodeUtils", "strEncrytp or code : " + s);
            final int n = (int)(Math.random() * 80.0);
            final byte[] bytes = s.getBytes("UTF-8");
            for (int n2 = 0; n2 < bytes.length; ++n2) {
                bytes[n2] = transformByte(bytes[n2], n, n2, bytes.length, true);
            }
            // the shift key is appended as a final printable character
            s = new String(bytes, "UTF-8") + (char)(33 + n);
            Logger.info("QRCodeUtils", "strEncrytp en code : " + s);
            Logger.info("QRCodeUtils", "strDeEncrytp de code : " + decrypt(s));
            s2 = new String(bytes, "UTF-8") + (char)(33 + n);
            return s2;
        }
        catch (Exception ex) {
            return s2;
        }
    }

    public static String decrypt(String s) {
        String s2 = "";
        try {
            final byte[] bytes = s.getBytes("UTF-8");
            int n = bytes.length;
            if (n < 2) {
                s = s2;
            }
            else {
                for (int n2 = bytes[n - 1] - 33, i = 0; i < bytes.length - 1; ++i) {
                    bytes[i] = transformByte(bytes[i], n2, i, bytes.length - 1, false);
                }
                s = new String(bytes, 0, n - 1, "UTF-8");
            }
            return s;
        }
        catch (Exception ex) {
            return s2;
        }
    }

    // shifts printable ASCII (33..126) forward or back, wrapping within that range
    private static byte transformByte(final byte b, final int n, final int n2, final int n3, final boolean b2) {
        final int n4 = n3 * n3 + n2 * n;
        byte b3;
        if (b < 33 || b > 126) {
            b3 = b;
        }
        else if (b2) {
            if (b + n4 > 126) {
                b3 = (byte)((n4 - (126 - b)) % 94 + 33);
            }
            else {
                b3 = (byte)(b + n4);
            }
        }
        else if (b - 33 < n4) {
            b3 = (byte)(126 - (n4 - (b - 33)) % 94);
        }
        else {
            b3 = (byte)(b - n4);
        }
        return b3;
    }
}
