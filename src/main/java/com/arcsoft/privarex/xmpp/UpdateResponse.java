/*
 * Holds one progress report for a firmware update, from the camera named by srcId. It arrives
 * without a request object, so it names its own command.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A camera's firmware update progress (command 4097): how much of the firmware it has downloaded
 * and the result code, 0 while the update goes on.
 */
public class UpdateResponse extends XmppResponse {

    /**
     * Tells which camera sent the report.
     */
    private final String srcId;
    private final int downloadedSize;
    private final int totalSize;

    /**
     * Uses the fixed 4097 and -1 that UpdateRequest sends, since no XmppMessage is at hand to copy
     * them from.
     */
    UpdateResponse(String srcId, int resultCode, int downloadedSize, int totalSize) {
        super(4097, -1, resultCode);
        this.srcId = srcId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
