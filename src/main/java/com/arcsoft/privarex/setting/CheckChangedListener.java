/*
 * Callback that receives a single boolean checked state.
 */
package com.arcsoft.privarex.setting;

public interface CheckChangedListener {
    
    public void onChecked(boolean checked);
}
