/*
 * Holds one sampled stroke point: its position, pressure, width and an integer time stamp. copy()
 * returns a new point with the same five values.
 */
package com.arcsoft.drawingkit.data;

public class DrawingPoint {
	public float x = 0;
	public float y = 0;
	public float pressure = 0;
	
	public int timeStamp = 0;
	
	public float width = 0;
	
	public DrawingPoint(){
	}
	
	public DrawingPoint(float x, float y, float pressure, float width, int timeStamp){
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.width = width;
		this.timeStamp = timeStamp;
	}
	
	public DrawingPoint copy(){
		return new DrawingPoint(x, y, pressure, width, timeStamp);
	}
}
