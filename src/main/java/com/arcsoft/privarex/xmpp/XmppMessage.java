/*
 * Forms the base of every command and camera message. It pairs a fixed command and sub-command
 * with a per-message timeout that XmppSender reads when it sends, and a mode.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A command for a camera over the XMPP channel: the command code (1792 get a setting, 1793 set
 * one, 1815 turn on or off, 1823 talk, 1824 set version 2, 4097 firmware update, ...) and its
 * sub-command, which names the setting. Messages that cameras send have the same form.
 */
public class XmppMessage {

    /**
     * Milliseconds the sender waits for the camera's answer unless setTimeout says otherwise.
     */
    static final int DEFAULT_TIMEOUT = 30000;

    private final int command;
    private final int subCommand;
    /**
     * Each message carries its own timeout; XmppSender reads it through getTimeout when it sends.
     */
    private int timeout = DEFAULT_TIMEOUT;
    private int mode = 1;

    public XmppMessage(int command, int subCommand) {
        this.command = command;
        this.subCommand = subCommand;
    }

    public int getCommand() {
        return command;
    }

    public int getSubCommand() {
        return subCommand;
    }

    /**
     * 0 waits for the answer without a limit.
     */
    public void setTimeout(int timeout) {
        // XmppSender starts a timer only for values above 0, so 0 and negative values both wait
        // without a limit.
        this.timeout = timeout;
    }

    /**
     * Package-private, so only xmpp package code such as XmppSender reads it.
     */
    int getTimeout() {
        return timeout;
    }

    /**
     * 0 for a command the user gets no prompt about; the cameras answer every mode alike.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Example: command 1792 with sub-command 81 and the default mode prints
        // XmppMessage[1792/81, mode=1].
        return String.format("XmppMessage[%s/%s, mode=%s]", command, subCommand, mode);
    }
}
