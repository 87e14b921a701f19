/*
 * Gathers one person's face-feature report field by field through setters, then derives three
 * yes/no answers from the counts. The faces list belongs to the object and getFaces hands out that
 * same list, so a caller who adds to the returned list changes this object.
 */
package com.arcsoft.privarex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A person's face features as the face cloud reports them: how many features it holds, how many
 * faces were registered and updated, whether it suggests improving the person's faces (above 0;
 * -1 when not reported), and the features themselves.
 */
public class FaceFeature {
    private String personId;
    private long count;
    private int registerCount;
    private int updateCount;
    /**
     * The -1 start value keeps needsImprovement false until the report sets a positive value.
     */
    private int improve = -1;
    private final List<NamedFlags> faces = new ArrayList<NamedFlags>();

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public void setImprove(int improve) {
        this.improve = improve;
    }

    public void addFeature(NamedFlags feature) {
        faces.add(feature);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<NamedFlags> getFaces() {
        return faces;
    }

    /** Faces were registered for the person. */
    public boolean isReady() {
        return registerCount > 0;
    }

    /** The cloud holds features for the person, so it can be recognized. */
    public boolean isActive() {
        return count > 0;
    }

    public boolean needsImprovement() {
        // An improve of 0 also gives false; only 1 or more gives true.
        return improve > 0;
    }
}
