/*
 * Shows two to nine selected clip images as one collage with a blurred copy of the first image
 * behind it. The constructor works out fixed geometry from the display size, and onMeasure reports
 * that size. setCheckedImages loads each image from the external cache directory and scales it to
 * one 16:9 cell. layoutPieces then crops and places the images by count, and onDraw paints them.
 * The pieces list is shared state, and its bitmaps are recycled whenever it is replaced or when
 * recycleBitmaps runs. setCheckedImages depends on the non-edit-mode constructor setup, which
 * creates that list.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * All sizes are in pixels and are fixed at construction, so they do not follow later changes in
 * layout or rotation.
 */
public class CameraSettingClipImagesPuzzleView extends View {
    /**
     * Blurred first image, scaled to the full view size and drawn before everything else.
     */
    private Bitmap background;
    private Context context;
    private ArrayList<ClipImageInfo> mCheckedImages;
    /**
     * One entry per image that loaded; after layoutPieces each holds its cropped bitmap and its
     * on-screen rect.
     */
    private ArrayList<PuzzlePiece> pieces;
    private int screenWidth = 0;
    private int viewHeight = 0;
    private int pieceAreaWidth = 0;
    private int pieceAreaHeight = 0;
    /**
     * Spacing between cells and between the cells and the white panel's border.
     */
    private int gap = 10;
    /**
     * Top and left of the white panel, chosen so that it sits centred in the view.
     */
    private int offset_top = 0;
    private int offset_left = 0;
    /**
     * Size that every image is scaled to before cropping; each layout cuts its pieces from this
     * cellWidth x cellHeight image.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    private String IMAGE_DIR_PATH;

    public CameraSettingClipImagesPuzzleView(Context context) {
        this(context, null);
    }

    public CameraSettingClipImagesPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor gets no sizes, so the view measures 0 x 0 there. The one-argument
        // constructor runs this same setup.
        if (!isInEditMode()) {
            if (this.pieces == null) {
                this.pieces = new ArrayList<>();
            }
            this.context = context;
            this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // A phone gets a 4:3 view as wide as the screen. For a 1280 px screen that is 960
            // high, with a panel 640 wide.
            this.viewHeight = (this.screenWidth * 3) / 4;
            if (DeviceUtils.isPhone(this.context)) {
                this.pieceAreaWidth = this.screenWidth / 2;
            } else {
                // Other devices use half the screen height and a panel two thirds of that, so 1600
                // px of height gives 800 and 533.
                this.viewHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
                this.pieceAreaWidth = (this.viewHeight * 2) / 3;
            }
            // The panel is high enough for two 16:9 cells stacked with three gaps. A 640 panel
            // gives 620-wide cells 348 high, so 30 + 696 = 726.
            this.pieceAreaHeight = (this.gap * 3) + ((((this.pieceAreaWidth - (this.gap * 2)) * 9) / 16) * 2);
            this.cellWidth = this.pieceAreaWidth - (this.gap * 2);
            this.cellHeight = (this.cellWidth * 9) / 16;
            // With the example numbers, (960 - 726) / 2 = 117 and (1280 - 640) / 2 = 320.
            this.offset_top = (this.viewHeight - this.pieceAreaHeight) / 2;
            this.offset_left = (this.screenWidth - this.pieceAreaWidth) / 2;
            // loadBitmap adds each image id directly after this path.
            this.IMAGE_DIR_PATH = StoragePaths.getExternalCachePath();
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent's specs would allow with the size computed in the
        // constructor.
        setMeasuredDimension(this.screenWidth, this.viewHeight);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // The view adds no touch handling of its own.
        return super.onTouchEvent(event);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0f, 0.0f, (Paint) null);
        }
        // drawColor paints the resource colour over the whole canvas, background included, so the
        // blur shows through only as far as that colour's alpha allows.
        canvas.drawColor(getResources().getColor(R.color.clr_camera_item_update_bg));
        // Below two pieces nothing is drawn except the background and the tint.
        if (this.pieces != null && this.pieces.size() >= 2) {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint paint = new Paint(1);
            paint.setColor(getResources().getColor(R.color.clr_white));
            canvas.drawRect(this.offset_left, this.offset_top, this.offset_left + this.pieceAreaWidth, this.offset_top + this.pieceAreaHeight, paint);
            for (int i = 0; i < this.pieces.size(); i++) {
                PuzzlePiece piece = this.pieces.get(i);
                // Each bitmap is drawn at its own size. layoutPieces crops it to exactly the
                // rect's width and height, so only the rect's top-left corner matters here.
                canvas.drawBitmap(piece.bitmap, piece.rect.left, piece.rect.top, (Paint) null);
            }
        }
    }

    // Crops and places the pieces in a grid whose shape depends on how many images there are.
    private void layoutPieces() {
        // The counts of pieces and of checked images can differ, because images that fail to load
        // are skipped. Fewer than two pieces does nothing, not even the cache update. More than
        // nine matches no branch, so the rects stay at the zeros set in setCheckedImages.
        int size = this.pieces.size();
        if (size >= 2) {
            if (size == 2) {
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    piece.offsetX = this.cellWidth;
                    piece.offsetY = this.cellHeight;
                    // No crop is needed because the bitmap is already one full cell. With the
                    // example numbers, piece 0 covers y 127..475 and piece 1 covers 485..833,
                    // which leaves a 10 px gap before the panel bottom at 843.
                    piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * i) + (this.gap * (i + 1)), this.offset_left + piece.offsetX + this.gap, (this.gap * (i + 1)) + this.offset_top + (piece.offsetY * (i + 1)));
                    piece.destRect = new Rect(0, 0, piece.offsetX, piece.offsetY);
                    piece.scale = 1.0f;
                }
            } else if (size == 3) {
                int offsetX = this.cellWidth;
                // Three full-width rows share the area height. With the numbers above, (726 - 40)
                // / 3 = 228 rows each. srcY = (348 - 228) / 2 = 60, so rows 60..288 of each image
                // are kept.
                int offsetY = (this.pieceAreaHeight - (this.gap * (size + 1))) / size;
                int extraY = ((offsetX * 9) / 16) - offsetY;
                int srcY = extraY / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    piece.offsetX = offsetX;
                    piece.offsetY = offsetY;
                    // Replaces the piece's bitmap with a full-width horizontal band taken from the
                    // middle of the scaled image.
                    piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, (srcY / 1) * 1, offsetX, offsetY);
                    piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * i) + ((i + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, (i + 1) * this.gap + this.offset_top + (piece.offsetY * (i + 1)));
                    piece.destRect = new Rect(0, srcY, piece.offsetX, piece.offsetY + srcY);
                    piece.scale = 1.0f;
                }
            } else if (size == 4) {
                // Two full-width rows, then a third row split into two half-width cells. All rows
                // are 228 high, as in the three-image case.
                int offsetX = this.cellWidth;
                int offsetY = (this.pieceAreaHeight - (this.gap * size)) / (size - 1);
                int extraY = ((offsetX * 9) / 16) - offsetY;
                int srcY = extraY / 2;
                // (620 - 10) / 2 = 305 px per half cell, and srcX = (620 - 305) / 2 = 157, so the
                // crop is centred horizontally.
                int halfOffsetX = (this.cellWidth - this.gap) / 2;
                int srcX = (offsetX - halfOffsetX) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    // Pieces 0 and 1 use the same full-width placement as the three-image layout.
                    if (i <= 1) {
                        PuzzlePiece piece = this.pieces.get(i);
                        piece.offsetX = offsetX;
                        piece.offsetY = offsetY;
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, (srcY / 1) * 1, offsetX, offsetY);
                        piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * i) + ((i + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, (i + 1) * this.gap + this.offset_top + (piece.offsetY * (i + 1)));
                        piece.destRect = new Rect(0, srcY / 1, piece.offsetX, (srcY / 1) + piece.offsetY);
                        piece.scale = 1.0f;
                    } else {
                        PuzzlePiece piece = this.pieces.get(i);
                        piece.offsetX = halfOffsetX;
                        piece.offsetY = offsetY;
                        // The crop keeps columns 157..462 and rows 60..288 of the 620 x 348 image.
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, srcY, halfOffsetX, offsetY);
                        // For i = 2 and 3, i / 2 is 1, which puts both in the third row. i - 2
                        // selects the left or right column.
                        piece.rect = new Rect(this.offset_left + ((i - 1) * this.gap) + ((i - 2) * piece.offsetX), this.offset_top + (((i / 2) + 1) * piece.offsetY) + (((i / 2) + 2) * this.gap), this.offset_left + ((i - 1) * this.gap) + ((i - 2) * piece.offsetX) + piece.offsetX, this.offset_top + (((i / 2) + 2) * piece.offsetY) + (((i / 2) + 2) * this.gap));
                        piece.destRect = new Rect(srcX, srcY, piece.offsetX + srcX, piece.offsetY + srcY);
                        piece.scale = 1.0f;
                    }
                }
            } else if (size == 5) {
                // Piece 0 takes a full-width top row, and the other four fill two rows of two
                // half-width cells, each 228 high.
                int offsetX = this.cellWidth;
                int offsetY = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int extraY = ((offsetX * 9) / 16) - offsetY;
                int srcY = extraY / 2;
                int halfOffsetX = (this.cellWidth - this.gap) / 2;
                int srcX = (offsetX - halfOffsetX) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    if (i == 0) {
                        PuzzlePiece piece = this.pieces.get(i);
                        piece.offsetX = offsetX;
                        piece.offsetY = offsetY;
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, (srcY / 1) * 1, offsetX, offsetY);
                        piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * i) + ((i + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, (i + 1) * this.gap + this.offset_top + (piece.offsetY * (i + 1)));
                        piece.destRect = new Rect(0, srcY / 1, piece.offsetX, (srcY / 1) + piece.offsetY);
                        piece.scale = 1.0f;
                    } else {
                        PuzzlePiece piece = this.pieces.get(i);
                        piece.offsetX = halfOffsetX;
                        piece.offsetY = offsetY;
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, srcY, halfOffsetX, offsetY);
                        // Odd indices go in the left column of row i / 2 + 1, so 1 goes to row 1
                        // and 3 to row 2. Even indices go in the right column of row i / 2, so 2
                        // goes to row 1 and 4 to row 2. Both cells of row 1 start at 117 + 228 +
                        // 20 = 365.
                        if (i % 2 == 1) {
                            piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * ((i / 2) + 1)) + ((i / 2 + 2) * this.gap), this.offset_left + piece.offsetX + this.gap, this.offset_top + ((i / 2) + 2) * this.gap + (piece.offsetY * ((i / 2) + 2)));
                        } else {
                            piece.rect = new Rect(this.offset_left + this.gap * 2 + piece.offsetX, this.offset_top + ((i / 2) * piece.offsetY) + ((i / 2) + 1) * this.gap, this.offset_left + this.gap * 2 + piece.offsetX + piece.offsetX, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                        }
                        piece.destRect = new Rect(srcX, srcY, srcX + piece.offsetX, srcY + piece.offsetY);
                        piece.scale = 1.0f;
                    }
                }
            } else if (size == 6) {
                // Three rows of two half-width cells. Even indices go left and odd indices go
                // right, in row i / 2.
                int offsetX = this.cellWidth;
                int offsetY = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int extraY = ((offsetX * 9) / 16) - offsetY;
                int srcY = extraY / 2;
                int halfOffsetX = (this.cellWidth - this.gap) / 2;
                int srcX = (offsetX - halfOffsetX) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    piece.offsetX = halfOffsetX;
                    piece.offsetY = offsetY;
                    piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, srcY, halfOffsetX, offsetY);
                    if (i % 2 == 0) {
                        piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + ((i / 2) * piece.offsetY) + ((i / 2 + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                    } else {
                        piece.rect = new Rect(this.offset_left + this.gap * 2 + piece.offsetX, this.offset_top + ((i / 2) * piece.offsetY) + ((i / 2 + 1) * this.gap), this.offset_left + this.gap * 2 + piece.offsetX + piece.offsetX, this.offset_top + ((i / 2 + 1) * this.gap) + (piece.offsetY * (i / 2 + 1)));
                    }
                    piece.destRect = new Rect(srcX, srcY, srcX + piece.offsetX, srcY + piece.offsetY);
                    piece.scale = 1.0f;
                }
            } else if (size == 7) {
                // The two columns use different row heights: the left has three rows of 228 and
                // the right has four rows of (726 - 50) / 4 = 169. leftSrcY is 60 and rightSrcY is
                // (348 - 169) / 2 = 89, so each crop stays vertically centred.
                int offsetX = this.cellWidth;
                int leftOffsetY = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int rightOffsetY = (this.pieceAreaHeight - (this.gap * 5)) / 4;
                int leftSrcY = (this.cellHeight - leftOffsetY) / 2;
                int rightSrcY = (this.cellHeight - rightOffsetY) / 2;
                int halfOffsetX = (this.cellWidth - this.gap) / 2;
                int srcX = (offsetX - halfOffsetX) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    // Indices 1, 3, 5 and 6 go in the right column at rows 0, 1, 2 and 3, since i
                    // / 2 gives 0, 1, 2, 3. Indices 0, 2 and 4 go in the left column.
                    if (i % 2 != 0 || i == 6) {
                        piece.offsetX = halfOffsetX;
                        piece.offsetY = rightOffsetY;
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, rightSrcY, halfOffsetX, rightOffsetY);
                        // The right column ends at 117 + 4 * 169 + 5 * 10 = 843, and the left one
                        // ends at 117 + 3 * 228 + 4 * 10 = 841.
                        piece.rect = new Rect(this.offset_left + this.gap * 2 + piece.offsetX, this.offset_top + (piece.offsetY * (i / 2)) + ((i / 2 + 1) * this.gap), this.offset_left + this.gap * 2 + piece.offsetX + piece.offsetX, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                        piece.destRect = new Rect(srcX, rightSrcY, srcX + piece.offsetX, rightSrcY + piece.offsetY);
                    } else {
                        piece.offsetX = halfOffsetX;
                        piece.offsetY = leftOffsetY;
                        piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, leftSrcY, halfOffsetX, leftOffsetY);
                        piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * (i / 2)) + ((i / 2 + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                        piece.destRect = new Rect(srcX, leftSrcY, srcX + piece.offsetX, leftSrcY + piece.offsetY);
                    }
                    piece.scale = 1.0f;
                }
            } else if (size == 8) {
                // Four rows of two half-width cells, each 169 high and cropped from y 89.
                int offsetX = this.cellWidth;
                int offsetY = (this.pieceAreaHeight - (this.gap * 5)) / 4;
                int halfOffsetX = (this.cellWidth - this.gap) / 2;
                int srcX = (offsetX - halfOffsetX) / 2;
                int srcY = (this.cellHeight - offsetY) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    piece.offsetX = halfOffsetX;
                    piece.offsetY = offsetY;
                    piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, srcY, halfOffsetX, offsetY);
                    if (i % 2 == 0) {
                        piece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (piece.offsetY * (i / 2)) + ((i / 2 + 1) * this.gap), this.offset_left + piece.offsetX + this.gap, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                    } else {
                        piece.rect = new Rect(this.offset_left + piece.offsetX + this.gap * 2, this.offset_top + (piece.offsetY * (i / 2)) + ((i / 2 + 1) * this.gap), this.offset_left + piece.offsetX + piece.offsetX + this.gap * 2, this.offset_top + ((i / 2) + 1) * this.gap + (piece.offsetY * ((i / 2) + 1)));
                    }
                    piece.destRect = new Rect(srcX, srcY, srcX + piece.offsetX, srcY + piece.offsetY);
                    piece.scale = 1.0f;
                }
            } else if (size == 9) {
                // Nine images form a 3 x 3 grid. Cells are (620 - 20) / 3 = 200 wide and 228 high,
                // centred by srcX = 210 and srcY = 60.
                int offsetX = (this.cellWidth - (this.gap * 2)) / 3;
                int offsetY = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int srcX = (this.cellWidth - offsetX) / 2;
                int srcY = (this.cellHeight - offsetY) / 2;
                for (int i = 0; i < this.pieces.size(); i++) {
                    PuzzlePiece piece = this.pieces.get(i);
                    piece.offsetX = offsetX;
                    piece.offsetY = offsetY;
                    piece.bitmap = Bitmap.createBitmap(piece.bitmap, srcX, srcY, piece.offsetX, piece.offsetY);
                    // The row is i / 3 and the column is i % 3, so piece 5 sits in row 1, column
                    // 2.
                    int top = this.offset_top + ((i / 3) * piece.offsetY) + ((i / 3 + 1) * this.gap);
                    int bottom = top + piece.offsetY;
                    int left = 0;
                    int right = 0;
                    if (i % 3 == 0) {
                        left = this.offset_left + this.gap;
                        right = left + piece.offsetX;
                    } else if (i % 3 == 1) {
                        left = this.offset_left + (this.gap * 2) + piece.offsetX;
                        right = left + piece.offsetX;
                    } else if (i % 3 == 2) {
                        // The third column starts at 320 + 30 + 400 = 750 and ends at 950, 10 px
                        // inside the panel edge at 960.
                        left = this.offset_left + (this.gap * 3) + (piece.offsetX * 2);
                        right = left + piece.offsetX;
                    }
                    piece.rect = new Rect(left, top, right, bottom);
                    // No scale is set in this branch, so the 1.0 from setCheckedImages stays.
                    piece.destRect = new Rect(srcX, srcY, srcX + piece.offsetX, srcY + piece.offsetY);
                }
            }
            // Hands the laid-out list, with crop regions in destRect and placements in rect, to
            // the object that ClipImageCache.getInstance() returns.
            ClipImageCache.getInstance().setItems(this.pieces);
        }
    }

    /**
     * Replaces the whole collage: it frees the old piece bitmaps, loads and scales the new images,
     * builds the background, lays out the pieces and requests a redraw. checkedImages must not be
     * null.
     */
    public void setCheckedImages(ArrayList<ClipImageInfo> checkedImages) {
        this.mCheckedImages = checkedImages;
        Logger.debug("CameraSettingClipImagesPuzzleView", "mCheckedImages size is " + this.mCheckedImages.size());
        // These are the cropped bitmaps from the previous layout, so they are released before the
        // list is cleared and refilled.
        for (int i = 0; i < this.pieces.size(); i++) {
            this.pieces.get(i).bitmap.recycle();
        }
        this.pieces.clear();
        // With fewer than two images the list stays empty and background is left as it was.
        if (this.mCheckedImages.size() >= 2) {
            String imageName = "";
            for (int i = 0; i < this.mCheckedImages.size(); i++) {
                imageName = this.mCheckedImages.get(i).imageId;
                Bitmap bitmap = loadBitmap(imageName);
                if (bitmap != null) {
                    Logger.debug("CameraSettingClipImagesPuzzleView", "bitmap is exist , name is " + imageName);
                    // Stretches the image to 620 x 348 whatever its aspect ratio. Filtering is
                    // off, so the scaling samples the nearest pixel.
                    Bitmap rescale_bitmap = Bitmap.createScaledBitmap(bitmap, this.cellWidth, this.cellHeight, false);
                    if (rescale_bitmap != null) {
                        Logger.debug("CameraSettingClipImagesPuzzleView", "rescale bitmap success!");
                        PuzzlePiece piece = new PuzzlePiece(this);
                        piece.path = imageName;
                        piece.bitmap = rescale_bitmap;
                        // The zero rects and offsets are placeholders until layoutPieces fills
                        // them in for the final piece count.
                        piece.rect = new Rect(0, 0, 0, 0);
                        piece.destRect = new Rect(0, 0, 0, 0);
                        piece.scale = 1.0f;
                        piece.offsetX = 0;
                        piece.offsetY = 0;
                        this.pieces.add(piece);
                    }
                }
            }
            // The blurred background is built only on API 18 and later, where ScriptIntrinsicBlur
            // is available. On older devices no background is set.
            if (Build.VERSION.SDK_INT > 17) {
                // The first image is decoded again at full size, even when it was skipped above
                // for failing to load.
                Bitmap bmp_temp = loadBitmap(this.mCheckedImages.get(0).imageId);
                if (bmp_temp != null) {
                    Bitmap rescale_bitmap1 = blurBitmap(this.context, bmp_temp, 15);
                    // The blurred image, at its original size, is stretched to the view, for
                    // example 1280 x 960.
                    this.background = Bitmap.createScaledBitmap(rescale_bitmap1, this.screenWidth, this.viewHeight, false);
                }
            }
        }
        // layoutPieces must run after the list is rebuilt because it crops and positions each
        // piece by the final count.
        layoutPieces();
        invalidate();
    }

    /**
     * Returns null when the file does not exist, when decodeFile cannot decode it, or when an
     * exception is caught and logged.
     */
    private Bitmap loadBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            // No separator is inserted, so the directory path and the image id must together form
            // a valid file path.
            String absPath = this.IMAGE_DIR_PATH + imageName;
            File catchFile = new File(absPath);
            if (catchFile.exists()) {
                bitmap = BitmapFactory.decodeFile(absPath);
            }
        } catch (Exception e) {
            Logger.debug("CameraSettingClipImagesPuzzleView", "file not found." + e.toString());
        }
        return bitmap;
    }

    /**
     * The result is a new ARGB_8888 bitmap of the same size. The input bitmap is left as it is.
     */
    @SuppressLint({"NewApi"})
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        try {
            // The copy gives the Allocation an ARGB_8888 bitmap, which matches the U8_4 element
            // used by the blur. If copying throws, the original bitmap is used instead.
            bitmap = copyBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, outBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 only, and 15 falls in that range.
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(outBitmap);
        // Destroying the RenderScript context frees its resources once the result has been copied
        // back into outBitmap.
        rs.destroy();
        return outBitmap;
    }

    /**
     * Copies the image through an int array of width * height pixels, so a 1920 x 1080 image needs
     * about 2 million ints (around 8 MB) at once.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        blurredBitmap.setPixels(pixels, 0, blurredBitmap.getWidth(), 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
        return blurredBitmap;
    }

    /**
     * Releases each piece's bitmap but leaves the pieces in the list. The view must not be drawn
     * again until setCheckedImages has rebuilt it.
     */
    public void recycleBitmaps() {
        PuzzlePiece piece;
        if (this.pieces != null) {
            for (int i = 0; i < this.pieces.size(); i++) {
                if (this.pieces.get(i) != null && (piece = this.pieces.get(i)) != null) {
                    piece.bitmap.recycle();
                }
            }
        }
    }
}
