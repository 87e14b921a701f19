/*
 * A span that keeps a Context and a URL. On click it starts an ACTION_VIEW intent for the parsed
 * URL from the stored context.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that opens its web page in the browser.
 */
class ClickableUrlSpan extends ClickableSpan {
    private final Context context;
    /**
     * The url is parsed only at click time, so a malformed string is not caught when the span is
     * built.
     */
    private final String url;

    ClickableUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
