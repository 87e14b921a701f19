/*
 * Holds one named list of clip images for ClipImageCache, keeping a link back to that cache.
 */
package com.arcsoft.privarex.setting;

import java.util.ArrayList;

public class CachedClipImageGroup
{
    final ClipImageCache cache;
    public String name;
    public ArrayList<ClipImageInfo> images;

    public CachedClipImageGroup(ClipImageCache clipImageCache)
    {
        this.cache = clipImageCache;
    }
}
