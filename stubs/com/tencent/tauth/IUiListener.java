package com.tencent.tauth;

/**
 * Stands in for the QQ open SDK's {@code IUiListener} (Tencent open SDK, not served): the outcome of a
 * QQ operation.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
