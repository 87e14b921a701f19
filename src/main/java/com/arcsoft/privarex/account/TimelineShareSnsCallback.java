/*
 * Receives the SNS share parameters, or null on failure, together with the task that produced
 * them.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface TimelineShareSnsCallback
{

    public abstract void onGetShareSnsParamCompleted(TimelineShareSnsTask task, LecamCloudDef.SnsOutParam snsParam);
}
