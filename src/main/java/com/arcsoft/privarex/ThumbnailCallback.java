/*
 * Receives the result of a thumbnail download and updates the owner's bottomBar3 card. On success
 * it decodes the file into the card's image view, tags the card with the entry and shows the play
 * icon. Otherwise it logs and shows the no-data tip. cameraId and timestamp are used only in that
 * log line.
 */
package com.arcsoft.privarex;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.TimelineEntry;

/**
 * Puts a downloaded timeline thumbnail on the player bar's thumbnail card and tags the card with
 * its entry, so that a tap on the card plays it.
 */
class ThumbnailCallback implements com.arcsoft.privarex.account.ThumbnailCallback {
    final PlayerBarController owner;
    final String cameraId;
    final TimelineEntry entry;
    final long timestamp;
    final String eventId;
    final String sectionId;

    ThumbnailCallback(PlayerBarController owner, String cameraId, TimelineEntry entry, long timestamp,
            String eventId, String sectionId) {
        this.owner = owner;
        this.cameraId = cameraId;
        this.entry = entry;
        this.timestamp = timestamp;
        this.eventId = eventId;
        this.sectionId = sectionId;
    }

    @Override
    public void onResult(String id, String path) {
        // The id must match either the event id or the section id this callback was built for. A
        // null path, or a result for any other id, takes the no-data branch. id is dereferenced
        // whenever path is set.
        if (path != null && (id.equals(eventId) || id.equals(sectionId))) {
            ((ImageView) owner.bottomBar3.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));
            owner.bottomBar3.setTag(entry);
            owner.bottomBar3.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
        } else {
            Logger.info("MediaPlayerController", String.format("no thumbnail for camera [%s] at [%s]", cameraId, timestamp));
            owner.bottomBar3.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
        }
    }
}
