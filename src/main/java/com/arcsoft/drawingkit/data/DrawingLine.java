/*
 * Models one stroke: its pen (type, color, width), its points in recorded order, a bounding rect,
 * a tag and an isIntegrity flag. getEndIndex does a binary search over the point time stamps that
 * expects them in ascending order, and getSubPointList turns its result into a prefix view.
 * release() nulls the pen, rect and points; after that the pen getters return -1 or 0, the point
 * count is 0 and copy returns null.
 */
package com.arcsoft.drawingkit.data;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class DrawingLine {
	private DrawingPen mPen = new DrawingPen();
	private ArrayList<DrawingPoint> mPointList = new ArrayList<DrawingPoint>();
	/**
	 * (-1, -1, 0, 0) marks an empty bound: calcLineRect treats a left or top of -1 as unset, and
	 * clear() restores this value.
	 */
	public Rect rect = new Rect(-1, -1, 0, 0);
	public int tag = 0; 
	public boolean isIntegrity = true;
	
	public void setPenType(int type){
		if(mPen != null){
			mPen.type = type;
		}
	}
	
	public int getPenType(){
		return mPen != null ? mPen.type : -1;
	}
	
	public void setPenColor(int color){
		if(mPen != null){
			mPen.color = color;
		}
	}
	
	public int getPenColor(){
		return mPen != null ? mPen.color : 0;
	}
	
	public void setPenWidth(float width){
		if(mPen != null){
			mPen.width = width;
		}
	}
	
	public float getPenWidth(){
		return mPen != null ? mPen.width : 0;
	}
	
	public void addPoint(DrawingPoint point){
		if(this.mPointList != null && point != null){
			mPointList.add(point);	
		}
	}
	
	public void clear(){
		if(mPointList != null){
			mPointList.clear();
		}
		rect.left = -1;
		rect.top = -1;
		rect.right = 0;
		rect.bottom = 0;
	}
	
	public List<DrawingPoint> getPointList(){
		return mPointList;
	}
	
	public int getPointCount(){
		return mPointList != null ? mPointList.size() : 0;
	}
	
	public DrawingPoint getPoint(int index){
		return mPointList != null ? mPointList.get(index) : null;
	}
	
	/**Get the line start time */
	public int getLineStartTime(){
		int timeStamp = 0;
		if(mPointList != null){
			int size = mPointList.size();
			if(size >= 1){
				timeStamp = mPointList.get(0).timeStamp;
			}
		}
		return timeStamp;
	}
	
	public int getLineEndTime(){
		int timeStamp = 0;
		if(mPointList != null){
			int size = mPointList.size();
			if(size >= 1){
				timeStamp = mPointList.get(size-1).timeStamp;
			}
		}
		return timeStamp;
	}
	
	public void removePoint(int index){
		if(mPointList == null){
			return;
		}
		mPointList.remove(index);
	}
	
	public void removePoints(int fromIndex, int endIndex){
		if(mPointList == null || fromIndex >= endIndex){
			return;
		}
		if(endIndex > mPointList.size()){
			endIndex = mPointList.size();
		}
		if(fromIndex < 0){
			fromIndex = 0;
		}
		int count = endIndex - fromIndex;
		while(count > 0){
			mPointList.remove(fromIndex);
			count -= 1;
		}
	}
	
	public void removeAllPoints(){
		if(mPointList != null){
			mPointList.clear();
		}
	}
	
	public void release(){
		mPen = null;
		rect = null;
		if(mPointList != null){
			mPointList.clear();
			mPointList = null;
		}
	}
	
	public DrawingPoint getLastPoint(){
		if(mPointList != null && mPointList.size() > 0){
			return mPointList.get(mPointList.size() - 1);
		}else{
			return null;
		}
	}
	
	/**
	 * Scans from the start and stops at the first point later than timeStamp. The result is a
	 * subList view backed by the point list, so adding or removing points invalidates it.
	 */
	public List<DrawingPoint> getSubPoints(int timeStamp){
		int size = mPointList.size();
		int i = 0;
		while(i < size){
			DrawingPoint tempPoint = mPointList.get(i);
			int mTimeStamp = tempPoint.timeStamp;
			if(mTimeStamp <= timeStamp){
				i++;
			}else{
				break;
			}
		}
		return mPointList.subList(0, i);
	}
	
	/**
	 * Returns null for an empty or released line. Otherwise it copies the pen, tag, isIntegrity
	 * and every non-null point, and leaves the new line's rect at its empty default.
	 */
	public DrawingLine copy(){
		DrawingLine line = null;
		if(mPointList == null){
			return line;
		}
		int size = mPointList.size();
		if(size < 1){
			return line;
		}
		line = new DrawingLine();
		line.mPen = mPen.copy();
		line.tag = tag;
		line.isIntegrity = isIntegrity;
		DrawingPoint point;
		for (int i=0; i<size; i++) {
			point = mPointList.get(i);
			if(point == null){
				continue;
			}
			line.addPoint(point.copy());
		}
		return line;
	}
	
	// 截取线上的部分点，左闭右开
	public DrawingLine copySubLine(int fromIndex, int toIndex){
		DrawingLine line = null;
		if(mPointList == null){
			return line;
		}
		int size = mPointList.size();
		if(size < 1){
			return line;
		}
		// Indices are clamped to [0, size); if fromIndex is not below toIndex after clamping, the
		// result is a line with no points. isIntegrity is not copied and stays true.
		if(fromIndex < 0){
			fromIndex = 0;
		}
		if(toIndex > size){
			toIndex = size;
		}
		line = new DrawingLine();
		line.mPen = mPen.copy();
		line.tag = tag;
		DrawingPoint point;
		for (int i=fromIndex; i<toIndex; i++) {
			point = mPointList.get(i);
			if(point == null){
				continue;
			}
			line.addPoint(point.copy());
		}
		return line;
	}
	
	/** 二分查找timeStamp，返回时间戳等于timeStamp的点之后的结束索引 */
	public int getEndIndex(int timeStamp){
		// Returns -1 for an empty or released line. Otherwise, with ascending stamps, the result
		// is the number of points stamped at or before timeStamp: for stamps 1, 3, 3, 5, 7, a
		// stamp of 3 gives 3, 4 gives 3, 0 gives 0 and 9 gives 5.
		int res = -1;
		if(mPointList != null){
			int i = 0, j = 0, middle = 0;
			i = 0;
			j = mPointList.size() - 1;
			
			int size = mPointList.size();
			if(size >= 1){
				while(i < j){
					middle = i+(j-i)/2;
				    DrawingPoint item = mPointList.get(middle);
				    int mTimeStamp = item.timeStamp;
					if(mTimeStamp < timeStamp){
						i = middle + 1;
					}else if(mTimeStamp > timeStamp){
						j = middle;
			        }else{
						res = middle;
		                break;
					}
		        }
				// 找到相等的时间戳时i仍小于j，否则查找区间已收缩到i
				res = i < j ? middle : i;
			    // When the search lands on the last point and it is earlier than timeStamp, the end
			    // index becomes size, e.g. 5 points gives 5.
			    if(res == size - 1 && mPointList.get(res).timeStamp < timeStamp){
			    	res = size;
			    }
			    // The hit can land in the middle of a run of equal stamps, so this walks forward
			    // past all of them.
			    while(res != size && mPointList.get(res).timeStamp == timeStamp ){
			    	res++;
			    }
		    }
		}
		return res;
	}
	
	/** 获取到getEndIndex(timeStamp)为止的点 */
	public List<DrawingPoint> getSubPointList(int timeStamp){
		// Null when getEndIndex returns -1; otherwise a subList view that shares storage with the
		// point list.
		List<DrawingPoint> tempPointList = null;
		int index = getEndIndex(timeStamp);
		if(index >= 0 && mPointList != null){
			tempPointList = mPointList.subList(0, index);
		}
		return tempPointList;
	}
	
	/** Get the total point count of the lines */
	public static int getPointCount(List<DrawingLine> strip){
		// A null list or a null entry raises an exception that is caught here, and the sum counted
		// so far is returned, e.g. 0 for a null list.
		int res = 0;
		try {
			int size = strip.size();
			for(int i = 0; i < size; i++){
				res += strip.get(i).getPointCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/** 设置线条 */
	public void setPoints(List<DrawingPoint> dPointArr){
		// Replaces the points with copies, so later changes to the caller's points do not reach
		// this line; a null argument leaves the existing points as they are.
		if(dPointArr != null && mPointList != null){
			mPointList.clear();
			int size = dPointArr.size();
			for(int i=0; i<size; i++){
				mPointList.add(dPointArr.get(i).copy());
			}
		}
	}
	
	public boolean isMaker(){
		return DrawingPen.PEN_TYPE_MARKER == mPen.type;
	}
	
	public boolean isEraser(){
		return DrawingPen.PEN_TYPE_ERASER == mPen.type;
	}
	
	public boolean isPencil(){
		return DrawingPen.PEN_TYPE_PENCIL == mPen.type;
	}
	
	public boolean isBrush(){
		return DrawingPen.PEN_TYPE_BRUSH == mPen.type;
	}
	
	public boolean isInkPen(){
		return mPen.type == DrawingPen.PEN_TYPE_INKPEN;
	}
	
	public void setLineRect(Rect rect){
		this.rect = rect;
	}
	
	public Rect getLineRect(){
		return rect;
	}
	
	/** 计算线的rect，并按笔宽向外扩展 */
	public Rect calcLineRect(){	
		// Merges the points into the current rect instead of starting over, then pads each side by
		// the pen width, truncated to int. For example, points (10, 20) and (30, 5) with width 2
		// on a fresh rect give left 8, top 3, right 32 and bottom 22. Calling it again pads by
		// another width.
		int size = mPointList.size();
		for(int i=0; i<size; i++){
			DrawingPoint point = mPointList.get(i);
			if(point.x < rect.left || -1 == rect.left){
				rect.left = (int)point.x;
			}
			if(point.x > rect.right){
				rect.right = (int)point.x;
			}
			if(point.y < rect.top || -1 == rect.top){
				rect.top = (int)point.y;
			}
			if(point.y > rect.bottom){
				rect.bottom = (int)point.y;
			}
		}
		rect.left -= mPen.width;
		rect.top -= mPen.width;
		rect.right += mPen.width;
		rect.bottom += mPen.width;
		return rect;
	}
}
