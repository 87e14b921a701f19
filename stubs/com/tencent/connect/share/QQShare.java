package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stands in for the QQ open SDK's {@code QQShare} (Tencent open SDK, not served): shares to a QQ chat by
 * handing the share to the QQ app, which this stand-in cannot start, so every share fails.
 */
public class QQShare {

    /** The QQ app could not be started. */
    public static final int ERROR_QQ_UNREACHABLE = -6;

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_UNREACHABLE, "QQ cannot be started", null));
    }
}
