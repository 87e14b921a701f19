package com.arcsoft.closeli;

/**
 * This class has no members.
 */
public class EmptyPlaceholder {}
