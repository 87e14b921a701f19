/*
 * Package-private interface that declares no methods at all.
 */
package com.arcsoft.privarex.widget;

interface MarkerInterface {
}
