package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stands in for the QQ open SDK's {@code QzoneShare} (Tencent open SDK, not served): shares to QZone by
 * handing the share to the QQ app, which this stand-in cannot start, so every share fails.
 */
public class QzoneShare {

    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQShare.ERROR_QQ_UNREACHABLE, "QQ cannot be started", null));
    }
}
