/*
 * Base response handler that logs failures. On success it parses the body with Gson into
 * responseClass and hands the result to onParsed, which subclasses override.
 */
package com.arcsoft.share.net;

import android.content.Context;
import android.util.Log;

import com.arcsoft.share.web.model.DoubanResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;

public abstract class JsonCallback extends AsyncHttpResponseHandler {

    private Context context;
    /**
     * Defaults to DoubanResponse; parsing uses whatever value it holds.
     */
    private Class<?> responseClass = DoubanResponse.class;

    public JsonCallback(Context c) {
        context = c;
    }

    public void onParsed(DoubanResponse response) {

    }

    @Override
    public void onFailure(Throwable error, String content) {
        logError("onFailure" + content);
    }

    @Override
    public void onSuccess(String content) {

        Log.d("onSuccess",  content);

        Gson gson = new Gson();
        try {
            // A responseClass that is not DoubanResponse or a subtype makes this cast throw. That
            // case and malformed JSON both land in the catch, so onParsed is skipped and only a
            // log entry remains.
            DoubanResponse result = (DoubanResponse) (gson.fromJson(content, responseClass));
            onParsed(result);
        } catch (Exception e) {
            e.printStackTrace();
            logError(e.toString());
        }
    }

    protected void logError(String msg) {
        Log.d("net err", msg);
    }
}
