/*
 * Carries one cloud image's id, name, thumbnail and full-size URLs and a selection flag, tied to
 * the activity that shows it.
 */
package com.arcsoft.privarex.setting;

public class ClipImageInfo
{
    public boolean checked;
    public String imageId;
    public String imageName;
    final CameraSettingClipImagesActivity activity;
    public String thumbnailUrl;
    public String photoUrl;

    public ClipImageInfo(CameraSettingClipImagesActivity activity)
    {
        this.activity = activity;
    }
}
