/*
 * Draws the payment means table: a header row with the tendered and tip literals, then one row per
 * payment with its name, its amount and a third column. Column positions depend on whether a tip
 * column is needed. It returns the y below the last row, or the offset untouched for transactions,
 * gift documents, or documents without payments.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.business.models.dataprovider.DataProvider3FieldValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorPaymentMeans extends DocumentGeneratorBase implements DocumentPart {
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorPaymentMeans() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        if (dataProvider.isTransaction() || !dataProvider.hasPaymentMeans() || dataProvider.isGiftDocument())
            return offset;

        // A suggested tip prints only when its flag is on and at least one of the three
        // percentages is enabled.
        boolean printSuggestedTip = dataProvider.printSuggestedTip() && (dataProvider.printTipPercentage1() || dataProvider.printTipPercentage2() || dataProvider.printTipPercentage3());
        int py = offset;
        int px;
        int charsArea = canvas.getWidth() / 3;
        boolean isColombia = dataProvider.isColombia();

        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getScaled(22));
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

        String tenderedLiteral = dataProvider.getTenderedLiteral();
        String tipLiteral = dataProvider.getTipLiteral();

        // With no tip column (Colombia, or no tip and no suggested tip), amounts end at the right
        // margin. Otherwise they end at two thirds of the width, 340 on a 512-wide canvas, which
        // leaves the last third for tips.
        if (isColombia || (!dataProvider.existAnyTip() && !printSuggestedTip))
            px = canvas.getWidth() - MARGIN;
        else
            px = charsArea * 2;

        // The header baseline sits two line heights below the offset. Outside Colombia with no tip
        // column, no header is drawn but the space is still taken.
        py += LINE_HEIGHT + LINE_HEIGHT;

        if (isColombia) {
            canvas.drawText(tenderedLiteral, canvas.getWidth() - MARGIN, py, condensedTextPaint);
        } else if (dataProvider.existAnyTip() || printSuggestedTip) {
            canvas.drawText(tenderedLiteral, px, py, condensedTextPaint);
            canvas.drawText(tipLiteral, canvas.getWidth() - MARGIN, py, condensedTextPaint);
        }

        String sName;
        String sAmount;
        String sTendered;

        for (DataProvider3FieldValue item : dataProvider.getPaymentMeans()) {
            condensedTextPaint.setTextSize(getScaled(30));
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            sName = item.getField1();
            sAmount = item.getField2();
            sTendered = item.getField3();
            py += LINE_HEIGHT + LINE_MARGIN;
            // Names are cut to scaled 170 and right-aligned to end there, so they fill the first
            // column.
            canvas.drawText(cutText(sName, getScaled(170), condensedTextPaint), getScaled(170), py, condensedTextPaint);
            canvas.drawText(sAmount, px, py, condensedTextPaint);

            // Outside Colombia, the third column holds the third field when any tip exists, or an
            // empty underline for writing a suggested tip.
            if (!isColombia) {
                if (dataProvider.existAnyTip())
                    canvas.drawText(sTendered, canvas.getWidth() - MARGIN, py, condensedTextPaint);
                else if (printSuggestedTip)
                    canvas.drawLine(canvas.getWidth() - getScaled(150), py, canvas.getWidth() - MARGIN, py, linePaint);
            }
        }
        return py;
    }
}
