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

public class CameraSettingClipImagesPuzzleView extends View {
    private Bitmap background;
    private Context context;
    private ArrayList<ClipImageInfo> mCheckedImages;
    private ArrayList<PuzzlePiece> pieces;
    private int screenWidth = 0;
    private int viewHeight = 0;
    private int pieceAreaWidth = 0;
    private int pieceAreaHeight = 0;
    private int gap = 10;
    private int offset_top = 0;
    private int offset_left = 0;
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
            // On tablets the view is 3:4 of the screen width and the piece area is half that
            // width. On phones the view is half the screen height and the piece area is two thirds
            // of that.
            this.viewHeight = (this.screenWidth * 3) / 4;
            if (DeviceUtils.isPhone(this.context)) {
                this.pieceAreaWidth = this.screenWidth / 2;
            } else {
                this.viewHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
                this.pieceAreaWidth = (this.viewHeight * 2) / 3;
            }
            // The area holds two 16:9 cells stacked with three gaps. Width and height are both
            // derived from pieceAreaWidth.
            this.pieceAreaHeight = (this.gap * 3) + ((((this.pieceAreaWidth - (this.gap * 2)) * 9) / 16) * 2);
            this.cellWidth = this.pieceAreaWidth - (this.gap * 2);
            this.cellHeight = (this.cellWidth * 9) / 16;
            this.offset_top = (this.viewHeight - this.pieceAreaHeight) / 2;
            this.offset_left = (this.screenWidth - this.pieceAreaWidth) / 2;
            this.IMAGE_DIR_PATH = StoragePaths.getExternalCachePath();
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Incoming measure specs are ignored. The size is fixed from display metrics when the view
        // is constructed.
        setMeasuredDimension(this.screenWidth, this.viewHeight);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0f, 0.0f, (Paint) null);
        }
        // This colour is painted over the blurred background. The background only shows through
        // where the colour is translucent.
        canvas.drawColor(getResources().getColor(R.color.clr_camera_item_update_bg));
        // Pieces are drawn only when at least two exist, matching the threshold in
        // setCheckedImages.
        if (this.pieces != null && this.pieces.size() >= 2) {
            Paint paint = new Paint(1);
            paint.setColor(getResources().getColor(R.color.clr_white));
            canvas.drawRect(this.offset_left, this.offset_top, this.offset_left + this.pieceAreaWidth, this.offset_top + this.pieceAreaHeight, paint);
            for (int i = 0; i < this.pieces.size(); i++) {
                PuzzlePiece localPiece = this.pieces.get(i);
                // Each piece bitmap is already cropped to its rect size, so it is drawn unscaled
                // at the top-left of its rect.
                canvas.drawBitmap(localPiece.bitmap, localPiece.rect.left, localPiece.rect.top, (Paint) null);
            }
        }
    }

    // Crops and places the pieces in a grid whose shape depends on how many images there are.
    private void layoutPieces() {
        PuzzlePiece localPiece;
        int size = this.pieces.size();
        if (size >= 2) {
            if (size == 2) {
                for (int i = 0; i < this.pieces.size(); i++) {
                    localPiece = this.pieces.get(i);
                    localPiece.offsetX = this.cellWidth;
                    localPiece.offsetY = this.cellHeight;
                    localPiece.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece.offsetY * i) + (this.gap * (i + 1)), this.offset_left + localPiece.offsetX + this.gap, (this.gap * (i + 1)) + this.offset_top + (localPiece.offsetY * (i + 1)));
                    localPiece.destRect = new Rect(0, 0, localPiece.offsetX, localPiece.offsetY);
                    localPiece.scale = 1.0f;
                }
            } else if (size == 3) {
                int localOffsetX = this.cellWidth;
                // Three full-width rows share the area height. With the numbers above, (726 - 40)
                // / 3 = 228 rows each. srcY2 = (348 - 228) / 2 = 60, so rows 60..288 of each image
                // are kept.
                int localOffsetY = (this.pieceAreaHeight - (this.gap * (size + 1))) / size;
                int srcY = ((localOffsetX * 9) / 16) - localOffsetY;
                int srcY2 = srcY / 2;
                for (int i2 = 0; i2 < this.pieces.size(); i2++) {
                    PuzzlePiece localPiece2 = this.pieces.get(i2);
                    localPiece2.offsetX = localOffsetX;
                    localPiece2.offsetY = localOffsetY;
                    localPiece2.bitmap = Bitmap.createBitmap(localPiece2.bitmap, 0, (srcY2 / 1) * 1, localOffsetX, localOffsetY);
                    localPiece2.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece2.offsetY * i2) + ((i2 + 1) * this.gap), this.offset_left + localPiece2.offsetX + this.gap, (i2 + 1) * this.gap + this.offset_top + (localPiece2.offsetY * (i2 + 1)));
                    localPiece2.destRect = new Rect(0, srcY2, localPiece2.offsetX, localPiece2.offsetY + srcY2);
                    localPiece2.scale = 1.0f;
                }
            } else if (size == 4) {
                int localOffsetX2 = this.cellWidth;
                // With four images there are three rows. Pieces 0 and 1 are full width, and pieces
                // 2 and 3 split the third row. Half width is (620 - 10) / 2 = 305, centred by srcX
                // = (620 - 305) / 2 = 157.
                int localOffsetY2 = (this.pieceAreaHeight - (this.gap * size)) / (size - 1);
                int srcY3 = ((localOffsetX2 * 9) / 16) - localOffsetY2;
                int srcY4 = srcY3 / 2;
                int localOffsetX3 = (this.cellWidth - this.gap) / 2;
                int srcX = (localOffsetX2 - localOffsetX3) / 2;
                for (int i3 = 0; i3 < this.pieces.size(); i3++) {
                    if (i3 <= 1) {
                        PuzzlePiece localPiece3 = this.pieces.get(i3);
                        localPiece3.offsetX = localOffsetX2;
                        localPiece3.offsetY = localOffsetY2;
                        localPiece3.bitmap = Bitmap.createBitmap(localPiece3.bitmap, 0, (srcY4 / 1) * 1, localOffsetX2, localOffsetY2);
                        localPiece3.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece3.offsetY * i3) + ((i3 + 1) * this.gap), this.offset_left + localPiece3.offsetX + this.gap, (i3 + 1) * this.gap + this.offset_top + (localPiece3.offsetY * (i3 + 1)));
                        localPiece3.destRect = new Rect(0, srcY4 / 1, localPiece3.offsetX, (srcY4 / 1) + localPiece3.offsetY);
                        localPiece3.scale = 1.0f;
                    } else {
                        PuzzlePiece localPiece4 = this.pieces.get(i3);
                        localPiece4.offsetX = localOffsetX3;
                        localPiece4.offsetY = localOffsetY2;
                        localPiece4.bitmap = Bitmap.createBitmap(localPiece4.bitmap, srcX, srcY4, localOffsetX3, localOffsetY2);
                        // For i3 = 2 and 3, i3 / 2 is 1, which puts both in the third row. i3 - 2
                        // selects the left or right column.
                        localPiece4.rect = new Rect(this.offset_left + ((i3 - 1) * this.gap) + ((i3 - 2) * localPiece4.offsetX), this.offset_top + (((i3 / 2) + 1) * localPiece4.offsetY) + (((i3 / 2) + 2) * this.gap), this.offset_left + ((i3 - 1) * this.gap) + ((i3 - 2) * localPiece4.offsetX) + localPiece4.offsetX, this.offset_top + (((i3 / 2) + 2) * localPiece4.offsetY) + (((i3 / 2) + 2) * this.gap));
                        localPiece4.destRect = new Rect(srcX, srcY4, localPiece4.offsetX + srcX, localPiece4.offsetY + srcY4);
                        localPiece4.scale = 1.0f;
                    }
                }
            } else if (size == 5) {
                int localOffsetX4 = this.cellWidth;
                // Five images use three rows. Piece 0 spans the first row, and the other four fill
                // two half-width columns below it.
                int localOffsetY3 = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int srcY5 = ((localOffsetX4 * 9) / 16) - localOffsetY3;
                int srcY6 = srcY5 / 2;
                int localOffsetX5 = (this.cellWidth - this.gap) / 2;
                int srcX2 = (localOffsetX4 - localOffsetX5) / 2;
                for (int i4 = 0; i4 < this.pieces.size(); i4++) {
                    if (i4 == 0) {
                        PuzzlePiece localPiece5 = this.pieces.get(i4);
                        localPiece5.offsetX = localOffsetX4;
                        localPiece5.offsetY = localOffsetY3;
                        localPiece5.bitmap = Bitmap.createBitmap(localPiece5.bitmap, 0, (srcY6 / 1) * 1, localOffsetX4, localOffsetY3);
                        localPiece5.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece5.offsetY * i4) + ((i4 + 1) * this.gap), this.offset_left + localPiece5.offsetX + this.gap, (i4 + 1) * this.gap + this.offset_top + (localPiece5.offsetY * (i4 + 1)));
                        localPiece5.destRect = new Rect(0, srcY6 / 1, localPiece5.offsetX, (srcY6 / 1) + localPiece5.offsetY);
                        localPiece5.scale = 1.0f;
                    } else {
                        PuzzlePiece localPiece6 = this.pieces.get(i4);
                        localPiece6.offsetX = localOffsetX5;
                        localPiece6.offsetY = localOffsetY3;
                        localPiece6.bitmap = Bitmap.createBitmap(localPiece6.bitmap, srcX2, srcY6, localOffsetX5, localOffsetY3);
                        // Odd indices (1, 3) go in the left column at rows 1 and 2. Even indices
                        // (2, 4) go in the right column at rows 1 and 2.
                        if (i4 % 2 == 1) {
                            localPiece6.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece6.offsetY * ((i4 / 2) + 1)) + ((i4 / 2 + 2) * this.gap), this.offset_left + localPiece6.offsetX + this.gap, this.offset_top + ((i4 / 2) + 2) * this.gap + (localPiece6.offsetY * ((i4 / 2) + 2)));
                        } else {
                            localPiece6.rect = new Rect(this.offset_left + this.gap * 2 + localPiece6.offsetX, this.offset_top + ((i4 / 2) * localPiece6.offsetY) + ((i4 / 2) + 1) * this.gap, this.offset_left + this.gap * 2 + localPiece6.offsetX + localPiece6.offsetX, this.offset_top + ((i4 / 2) + 1) * this.gap + (localPiece6.offsetY * ((i4 / 2) + 1)));
                        }
                        localPiece6.destRect = new Rect(srcX2, srcY6, srcX2 + localPiece6.offsetX, srcY6 + localPiece6.offsetY);
                        localPiece6.scale = 1.0f;
                    }
                }
            } else if (size == 6) {
                int localOffsetX6 = this.cellWidth;
                int localOffsetY4 = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int srcY7 = ((localOffsetX6 * 9) / 16) - localOffsetY4;
                int srcY8 = srcY7 / 2;
                int localOffsetX7 = (this.cellWidth - this.gap) / 2;
                int srcX3 = (localOffsetX6 - localOffsetX7) / 2;
                for (int i5 = 0; i5 < this.pieces.size(); i5++) {
                    PuzzlePiece localPiece7 = this.pieces.get(i5);
                    localPiece7.offsetX = localOffsetX7;
                    localPiece7.offsetY = localOffsetY4;
                    localPiece7.bitmap = Bitmap.createBitmap(localPiece7.bitmap, srcX3, srcY8, localOffsetX7, localOffsetY4);
                    if (i5 % 2 == 0) {
                        localPiece7.rect = new Rect(this.offset_left + this.gap, this.offset_top + ((i5 / 2) * localPiece7.offsetY) + ((i5 / 2 + 1) * this.gap), this.offset_left + localPiece7.offsetX + this.gap, this.offset_top + ((i5 / 2) + 1) * this.gap + (localPiece7.offsetY * ((i5 / 2) + 1)));
                    } else {
                        localPiece7.rect = new Rect(this.offset_left + this.gap * 2 + localPiece7.offsetX, this.offset_top + ((i5 / 2) * localPiece7.offsetY) + ((i5 / 2 + 1) * this.gap), this.offset_left + this.gap * 2 + localPiece7.offsetX + localPiece7.offsetX, this.offset_top + ((i5 / 2 + 1) * this.gap) + (localPiece7.offsetY * (i5 / 2 + 1)));
                    }
                    localPiece7.destRect = new Rect(srcX3, srcY8, srcX3 + localPiece7.offsetX, srcY8 + localPiece7.offsetY);
                    localPiece7.scale = 1.0f;
                }
            } else if (size == 7) {
                int localOffsetX8 = this.cellWidth;
                int localOffsetY5 = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                // Seven images use columns with different row counts. The left column has three
                // rows of (726 - 40) / 3 = 228. The right column has four rows of (726 - 50) / 4 =
                // 169. Each piece is cropped to the height of its own column.
                int localOffsetY7 = (this.pieceAreaHeight - (this.gap * 5)) / 4;
                int srcY9 = (this.cellHeight - localOffsetY5) / 2;
                int srcY10 = (this.cellHeight - localOffsetY7) / 2;
                int localOffsetX9 = (this.cellWidth - this.gap) / 2;
                int srcX4 = (localOffsetX8 - localOffsetX9) / 2;
                for (int i6 = 0; i6 < this.pieces.size(); i6++) {
                    PuzzlePiece localPiece8 = this.pieces.get(i6);
                    // Indices 1, 3, 5 and 6 go in the right column at rows 0, 1, 2 and 3, since i6
                    // / 2 gives 0, 1, 2, 3. Indices 0, 2 and 4 go in the left column.
                    if (i6 % 2 != 0 || i6 == 6) {
                        localPiece8.offsetX = localOffsetX9;
                        localPiece8.offsetY = localOffsetY7;
                        localPiece8.bitmap = Bitmap.createBitmap(localPiece8.bitmap, srcX4, srcY10, localOffsetX9, localOffsetY7);
                        localPiece8.rect = new Rect(this.offset_left + this.gap * 2 + localPiece8.offsetX, this.offset_top + (localPiece8.offsetY * (i6 / 2)) + ((i6 / 2 + 1) * this.gap), this.offset_left + this.gap * 2 + localPiece8.offsetX + localPiece8.offsetX, this.offset_top + ((i6 / 2) + 1) * this.gap + (localPiece8.offsetY * ((i6 / 2) + 1)));
                        localPiece8.destRect = new Rect(srcX4, srcY10, srcX4 + localPiece8.offsetX, srcY10 + localPiece8.offsetY);
                    } else {
                        localPiece8.offsetX = localOffsetX9;
                        localPiece8.offsetY = localOffsetY5;
                        localPiece8.bitmap = Bitmap.createBitmap(localPiece8.bitmap, srcX4, srcY9, localOffsetX9, localOffsetY5);
                        localPiece8.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece8.offsetY * (i6 / 2)) + ((i6 / 2 + 1) * this.gap), this.offset_left + localPiece8.offsetX + this.gap, this.offset_top + ((i6 / 2) + 1) * this.gap + (localPiece8.offsetY * ((i6 / 2) + 1)));
                        localPiece8.destRect = new Rect(srcX4, srcY9, srcX4 + localPiece8.offsetX, srcY9 + localPiece8.offsetY);
                    }
                    localPiece8.scale = 1.0f;
                }
            } else if (size == 8) {
                int localOffsetX10 = this.cellWidth;
                // Eight images form a 2 x 4 grid of half-width cells 169 high. Even indices go on
                // the left and odd on the right, with the row given by i / 2.
                int localOffsetY6 = (this.pieceAreaHeight - (this.gap * 5)) / 4;
                int localOffsetX11 = (this.cellWidth - this.gap) / 2;
                int srcX5 = (localOffsetX10 - localOffsetX11) / 2;
                int srcY11 = (this.cellHeight - localOffsetY6) / 2;
                for (int i7 = 0; i7 < this.pieces.size(); i7++) {
                    PuzzlePiece localPiece9 = this.pieces.get(i7);
                    localPiece9.offsetX = localOffsetX11;
                    localPiece9.offsetY = localOffsetY6;
                    localPiece9.bitmap = Bitmap.createBitmap(localPiece9.bitmap, srcX5, srcY11, localOffsetX11, localOffsetY6);
                    if (i7 % 2 == 0) {
                        localPiece9.rect = new Rect(this.offset_left + this.gap, this.offset_top + (localPiece9.offsetY * (i7 / 2)) + ((i7 / 2 + 1) * this.gap), this.offset_left + localPiece9.offsetX + this.gap, this.offset_top + ((i7 / 2) + 1) * this.gap + (localPiece9.offsetY * ((i7 / 2) + 1)));
                    } else {
                        localPiece9.rect = new Rect(this.offset_left + localPiece9.offsetX + this.gap * 2, this.offset_top + (localPiece9.offsetY * (i7 / 2)) + ((i7 / 2 + 1) * this.gap), this.offset_left + localPiece9.offsetX + localPiece9.offsetX + this.gap * 2, this.offset_top + ((i7 / 2) + 1) * this.gap + (localPiece9.offsetY * ((i7 / 2) + 1)));
                    }
                    localPiece9.destRect = new Rect(srcX5, srcY11, srcX5 + localPiece9.offsetX, srcY11 + localPiece9.offsetY);
                    localPiece9.scale = 1.0f;
                }
            } else if (size == 9) {
                // Nine images form a 3 x 3 grid. Cells are (620 - 20) / 3 = 200 wide and 228 high,
                // centred by srcX6 = 210 and srcY12 = 60.
                int localOffsetX12 = (this.cellWidth - (this.gap * 2)) / 3;
                int localOffsetY8 = (this.pieceAreaHeight - (this.gap * 4)) / 3;
                int srcX6 = (this.cellWidth - localOffsetX12) / 2;
                int srcY12 = (this.cellHeight - localOffsetY8) / 2;
                for (int i8 = 0; i8 < this.pieces.size(); i8++) {
                    PuzzlePiece localPiece10 = this.pieces.get(i8);
                    localPiece10.offsetX = localOffsetX12;
                    localPiece10.offsetY = localOffsetY8;
                    localPiece10.bitmap = Bitmap.createBitmap(localPiece10.bitmap, srcX6, srcY12, localPiece10.offsetX, localPiece10.offsetY);
                    // In this branch l and r are the top and bottom edges, and l2 and r2 are the
                    // left and right edges.
                    int l = this.offset_top + ((i8 / 3) * localPiece10.offsetY) + ((i8 / 3 + 1) * this.gap);
                    int r = l + localPiece10.offsetY;
                    int l2 = 0;
                    int r2 = 0;
                    if (i8 % 3 == 0) {
                        l2 = this.offset_left + this.gap;
                        r2 = l2 + localPiece10.offsetX;
                    } else if (i8 % 3 == 1) {
                        l2 = this.offset_left + (this.gap * 2) + localPiece10.offsetX;
                        r2 = l2 + localPiece10.offsetX;
                    } else if (i8 % 3 == 2) {
                        l2 = this.offset_left + (this.gap * 3) + (localPiece10.offsetX * 2);
                        r2 = l2 + localPiece10.offsetX;
                    }
                    localPiece10.rect = new Rect(l2, l, r2, r);
                    localPiece10.destRect = new Rect(srcX6, srcY12, srcX6 + localPiece10.offsetX, srcY12 + localPiece10.offsetY);
                }
            }
            // The cache receives the same list object, so it sees later changes made by
            // setCheckedImages and recycleBitmaps.
            ClipImageCache.getInstance().setItems(this.pieces);
        }
    }

    /**
     * Replaces the whole puzzle. Only lists of two or more images build pieces; otherwise the list
     * is left empty and onDraw draws no pieces.
     */
    public void setCheckedImages(ArrayList<ClipImageInfo> checkedImages) {
        this.mCheckedImages = checkedImages;
        Logger.debug("CameraSettingClipImagesPuzzleView", "mCheckedImages size is " + this.mCheckedImages.size());
        // Old piece bitmaps are recycled before the list is cleared, because nothing else holds
        // the pieces once they are removed.
        for (int i = 0; i < this.pieces.size(); i++) {
            this.pieces.get(i).bitmap.recycle();
        }
        this.pieces.clear();
        if (this.mCheckedImages.size() >= 2) {
            String imageName = "";
            for (int i2 = 0; i2 < this.mCheckedImages.size(); i2++) {
                imageName = this.mCheckedImages.get(i2).imageId;
                Bitmap bitmap = loadBitmap(imageName);
                // Images whose file is missing or fails to decode are skipped, so pieces can end
                // up with fewer entries than mCheckedImages. The layout is chosen by that smaller
                // count.
                if (bitmap != null) {
                    Logger.debug("CameraSettingClipImagesPuzzleView", "bitmap is exist , name is " + imageName);
                    // Every piece starts at exactly cellWidth x cellHeight. The crops in
                    // layoutPieces assume that size, so changing this scale changes every crop
                    // bound there.
                    Bitmap rescale_bitmap = Bitmap.createScaledBitmap(bitmap, this.cellWidth, this.cellHeight, false);
                    if (rescale_bitmap != null) {
                        Logger.debug("CameraSettingClipImagesPuzzleView", "rescale bitmap success!");
                        PuzzlePiece piece = new PuzzlePiece(this);
                        piece.path = imageName;
                        piece.bitmap = rescale_bitmap;
                        piece.rect = new Rect(0, 0, 0, 0);
                        piece.destRect = new Rect(0, 0, 0, 0);
                        piece.scale = 1.0f;
                        piece.offsetX = 0;
                        piece.offsetY = 0;
                        this.pieces.add(piece);
                    }
                }
            }
            // ScriptIntrinsicBlur needs API 17, but this check only runs it on API 18 and above.
            // On older devices background stays as it was.
            if (Build.VERSION.SDK_INT > 17) {
                // The blurred backdrop always comes from the first checked image. That file is
                // decoded a second time because the first decode was scaled down to cell size.
                Bitmap bmp_temp = loadBitmap(this.mCheckedImages.get(0).imageId);
                if (bmp_temp != null) {
                    Bitmap rescale_bitmap1 = blurBitmap(this.context, bmp_temp, 15);
                    this.background = Bitmap.createScaledBitmap(rescale_bitmap1, this.screenWidth, this.viewHeight, false);
                }
            }
        }
        // Layout must run after the list is rebuilt. It crops each piece bitmap in place.
        layoutPieces();
        invalidate();
    }

    private Bitmap loadBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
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

    @SuppressLint({"NewApi"})
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        try {
            // The image is copied into a fresh ARGB_8888 bitmap, the 4-byte RGBA layout that the
            // U8_4 blur element works on. If copying throws, the decoded bitmap is blurred as is.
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
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. The value passed from
        // setCheckedImages is 15.
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(outBitmap);
        // The RenderScript context is created and destroyed on every call, and the result has
        // already been copied into outBitmap.
        rs.destroy();
        return outBitmap;
    }

    private Bitmap copyBitmap(Bitmap bitmap) {
        // The buffer holds width * height ints, one ARGB value per pixel.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        blurredBitmap.setPixels(pixels, 0, blurredBitmap.getWidth(), 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
        return blurredBitmap;
    }

    public void recycleBitmaps() {
        PuzzlePiece piece;
        if (this.pieces != null) {
            for (int i = 0; i < this.pieces.size(); i++) {
                // The element is read twice. The second read is the one assigned to piece.
                if (this.pieces.get(i) != null && (piece = this.pieces.get(i)) != null) {
                    piece.bitmap.recycle();
                }
            }
        }
    }
}
