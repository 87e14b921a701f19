/*
 * Empty class with no fields or methods.
 */
package com.arcsoft.privarex.ui;

public class FavoritePtzPlaceholder {
}
