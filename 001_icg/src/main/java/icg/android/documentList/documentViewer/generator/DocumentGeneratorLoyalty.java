/*
 * Draws the loyalty card label and number on one row when the data provider has a card number with
 * a non-empty value, and returns the y below that row. Unlike the other parts, it has no
 * transaction check.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorLoyalty extends DocumentGeneratorBase implements DocumentPart {
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorLoyalty() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        int py;

        py = offset;
        if (dataProvider.hasLoyaltyCardNumber()) {
            DataProviderKeyValue loyalCardData = dataProvider.getLoyaltyCardNumber();
            if (!loyalCardData.getValue().isEmpty()) {
                String loyaltyCardLit = loyalCardData.getKey();
                String loyaltyCardNumber = loyalCardData.getValue();
                // The row height is measured with the title paint over the label and the number,
                // though the label itself is drawn with the condensed paint.
                titleTextPaint.getTextBounds(loyaltyCardLit + loyaltyCardNumber, 0, loyaltyCardLit.length() + loyaltyCardNumber.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(loyaltyCardLit, MARGIN, py, condensedTextPaint);
                // The number starts a fixed scaled 90 after the margin, and an extra LINE_MARGIN
                // follows the row.
                canvas.drawText(loyaltyCardNumber, MARGIN + getScaled(90), py, titleTextPaint);
                py += LINE_MARGIN;
            }
        }
        return py;
    }
}
