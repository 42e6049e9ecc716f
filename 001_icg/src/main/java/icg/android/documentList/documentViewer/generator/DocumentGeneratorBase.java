/*
 * Provides shared drawing support for the document part renderers. It sets up black text paints in
 * three styles, a dashed separator paint and scaled spacing values. It also offers two text
 * helpers: one trims a string to a pixel width and ends it with "..", the other word-wraps text to
 * the canvas width and reports the height it used. Subclasses change the paints' size, alignment
 * and boldness while drawing; each instance owns its own paints, so those changes stay within one
 * part.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.fonts.CustomTypeFace;

public abstract class DocumentGeneratorBase 
{
	/**
	 * Default document width in dots, used whenever a caller passes a width of 0 or less.
	 */
	static final int WIDTH_PORT_80MM = 512;

	protected TextPaint titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG); 
	protected TextPaint condensedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	protected TextPaint monoTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	protected Paint linePaint = new Paint();
    /**
     * Shared scratch rectangle that subclasses and drawMultilineTextLine both overwrite, so its
     * value is only meaningful right after a getTextBounds call.
     */
    protected Rect textBounds = new Rect();			//bounds for render text

	protected int MARGIN = DocumentGeneratorHelper.getScaled(10);
	/**
	 * A text row advances the baseline by LINE_HEIGHT + LINE_MARGIN; LINE_MARGIN alone is also the
	 * gap above and below each separator line.
	 */
	protected int LINE_HEIGHT = DocumentGeneratorHelper.getScaled(30);

	protected int LINE_MARGIN = DocumentGeneratorHelper.getScaled(12);

    /**
     * Private scratch rectangle for cutText's width checks.
     */
    private Rect bounds = new Rect();				//bounds for text width estimation

	public DocumentGeneratorBase() {
        titleTextPaint.setTextAlign(Align.LEFT);
        titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(27));
        titleTextPaint.setColor(Color.BLACK);

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(26));
		condensedTextPaint.setColor(Color.BLACK);
		condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		monoTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		monoTextPaint.setTypeface(CustomTypeFace.getMonoDroidTypeface());
		monoTextPaint.setTextAlign(Align.LEFT);
		monoTextPaint.setColor(Color.BLACK);
		monoTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(20));

		linePaint.setStyle(Paint.Style.STROKE);
		// Dashes of 2 pixels drawn, 2 pixels skipped.
		linePaint.setPathEffect(new DashPathEffect(new float [] {2, 2}, 0));
		linePaint.setStrokeWidth(DocumentGeneratorHelper.getScaled(2));
	} 
	
	/**
	 * Measures the full text and returns it unchanged if it fits; otherwise it drops characters
	 * from the end until the prefix fits, then cuts two more and appends "..". For example, for a
	 * 10-character text whose 7-character prefix fits (subs = 3), it returns the first 5
	 * characters plus "..", 7 characters in all.
	 */
	protected String cutText(String text, int maxAvailableSpace, Paint paint) {
		bounds.setEmpty();
		paint.getTextBounds(text, 0, text.length(), bounds);

		if (bounds.width()>maxAvailableSpace) {
			for (int subs = 1; subs<text.length(); subs++) {
				paint.getTextBounds(text, 0, (text.length() - subs), bounds);
				if (bounds.width() <= maxAvailableSpace) {
					text = text.substring(0, Math.max(0, text.length() - subs - 2)) + "..";
					return text;
				}
			}
			// Even the 1-character prefix is too wide, so nothing is drawable.
			return "";
		}
		
		return text;
	}

	/*
	 *  draws the received text splitting it by words into lines that fit the canvas width,
	 *  each line placed lineOffset below the previous one, starting at (x, y)
	 *  return : the height added by the drawn lines
	 */
	protected int drawMultilineTextLine(final String textToSplit, final int x, final int y, final int lineOffset, final Paint paint, final Canvas canvas){

		int additionalHeight = 0;

		bounds.setEmpty();

		if ((textToSplit != null) && (!textToSplit.isEmpty())) {

			String []splitedWords = textToSplit.split("\\s+");
			StringBuilder stringBuilder = new StringBuilder();

			for(String word : splitedWords) {

				String currentString = stringBuilder.toString() + ((stringBuilder.length() == 0) ? word : " " + word);

				int currentStringLength = currentString.length();

				paint.getTextBounds(currentString, 0, currentStringLength, textBounds);

				// The wrap test uses the full canvas width and ignores x, so text that starts at
				// an indent can still run past the right edge.
				if (canvas.getWidth() < textBounds.width())
				{
					additionalHeight += lineOffset;
					// The baseline moves down before drawing, so the first line sits at y +
					// lineOffset, not at y.
					if (stringBuilder.length() == 0) {
						// a word wider than the canvas alone takes its own line, drawn once
						canvas.drawText(word, x, y + additionalHeight, paint);
						continue;
					}
					else
					{
						canvas.drawText(stringBuilder.toString(), x, y + additionalHeight, paint);
					}

					// The builder held the longest text that fit; after drawing it, a new line
					// starts with the word that overflowed.
					stringBuilder.delete(0, stringBuilder.length());
					stringBuilder.append(word);
				} else { 
					stringBuilder.append((stringBuilder.length() == 0) ? word : " " + word);		
				}   

			}
			// Flushes the last partial line. With 3 lines and lineOffset 42, baselines fall at
			// y+42, y+84 and y+126, and 126 is returned.
			if (stringBuilder.length() > 0)
			{
				additionalHeight += lineOffset;
				canvas.drawText(stringBuilder.toString(), x, y + additionalHeight, paint);
			}
		}
		return additionalHeight;
	}
}
