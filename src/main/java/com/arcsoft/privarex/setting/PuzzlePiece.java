/*
 * Holds the data for one image in a puzzle view: its bitmap and path, source and destination
 * rectangles, size, offsets, scale, and the view that owns it.
 */
package com.arcsoft.privarex.setting;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PuzzlePiece {

    final CameraSettingClipImagesPuzzleView puzzleView;
    public Bitmap bitmap;
    public String path;
    public Rect rect;
    public Rect destRect;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public float scale;

    public PuzzlePiece(CameraSettingClipImagesPuzzleView puzzleView) {
        this.puzzleView = puzzleView;
    }
}
