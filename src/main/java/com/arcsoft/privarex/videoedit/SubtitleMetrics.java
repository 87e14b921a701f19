/*
 * Converts subtitle geometry between a 0 to 10000 normalized space and view pixels, and estimates
 * the pixel box a subtitle occupies. measureSubtitle configures a Paint from an MTextInfo, then
 * hands it to measureText. measureText wraps each paragraph with breakText and sums the line
 * heights. normalizeLineEndings rewrites line breaks to CRLF. All members are static and share no
 * state.
 */
package com.arcsoft.privarex.videoedit;

import android.graphics.Paint;
import android.graphics.Typeface;

import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veutils.MRect;

public class SubtitleMetrics {
	
	private static int scaleValue(int src, int range, int oldRange) {
		if (oldRange == 0)
			return 0;
		// Multiplying by 1f first makes the product a float, so it is neither truncated nor
		// overflowed as an int. For example, src 5000, range 1080 and oldRange 10000 give
		// round(540.0) = 540.
		return Math.round(1f*src*range/oldRange);
	}
	
	/**
	 * Gets the actual measurement parameters
	 * @param srcRect    Measured parameters, in units of 1/10000 of the view size
	 * @param newWidth   Actual view width
	 * @param newHeight  Actual view height
	 * @return the scaled rectangle, or srcRect unchanged if it cannot be scaled
	 */
	public static MRect scaleRect(MRect srcRect, int newWidth, int newHeight) {
		if ((srcRect == null) || (newWidth == 0) || (newHeight==0))
			return srcRect;
		MRect destRect = new MRect();

		destRect.left = scaleValue(srcRect.left, newWidth, 10000);
		destRect.top = scaleValue(srcRect.top, newHeight, 10000);
		destRect.right = scaleValue(srcRect.right, newWidth, 10000);
		destRect.bottom = scaleValue(srcRect.bottom, newHeight, 10000);;

		return destRect;
	}
	
	/**
     * Measure the subtitle's position
     * 
     * @param text     Subtitles content
     * @param rect     View dimensions
     * @param heightPixel  The font size
     * @param textInfo     Subtitle parameters
     * @return the measured text bounds, or null if an argument is missing
     */
	public static MRect measureSubtitle(String text, MRect rect, int heightPixel, MTextInfo textInfo) {
        if ((rect == null) || (text == null) || (heightPixel == 0))
            return null;
        // The incoming heightPixel only gates the zero check; the size actually used is recomputed
        // from mFontSize with integer division, so an mFontSize of 1000 gives 40.
        heightPixel = 404 * textInfo.mFontSize / 10000;
        
        Paint p = new Paint();
        p.setTextSize(heightPixel);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Rescales so that the full line height (bottom minus top) equals heightPixel. With 40 and
        // a measured line height of 46, the size becomes 40*40/46, about 34.8.
        p.setTextSize(heightPixel * heightPixel / (fm.bottom - fm.top));
        
        p.setAntiAlias(true);
        p.setColor(textInfo.mColor);  
        p.setUnderlineText(textInfo.bUnderLine);
        switch (textInfo.mAlignment) {
        case 1:
            p.setTextAlign(Paint.Align.LEFT);      
            break;
        case 16:
            p.setTextAlign(Paint.Align.CENTER);      
            break;
        case 2:
            p.setTextAlign(Paint.Align.RIGHT);      
            break;
        default:
            break;
        }
        // The typeface is only replaced when a family is named. Unrecognised names keep DEFAULT,
        // and bold with italic combines into both style bits.
        if (textInfo.mFontFamily != null){
            Typeface tp = Typeface.DEFAULT;
            if (textInfo.mFontFamily.equalsIgnoreCase("sans"))
                tp = Typeface.SANS_SERIF;
            else if (textInfo.mFontFamily.equalsIgnoreCase("serif"))
                tp = Typeface.SERIF;
            else if (textInfo.mFontFamily.equalsIgnoreCase("monospace"))
                tp = Typeface.MONOSPACE;
            
            int typefaceStyle = 0;
            if (textInfo.bBold)
                typefaceStyle = Typeface.BOLD;
            if (textInfo.bItalic)
                typefaceStyle |= Typeface.ITALIC;   
            
            p.setTypeface(Typeface.create(tp, typefaceStyle));   
        }

        // Passing -1 means no width limit.
        MRect textMetrics = measureText(text, p, -1);
        
        return textMetrics;   
    }
	
	private static MRect measureText(String text, Paint paint, int maxWidth) {
		if ((text == null) || (paint == null))
			return null;
		
		if (maxWidth < 0)
			maxWidth = Short.MAX_VALUE;
		
        int w = 0, h = 0;
        int lineCount = 0;
        StringBuilder builder = new StringBuilder();

        // Compute the width maximum and the high in the total of the line 
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top; 
        h = Math.round(Math.abs(lineHeight));

        // Process each row formatted text, a row may consist of several lines
        String[] paragraphs = text.split("\n");
        for (int m = 0; m < paragraphs.length; m++) {
            int pos = 0;
            int paragraphLen;

            if (builder.length() > 0)
                builder.delete(0, builder.length());
            String paragraph = paragraphs[m].toString();
            builder.append(paragraph);
            paragraphLen = paragraph.length();

            // The do-while runs at least once, so an empty paragraph still counts as one line.
            // Each pass takes the characters that fit, records the widest line so far and removes
            // those characters from the builder.
            do {
            	int numToWrap = paint.breakText(builder.substring(0), true, maxWidth, null);

                String line = new String(builder.substring(0, numToWrap));
                int wLine = (int)paint.measureText(line);
                if (w < wLine)
                    w = wLine;
                pos += numToWrap;
                builder.delete(0, numToWrap);
                lineCount++;
            } while(pos < paragraphLen);
        }

        // A trailing line break adds one more, empty line
        if (text.endsWith("\n"))
        	lineCount++;
        // Leading is added only between lines: two lines of height 46 with leading 0 give 92.
        h = Math.round(h * lineCount + (lineCount - 1) * fm.leading);
        
        MRect rect = new MRect(0, 0, w, h);
        
        return rect;
    }
	
	public static String normalizeLineEndings(String text) {
		if (text == null) {
			return null;
		}
		// CRLF is collapsed first so that existing pairs do not become CR CR LF; "a\r\nb\nc"
		// becomes "a\r\nb\r\nc".
		text = text.replace("\r\n", "\n");
		return text.replace("\n", "\r\n");
	}
	
}
