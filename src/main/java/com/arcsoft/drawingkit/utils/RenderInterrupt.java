package com.arcsoft.drawingkit.utils;

/**
 * Flag used to interrupt rendering.
 * 
 */
public class RenderInterrupt {
	/**
	 * The field is volatile, so a set made from another thread is seen by the rendering loop
	 * without locking.
	 */
	public volatile static boolean Interrupt = false;
}
