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

    /**
     * Empty hook; subclasses override it to receive the parsed response.
     */
    public void onParsed(DoubanResponse response) {

    }

    @Override
    public void onFailure(Throwable arg0, String arg1) {
        logError("onFailure" + arg1);
    }

    @Override
    public void onSuccess(String arg0) {

        Log.d("onSuccess",  arg0);

        // A parse failure, including a class mismatch on the cast, is logged and onParsed is not
        // called.
        Gson gson = new Gson();
        try {
            DoubanResponse result = (DoubanResponse) (gson.fromJson(arg0, responseClass));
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
