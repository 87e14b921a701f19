/*
 * Rebuilds a playable address from an ampersand-separated query string: its url parameter followed
 * by its sig value as a signature parameter.
 */
package com.arcsoft.privarex.youtube;

import java.util.HashMap;
import java.util.Map;

public class SignedUrl {
    protected String url;

    public SignedUrl(String htmlUnescapedSigUrl) {
        String[] parts = htmlUnescapedSigUrl.split("&");
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < parts.length; ++i) {
            // Only the text between the first and second '=' is kept, so "a=b=c" stores b; a
            // repeated key keeps its last value.
            String[] paramParts = parts[i].split("=");
            if (paramParts != null && paramParts.length >= 2) {
                params.put(paramParts[0], paramParts[1]);
            }
        }

        url = params.get("url");
        url += "&signature=" + params.get("sig");
    }

    public String getUrl() {
        return url;
    }
}
