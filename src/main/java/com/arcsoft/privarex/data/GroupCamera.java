/*
 * Holds a group member's source id, which is set once in the constructor and only read afterwards.
 */
package com.arcsoft.privarex.data;

/**
 * One camera of a camera group, as listed in the group's details: the camera's source id.
 */
public class GroupCamera {
    private final String srcId;

    public GroupCamera(String srcId) {
        this.srcId = srcId;
    }

    public String getSrcId() {
        return srcId;
    }
}
