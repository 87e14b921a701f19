/*
 * A single value; the default white style has no constant here.
 */
package com.arcsoft.privarex.widget;

/**
 * The colours of a StepIndicator's dots other than the default white: GREY for light screens.
 */
public enum IndicatorStyle {
    GREY
}
