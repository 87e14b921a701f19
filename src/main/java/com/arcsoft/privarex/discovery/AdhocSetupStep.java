/*
 * Names the three preparation steps of ad hoc setup, in pager order.
 */
package com.arcsoft.privarex.discovery;

/**
 * Current setup step; each value matches pager page 0, 1 or 2.
 */
enum AdhocSetupStep {
	Step_Prepare0, Step_Prepare1, Step_Prepare2
}
