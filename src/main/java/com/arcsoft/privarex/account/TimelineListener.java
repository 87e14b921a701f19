package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Interface that get notification when timeline data changes
 *
 */
public interface TimelineListener {

    /**
     * Fired when new record added.
     *
     * @param record the new record
     */
    public void onRecordAdded(LecamCloudDef.OutTimeLineParam record);

    /**
     * Fired when a record is removed.
     *
     * @param record the record
     */
    public void onRecordRemoved(LecamCloudDef.OutTimeLineParam record);

    /**
     * Fired when new time range added.
     *
     * @param from Start time of the new time range
     * @param to   End time of the new time range
     */
    public void onRangeAdded(long from, long to);

    /**
     * Fired when time range removed.
     *
     * @param from Start time of the removed time range
     * @param to   End time of the removed time range
     */
    public void onRangeRemoved(long from, long to);

    /**
     * Fired when time range updated.
     *
     * @param from Start time of the updated time range
     * @param to   End time of the updated time range
     */
    public void onRangeUpdated(long from, long to);

}
