/*
 * Holds a titled, summarised group of image attachments; the list starts empty with each group,
 * grows through addAttachment and is emptied by clearAttachments.
 */
package com.arcsoft.privarex.support;

import java.util.ArrayList;
import java.util.List;

public class AttachmentGroup
{
    private String title;
    private String summary;
    private List<ImageAttachment> attachments = new ArrayList<ImageAttachment>();
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setSummary(String summary)
    {
        this.summary = summary;
    }
    
    public String getSummary()
    {
        return summary;
    }
    
    public void addAttachment(ImageAttachment attachement)
    {
        this.attachments.add(attachement);
    }
    
    public void clearAttachments()
    {
        this.attachments.clear();
    }
    
    public List<ImageAttachment> getAttachments()
    {
        // Returns the held list itself rather than a copy, so callers that add or remove items
        // change this group directly.
        return this.attachments;
    }
}
