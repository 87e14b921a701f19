/*
 * Six ordered setup stages, Step1 through Step6, as enum constants.
 */
package com.arcsoft.privarex.analytics;

public enum SetupStep {
    Step1,
    Step2,
    Step3,
    Step4,
    Step5,
    Step6,
}
