package com.arcsoft.drawingkit.listener;

import android.graphics.Rect;

/**
 * 获取每笔直线在图层中的矩形
 */
public interface ICalcRectInterface {
	/**
	 * 笔编辑模式，传入当前笔所占有的矩形。
	 * @param rect
	 */
	void calcLayerPencilRect(Rect rect);
	/**
	 * 橡皮模式，传入当前笔所占有的矩形。
	 * @param rect
	 */
	void calcLayerEraserRect(Rect rect);
	/**
	 * 整个图层的矩形
	 * @param lineRect
	 */
	void calcLayerTotalRect(Rect lineRect);
}
