/*
 * Callback through which an operation returns a numeric status and an optional result object.
 */
package com.arcsoft.privarex.upns;

public interface ResultCallback {
    void onResult(int status, Object obj);
}
