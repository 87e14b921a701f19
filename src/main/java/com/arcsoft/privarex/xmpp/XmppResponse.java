/*
 * Holds what a camera answered: the command pair and the result code. Subclasses add payloads,
 * such as storage text, Wi-Fi lists, pan and tilt, and update progress.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A camera's answer to a message: the command and sub-command answered and the result code, 0 on
 * success and -1 when no answer came in time.
 */
public class XmppResponse {

    private final int command;
    private final int subCommand;
    private final int resultCode;

    /**
     * Both constructors are package-private, so responses are built only inside the xmpp package.
     */
    XmppResponse(int command, int subCommand, int resultCode) {
        this.command = command;
        this.subCommand = subCommand;
        this.resultCode = resultCode;
    }

    /**
     * Copies the request's command and sub-command so a listener can match the answer to what it
     * sent; XmppSender uses this for its -1 timeout answer.
     */
    XmppResponse(XmppMessage request, int resultCode) {
        this(request.getCommand(), request.getSubCommand(), resultCode);
    }

    public int getCommand() {
        return command;
    }

    public int getSubCommand() {
        return subCommand;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return String.format("XmppResponse[%s/%s, result=%s]", command, subCommand, resultCode);
    }
}
