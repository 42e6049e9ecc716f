/*
 * Draws the processed document lines onto a receipt canvas: one or two rows per line, then any
 * modifier rows and an aggregate discount row. draw walks the lines in order and picks the one-row
 * or two-row layout for each. The private helpers each advance the shared py field by a text
 * height plus LINE_MARGIN and then draw at that baseline, so they must run in this order, and py
 * ends as the next free y. Each helper first resets the size, skew and alignment of the inherited
 * condensedTextPaint, because a previous helper may have left it right-aligned or skewed. setData
 * must be called before draw.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import java.text.DecimalFormat;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorDocLines extends DocumentGeneratorBase implements DocumentPart {
    /**
     * Source of the lines and flags; it is null until setData runs, and draw dereferences it
     * straight away.
     */
    private DocumentDataProvider dataProvider;
    /**
     * Baseline of the last drawn row. It is reset to the caller's offset at each draw and advanced
     * by every helper, which is why it is a field and not a local.
     */
    private int py = 0;

    public DocumentGeneratorDocLines() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        // Transactions and documents without lines add nothing, so the offset comes back unchanged
        // and the next part starts at the same y.
        if (dataProvider.isTransaction() || !dataProvider.hasDocumentLines())
            return offset;

        py = offset;

        for (DataProviderDocLineValue item : dataProvider.getDocumentProcessedLines()) {

            double productUnits = item.getProductUnitsDouble();
            double discount = item.getLineDiscountDouble();

            // A line gets one row only when its units are exactly 1 or -1 and it has either no
            // discount or some modifiers. For example, 3 units, or 1 unit with a nonzero discount
            // and no modifiers, takes the two-row layout, which gives units, price and discount a
            // row of their own.
            if ((productUnits == 1 || productUnits == -1) && (discount == 0 || item.hasModifiers()))
                drawLineSimple(canvas, item);
            else
                drawLineDouble(canvas, item);

            // Modifier rows follow their parent line. With modifiers, the discount comes as a
            // separate row after them, because the two-row layout leaves it out when modifiers
            // exist and the one-row layout never shows it.
            if (item.hasModifiers()) {
                drawModifiers(canvas, item, dataProvider.isTaxIncluded());

                if (!item.getLineDiscountAmount().isEmpty() && !dataProvider.isGiftDocument())
                    drawAggregateDiscount(canvas, item);
            }
        }
        return py;
    }

    private void drawLineSimple(Canvas canvas, DataProviderDocLineValue docLineValue) {
        condensedTextPaint.setTextSize(getScaled(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean isGiftDocument = dataProvider.isGiftDocument();
        String sAmount;
        String sName = docLineValue.getProductName();
        int px;
        // Si la línea tiene -1 unidades y no tiene unidades devueltas,
        // le ponemos el -1x delante del nombre del producto
        double lineUnits = docLineValue.getProductUnitsDouble();
        // The -1x prefix is added only when no returned units are recorded, since a line with
        // returned units gets the return icon instead.
        if (docLineValue.getReturnedUnits().isEmpty() && lineUnits == -1.0) {
            sName = "-1x " + sName;
        }
        // Names over 34 chars become their first 32 chars plus "..", 34 in all, so that a 40-char
        // name keeps only chars 0 to 31.
        if (sName.length() > 34)
            sName = sName.substring(0, 32) + "..";

        // En el tíquet de regalo omitimos el precio de los artículos.
        if (isGiftDocument) {
            sAmount = "";
        } else {
            sAmount = docLineValue.getLineAmount();
        }

        // Name and amount are measured together so the row height covers both. py is the baseline,
        // so it advances before the text is drawn.
        condensedTextPaint.getTextBounds(sName + sAmount, 0, sName.length() + sAmount.length(), textBounds);
        py += textBounds.height() + LINE_MARGIN;
        int dx = 0;

        // A line with returned units gets an icon at the left: ico_return_3 when the returned
        // units differ from the line units, ico_return_2 when they are equal. The name then shifts
        // right by the icon width plus LINE_MARGIN.
        if (!docLineValue.getReturnedUnits().isEmpty()) {
            Bitmap bmp;
            if (!docLineValue.getReturnedUnits().equals(docLineValue.getProductUnits()))
                bmp = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_3);
            else
                bmp = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_2);
            // The icon's bottom sits on the text baseline, so its top is py minus the bitmap
            // height.
            DrawBitmapHelper.drawBitmap(canvas, bmp, getScaled(10), py - bmp.getHeight(), null);
            dx = bmp.getWidth() + LINE_MARGIN;
        }

        //pintar nombre
        px = MARGIN + dx;
        canvas.drawText(sName, px, py, condensedTextPaint);

        //pintar precio
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        px = canvas.getWidth() - MARGIN;
        canvas.drawText(sAmount, px, py, condensedTextPaint);
    }

    private void drawLineDouble(Canvas canvas, DataProviderDocLineValue docLineValue) {
        condensedTextPaint.setTextSize(getScaled(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);

        String sName;
        String sUnits;
        boolean isGiftDocument = dataProvider.isGiftDocument();

        sName = docLineValue.getProductName();
        // The name has this row to itself, so it may be longer: anything over 45 chars becomes 43
        // chars plus "..".
        if (sName.length() > 45)
            sName = sName.substring(0, 43) + "..";

        condensedTextPaint.getTextBounds(sName, 0, sName.length(), textBounds);
        py += textBounds.height() + LINE_MARGIN;
        int dx = 0;

        if (!docLineValue.getReturnedUnits().isEmpty()) {
            Bitmap bmp;
            if (!docLineValue.getReturnedUnits().equals(docLineValue.getProductUnits()))
                bmp = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_3);
            else
                bmp = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_2);
            // Here the icon top is a fixed scaled 30 above the baseline and the name shifts by a
            // fixed scaled 32, where the one-row layout uses the bitmap's own size.
            DrawBitmapHelper.drawBitmap(canvas, bmp, MARGIN, py - getScaled(30), null);
            dx = getScaled(32);
        }

        int px = MARGIN + dx;
        canvas.drawText(sName, px, py, condensedTextPaint);

        // En el tíquet de regalo omitimos el precio de los artículos.
        String sByPrice;
        if (isGiftDocument) {
            sByPrice = "";
        } else {
            sByPrice = " x " + docLineValue.getProductPrice();
        }

        // Second row: units 3 at price 1.50 give "3 x 1.50", while gift documents show the units
        // alone.
        sUnits = docLineValue.getProductUnits() + sByPrice;
        condensedTextPaint.getTextBounds(sUnits, 0, sUnits.length(), textBounds);
        py += textBounds.height() + LINE_MARGIN;
        canvas.drawText(sUnits, MARGIN, py, condensedTextPaint);

        // The discount sits on the second row at scaled x 170. For lines with modifiers,
        // drawAggregateDiscount draws it after the modifier rows instead.
        if (!docLineValue.getLineDiscount().isEmpty() && !docLineValue.hasModifiers()) {
            String sDto;

            // En el Tíquet de regalo omitimos el descuento en el precio del artículo.
            if (!isGiftDocument) {
                sDto = docLineValue.getLineDiscount();
                px = getScaled(170);
                canvas.drawText(sDto, px, py, condensedTextPaint);
            }
        }

        // En el tíquet de regalo omitimos el precio de los artículos.
        String sAmount;
        if (isGiftDocument) {
            sAmount = "";
        } else {
            sAmount = docLineValue.getLineAmount();
        }

        // The line amount is right-aligned on the same second row as the units and the discount.
        px = canvas.getWidth() - MARGIN;
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(sAmount, px, py, condensedTextPaint);
    }

    private void drawModifiers(Canvas canvas, DataProviderDocLineValue docLineValue, boolean isTaxIncluded) {
        boolean isGiftDocument = dataProvider.isGiftDocument();
        // Each modifier takes one smaller, skewed row, and nested modifiers recurse right after
        // their parent, so the tree is drawn depth first.
        for (DataProviderDocLineValue modifier : docLineValue.getModifiers()) {
            String textLine = "";

            double units = modifier.getProductUnitsDouble();

            // Only gift documents, which hide amounts, show a units prefix, and only when the
            // units aren't 1. "#.##" drops trailing zeros, so 2.0 becomes "2x " and 1.333 becomes
            // "1.33x ".
            if (units != 1 && isGiftDocument)
                textLine = new DecimalFormat("#.##").format(units) + "x ";

            textLine += modifier.getProductName();

            String amountText;

            // En el tíquet de regalo omitimos el precio de los artículos.
            if (isGiftDocument) {
                amountText = "";
            } else {
                amountText = modifier.getLineAmount();
            }

            // The indent grows with the modifier level: level 2 at scale 1 starts at MARGIN + 64.
            int px = MARGIN + modifier.getModifierLvl() * getScaled(32);

            condensedTextPaint.setTextSize(getScaled(27));
            condensedTextPaint.setTextSkewX(-0.25f);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.getTextBounds(textLine + amountText, 0, textLine.length() + amountText.length(), textBounds);
            py += textBounds.height() + LINE_MARGIN;
            canvas.drawText(textLine, px, py, condensedTextPaint);

            // Skew is cleared before the amount is drawn so the amount stays upright.
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            condensedTextPaint.setTextSkewX(0);
            px = canvas.getWidth() - MARGIN;
            canvas.drawText(amountText, px, py, condensedTextPaint);

            if (modifier.hasModifiers())
                drawModifiers(canvas, modifier, isTaxIncluded);
        }
    }

    private void drawAggregateDiscount(Canvas canvas, DataProviderDocLineValue docLineValue) {
        String sDto;
        String sDiscountAmount;
        int px;

        // The discount label goes at scaled x 177 and the discount amount at the right margin in a
        // slightly smaller size, both on one new row.
        sDto = docLineValue.getLineDiscount();
        sDiscountAmount = docLineValue.getLineDiscountAmount();

        condensedTextPaint.setTextSize(getScaled(29));
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.getTextBounds(sDto + sDiscountAmount, 0, sDto.length() + sDiscountAmount.length(), textBounds);
        py += textBounds.height() + LINE_MARGIN;
        px = getScaled(177);
        canvas.drawText(sDto, px, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getScaled(28));
        px = canvas.getWidth() - MARGIN;
        canvas.drawText(sDiscountAmount, px, py, condensedTextPaint);
    }


    private void drawSimpleLeftAlignString(Canvas canvas, String line) {
        condensedTextPaint.setTextSize(getScaled(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
        py += textBounds.height() + LINE_MARGIN;
        canvas.drawText(line, MARGIN, py, condensedTextPaint);
    }
}
