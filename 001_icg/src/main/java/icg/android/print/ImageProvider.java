/*
 * Encodes text with ZXing into a bit matrix, paints it cell by cell black on white and compresses
 * it to PNG. For images already given as bytes, it decodes them and returns their ARGB pixels
 * together with the bytes. Empty input and encoding or decoding failures give null rather than an
 * exception. Only logos are scaled, and a scaled logo's bytes are re-encoded as PNG so they match
 * the returned pixels.
 */
package icg.android.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.IDataProviderImageProvider;
import icg.tpv.entities.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Makes the receipt's images on Android: QR and EAN-13 codes as PNG, and the pixels of an image
 * (a logo no wider than LOGO_MAX_WIDTH dots) for the printers.
 */
public class ImageProvider implements IDataProviderImageProvider {

    /**
     * Side in pixels of the square QR image.
     */
    private static final int QR_SIZE = 240;
    private static final int LOGO_MAX_WIDTH = 384;

    @Override
    public byte[] generateQr(IConfiguration configuration, String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            // The one-module margin keeps the white border narrow inside the 240-pixel square.
            return png(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, Map.of(EncodeHintType.MARGIN, 1)));
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    public byte[] generateEAN13(IConfiguration configuration, String code, boolean withText) {
        if (code == null || code.isEmpty())
            return null;
        try {
            // EAN13Writer rejects codes of the wrong length or check digit with
            // IllegalArgumentException, caught below. withText only changes the height, to 80
            // pixels instead of 60.
            return png(new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 300, withText ? 80 : 60));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public ImageInfo getImageInfo(byte[] image) {
        if (image == null || image.length == 0)
            return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Bytes that BitmapFactory cannot decode give null.
        return bitmap == null ? null : imageInfo(bitmap, image);
    }

    @Override
    public ImageInfo getLogoImageInfo(byte[] logo) {
        if (logo == null || logo.length == 0)
            return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
        if (bitmap == null)
            return null;
        if (bitmap.getWidth() > LOGO_MAX_WIDTH) {
            // The height keeps the aspect ratio using integer division, so 768 by 300 becomes 384
            // by 150. A logo at or under 384 wide keeps its size and its original bytes.
            bitmap = Bitmap.createScaledBitmap(bitmap, LOGO_MAX_WIDTH, bitmap.getHeight() * LOGO_MAX_WIDTH / bitmap.getWidth(), true);
            return imageInfo(bitmap, compress(bitmap));
        }
        return imageInfo(bitmap, logo);
    }

    private static ImageInfo imageInfo(Bitmap bitmap, byte[] compressed) {
        // One int per pixel, row by row, using the bitmap width as the row stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ImageInfo info = new ImageInfo(pixels, bitmap.getWidth(), bitmap.getHeight());
        info.imageCompressed = compressed;
        return info;
    }

    private static byte[] png(BitMatrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return compress(bitmap);
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
