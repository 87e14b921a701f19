/*
 * Plain package-private fields filled in by the client update callback; the constructor takes the
 * page but neither uses nor keeps it.
 */
package com.arcsoft.ipcameratablet;

/**
 * One client-update result for a camera of the main page: the app version the update check offers
 * for that camera, where to fetch it, and whether the upgrade is forced (type 2) or optional (type
 * 1).
 */
class EventRecord {
    String srcId;
    int type;
    String version;
    String url;
    int urlType;
    String checksum;

    EventRecord(MainTabletPage page) {
    }
}
