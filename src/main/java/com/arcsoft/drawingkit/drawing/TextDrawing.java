/*
 * Renders the text of a DrawTextInfo into the bitmap behind an MBitmap. drawText first sets up the
 * shared Paint in setPaintInfo. With an explicit size, GetTextInfo splits the text into lines;
 * otherwise getTextBounds grows and shrinks the size until the text fills the bitmap. Both set
 * mLineNum, which the vertical alignment uses. Each newline-separated line is then drawn one line
 * height below the previous one. At the end drawText nulls the paint, canvas and line list, so
 * each instance serves a single drawText call.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.arcsoft.drawingkit.data.DrawTextInfo;

import java.io.File;
import java.util.Vector;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veutils.MBitmap;

public class TextDrawing {
	private Paint mPaint = null;
	private Canvas mCanvs = null;
	private Bitmap mBitmap = null;
	private int mLineNum = 0;
	private String mStrText = null;
	private Vector<String> mLinesVector = null;
	private boolean mHasFontSize = false;

    private static final boolean AUTO_LINE_BREAK = false;

	public TextDrawing()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mCanvs = new Canvas();
		mLinesVector = new Vector<String>();
	}
	
	public void drawText(DrawTextInfo info, MBitmap dstBitmap)
	{
		// Besides drawing, drawText changes info: the loop below empties info.text, and
		// setPaintInfo may rewrite opacity and typeface.
		if (info == null || info.text.equalsIgnoreCase("")) return;
		mStrText = info.text;
		mStrText.replace("\r", "");
		setPaintInfo(info);
		if (mPaint == null) return;

		mBitmap = MAndroidBitmapFactory.createBitmapFromMBitmap(dstBitmap, true);
		mCanvs.setBitmap(mBitmap);
		
		if (mHasFontSize)
		{
			GetTextInfo(info);
		}
		else
		{
			getTextBounds();
		}
		
		// fm.top is negative, so a baseline at -fm.top puts the tops of the glyphs at y = 0; every
		// vertical case below reassigns y anyway.
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float y = -fm.top;
		float x = 0;
		// 水平对齐：1 左对齐，2 右对齐，其余居中
		if ((info.alignment & 1) > 0)
		{
			x = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
		else if ((info.alignment & 2) > 0)
		{
			// With RIGHT alignment, x is the point where each line ends; with CENTER it is the
			// middle of each line.
			x = mBitmap.getWidth();
			mPaint.setTextAlign(Paint.Align.RIGHT);
		}
		else
		{
			x = mBitmap.getWidth() * 0.5f;;
			mPaint.setTextAlign(Paint.Align.CENTER);
		}


		// 垂直对齐：4 顶部，8 底部，其余居中
		if ((info.alignment & 4) > 0)
		{
			y = -fm.top;
		}
		else if ((info.alignment & 8) > 0)
		{
			// The last line's descent ends at the bitmap bottom and earlier lines stack upward.
			// Example: height 100, top -16, bottom 4 (line height 20), 3 lines: y = 100 - 4 - 40 =
			// 56, so baselines fall at 56, 76 and 96.
			y = mBitmap.getHeight() - fm.bottom - (mLineNum - 1) * (fm.bottom - fm.top);
		}
		else
		{
			// Centers the whole block. Same example: (100 - 3 * 20) * 0.5 + 16 = 36, so baselines
			// fall at 36, 56 and 76 and the block spans 20 to 80.
			y = (mBitmap.getHeight() - mLineNum * (fm.bottom - fm.top)) * 0.5f - fm.top;
		}

		int lineno = 0;
		// Consumes info.text one newline at a time; lineno counts consumed newlines, so an empty
		// segment between two newlines still moves the next line down.
		while(info.text.length() > 0)
		{
			int k = info.text.indexOf("\n");
			if (k >= 0)
			{
				String str = info.text.substring(0, k);
				mCanvs.drawText(str, x, y + lineno * (fm.bottom - fm.top), mPaint);

				info.text = info.text.substring(k + 1, info.text.length());
			    lineno ++;
			    continue;
			}
			mCanvs.drawText(info.text, x, y + lineno * (fm.bottom - fm.top), mPaint);
			info.text = "";
		}
		if(null != mLinesVector)
		{
			// Releases per-call state; after this, setPaintInfo would have no Paint to configure.
			mLinesVector.clear();
		}
		mLinesVector = null;
		mPaint = null;
		mCanvs = null;
		mStrText = null;
	}
	
	private void setPaintInfo(DrawTextInfo info)
	{
		// An opacity of 0 is treated as unset and becomes 255, fully opaque.
		if (info.opacity == 0) info.opacity = 255;
		mPaint.setColor(info.color);
		mPaint.setAlpha(info.opacity);
		
		if (info.textSize > 1)
		{
			// Rescales so that one line (bottom minus top) is about textSize pixels tall, since
			// the metrics scale linearly with size. Example: textSize 40 gives a line height of
			// 50, so the size becomes 1600 / 50 = 32.
			mPaint.setTextSize(info.textSize);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float a1 = fm.bottom - fm.top;
			float a2 = info.textSize * info.textSize;
			mPaint.setTextSize(a2 / a1);
			mHasFontSize = true;
		}
		else
		{
			// Small seed size that getTextBounds grows from.
			mPaint.setTextSize(5);
			mHasFontSize = false;
		}
		mPaint.setUnderlineText(info.underline); 
		mPaint.setTextAlign(Paint.Align.LEFT); 
		if (info.fontpath != null)
		{
			// An existing font file takes precedence; a missing file falls back to info.typeface
			// with info.style.
			File file = new File(info.fontpath);
			if (file.exists())
			{
				Typeface face = Typeface.createFromFile(file);
				mPaint.setTypeface(face);
			}
			else
			{
				Typeface face; 
				face = Typeface.create(info.typeface, info.style);
				mPaint.setTypeface(face);
			}
		}
		else
		{
			if (info.fontfamily != null)
			{
				// Known family names replace info.typeface with the matching system family; other
				// names keep the given typeface.
				if (info.fontfamily.equalsIgnoreCase("sans"))
				{
					info.typeface = Typeface.SANS_SERIF;
				}
				else if (info.fontfamily.equalsIgnoreCase("serif"))
				{
					info.typeface = Typeface.SERIF;
				}
				else if (info.fontfamily.equalsIgnoreCase("monospace"))
				{
					info.typeface = Typeface.MONOSPACE;
				}
			}
			
			Typeface face; 
			face = Typeface.create(info.typeface, info.style);
			mPaint.setTypeface(face);
		}
	}
	
	
	private void getTextBounds()
	{
        if(null == mStrText || null == mPaint) return;
        float inc_w = 0.0f;
        int inc_index = 0;
        // Finds the widest line; the strict comparison keeps the first one on ties.
        String[] strText = mStrText.split("\n");
        mLineNum = 0;
        if(null != mLinesVector)
        {
              mLinesVector.clear();
        }
        for(String text:strText)
        {
              mLinesVector.add(text);
              mLineNum += 1;
              float ts = mPaint.measureText(text);
              if(ts>inc_w)
              {
                    inc_w = ts;
                    inc_index = mLineNum -1;
              }
        }
		// Text made only of newlines splits into no elements, leaving the size at its seed.
		if (strText.length == 0) return;
		// 放大字号直到最长的一行填满位图宽度
		while (mPaint.measureText(strText[inc_index]) < mBitmap.getWidth())
		{
			mPaint.setTextSize(mPaint.getTextSize() + 1);
		}
		mPaint.setTextSize(mPaint.getTextSize() - 1);
        float fontHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
        
        // Then shrinks until all lines stacked at full line height fit the bitmap height.
        while(fontHeight*strText.length>mBitmap.getHeight()){
        	
        	mPaint.setTextSize(mPaint.getTextSize() - 1);
        	
            fontHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
        }
	}
	
	private void GetTextInfo(DrawTextInfo info)
	{
		int length = mStrText.length();
		mLineNum = 0;

		if(null != mLinesVector)
		{
			mLinesVector.clear();
		}
		
		int x_start = 0;
		int width = 0;
		// Each newline closes a line and a final non-newline character closes the last one.
		// Example: "ab\ncd" gives "ab" and "cd" with mLineNum 2; a trailing newline adds no empty
		// line.
		for (int i=0; i<length; i++)
		{
			char c = mStrText.charAt(i);
			float[] widths = new float[1];
			String str = String.valueOf(c);
			mPaint.getTextWidths(str, widths);
            if (c == '\n') 
            {
            	mLineNum++;
            	mLinesVector.addElement(mStrText.substring(x_start, i));
            	x_start = i + 1;
            	width = 0;
            } 
            else 
            {
            	width += (int) Math.ceil(widths[0]);
            	
            	if (i == length - 1)
            	{
                	mLineNum++;
                	mLinesVector.addElement(mStrText.substring(x_start, length));
            	}
            } 
		}
		
	}
}
