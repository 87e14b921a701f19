/*
 * The group argument lets one listener serve several ExpandableRadioGroups and tell them apart.
 */
package com.arcsoft.privarex.widget;

/**
 * Told which radio button of an ExpandableRadioGroup was checked.
 */
public interface CheckedChangeListener {
    void onCheckedChanged(ExpandableRadioGroup group, int checkedId);
}
