/*
 * Draws the provider block: the name in bold, the fiscal id label and value, the address, and the
 * city with postal code, each only when non-empty, followed by a separator line. Each row advances
 * y by its text height plus LINE_MARGIN before drawing at that baseline, and the y below the
 * separator is returned. Transactions, gift documents and documents without a provider draw
 * nothing.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorProvider extends DocumentGeneratorBase implements DocumentPart {
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorProvider() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        if (dataProvider.isTransaction() || dataProvider.isGiftDocument() || !dataProvider.hasProvider())
            return offset;

        int px = MARGIN;
        int py = offset;

        // Sets the title paint size to scaled 26, and it stays at that size after this call.
        titleTextPaint.setTextSize(getScaled(26));

        //provider
        String providerName = dataProvider.getProviderName();
        if (!providerName.isEmpty()) {
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.getTextBounds(providerName, 0, providerName.length(), textBounds);
            // The first row adds no LINE_MARGIN, so the name's baseline is the offset plus its
            // height.
            py += textBounds.height();
            canvas.drawText(providerName, px, py, titleTextPaint);
            titleTextPaint.setFakeBoldText(false);
        }

        DataProviderKeyValue providerFiscalId = dataProvider.getProviderFiscalId();
        if (!providerFiscalId.getValue().isEmpty()) {
            String providerFiscalIdLit = providerFiscalId.getKey();
            String providerFiscalIdVal = providerFiscalId.getValue();
            // The height is measured over label plus value with the title paint, and the value is
            // drawn a fixed scaled 40 to the right of where the label starts.
            titleTextPaint.getTextBounds(providerFiscalIdLit + providerFiscalIdVal, 0, providerFiscalIdLit.length() + providerFiscalIdVal.length(), textBounds);
            py += (textBounds.height() + LINE_MARGIN);
            canvas.drawText(providerFiscalIdLit, px, py, condensedTextPaint);
            canvas.drawText(providerFiscalIdVal, px + getScaled(40), py, titleTextPaint);
        }

        String providerAddress = dataProvider.getProviderAddress();
        if (!providerAddress.isEmpty()) {
            titleTextPaint.getTextBounds(providerAddress, 0, providerAddress.length(), textBounds);
            py += (textBounds.height() + LINE_MARGIN);
            canvas.drawText(providerAddress, px, py, titleTextPaint);
        }

        String cityAndPostalCode = dataProvider.getProviderCityPostalCode();
        if (!cityAndPostalCode.isEmpty()) {
            titleTextPaint.getTextBounds(cityAndPostalCode, 0, cityAndPostalCode.length(), textBounds);
            py += (textBounds.height() + LINE_MARGIN);
            canvas.drawText(cityAndPostalCode, px, py, titleTextPaint);
        }

        // Adding the float stroke width to the int py truncates the sum through the compound
        // assignment. The separator runs from scaled 10 to the right margin, and a margin follows
        // it.
        py += (linePaint.getStrokeWidth() + LINE_MARGIN);
        canvas.drawLine(getScaled(10), py, canvas.getWidth() - MARGIN, py, linePaint);
        py += LINE_MARGIN;

        return py;
    }
}
