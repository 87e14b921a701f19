/*
 * Declares no methods; SendFadeDataTask.setListener takes it as its parameter type.
 */
package com.arcsoft.privarex.core;

public interface FadeDataListener {
}
