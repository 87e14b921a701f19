/*
 * Holds text-drawing settings as public fields: text, box size, color, opacity, size, font family
 * or font file, style, alignment and underline. DrawingData.testDrawText passes them to native
 * code, and setConfig overwrites several of them with a fixed preset.
 */
package com.arcsoft.drawingkit.data;

import android.graphics.Typeface;
import android.os.Environment;

public class DrawTextInfo {

	/**
	 * Alignment values are bit flags (left 1, right 2, top 4, bottom 8, middle 16). Each combined
	 * constant is the sum of one horizontal and one vertical flag, e.g. LEFT_TOP 5 = 1 + 4 and
	 * RIGHT_MIDDLE 18 = 2 + 16.
	 */
	public static final int ALIGNMENT_LEFT = 1;
	public static final int ALIGNMENT_RIGHT = 2;
	public static final int ALIGNMENT_TOP = 4;
	public static final int ALIGNMENT_LEFT_TOP = 5;
	public static final int ALIGNMENT_RIGHT_TOP = 6;
	public static final int ALIGNMENT_BOTTOM = 8;
	public static final int ALIGNMENT_LEFT_BOTTOM = 9;
	public static final int ALIGNMENT_RIGHT_BOTTOM = 10;
	public static final int ALIGNMENT_MIDDLE = 16;
	public static final int ALIGNMENT_LEFT_MIDDLE = 17;
	public static final int ALIGNMENT_RIGHT_MIDDLE = 18;
	public static final int ALIGNMENT_MIDDLE_TOP = 20;
	public static final int ALIGNMENT_MIDDLE_BOTTOM = 24;
	
	
	public static final String FONT_FAMILY_SANS = "sans";
	public static final String FONT_FAMILY_SERIF = "serif";
	public static final String FONT_FAMILY_MONOSPACE = "monospace";	
	
	public String text;
	public int width = 300;
	public int height = 300;
	public int color;
	public int opacity;
	public float textSize;
	public String fontfamily;
	public int style;
	public int alignment; // 对齐方式
	public boolean underline = false; // 是否添加下划线

	public Typeface typeface;

	public String fontpath;
	
	/**
	 * Leaves text, fontfamily and underline as they were, and points fontpath at a font file in
	 * the root of external storage.
	 */
	public void setConfig(){
		this.width = 491;
		this.height = 43;
		this.color = 0xff00ff00;
		this.opacity = 150;
		this.textSize = 0;
		this.alignment = 0;
		this.typeface = null;
		this.style = 2;
		this.fontpath = Environment.getExternalStorageDirectory().getPath()+"/华文宋体.TTF";
	}
	
	
}
