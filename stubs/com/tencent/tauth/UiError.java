package com.tencent.tauth;

/**
 * Stands in for the QQ open SDK's {@code UiError} (Tencent open SDK, not served): why a QQ operation
 * failed.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
