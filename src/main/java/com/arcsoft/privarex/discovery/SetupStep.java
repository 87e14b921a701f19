/*
 * Lists setup stages as enum constants in a fixed declaration order.
 */
package com.arcsoft.privarex.discovery;

enum SetupStep {
	Step_Prepare0,
	Step_Prepare1,
	Step_Prepare2,
	Step_SetWifi,
	Step_ScanQR,
	Step_Waiting
};
