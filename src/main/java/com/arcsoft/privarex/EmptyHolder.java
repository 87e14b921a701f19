/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.arcsoft.privarex;

public final class EmptyHolder {

}
