/*
 * Works in two steps: fetchVideoInfo downloads the video's info text, and getStreamUrl parses that
 * text for one itag. The first's result can go straight into the second, because a failed fetch
 * returns null and getStreamUrl answers null to null. fetchVideoInfo makes a blocking network
 * call, which Android refuses on the main thread.
 */
package com.arcsoft.privarex.youtube;

import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Finds the address of a YouTube video's stream in one format (itag, such as "22" for 720p MP4)
 * from the video's info page.
 */
public class StreamResolver {

    private static final String TAG = "StreamResolver";

    /**
     * The info page of the video a watch address names (its "v" parameter, or else its last path
     * segment); null when it cannot be fetched.
     */
    public static String fetchVideoInfo(String watchUrl) {
        Uri uri = Uri.parse(watchUrl);
        // A query such as v=abc gives abc; an address with no v parameter falls back to its last
        // path segment, which is also abc for an address ending in /abc.
        String videoId = uri.getQueryParameter("v");
        if (TextUtils.isEmpty(videoId)) {
            videoId = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://www.youtube.com/get_video_info?video_id="
                    + Uri.encode(videoId)).openConnection();
            // Ten-second connect and read limits make a stalled server end in an IOException, and
            // so null, rather than a hang.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Collects every byte before decoding, so a multi-byte UTF-8 character split across
            // two reads is still decoded whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.warn(TAG, "fetch video info failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on both the success and the failure path and releases the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The address of the stream of the given itag listed in the info's url_encoded_fmt_stream_map,
     * with its signature added when signed is set; null when the info lists no such stream.
     */
    public static String getStreamUrl(String format, boolean signed, String info) {
        if (info == null) {
            return null;
        }
        try {
            // The info is form-encoded, so its top-level name=value pairs are split on &.
            for (String param : info.split("&")) {
                if (!param.startsWith("url_encoded_fmt_stream_map=")) {
                    continue;
                }
                // The map's value is itself URL-encoded; one decode shows comma-separated stream
                // entries, each with its own &-joined fields, such as itag=22&url=... and
                // itag=18&url=...
                String map = URLDecoder.decode(param.substring(param.indexOf('=') + 1), "UTF-8");
                for (String stream : map.split(",")) {
                    String itag = null;
                    String url = null;
                    for (String field : stream.split("&")) {
                        if (field.startsWith("itag=")) {
                            // substring(5) drops "itag=" and substring(4) below drops "url=".
                            itag = field.substring(5);
                        } else if (field.startsWith("url=")) {
                            url = field.substring(4);
                        }
                    }
                    // An entry with no itag field leaves itag null, and equals then returns false;
                    // format itself must not be null.
                    if (format.equals(itag)) {
                        // For a signed stream the whole entry goes to SignedUrl, which builds the
                        // address; the unsigned case returns the url field.
                        return signed ? new SignedUrl(stream).getUrl() : url;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.warn(TAG, e.getMessage());
        }
        return null;
    }
}
