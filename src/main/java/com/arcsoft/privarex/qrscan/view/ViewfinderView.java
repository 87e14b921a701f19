package com.arcsoft.privarex.qrscan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talmera.aws.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview and animates the scan
 * line.
 */
public final class ViewfinderView extends View {

	private Bitmap frameBitmap;
	private Bitmap scannerBitmap;
	private NinePatch scanLinePatch;

	/**
	 * scanStep and density are static, so every new instance overwrites the values all instances
	 * use.
	 */
	private static int scanStep;

	private static float density;

	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;

	private final int resultPointColor;
	private Collection<ResultPoint> possibleResultPoints;

	private int cornerSize;

	private int scanLineY;
	private int scanLineLimit;

	/**
	 * Whether the scan line position has been initialised.
	 */
	boolean started;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The casts truncate. At density 2.0 the step is 6 px and the corner 40 px. At 1.5 they
		// are 4 px and 30 px.
		density = context.getResources().getDisplayMetrics().density;
		// scaning bar moves 3 dp per frame.
		scanStep = (int) (3.0f * density);
		// corner size is 20 dp.
		cornerSize = (int) (20.0f * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);

		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrscan_frame);
		scannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_config_scaning_image);

		scanLinePatch = new NinePatch(scannerBitmap, scannerBitmap.getNinePatchChunk(), null);

	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Positions are set on the first draw because the canvas size is not known in the
		// constructor.
		if (!started) {
			started = true;
			scanLineY = 0;
			scanLineLimit = height;
		}

		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// While no result bitmap is set, every draw schedules another about 10 ms later.
		// setResultBitmap stops the loop, and clearResultBitmap restarts it through invalidate().
		if (resultBitmap != null) {
			// A result is shown, so the scan line is not drawn.
			paint.setAlpha(255);
		} else {

			// Move the scan line down and wrap around at the bottom.
			paint.setAlpha(255);
			scanLineY += scanStep;
			// With height 800 and step 6, the line reaches 798, then 804 wraps it to 0. The first
			// drawn position is one step, not 0.
			if (scanLineY >= height) {
				scanLineY = 0;
			}
			// The 80 px band height is not scaled by density, and near the bottom it extends past
			// the canvas.
			scanLinePatch.draw(canvas, new Rect(0, scanLineY, width, scanLineY + 80));
			// Schedule the next animation frame.
			postInvalidateDelayed(10L, 0, 0, width, height);
		}

	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Sets the image of the decoded barcode, which stops the scan line
	 * animation.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void setResultBitmap(Bitmap barcode) {
		this.resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Reached through the reader's result point callback, so this runs on the decoding thread.
		// Equal points collapse in the set.
		possibleResultPoints.add(point);
	}

}
