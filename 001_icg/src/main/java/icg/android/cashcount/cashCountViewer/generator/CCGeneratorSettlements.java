/*
 * Renders the same settlement summary onto a generated canvas, placed in sequence with other
 * parts. setData stores the list, currency and symbol flag, and draw writes the title, amount
 * heading, rows and total starting at the given y, returning the y where the next part should
 * start. In right-to-left languages the name column moves to the right edge and the amount column
 * to the left.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

public class CCGeneratorSettlements extends CCGeneratorBase implements CCGeneratorPart {
	private ZSummaryList settlementsList;
	private Currency currency;

	public void setData(ZSummaryList settlementsList, Currency currency, boolean showCurrencySymbol) {
		this.settlementsList = settlementsList;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		
		// Returns y unchanged so the caller's following parts are not shifted when there is
		// nothing to draw.
		if (settlementsList == null || settlementsList.isEmpty() || currency == null)
			return y;
		
		// In RTL mode the text anchor sits MARGIN from the right edge and names are right-aligned
		// there.
		int leftX = isRTLLanguage ? canvas.getWidth() - MARGIN : MARGIN;
		titleTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
		canvas.drawText(MsgCloud.getMessage("SettlementSummary").toUpperCase(), leftX, y, titleTextPaint);

		y += MARGIN;
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		
		y += CCGeneratorHelper.getScaled(35);
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		// Amount x is width - leftX - VAL_COL: in LTR that is width - MARGIN - VAL_COL; in RTL it
		// becomes MARGIN + VAL_COL.
		canvas.drawText(cutText(MsgCloud.getMessage("Amount"), VAL_COL, regularTextPaint), canvas.getWidth() - leftX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, regularTextPaint);

		y += CCGeneratorHelper.getScaled(7);
		
		for (ZSummary grpFDetail : settlementsList) {

			y += CCGeneratorHelper.getScaled(28);
			// Set inside the loop because drawAmount may change the paint's alignment between
			// rows.
			regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(cutText(grpFDetail.getName(), NAME_COL, regularTextPaint), leftX, y, regularTextPaint);
			drawAmount(canvas, canvas.getWidth() - leftX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, grpFDetail.getAmount(), currency, false, true);
		}	

		//total
		y += CCGeneratorHelper.getScaled(12);
		// The rule above the total spans the full width in RTL, but starts at NAME_COL in LTR.
		if (isRTLLanguage)
			canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		else
			canvas.drawLine(NAME_COL, y, canvas.getWidth() - MARGIN, y, linePaint);
		
		y += CCGeneratorHelper.getScaled(28);
		canvas.drawText(cutText(MsgCloud.getMessage("Total").toUpperCase(), NAME_COL, regularTextPaint), leftX, y, regularTextPaint);
		drawAmount(canvas, canvas.getWidth() - leftX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, settlementsList.getTotalAmount(), currency, true, true);
		
		// Adds spacing after the total before the next part's starting y.
		return y + CCGeneratorHelper.getScaled(74);
	}
}
