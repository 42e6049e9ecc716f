package icg.android.controls.receipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;

/**
 * Receipt textual line representation
 *
 */
public class ReceiptLine extends View {
	private String textValue;

	private Rect textBounds;
	private TextPaint paintText;
	
	private StringBuilder measuredStr;
	/**
	 * Scaled once at construction and used as both width and height padding.
	 */
	private final int PADDING;
	
	/**
	 * Creates a new single monospace text line
	 * @param context
	 */
	public ReceiptLine(Context context) {
		super(context);
		PADDING=ScreenHelper.getScaled(10);
		textValue = "";
		
		textBounds = new Rect();
		paintText= new TextPaint();
		
		measuredStr = new StringBuilder();
		
		paintText.setTextAlign(Paint.Align.LEFT);
		paintText.setTypeface(Typeface.MONOSPACE); 
		paintText.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    //totally abuse the fact that we will be drawning monospace stuff and
		//only measure the string that has same lenght as the mock string
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a 12-character line is measured as "000000000000".
		measuredStr.delete(0, measuredStr.length());
		// Null text measures as an empty string, so the view is PADDING by PADDING.
		int length = textValue==null ? 0 : textValue.length();
		for (int i=0; i<length; i++) {
		    measuredStr.append("0");
		}
		paintText.getTextBounds(measuredStr.toString(), 0, measuredStr.length(), textBounds);
		// The measure specs are ignored. With bounds of 120x15 and a PADDING of 10, the view
		// measures 130x25.
		setMeasuredDimension(textBounds.width() + PADDING,
		                       textBounds.height() + PADDING);
	}
	
	public void setFontSize(int fontSize){
		paintText.setTextSize(fontSize);
		requestLayout();
	}
	/**
	 * Null is accepted and drawn as an empty string.
	 */
	public void setTextValue(String textValue){
		this.textValue=textValue;
		requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The baseline sits at the bottom of the measured height. Text starts at x 0, so the
		// horizontal padding is all on the right.
		canvas.drawText(textValue==null?"":textValue, 0, textBounds.height() + PADDING, paintText);
		super.onDraw(canvas);
	}
}
