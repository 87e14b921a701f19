/*
 * Carries a plan's four values, fixed at construction, between screens through Java serialization.
 */
package com.arcsoft.privarex.data;

import java.io.Serializable;

/**
 * A camera's recording plan as the player hands it to the plan screens: the service, its start and
 * end times as the server gives them, and whether it renews by automatic payment.
 */
public class DVRPlanInfo implements Serializable {
    /**
     * A serialized plan is read back only when this id matches, so it has to change along with
     * incompatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private final int serviceId;
    private final String startTime;
    private final String endTime;
    private final int autoPayment;

    public DVRPlanInfo(int serviceId, String startTime, String endTime, int autoPayment) {
        this.serviceId = serviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.autoPayment = autoPayment;
    }
}
