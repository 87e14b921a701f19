/*
 * Plain holder for one warning: the constructor keeps nothing from its page argument, so the
 * fields stay at 0 and null until assigned.
 */
package com.arcsoft.ipcameratablet;

/**
 * A warning shown in the main page's notification drawer: its type (0 motion, 1 sound), its title
 * and the camera it came from.
 */
class NotificationItem {
    int type;
    String title;
    String srcId;

    NotificationItem(MainTabletPage page) {
    }
}
