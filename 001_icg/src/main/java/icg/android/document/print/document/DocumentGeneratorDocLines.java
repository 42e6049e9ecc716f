/*
 * Draws the item-line section of a printed document onto an Android Canvas. It has one
 * left-to-right and one right-to-left layout, and it picks between them on each call from the
 * current language. A DocumentDataProvider given through setData supplies the lines, the country
 * and configuration flags, and the formatted strings. draw walks the processed lines and picks one
 * row layout for each line. Under each row it may add modifiers, discounts, serial numbers,
 * service-type notes and fiscal fields. Every helper moves the shared py field down before it
 * draws, so the vertical position passes through all of them, and draw returns the final baseline
 * for whatever is drawn next.
 */
package icg.android.document.print.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.text.TextUtils;

import icg.android.controls.DrawBitmapHelper;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.localization.LanguageUtils;
import icg.common.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its drawing position in the py field between helper calls, so one instance draws one
 * section at a time. Paints, margins, TAX_MARGIN, TXT_MAX_WIDTH and line heights are inherited
 * from DocumentGeneratorBase.
 */
public class DocumentGeneratorDocLines extends DocumentGeneratorBase implements DocumentPart {

	/**
	 * Used only to load the return icons through ImageLibrary when a line has returned units.
	 */
	private final Context context;
	/**
	 * Set only by setData. draw and the helpers read it without a null check, so setData must run
	 * before the first draw.
	 */
	private DocumentDataProvider dataProvider;
	/**
	 * Running text baseline in canvas pixels. Each row helper first adds its row height, usually
	 * LINE_HEIGHT + LINE_MARGIN, and then draws at the new value. After any call, py is the
	 * baseline of the last row drawn. Both draw paths copy the incoming dy into it before the
	 * first line.
	 */
	private int py = 0;

	public DocumentGeneratorDocLines(Context context) {
		this.context = context;
	}

	/**
	 * Stores the provider for the next draw. Nothing is measured or drawn here, and calling it
	 * again simply replaces the provider.
	 */
	public void setData(DocumentDataProvider documentDataProvider) {
		this.dataProvider = documentDataProvider;
	}

	@Override
	public int draw(Canvas canvas, int dy) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			return drawDocLinesRightToLeft(canvas, dy);
		} else {
			return drawDocLinesLeftToRight(canvas, dy);
		}
	}

	/**
	 * Output order: optional country column titles, then, for each printable line, an optional
	 * seller row, a body chosen by document kind and country, and the line's fiscal fields. After
	 * the loop come the Honduras totals and the France line-discount total. someDiscountPrinted
	 * records whether any line in the Colombia, double-row or default branches had a discount;
	 * only the France total after the loop reads it.
	 */
	private int drawDocLinesLeftToRight(Canvas canvas, int dy) {
		boolean someDiscountPrinted = false;
		boolean cashTransaction = dataProvider.isCashTransaction();

		// A cash transaction or a document without lines leaves py untouched. The method then
		// returns dy as given, and no row of this section is drawn.
		if (!cashTransaction && dataProvider.hasDocumentLines()) {
			// Copying dy into py here makes every helper below continue from the caller's position
			// instead of from a value left by an earlier draw.
			py = dy;
			// At most one title block is drawn: the first matching country wins. Countries not
			// listed get no header row or separator rule.
			if (dataProvider.isFrance()) {
				py = drawFranceColumnTitles(canvas, py);
			} else if (dataProvider.isHonduras()) {
				py = drawHondurasColumnTitles(canvas, py);
			} else if (dataProvider.isMalta()) {
				py = drawMaltaColumnTitles(canvas, py);
			} else if (dataProvider.isColombia()) {
				py = drawColombiaColumnTitles(canvas, py);
			}

			// Read once per draw. When the receipt design has property 35, lines that carry
			// charges or discounts get extra rows in the double-row and default branches. The
			// Colombia row checks the same property itself, and the Malta row never draws them.
			boolean printChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);
			for (DataProviderDocLineValue docLine : dataProvider.getDocumentProcessedLines()) {
				// A line the provider rejects is skipped entirely, including its seller row and
				// its fiscal fields, so py does not move for it.
				if (dataProvider.shouldNotPrintLine(docLine))
					continue;

				// When seller names are enabled, each printed line gets a bracketed row such as "[
				// name ]" above its body. The row is left-aligned at MARGIN in size 30 with no
				// skew.
				if (dataProvider.printDocLineSellerName()) {
					py += LINE_HEIGHT + LINE_MARGIN;
					condensedTextPaint.setTextSize(getTextSize(30));
					condensedTextPaint.setTextSkewX(0.0f);
					condensedTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText("[ " + docLine.getSellerName() + " ]", MARGIN, py, condensedTextPaint);
				}

				// Kind 19 with prices hidden, or kinds 20 and 21 with prices hidden, print only a
				// name row and a units row. With prices shown, these kinds fall through to the
				// country layouts. The value returned by these helpers is the py field itself, so
				// storing it back does not change it.
				if ((dataProvider.getDocument().getDocumentKind() == 19) && (!dataProvider.showPrice())) {
					py = drawLineTransfer(canvas, docLine);
				} else if (((dataProvider.getDocument().getDocumentKind() == 20) ||
						(dataProvider.getDocument().getDocumentKind() == 21)) && (!dataProvider.showPrice())) {
					py = drawLineInventory(canvas, docLine);
				} else {
					// Malta lines use the fixed columns set up by drawMaltaColumnTitles and draw
					// their own modifiers and whole-line discount. This branch never sets
					// someDiscountPrinted and draws no serial numbers, charge rows or service
					// notes.
					if (dataProvider.isMalta()){
						py = drawLineMalta(canvas, dataProvider, docLine);

					}else if (dataProvider.isColombia()) {
						// A Colombia line counts as discounted only by its numeric discount.
						// drawLineColombia already draws modifiers and charge rows, so only the
						// per-line discount row may be added here. That row is skipped when prices
						// are hidden, mix and match is applied, or the line has modifiers.
						boolean hasDiscount = docLine.getLineDiscountDouble() != 0;
						if (hasDiscount)
							someDiscountPrinted = true;
						drawLineColombia(canvas, docLine, false);

						if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !docLine.hasModifiers()){
							drawLineDiscount(canvas, docLine);
						}

					} else if (dataProvider.isPrintWithDoubleLine() || dataProvider.isGreece()) {
						// Here a discount counts when the numeric value is non-zero or when the
						// real-discount text is non-empty. The default branch below uses only the
						// number, so a line with a zero value but discount text is treated as
						// discounted only here.
						double lDiscountDouble = docLine.getLineDiscountDouble();
						String lDiscountTex = docLine.getLineRealDiscount();

						boolean hasDiscount = lDiscountDouble != 0 || !lDiscountTex.isEmpty();
						if (hasDiscount)
							someDiscountPrinted = true;
						// Greece takes this branch whether or not double-line printing is enabled,
						// and it gets its own two-row layout with the tax percentage.
						if (dataProvider.isGreece()) {
							drawGreeceLineDouble(canvas, docLine);
						} else {
							drawRetailLineDouble(canvas, docLine);
						}
						// Unlike the Colombia and default branches, this discount row does not
						// depend on mix and match. It is still suppressed for hidden prices and
						// for lines with modifiers.
						if (hasDiscount && !dataProvider.mustHidePrice() && !docLine.hasModifiers()) {
							drawLineDiscount(canvas, docLine);
						}
						if (docLine.hasSerialNumbers()) {
							drawSerialNumbers(canvas, docLine);
						}

						// Lines with modifiers skip the per-line discount row above. Instead, the
						// whole-line discount is printed after the modifier rows, but only when a
						// discount amount string exists and prices are shown.
						if (docLine.hasModifiers()) {
							drawModifiers(canvas, docLine);
							if (!docLine.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice()) {
								drawAggregateDiscount(canvas, docLine);
							}
						}

						if (printChargesDiscounts && docLine.hasChargesDiscounts()) {
							drawChargesDiscounts(canvas, docLine);
						}

					} else {
						// Default layout for all other countries. The unit count decides between a
						// one-row and a two-row body. Serial numbers, measure info, shrinkage
						// reason, modifiers, charges and service notes follow in that order.
						double productUnits = docLine.getProductUnitsDouble();
						double lDiscountDouble = docLine.getLineDiscountDouble();

						boolean hasDiscount = lDiscountDouble != 0;

						if (hasDiscount)
							someDiscountPrinted = true;

						// A Portugal menu line replaces all of the row logic below, including
						// serial numbers, shrinkage and service-type rows. The France
						// mix-and-match check after this block still runs for it.
						if (dataProvider.isPortugal() && docLine.isMenu) {
							drawMenuPortugal(canvas, dataProvider, docLine);
						} else {
							// A line may fit on one row when it has exactly 1 unit outside
							// document type 5, or exactly -1 unit. Any other quantity always takes
							// two rows. For example, 3 units print the name and then a "3 x price"
							// row with the total, while 1 unit with no discount prints name and
							// amount side by side. A 1-unit line in document type 5 also takes two
							// rows.
							if (((productUnits == 1) && (dataProvider.getDocument().getHeader().documentTypeId != 5))
									|| (productUnits == -1)) {
								// A discount, detailed taxes or Honduras force the two-row form
								// even for a single unit, so the units row with price is always
								// printed in those cases.
								if (hasDiscount || dataProvider.useDetailedTaxes || dataProvider.isHonduras()) {
									// Reference printing under a retail license takes precedence
									// over detailed taxes, both here and in the one-row and
									// many-units choices below.
									if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense()){
										drawMexicoRetailLineDouble(canvas, docLine);

									}else if (dataProvider.useDetailedTaxes) {
										drawLineDoubleWithDetailedTaxes(canvas, docLine);
									} else {
										drawLineDouble(canvas, docLine);
									}
									// The separate discount row is skipped under mix and match,
									// because drawLineDouble then prints the discount on the units
									// row itself. It is also skipped for hidden prices and for
									// lines with modifiers, which get the aggregate row instead.
									if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !docLine.hasModifiers()){
										drawLineDiscount(canvas, docLine);
									}
								} else {
									// One-row variants. drawFranceLineSimple is selected by
									// useDetailedTaxes, not by the country check, so any
									// detailed-tax document without a retail reference uses it.
									if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense()){
										drawMexicoRetailLineSimple(canvas, docLine);

									}else if (dataProvider.useDetailedTaxes) {
										drawFranceLineSimple(canvas, docLine);
									} else {
										drawLineSimple(canvas, docLine);
									}
								}
							} else {
								// More than one unit, a fractional quantity, or any negative
								// quantity other than -1 always lands here, in a two-row layout.
								if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense()){
									drawMexicoRetailLineDouble(canvas, docLine);

								}else if (dataProvider.useDetailedTaxes) {
									drawLineDoubleWithDetailedTaxes(canvas, docLine);
								} else {
									drawLineDouble(canvas, docLine);
								}
								if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !docLine.hasModifiers()) {
									drawLineDiscount(canvas, docLine);
								}
							}
							// The measure row is printed only under a distribution license and
							// only when measureInfo is non-null and non-empty.
							if (docLine.measureInfo != null && !docLine.measureInfo.isEmpty() && dataProvider.getConfiguration().isDistributionLicense()) {
								drawMeasure(canvas, docLine);
							}

							if (docLine.hasSerialNumbers()) {
								drawSerialNumbers(canvas, docLine);
							}

							// This call draws nothing unless the provider reports a shrinkage
							// document and the line has a reason name.
							drawShrinkageReasonName(canvas, docLine);

							if (docLine.hasModifiers()) {
								drawModifiers(canvas, docLine);
								if (!docLine.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice()) {
									drawAggregateDiscount(canvas, docLine);
								}
							}

							if (printChargesDiscounts && docLine.hasChargesDiscounts()) {
								drawChargesDiscounts(canvas, docLine);
							}

							// Service notes appear only when the document's lines differ in
							// service type. The checks are exclusive: omnichannel text comes
							// before drive-through, which comes before take-away. An omnichannel
							// line with an empty description falls through to the drive-through
							// check.
							if (!dataProvider.linesHaveSameServiceType()){
								if (docLine.isOmnichannel() && (!docLine.getOmnichannelDescription().isEmpty())){

									condensedTextPaint.setTextAlign(Align.LEFT);
									py += LINE_HEIGHT + LINE_MARGIN;
									canvas.drawText("  " + docLine.getOmnichannelDescription(), MARGIN, py, condensedTextPaint);

								}else if (docLine.IsDriveThrough()){
									// The label is localized with the document's language id and
									// country code, not the terminal's own language, and it is
									// indented by two leading spaces.
									String message = MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode());

									condensedTextPaint.setTextAlign(Align.LEFT);
									py += LINE_HEIGHT + LINE_MARGIN;
									canvas.drawText("  " + message , MARGIN, py, condensedTextPaint);

								}else if (docLine.isTakeAway()){
									String message = MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode());

									condensedTextPaint.setTextAlign(Align.LEFT);
									py += LINE_HEIGHT + LINE_MARGIN;
									canvas.drawText("  " + message, MARGIN, py, condensedTextPaint);
								}
							}
						}

						// For France under mix and match the discount row is drawn here, since
						// the checks used above skip it in that case. Hidden prices and lines
						// with modifiers get no row here.
						if (dataProvider.isFrance() && hasDiscount && !dataProvider.mustHidePrice() && dataProvider.isMixAndMatchApplied && !docLine.hasModifiers()) {
							drawLineDiscount(canvas, docLine);
						}
					}
				}

				// With a fiscal printer, every printable field of the line's dynamic tables is
				// written as "label: value". The height returned by drawMultilineTextLine is added
				// to py, so wrapped values push later rows down. Fields with null or empty text,
				// or not flagged to print, are skipped.
				if (dataProvider.isUsingFiscalPrinter) {
					condensedTextPaint.setTextAlign(Align.LEFT);
					for (DynamicTable dynamicTable : docLine.dynamicLineTables) {
						List<DynamicField> availableFields = dynamicTable.getAvailableFields();
						if (!availableFields.isEmpty()) {
							for (DynamicField dynamicField : availableFields) {
								if (dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
									String messageText = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
									py += drawMultilineTextLine(messageText, MARGIN, py, LINE_HEIGHT, condensedTextPaint, canvas);
								}
							}
						}
					}

					// After the line-level tables, each tax of the line contributes its own fiscal
					// tables, filtered by the same rule. So a line with two taxes can print two
					// groups of fields in tax order.
					for (DocumentLineTax documentTax : docLine.getTaxes()) {
						condensedTextPaint.setTextAlign(Align.LEFT);
						for (DynamicTable dynamicTable : documentTax.docLineTaxesFiscal) {
							List<DynamicField> availableFields = dynamicTable.getAvailableFields();
							if (!availableFields.isEmpty()) {
								for (DynamicField dynamicField : availableFields) {
									if (dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
										String messageText = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
										py += drawMultilineTextLine(messageText, MARGIN, py, LINE_HEIGHT, condensedTextPaint, canvas);
									}
								}
							}
						}
					}
				}

			}
			// The Honduras discount and product-count rows are printed once, after all lines.
			if (dataProvider.isHonduras()) {

				// LINE_HEIGHT is added first. drawDiscount then adds the measured text height plus
				// LINE_MARGIN and returns the new baseline, which is stored back into py.
				if (dataProvider.hasDiscount()){
					py += LINE_HEIGHT;
					py = drawDiscount(canvas, MARGIN, py);
				}

				// The product-count string is printed left-aligned on its own row after the
				// optional discount row. It is printed on every Honduras document that has lines,
				// even one with no discount.
				py += LINE_HEIGHT + LINE_MARGIN;
				condensedTextPaint.setTextSize(getTextSize(30));
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(dataProvider.getProductsCount(), MARGIN, py, condensedTextPaint);
			}

			// The France total of line discounts is added only when at least one line in the
			// Colombia, double-row or default branches was counted as discounted above.
			if (dataProvider.isFrance() && someDiscountPrinted) {
				py = printTotalLineDiscountsFrance(canvas, py, dataProvider);
			}

			// The last baseline becomes the return value, so the next document part starts below
			// this section.
			dy = py;
		}
		return dy;
	}

	/**
	 * Draws "[ reason ]" indented by 32 scaled pixels from MARGIN. It draws only for shrinkage
	 * documents with a non-empty reason; otherwise py is left as it was.
	 */
	private void drawShrinkageReasonName(Canvas canvas, DataProviderDocLineValue docLine) {

		if (dataProvider.isShrinkage()) {
			if (!docLine.getShrinkageReasonName().isEmpty()) {
				py += LINE_HEIGHT + LINE_MARGIN;
				condensedTextPaint.setTextSize(getTextSize(30));
				condensedTextPaint.setTextSkewX(0.0f);
				condensedTextPaint.setTextAlign(Align.LEFT);

				canvas.drawText("[ " + docLine.getShrinkageReasonName() + " ]", MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);
			}
		}
	}

	/**
	 * Mirror of the left-to-right walk: text is right-aligned at the canvas width minus MARGIN,
	 * and amounts are left-aligned at MARGIN. It covers fewer cases. There are no column titles,
	 * no Malta, Colombia, Greece or Portugal-menu rows, no Honduras or retail-reference choices,
	 * no measure rows, and no totals after the loop.
	 */
	private int drawDocLinesRightToLeft(Canvas canvas, int dy) {
		boolean cashTransaction = dataProvider.isCashTransaction();
		// Cash transactions and documents without lines return dy untouched, just as in the
		// left-to-right path.
		if (cashTransaction || !dataProvider.hasDocumentLines()) {
			return dy;
		}

		this.py = dy;
		boolean printChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);

		for (DataProviderDocLineValue docLine : dataProvider.getDocumentProcessedLines()) {
			if (dataProvider.shouldNotPrintLine(docLine))
				continue;

			if (dataProvider.printDocLineSellerName()) {
				py += LINE_HEIGHT + LINE_MARGIN;
				condensedTextPaint.setTextSize(getTextSize(30));
				condensedTextPaint.setTextSkewX(0.0f);
				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText("[ " + docLine.getSellerName() + " ]", canvas.getWidth() - MARGIN, py, condensedTextPaint);
			}

			// The same kind-based choice as the left-to-right path. Transfer and inventory rows
			// are drawn by helpers that stay left-aligned even in this layout.
			if ((dataProvider.getDocument().getDocumentKind() == 19) && (!dataProvider.showPrice())) {
				py = drawLineTransfer(canvas, docLine);
			} else if (((dataProvider.getDocument().getDocumentKind() == 20) ||
					(dataProvider.getDocument().getDocumentKind() == 21)) && (!dataProvider.showPrice())) {
				py = drawLineInventory(canvas, docLine);
			} else {
				// The double-line branch treats a line as discounted by either a non-zero number
				// or a non-empty real-discount text, as in the left-to-right branch.
				if (dataProvider.isPrintWithDoubleLine()) {
					double lDiscountDouble = docLine.getLineDiscountDouble();
					String lDiscountTex = docLine.getLineRealDiscount();

					boolean hasDiscount = lDiscountDouble != 0 || !lDiscountTex.isEmpty();
					drawRetailLineDouble(canvas, docLine);
					if (hasDiscount && !dataProvider.mustHidePrice() && !docLine.hasModifiers()) {
						drawLineDiscount(canvas, docLine);
					}

					if (docLine.hasModifiers()) {
						drawModifiers(canvas, docLine);
						if (!docLine.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice()) {
							drawAggregateDiscount(canvas, docLine);
						}
					}
					if (printChargesDiscounts && docLine.hasChargesDiscounts()) {
						drawChargesDiscounts(canvas, docLine);
					}

				} else {
					double productUnits = docLine.getProductUnitsDouble();
					double lDiscountDouble = docLine.getLineDiscountDouble();

					boolean hasDiscount = lDiscountDouble != 0;

					if (((productUnits == 1) && (dataProvider.getDocument().getHeader().documentTypeId != 5))
							|| (productUnits == -1)) {
						// With detailed taxes, no separate discount row is drawn here. The
						// detailed-tax row shows the discount amount on its own units row instead,
						// when the line has no modifiers.
						if (hasDiscount || dataProvider.useDetailedTaxes) {
							if (dataProvider.useDetailedTaxes) {
								drawLineDoubleWithDetailedTaxes(canvas, docLine);
							} else {
								drawLineDouble(canvas, docLine);
								if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !docLine.hasModifiers())
									drawLineDiscount(canvas, docLine);
							}
						} else {
							drawLineSimple(canvas, docLine);
						}
					} else {
						if (dataProvider.useDetailedTaxes) {
							drawLineDoubleWithDetailedTaxes(canvas, docLine);
						} else {
							drawLineDouble(canvas, docLine);
							if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !docLine.hasModifiers()){
								drawLineDiscount(canvas, docLine);
							}
						}
					}
					if (docLine.hasSerialNumbers()) {
						drawSerialNumbers(canvas, docLine);
					}
					if (docLine.hasModifiers()) {
						drawModifiers(canvas, docLine);
						if (!docLine.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice()) {
							drawAggregateDiscount(canvas, docLine);
						}
					}
					if (printChargesDiscounts && docLine.hasChargesDiscounts()) {
						drawChargesDiscounts(canvas, docLine);
					}

					// Service notes follow the same exclusive order as the left-to-right path. The
					// two leading spaces sit at the start of the string, which here is its
					// right-aligned end point.
					if (!dataProvider.linesHaveSameServiceType()){
						if (docLine.isOmnichannel() && (!docLine.getOmnichannelDescription().isEmpty())){

							condensedTextPaint.setTextAlign(Align.RIGHT);
							py += LINE_HEIGHT + LINE_MARGIN;
							canvas.drawText("  " + docLine.getOmnichannelDescription(), canvas.getWidth() - MARGIN, py, condensedTextPaint);

						}else if (docLine.IsDriveThrough()){
							String message = MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode());

							condensedTextPaint.setTextAlign(Align.RIGHT);
							py += LINE_HEIGHT + LINE_MARGIN;
							canvas.drawText("  " + message , canvas.getWidth() - MARGIN, py, condensedTextPaint);

						}else if (docLine.isTakeAway()){
							String message = MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode());

							condensedTextPaint.setTextAlign(Align.RIGHT);
							py += LINE_HEIGHT + LINE_MARGIN;
							canvas.drawText("  " + message, canvas.getWidth() - MARGIN, py, condensedTextPaint);
						}
					}
				}
			}

			// Fiscal fields use the same filter as the left-to-right path, but they are passed the
			// right margin as x and drawn with right alignment.
			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.RIGHT);
				for (DynamicTable dynamicTable : docLine.dynamicLineTables) {
					List<DynamicField> availableFields = dynamicTable.getAvailableFields();
					if (!availableFields.isEmpty()) {
						for (DynamicField dynamicField : availableFields) {
							if (dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
								String messageText = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
								py += drawMultilineTextLine(messageText, canvas.getWidth() - MARGIN, py, LINE_HEIGHT, condensedTextPaint, canvas);
							}
						}
					}
				}

				for (DocumentLineTax documentTax : docLine.getTaxes()) {
					condensedTextPaint.setTextAlign(Align.RIGHT);
					for (DynamicTable dynamicTable : documentTax.docLineTaxesFiscal) {
						List<DynamicField> availableFields = dynamicTable.getAvailableFields();
						if (!availableFields.isEmpty()) {
							for (DynamicField dynamicField : availableFields) {
								if (dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
									String messageText = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
									py += drawMultilineTextLine(messageText, canvas.getWidth() - MARGIN, py, LINE_HEIGHT, condensedTextPaint, canvas);
								}
							}
						}
					}
				}
			}

		}

		dy = py;
		return dy;
	}

	/**
	 * Measures label and value together only to get the text height, so the row advance follows
	 * the font rather than LINE_HEIGHT. It works on its py parameter, which hides the field, so
	 * the caller must store the returned baseline.
	 */
	private int drawDiscount(Canvas canvas, int px, int py) {

		String discountLiteral = dataProvider.getDiscountLiteral();
		String discountValue = dataProvider.getDiscountAmount();

		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(discountLiteral + discountValue, 0, discountLiteral.length() + discountValue.length(), textBounds);

		py += textBounds.height() + LINE_MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(discountLiteral, px, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(discountValue, canvas.getWidth() - MARGIN, py, condensedTextPaint);

		return py;
	}

	/**
	 * When the document is closed, the total header is moved left by TAX_MARGIN to leave the
	 * rightmost slot for the "T" column; drawFranceLineSimple fills that slot with tax ids on
	 * closed documents. "TOT TTC" is used for tax-included non-invoices and "TOT HT" otherwise, so
	 * a tax-included invoice still shows TOT HT.
	 */
	private int drawFranceColumnTitles(Canvas canvas, int py) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);

		titleTextPaint.getTextBounds("DESC", 0, "DESC".length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText("DESC", MARGIN, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);

		int mrgn = dataProvider.isDocumentClosed() ? TAX_MARGIN : 0;
		if (dataProvider.isTaxIncluded() && !dataProvider.isInvoice()) {
			canvas.drawText("TOT TTC", canvas.getWidth() - MARGIN - mrgn, py, condensedTextPaint);
		} else {
			canvas.drawText("TOT HT", canvas.getWidth() - MARGIN - mrgn, py, condensedTextPaint);
		}

		if (dataProvider.isDocumentClosed()) {
			canvas.drawText("T", canvas.getWidth() - MARGIN, py, condensedTextPaint);
		}

		//a line to separate the heading from the lines
		py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
		// A second LINE_MARGIN after the rule keeps the first item row clear of it. The returned
		// position is what the caller stores in py.
		py += LINE_MARGIN;

		return py;
	}

	/**
	 * The captions here are fixed Spanish text and are not localized, unlike the Malta titles,
	 * which come from MsgCloud.
	 */
	private int drawHondurasColumnTitles(Canvas canvas, int py) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);

		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText("UDS  DESCRIPCIÓN", MARGIN, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText("IMPORTE", canvas.getWidth() - MARGIN, py, condensedTextPaint);

		//a line to separate the heading from the lines
		py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
		py += LINE_MARGIN;

		return py;
	}

	/**
	 * The description column takes whatever width is left. For example, with scaled widths 70,
	 * 100, 110 and 40, a 576-pixel canvas and a MARGIN of 10, the description gets 576 - 20 - 320
	 * = 236 pixels. drawLineMalta recomputes the same widths, so both must change together.
	 */
	private int drawMaltaColumnTitles(Canvas canvas, int py) {
		int qtyWidth = DocumentGeneratorHelper.getScaled(70);
		int priceColWidth = DocumentGeneratorHelper.getScaled(100);
		int amountColWidth = DocumentGeneratorHelper.getScaled(110);
		int vtColWidth = DocumentGeneratorHelper.getScaled(40);
		int descriptionColWidth = canvas.getWidth() - MARGIN - qtyWidth - priceColWidth - amountColWidth - vtColWidth - MARGIN;

		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		int x = MARGIN;
		py += LINE_HEIGHT + LINE_MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()), x, py, condensedTextPaint);
		x += qtyWidth;
		canvas.drawText(MsgCloud.getMessage("Description", dataProvider.getDocumentLanguageId()), x, py, condensedTextPaint);
		x += descriptionColWidth + priceColWidth; // vat already considered in description
		condensedTextPaint.setTextAlign(Align.RIGHT);
		// Price and Amount are right-aligned at the right edge of their columns. Amount's edge is
		// MARGIN + qty + description + price + amount, which is one vat column short of the right
		// margin.
		canvas.drawText(MsgCloud.getMessage("Price", dataProvider.getDocumentLanguageId()), x, py, condensedTextPaint);
		x += amountColWidth;
		canvas.drawText(MsgCloud.getMessage("Amount", dataProvider.getDocumentLanguageId()), x, py, condensedTextPaint);

		//a line to separate the heading from the lines
		py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
		py += LINE_MARGIN;

		return py;
	}

	/**
	 * Six columns, where the price column takes the remainder: width minus two margins, twice the
	 * UM width, and the CAN, REF and description widths. drawLineColombia uses identical widths,
	 * so the captions and values line up only while both stay in step.
	 */
	private int drawColombiaColumnTitles(Canvas canvas, int py) {
		condensedTextPaint.setTextSize(getTextSize(27));

		int umColWidth = DocumentGeneratorHelper.getScaled(45);
		int canColWidth = DocumentGeneratorHelper.getScaled(55);
		int refColWidth = DocumentGeneratorHelper.getScaled(90);
		int descriptionColWidth = DocumentGeneratorHelper.getScaled(165);
		int priceColWidth = canvas.getWidth() - MARGIN - umColWidth*2 - canColWidth - descriptionColWidth - refColWidth - MARGIN;

		py += LINE_HEIGHT + LINE_MARGIN;
		int x = MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText("DESCRIPCIÓN", x, py, condensedTextPaint);
		x += descriptionColWidth;
		canvas.drawText("CAN", x, py, condensedTextPaint);
		x += canColWidth;
		canvas.drawText("REF", x, py, condensedTextPaint);
		x += refColWidth;
		canvas.drawText("UM", x, py, condensedTextPaint);
		x += umColWidth;
		canvas.drawText("%IMP", x, py, condensedTextPaint);
		// The last x equals MARGIN + description + CAN + REF + 2 UM + price, which is the canvas
		// width minus MARGIN. VALOR therefore ends exactly at the right margin.
		x += umColWidth + priceColWidth;
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText("VALOR", x, py, condensedTextPaint);

		//a line to separate the heading from the lines
		py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
		py += LINE_MARGIN;

		return py;
	}

	/**
	 * Like the other dispatchers in this class, this picks a direction on every call and leaves py
	 * handling to the chosen variant.
	 */
	private void drawLineSimple(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawLineSimpleRightToLeft(canvas, docLine);
		} else {
			drawLineSimpleLeftToRight(canvas, docLine);
		}
	}

	private void drawLineSimpleLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String p = "";
		int x = 0;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		String lineAmount = dataProvider.getProductName(docLine);
		double units = docLine.getProductUnitsDouble();

		// The "-1x " prefix is added only for exactly -1 unit with no returned units. It counts
		// toward the 30-character limit below: a 28-character name grows to 32 characters and is
		// cut to 28 plus "..".
		if (docLine.getReturnedUnits().isEmpty() && units == -1) {
			lineAmount = "-1x " + lineAmount;
		}

		if (lineAmount.length() > 30) {
			lineAmount = lineAmount.substring(0, 28) + "..";
		}

		// Comment lines and hidden prices leave the amount column empty, although the Belgium
		// letter may still be appended below.
		if (mustHidePrice || docLine.isComment) {
			p = "";
		} else {
			p = docLine.getLineAmount();
		}

		if (dataProvider.isBelgium()) {
			p += docLine.getLetterForBelgium();
		}

		condensedTextPaint.getTextBounds(lineAmount + p, 0, lineAmount.length() + p.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;

		// The return icon's bottom edge sits on the text baseline at MARGIN, and the name then
		// shifts right by the icon width plus LINE_MARGIN.
		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - icon.getHeight(), null);
			x = icon.getWidth() + LINE_MARGIN;
		}

		canvas.drawText(lineAmount, MARGIN + x, py, condensedTextPaint);

		// The translation helper advances py, so the amount drawn next lands on the translation's
		// row, not on the name's row.
		if (dataProvider.mustPrintLineTranslation(docLine)) {
			drawLineTranslation(canvas, docLine);
		}

		condensedTextPaint.setTextAlign(Align.RIGHT);

		canvas.drawText(p, canvas.getWidth() - MARGIN, py, condensedTextPaint);
	}

	/**
	 * Mirror of the left-to-right single row. The icon sits at the right edge, the name is pushed
	 * left of it, and the amount is left-aligned at MARGIN. No Belgium letter is added here.
	 */
	private void drawLineSimpleRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		String p = "";
		int x = 0;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		String lineAmount = dataProvider.getProductName(docLine);
		double units = docLine.getProductUnitsDouble();

		if (docLine.getReturnedUnits().isEmpty() && units == -1) {
			lineAmount = "\u202e-1x \u202a" + lineAmount;
		}

		if (lineAmount.length() > 30) {
			lineAmount = lineAmount.substring(0, 28) + "..";
		}

		if (mustHidePrice || docLine.isComment) {
			p = "";
		} else {
			p = docLine.getLineAmount();
		}

		condensedTextPaint.getTextBounds(lineAmount + p, 0, lineAmount.length() + p.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, canvas.getWidth() - MARGIN - icon.getWidth(), py - icon.getHeight(), null);
			x = icon.getWidth() + LINE_MARGIN;
		}

		canvas.drawText(lineAmount, canvas.getWidth() - MARGIN - x, py, condensedTextPaint);

		if (dataProvider.mustPrintLineTranslation(docLine)) {
			drawLineTranslation(canvas, docLine);
		}

		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(p, MARGIN, py, condensedTextPaint);
	}

	/**
	 * Draws one row in the six columns of drawColombiaColumnTitles. It then calls itself for each
	 * modifier with isModifier set, and finally draws charge rows when property 35 is set. The
	 * name goes first through drawMultilineTextLine3, bounded by the description width. The height
	 * that call returns is added to py, so the other columns are drawn on the baseline that py
	 * reaches after the name.
	 */
	private void drawLineColombia(Canvas canvas, DataProviderDocLineValue docLine, boolean isModifier) {
		condensedTextPaint.setTextSize(getTextSize(27));

		int umColWidth = DocumentGeneratorHelper.getScaled(45);
		int canColWidth = DocumentGeneratorHelper.getScaled(55);
		int refColWidth = DocumentGeneratorHelper.getScaled(90);
		int descriptionColWidth = DocumentGeneratorHelper.getScaled(165);
		int priceColWidth = canvas.getWidth() - MARGIN - umColWidth*2 - canColWidth - descriptionColWidth - refColWidth - MARGIN;
		py += LINE_HEIGHT + LINE_MARGIN;

		// The "0.#" pattern keeps at most one decimal and drops a trailing zero. For example, 19.0
		// prints as "19" and 5.5 prints as "5.5".
		DecimalFormat df = new DecimalFormat("0.#");
		String p = "";
		String measuringInitials = "";
		String lineTaxPercentage = "";
		String productUnits = "";
		String productName = "";
		String productReference = "";
		String modiferIcon = " + ";

		// A menu line whose configuration breaks down menu taxes, or whose document has a channel
		// id above 0, prints an empty tax column.
		boolean isMenuComponent = docLine.isMenu && ((dataProvider.getConfiguration().mustBreakDownMenuTaxes() || dataProvider.getDocument().getHeader().channelId > 0));

		// Comment lines get no units, reference, tax percentage or measuring initials, and no
		// amount below, only the name.
		if (!docLine.isComment){
			productUnits = docLine.getProductUnits() + " ";}

		if (isModifier){
			productName = modiferIcon + docLine.getProductName();
		}else{
			productName = docLine.getProductName();
		}

		if (!docLine.isComment){
			productReference = docLine.getProductReference(true);

			if (isMenuComponent){
				lineTaxPercentage = "";

			}else if (docLine.getLineTaxPercentage() == -1){
				lineTaxPercentage = "";

			}else{
				lineTaxPercentage = df.format(docLine.getLineTaxPercentage());
			}
			measuringInitials = docLine.getMeasuringInitials();
		}

		if (!docLine.isComment && !dataProvider.mustHidePrice()) {
			p = docLine.getLineAmount();
		}

		// Names longer than 28 characters are cut to 26 plus "..". A modifier's " + " prefix
		// counts toward that limit.
		if (productName.length() > 28){
			productName = productName.substring(0,26) + "..";}

		int x = MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		py += drawMultilineTextLine3(productName, x, x + descriptionColWidth, py, LINE_HEIGHT, condensedTextPaint, canvas); //productName
		x += descriptionColWidth;

		// The numeric columns are skipped only for a modifier with an empty amount when the
		// receipt design has property 42. Main lines and priced modifiers always print them.
		if ((!dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(42)) || (!isModifier) || (!docLine.getLineAmount().isEmpty())){

			canvas.drawText(productUnits, x, py, condensedTextPaint); //productUnits
			x += canColWidth;
			canvas.drawText(productReference, x, py, condensedTextPaint); //productRef
			x += refColWidth;
			canvas.drawText(measuringInitials, x, py, condensedTextPaint); //measurement
			x += umColWidth;
			canvas.drawText(lineTaxPercentage, x, py, condensedTextPaint); //lineTax
			x += umColWidth + priceColWidth;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(p, x, py, condensedTextPaint); //amount
		}

		if (docLine.hasModifiers()){
			for (DataProviderDocLineValue modifier : docLine.getModifiers()) {

				// A modifier without its own tax percentage inherits the parent's. This writes the
				// value into the modifier object itself, so it is still there after drawing.
				if (modifier.getLineTaxPercentage() == -1 ){
					modifier.setLineTaxPercentage(docLine.getLineTaxPercentage());
				}
				drawLineColombia(canvas,modifier, true);
			}
		}

		if ((dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35)) && (docLine.hasChargesDiscounts())){
			drawChargesDiscounts(canvas, docLine);
		}
	}

	/**
	 * Uses the raw product name instead of the provider's name. The return icon is placed at 10
	 * scaled pixels rather than MARGIN. A non-empty reference gets its own row, indented by two
	 * spaces at the name's x.
	 */
	private void drawMexicoRetailLineSimple(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		int x = 0;
		String p = "";
		boolean mustHidePrice = dataProvider.mustHidePrice();

		String productName = docLine.getProductName();
		double units = docLine.getProductUnitsDouble();

		if (docLine.getReturnedUnits().isEmpty() && units == -1) {
			productName = "-1x " + productName;
		}

		if (productName.length() > 30) {
			productName = productName.substring(0, 28) + "..";
		}

		if (mustHidePrice) {
			p = "";
		} else {
			p = docLine.getLineAmount();
		}

		condensedTextPaint.getTextBounds(productName + p, 0, productName.length() + p.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;

		Bitmap icon = null;
		if (!docLine.getReturnedUnits().isEmpty()) {
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, DocumentGeneratorHelper.getScaled(10), py - icon.getHeight(), null);
			x = icon.getWidth() + LINE_MARGIN;
		}

		canvas.drawText(productName, MARGIN + x, py, condensedTextPaint);
		String barCode = docLine.getProductReference(true);

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(p, canvas.getWidth() - MARGIN, py, condensedTextPaint);

		if ((barCode != null) && (!barCode.isEmpty())) {
			condensedTextPaint.setTextAlign(Align.LEFT);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText("  " + barCode, MARGIN + x, py, condensedTextPaint);
		}

		// The translation row here depends only on the translated name being non-empty. It does
		// not go through mustPrintLineTranslation as the plain layouts do.
		if (!docLine.getProductNameTranslated().isEmpty()) {
			drawLineTranslation(canvas, docLine);
		}
	}

	/**
	 * One-row layout used with detailed taxes. It matches drawMexicoRetailLineSimple up to the
	 * amount, which makes room for a tax-id column on closed documents.
	 */
	private void drawFranceLineSimple(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		int x = 0;
		String p = "";
		boolean mustHidePrice = dataProvider.mustHidePrice();

		String productName = docLine.getProductName();
		double units = docLine.getProductUnitsDouble();

		if (docLine.getReturnedUnits().isEmpty() && units == -1) {
			productName = "-1x " + productName;
		}

		if (productName.length() > 30) {
			productName = productName.substring(0, 28) + "..";
		}

		if (mustHidePrice) {
			p = "";
		} else {
			p = docLine.getLineAmount();
		}

		condensedTextPaint.getTextBounds(productName + p, 0, productName.length() + p.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;

		Bitmap icon = null;
		if (!docLine.getReturnedUnits().isEmpty()) {
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, DocumentGeneratorHelper.getScaled(10), py - icon.getHeight(), null);
			x = icon.getWidth() + LINE_MARGIN;
		}

		canvas.drawText(productName, MARGIN + x, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		// On closed documents, the amount ends TAX_MARGIN before the right margin, matching the
		// shifted total header of drawFranceColumnTitles, and the line's tax id fills the gap.
		final int mrgn = dataProvider.isDocumentClosed() ? TAX_MARGIN : 0;
		canvas.drawText(p, canvas.getWidth() - MARGIN - mrgn, py, condensedTextPaint);
		if ((docLine.getLineTaxId() != null) && (dataProvider.isDocumentClosed())) {
			canvas.drawText(docLine.getLineTaxId(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
		}
	}

	private void drawRetailLineDouble(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawRetailLineDoubleRightToLeft(canvas, docLine);
		} else {
			drawRetailLineDoubleLeftToRight(canvas, docLine);
		}
	}

	/**
	 * First row: an optional code and the product name, with the name word-wrapped when a code is
	 * present. Second row: units times price on the left and the amount on the right. Comment
	 * lines get only the first row.
	 */
	private void drawRetailLineDoubleLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String lineAmount;
		String barCode = "";
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = dataProvider.getProductName(docLine);
		// The reference is printed when printReference is set; otherwise the barcode is printed.
		// Either one may be null or empty, which switches to the plain name row below.
		if (dataProvider.printReference()) {
			barCode = docLine.getProductReference(true);
		} else {
			barCode = docLine.getProductBarCode();
		}

		// Wrapping width is the canvas width minus MARGIN and TXT_MAX_WIDTH, the space left after
		// the code column, measured with the paint's current size of 30.
		String[] formattedText = arrangeGraphicText(lineAmount, (canvas.getWidth() - MARGIN - TXT_MAX_WIDTH));

		if (barCode != null) {
			condensedTextPaint.getTextBounds(barCode, 0, barCode.length(), textBounds);
		}
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			// As in the single-row layouts, ico_return_3 is picked when the returned units differ
			// from the line units, and ico_return_2 when they are equal.
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			// The icon's top is drawn 30 scaled pixels above the baseline, and text shifts by a
			// fixed 32 scaled pixels rather than by the icon's own width.
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		// The code goes on the first wrapped row only, because it is cleared after the first pass.
		// Each row adds LINE_HEIGHT, so the units row below starts on the baseline the loop leaves
		// behind without another advance. For example, a name wrapped into two rows gives code and
		// first part, then the second part alone, then units.
		if ((barCode != null) && (!barCode.isEmpty())) {

			for (String lineText : formattedText) {
				canvas.drawText(barCode, MARGIN + x, py, condensedTextPaint);
				canvas.drawText(lineText, MARGIN + x + TXT_MAX_WIDTH, py, condensedTextPaint);
				py += LINE_HEIGHT;
				barCode = "";
			}
		} else {
			// Without a code, the name is drawn unwrapped and untruncated on a single row.
			canvas.drawText(lineAmount, MARGIN + x, py, condensedTextPaint);
			py += LINE_HEIGHT;
		}

		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p = "";

			if (!mustHidePrice) {
				p = " x " + docLine.getProductPrice();
			}
			canvas.drawText(productUnits + p, MARGIN, py, condensedTextPaint);

			// Under mix and match, the amount column shows the line amount, with the discount
			// already applied. Otherwise it shows the gross amount, and the discount appears on
			// its own row.
			String lineAmount2 = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();

			// With detailed taxes, the tax id is appended after the amount with one space, so both
			// share the right-aligned text.
			if (dataProvider.useDetailedTaxes && (docLine.getLineTaxId() != null) && !docLine.getLineTaxId().isEmpty()) {
				lineAmount2 += " " + docLine.getLineTaxId();
			}

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * Greedy word wrap. Words split on single spaces are added to the current row while the
	 * measured width stays within the limit. The next word starts a new row. For example, with
	 * room for "Red wine" but not "Red wine bottle", the result is "Red wine" then "bottle".
	 * Measuring uses the current size of condensedTextPaint, so set the size before calling.
	 */
	private String[] arrangeGraphicText(String texto, int ancho) {
		List<String> lineas = new ArrayList<String>();
		String[] palabras = texto.split(" ");
		StringBuilder linea = new StringBuilder();

		for (String palabra : palabras) {
			String lineaTemporal = linea.length() == 0 ? palabra : linea + " " + palabra;

			if (condensedTextPaint.measureText(lineaTemporal) <= ancho) {
				if (linea.length()>0){
					linea.append(" ");
				}
				linea.append(palabra);
			} else {
				lineas.add(linea.toString());
				linea = new StringBuilder(palabra);
			}
		}

		if (linea.length() > 0) {
			lineas.add(linea.toString());
		}

		return lineas.toArray(new String[0]);
	}

	/**
	 * Right-to-left version without word wrap. The code is right-aligned at the right edge, and
	 * the name ends 200 scaled pixels further left on the same row. The units row always advances
	 * by LINE_HEIGHT + LINE_MARGIN.
	 */
	private void drawRetailLineDoubleRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		String lineAmount;
		String barCode = "";
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = dataProvider.getProductName(docLine);
		if (dataProvider.printReference()) {
			barCode = docLine.getProductReference(true);
		} else {
			barCode = docLine.getProductBarCode();
		}
		if (barCode != null) {
			condensedTextPaint.getTextBounds(barCode, 0, barCode.length(), textBounds);
		}
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, canvas.getWidth() - MARGIN * 2 - icon.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		if ((barCode != null) && (!barCode.isEmpty())) {
			canvas.drawText(barCode, canvas.getWidth() - MARGIN - x, py, condensedTextPaint);
			canvas.drawText(lineAmount, canvas.getWidth() - MARGIN - x - DocumentGeneratorHelper.getScaled(200), py, condensedTextPaint);
		} else {
			canvas.drawText(lineAmount, canvas.getWidth() - MARGIN - x, py, condensedTextPaint);
		}

		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p = "";

			if (!mustHidePrice) {
				p = " x \u202a" + docLine.getProductPrice();
			}
			condensedTextPaint.getTextBounds(productUnits + p, 0, productUnits.length() + p.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(productUnits + p, canvas.getWidth() - MARGIN, py, condensedTextPaint);

			String lineAmount2 = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();

			if (dataProvider.useDetailedTaxes && (docLine.getLineTaxId() != null) && !docLine.getLineTaxId().isEmpty()) {
				lineAmount2 += " " + docLine.getLineTaxId();
			}

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(lineAmount2, MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * The first row shows the name and the gross amount followed by the first tax's percentage.
	 * For example, 24.0 becomes "(24%)" and 5.5 is cut to "(5%)" by the int cast. A line without
	 * taxes leaves the amount followed by a single space.
	 */
	private void drawGreeceLineDouble(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String lineAmount;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = docLine.getProductName();
		String lineTaxId = docLine.getTaxes().isEmpty() ? "" : "(" + (int) docLine.getTaxes().get(0).percentage + "%)";

		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		String lineAmount2 = mustHidePrice ? "" : docLine.getLineBrutAmount();
		lineAmount2 += " " + lineTaxId;

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.getTextBounds(lineAmount, 0, lineAmount.length(), textBounds);
		canvas.drawText(lineAmount, MARGIN + x, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN, py, condensedTextPaint);

		// The second row appears for items sold by weight, for more than one unit, and for
		// invoices. Its right-hand amount without taxes is drawn only on invoices, so other cases
		// show units and price alone.
		if ((docLine.isProductByWeight) || (!(docLine.getProductUnitsDouble() <= 1)) || (dataProvider.isInvoice())) {
			String productUnits = docLine.getProductUnits();
			String p = "", lineTotal = "";

			if (!mustHidePrice) {
				p = " x " + docLine.getProductPrice();
			}
			condensedTextPaint.getTextBounds(productUnits + p, 0, productUnits.length() + p.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			if (!(dataProvider.mustHidePrice())) {
				lineTotal = docLine.getLineBrutWithoutTaxes();
			}
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(productUnits + p, MARGIN, py, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			if (dataProvider.isInvoice()) {
				canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
			}
		}
	}

	private void drawLineDouble(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawLineDoubleRightToLeft(canvas, docLine);
		} else {
			drawLineDoubleLeftToRight(canvas, docLine);
		}
	}

	/**
	 * The name is cut at 45 characters. The second row combines units, price, an optional discount
	 * and the Belgium letter. Comment lines print only the name row.
	 */
	private void drawLineDoubleLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String lineAmount;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = dataProvider.getProductName(docLine);
		// Names over 45 characters keep their first 43 characters plus "..". For example, a
		// 50-character name prints as 45 characters.
		if (lineAmount.length() > 45) {
			lineAmount = lineAmount.substring(0, 43) + "..";
		}
		condensedTextPaint.getTextBounds(lineAmount, 0, lineAmount.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		canvas.drawText(lineAmount, MARGIN + x, py, condensedTextPaint);

		if (dataProvider.mustPrintLineTranslation(docLine)) {
			drawLineTranslation(canvas, docLine);
		}

		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p = "", p2 = "";

			if (!mustHidePrice) {
				p = " x " + docLine.getProductPrice();
			}
			// Under mix and match, the discount text is appended after six spaces on the units
			// row. This is why the caller then skips the separate discount row.
			if (dataProvider.isMixAndMatchApplied) {
				p2 = "      " + docLine.getLineDiscount();
			}
			if (dataProvider.isBelgium()) {
				p += docLine.getLetterForBelgium();
			}

			condensedTextPaint.getTextBounds(productUnits + p + p2, 0, productUnits.length() + p.length() + p2.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(productUnits + p + p2, MARGIN, py, condensedTextPaint);

			// The amount shown is the net line amount under mix and match, and the gross amount
			// otherwise. Hidden prices print an empty string.
			String lineAmount2 = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * Mirror of drawLineDoubleLeftToRight without the Belgium letter. The units text is
	 * right-aligned and the amount is left-aligned at MARGIN.
	 */
	private void drawLineDoubleRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		String productName;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		productName = dataProvider.getProductName(docLine);
		if (productName.length() > 45) {
			productName = productName.substring(0, 43) + "..";
		}
		condensedTextPaint.getTextBounds(productName, 0, productName.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon,  canvas.getWidth() - MARGIN * 2 - icon.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		canvas.drawText(productName, canvas.getWidth() - MARGIN - x, py, condensedTextPaint);

		if (dataProvider.mustPrintLineTranslation(docLine)) {
			drawLineTranslation(canvas, docLine);
		}

		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p = "", p2 = "";

			if (!mustHidePrice) {
				p = " x \u202a" + docLine.getProductPrice();
			}
			if (dataProvider.isMixAndMatchApplied) {
				p2 = "      \u202a" + docLine.getLineDiscount();
			}
			condensedTextPaint.getTextBounds(productUnits + p + p2, 0, productUnits.length() + p.length() + p2.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(productUnits + p + p2, canvas.getWidth() - MARGIN, py, condensedTextPaint);

			String lineAmount2 = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(lineAmount2, MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * Two rows: the name, cut at 45, then units and price with the reference at one third of the
	 * canvas width and the gross amount at the right. Unlike the other double layouts, comment
	 * lines still get the second row.
	 */
	private void drawMexicoRetailLineDouble(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String productName;
		int x = 0;
		String p = "";
		boolean mustHidePrice = dataProvider.mustHidePrice();

		productName = docLine.getProductName();
		if (productName.length() > 45) {
			productName = productName.substring(0, 43) + "..";
		}
		condensedTextPaint.getTextBounds(productName, 0, productName.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		canvas.drawText(productName, MARGIN + x, py, condensedTextPaint);

		if (!docLine.getProductNameTranslated().isEmpty()) {
			drawLineTranslation(canvas, docLine);
		}

		String productUnits = docLine.getProductUnits();
		String p2 = "";

		if (!mustHidePrice) {
			p2 = " x " + docLine.getProductPrice();
		}
		if (dataProvider.isBelgium()) {
			p2 += docLine.getLetterForBelgium();
		}

		condensedTextPaint.getTextBounds(productUnits + p2, 0, productUnits.length() + p2.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(productUnits + p2, MARGIN, py, condensedTextPaint);

		p = mustHidePrice ? "" : docLine.getLineBrutAmount();
		String barCode = docLine.getProductReference(true);
		if ((barCode != null) && (!barCode.isEmpty())) {
			condensedTextPaint.setTextAlign(Align.LEFT);
			// The reference is left-aligned from one third of the canvas width, between the units
			// text and the right-aligned amount.
			canvas.drawText(barCode, (int) (canvas.getWidth() / 3), py, condensedTextPaint);
		}

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(p, canvas.getWidth() - MARGIN, py, condensedTextPaint);
	}

	private void drawLineTranslation(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawLineTranslationRightToLeft(canvas, docLine);
		} else {
			drawLineTranslationLeftToRight(canvas, docLine);
		}
	}

	/**
	 * Translations longer than 45 characters keep 43 characters without "..", and the brackets are
	 * added after the cut. A 50-character translation therefore prints as 45 characters including
	 * the brackets.
	 */
	private void drawLineTranslationLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String productNameTranslated = docLine.getProductNameTranslated();

		if (productNameTranslated.length() > 45) {
			productNameTranslated = productNameTranslated.substring(0, 43);
		}
		productNameTranslated = "[" + productNameTranslated + "]";
		condensedTextPaint.getTextBounds(productNameTranslated, 0, productNameTranslated.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(productNameTranslated, MARGIN, py, condensedTextPaint);
	}

	/**
	 * Same cut and brackets as the left-to-right translation, right-aligned at the canvas width
	 * minus MARGIN.
	 */
	private void drawLineTranslationRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		String productNameTranslated = docLine.getProductNameTranslated();

		if (productNameTranslated.length() > 45) {
			productNameTranslated = productNameTranslated.substring(0, 43);
		}
		productNameTranslated = "[" + productNameTranslated + "]";
		condensedTextPaint.getTextBounds(productNameTranslated, 0, productNameTranslated.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(productNameTranslated, canvas.getWidth() - MARGIN, py, condensedTextPaint);
	}

	private void drawLineDiscount(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawLineDiscountRightToLeft(canvas, docLine);
		} else {
			drawLineDiscountLeftToRight(canvas, docLine);
		}
	}

	/**
	 * Italic discount row indented by 32 scaled pixels, with the reason name or the localized
	 * "Discount" word followed by the line's discount text. py grows by the measured text height
	 * plus LINE_MARGIN, not LINE_HEIGHT, so this row sits closer to the one above.
	 */
	private void drawLineDiscountLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextSkewX(-0.25f);
		condensedTextPaint.setTextAlign(Align.LEFT);

		String discountReason = docLine.getLineDiscountReasonName();
		if (discountReason.isEmpty()) {
			discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		}
		String lineText = discountReason + " " + docLine.getLineDiscount();
		condensedTextPaint.getTextBounds(lineText, 0, lineText.length(), textBounds);
		py += textBounds.height() + LINE_MARGIN;
		canvas.drawText(lineText, MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSkewX(0.0f);
		// Colombia keeps the size of 27 for the amount. Every other country goes back to 30 before
		// the amount is drawn.
		if (!dataProvider.isColombia()){
			condensedTextPaint.setTextSize(getTextSize(30));
		}
		// The right column shows the discount amount under mix and match and the real discount
		// otherwise.
		canvas.drawText(dataProvider.isMixAndMatchApplied ? docLine.getLineDiscountAmount() : docLine.getLineRealDiscount(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
	}

	/**
	 * Mirror of the left-to-right discount row, except that the amount always returns to size 30,
	 * Colombia included.
	 */
	private void drawLineDiscountRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextSkewX(-0.25f);
		condensedTextPaint.setTextAlign(Align.RIGHT);

		String discountReason = docLine.getLineDiscountReasonName();
		if (discountReason.isEmpty()) {
			discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		}
		String lineText = discountReason + " " + docLine.getLineDiscount();
		condensedTextPaint.getTextBounds(lineText, 0, lineText.length(), textBounds);
		py += textBounds.height() + LINE_MARGIN;
		canvas.drawText(lineText, canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextSize(getTextSize(30));
		canvas.drawText(dataProvider.isMixAndMatchApplied ? docLine.getLineDiscountAmount() : docLine.getLineRealDiscount(), MARGIN, py, condensedTextPaint);
	}

	private void drawLineDoubleWithDetailedTaxes(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawLineDoubleWithDetailedTaxesRightToLeft(canvas, docLine);
		} else {
			drawLineDoubleWithDetailedTaxesLeftToRight(canvas, docLine);
		}
	}

	/**
	 * Two-row layout with a tax-id column. On the units row, a non-empty discount amount is
	 * right-aligned at 330 scaled pixels when the line has no modifiers and prices are shown. The
	 * amount moves left by TAX_MARGIN whenever the line has a tax id.
	 */
	private void drawLineDoubleWithDetailedTaxesLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String lineAmount;
		String p;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = docLine.getProductName();
		if (lineAmount.length() > 45) {
			lineAmount = lineAmount.substring(0, 43) + "..";
		}
		condensedTextPaint.getTextBounds(lineAmount, 0, lineAmount.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		canvas.drawText(lineAmount, MARGIN + x, py, condensedTextPaint);
		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p2 = "";
			if (!mustHidePrice) {
				p2 = " x " + docLine.getProductPrice();
			}
			condensedTextPaint.getTextBounds(productUnits + p2, 0, productUnits.length() + p2.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(productUnits + p2, MARGIN, py, condensedTextPaint);

			if (!docLine.getLineDiscountAmount().isEmpty() && !docLine.hasModifiers() && !mustHidePrice) {
				p = docLine.getLineDiscountAmount();
				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(p, DocumentGeneratorHelper.getScaled(330), py, condensedTextPaint);
			}

			// The Belgium letter follows the amount, so both are pushed left together when a tax
			// id takes the rightmost slot.
			p = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();
			if (dataProvider.isBelgium()) {
				p += docLine.getLetterForBelgium();
			}
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(p, canvas.getWidth() - MARGIN - (!docLine.getLineTaxId().isEmpty() ? TAX_MARGIN : 0), py, condensedTextPaint);
		}

		// The tax id goes on whichever row py points to. For comment lines that is the name row,
		// because no units row was drawn.
		if ((docLine.getLineTaxId() != null) && !docLine.getLineTaxId().isEmpty()) {
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(docLine.getLineTaxId(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * Mirror of the detailed-tax row. The discount amount starts 330 scaled pixels in from the
	 * right, and the tax id is drawn at MARGIN.
	 */
	private void drawLineDoubleWithDetailedTaxesRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		String lineAmount;
		String p;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = docLine.getProductName();
		if (lineAmount.length() > 45) {
			lineAmount = lineAmount.substring(0, 43) + "..";
		}
		condensedTextPaint.getTextBounds(lineAmount, 0, lineAmount.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		int x = 0;

		if (!docLine.getReturnedUnits().isEmpty()) {
			Bitmap icon;
			if (!docLine.getReturnedUnits().equals(docLine.getProductUnits())) {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
			} else {
				icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);
			}
			DrawBitmapHelper.drawBitmap(canvas, icon, canvas.getWidth() - MARGIN * 2 - icon.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);
			x = DocumentGeneratorHelper.getScaled(32);
		}

		canvas.drawText(lineAmount, canvas.getWidth() - MARGIN - x, py, condensedTextPaint);
		if (!docLine.isComment) {
			String productUnits = docLine.getProductUnits();
			String p2 = "";
			if (!mustHidePrice) {
				p2 = " x \u202a" + docLine.getProductPrice();
			}
			condensedTextPaint.getTextBounds(productUnits + p2, 0, productUnits.length() + p2.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(productUnits + p2, canvas.getWidth() - MARGIN, py, condensedTextPaint);

			if (!docLine.getLineDiscountAmount().isEmpty() && !docLine.hasModifiers() && !mustHidePrice) {
				p = docLine.getLineDiscountAmount();
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(p, canvas.getWidth() - DocumentGeneratorHelper.getScaled(330), py, condensedTextPaint);
			}

			p = mustHidePrice ? "" : dataProvider.isMixAndMatchApplied ? docLine.getLineAmount() : docLine.getLineBrutAmount();
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(p, MARGIN + (!docLine.getLineTaxId().isEmpty() ? TAX_MARGIN : 0), py, condensedTextPaint);
		}

		if ((docLine.getLineTaxId() != null) && !docLine.getLineTaxId().isEmpty()) {
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(docLine.getLineTaxId(), MARGIN, py, condensedTextPaint);
		}
	}

	/**
	 * Name cut at 30 characters on the left, with units right-aligned on the same baseline. A
	 * non-empty translation is drawn first and moves py, so units then land on the translation
	 * row. A shrinkage reason may follow. Prices are never shown here.
	 */
	private int drawLineTransfer(Canvas canvas, DataProviderDocLineValue docLine) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);

		String productName = docLine.getProductName();
		if (productName.length() > 30) {
			productName = productName.substring(0, 28) + "..";
		}
		String productUnits = docLine.getProductUnits();
		condensedTextPaint.getTextBounds(productName + productUnits, 0, productName.length() + productUnits.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(productName, MARGIN, py, condensedTextPaint);

		if (!docLine.getProductNameTranslated().isEmpty()) {
			drawLineTranslation(canvas, docLine);
		}

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(productUnits, canvas.getWidth() - MARGIN, py, condensedTextPaint);
		drawShrinkageReasonName(canvas, docLine);

		return py;
	}

	/**
	 * Inventory rows use exactly the transfer layout, so any change to drawLineTransfer also
	 * changes them.
	 */
	private int drawLineInventory(Canvas canvas, DataProviderDocLineValue docLine) {
		return drawLineTransfer(canvas, docLine);
	}

	/**
	 * Columns match drawMaltaColumnTitles. The units and the name are each wrapped inside their
	 * own columns, and the row ends below the taller of the two. Price, amount and vat key are
	 * drawn on the first baseline of the row.
	 */
	private int drawLineMalta(Canvas canvas, DocumentDataProvider dataProvider, DataProviderDocLineValue docLine) {
		int qtyWidth = DocumentGeneratorHelper.getScaled(70);
		int priceColWidth = DocumentGeneratorHelper.getScaled(100);
		int amountColWidth = DocumentGeneratorHelper.getScaled(110);
		int vtColWidth = DocumentGeneratorHelper.getScaled(40);
		int descriptionColWidth = canvas.getWidth() - MARGIN - qtyWidth - priceColWidth - amountColWidth - vtColWidth - MARGIN;

		// Retrieve data
		String productUnits = docLine.getProductUnits() + " ";
		String productName = docLine.getProductName();
		String productPrice = dataProvider.mustHidePrice() ? "" : docLine.getProductPrice();
		String vatKey = docLine.getLineTaxId();
		String productAmount = dataProvider.mustHidePrice() ? "" : docLine.getLineBrutAmount();


		// DRAW PRODUCT LINE
		// Draw quantity - units
		py += LINE_HEIGHT + LINE_MARGIN;
		// The units column grows from a copy of py, so it can be wrapped without moving the
		// baseline used by the price and amount cells.
		int pyUnits = py;
		int x = MARGIN + qtyWidth;
		condensedTextPaint.setTextAlign(Align.LEFT);
		pyUnits += drawMultilineTextLine3(productUnits, MARGIN, MARGIN + qtyWidth, py, LINE_HEIGHT, condensedTextPaint, canvas); //productUnits

		// Draw Price in line. Order: price, amount, vat
		x += descriptionColWidth + priceColWidth; // vat already considered in description
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(productPrice, x, py, condensedTextPaint); // price
		x += amountColWidth;
		canvas.drawText(productAmount, x, py, condensedTextPaint); // amount
		x += vtColWidth;
		// x has reached MARGIN + qty + description + price + amount + vat, which is the canvas
		// width minus MARGIN, so the vat key is right-aligned at the margin.
		canvas.drawText(vatKey, x, py, condensedTextPaint); //lineTax

		// Draw product name
		condensedTextPaint.setTextAlign(Align.LEFT);
		py += drawMultilineTextLine3(productName, MARGIN + qtyWidth, MARGIN + qtyWidth + descriptionColWidth, py, LINE_HEIGHT, condensedTextPaint, canvas); //productName
		// Keeps the larger of the two wrapped heights. For example, units taking one row and a
		// name taking two leave py after the name's second row.
		py = pyUnits > py ? pyUnits : py;


		// DRAW MODIFIERS
		if (docLine.hasModifiers()) {
			drawModifiersMalta(canvas, docLine);
		}

		// DRAW TOTAL LINE DISCOUNTS
		if (!docLine.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice()) {
			// The whole-line discount is drawn after the modifiers whenever an amount string
			// exists and prices are shown, whether or not the line has modifiers.
			drawAggregateDiscountMalta(canvas, docLine);
		}

		return py;
	}

	/**
	 * Draws each modifier indented by 50 scaled pixels plus 30 per modifier level. The amount ends
	 * 50 scaled pixels inside the right margin. Nested modifiers are drawn directly under their
	 * parent by recursion.
	 */
	private void drawModifiersMalta(Canvas canvas, DataProviderDocLineValue docLine) {

		int modifierNameMargin = DocumentGeneratorHelper.getScaled(50);

		for (DataProviderDocLineValue modifier : docLine.getModifiers()) {
			py += LINE_HEIGHT + LINE_MARGIN;

			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			// The quantity prefix appears only when units are not 1. "#.##" gives "2x " for 2.0
			// and "2.5x " for 2.5, and a modifier at exactly 1 unit shows its name alone.
			String modifierName = units != 1 ? df.format(units) + "x " : ""; // quantity
			modifierName += modifier.getProductName();
			String modifierAmount = "";
			if (!dataProvider.mustHidePrice()) {
				modifierAmount = modifier.getLineAmount();
			}

			condensedTextPaint.setTextSize(getTextSize(28));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.LEFT);
			int x = MARGIN + modifierNameMargin + (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(30));

			canvas.drawText(modifierName, x, py, condensedTextPaint); // description
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSkewX(0.0f);
			x = canvas.getWidth() - MARGIN - modifierNameMargin;
			canvas.drawText(modifierAmount, x, py, condensedTextPaint); // total line

			if (modifier.hasModifiers()) {
				drawModifiersMalta(canvas, modifier);
			}
		}
	}

	/**
	 * Italic reason plus discount text at the modifier indent, with the discount amount in size 28
	 * right-aligned 50 scaled pixels inside the margin.
	 */
	private void drawAggregateDiscountMalta(Canvas canvas, DataProviderDocLineValue docLine) {

		py += LINE_HEIGHT + LINE_MARGIN;

		int modifierNameMargin = DocumentGeneratorHelper.getScaled(50);
		int margin_ = DocumentGeneratorHelper.getScaled(50);
		String discountReason = docLine.getLineDiscountReasonName();
		if (discountReason.isEmpty()) {
			discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		}
		String text = discountReason + "  " + docLine.getLineDiscount();
		String total = docLine.getLineDiscountAmount();

		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSkewX(-0.25f);
		canvas.drawText(text, MARGIN + modifierNameMargin, py, condensedTextPaint); // description
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextSize(getTextSize(28));
		int x = canvas.getWidth() - margin_ - MARGIN;
		canvas.drawText(total, x, py, condensedTextPaint); // total line

	}

	/**
	 * Prints a menu as its own block. First come the name and units rows, then priced extras as
	 * "Inc." rows, an optional discount and a dotted rule. Then every menu component follows with
	 * weight, name, amount and tax id, and a second dotted rule closes the block. Amounts sit
	 * TAX_MARGIN inside the margin to leave room for the tax ids.
	 */
	private void drawMenuPortugal(Canvas canvas, DocumentDataProvider dataProvider, DataProviderDocLineValue docLine) {

		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		String lineAmount;
		boolean mustHidePrice = dataProvider.mustHidePrice();

		lineAmount = docLine.getProductName();

		py += LINE_HEIGHT + LINE_MARGIN;

		canvas.drawText(lineAmount, MARGIN, py, condensedTextPaint);

		String productUnits = docLine.getProductUnits();
		String p = "";
		String lineAmount2 = "";

		if (!mustHidePrice) {
			p = " x " + docLine.getProductPrice();
		}
		if (!mustHidePrice) {
			lineAmount2 = docLine.getLineAmount();
		}

		// Rows in this block advance by LINE_HEIGHT only, without LINE_MARGIN, so the menu prints
		// more tightly than ordinary lines.
		py += LINE_HEIGHT;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(productUnits + p, MARGIN, py, condensedTextPaint);

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);

		// Only modifiers with a non-empty amount, and their direct sub-modifiers, become "Inc."
		// rows. Deeper levels are not visited. The same modifiers are printed again below as menu
		// components.
		for (DataProviderDocLineValue modifier : docLine.getModifiers()) {
			if (!modifier.getLineAmount().isEmpty()) {
				py += LINE_HEIGHT;

				productUnits = "  Inc." + " " + modifier.getProductName();
				lineAmount2 = modifier.getLineAmount();

				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(productUnits, MARGIN, py, condensedTextPaint);

				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);

			}

			if (modifier.hasModifiers()){
				for (DataProviderDocLineValue litleModifier : modifier.getModifiers()){
					if (!litleModifier.getLineAmount().isEmpty()) {
						py += LINE_HEIGHT;

						productUnits = "  Inc." + " " + litleModifier.getProductName();
						lineAmount2 = litleModifier.getLineAmount();

						condensedTextPaint.setTextAlign(Align.LEFT);
						canvas.drawText(productUnits, MARGIN, py, condensedTextPaint);

						condensedTextPaint.setTextAlign(Align.RIGHT);
						canvas.drawText(lineAmount2, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);
					}
				}
			}

		}

		// The discount row uses the real discount value on the right, and its text is indented by
		// two spaces like the "Inc." rows.
		if (docLine.getLineDiscountDouble() != 0 && !dataProvider.mustHidePrice()) {
			py += LINE_HEIGHT;
			String discountReason = docLine.getLineDiscountReasonName();
			if (discountReason.isEmpty()) {
				discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
			}
			String text = "  " + discountReason + " " + docLine.getLineDiscount();

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(text, MARGIN, py, condensedTextPaint); // description
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(docLine.getLineRealDiscount(), canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint); // total line
		}

		py += LINE_HEIGHT;

		// The dotted rule is two spaces followed by 80 middle dots, printed before and after the
		// component list. Its visible length depends on the canvas width, because nothing trims
		// it.
		String text = "  " + StringUtils.repeat("·", 80);

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(28));
		canvas.drawText(text, MARGIN, py, condensedTextPaint); // text line

		//PRINTING MENU COMPONENTS
		condensedTextPaint.setTextSize(getTextSize(28));
		for (DataProviderDocLineValue menuComponent : docLine.getModifiers()) {
			py += LINE_HEIGHT;

			condensedTextPaint.setTextAlign(Align.RIGHT);
			// Weighted units times price is right-aligned at 100 scaled pixels, and the component
			// name starts at 110, which leaves a narrow gutter between them.
			canvas.drawText(menuComponent.getweightedUnitsXPrice(), MARGIN + DocumentGeneratorHelper.getScaled(100), py, condensedTextPaint); // totalWeight
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(menuComponent.getProductName(), MARGIN + DocumentGeneratorHelper.getScaled(110), py, condensedTextPaint); // product name
			condensedTextPaint.setTextAlign(Align.RIGHT);
			int x = canvas.getWidth() - MARGIN - TAX_MARGIN;
			canvas.drawText(menuComponent.getWeightedAmount(), x, py, condensedTextPaint); // total line
			x = canvas.getWidth() - MARGIN;
			canvas.drawText(menuComponent.getMenuComponentTaxId(), x, py, condensedTextPaint); // taxId

			// Sub-modifiers of a component print as names only, through drawModifiersWithoutPrice.
			if (menuComponent.hasModifiers()) {
				drawModifiersWithoutPrice(canvas, menuComponent);
			}
		}
		py += LINE_HEIGHT;

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(28));
		canvas.drawText(text, MARGIN, py, condensedTextPaint); // text

	}

	/**
	 * A rule, then the total-line-discount label at MARGIN and the total right-aligned at 450
	 * scaled pixels, a fixed column rather than the canvas edge. Returns the new baseline for the
	 * caller to store.
	 */
	private int printTotalLineDiscountsFrance(Canvas canvas, int py, DocumentDataProvider dataProvider) {

		py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
		py += LINE_MARGIN;

		String totalLinesDiscountLiteral = dataProvider.getTotalLinesDiscountLiteral();
		String totalLineDiscounts = dataProvider.getTotalLineDiscounts();

		condensedTextPaint.getTextBounds(totalLinesDiscountLiteral, 0, totalLinesDiscountLiteral.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(totalLinesDiscountLiteral, MARGIN, py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(totalLineDiscounts, DocumentGeneratorHelper.getScaled(450), py, condensedTextPaint);

		return py;
	}

	private void drawChargesDiscounts(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawChargesDiscountsRightToLeft(canvas, docLine);
		} else {
			drawChargesDiscountsLeftToRight(canvas, docLine);
		}
	}

	/**
	 * One italic row per charge or discount entry of the line, indented by 32 scaled pixels per
	 * modifier level. It does not recurse into nested entries.
	 */
	private void drawChargesDiscountsLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		boolean mustHidePrice = dataProvider.mustHidePrice();
		for (DataProviderDocLineValue modifier : docLine.getChargesDiscounts()) {
			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			String modifierName = units != 1 ? df.format(units) + "x " : "";
			modifierName += dataProvider.getProductName(modifier);
			String modifierAmount = "";
			if (!mustHidePrice) {
				modifierAmount = modifier.getLineAmount();
			}
			int x = MARGIN + (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(32));
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.getTextBounds(modifierName + modifierAmount, 0, modifierName.length() + modifierAmount.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(modifierName, x, py, condensedTextPaint); // description
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSkewX(0.0f);
			// When detailed taxes are used on a closed document, amounts move left by TAX_MARGIN
			// so they line up with the shifted line amounts.
			x = canvas.getWidth() - MARGIN - ((dataProvider.useDetailedTaxes && (dataProvider.isDocumentClosed())) ? TAX_MARGIN : 0);
			canvas.drawText(modifierAmount, x, py, condensedTextPaint); // total line
		}
	}

	private void drawChargesDiscountsRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		boolean mustHidePrice = dataProvider.mustHidePrice();
		for (DataProviderDocLineValue modifier : docLine.getChargesDiscounts()) {
			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			String modifierName = units != 1 ? df.format(units) + "x " : "";
			modifierName += "\u202a" + dataProvider.getProductName(modifier);
			String modifierAmount = "";
			if (!mustHidePrice) {
				modifierAmount = modifier.getLineAmount();
			}
			int x = canvas.getWidth() - MARGIN - (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(32));
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.getTextBounds(modifierName + modifierAmount, 0, modifierName.length() + modifierAmount.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(modifierName, x, py, condensedTextPaint); // description

			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSkewX(0.0f);
			x = MARGIN + ((dataProvider.useDetailedTaxes && (dataProvider.isDocumentClosed())) ? TAX_MARGIN : 0);
			canvas.drawText(modifierAmount, x, py, condensedTextPaint); // total line
		}
	}

	private void drawModifiers(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawModifiersRightToLeft(canvas, docLine);
		} else {
			drawModifiersLeftToRight(canvas, docLine);
		}
	}

	/**
	 * Skips modifiers the provider marks as not printable. Names of non-comment modifiers are cut
	 * with an ellipsis to 70% of the canvas width. Comment modifiers are word-wrapped instead, and
	 * their amount lands on the last wrapped row.
	 */
	private void drawModifiersLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		boolean mustHidePrice = dataProvider.mustHidePrice();
		for (DataProviderDocLineValue modifier : docLine.getModifiers()) {

			if (dataProvider.isDontPrintModifiers(modifier)) {
				continue;
			}

			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			String modifierName = units != 1 ? df.format(units) + "x " : "";
			modifierName += dataProvider.getProductName(modifier);
			// The ellipsis width is measured with the paint as it stands before the size of 27 is
			// set later in this iteration. For the first modifier, that is whatever size the
			// previous row used.
			if (!modifier.isComment){
				CharSequence cs = modifierName;
				modifierName = TextUtils.ellipsize(cs, condensedTextPaint, canvas.getWidth() * (float) 0.7, TextUtils.TruncateAt.END).toString();
			}

			String modifierAmount = "";
			if (!mustHidePrice) {
				modifierAmount = modifier.getLineAmount();
			}
			int x = MARGIN + (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(32));
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.getTextBounds(modifierName + modifierAmount, 0, modifierName.length() + modifierAmount.length(), textBounds);

			if (modifier.isComment) {
				String[] formattedText = arrangeGraphicText(modifierName, (canvas.getWidth() - MARGIN - TXT_MAX_WIDTH));
				for (String lineText : formattedText) {
					py += LINE_HEIGHT + LINE_MARGIN;
					canvas.drawText(lineText, x, py, condensedTextPaint);
				}
			} else {
				py += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(modifierName, x, py, condensedTextPaint); // description
			}


			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSkewX(0.0f);
			x = canvas.getWidth() - MARGIN - ((dataProvider.useDetailedTaxes && (dataProvider.isDocumentClosed())) ? TAX_MARGIN : 0);
			canvas.drawText(modifierAmount, x, py, condensedTextPaint); // total line
			// Nested modifiers go back through the direction dispatcher. Their deeper indent comes
			// from their own modifier level, not from the recursion depth.
			if (modifier.hasModifiers()) {
				drawModifiers(canvas, modifier);
			}
		}
	}

	/**
	 * Mirror of drawModifiersLeftToRight, with names right-aligned and amounts at MARGIN. Names
	 * are not cut with an ellipsis here, and comment modifiers are still word-wrapped.
	 */
	private void drawModifiersRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		boolean mustHidePrice = dataProvider.mustHidePrice();
		for (DataProviderDocLineValue modifier : docLine.getModifiers()) {

			if (dataProvider.isDontPrintModifiers(modifier)) {
				continue;
			}

			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			String modifierName = units != 1 ? df.format(units) + "x " : "";
			modifierName += "\u202a" + dataProvider.getProductName(modifier);
			String modifierAmount = "";
			if (!mustHidePrice) {
				modifierAmount = modifier.getLineAmount();
			}
			int x = canvas.getWidth() - MARGIN - (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(32));
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.getTextBounds(modifierName + modifierAmount, 0, modifierName.length() + modifierAmount.length(), textBounds);

			if (modifier.isComment) {
				String[] formattedText = arrangeGraphicText(modifierName, (canvas.getWidth() - MARGIN - TXT_MAX_WIDTH));
				for (String lineText : formattedText) {
					py += LINE_HEIGHT + LINE_MARGIN;
					canvas.drawText(lineText, x, py, condensedTextPaint);
				}
			} else {
				py += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(modifierName, x, py, condensedTextPaint); // description
			}

			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSkewX(0.0f);
			x = MARGIN + ((dataProvider.useDetailedTaxes && (dataProvider.isDocumentClosed())) ? TAX_MARGIN : 0);
			canvas.drawText(modifierAmount, x, py, condensedTextPaint); // total line
			if (modifier.hasModifiers()) {
				drawModifiers(canvas, modifier);
			}
		}
	}

	/**
	 * Draws only the indented italic names of one level of modifiers, each advancing py by
	 * LINE_HEIGHT. The amount is computed but never drawn, and deeper levels are not visited.
	 */
	private void drawModifiersWithoutPrice(Canvas canvas, DataProviderDocLineValue docLine) {

		boolean mustHidePrice = dataProvider.mustHidePrice();
		for (DataProviderDocLineValue modifier : docLine.getModifiers()) {
			double units = modifier.getProductUnitsDouble();
			DecimalFormat df = new DecimalFormat("#.##");
			String modifierName = units != 1 ? df.format(units) + "x " : "";
			modifierName += modifier.getProductName();
			String modifierAmount = "";
			if (!mustHidePrice) {
				modifierAmount = modifier.getLineAmount();
			}
			int x = MARGIN + (modifier.getModifierLvl() * DocumentGeneratorHelper.getScaled(32));
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(-0.25f);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.getTextBounds(modifierName + modifierAmount, 0, modifierName.length() + modifierAmount.length(), textBounds);
			py += LINE_HEIGHT;
			canvas.drawText(modifierName, x, py, condensedTextPaint); // description
		}
	}

	private void drawAggregateDiscount(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawAggregateDiscountRightToLeft(canvas, docLine);
		} else {
			drawAggregateDiscountLeftToRight(canvas, docLine);
		}
	}

	/**
	 * The description shows the reason and the discount. For a discount by amount, that is the
	 * amount with taxes when the document is tax-included and without taxes otherwise. Other
	 * discounts show the line's discount text. The right column always shows the discount amount.
	 */
	private void drawAggregateDiscountLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		String discountReason = docLine.getLineDiscountReasonName();
		if (discountReason.isEmpty()) {
			discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		}
		String discount = "";
		if (docLine.isDiscountByAmount()) {
			if (dataProvider.isTaxIncluded()) {
				discount = "" + docLine.getLineDiscountAmount();
			} else {
				discount = "" + docLine.getLineDiscountWithoutTaxes();
			}
		} else {
			discount = "" + docLine.getLineDiscount();
		}
		String text = discountReason + "  " + discount;
		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSkewX(-0.25f);
		condensedTextPaint.getTextBounds(text + discount, 0, text.length() + discount.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(text, MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint); // description
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextSize(getTextSize(28));
		canvas.drawText(docLine.getLineDiscountAmount(), canvas.getWidth() - MARGIN, py, condensedTextPaint); // total line
	}

	/**
	 * Mirror of drawAggregateDiscountLeftToRight, with the description right-aligned 32 scaled
	 * pixels from the right edge and the amount at MARGIN.
	 */
	private void drawAggregateDiscountRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		String discountReason = docLine.getLineDiscountReasonName();
		if (discountReason.isEmpty()) {
			discountReason = MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		}
		String discount = "";
		if (docLine.isDiscountByAmount()) {
			if (dataProvider.isTaxIncluded()) {
				discount = "" + docLine.getLineDiscountAmount();
			} else {
				discount = "" + docLine.getLineDiscountWithoutTaxes();
			}
		} else {
			discount = "" + docLine.getLineDiscount();
		}
		String text = discountReason + "  " + discount;
		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSkewX(-0.25f);
		condensedTextPaint.getTextBounds(text + discount, 0, text.length() + discount.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(text, canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextSize(getTextSize(28));
		canvas.drawText(docLine.getLineDiscountAmount(), MARGIN, py, condensedTextPaint); // total line
	}

	/**
	 * Draws one plain left-aligned row of size 30 at MARGIN, after advancing py by LINE_HEIGHT +
	 * LINE_MARGIN.
	 */
	private void drawSimpleLeftAlignString(Canvas canvas, String text) {
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.setTextAlign(Align.LEFT);
		int x = MARGIN;
		condensedTextPaint.getTextBounds(text, 0, text.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(text, x, py, condensedTextPaint);
	}

	/**
	 * Draws the line's measure text on its own row in size 27. The side it is aligned to follows
	 * the text direction. The caller checks that measureInfo is non-null and non-empty.
	 */
	private void drawMeasure(Canvas canvas, DataProviderDocLineValue docLine) {
		int x;
		if (LanguageUtils.isRightToLeftLanguage()) {
			x = canvas.getWidth() - MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
		} else {
			x = MARGIN;
			condensedTextPaint.setTextAlign(Align.LEFT);
		}
		condensedTextPaint.setTextSize(getTextSize(27));
		condensedTextPaint.setTextSkewX(0.0f);
		condensedTextPaint.getTextBounds(docLine.measureInfo, 0, docLine.measureInfo.length(), textBounds);
		py += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(docLine.measureInfo, x, py, condensedTextPaint);
	}

	private void drawSerialNumbers(Canvas canvas, DataProviderDocLineValue docLine) {
		if (LanguageUtils.isRightToLeftLanguage()) {
			drawSerialNumbersRightToLeft(canvas, docLine);
		} else {
			drawSerialNumbersLeftToRight(canvas, docLine);
		}
	}

	/**
	 * One row per serial-number entry, indented by 32 scaled pixels. Batch entries show the batch,
	 * prefixed by the unit count cast to int when it is not 1; for example, 3.0 units give "3 x"
	 * before the batch label. Other entries show the serial number, followed by "(2.5qty)" style
	 * text when units are not 1.
	 */
	private void drawSerialNumbersLeftToRight(Canvas canvas, DataProviderDocLineValue docLine) {
		for (DocumentLineSerialNumber serialNumber : docLine.getLineSerialNumbers()) {
			String serialNumberLabel;
			if (!serialNumber.getBatchNumber().isEmpty()) {
				if (serialNumber.units == 1){
					// The batch label is fetched without the document language id, unlike the
					// serial-number and quantity labels below.
					serialNumberLabel = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
				}else{
					serialNumberLabel = (int) serialNumber.units + " " + "x" + " " + MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
				}
			} else {
				serialNumberLabel = MsgCloud.getMessage("SerialNumberShort", dataProvider.getDocumentLanguageId()) + " " + serialNumber.getSerialNumber();
				if (serialNumber.units != 1) {
					DecimalFormat df = new DecimalFormat("#.##");
					serialNumberLabel += " (" + df.format(serialNumber.units) + MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()).toLowerCase() + ")";
				}
			}
			int x = MARGIN + DocumentGeneratorHelper.getScaled(32);
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(0.0f);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.getTextBounds(serialNumberLabel, 0, serialNumberLabel.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(serialNumberLabel, x, py, condensedTextPaint); // description
		}
	}

	/**
	 * Mirror of the left-to-right serial rows, right-aligned. Batch entries here always omit the
	 * unit count, even when it is not 1.
	 */
	private void drawSerialNumbersRightToLeft(Canvas canvas, DataProviderDocLineValue docLine) {
		for (DocumentLineSerialNumber serialNumber : docLine.getLineSerialNumbers()) {
			String serialNumberLabel;
			if (!serialNumber.getBatchNumber().isEmpty()) {
				serialNumberLabel = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();

			} else {
				serialNumberLabel = MsgCloud.getMessage("SerialNumberShort", dataProvider.getDocumentLanguageId()) + " " + serialNumber.getSerialNumber(); 
				if (serialNumber.units != 1) {
					DecimalFormat df = new DecimalFormat("#.##");
					serialNumberLabel += " (" + df.format(serialNumber.units) + MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()).toLowerCase() + ")";
				}
			}
			int x = canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32);
			condensedTextPaint.setTextSize(getTextSize(27));
			condensedTextPaint.setTextSkewX(0.0f);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.getTextBounds(serialNumberLabel, 0, serialNumberLabel.length(), textBounds);
			py += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(serialNumberLabel, x, py, condensedTextPaint); // description
		}
	}

}
