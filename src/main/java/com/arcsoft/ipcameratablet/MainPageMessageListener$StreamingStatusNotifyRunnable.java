/*
 * Captures a source id and an untyped value so a later run can turn that value into an integer
 * status for the camera on the listener's owner.
 */
package com.arcsoft.ipcameratablet;

/**
 * Applies a status read from a plain value.
 */
class MainPageMessageListener$StreamingStatusNotifyRunnable implements Runnable {
    final MainPageMessageListener listener;
    /**
     * Any object; only its string form is used, so an Integer 3 and the string "3" give the same
     * status.
     */
    final Object value;
    final String srcId;

    MainPageMessageListener$StreamingStatusNotifyRunnable(MainPageMessageListener listener, String srcId, Object value) {
        this.listener = listener;
        this.srcId = srcId;
        this.value = value;
    }

    @Override
    public void run() {
        // The value is parsed through its string form, so a value that is not an integer throws
        // NumberFormatException.
        listener.owner.updateCameraStatus(srcId, Integer.parseInt(String.valueOf(value)));
    }
}
