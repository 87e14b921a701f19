/*
 * Describes one image attachment by URI, label, caption and description, and can also carry a
 * decoded bitmap whose memory releaseBitmap frees.
 */
package com.arcsoft.privarex.support;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageAttachment
{
    private Uri uri;
    private String description;
    private String label;
    private String caption;
    private Bitmap bitmap;
    
    /**
     * Leaves every field null, including the bitmap, until setters are called.
     */
    public ImageAttachment()
    {
    }
    
    public ImageAttachment(Uri uri, String label, String caption, String description)
    {
        this.uri = uri;
        this.label = label;
        this.caption = caption;
        this.description = description;
    }
    
    
    public String getCaption()
    {
        return caption;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setBitmap(Bitmap _bitmap)
    {
        bitmap = _bitmap;
    }
    
    public Bitmap getBitmap()
    {
        return bitmap;
    }
    
    public void releaseBitmap()
    {
        // Skips a null or already recycled bitmap, then always drops the reference so getBitmap
        // returns null afterward.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
