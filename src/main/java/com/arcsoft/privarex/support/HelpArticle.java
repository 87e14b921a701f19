/*
 * Plain data holder for one help article: a title, content that SupportActivity renders as HTML, a
 * pinned flag and a sort position.
 */
package com.arcsoft.privarex.support;

public class HelpArticle
{
    private String title;
    /**
     * Articles start unpinned unless setPinned is called.
     */
    private boolean pinned = false;
    /**
     * Package-private with no getter, so ArticleOrderComparator reads it directly; it stays 0
     * until setOrder runs.
     */
    int order;
    
    private String content;
    
    public HelpArticle()
    {
    }
   
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }
    
    public boolean isPinned()
    {
        return pinned;
    }
    
    public void setOrder(int order)
    {
        this.order = order;
    }
}
