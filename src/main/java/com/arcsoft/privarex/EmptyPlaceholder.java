/*
 * Public class that declares no fields, methods or constructors.
 */
package com.arcsoft.privarex;

public class EmptyPlaceholder {}
