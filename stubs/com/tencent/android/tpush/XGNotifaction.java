package com.tencent.android.tpush;

/**
 * Stands in for XG push's {@code XGNotifaction} (Tencent XG push SDK, not served): a notification
 * pushed to the app, with its title, text and the sender's custom content (JSON).
 */
public class XGNotifaction {
    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGNotifaction[title=" + title + ", content=" + content + ", custom=" + customContent + "]";
    }
}
