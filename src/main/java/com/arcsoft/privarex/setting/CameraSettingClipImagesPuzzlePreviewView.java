/*
 * Shows a preview collage of saved pictures in a fixed grid, lets the user drag or pinch each cell
 * to change which part of its picture shows, and renders the same layout at full screen width on
 * request. setItems loads each file under the picture folder, scales it to one 16:9 cell and calls
 * layoutItems, which picks a layout by piece count and crops each picture to its cell. Touch
 * handling rewrites a piece's crop window (destRect) and zoom (scale) and re-crops from the file
 * on disk. generatePuzzleBitmap later reads those same fields and scales them up to the output
 * size, while onDraw only paints the current crops at their rect positions.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Each PuzzlePiece, as used here, carries its file path, the cropped bitmap shown, its on-screen
 * rect, its crop window destRect inside the zoomed source, the crop size in offsetX/offsetY, a
 * zoom scale, and its 1-based column (width) and row (height) used when exporting.
 */
public class CameraSettingClipImagesPuzzlePreviewView extends View {
    /**
     * Pieces in layout order; the index decides each piece's cell in layoutItems, so reordering
     * the list moves pictures between cells.
     */
    private ArrayList<PuzzlePiece> items;
	/**
	 * Holds the last rendered output; it is recycled and replaced on every getmPuzzleBitmap call.
	 */
	private Bitmap puzzleBitmap;// 用于拼图

	private int viewWidth = 0;// 视图的宽度
	private int viewHeight = 0;// 视图的高度

	/**
	 * Size of the white collage area; equal to the view size here, so the offsets below compute to
	 * zero and the collage fills the view.
	 */
	private int previewWidth = 0;
	private int previewHeight = 0;

	/**
	 * Gap in pixels between cells and around the edge; it is not scaled on export, which is why
	 * pieces keep column and row indices.
	 */
	private int padding = 10;
	private int offsetY = 0;
	private int offsetX = 0;

	private String basePath; // 存放图片路径
	private int itemWidth = 0;// 单个图片的宽度
	private int itemHeight = 0;// 单个图片的高度

	/**
	 * -1 means no piece is under the gesture; set on a touch down, cleared on up.
	 */
	private int miCurrentProcessIndex = -1;// 当前处理对象图片索引
	private float mLastDistance = 0;// 上一次两指间的距离
	private float mDownX = 0;// 手指按下时候的x坐标
	private float mDownY = 0;// 手指按下时候的y坐标

	/**
	 * Previous pointer position during a one-finger drag, so each MOVE applies only the delta
	 * since the last event.
	 */
	private float mLastX = 0;
	private float mLastY = 0;
	/**
	 * Full screen width in pixels, used as the output width of the rendered collage.
	 */
	private int mScreenWidth = 0;

	/**
	 * Only the parent is set up here: items stays null and every size field stays zero, so the
	 * view measures as 0 by 0.
	 */
	public CameraSettingClipImagesPuzzlePreviewView(Context context) {
		super(context);
	}

	public CameraSettingClipImagesPuzzlePreviewView(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);

		// In the layout editor the screen and storage lookups are skipped, leaving the sizes at
		// zero.
		if (this.isInEditMode()) {
			return;
		}

		if (items == null) {
			items = new ArrayList<PuzzlePiece>();
		}

		DisplayMetrics display = context.getResources().getDisplayMetrics();
		mScreenWidth = display.widthPixels;

		// Portrait uses three quarters of the screen width, landscape three fifths of the screen
		// height; a 1080 px wide portrait screen gives viewWidth 810.
		if (DeviceUtils.isPortrait(context)) {
			viewWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		} else {
			viewWidth = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
		}

		previewWidth = viewWidth;
		// Two stacked 16:9 cells plus three paddings: with width 810 each cell is 790 by 790*9/16
		// = 444, so the height is 30 + 888 = 918. Every layout below divides this same area.
		previewHeight = padding * 3 + ((previewWidth - 2 * padding) * 9 / 16) * 2;
		viewHeight = previewHeight;
		itemWidth = previewWidth - 2 * padding;
		itemHeight = (previewWidth - 2 * padding) * 9 / 16;

		// Both offsets are zero because view and preview sizes are equal; they still appear in
		// every rect calculation, so a larger view would centre the collage.
		offsetY = (viewHeight - previewHeight) / 2;
		offsetX = (viewWidth - previewWidth) / 2;

		// Piece paths are appended to this prefix unchanged, so they must be names relative to the
		// picture folder.
		basePath = StoragePaths.getPicturePath();
	}

	/**
	 * Replaces the list and, only when it holds at least two pieces, loads every file, scales it
	 * to one full cell (790 by 444 with the example sizes) and lays the pieces out. With fewer
	 * than two nothing is loaded and onDraw shows just the background. A missing or unreadable
	 * file leaves that piece's bitmap as it was.
	 */
	public void setItems(ArrayList<PuzzlePiece> items) {
		this.items = items;

		if (this.items.size() >= 2) {
			for (int i = 0; i < this.items.size(); i++) {
				PuzzlePiece item = this.items.get(i);

				String name = item.path;
				Bitmap bit = loadBitmap(name);
				if (null != bit) {
					Logger.debug("CameraSettingClipImagesPuzzleView",
							"bitmap is exist , name is " + name);
					bit = Bitmap.createScaledBitmap(bit, itemWidth,
							itemHeight, false);
					if (null != bit) {
						item.bitmap = bit;
					}
				}
			}
			layoutItems();
		}
	}

	/**
	 * Returns the decoded file at basePath plus name, or null when the file does not exist or
	 * cannot be decoded; exceptions are logged, not thrown.
	 */
	private Bitmap loadBitmap(String name) {
		String path;
		Bitmap result = null;
		try {
			path = basePath + name;
			if (new File(path).exists()) {
				result = BitmapFactory.decodeFile(path);
			}

		} catch (Exception ex) {
			Logger.debug("CameraSettingClipImagesPuzzleView",
					"file not found." + ex.toString());
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored; the view always takes the fixed size computed in
		// the constructor.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int color = getResources().getColor(R.color.bright_foreground_light_disabled); // 背景色
		canvas.drawColor(color);
		// Pieces are drawn only when there are at least two, matching the minimum that setItems
		// and layoutItems accept.
		if (null != items && items.size() >= 2) {
			Paint picPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int clr = getResources().getColor(R.color.clr_white); // 拼图背景
			picPaint.setColor(clr);
			canvas.drawRect(offsetX, offsetY, offsetX + previewWidth, offsetY
					+ previewHeight, picPaint);

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				// Each bitmap is already cropped to its cell size, so it is drawn unscaled at the
				// cell's top-left corner.
				canvas.drawBitmap(item.bitmap, item.rect.left, item.rect.top,
						null);
			}
		}

	}

	/**
	 * Assigns each piece its on-screen cell (rect), crops its cell-sized bitmap to that cell and
	 * records where the crop sits in the source (destRect). Layouts exist for 2 to 9 pieces; other
	 * counts change nothing and only redraw. It must run on the freshly scaled full-cell bitmaps
	 * from setItems, because each branch crops item.bitmap again. Worked numbers below use
	 * itemWidth 790, itemHeight 444, previewHeight 918 and padding 10.
	 */
	private void layoutItems() {
		int itemCount = items.size();
		if (itemCount < 2) {
			return;
		}
		// Two full cells stacked: piece 0 spans tops 10 to 454 and piece 1 spans 464 to 908, each
		// shown uncropped with destRect at the origin.
		if (itemCount == 2) {
			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				item.offsetX = itemWidth;
				item.offsetY = itemHeight;

				int left = offsetX + padding;
				int top = offsetY + item.offsetY * i + padding * (i + 1);
				int right = offsetX + item.offsetX + padding;
				int bottom = offsetY + padding * (i + 1) + (i + 1)
						* item.offsetY;
				item.rect = new Rect(left, top, right, bottom);
				item.destRect = new Rect(0, 0, item.offsetX, item.offsetY);
				item.scale = 1;
				// width and height hold the 1-based column and row; generatePuzzleBitmap
				// multiplies them by padding to keep the gaps unscaled.
				item.width = 1;
				item.height = 1 * (i + 1);
			}
		} else if (itemCount == 3) {
			// Three full-width rows of height (918-40)/3 = 292, cut from the vertical middle of
			// the 444 high picture, so the crop starts at (444-292)/2 = 76.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 4 * padding) / 3;

			int temp_offsetY = per_offsetX * 9 / 16;
			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				item.offsetX = itemWidth;
				item.offsetY = per_offsetY;

				item.bitmap = Bitmap.createBitmap(item.bitmap, 0,
						pice_offsetY, per_offsetX, per_offsetY);

				int left = offsetX + padding;
				// Row i starts after i rows and i+1 paddings: tops 10, 312 and 614.
				int top = offsetY + item.offsetY * i + (i + 1) * padding;
				int right = left + item.offsetX;
				int bottom = top + item.offsetY;
				item.rect = new Rect(left, top, right, bottom);
				item.destRect = new Rect(0, pice_offsetY, item.offsetX,
						pice_offsetY + item.offsetY);
				item.scale = 1;
				item.width = 1;
				item.height = 1 * (i + 1);
			}
		} else if (itemCount == 4) {
			// Pieces 0 and 1 are full-width rows as in the three-piece case; pieces 2 and 3 share
			// the third row as half cells (790-10)/2 = 390 wide, cut from the horizontal middle at
			// (790-390)/2 = 200.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 4 * padding) / 3;
			
			int temp_offsetY = per_offsetX * 9 / 16;
			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;
			
			int per_offsetX_2 = (itemWidth - padding) / 2;
			int per_offsetY_2 = per_offsetY;
			
			int pice_offsetX_2 = (per_offsetX - per_offsetX_2) / 2;

			for (int i = 0; i < items.size(); i++) {
				if (i <= 1) {
					PuzzlePiece item = items.get(i);
					item.offsetX = per_offsetX;
					item.offsetY = per_offsetY;

					item.bitmap = Bitmap.createBitmap(item.bitmap, 0, pice_offsetY, per_offsetX, per_offsetY);
					
					int left = offsetX + padding;
					int top = offsetY + item.offsetY * i + (i + 1) * padding;
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.destRect = new Rect(0, pice_offsetY, item.offsetX, pice_offsetY + item.offsetY);
					item.scale = 1;
					item.width = 1;
					item.height = 1 * (i + 1);
				} else {
					PuzzlePiece item = items.get(i);
					item.offsetX = per_offsetX_2;
					item.offsetY = per_offsetY_2;

					item.bitmap = Bitmap.createBitmap(item.bitmap, pice_offsetX_2,
							pice_offsetY, per_offsetX_2, per_offsetY_2);

					// For i = 2 left is 10 and for i = 3 it is 20 + 390 = 410; both tops are 2*292
					// + 30 = 614.
					int left = offsetX + padding * (i - 1) + 1 * (i - 2)
							* item.offsetX;
					int top = offsetY + item.offsetY * (i / 2 + 1) + padding
							* (i / 2 + 2);
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);

					item.destRect = new Rect(pice_offsetX_2, pice_offsetY,
							pice_offsetX_2 + item.offsetX, pice_offsetY
									+ item.offsetY);
					item.scale = 1;
					// Column is i-1 (1 or 2) and row is 3, the values export uses to correct the
					// padding.
					item.width = i - 1;
					item.height = i / 2 + 2;
				}
			}
		} else if (itemCount == 5) {
			// One full-width row on top, then two rows of two half cells; odd indices fill the
			// left column and even indices the right.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 4 * padding) / 3;

			int temp_offsetY = per_offsetX * 9 / 16;
			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;
			
			int per_offsetX_2 = (itemWidth - padding) / 2;
			int per_offsetY_2 = per_offsetY;
			
			int pice_offsetX_2 = (per_offsetX - per_offsetX_2) / 2;

			for (int i = 0; i < items.size(); i++) {
				if (i == 0) {
					PuzzlePiece item = items.get(i);
					item.offsetX = per_offsetX;
					item.offsetY = per_offsetY;

					item.bitmap = Bitmap.createBitmap(item.bitmap, 0,
							pice_offsetY, per_offsetX, per_offsetY);

					int left = offsetX + padding;
					int top = offsetY + item.offsetY * i + (i + 1) * padding;
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.destRect = new Rect(0, pice_offsetY, item.offsetX,
							pice_offsetY + item.offsetY);
					item.scale = 1;
					item.width = 1;
					item.height = 1 * (i + 1);
				} else {

					PuzzlePiece item = items.get(i);
					item.offsetX = per_offsetX_2;
					item.offsetY = per_offsetY_2;

					item.bitmap = Bitmap.createBitmap(item.bitmap, pice_offsetX_2,
							pice_offsetY, per_offsetX_2, per_offsetY_2);

					int left = 0;
					int top = 0;
					int right = 0;
					int bottom = 0;

					// 左列
					if (i % 2 == 1) {
						// Odd i: pieces 1 and 3 land at tops 312 and 614 in the left column.
						left = offsetX + padding;
						top = offsetY + item.offsetY * (i / 2 + 1) + padding
								* (i / 2 + 2);
						right = left + item.offsetX;
						bottom = top + item.offsetY;
						item.rect = new Rect(left, top, right, bottom);
						item.width = 1;
						item.height = i / 2 + 2;
					} else {
						// 右列
						left = offsetX + padding * 2 + item.offsetX;
						// Even i: pieces 2 and 4 sit beside them at left 410 with the same tops,
						// since row i/2 + 1 follows i/2 rows.
						top = offsetY + item.offsetY * (i / 2) + padding
								* (i / 2 + 1);
						right = left + item.offsetX;
						bottom = top + item.offsetY;
						item.rect = new Rect(left, top, right, bottom);
						item.width = 2;
						item.height = i / 2 + 1;
					}
					item.destRect = new Rect(pice_offsetX_2, pice_offsetY,
							pice_offsetX_2 + item.offsetX, pice_offsetY
									+ item.offsetY);

					item.scale = 1;
				}

			}
		}

		else if (itemCount == 6) {
			// Three rows of two half cells, each 390 by 292; even indices go left and odd right,
			// in row i/2.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 4 * padding) / 3;

			int temp_offsetY = per_offsetX * 9 / 16;
			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;
			
			int per_offsetX_2 = (itemWidth - padding) / 2;
			int per_offsetY_2 = per_offsetY;
			
			int pice_offsetX_2 = (per_offsetX - per_offsetX_2) / 2;

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;

				item.offsetX = per_offsetX_2;
				item.offsetY = per_offsetY_2;

				item.bitmap = Bitmap.createBitmap(item.bitmap, pice_offsetX_2,
						pice_offsetY, per_offsetX_2, per_offsetY_2);
				
				// 左列
				if (i % 2 == 0) {
					left = offsetX + padding;
					top = offsetY + item.offsetY * ((int) (i / 2)) + padding
							* ((int) (i / 2) + 1);
					right = left + item.offsetX;
					bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.width = 1;
					item.height = i / 2 + 1;
				} else {
					// 右列
					left = offsetX + padding * 2 + item.offsetX;
					top = offsetY + item.offsetY * (i / 2) + padding * (i / 2 + 1);
					right = left + item.offsetX;
					bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.width = 2;
					item.height = i / 2 + 1;
				}

				item.destRect = new Rect(pice_offsetX_2, pice_offsetY,
						pice_offsetX_2 + item.offsetX, pice_offsetY
								+ item.offsetY);
				item.scale = 1;
			}
		}

		else if (itemCount == 7) {
			// The left column holds pieces 0, 2 and 4 in three rows of 292; the right column holds
			// pieces 1, 3, 5 and 6 in four rows of (918-50)/4 = 217, cut from the middle at
			// (444-217)/2 = 113.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 4 * padding) / 3;

			int last_offenY = (previewHeight - 5 * padding) / 4;

			int temp_offsetY = per_offsetX * 9 / 16;
			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;
			int pice_offsetY_2 = (temp_offsetY - last_offenY) / 2;
			
			int per_offsetX_2 = (itemWidth - padding) / 2;
			int per_offsetY_2 = per_offsetY;
			
			int pice_offsetX_2 = (per_offsetX - per_offsetX_2) / 2;

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);

				// Piece 6 is even but is excluded here, so it becomes the fourth right-hand row
				// instead of a fourth left row.
				if (i % 2 == 0 && i != 6) {

					item.offsetX = per_offsetX_2;
					item.offsetY = per_offsetY_2;

					item.bitmap = Bitmap.createBitmap(item.bitmap,
							pice_offsetX_2, pice_offsetY, per_offsetX_2,
							per_offsetY_2);

					int left = offsetX + padding;
					int top = offsetY + item.offsetY * ((int) (i / 2))
							+ padding * ((int) (i / 2) + 1);
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.destRect = new Rect(pice_offsetX_2, pice_offsetY,
							pice_offsetX_2 + item.offsetX, pice_offsetY
									+ item.offsetY);
					item.width = 1;
					item.height = i / 2 + 1;

				}
				// 右列，分四行
				else {

					item.offsetX = per_offsetX_2;
					item.offsetY = last_offenY;

					item.bitmap = Bitmap.createBitmap(item.bitmap,
							pice_offsetX_2, pice_offsetY_2, per_offsetX_2,
							last_offenY);

					int left = offsetX + padding * 2 + per_offsetX_2;

					// i/2 gives right-hand rows 0, 1, 2 and 3 for pieces 1, 3, 5 and 6, so tops
					// are 10, 237, 464 and 691, ending at 908.
					int top = offsetY + item.offsetY * ((int) (i / 2))
							+ padding * ((int) (i / 2) + 1);
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;

					item.rect = new Rect(left, top, right, bottom);
					item.destRect = new Rect(pice_offsetX_2, pice_offsetY_2,
							pice_offsetX_2 + item.offsetX, pice_offsetY_2
									+ item.offsetY);
					item.width = 2;
					item.height = i / 2 + 1;
				}

				item.scale = 1;
			}

		}

		else if (itemCount == 8) {
			// Four rows of two half cells, 390 by 217 each; even indices go left and odd right, in
			// row i/2.
			int per_offsetX = itemWidth;
			int per_offsetY = (previewHeight - 5 * padding) / 4;
			int temp_offsetY = per_offsetX * 9 / 16;
			
			int per_offsetX_2 = (itemWidth - padding) / 2;
			int pice_offsetX_3 = (per_offsetX - per_offsetX_2) / 2;
			
			int per_offsetY_2 = per_offsetY;

			int pice_offsetY = (temp_offsetY - per_offsetY) / 2;

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				item.offsetX = per_offsetX_2;
				item.offsetY = per_offsetY_2;

				item.bitmap = Bitmap.createBitmap(item.bitmap,
						pice_offsetX_3, pice_offsetY, per_offsetX_2,
						per_offsetY_2);

				if (i % 2 == 0) {
					int left = offsetX + padding;
					int top = offsetY + item.offsetY * ((int) (i / 2))
							+ padding * ((int) (i / 2) + 1);
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.width = 1;
					item.height = i / 2 + 1;

				} else {
					int left = offsetX + padding * 2 + per_offsetX_2;
					int top = offsetY + item.offsetY * ((int) (i / 2))
							+ padding * ((int) (i / 2) + 1);
					int right = left + item.offsetX;
					int bottom = top + item.offsetY;
					item.rect = new Rect(left, top, right, bottom);
					item.width = 2;
					item.height = i / 2 + 1;
				}
				item.destRect = new Rect(pice_offsetX_3, pice_offsetY,
						pice_offsetX_3 + item.offsetX, pice_offsetY
								+ item.offsetY);

				item.scale = 1;

			}

		}

		// "3x3"
		else if (itemCount == 9) {
			// Three by three grid: cells (790-20)/3 = 256 wide and 292 high, cut from the picture
			// centre at x 267 and y 76.
			int per_offsetX = (itemWidth -  2 * padding) / 3;
			int per_offsetY = (previewHeight - 4 * padding) / 3;

			int pice_offsetX = (itemWidth - per_offsetX) / 2;
			int pice_offsetY = (itemHeight - per_offsetY) / 2;

			for (int i = 0; i < items.size(); i++) {
				PuzzlePiece item = items.get(i);
				item.offsetX = per_offsetX;
				item.offsetY = per_offsetY;

				item.bitmap = Bitmap.createBitmap(item.bitmap, pice_offsetX,
						pice_offsetY, item.offsetX, item.offsetY);
				
				int left = offsetX + padding;
				int top = offsetY + item.offsetY * ((int) (i / 3))
						+ padding * ((int) (i / 3) + 1);
				// left and right are recomputed per column below, giving lefts 10, 276 and 542.
				int right = offsetX + item.offsetX + padding;
				int bottom = top + item.offsetY;
				// 每行第一个图片
				if (i % 3 == 0) {
					left = offsetX + padding;
					right = left + item.offsetX;
					item.width = 1;
				} else if (i % 3 == 1) {
					left = offsetX + padding * 2 + item.offsetX;
					right = left + item.offsetX;
					item.width = 2;
				} else if (i % 3 == 2) {
					left = offsetX + padding * 3 + item.offsetX * 2;
					right = left + item.offsetX;
					item.width = 3;
				}

				item.height = i / 3 + 1;
				
				item.rect = new Rect(left, top, right, bottom);
				item.destRect = new Rect(pice_offsetX, pice_offsetY,
						pice_offsetX + per_offsetX, pice_offsetY + per_offsetY);

				item.scale = 1;

			}

		}

		// Redraws even when the count had no layout.
		invalidate(); // 刷新视图

	}

	/**
	 * One finger drags the crop window of the piece under it; two fingers inside the same piece
	 * zoom it between 1x and 4x around the crop centre. Each step reloads the source file, scales
	 * it to the piece's zoom and re-crops, replacing the shown bitmap. Every event is consumed by
	 * returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int action = MotionEventCompat.getActionMasked(motionEvent);
		int pCount = motionEvent.getPointerCount();
		Logger.debug("CameraSettingClipImagesPuzzleView", "point count is "
				+ pCount);
		if (pCount == 1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				Logger.debug("CameraSettingClipImagesPuzzleView", "Action was DOWN");

				mDownX = motionEvent.getX();
				mDownY = motionEvent.getY();
				mLastX = mDownX;
				mLastY = mDownY;

				 Logger.debug("CameraSettingClipImagesPuzzleView",
				 "mDownX is " + mDownX + " , mDownY is " + mDownY);

				// 获取当前所在图的索引， 方便后续的移动，缩放操作
				for (int i = 0; i < items.size(); i++) {
					PuzzlePiece item = items.get(i);

					int left = item.rect.left;
					int right = item.rect.right;
					int top = item.rect.top;
					int bottom = item.rect.bottom;

					if (mDownX >= left && mDownX <= right && mDownY >= top
							&& mDownY <= bottom) {
						miCurrentProcessIndex = i;
						 Logger.debug("CameraSettingClipImagesPuzzleView",
						 "current process index is " + i);
						break;
					}
				}

				break;
			}

			case MotionEvent.ACTION_UP: {
				Logger.debug("CameraSettingClipImagesPuzzleView", "Action was UP");
				miCurrentProcessIndex = -1;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				Logger.debug("CameraSettingClipImagesPuzzleView", "Action was MOVE");
				// 移动图片位置和更改裁剪范围
				if (miCurrentProcessIndex == -1) {
					break;
				}
				PuzzlePiece cur_item = items.get(miCurrentProcessIndex);

				if (cur_item == null) {
					break;
				}

				float x = motionEvent.getX();
				float y = motionEvent.getY();

				// 获得相应的bitmap 并根据每张图的缩放比例缩放
				Bitmap temp_item = loadBitmap(cur_item.path);
				// The crop must come from the source scaled to the current zoom, because destRect
				// is measured in that image: at scale 2 the source is 1580 by 888.
				Bitmap scaled_item = Bitmap.createScaledBitmap(temp_item,
						(int) (itemWidth * cur_item.scale),
						(int) (itemHeight * cur_item.scale), false);

				// 回收真实bitmap
				temp_item.recycle();

				// Delta since the previous MOVE, not since DOWN, so the window follows the finger
				// step by step.
				float distance_x = x - mLastX;
				float distance_y = y - mLastY;
				// 保存最后的坐标
				mLastX = x;
				mLastY = y;

				 Logger.debug("CameraSettingClipImagesPuzzleView",
				 "distance_x is " + distance_x + " , distance_y is " +
				 distance_y);

				// 设置新的裁剪起始坐标
				cur_item.destRect.left = cur_item.destRect.left
						- (int) distance_x;
				cur_item.destRect.top = cur_item.destRect.top
						- (int) distance_y;

				// The window moves opposite to the finger, so dragging right by 30 px moves the
				// crop 30 px left and the picture appears to follow; clipToBounds then keeps the
				// window inside the scaled image and restores its size.
				clipToBounds(cur_item);

				// 裁剪出新的图
				Bitmap new_bitmap = Bitmap.createBitmap(scaled_item,
						cur_item.destRect.left, cur_item.destRect.top,
						cur_item.offsetX, cur_item.offsetY);
				cur_item.bitmap.recycle();
				// 设置图片
				cur_item.bitmap = new_bitmap;
				// 刷新界面
				invalidate();

				break;
			}
			}
		} else if (pCount == 2) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN: // 副点按下
				// The starting finger spacing is the base for the first zoom step.
				mLastDistance = spacing(motionEvent);
				 Logger.debug("CameraSettingClipImagesPuzzleView",
				 "mPointerCount == 2 miCurrentProcessIndex is "
				 + miCurrentProcessIndex);
				float start_x1 = motionEvent.getX(0);
				float start_y1 = motionEvent.getY(0);
				float start_x2 = motionEvent.getX(1);
				float start_y2 = motionEvent.getY(1);
				// 获取当前所在图的索引， 方便后续的移动，缩放操作
				for (int i = 0; i < items.size(); i++) {
					PuzzlePiece item = items.get(i);

					int left = item.rect.left;
					int right = item.rect.right;
					int top = item.rect.top;
					int bottom = item.rect.bottom;

					// A piece is chosen only when both fingers are inside its rect.
					if (start_x1 >= left && start_x1 <= right
							&& start_y1 >= top && start_y1 <= bottom
							&& start_x2 >= left && start_x2 <= right
							&& start_y2 >= top && start_y2 <= bottom) {
						miCurrentProcessIndex = i;
						 Logger.debug("CameraSettingClipImagesPuzzleView",
						 "current process index is " + i);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 双指缩放
				if (miCurrentProcessIndex == -1) {
					 break;
				}

				float movedDistance = spacing(motionEvent);// 当前两指间的距离
				// Ratio between successive spacings, so zoom accumulates by multiplication:
				// fingers moving from 200 to 220 px apart give 1.1.
				float scaleRate = movedDistance / mLastDistance;// 实际的缩放比率
				mLastDistance = movedDistance;

				PuzzlePiece cur_item_1 = items.get(miCurrentProcessIndex);

				if (cur_item_1 != null) {
					// 获得相应的bitmap 并根据每张图的缩放比例缩放
					Bitmap temp_item_1 = loadBitmap(cur_item_1.path);

					cur_item_1.scale *= scaleRate;
					// 限制缩放级别
					if (cur_item_1.scale < 1) {
						// Zoom is held between 1, the cell-sized source, and 4.
						cur_item_1.scale = 1;
					} else if (cur_item_1.scale > 4) {
						cur_item_1.scale = 4;
					}
					Logger.debug("CameraSettingClipImagesPuzzleView",
							"cur_item.mScale is " + cur_item_1.scale);

					Bitmap scaled_item_1 = Bitmap.createScaledBitmap(temp_item_1,
							(int) (itemWidth * cur_item_1.scale),
							(int) (itemHeight * cur_item_1.scale), false);

					// 回收真实bitmap
					temp_item_1.recycle();

					// Scales the window about its centre: with left 200, half width 195 and rate
					// 1.1, (200+195)*1.1 - 195 = 239.5, truncated to 239.
					cur_item_1.destRect.left = (int) ((cur_item_1.destRect.left + cur_item_1.offsetX / 2)
							* scaleRate - cur_item_1.offsetX / 2);

					cur_item_1.destRect.top = (int) ((cur_item_1.destRect.top + cur_item_1.offsetY / 2)
							* scaleRate - cur_item_1.offsetY / 2);
					clipToBounds(cur_item_1);

					// 裁剪出新的图
					Bitmap new_bitmap_1 = Bitmap.createBitmap(
							scaled_item_1,
							(int) cur_item_1.destRect.left,
							(int) cur_item_1.destRect.top,
							cur_item_1.offsetX,
							cur_item_1.offsetY);
					cur_item_1.bitmap.recycle();
					// 设置图片
					cur_item_1.bitmap = new_bitmap_1;

					// 刷新界面
					invalidate();
				}

				Logger.debug("CameraSettingClipImagesPuzzleView",
						"scale rate is " + scaleRate);
				break;
			case MotionEvent.ACTION_POINTER_UP: // 副点松开
				// Lifting either finger of the pair ends the zoom; the remaining finger does not
				// drag until a new DOWN sets an index.
				miCurrentProcessIndex = -1;
				break;
			}
		}

		return true;
	}

	/**
	 * Forces destRect to exactly offsetX by offsetY and keeps it inside the source scaled to the
	 * piece's zoom, itemWidth*scale by itemHeight*scale. The left and top edges are clamped first,
	 * then the right and bottom, each time rebuilding the opposite edge from the crop size.
	 * Example at scale 1 with width 790 and crop 390: left 450 gives right 840, which is pulled
	 * back to 790 and left to 400.
	 */
	private void clipToBounds(PuzzlePiece curr_item) {

		if (curr_item.destRect.left  < 0) {
			curr_item.destRect.left = 0;
			curr_item.destRect.right = curr_item.offsetX;
		}
		else {
			curr_item.destRect.right = curr_item.destRect.left
					+ curr_item.offsetX;
		}
		if (curr_item.destRect.right > itemWidth * curr_item.scale) {
			curr_item.destRect.right = (int) (itemWidth * curr_item.scale);
			curr_item.destRect.left = curr_item.destRect.right
					- curr_item.offsetX;
		}
		else {
			curr_item.destRect.left = curr_item.destRect.right
					- curr_item.offsetX;
		}

		if (curr_item.destRect.top < 0) {
			curr_item.destRect.top = 0;
			curr_item.destRect.bottom = curr_item.offsetY;
		}
		else {
			curr_item.destRect.bottom = curr_item.destRect.top
					+ curr_item.offsetY;
		}
		if (curr_item.destRect.bottom > itemHeight * curr_item.scale) {
			curr_item.destRect.bottom = (int) (itemHeight * curr_item.scale);
			curr_item.destRect.top = curr_item.destRect.bottom
					- curr_item.offsetY;
		}
		else {
			curr_item.destRect.top = curr_item.destRect.bottom
					- curr_item.offsetY;
		}
		Logger.debug("CameraSettingClipImagesPuzzleView",
				"cur_item.mClipArea.left is " + curr_item.destRect.left
						+ " , cur_item.mClipArea.right is "
						+ curr_item.destRect.right);

		Logger.debug("CameraSettingClipImagesPuzzleView",
				"cur_item.mClipArea.top is " + curr_item.destRect.top
						+ " , cur_item.mClipArea.bottom is "
						+ curr_item.destRect.bottom);

	}

	/**
	 * Renders the collage again at full screen width from the original files, so the export is not
	 * limited to the preview's pixel size. Each piece is scaled to its zoom at output size, its
	 * preview crop window and position are multiplied by the ratio of output to preview cell
	 * width, and the crop is drawn onto a white canvas. The bitmaps loaded, scaled and cropped
	 * here are recycled after use.
	 */
	private void generatePuzzleBitmap() {
		if (puzzleBitmap != null) {
			puzzleBitmap.recycle();
		}

		int generate_bitmap_width = mScreenWidth;
		// Same two-cell formula as the preview height, on the screen width: 1080 gives 30 + 2*596
		// = 1222.
		int generate_bitmap_height = padding * 3 + ((mScreenWidth - 2 * padding) * 9 / 16) * 2;

		Logger.debug("CameraSettingClipImagesPuzzleView",
				"generate_bitmap_height is " + generate_bitmap_height);

		puzzleBitmap = Bitmap.createBitmap(generate_bitmap_width,
				generate_bitmap_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(puzzleBitmap);
		canvas.drawColor(Color.WHITE);

		for (int i = 0; i < items.size(); i++) {
			PuzzlePiece curr_item = items.get(i);

			Bitmap bitmap = loadBitmap(curr_item.path);
			float scale_dst = (float) (mScreenWidth - 2 * padding)
					/ (float) bitmap.getWidth();

			Logger.debug("CameraSettingClipImagesPuzzleView", "scale_dst is "
					+ scale_dst);

			float scale_preview = (float) (previewWidth - 2 * padding)
					/ (float) bitmap.getWidth();

			Logger.debug("CameraSettingClipImagesPuzzleView",
					"scale_preview is " + scale_preview);

			// Both scales divide by the same source width, so ratio is just (1080-20)/(810-20) =
			// 1060/790, about 1.342, the factor from preview cell pixels to output cell pixels.
			float ratio = scale_dst / scale_preview;

			Logger.debug("CameraSettingClipImagesPuzzleView", "ratio is "
					+ ratio);

			// The output source is scaled like the preview one but to 1060 by 596 times the zoom,
			// so the scaled preview crop coordinates land inside it.
			int temp_item_bitmap_widht = (int) ((mScreenWidth - 2 * padding) * curr_item.scale);

			Logger.debug("CameraSettingClipImagesPuzzleView",
					"bitmap width is " + temp_item_bitmap_widht);
			Logger.debug("CameraSettingClipImagesPuzzleView",
					"screen width is " + mScreenWidth);

			int temp_item_bitmap_height = (int) ((mScreenWidth - 2 * padding)
					* 9 / 16 * curr_item.scale);

			Logger.debug("CameraSettingClipImagesPuzzleView",
					"bitmap height is " + temp_item_bitmap_height);

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, temp_item_bitmap_widht,
					temp_item_bitmap_height, false);

			// 回收真实bitmap
			bitmap.recycle();

			int newBitmap_left = (int) (curr_item.destRect.left * ratio);
			int newBitmap_top = (int) (curr_item.destRect.top * ratio);
			int newBitmap_width = (int) (curr_item.offsetX * ratio);
			int newBitmap_height = (int) (curr_item.offsetY * ratio);

			// Padding is not scaled, so the position is corrected by (ratio-1)*padding per
			// preceding gap: a second-column left of 410 becomes 410*1.342 - 0.342*20 = 543.3,
			// which equals 10 + 390*1.342 + 10.
			float draw_left = curr_item.rect.left * ratio - (ratio - 1)
					* padding * curr_item.width;
			float draw_top = curr_item.rect.top * ratio - (ratio - 1) * padding
					* curr_item.height;

			Logger.debug("CameraSettingClipImagesPuzzleView",
					"drawBitmap draw_left is " + draw_left + ", draw_top is "
							+ draw_top);

			// Pieces that end within ten paddings of the right edge are stretched or cut to end
			// exactly one padding from it, absorbing rounding: the right column above becomes 1080
			// - 543.3 - 10 = 526 wide instead of 523.
			if ((draw_left + newBitmap_width + 10 * padding) > mScreenWidth) {
				newBitmap_width = (int) (mScreenWidth - draw_left - padding);
			}

			// The same rule snaps the bottom row to end one padding above the output's bottom
			// edge.
			if ((draw_top + newBitmap_height + 10 * padding) > generate_bitmap_height) {
				newBitmap_height = (int) (generate_bitmap_height - draw_top - padding);
			}

			// 保证裁剪区域不超出缩放后的图片
			if ((newBitmap_left + newBitmap_width) > temp_item_bitmap_widht) {
				// When that adjusted crop would run past the scaled source, the window slides left
				// or up rather than shrinking.
				newBitmap_left = temp_item_bitmap_widht - newBitmap_width;
			}

			if (newBitmap_top + newBitmap_height > temp_item_bitmap_height) {
				newBitmap_top = temp_item_bitmap_height - newBitmap_height;
			}

			Logger.debug("CameraSettingClipImagesPuzzleView", "newBitmap left is " + newBitmap_left
					+ ", top is " + newBitmap_top + ", newBitmap_width is "
					+ newBitmap_width + ", newBitmap_height is "
					+ newBitmap_height);

			Bitmap newBitmap = Bitmap.createBitmap(scaledBitmap, newBitmap_left,
					newBitmap_top, newBitmap_width, newBitmap_height);
			scaledBitmap.recycle();

			// The crop is drawn unscaled, its size already in output pixels.
			canvas.drawBitmap(newBitmap, draw_left, draw_top, null);

			newBitmap.recycle();
		}
	}

	/**
	 * Renders a fresh collage on every call and returns it; the bitmap returned by any earlier
	 * call is recycled at that point, so callers must not keep using it.
	 */
	public Bitmap getmPuzzleBitmap() {
		 generatePuzzleBitmap();
		return puzzleBitmap;
	}

	/**
	 * Straight-line distance between the first two pointers, used as the pinch size.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
