/*
 * Holds two values that ride as the value of an XmppValueMessage. Its fields are visible only
 * within the package, and toString joins them as requesterId:action, such as abc:1.
 */
package com.arcsoft.privarex.xmpp;

/**
 * The value of a talk request (1823): the requesting phone's id and the action, 1 to start and 0 to
 * stop.
 */
public class XmppRequest {

    final String requesterId;
    final int action;

    public XmppRequest(String requesterId, int action) {
        this.requesterId = requesterId;
        this.action = action;
    }

    @Override
    public String toString() {
        return requesterId + ":" + action;
    }
}
