/*
 * Draws motion regions over the picture and edits them by touch, keeping each region as a RectF in
 * percent of the view so the regions fit any view size. loadRegions fills the list and picks the
 * mask mode from the regions' status. Touches add or select regions only while the mode is not
 * NONE. getRegionList turns the list back into MotionRegionInfo with one shared sensitivity.
 * onDraw converts percentages to pixels through toView on every pass, and callBack hears the
 * region count after loads, additions and deletions, and whether a lift landed in a region.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.xmpp.MotionRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera picture with motion regions drawn on it: dragging draws a region, a tap selects the
 * region under it (deleteSelectedRegion removes it). Regions are kept as percentages (0 to 100) of
 * the picture. The mask mode decides the shading and the status the regions are sent with: 1
 * when motion is watched inside them, 2 when outside; with regions off none are sent.
 */
public class SelectRegionView extends ImageView {
    /**
     * Sensitivity sent with every region until loadRegions takes one from the camera's regions.
     */
    private static final int DEFAULT_SENSITIVITY = 100;

    /**
     * Regions in percent of the view, in drawing order; a tap selects the last one containing the
     * point, so later regions win where they overlap.
     */
    private final List<RectF> regions = new ArrayList<RectF>();
    private final Paint shadePaint = new Paint();
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaskMode maskMode = MaskMode.NONE;
    private RegionChangeListener callBack;
    /**
     * Index into regions of the selected region, or -1 for none; it is reset whenever the list is
     * replaced or shrinks, so it never points past the end.
     */
    private int selected = -1;
    private int sensitivity = DEFAULT_SENSITIVITY;
    private float downX;
    private float downY;
    /**
     * Rectangle being dragged, in percent; it stays null until the first move after a touch goes
     * down, which is how a tap is told from a drag.
     */
    private RectF drawing;

    public SelectRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x80000000);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(2 * density);
        edgePaint.setColor(0xFFFFFFFF);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3 * density);
        selectedPaint.setColor(0xFFFF9800);
    }

    public void setCallBack(RegionChangeListener callBack) {
        this.callBack = callBack;
    }

    public void setDrawMaskMode(MaskMode mode) {
        maskMode = mode;
    }

    public MaskMode getDrawMaskMode() {
        return maskMode;
    }

    public int getRectSize() {
        return regions.size();
    }

    /**
     * Shows the given regions; their status sets the mask mode (no regions: off).
     */
    public void loadRegions(List<MotionRegionInfo> list) {
        regions.clear();
        selected = -1;
        maskMode = MaskMode.NONE;
        if (list != null) {
            for (MotionRegionInfo region : list) {
                regions.add(new RectF(region.getLeft(), region.getTop(), region.getRight(), region.getBottom()));
                // Every region overwrites the shared sensitivity and mode, so the last region in
                // the list decides both; any status other than 2 counts as inside (MASK).
                sensitivity = region.getSensitivity();
                maskMode = region.getStatus() == 2 ? MaskMode.MASKREV : MaskMode.MASK;
            }
        }
        // Listeners hear the count even when the list came back empty, which leaves the mode NONE.
        notifyCount();
    }

    /**
     * The regions to send to the camera; none while regions are off.
     */
    public ArrayList<MotionRegionInfo> getRegionList() {
        ArrayList<MotionRegionInfo> list = new ArrayList<MotionRegionInfo>();
        if (maskMode != MaskMode.NONE) {
            // Ids are numbered from 1 in list order, so removing a region renumbers the ones after
            // it.
            byte status = (byte) (maskMode == MaskMode.MASKREV ? 2 : 1);
            for (int i = 0; i < regions.size(); i++) {
                RectF r = regions.get(i);
                // Percentages are rounded to whole numbers, e.g. a left of 12.6 goes out as 13.
                list.add(new MotionRegionInfo(i + 1, Math.round(r.left), Math.round(r.top), Math.round(r.right),
                        Math.round(r.bottom), sensitivity, status));
            }
        }
        return list;
    }

    public void deleteSelectedRegion() {
        // With no selection (-1) this does nothing and no count is sent.
        if (selected >= 0 && selected < regions.size()) {
            regions.remove(selected);
            selected = -1;
            invalidate();
            notifyCount();
        }
    }

    private void notifyCount() {
        if (callBack != null) {
            callBack.onRegionCountChanged(regions.size());
        }
    }

    /**
     * Scales a percent rectangle to pixels of the current view size: on a 400 px wide view a left
     * of 25 becomes 100 px.
     */
    private RectF toView(RectF percent) {
        float w = getWidth() / 100f;
        float h = getHeight() / 100f;
        return new RectF(percent.left * w, percent.top * h, percent.right * w, percent.bottom * h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a mask mode, or before layout gives the view a size, touches go to ImageView;
        // the size check also keeps the division below from dividing by zero.
        if (maskMode == MaskMode.NONE || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Touch point as percent of the view, clamped to 0..100 so drags past the edge stop at it:
        // x 450 on a 400 px view gives 100.
        float x = Math.max(0, Math.min(100, event.getX() * 100f / getWidth()));
        float y = Math.max(0, Math.min(100, event.getY() * 100f / getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                drawing = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                drawing = new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag counts as a new region only if it is over 2 percent in both directions;
                // anything smaller, or no move at all, is a tap that selects.
                if (drawing != null && drawing.width() > 2 && drawing.height() > 2) {
                    regions.add(drawing);
                    // The new region becomes the selection, so deleteSelectedRegion removes it
                    // right away.
                    selected = regions.size() - 1;
                    notifyCount();
                } else {
                    selected = -1;
                    for (int i = regions.size() - 1; i >= 0; i--) {
                        if (regions.get(i).contains(x, y)) {
                            selected = i;
                            break;
                        }
                    }
                }
                drawing = null;
                invalidate();
                if (callBack != null) {
                    // Told after every lift, whether a region was drawn, hit or missed.
                    callBack.onInRegionChanged(selected >= 0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskMode == MaskMode.NONE) {
            return;
        }
        // All regions as one path in pixels; with MASK the shade covers everything outside them,
        // with MASKREV the regions themselves are shaded.
        Path inside = new Path();
        for (RectF region : regions) {
            inside.addRect(toView(region), Path.Direction.CW);
        }
        if (maskMode == MaskMode.MASK) {
            Path outside = new Path();
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // Cutting the regions out of the full-view rectangle leaves only the area outside them
            // to shade.
            outside.op(inside, Path.Op.DIFFERENCE);
            canvas.drawPath(outside, shadePaint);
        } else {
            canvas.drawPath(inside, shadePaint);
        }
        for (int i = 0; i < regions.size(); i++) {
            // The selected region gets its own outline so the user sees what a delete would
            // remove.
            canvas.drawRect(toView(regions.get(i)), i == selected ? selectedPaint : edgePaint);
        }
        if (drawing != null) {
            // The rectangle still being dragged is outlined but not shaded, as it is not yet in
            // regions.
            canvas.drawRect(toView(drawing), edgePaint);
        }
    }
}
