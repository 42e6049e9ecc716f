/*
 * Draws a settlement summary block on screen: an upper-case title and rule, an "Amount" column
 * heading, one row per ZSummary entry with its name and amount, then a rule and the list total.
 * setData stores the list and currency, sizes the view's height from the entry count and requests
 * a redraw, and onDraw then lays the rows out top to bottom using scaled offsets.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

public class CCViewerSellerSettlements extends CCViewerBasePart {
	private ZSummaryList data;
	private Currency currency;

	public CCViewerSellerSettlements(Context context) {
		super(context);
	}
	
	/**
	 * Needs layout params already assigned to this view, because getLayoutParams() is written to
	 * directly.
	 */
	public void setData(Currency currency, ZSummaryList data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	
		// An empty or null list gives height 0, so the block takes no space.
		getLayoutParams().height = getTotalHeight();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int y;
		// Same empty check as getTotalHeight, so nothing is drawn when the height was set to 0.
		if (data == null || data.isEmpty())
			return;
		
		// The shared paints are reset on every draw because other calls may leave other alignments
		// or sizes on them.
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(22));
		titleTextPaint.setColor(0xFF555555);

		y = ScreenHelper.getScaled(25);
		canvas.drawText(MsgCloud.getMessage("SettlementSummary").toUpperCase(), 10, y, titleTextPaint);

		y += ScreenHelper.getScaled(10);
		canvas.drawLine(ScreenHelper.getScaled(10), y, getWidth() - RIGHT_MARGIN, y, linePaint);
		
		y += ScreenHelper.getScaled(35);
		regularTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(MsgCloud.getMessage("Amount"), ScreenHelper.getScaled(310), y, regularTextPaint);

		// Back to left alignment so the row names start at the left edge, while amounts are placed
		// by drawAmount.
		regularTextPaint.setTextAlign(Paint.Align.LEFT);
		y += ScreenHelper.getScaled(7);
		canvas.drawLine(ScreenHelper.getScaled(180), y, getWidth() - RIGHT_MARGIN, y, linePaint);
		
		for (ZSummary grpFDetail : data) {

			y += ScreenHelper.getScaled(28);
			// Names are cut to the width minus 320 scaled pixels so they stay clear of the amount
			// column ending at 310.
			canvas.drawText(cutText(grpFDetail.getName(), getWidth() - ScreenHelper.getScaled(320), regularTextPaint), ScreenHelper.getScaled(10), y, regularTextPaint);
			drawAmount(canvas, ScreenHelper.getScaled(310), y, grpFDetail.getAmount(), currency, false, true);
		}	

		//total
		y += ScreenHelper.getScaled(12);
		canvas.drawLine(ScreenHelper.getScaled(180), y, getWidth() - RIGHT_MARGIN, y, linePaint);
		
		y += ScreenHelper.getScaled(28);
		canvas.drawText(MsgCloud.getMessage("Total").toUpperCase(), ScreenHelper.getScaled(10), y, regularTextPaint);
		drawAmount(canvas, ScreenHelper.getScaled(310), y, data.getTotalAmount(), currency, true, true);
	}
	
	private int getTotalHeight() {

		if (data == null  ||  data.isEmpty())
			return 0;
		
		// Sum of the fixed header and total offsets plus 28 per row: with 3 entries, 75 + 84 + 55
		// = 214 before scaling.
		return ScreenHelper.getScaled(75 + 28 * data.size() + 55);
	}
}
