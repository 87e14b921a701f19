/*
 * Turns a numeric error code into a localized message from the app's string resources. When the
 * code is not known, it falls back to a resource the caller chooses or to an empty string.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PasswordPolicy;

public class ErrorMessageParser {

    /**
     * Passes 0 as the fallback, so any code not listed in the switch yields an empty string, never
     * null.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        return getErrorMessage(context, errorCode, 0);
    }

    /**
     * Two pairs of codes share one message each: 11223 with 11224, and 4 with 6. Any code absent
     * from the switch goes to the default branch.
     */
    public static String getErrorMessage(Context context, int errorCode, int defaultKeyId) {
        String errInfo = "";

        String tag = "LeCamErrorParser";
        // Logs PurchaseManager's last error string on every call, whatever errorCode is; the code
        // being mapped is not itself logged.
        Logger.error(tag, "last error : " + PurchaseManager.getLastErrorString());
        switch (errorCode) {
            case 10001:
                errInfo = context.getString(R.string.server_busy);
                break;
            case 5:
                errInfo = context.getString(R.string.connect_server_timeout);
                break;
            case 11205:
                errInfo = context.getString(R.string.user_not_exsit);
                break;
            case 11222:
                errInfo = context.getString(R.string.old_password_wrong);
                break;
            case 11228:
                errInfo = context.getString(R.string.reset_password_forbidden);
                break;
            case 11223:
            case 11224:
                // The message is formatted with PasswordPolicy's current minimum and maximum
                // length, in that order.
                errInfo = context.getString(R.string.wrong_password_length, PasswordPolicy.getMinLength(),
                        PasswordPolicy.getMaxLength());
                break;
            case 4:
            case 6:
                errInfo = context.getString(R.string.connect_server_failed);
                break;
            case 11011:
                errInfo = context.getString(R.string.invalid_email);
                break;
            default:
                // 0 means there is no fallback, since Android never uses 0 as a resource id; in
                // that case errInfo stays empty.
                if (defaultKeyId != 0) {
                    errInfo = context.getString(defaultKeyId);
                }
                break;
        }

        return errInfo;
    }

}
