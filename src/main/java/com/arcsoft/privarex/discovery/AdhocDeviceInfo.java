/*
 * Describes one camera found during ad hoc setup. Its identity strings are fixed at construction,
 * its display name has a fallback, and its icon may arrive later. needsIcon tells callers whether
 * an icon is still wanted.
 */
package com.arcsoft.privarex.discovery;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AdhocDeviceInfo implements Serializable {
    public String name;
    public String model;
    public String version;
    public String id;
    public Bitmap icon;
    /**
     * Starts at 1 and drops to 0 only once setIcon gets a non-null bitmap; nothing shown sets it
     * back.
     */
    public int needsIcon = 1;

    /**
     * All fields are public, so callers can also write them directly and bypass the rules of
     * setName and setIcon.
     */
    public AdhocDeviceInfo(String id, String name, String model, String version) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.version = version;
    }

    public void setName(String name) {
        // Only an already non-null name is replaced, so a device built with a null name keeps it.
        if (this.name != null)
            this.name = name;
    }

    public String getName() {
        // Null and empty names both read back as "Device".
        if ((this.name == null) || (this.name.isEmpty()))
            return "Device";
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    /**
     * A null bitmap is ignored, so a failed load keeps both the old icon and the old needsIcon
     * value.
     */
    public void setIcon(Bitmap icon) {
        if (icon != null) {
            this.icon = icon;
            this.needsIcon = 0;
        }
    }

    public Bitmap getIcon() {
        // Gives the same result as returning icon directly: the stored bitmap, or null.
        if (this.icon != null)
            return this.icon;
        return null;
    }

    public String getModel() {
        return this.model;
    }

    public String getVersion() {
        return this.version;
    }
}
