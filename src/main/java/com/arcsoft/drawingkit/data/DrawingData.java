/*
 * Holds a drawing as an ordered list of layers plus its original width and height, with native
 * static methods that load it from a path, save it to a path, and work with a Paint or a
 * DrawTextInfo. Layers own their lines, so clear() releases each layer before emptying the list.
 * release() then drops the list; after that the count reads 0, getLayer returns null and adds are
 * ignored.
 */
package com.arcsoft.drawingkit.data;

import android.graphics.Paint;

import java.util.ArrayList;

import evmetia.veutils.MBitmap;

public class DrawingData {
	public static final int RELATIVE_COORDINATE_MAX_WIDTH = 10000;
	public static final int RELATIVE_COORDINATE_MAX_HEIGHT = 10000;
	
	public int orignWidth = 0;
	public int orignHeight = 0;
	private ArrayList<DrawingLayer> mLayerList = new ArrayList<DrawingLayer>();
	
	public ArrayList<DrawingLayer> getLayerList(){
		return mLayerList;
	}
	
	public void addLayer(DrawingLayer layer){
		if(mLayerList != null && layer != null){
			mLayerList.add(layer);
		}
	}
	
	/**
	 * Replaces the layer in place; an index outside the list throws from ArrayList.set.
	 */
	public void setLayer(int index, DrawingLayer layer){
		if(mLayerList != null && layer != null){
			mLayerList.set(index, layer);
		}
	}
	
	public int getLayerCount(){
		return mLayerList != null ? mLayerList.size() : 0;
	}
	
	public DrawingLayer getLayer(int index){
		return mLayerList != null ? mLayerList.get(index) : null;
	}
	
	public void release(){
		clear();
		mLayerList = null;
	}
	
	public void clear(){
		if(mLayerList != null){
			for(DrawingLayer dl : mLayerList){
				if(dl != null){
					dl.release();
				}
			}
			mLayerList.clear();
		}
	}
	
	// 这个方法拷贝的是每个线条的基本信息和它里面的点集合,不拷贝每个线条的rect
	public DrawingData copy(){
		DrawingData data = new DrawingData();
		data.orignHeight = orignHeight;
		data.orignWidth = orignWidth;
		// Makes a new layer for each non-null layer and fills it with DrawingLine.copy() results.
		// Lines with no points copy to null and addLine drops them, and the layer and line rects
		// are not carried over.
		if(getLayerCount() < 1){
			return data;
		}		
		DrawingLayer tempDrawingLayer;
		DrawingLayer tempLayer;
		DrawingLine tempDrawingLine;
		DrawingLine tempLine;
		for (int i=0; i<getLayerCount(); i++) {
			tempDrawingLayer = getLayer(i);
			if(tempDrawingLayer == null){
				continue;
			}
			tempLayer = new DrawingLayer();
			data.addLayer(tempLayer);
			for(int j=0; j<tempDrawingLayer.getLineCount(); j++){
				tempDrawingLine = tempDrawingLayer.getLine(j);
				if(tempDrawingLine == null){
					continue;
				}
				tempLine = tempDrawingLine.copy();
				tempLayer.addLine(tempLine);
			}
		}
		
		return data;
	}
	
	/**
	 * These are native methods, so the library that implements them must be loaded before the
	 * first call.
	 */
	public native static  DrawingData loadDrawingData(String path);
	public native static boolean saveDrawingData(String path, DrawingData data);
	public native static boolean setBasePenPaintConfig(Paint p);
	public native static MBitmap testDrawText(DrawTextInfo info);
}
