/*
 * Process-wide singleton that keeps the date groups of clip images last loaded by ClipImageLoader,
 * plus a separate list of PuzzlePiece items that other code sets and reads. The groups list is
 * static and created lazily in getInstance. Because the constructor is private and the instance is
 * only reachable through getInstance, groups always exists before any instance method uses it.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipImageCache
{
    private static ArrayList<CachedClipImageGroup> groups;
    private static ClipImageCache instance;
    /**
     * Held per instance and only stored and returned here; nothing in this class clears it.
     */
    private ArrayList<PuzzlePiece> items;

    static
    {
        instance = new ClipImageCache();
    }

    public static ClipImageCache getInstance()
    {
        if (groups == null)
        {
            groups = new ArrayList();
        }
        return instance;
    }

    private ClipImageCache()
    {
    }

    // Returns the cached groups with every image unchecked
    public ArrayList<CachedClipImageGroup> getGroups()
    {
        // The returned list is the live static list, so changes made by callers alter the cache
        // itself.
        for (int i = 0; i < groups.size(); i++)
        {
            CachedClipImageGroup group = groups.get(i);
            if (group != null)
            {
                // images is never null for groups made by addGroup, which always assigns a new
                // list.
                for (int j = 0; j < group.images.size(); j++)
                {
                    group.images.get(j).checked = false;
                }
            }
        }
        return groups;
    }

    public void clearGroups()
    {
        if (groups != null)
        {
            groups.clear();
        }
    }

    public void addGroup(String date, List<ClipImageInfo> items)
    {
        // An empty date or a null list is ignored silently and adds no group.
        if ((!TextUtils.isEmpty(date)) && (items != null))
        {
            CachedClipImageGroup group = new CachedClipImageGroup(this);
            group.name = date;
            group.images = new ArrayList<>();
            // Items are copied into a fresh list, so later changes to the caller's list do not
            // reach the cache; the ClipImageInfo objects themselves are shared.
            for (ClipImageInfo item : items)
            {
                group.images.add(item);
            }
            // There is no duplicate check: adding the same date twice gives two groups with that
            // name.
            groups.add(group);
        }
    }

    public void setItems(ArrayList<PuzzlePiece> items)
    {
        this.items = items;
    }

    public ArrayList<PuzzlePiece> getItems()
    {
        return this.items;
    }
}
