package com.arcsoft.drawingkit.data;

public class DrawingPen {
	
	public static final int PEN_TYPE_INKPEN = 0; //钢笔
	public static final int PEN_TYPE_PENCIL = 1; //铅笔
	public static final int PEN_TYPE_BRUSH = 2; //毛笔
	public static final int PEN_TYPE_MARKER = 3; //荧光笔
	public static final int PEN_TYPE_ERASER = 4; //橡皮擦
	
	/**
	 * Pen type used when none is set.
	 */
	public static final int PEN_TYPE_BASE = PEN_TYPE_INKPEN; //默认笔
	
	/**
	 * 0: 钢笔
	 * 1: 铅笔
	 * 2: 毛笔
	 * 3: 荧光笔
	 * 4: 橡皮檫  */
	public int type = PEN_TYPE_BASE;
	/** 颜色值 */
	public int color = 0;
	/** 线条宽度 */
	public float width = 0;
	
	/**
	 * Copies all three fields into a new, independent pen.
	 */
	public DrawingPen copy(){
		DrawingPen pen = new DrawingPen();
		pen.type = type;
		pen.width = width;
		pen.color = color;
		return pen;
	}
}
