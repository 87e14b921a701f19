/*
 * Three bare constants, each carrying no data of its own.
 */
package com.arcsoft.privarex.widget;

/**
 * How SelectRegionView shades its regions: not at all (motion regions off), outside the regions
 * (motion is watched inside them) or inside them (motion is watched outside them).
 */
public enum MaskMode {
    NONE,
    MASK,
    MASKREV
}
