/*
 * Three plain constants with no data or behaviour attached.
 */
package com.arcsoft.privarex.face;

enum FaceSection {
    FaceInfo,
    ImproveFaceList,
    ImproveFaceInfo,
}
