package com.arcsoft.privarex.event;

/**
 * Pairs an int with an optional payload; only the int is readable, the payload has no getter.
 */
public class TaggedInt {
    private final Object payload;
    private final int value;

    public TaggedInt(int i) {
        this.value = i;
        this.payload = null;
    }

    public TaggedInt(int i, Object obj) {
        this.value = i;
        this.payload = obj;
    }

    public int getValue() {
        return this.value;
    }
}
