/*
 * Stores one layer's lines together with three bounding rectangles (total, pencil, eraser) that
 * callers set. Time lookups assume the lines are sorted by start time. getLineIndex finds a line
 * by binary search, and getFirstLineIndex or getLastLineIndex then widen that hit across
 * neighbouring lines that share one instant. clear() releases each line and zeroes the rectangles;
 * release() also drops the list and the rectangles.
 */
package com.arcsoft.drawingkit.data;

import android.graphics.Rect;

import java.util.ArrayList;

import evmetia.veutils.MRect;

public class DrawingLayer {
	private ArrayList<DrawingLine> mLineList = new ArrayList<DrawingLine>();
	
	private MRect mRectTotal = new MRect();
	private MRect mRectPencil = new MRect();
	private MRect mRectEraser = new MRect();
	
	public ArrayList<DrawingLine> getLineList(){
		return mLineList;
	}
	
	public void addLine(DrawingLine line){
		if(mLineList != null && line != null){
			mLineList.add(line);
		}
	}
	
	public void removeLine(int index){
		if(mLineList == null){
			return;
		}
		mLineList.remove(index);
	}
	
	/**
	 * The range is checked before it is clamped to [0, size). Removal repeats at fromIndex because
	 * each remove shifts the later lines left, e.g. size 5 with (1, 10) clamps the end to 5 and
	 * removes four lines.
	 */
	public void removeLines(int fromIndex, int endIndex){
		if(mLineList == null || fromIndex >= endIndex){
			return;
		}
		if(endIndex > mLineList.size()){
			endIndex = mLineList.size();
		}
		if(fromIndex < 0){
			fromIndex = 0;
		}
		int count = endIndex - fromIndex;
		while(count > 0){
			mLineList.remove(fromIndex);
			count -= 1;
		}
	}
	
	public DrawingLine getLine(int index){
		if(index >= 0 && mLineList != null && index < mLineList.size()){
			return mLineList.get(index);
		}else{
			return null;
		}
	}
	
	public int getLineCount(){
		return mLineList != null ? mLineList.size() : 0;
	}
	
	public void clear(){
		if(mLineList != null){
			int size = mLineList.size();
			for(int i=0; i<size; i++){
				DrawingLine dl = mLineList.get(i);
				if(dl != null){
					dl.release();
				}
			}
			mLineList.clear();
			mRectTotal.left = mRectTotal.top = mRectTotal.right = mRectTotal.bottom = 0;
			mRectPencil.left = mRectPencil.top = mRectPencil.right = mRectPencil.bottom = 0;
			mRectEraser.left = mRectEraser.top = mRectEraser.right = mRectEraser.bottom = 0;
		}
	}
	
	public void release(){
		clear();
		mLineList = null;
		mRectTotal = null;
		mRectPencil = null;
		mRectEraser = null;
	}
	
	/**
	 * The setters copy coordinates into the layer's own MRect, so later changes to the caller's
	 * Rect have no effect. The getters below return that same MRect, so edits made through them do
	 * change the layer.
	 */
	public void setTotalRect(Rect rect){
		if(rect != null){
			mRectTotal.left = rect.left;
			mRectTotal.top = rect.top;
			mRectTotal.right = rect.right;
			mRectTotal.bottom = rect.bottom;
		}
	}
	
	public void setTotalRect(int left, int top, int right, int bottom){
		mRectTotal.left = left;
		mRectTotal.top = top;
		mRectTotal.right = right;
		mRectTotal.bottom = bottom;
	}
	
	public void setPencilRect(Rect rect){
		if(rect != null){
			mRectPencil.left = rect.left;
			mRectPencil.top = rect.top;
			mRectPencil.right = rect.right;
			mRectPencil.bottom = rect.bottom;
		}
	}
	
	public void setPencilRect(int left, int top, int right, int bottom){
		mRectPencil.left = left;
		mRectPencil.top = top;
		mRectPencil.right = right;
		mRectPencil.bottom = bottom;
	}
	
	public void setEraserRect(Rect rect){
		if(rect != null){
			mRectEraser.left = rect.left;
			mRectEraser.top = rect.top;
			mRectEraser.right = rect.right;
			mRectEraser.bottom = rect.bottom;
		}
	}
	
	public void setEraserRect(int left, int top, int right, int bottom){
		mRectEraser.left = left;
		mRectEraser.top = top;
		mRectEraser.right = right;
		mRectEraser.bottom = bottom;
	}
	
	public MRect getTotalRect(){
		return mRectTotal;
	}
	
	public MRect getPencilRect(){
		return mRectPencil;
	}
	
	public MRect getEraserRect(){
		return mRectEraser;
	}
	
	public int getTotalPointCount(){
		int totalPointCount = 0;
		int size = getLineCount();
		for(int i=0; i<size; i++){
			totalPointCount += getLine(i).getPointCount();
		}
		return totalPointCount;
	}
	
	public DrawingLine getFirstLine(int timeStamp){
		int index = getFirstLineIndex(timeStamp);
		return getLine(index);
	}
	
	public DrawingLine getLastLine(int timeStamp){
		int index = getLastLineIndex(timeStamp);
		return getLine(index);
	}
	
	/**
	 * Returns the index unchanged when it is -1 or 0, or when the found line spans more than one
	 * instant. Otherwise it steps back over earlier lines whose end time equals that instant and
	 * returns the lowest, so a run of such lines is taken from its start.
	 */
	public int getFirstLineIndex(int timeStamp){
		int index = getLineIndex(timeStamp);

		if (index <=0)
		{
			return index;
		}
		
		DrawingLine line = getLine(index);
		
		if (line.getLineEndTime() != line.getLineStartTime())
		{
			return index;
		}

		int minIndex = index;
		
		
		timeStamp = line.getLineEndTime();
		index --;
		while (index >= 0 )
		{
			line = getLine(index);
			
			if (line.getLineEndTime() == timeStamp)
			{
				minIndex = index;
				index --;
				continue;
			}
			
			break;
		}
		
		return minIndex;	
	}
	
	public int getLastLineIndex(int timeStamp){		
		int size = getLineCount();
		int index = getLineIndex(timeStamp);
		
		// Returns early for -1 or the last index, because there is no later line to scan.
		if (index < 0 || index >= size-1)
		{
			return index;
		}
		
		DrawingLine line = getLine(index);
		
		if (line.getLineEndTime() != line.getLineStartTime())
		{
			return index;
		}
		
		int maxIndex = index;
		
		
		timeStamp = line.getLineEndTime();
		index ++;
		while (index < size )
		{
			line = getLine(index);
			
			if (line.getLineEndTime() == timeStamp)
			{
				maxIndex = index;
				index ++;
				continue;
			}
			
			break;
		}
		
		return maxIndex;
	}
	
	/**
	 * A stamp at or past the last line's end gives the last index, and one before the first start
	 * gives -1. Otherwise it finds the line whose start is at or below the stamp and whose
	 * successor starts later, e.g. starts 0, 10, 20 with the last ending at 25: 12 gives 1, 30
	 * gives 2 and -1 gives -1.
	 */
	private int getLineIndex(int timeStamp){
		int res = -1;
		int size = getLineCount();
		int i = 0, j = 0, middle = 0;
		if(size >= 1){
			j = size - 1;
			if(getLine(j).getLineEndTime() <= timeStamp){
				res = j;
			}else if(getLine(i).getLineStartTime() <= timeStamp){
				while(i < j){
					middle = (i+j)/2;
					int mTimeStamp = getLine(middle).getLineStartTime();
					int mTimeStamp1 = getLine(middle+1).getLineStartTime();
					if(timeStamp >= mTimeStamp && timeStamp < mTimeStamp1){
						res = middle;
						return res;
					}else if(timeStamp < mTimeStamp){
						j = middle - 1;
					}else{
						i = middle + 1;
					}
					
				}
				// When the search narrows to a single index without matching inside the loop, that
				// index is taken as the result.
				res = i;
			}
		}
		return res;
	}
	
	/** 重置所有线条的tag */
	public void resetLinesTag(){
		int size = getLineCount();
		for(int i=0; i<size; i++){
			getLine(i).tag = 0;
		}
	}
	
	public DrawingLine getLastLine(){
		if(mLineList != null && mLineList.size() > 0){
			return mLineList.get(mLineList.size() - 1);
		}else{
			return null;
		}
	}
	
	public DrawingLine getFirstLine(){
		if(mLineList != null && mLineList.size() > 0){
			return mLineList.get(0);
		}else{
			return null;
		}
	}
}
