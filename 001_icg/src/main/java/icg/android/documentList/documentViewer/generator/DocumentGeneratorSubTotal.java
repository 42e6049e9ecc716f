/*
 * Draws the totals section of a document onto an Android Canvas, starting at a given y offset, and
 * returns the y reached so the next part can continue below it. draw first skips transactions,
 * gift documents and documents without header. It then draws subtotal, service charge and discount
 * rows, then one of two sequences depending on whether prices include tax, and then legal text for
 * closed Colombian or Honduran documents. Each private helper takes a y position, moves it down by
 * what it draws and returns it. All helpers share the inherited condensedTextPaint and textBounds,
 * changing alignment, size and bold on them, so each sets what it needs before drawing. setData
 * must be called before draw.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DataProviderTax;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.common.utilities.StringUtils;

public class DocumentGeneratorSubTotal extends DocumentGeneratorBase implements DocumentPart {

	/**
	 * Source of every literal, amount and country flag read while drawing; it stays null until
	 * setData is called, and draw reads it on its first line.
	 */
	private DocumentDataProvider dataProvider;
	
	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	/**
	 * Returns offset unchanged when nothing is drawn, so the caller's layout does not move for
	 * transactions, gift documents or documents without header.
	 */
	@Override
	public int draw(Canvas canvas, int offset) {
		String sText;
		int xPosition;
		int yPosition = offset;
		// No draw transactions.
		if (dataProvider.isTransaction()||dataProvider.isGiftDocument()||!dataProvider.hasDocumentHeader())
			return offset;

		// Draw not taxes included literal.
		xPosition = MARGIN;
		// The note is drawn at scaled size 28. y moves down by the measured text height before
		// drawing because drawText treats y as the baseline.
		if (!dataProvider.isTaxIncluded()) {
			sText = dataProvider.getTaxNotIncludedLiteral();
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);

			// Title Font.
			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(28));
			condensedTextPaint.getTextBounds(sText, 0, sText.length(), textBounds);
			yPosition += textBounds.height() + LINE_MARGIN;

			canvas.drawText(sText, xPosition, yPosition, condensedTextPaint);
		}

		// Draw thin line.
		yPosition = (int) (yPosition + (linePaint.getStrokeWidth() + LINE_MARGIN));
		// xPosition is MARGIN here in both cases, so the separator spans from the left margin to
		// the right margin. y steps past stroke width plus LINE_MARGIN before the line and
		// LINE_MARGIN after it, keeping text clear of the line.
		canvas.drawLine(xPosition, yPosition, canvas.getWidth()-MARGIN, yPosition, linePaint);
		yPosition = yPosition + LINE_MARGIN;

		// A subtotal row is drawn whenever tax is excluded or a discount or service charge exists.
		// Only one of the two service-charge calls can run: isServChrgBeforeDiscount places that
		// row either above or below the discount row.
		boolean isTaxIncluded = dataProvider.isTaxIncluded();
		boolean existsServiceCharge = dataProvider.hasServiceCharge();
		boolean existsDiscount = dataProvider.hasDiscount();

		// Base column at scaled 170. Subtotal, service charge and discount labels end at twice
		// this value; with a scale of 1 that is x = 340. Total, tips and plain tax rows use the
		// value itself.
		xPosition = DocumentGeneratorHelper.getScaled(170);

		// Sub Total.
		if (!isTaxIncluded || existsDiscount || existsServiceCharge)
			yPosition = drawSubTotal(canvas, xPosition * 2, yPosition);

		// Surcharges.
		if (existsServiceCharge && dataProvider.isServChrgBeforeDiscount())
			yPosition = drawServiceCharge(canvas, xPosition * 2, yPosition);

		// Discount.
		if (existsDiscount)
			yPosition = drawDiscount(canvas, xPosition * 2, yPosition);

		// Surcharges.
		if (existsServiceCharge && !dataProvider.isServChrgBeforeDiscount())
			yPosition = drawServiceCharge(canvas, xPosition * 2, yPosition);

		// Total Net.
		if (isTaxIncluded) {
			// Payment means are drawn by a separate part after the total lines, continuing from
			// the y those lines reached.
			DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
			paymentMeans.setData(dataProvider);

			// Total Net.
			yPosition = drawTotalNet(canvas, xPosition, yPosition);
			// For Honduras the total is also written out in words below the numeric total.
			if(dataProvider.isHonduras()){
				yPosition = drawTotalNetWritted(canvas, xPosition, yPosition);
			}
			// Payment Means.
			yPosition = paymentMeans.draw(canvas, yPosition);

			// Tips
			if(dataProvider.printSuggestedTip()){
				yPosition = printSuggestedTip(canvas, xPosition, yPosition);
			}
			// Taxes.
			if (dataProvider.hasTaxes()) {
				// Switching to MARGIN makes the tax detail table start at twice MARGIN instead of
				// at the 170 column.
				xPosition = MARGIN;
				yPosition = drawTaxesDetail(canvas, xPosition * 2, yPosition);
			}
		} else { // Taxes are not included.
			// Without included tax, the per-tax rows come before the total and no tax detail table
			// is drawn.
			DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
			paymentMeans.setData(dataProvider);

			// Taxes.
			if (dataProvider.hasTaxes())
				yPosition = drawTaxes(canvas, xPosition, yPosition);

			// Total Net.
			yPosition = drawTotalNet(canvas, xPosition, yPosition);
			if(dataProvider.isHonduras()){
				yPosition = drawTotalNetWritted(canvas, xPosition, yPosition);
			}
			// Payment Means.
			yPosition = paymentMeans.draw(canvas, yPosition);					

			// Tips
			if(dataProvider.printSuggestedTip()){
				yPosition = printSuggestedTip(canvas, xPosition, yPosition);
			}
		}

		// Draw resolución DIAN (Colombia).
		if (dataProvider.isColombia() && dataProvider.isDocumentClosed()) {
			// Alignment is saved and restored at the end because condensedTextPaint is shared with
			// every other drawing step.
			Paint.Align oldAlign = condensedTextPaint.getTextAlign();

			condensedTextPaint.setFakeBoldText(true);
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);

			// Extra gap of one line height before the legal text.
			yPosition += LINE_HEIGHT;

			// Legal text.
			String[] resolutionByLine = dataProvider.getResolucionDIAN().split("\n");
			xPosition = MARGIN;
			// Each newline-separated line of the resolution text gets its own left-aligned
			// baseline, stepping down by LINE_MARGIN + LINE_HEIGHT per line rather than by
			// measured height.
			for (String resolutionLine : resolutionByLine) {
				condensedTextPaint.getTextBounds(resolutionLine, 0, resolutionLine.length(), textBounds);

				xPosition = MARGIN;
				yPosition += LINE_MARGIN + LINE_HEIGHT;
				canvas.drawText(resolutionLine, xPosition, yPosition, condensedTextPaint);
			}

			// The prefix literal follows at the same left x, one line per newline-separated piece.
			String[] prefLitByLine = dataProvider.getPrefLiteral().split("\n");
			for (String prefLitLine : prefLitByLine) {
				condensedTextPaint.getTextBounds(prefLitLine, 0, prefLitLine.length(), textBounds);

				yPosition += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(prefLitLine, xPosition, yPosition, condensedTextPaint);
			}

			// Bold is reset and alignment restored so later parts drawing with the shared paint
			// are unaffected.
			condensedTextPaint.setFakeBoldText(false);
			condensedTextPaint.setTextAlign(oldAlign);
		} else if(dataProvider.isHonduras() && dataProvider.isDocumentClosed()){
			Paint.Align oldAlign = condensedTextPaint.getTextAlign();
			// Text in this branch is centred on the middle of the canvas.
			xPosition = canvas.getWidth() / 2;

			condensedTextPaint.setFakeBoldText(true);
			condensedTextPaint.setTextAlign(Paint.Align.CENTER);

			// Legal text.
			String resolutionStr = dataProvider.getResolucionDIAN();
			// The resolution text goes through StringUtils.splitByLengthAndWords with a length of
			// 42, and each returned piece is drawn on its own centred line.
			String[] resolutionLines = StringUtils.splitByLengthAndWords(resolutionStr, 42);

			// The gap uses the height textBounds holds from the last measurement made earlier in
			// this draw, plus LINE_HEIGHT.
			yPosition += textBounds.height() + LINE_HEIGHT;

			for (String line : resolutionLines) {

				yPosition += LINE_MARGIN + LINE_HEIGHT;
				condensedTextPaint.getTextBounds(resolutionStr, 0, resolutionStr.length(), textBounds);
				canvas.drawText(line, xPosition, yPosition, condensedTextPaint);
			}

			// One extra line gap separates the resolution from the prefix literal. Each
			// newline-separated prefix line is also passed through the 42 split.
			yPosition += LINE_MARGIN + LINE_HEIGHT;
			String[] prefLitLines = dataProvider.getPrefLiteral().split("\n");
			for (String prefLitLine : prefLitLines) {
				String[] numerationLines = StringUtils.splitByLengthAndWords(prefLitLine, 42);
				for (String line: numerationLines) {
					condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
					yPosition += LINE_HEIGHT + LINE_MARGIN;
					canvas.drawText(line, xPosition, yPosition, condensedTextPaint);
				}
			}

			condensedTextPaint.setFakeBoldText(false);

			// After a double gap, two legend texts share one baseline: one left-aligned at MARGIN
			// and one right-aligned at the right margin.
			yPosition += (LINE_MARGIN + LINE_HEIGHT) * 2;
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("GRABADO = G", MARGIN, yPosition, condensedTextPaint);

			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("EXENTO = E", canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);

			// The copy labels row uses the same left and right placement, one line lower.
			yPosition += LINE_MARGIN + LINE_HEIGHT;
			xPosition = MARGIN;
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("Original: Cliente", xPosition, yPosition, condensedTextPaint);

			xPosition = canvas.getWidth() - MARGIN;
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("Copia: Contabilidad", xPosition, yPosition, condensedTextPaint);

			condensedTextPaint.setFakeBoldText(false);

			condensedTextPaint.setTextAlign(oldAlign);
		}

		return yPosition;
	}
	
	/**
	 * Literal and amount are measured together only to get the row height. Both are right-aligned
	 * on one baseline: the literal ends at xPosition and the amount ends at the right margin.
	 */
	private int drawSubTotal(Canvas canvas, int xPosition, int yPosition) {
		String sSubTotal = dataProvider.getSubtotalLiteral();
		String sSubTotalAmount = dataProvider.getSubtotalAmount();
		
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
		condensedTextPaint.getTextBounds(sSubTotal + sSubTotalAmount, 0, sSubTotal.length() + sSubTotalAmount.length(), textBounds);
		
		yPosition += textBounds.height() + LINE_MARGIN;
		canvas.drawText(dataProvider.getSubtotalLiteral(), xPosition, yPosition, condensedTextPaint);
		canvas.drawText(dataProvider.getSubtotalAmount(), canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);

		return yPosition;
	}
	
	/**
	 * Same layout as the subtotal row: literal ends at xPosition and amount at the right margin,
	 * at scaled size 30.
	 */
	private int drawDiscount(Canvas canvas, int xPosition, int yPosition) {
		String sDiscount = dataProvider.getDiscountLiteral();
		String sDiscountAmount = dataProvider.getDiscountAmount();
		
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
		condensedTextPaint.getTextBounds(sDiscount + sDiscountAmount, 0, sDiscount.length() + sDiscountAmount.length(), textBounds);
		
		yPosition += textBounds.height() + LINE_MARGIN;
		canvas.drawText(sDiscount, xPosition, yPosition, condensedTextPaint);
		canvas.drawText(sDiscountAmount, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);

		return yPosition;
	}

	/**
	 * Same layout as the subtotal and discount rows, so the service charge lines up with them
	 * whichever order draw chooses.
	 */
	private int drawServiceCharge(Canvas canvas, int xPosition, int yPosition) {
		String sServiceCharge = dataProvider.getServiceChargeLiteral();
		String sServiceChargeAmnt = dataProvider.getServiceChargeAmount();
		
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));		
		condensedTextPaint.getTextBounds(sServiceCharge + sServiceChargeAmnt, 0, sServiceCharge.length() + sServiceChargeAmnt.length(), textBounds);
		
		yPosition += textBounds.height() + LINE_MARGIN;
		canvas.drawText(sServiceCharge, xPosition, yPosition, condensedTextPaint);
		canvas.drawText(sServiceChargeAmnt, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);

		return yPosition;
	}	
	
	/**
	 * Moves y down by a fixed LINE_HEIGHT + LINE_MARGIN rather than by measured height. charsSpace
	 * is a third of the canvas width; a width of 576 gives 192, so the total literal ends at
	 * xPosition + 192.
	 */
	private int drawTotalNet(Canvas canvas, int xPosition, int yPosition) {
		int charsSpace = canvas.getWidth() / 3;

		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

		String totalArticles = dataProvider.getLinesCount();
		String totalLit = dataProvider.getTotalLiteral();
		String totalAmount = dataProvider.getTotalNetAmount();

		yPosition += LINE_HEIGHT + LINE_MARGIN;

		// Colombia puts line count and net amount on one row, then a tip row and a total row. The
		// total row is at scaled size 40, and that size stays set when the method returns.
		if(dataProvider.isColombia()) {

			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
			canvas.drawText(totalArticles, xPosition, yPosition, condensedTextPaint);

			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
			canvas.drawText(totalAmount, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);

			yPosition += LINE_HEIGHT + LINE_MARGIN;
			{
				// When a suggested tip is printed, the tip and total rows get a short line from
				// width minus scaled 100 to the right margin instead of amounts. Otherwise they
				// show the total tips amount and the total including tips.
				if(dataProvider.printSuggestedTip()){
					canvas.drawText(dataProvider.getTipLiteral(), xPosition, yPosition, condensedTextPaint);
					canvas.drawLine(canvas.getWidth() - DocumentGeneratorHelper.getScaled(100), yPosition, canvas.getWidth()-MARGIN, yPosition, linePaint);
					yPosition += LINE_HEIGHT + MARGIN;
					condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(40));
					canvas.drawText(dataProvider.getTotalLiteral(), xPosition, yPosition, condensedTextPaint);
					canvas.drawLine(canvas.getWidth() - DocumentGeneratorHelper.getScaled(100), yPosition, canvas.getWidth()-MARGIN, yPosition, linePaint);
				}else{
					canvas.drawText(dataProvider.getTipLiteral(), xPosition, yPosition, condensedTextPaint);
					canvas.drawText(dataProvider.getTotalTipsAmount(), canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
					yPosition += LINE_HEIGHT + MARGIN;
					condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(40));
					canvas.drawText(dataProvider.getTotalLiteral(), xPosition, yPosition, condensedTextPaint);
					canvas.drawText(dataProvider.getTotalWithAddedTipsAmount(), canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
				}
			}
			condensedTextPaint.setFakeBoldText(false);
		}else {
			// Bold applies to all three texts. Count and literal are drawn at scaled size 30 and
			// the amount at size 40, then bold is turned off.
			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(40));
			condensedTextPaint.setFakeBoldText(true);

			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
			canvas.drawText(totalArticles, xPosition, yPosition, condensedTextPaint);

			canvas.drawText(totalLit, xPosition + charsSpace, yPosition, condensedTextPaint);

			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(40));
			canvas.drawText(totalAmount, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
			condensedTextPaint.setFakeBoldText(false);
		}

			return yPosition;
	}
	/**
	 * Wraps the written total word by word; each finished line is right-aligned ending at
	 * xPosition. For each word it measures the pending text plus a space and the word. If that is
	 * wider than the canvas, the pending text is drawn and the word starts the next line;
	 * otherwise the word is appended, with a space unless it is the first. Example: canvas 100
	 * wide, pending "ONE HUNDRED" plus " TWENTY" measures 140, so "ONE HUNDRED" is drawn and
	 * "TWENTY" is carried over.
	 */
	private int drawTotalNetWritted(Canvas canvas, int xPosition, int yPosition){
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
		condensedTextPaint.setFakeBoldText(false);
		String[] totalNetWrittedSplittedByWords = dataProvider.totalNetWrittenAmount().split("\\s+");
		StringBuilder stringBuilder = new StringBuilder();
		// Wrap the written amount word by word to the canvas width.
		for(String totalNetWrittedWord: totalNetWrittedSplittedByWords) {
			String currentString = stringBuilder.toString() + " " + totalNetWrittedWord;
			int totalLenght = currentString.length();
			condensedTextPaint.getTextBounds(currentString, 0, totalLenght, textBounds);
			if (canvas.getWidth() < textBounds.width()) {
				yPosition += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(stringBuilder.toString(), xPosition, yPosition, condensedTextPaint);
				stringBuilder.delete(0, stringBuilder.length());
				stringBuilder.append(totalNetWrittedWord);
			} else {
				if(stringBuilder.length() != 0) {
					totalNetWrittedWord = " " + totalNetWrittedWord;
				}
				stringBuilder.append(totalNetWrittedWord);
			}
		}
		// Draws whatever remains after the loop. An empty written amount leaves the builder empty,
		// so no line is drawn and y does not move.
		if (stringBuilder.length() > 0){
			yPosition += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(stringBuilder.toString(), xPosition, yPosition, condensedTextPaint);
		}

		return yPosition;
	}

	/**
	 * Draws two optional blocks. The first is tip and total labels with blank underscores, shown
	 * only for documents outside Colombia that are not closed but are subtotalized. The second is
	 * a suggested tip table with up to three key and value rows.
	 */
	private int printSuggestedTip(Canvas canvas, int xPosition, int yPosition){

		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
		condensedTextPaint.setFakeBoldText(false);
		String sText;

		int charsSpace = canvas.getWidth() / 3;

		// Two line gaps come first. Labels are right-aligned at two thirds of the width, and the
		// underscores are right-aligned at the canvas edge itself, not at the margin.
		if(!dataProvider.isColombia() && !dataProvider.isDocumentClosed() && dataProvider.isDocumentSubtotalized() ){

			yPosition += LINE_HEIGHT + LINE_MARGIN;
			yPosition += LINE_HEIGHT + LINE_MARGIN;

			sText = dataProvider.getTipLiteral();
			canvas.drawText(sText.toUpperCase(), canvas.getWidth() - charsSpace, yPosition, condensedTextPaint);
			canvas.drawText(" _____________", canvas.getWidth(), yPosition, condensedTextPaint);
			yPosition += LINE_HEIGHT + LINE_MARGIN;
			sText = dataProvider.getTotalLiteral();
			canvas.drawText(sText.toUpperCase(), canvas.getWidth() - charsSpace, yPosition, condensedTextPaint);
			canvas.drawText(" _____________", canvas.getWidth(), yPosition, condensedTextPaint);

		}

		// The table header and separator appear if any of the three percentages is enabled. The
		// separator uses the same stroke-width step as the one in draw.
		if(dataProvider.printTipPercentage1() || dataProvider.printTipPercentage2() || dataProvider.printTipPercentage3()) {
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			DataProviderKeyValue keyValue;
			yPosition += LINE_HEIGHT + LINE_MARGIN;

			canvas.drawText(MsgCloud.getMessage("SuggestedTip"),MARGIN, yPosition, condensedTextPaint);
			yPosition = (int) (yPosition + (linePaint.getStrokeWidth() + LINE_MARGIN));
			canvas.drawLine(MARGIN, yPosition, canvas.getWidth() - MARGIN, yPosition, linePaint);
			yPosition = yPosition + LINE_MARGIN;
			// Each row puts its key left-aligned at MARGIN and its value right-aligned at the
			// right margin. Alignment is set again per row because the previous row leaves it
			// RIGHT.
			if (dataProvider.printTipPercentage1()) {
				yPosition += LINE_HEIGHT + LINE_MARGIN;
				keyValue = dataProvider.getTipPercentage1();
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(keyValue.getKey(),MARGIN, yPosition, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(keyValue.getValue(),canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
			}
			if (dataProvider.printTipPercentage2()) {
				yPosition += LINE_HEIGHT + LINE_MARGIN;
				keyValue = dataProvider.getTipPercentage2();
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(keyValue.getKey(),MARGIN, yPosition, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(keyValue.getValue(),canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
			}
			if (dataProvider.printTipPercentage3()) {
				yPosition += LINE_HEIGHT + LINE_MARGIN;
				keyValue = dataProvider.getTipPercentage3();
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(keyValue.getKey(),MARGIN, yPosition, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(keyValue.getValue(),canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
			}
		}
		return yPosition;
	}

	/**
	 * One row per tax, in the order getTaxes returns them. Size is reset to scaled 30 on every
	 * pass and y moves down by each row's measured height.
	 */
	private int drawTaxes(Canvas canvas, int xPosition, int yPosition) {
		int charSpace = canvas.getWidth() / 3;
		
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		
		for (DataProviderTax tax : dataProvider.getTaxes()) {
			condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
			String taxTag = tax.getTag();
			String taxBase = tax.getBase();
			String taxAmount = tax.getAmount();
			
			condensedTextPaint.getTextBounds(taxTag + taxBase + taxAmount, 0, taxTag.length() + taxBase.length() + taxAmount.length(), textBounds);
			yPosition += textBounds.height() + LINE_MARGIN;
			
			// When showBase is false, the first column gets an empty string and the tag moves into
			// the base column. Example: tag "E" with no base gives columns "", "E" and the amount.
			canvas.drawText(tax.showBase() ? taxTag : "", xPosition, yPosition, condensedTextPaint);
			
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			// Without base, the tag takes the base column.
			if (!tax.showBase())
				taxBase = taxTag;
			canvas.drawText(taxBase, xPosition + charSpace, yPosition, condensedTextPaint);
			
			canvas.drawText(taxAmount, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
		}
		return yPosition;
	}
	
	/**
	 * Draws a three-column table: a title row, a separator, then one row per tax. Columns are
	 * right-aligned at xPosition + w/3, xPosition + 2w/3 and the right margin. For a width of 600,
	 * charSpace is 200, so the first two columns end at xPosition + 200 and xPosition + 400.
	 */
	private int drawTaxesDetail(Canvas canvas, int xPosition, int yPosition) {
		String sTitleQuota = dataProvider.getTaxIncludedLiteral();
		String sTitleBase = dataProvider.getBaseLiteral();
		String sTitleTaxes = dataProvider.getQuoteLiteral();
		
		int charSpace = canvas.getWidth() / 3;
		
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
		condensedTextPaint.getTextBounds(sTitleQuota + sTitleBase + sTitleTaxes, 0, sTitleQuota.length() + sTitleBase.length() + sTitleTaxes.length(), textBounds);
		
		yPosition += textBounds.height() + LINE_MARGIN;
		// One extra LINE_HEIGHT of space is added above the title row.
		yPosition += LINE_HEIGHT;
		
		// Titles longer than 12 characters keep their first 13 and gain "...". A 15-character
		// title loses two characters, while a 13-character title is kept whole and still gets
		// "...".
		if(sTitleQuota.length() > 12) sTitleQuota = sTitleQuota.substring(0, 13) + "...";
		canvas.drawText(sTitleQuota, xPosition + charSpace, yPosition, condensedTextPaint);
		canvas.drawText(sTitleBase, charSpace * 2 + xPosition, yPosition, condensedTextPaint);
		canvas.drawText(sTitleTaxes, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
		
		//draw thin line
		yPosition = (int) (yPosition + (linePaint.getStrokeWidth() + LINE_MARGIN));
		// The separator starts at xPosition, not MARGIN, so it spans only the table width.
		canvas.drawLine(xPosition, yPosition, canvas.getWidth()-MARGIN, yPosition, linePaint);
		yPosition = yPosition + LINE_MARGIN;
		
		// Tax rows use the same three column ends as the titles, with the tag under the first
		// title.
		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String sTaxes = tax.getTag();
			String taxBase = tax.getBase();
			String taxAmount = tax.getAmount();
			condensedTextPaint.getTextBounds(sTaxes + taxBase + taxAmount, 0, sTaxes.length() + taxBase.length() + taxAmount.length(), textBounds);
			
			yPosition += textBounds.height() + LINE_MARGIN;
			
			canvas.drawText(sTaxes, xPosition + charSpace, yPosition, condensedTextPaint);
			canvas.drawText(taxBase, charSpace * 2 + xPosition, yPosition, condensedTextPaint);
			canvas.drawText(taxAmount, canvas.getWidth() - MARGIN, yPosition, condensedTextPaint);
		}
		return yPosition;
	}
}
