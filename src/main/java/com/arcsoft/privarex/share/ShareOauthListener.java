/*
 * Callbacks for an SNS authorization attempt: completed with a result bundle, failed with a
 * message, or cancelled.
 */
package com.arcsoft.privarex.share;

import android.os.Bundle;

public interface ShareOauthListener {

    public void onOauthComplete(String target, Bundle b);

    public void onOauthError(String target, String msg);

    public void onOauthCancel(String target, Bundle b);
}
