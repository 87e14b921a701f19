/*
 * Creates or fetches the QQ and QZone sharers for the current activity, so both are ready before a
 * share starts.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.qq.QZoneShare;
import com.arcsoft.share.qq.QqShare;

public class QqQzoneAction extends ShareAction {

    public QqQzoneAction(ShareContext shareContext) {
        super(shareContext);
    }

    public void share() {

        QqShare.getInstance(getActivity());
        QZoneShare.getInstance(getActivity());
    }
}
