package icg.android.bakery.labelDesign.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelFieldType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

/**
 * Draws a label design as the printer gets it: a white bitmap of the label's size (8 dots a
 * millimetre, the printers' 203 dpi), each field in its box: text fields with the provider's text
 * (font size in points, bold / italic / underlined, aligned left, centre or right by
 * textAlignment 0, 1, 2), bar code fields through the barcode plug-in, image fields with their
 * image.
 */
public class LabelDrawer {

    public static final float DOTS_PER_MM = 8;

    private LabelDesign labelDesign;
    private LabelDataProvider dataProvider;
    private IBarcodeFacade barcodeFacade;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelDrawer(Context context) {
    }

    public void setLabelDesign(LabelDesign labelDesign) {
        this.labelDesign = labelDesign;
    }

    public void setDataProvider(LabelDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setBarcodeFacade(IBarcodeFacade barcodeFacade) {
        this.barcodeFacade = barcodeFacade;
    }

    /** The label as a bitmap (null with no design or a design of no size). */
    public Bitmap getLabelBitmap() {
        if (labelDesign == null || labelDesign.width <= 0 || labelDesign.height <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(Math.round((float) labelDesign.width * DOTS_PER_MM), Math.round((float) labelDesign.height * DOTS_PER_MM), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas, DOTS_PER_MM);
        return bitmap;
    }

    /** Draws the fields on a canvas whose origin is the label's corner, scale dots (or pixels) a millimetre. */
    public void draw(Canvas canvas, float scale) {
        if (labelDesign == null)
            return;
        for (LabelField field : labelDesign.getLabelFields()) {
            RectF box = new RectF((float) field.x * scale, (float) field.y * scale, (float) (field.x + field.width) * scale, (float) (field.y + field.height) * scale);
            String text = dataProvider == null ? "" : dataProvider.getFieldText(field);
            if (field.labelFieldType == LabelFieldType.GENERAL_IMAGE || field.labelFieldType == LabelFieldType.PRODUCT_IMAGE)
                drawImage(canvas, box, field.image);
            else if (field.labelFieldType == LabelFieldType.PRODUCT_BARCODE || field.labelFieldType == LabelFieldType.SCALE_BARCODE)
                drawBarcode(canvas, box, text, field.isBarcodeDataVisible, scale);
            else
                drawText(canvas, box, text, field, scale);
        }
    }

    private void drawText(Canvas canvas, RectF box, String text, LabelField field, float scale) {
        paint.setColor(Color.BLACK);
        // points to millimetres (1 pt = 0.3528 mm)
        paint.setTextSize(Math.max(1, field.fontSize) * 0.3528f * scale);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, (field.isBold ? Typeface.BOLD : 0) | (field.isItalic ? Typeface.ITALIC : 0)));
        paint.setUnderlineText(field.isUnderlined);
        paint.setTextAlign(field.textAlignment == 1 ? Paint.Align.CENTER : field.textAlignment == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = field.textAlignment == 1 ? box.centerX() : field.textAlignment == 2 ? box.right : box.left;
        canvas.save();
        canvas.clipRect(box);
        canvas.drawText(text, x, box.top - paint.ascent(), paint);
        canvas.restore();
    }

    private void drawBarcode(Canvas canvas, RectF box, String code, boolean showText, float scale) {
        if (barcodeFacade == null || code.isEmpty() || box.width() < 1 || box.height() < 1)
            return;
        IBarcodeFacade.BarcodeFormat format = code.matches("\\d{13}") ? IBarcodeFacade.BarcodeFormat.EAN13
                : code.matches("\\d{8}") ? IBarcodeFacade.BarcodeFormat.EAN8 : IBarcodeFacade.BarcodeFormat.CODE128;
        int width = Math.round(box.width()), height = Math.round(showText ? box.height() * 0.75f : box.height());
        int[] pixels = barcodeFacade.encodeBarcode(code, format, width, height);
        if (pixels != null && pixels.length == width * height)
            canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), box.left, box.top, null);
        if (showText) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setUnderlineText(false);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(box.height() * 0.2f);
            canvas.drawText(code, box.centerX(), box.bottom - paint.descent(), paint);
        }
    }

    private void drawImage(Canvas canvas, RectF box, byte[] image) {
        if (image == null || image.length == 0)
            return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, null, box, null);
    }
}
