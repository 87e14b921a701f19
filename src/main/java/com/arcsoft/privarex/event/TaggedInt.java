/*
 * Holds an int with an optional payload object; the one-argument constructor leaves the payload
 * null, and only the int has a getter.
 */
package com.arcsoft.privarex.event;

public class TaggedInt {
    private final Object payload;
    private final int value;

    public TaggedInt(int value) {
        this.value = value;
        this.payload = null;
    }

    public TaggedInt(int value, Object payload) {
        this.value = value;
        this.payload = payload;
    }

    public int getValue() {
        return this.value;
    }
}
