/*
 * Handles YouTube access with Google's client libraries. buildAuthUrl makes the consent URL,
 * fetchTokens trades the returned code for tokens and the user's profile, and uploadVideo sends a
 * local MP4 with metadata using a stored access token. The methods share no state; each builds its
 * own transport and JSON factory. uploadVideo and fetchTokens run their requests synchronously, so
 * on Android they must be kept off the main thread.
 */
package com.arcsoft.share.youtube;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.oauth2.Oauth2;
import com.google.api.services.oauth2.model.Userinfoplus;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class YouTubeUploader {

    /**
     * Reads privacy, title, description, videotag, path and token from the Bundle. Results go to
     * the callback, not a return value: onComplete gets the uploaded title; onError covers a null
     * reply, a missing file or a JSON API error; onIOException covers other I/O failures.
     */
    public static void uploadVideo(final Bundle data, final ShareCallback cb) {
        try {
            final NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
            final JacksonFactory JSON_FACTORY = new JacksonFactory();

            // The initializer does nothing; authorization comes only from the OAuth token set on
            // the insert request.
            YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).build();

            Video videoObjectDefiningMetadata = new Video();

            VideoStatus status = new VideoStatus();
            status.setPrivacyStatus(data.getString("privacy"));
            videoObjectDefiningMetadata.setStatus(status);

            // We set a majority of the metadata with the VideoSnippet object.
            VideoSnippet snippet = new VideoSnippet();

            // We set the video's title on the snippet object.
            snippet.setTitle(data.getString("title"));

            // We set the video's description on the snippet object.
            snippet.setDescription(data.getString("description"));

            // Set the video's keywords as a list on snippet.
            final String videoTag = data.getString("videotag");
            // A null or empty tag string leaves the snippet without tags.
            if (videoTag != null && !"".equals(videoTag)) {
                final ArrayList<String> tagList = new ArrayList<String>();
                // Spaces and semicolons both act as commas, and empty pieces are dropped. For
                // example, "cat dog;fish,,bird" becomes cat, dog, fish, bird.
                final String[] tags = videoTag.replace(" ", ",").replace(";", ",").split(",");
                for (int i = 0; i < tags.length; i++) {
                    if (!TextUtils.isEmpty(tags[i])) {
                        tagList.add(tags[i]);
                    }
                }
                snippet.setTags(tagList);
            }

            videoObjectDefiningMetadata.setSnippet(snippet);

            File mediaFile = new File(data.getString("path"));
            InputStreamContent mediaContent = new InputStreamContent("video/mp4",
                    new BufferedInputStream(new FileInputStream(mediaFile)));
            // Sets the exact byte length from the file, so the upload size is known before
            // sending.
            mediaContent.setLength(mediaFile.length());

            //Define and execute the API request
            YouTube.Videos.Insert videoInsert = youtube.videos()
                    .insert("snippet,statistics,status", videoObjectDefiningMetadata, mediaContent);
            videoInsert.setOauthToken(data.getString("token"));

            Video ret = videoInsert.execute();
            if (ret != null) {
                cb.onComplete("youtube", ret.getSnippet().getTitle());
            } else {
                cb.onError("youtube", null);
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException and GoogleJsonResponseException are both IOException
            // subclasses, so their handlers must stay ahead of the IOException one.
            e.printStackTrace();
            cb.onError("youtube", e);
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            cb.onError("youtube", e);
        } catch (IOException e) {
            e.printStackTrace();
            cb.onIOException("youtube", e);
        }
    }

    /**
     * Returns null if the code exchange, the profile request or anything else throws, or if no
     * profile id comes back. Otherwise it returns a Bundle with the access token, the refresh
     * token under openid, an absolute expiry and profile fields.
     */
    public static Bundle fetchTokens(String clientid, String clientsecret,
                                     ArrayList<String> scopeList, String authCode, String redirectUri) {

        final NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
        final JacksonFactory JSON_FACTORY = new JacksonFactory();

        try {
            GoogleTokenResponse tokenResponse = new GoogleAuthorizationCodeFlow(HTTP_TRANSPORT, JSON_FACTORY,
                    clientid, clientsecret, scopeList).newTokenRequest(authCode).setRedirectUri(redirectUri)
                    .execute();

            Oauth2 userInfo = new com.google.api.services.oauth2.Oauth2(new NetHttpTransport(),
                    new JacksonFactory(), new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            });
            // The profile is fetched with the fresh access token to confirm the account and obtain
            // its id.
            Userinfoplus userProfile = userInfo.userinfo().get().setOauthToken(tokenResponse.getAccessToken())
                    .execute();
            if (userProfile == null || userProfile.getId() == null) {
                return null;
            }

            Bundle ret = new Bundle();
            ret.putString("token", tokenResponse.getAccessToken());
            ret.putString("openid", tokenResponse.getRefreshToken());
            // Expiry is stored as absolute epoch milliseconds. A 3600-second lifetime fetched at
            // time T is stored as T + 3,600,000.
            ret.putLong("expire",
                    tokenResponse.getExpiresInSeconds() * 1000L + System.currentTimeMillis());
            ret.putString("user", userProfile.getName());
            ret.putBoolean("checked", true);
            ret.putBoolean("setup", true);

            //  extra data
            ret.putString("uid", userProfile.getId());
            ret.putString("name", userProfile.getName());
            ret.putString("email", userProfile.getEmail());
            ret.putString("myimage", userProfile.getPicture());
            ret.putString("sex", userProfile.getGender());

            return ret;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Offline access asks Google to issue a refresh token along with the access token when the
     * code is exchanged. fetchTokens stores that refresh token under openid.
     */
    public static String buildAuthUrl(String clientid, ArrayList<String> scopeList, String redirectUri) {
        return new GoogleAuthorizationCodeRequestUrl(clientid, redirectUri, scopeList)
                .setAccessType("offline").build();
    }
}
