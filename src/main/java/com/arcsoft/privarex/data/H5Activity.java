/*
 * Plain holder filled through setters when a campaign is parsed. Every field starts null and stays
 * null until its setter runs, so the getters can return null. Only the name and the two addresses
 * can be read back, because activityId and description have setters but no getters.
 */
package com.arcsoft.privarex.data;

/**
 * A campaign ("H5 activity") from the server: its name, poster image and the web page it opens.
 */
public class H5Activity {
    private String activityId;
    private String activityName;
    private String description;
    private String postUrl;
    private String indexUrl;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The address of the campaign's poster image.
     */
    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /**
     * The address of the campaign's web page.
     */
    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }
}
