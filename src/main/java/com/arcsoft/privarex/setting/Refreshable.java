/*
 * Contract for objects that reload their shown content when asked.
 */
package com.arcsoft.privarex.setting;

public abstract interface Refreshable {
    public abstract void refresh();
}
