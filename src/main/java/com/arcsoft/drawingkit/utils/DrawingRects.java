/*
 * Converts rectangles between four coordinate spaces: the eraser, pencil and total layers, each
 * with its origin at its own rect's top-left, and the space with origin (0,0) in which a
 * DrawingLayer reports those rects. reset snapshots the rects' sizes and the offsets between their
 * corners. Every converter shifts a rect by one cached offset, adding to move toward the total
 * layer or (0,0) and subtracting to come back. The offsets do not follow the layer, so reset must
 * run again whenever its rects change.
 */
package com.arcsoft.drawingkit.utils;

import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingLayer;

/**
 * Get different kind of Rects according to DrawingLayer's Rects.
 * 
 */
public class DrawingRects {
	/**
	 * Width and height of each layer rect as of the last reset.
	 */
	public int EraserRectWidth = 0;
    public int EraserRectHeight = 0;
    public int PencilRectWidth = 0;
    public int PencilRectHeight = 0;
    public int TotalRectWidth = 0;
    public int TotalRectHeight = 0;
    /**
     * DisXToTotal is rect X's top-left minus the total rect's top-left, and DisXTo00 is rect X's
     * top-left itself.
     */
    public int DisEraserToTotalX = 0;
    public int DisEraserToTotalY = 0;
    public int DisEraserTo00X = 0;
    public int DisEraserTo00Y = 0;
    public int DisPencilToTotalX = 0;
    public int DisPencilToTotalY = 0;
    public int DisPencilTo00X = 0;
    public int DisPencilTo00Y = 0;
    public int DisTotalTo00X = 0;
    public int DisTotalTo00Y = 0;
    
    /**
     * A null layer keeps the previous values. Example: a total rect with top-left (100,50) and a
     * pencil rect with top-left (120,80) give DisPencilToTotal (20,30) and DisPencilTo00 (120,80).
     */
    public void reset(DrawingLayer layer) {
    	if (layer != null) {
    		EraserRectWidth = layer.getEraserRect().right - layer.getEraserRect().left;
        	EraserRectHeight = layer.getEraserRect().bottom - layer.getEraserRect().top;
        	PencilRectWidth = layer.getPencilRect().right - layer.getPencilRect().left;
        	PencilRectHeight = layer.getPencilRect().bottom - layer.getPencilRect().top;
        	TotalRectWidth = layer.getTotalRect().right - layer.getTotalRect().left;
        	TotalRectHeight = layer.getTotalRect().bottom - layer.getTotalRect().top;
        	DisEraserToTotalX = layer.getEraserRect().left - layer.getTotalRect().left;
        	DisEraserToTotalY = layer.getEraserRect().top - layer.getTotalRect().top;
        	DisEraserTo00X = layer.getEraserRect().left;
        	DisEraserTo00Y = layer.getEraserRect().top;
        	DisPencilToTotalX = layer.getPencilRect().left - layer.getTotalRect().left;
        	DisPencilToTotalY = layer.getPencilRect().top - layer.getTotalRect().top;
        	DisPencilTo00X = layer.getPencilRect().left;
        	DisPencilTo00Y = layer.getPencilRect().top;
        	DisTotalTo00X = layer.getTotalRect().left;
        	DisTotalTo00Y = layer.getTotalRect().top;
    	}
    }
    
    /**
     * @param pencilRectInPencilLayer
     * @return new rect in TotalLayer
     */
    public Rect newPencilRectInTotal(Rect pencilRectInPencilLayer) {
    	if (pencilRectInPencilLayer == null) {
    		return null;
    	}
    	// With the reset example, (0,0,10,10) in the pencil layer becomes (20,30,30,40) in the
    	// total layer; each converter returns a new Rect and leaves its argument unchanged.
    	return new Rect(pencilRectInPencilLayer.left + DisPencilToTotalX, 
    			pencilRectInPencilLayer.top + DisPencilToTotalY, 
    			pencilRectInPencilLayer.right + DisPencilToTotalX, 
    			pencilRectInPencilLayer.bottom + DisPencilToTotalY);
    }
    
    public Rect newEraserRectInTotal(Rect eraserRectInEraserLayer) {
    	if (eraserRectInEraserLayer == null) {
    		return null;
    	}
    	return new Rect(eraserRectInEraserLayer.left + DisEraserToTotalX, 
    			eraserRectInEraserLayer.top + DisEraserToTotalY, 
    			eraserRectInEraserLayer.right + DisEraserToTotalX, 
    			eraserRectInEraserLayer.bottom + DisEraserToTotalY);
    }
    
    public Rect newPencilRectIn00(Rect pencilRectInPencilLayer) {
    	if (pencilRectInPencilLayer == null) {
    		return null;
    	}
    	// With the same example, (0,0,10,10) in the pencil layer becomes (120,80,130,90) in (0,0)
    	// space.
    	return new Rect(pencilRectInPencilLayer.left + DisPencilTo00X, 
    			pencilRectInPencilLayer.top + DisPencilTo00Y, 
    			pencilRectInPencilLayer.right + DisPencilTo00X, 
    			pencilRectInPencilLayer.bottom + DisPencilTo00Y);
    }
    
    public Rect newEraserRectIn00(Rect eraserRectInEraserLayer) {
    	if (eraserRectInEraserLayer == null) {
    		return null;
    	}
    	return new Rect(eraserRectInEraserLayer.left + DisEraserTo00X, 
    			eraserRectInEraserLayer.top + DisEraserTo00Y, 
    			eraserRectInEraserLayer.right + DisEraserTo00X, 
    			eraserRectInEraserLayer.bottom + DisEraserTo00Y);
    }
    
    public Rect newTotalRectIn00(Rect totalRectInTotalLayer) {
    	if (totalRectInTotalLayer == null) {
    		return null;
    	}
    	// Going pencil to total to (0,0) lands where pencil to (0,0) does, since after one reset
    	// DisPencilTo00 equals DisPencilToTotal plus DisTotalTo00.
    	return new Rect(totalRectInTotalLayer.left + DisTotalTo00X, 
    			totalRectInTotalLayer.top + DisTotalTo00Y, 
    			totalRectInTotalLayer.right + DisTotalTo00X, 
    			totalRectInTotalLayer.bottom + DisTotalTo00Y);
    }
    
    public Rect getPencilRectFromTotal(Rect rectInTotal) {
    	if (rectInTotal == null) {
    		return null;
    	}
    	// Inverse of newPencilRectInTotal: (20,30,30,40) in the total layer returns to
    	// (0,0,10,10).
    	return new Rect(rectInTotal.left - DisPencilToTotalX, 
    			rectInTotal.top - DisPencilToTotalY, 
    			rectInTotal.right - DisPencilToTotalX, 
    			rectInTotal.bottom - DisPencilToTotalY);
    }
    
    public Rect getEarserRectFromTotal(Rect rectInToTal) {
    	if (rectInToTal == null) {
    		return null;
    	}
    	// The result has negative coordinates when the given rect starts left of or above the
    	// eraser rect.
    	return new Rect(rectInToTal.left - DisEraserToTotalX, 
    			rectInToTal.top - DisEraserToTotalY, 
    			rectInToTal.right - DisEraserToTotalX, 
    			rectInToTal.bottom - DisEraserToTotalY);
    }
    
    public Rect getTotalRectFrom00(Rect totalRectIn00) {
    	if (totalRectIn00 == null) {
    		return null;
    	}
    	return new Rect(totalRectIn00.left - DisTotalTo00X, 
    			totalRectIn00.top - DisTotalTo00Y, 
    			totalRectIn00.right - DisTotalTo00X, 
    			totalRectIn00.bottom - DisTotalTo00Y);
    }
    
    public Rect getPencilRectFrom00(Rect pencilRectIn00) {
    	if (pencilRectIn00 == null) {
    		return null;
    	}
    	return new Rect(pencilRectIn00.left - DisPencilTo00X, 
    			pencilRectIn00.top - DisPencilTo00Y, 
    			pencilRectIn00.right - DisPencilTo00X, 
    			pencilRectIn00.bottom - DisPencilTo00Y);
    }
    
    public Rect getEarserRectFrom00(Rect eraserRectIn00) {
    	if (eraserRectIn00 == null) {
    		return null;
    	}
    	// Inverse of newEraserRectIn00, using the eraser rect's top-left from the last reset.
    	return new Rect(eraserRectIn00.left - DisEraserTo00X, 
    			eraserRectIn00.top - DisEraserTo00Y, 
    			eraserRectIn00.right - DisEraserTo00X, 
    			eraserRectIn00.bottom - DisEraserTo00Y);
    }
}
