package com.arcsoft.privarex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

import java.lang.reflect.Field;

/**
 * The app's alert dialogs: the builder every screen starts from, and the few dialog and input
 * helpers that go with it.
 */
public final class DialogBuilder {
    private static final String TAG = "DialogBuilder";

    private DialogBuilder() {
    }

    /**
     * An alert dialog builder in the app's light theme.
     */
    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * With enabled false the dialog stays open when one of its buttons is pressed, so the input can
     * be checked first; enabled true lets it close again. It works by clearing the dialog's
     * showing flag, which dismiss checks.
     */
    public static void setDialogEnabled(DialogInterface dialog, boolean enabled) {
        try {
            Field showing = Dialog.class.getDeclaredField("mShowing");
            showing.setAccessible(true);
            showing.setBoolean(dialog, enabled);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "setDialogEnabled failed", e);
        }
    }

    /**
     * Shows the text as dots when masked is true, or as typed when it is false.
     */
    public static void setPasswordMaskEnabled(EditText editText, boolean masked) {
        editText.setTransformationMethod(masked ? PasswordTransformationMethod.getInstance() : null);
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Asks whether to open the page despite its certificate error: continuing lets the web view
     * proceed, anything else cancels the load.
     */
    public static void handleSslError(Context context, WebView view, final SslErrorHandler handler, SslError error) {
        newBuilder(context)
                .setTitle(R.string.ssl_error_title)
                .setMessage(context.getString(R.string.ssl_error_message, error.getUrl()))
                .setPositiveButton(R.string.ssl_error_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
