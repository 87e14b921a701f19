/*
 * Steps of the enrollment flow, in order; the page checks for Step_Intro and Step_Recording.
 */
package com.arcsoft.privarex.setting;

enum FaceStep {
	Step_Intro, Step_Start, Step_Recording, Step_Done
}
