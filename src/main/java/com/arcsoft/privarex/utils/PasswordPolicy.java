package com.arcsoft.privarex.utils;

import android.content.Context;
import android.util.Patterns;

/**
 * The account password rules (6 to 32 printable ASCII characters, at least one letter and one
 * digit), the e-mail check, and clearing the password saved for the last account.
 */
public class PasswordPolicy {
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 32;

    public static int getMinLength() {
        return MIN_LENGTH;
    }

    public static int getMaxLength() {
        return MAX_LENGTH;
    }

    public static boolean isValid(String password) {
        if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!isValidChar(c)) {
                return false;
            }
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= '0' && c <= '9') {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    /**
     * Letters, digits and the printable ASCII symbols; no space and nothing beyond ASCII.
     */
    public static boolean isValidChar(char c) {
        return c > ' ' && c < 0x7F;
    }

    public static boolean containsMultiByte(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Removes the saved password and short token, so that they are not used for another account
     * or after the credentials changed.
     */
    public static void reset(Context context) {
        context.getSharedPreferences("GeneralInfo", Context.MODE_PRIVATE).edit()
                .remove("com.talmera.aws.password")
                .remove("com.talmera.aws.shorttoken")
                .commit();
    }
}
