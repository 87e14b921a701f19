/*
 * Wraps a command or camera message's payload in one value field chosen by argument count.
 * getParam reads fields by name when that value is a Map, such as UpdateRequest's firmware
 * details.
 */
package com.arcsoft.privarex.xmpp;

import java.util.Arrays;
import java.util.Map;

/**
 * A camera command or camera message that carries a value: one value as it is, several (such as
 * x, y and position) as a list, none as null. A message a camera sent also names its source id.
 */
public class XmppValueMessage extends XmppMessage {

    private final Object value;
    /**
     * The camera that sent this message; null on commands this app sends.
     */
    String srcId;

    public XmppValueMessage(int command, int subCommand, Object... values) {
        super(command, subCommand);
        // Example: new XmppValueMessage(1792, 81) keeps null, new XmppValueMessage(1793, 56,
        // region) keeps region itself, and three arguments x, y, position keep the list [x, y,
        // position].
        if (values == null || values.length == 0) {
            value = null;
        } else if (values.length == 1) {
            value = values[0];
        } else {
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            value = Arrays.asList(values);
        }
    }

    /**
     * A request without a sub-command, such as 1823 asking the camera to start or stop talking.
     */
    public XmppValueMessage(int command, XmppRequest request) {
        // Sub-command -1 because such a request has none.
        super(command, -1);
        value = request;
    }

    public String getSrcId() {
        return srcId;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A named field of a value made of fields, or null.
     */
    public Object getParam(String name) {
        // Any value that is not a Map, a List included, gives null. Example: on an UpdateRequest,
        // getParam("url") returns the url it was built with.
        return value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
    }

    @Override
    public String toString() {
        return super.toString() + " from " + srcId + ": " + value;
    }
}
