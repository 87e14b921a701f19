/*
 * A plain data holder whose fields are package-visible, so other code in the videoedit package
 * fills them in and reads them directly.
 */
package com.arcsoft.privarex.videoedit;

/**
 * The CPU fields read from /proc/cpuinfo that pick the engine's hardware codec settings. A field
 * the file does not give stays 0; one it gives in a form that cannot be read is -1.
 */
class CpuInfo {
    long mCPUImplementer;
    long mCPUArchitecture;
    long mCPUVariant;
    long mCPUPart;
    long mCPURevision;
    /**
     * Bit 0: ARMv7 or later, bit 1: neon, bit 2: vfpv3, bit 3: vfpv4.
     */
    long mCPUFeatures;
}
