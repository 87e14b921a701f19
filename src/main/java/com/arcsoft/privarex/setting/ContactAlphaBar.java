/*
 * Draws a vertical strip of the letters A to Z plus "#" and, on touch, scrolls an attached
 * ListView to the row mapped to the touched letter. Each letter gets a slot 1.3 × letterSize tall,
 * and the same slot height drives measuring, drawing and mapping a touch's Y to a letter. Only the
 * two-argument constructor sets sizes and the paint, and setmListView and setAlphaIndexer must
 * both be called before the first touch.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talmera.aws.R;

import java.util.HashMap;

public class ContactAlphaBar extends View {

    /**
     * Static, so every instance shares the last metrics read.
     */
    private static float density;
    private static float scaledDensity;
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint paint;
    private float letterSize = 20;
    private float columnWidth = 20;
    private float totalHeight = 0;
    private HashMap<String, Integer> alphaIndexer;
    int selectedIndex = -1;
    private ListView listView;

    public ContactAlphaBar(Context context) {
        super(context);
    }

    public ContactAlphaBar(Context context, AttributeSet set) {
        super(context, set);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: scaledDensity 2 and density 2 give letterSize 20, columnWidth 20 + 40 = 60 and
        // totalHeight 20 × 27 × 1.3 = 702.
        letterSize = 10 * scaledDensity;
        columnWidth = letterSize + 20 * density;
        totalHeight = letterSize * letters.length * 1.3f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(letterSize);
        paint.setColor(getResources().getColor(
                R.color.bg_hemu_add_camera_indicator_fillcolor));
        paint.setTypeface(Typeface.create("arial", Typeface.BOLD));
    }

    public ContactAlphaBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmListView(ListView mListView) {
        this.listView = mListView;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size computed from the specs with the fixed column and strip size.
        setMeasuredDimension((int) columnWidth, (int) totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.length; i++) {
            // Centers each letter horizontally in the column.
            float offset = columnWidth / 2 - paint.measureText(letters[i]) / 2;
            float x = offset;
            // Baseline sits at the bottom of slot i, so the first letter is drawn at one slot
            // height.
            float y = letterSize * 1.3f * (i + 1);
            canvas.drawText(letters[i], x, y, paint);
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: letterSize 20 gives slots of 26, so y = 60 maps to index 2, "C"; indices past
        // the last letter are ignored below.
        int touchIndex = (int) (event.getY() / (letterSize * 1.3f));
        scrollToLetter(touchIndex);
        return true;
    }

    private void scrollToLetter(int index) {
        if (index > -1 && index < letters.length) {
            String letter = letters[index];
            if(alphaIndexer.containsKey(letter)){
                int scorllHeight = alphaIndexer.get(letter);
                // ListView positions count header views, so the indexer's row is shifted by the
                // header count.
                if (listView.getHeaderViewsCount() > 0) {
                    listView.setSelectionFromTop(scorllHeight
                            + listView.getHeaderViewsCount(), 0);
                } else {
                    listView.setSelectionFromTop(scorllHeight, 0);
                }
            }
        }
    }
}
