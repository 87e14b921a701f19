package com.arcsoft.drawingkit.pen;

/**
 * 橡皮擦画笔
 */
public class ErasePen extends BasePen {
}
