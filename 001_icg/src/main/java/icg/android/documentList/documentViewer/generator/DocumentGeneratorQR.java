/*
 * Decodes the document's QR image bytes, centres the bitmap horizontally with its top at the
 * offset, and returns the y one LINE_MARGIN below it. Nothing is drawn for transactions or when
 * there is no QR code.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScale;
import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorQR extends DocumentGeneratorBase {
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorQR() {
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public int draw(Canvas canvas, int offset) {
        if (dataProvider.isTransaction() || !dataProvider.hasQrCode())
            return offset;

        int px = canvas.getWidth() / 2;
        int py = offset;
        int scale = getScale();
        int bitmapWidth;
        int bitmapHeight;

        byte[] qrBytes = dataProvider.getQrCode();
        int qrBytesLen = qrBytes.length;

        Bitmap qrBitmap = BitmapFactory.decodeByteArray(qrBytes, 0, qrBytesLen);

        // getScale truncates the scale factor to an int, so 576 dots (factor 1.125) keep the
        // decoded size, while 1024 dots (factor 2) double it through getScaled.
        if (scale != 1) {
            bitmapWidth = getScaled(qrBitmap.getWidth());
            bitmapHeight = getScaled(qrBitmap.getHeight());
            qrBitmap = Bitmap.createScaledBitmap(qrBitmap, bitmapWidth, bitmapHeight, true);
        }
        canvas.drawBitmap(qrBitmap, px - (qrBitmap.getWidth() / 2), py, null);

        py += qrBitmap.getHeight() + LINE_MARGIN;

        return py;
    }
}
