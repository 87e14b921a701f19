package com.arcsoft.homelink.database;

import android.net.Uri;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.ClipPathUtil} (HomeLink SDK): the
 * addresses of a recorded clip and of its thumbnail on the clip's download server.
 */
public class ClipPathUtil {

    /**
     * The address of the clip (video true) or of its thumbnail, as the clip store keeps them. The
     * clip's download address also names the clip in the download list. The stand-in cloud gives
     * the same addresses to every account, so the user is not needed to find them.
     */
    public static String getClipPath(String user, RecordVideoInfo info, boolean video) {
        return video ? info.getPath() : info.getThumbPath();
    }

    /**
     * The address that plays (video true) or shows the thumbnail of the cloud item itemId on
     * server, signed in with token.
     */
    public static String buildPlayUrl(String token, String server, long itemId, boolean video) {
        return Uri.parse(server == null ? "" : server).buildUpon()
                .appendEncodedPath(video ? "lecam/v1/file/download" : "lecam/v1/file/thumbnail")
                .appendQueryParameter("token", token)
                .appendQueryParameter("item_id", String.valueOf(itemId))
                .build().toString();
    }

    /**
     * As {@link #buildPlayUrl(String, String, long, boolean)} for a clip of the store.
     */
    public static String buildPlayUrl(String token, RecordVideoInfo info, boolean video) {
        return buildPlayUrl(token, info.getDownloadServer(), info.getClipId(), video);
    }
}
