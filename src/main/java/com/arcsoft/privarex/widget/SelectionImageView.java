/*
 * Lets the user draw and remove motion areas over the picture, keeping each area in the camera's
 * region coordinates so areas go out without conversion. addSelection sets those coordinates, and
 * setSelection loads the camera's areas and remembers them as the original. Touches add or remove
 * areas and set the changed flag, and getSelection turns the list back into MotionRegionInfo.
 * Every change goes to the listener with its action, and toView rescales areas to pixels on each
 * draw with the coordinates current at that moment. copySelectionFrom carries all of this state
 * between two instances.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.xmpp.MotionRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera picture on which motion areas are drawn by dragging; a tap on an area removes it.
 * Areas are kept in the camera's region coordinates (a width and height given by addSelection,
 * 100 by 100 until then), at most a given number of them, and are reported as MotionRegionInfo.
 */
public class SelectionImageView extends ImageView {

    /** What changed in the selection. */
    public enum SelectionAction {
        ADD,
        DELECT_ALL,
        CLEAR_ALL,
        REMOVE
    }

    /** One area, in region coordinates. */
    public static class ImageSelection {
        /**
         * Area in region coordinates, not pixels; getSelection rounds it when reporting.
         */
        public final RectF rect;

        public ImageSelection(RectF rect) {
            this.rect = rect;
        }
    }

    /** Told after each change of the selection, with the area concerned (null when all cleared). */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(SelectionAction action, ImageSelection selection);
    }

    private static final int DEFAULT_SENSITIVITY = 100;

    /**
     * Current areas in drawing order; a tap removes the last one containing the point, so the
     * topmost of overlapping areas goes first.
     */
    private final List<ImageSelection> selections = new ArrayList<ImageSelection>();
    /**
     * The list last given to setSelection, held by reference and shared with the target of
     * copySelectionFrom; nothing in this class adds to it or removes from it.
     */
    private ArrayList<MotionRegionInfo> originalSelection = new ArrayList<MotionRegionInfo>();
    private final Paint areaPaint = new Paint();
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectionChangedListener listener;
    private int regionWidth = 100;
    private int regionHeight = 100;
    /**
     * Set only by addSelection or copied by copySelectionFrom; nothing here clears it.
     */
    private boolean selectionRequired;
    /**
     * No limit until setMaxSelection; drawing stops once the area count reaches it.
     */
    private int maxSelection = Integer.MAX_VALUE;
    private int sensitivity = DEFAULT_SENSITIVITY;
    private boolean showEdgeLines;
    /**
     * Set by any add, remove or clear-all and reset only by setSelection, so it stays true even
     * when later edits bring back the original areas.
     */
    private boolean changed;
    private float downX;
    private float downY;
    private RectF drawing;

    public SelectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(0x5533B5E5);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        edgePaint.setColor(0xFF33B5E5);
    }

    public void setSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The camera's region coordinates are width by height; a camera that gives them needs at
     * least one area.
     */
    public void addSelection(int width, int height) {
        regionWidth = width;
        regionHeight = height;
        selectionRequired = true;
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public void setShowEdgeLines(boolean show) {
        showEdgeLines = show;
        invalidate();
    }

    /**
     * Shows the camera's current areas; they are also kept as the original selection.
     */
    public void setSelection(ArrayList<MotionRegionInfo> regions) {
        // A null list becomes an empty one, so getOriginalSelection never returns null.
        originalSelection = regions != null ? regions : new ArrayList<MotionRegionInfo>();
        selections.clear();
        for (MotionRegionInfo region : originalSelection) {
            selections.add(new ImageSelection(new RectF(region.getLeft(), region.getTop(), region.getRight(), region.getBottom())));
            // The last area's sensitivity is kept for all the areas getSelection reports.
            sensitivity = region.getSensitivity();
        }
        changed = false;
        invalidate();
    }

    public ArrayList<MotionRegionInfo> getSelection() {
        ArrayList<MotionRegionInfo> list = new ArrayList<MotionRegionInfo>();
        for (int i = 0; i < selections.size(); i++) {
            RectF r = selections.get(i).rect;
            // Ids count from 1 in list order and status is always 1; e.g. the second area goes out
            // with id 2.
            list.add(new MotionRegionInfo(i + 1, Math.round(r.left), Math.round(r.top), Math.round(r.right),
                    Math.round(r.bottom), sensitivity, (byte) 1));
        }
        return list;
    }

    public ArrayList<MotionRegionInfo> getOriginalSelection() {
        return originalSelection;
    }

    public boolean isSelectionChanged() {
        return changed;
    }

    public boolean isSelectionRequired() {
        return selectionRequired;
    }

    public int getSelectionSize() {
        return selections.size();
    }

    public void clearAllSelection() {
        selections.clear();
        changed = true;
        invalidate();
        // The listener gets null for the area, as no single area was removed.
        notifyChange(SelectionAction.CLEAR_ALL, null);
    }

    /**
     * Takes over the areas, coordinates and state of the other view (the other orientation).
     */
    public void copySelectionFrom(SelectionImageView other) {
        regionWidth = other.regionWidth;
        regionHeight = other.regionHeight;
        selectionRequired = other.selectionRequired;
        maxSelection = other.maxSelection;
        sensitivity = other.sensitivity;
        // The original list is shared, not copied, while the areas are copied one by one so that
        // edits in one view never move the other's rectangles.
        originalSelection = other.originalSelection;
        changed = other.changed;
        selections.clear();
        for (ImageSelection selection : other.selections) {
            selections.add(new ImageSelection(new RectF(selection.rect)));
        }
        invalidate();
    }

    private void notifyChange(SelectionAction action, ImageSelection selection) {
        if (listener != null) {
            listener.onSelectionChanged(action, selection);
        }
    }

    private RectF toView(RectF region) {
        // Scale from region coordinates to pixels: with 1000 by 1000 regions on a 500 px view, an
        // area at 200 is drawn at 100 px.
        float sx = getWidth() / (float) regionWidth;
        float sy = getHeight() / (float) regionHeight;
        return new RectF(region.left * sx, region.top * sy, region.right * sx, region.bottom * sy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the view has no size, and the mapping below would divide by zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Touch point in region coordinates, clamped to the region bounds; x 250 on a 500 px wide
        // view with a width of 1000 gives 500.
        float x = Math.max(0, Math.min(regionWidth, event.getX() * regionWidth / getWidth()));
        float y = Math.max(0, Math.min(regionHeight, event.getY() * regionHeight / getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                drawing = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                // At the limit a drag draws nothing, so the lift falls through to the tap branch
                // and can only remove an area.
                if (selections.size() < maxSelection) {
                    drawing = new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag becomes an area only when it exceeds one fiftieth of the region size both
                // ways, e.g. over 2 units on the default 100 by 100; smaller drags count as taps.
                if (drawing != null && drawing.width() > regionWidth / 50f && drawing.height() > regionHeight / 50f) {
                    ImageSelection added = new ImageSelection(drawing);
                    selections.add(added);
                    changed = true;
                    notifyChange(SelectionAction.ADD, added);
                } else {
                    // A tap removes at most one area, the most recently added one under the point;
                    // a tap on empty space changes nothing and tells no one.
                    for (int i = selections.size() - 1; i >= 0; i--) {
                        if (selections.get(i).rect.contains(x, y)) {
                            ImageSelection removed = selections.remove(i);
                            changed = true;
                            notifyChange(SelectionAction.REMOVE, removed);
                            break;
                        }
                    }
                }
                drawing = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ImageSelection selection : selections) {
            RectF area = toView(selection.rect);
            canvas.drawRect(area, areaPaint);
            // Areas are always filled, and the outline is optional; the area being dragged is
            // always outlined.
            if (showEdgeLines) {
                canvas.drawRect(area, edgePaint);
            }
        }
        if (drawing != null) {
            canvas.drawRect(toView(drawing), edgePaint);
        }
    }
}
