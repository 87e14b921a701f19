/*
 * Holds a camera reply's command, sub-command and result code together with the pan and tilt
 * position parsed from it; only xmpp package code builds it.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.data.PtzFavoriteInfo;

/**
 * A camera's answer to the pan and tilt query (1792/81): where the lens points.
 */
public class PtzResponse extends XmppResponse {

    private final PtzFavoriteInfo ptzInfo;

    PtzResponse(XmppMessage request, int resultCode, PtzFavoriteInfo ptzInfo) {
        super(request, resultCode);
        this.ptzInfo = ptzInfo;
    }

    public PtzFavoriteInfo getPtzInfo() {
        return ptzInfo;
    }
}
