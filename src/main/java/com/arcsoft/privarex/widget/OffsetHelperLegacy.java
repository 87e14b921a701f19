package com.arcsoft.privarex.widget;

/**
 * Offsets for versions before API 11, where moving the children redraws them: the base offsets
 * are all it takes.
 */
class OffsetHelperLegacy extends OffsetHelperBase {
}
