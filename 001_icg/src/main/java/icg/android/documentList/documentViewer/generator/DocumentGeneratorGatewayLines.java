/*
 * Draws the data provider's receipt lines as a stack of text rows or decoded images, starting at
 * the given offset, and returns the y below the last one. Nothing is drawn for transactions or
 * gift documents, when printing of these lines is off, or when there are none.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import icg.android.controls.DrawBitmapHelper;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorGatewayLines extends DocumentGeneratorBase implements DocumentPart {
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorGatewayLines() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        if (dataProvider.isTransaction() || !dataProvider.isPrintReceiptLines() || !dataProvider.hasReceiptLines() || dataProvider.isGiftDocument()) {
            return offset;
        }

        int py = offset;
        int px = MARGIN;

        for (DataProviderReceiptLine item : dataProvider.getReceiptLines()) {
            // A line with a string value is drawn as text at the left margin; otherwise its bytes
            // are treated as an image.
            if (item.getStringValue() != null) {
                String value = item.getStringValue();
                monoTextPaint.getTextBounds(value, 0, value.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(value, px, py, monoTextPaint);
            } else {
                byte[] imageBytes = item.getByteArrayValue();
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // Bytes that don't decode are skipped without moving y. An image's top is drawn at
                // py, so y advances by its full height after drawing, unlike text, which advances
                // before.
                if (bmp != null) {
                    DrawBitmapHelper.drawBitmap(canvas, bmp, getScaled(10), py, null);
                    py += bmp.getHeight() + LINE_MARGIN;
                }
            }
        }

        return py;
    }
}
