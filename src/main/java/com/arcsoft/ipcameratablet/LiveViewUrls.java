package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.core.PeerManager;

public class LiveViewUrls {

    public static String buildLiveViewUrl(Context context, String srcid) {
        String url = null;
        
        if (!TextUtils.isEmpty(PeerManager.getStreamAddress(srcid))){
            url = String.format(
                    "rtpliveview://%s&%s&param=streamname=%s",
                    PeerManager.getStreamAddress(srcid),
                    PeerManager.getStreamPort(), "720p");
            String url2 = rewriteUrl(context, url);
            // A rewritten URL replaces the built one only when it is non-empty.
            if (!TextUtils.isEmpty(url2))
                url = url2;
        }
        
        return url;
    }

    private static String rewriteUrl(Context context, String url) {
        if (!AppConfig.liveUrlRewriteEnabled){
        }
        return null;
    }
}
