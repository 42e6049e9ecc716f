/*
 * Renders a shop header onto a document canvas as a centred, downward stack: an optional logo,
 * then shop name, fiscal name, fiscal id, address, city and postal code, email and phone. Each
 * item appears only when its text is non-empty and the receipt design lines from the data provider
 * enable it. setData must run before draw, because draw reads the provider without a null check.
 * draw returns the baseline it reached so the next document part can start below it.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.fonts.CustomTypeFace;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;

import java.util.List;

public class DocumentGeneratorShopHeader extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    /**
     * Hides the base class's titleTextPaint, so the shop name is drawn with this 30-unit centred
     * black paint rather than the inherited one.
     */
    private TextPaint titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private TextPaint condensedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    private Paint linePaint = new Paint();

    protected int BIG_LINE_HEIGHT = DocumentGeneratorHelper.getScaled(30);
    /**
     * Also hides the base class's LINE_HEIGHT; only this class's value is used for the header's
     * line steps.
     */
    protected int LINE_HEIGHT = DocumentGeneratorHelper.getScaled(27);
    protected int LINE_MARGIN = DocumentGeneratorHelper.getScaled(10);
    private List<ReceiptDesign> shopHeaderLines;

    public DocumentGeneratorShopHeader(){
        super();

        titleTextPaint.setTextAlign(Paint.Align.CENTER);
        titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
        titleTextPaint.setColor(Color.BLACK);

        condensedTextPaint.setTextAlign(Paint.Align.CENTER);
        condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(27));
        condensedTextPaint.setColor(Color.BLACK);
        condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());


        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        linePaint.setStrokeWidth(DocumentGeneratorHelper.getScaled(2));
    }

    public void setData(DocumentDataProvider dataProvider){

        this.dataProvider = dataProvider;
        // The design lines are cached here, and draw passes them to each ReceiptDesignParser
        // visibility check.
        this.shopHeaderLines = dataProvider.getReceiptDesignshopHeaderLines();
    }

    public int draw(Canvas canvas, int offset){

        int newOffset= offset;

        // When the header is not extracted, nothing is drawn and the incoming offset is returned
        // as is.
        if (dataProvider.isShopHeaderExtracted()){

            // Every paint here is centre-aligned, so px is the horizontal midpoint of each item,
            // and py tracks the running top or baseline as items are added.
            int px = canvas.getWidth() / 2;
            int py = newOffset;

            if (dataProvider.getShopImage()!=null && ReceiptDesignParser.isShowShopLogo(shopHeaderLines)){
                Bitmap bitmap;

                byte[] imageBytes = dataProvider.getShopImage();
                if (imageBytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                    // Each side of the logo goes through getScaled, the same scaling applied to
                    // text sizes and spacing. The step is skipped when the scale is 1.
                    if (DocumentGeneratorHelper.getScale() != 1){
                        bitmap = Bitmap.createScaledBitmap(bitmap, DocumentGeneratorHelper.getScaled(bitmap.getWidth()), DocumentGeneratorHelper.getScaled(bitmap.getHeight()), true);
                    }

                    // Subtracting half the width centres the bitmap on px. py then moves to the
                    // logo's bottom edge so that text starts below the image.
                    canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2 , py, null);
                    py += bitmap.getHeight();
                }
            }

            if (!dataProvider.getShopName().isEmpty() && ReceiptDesignParser.isShowShopName(shopHeaderLines)){
                String shopName = dataProvider.getShopName();

                // py is advanced before drawText because it is a text baseline. The name steps
                // down 30 plus 10 scaled units, and each later line steps 27 plus 10.
                py += BIG_LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopName, px, py, titleTextPaint);
            }

            if (!dataProvider.getShopFiscalName().isEmpty() && ReceiptDesignParser.isShowShopFiscalName(shopHeaderLines)){
                String shopFiscalName = dataProvider.getShopFiscalName();
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopFiscalName, px, py, condensedTextPaint);
            }

            if (!dataProvider.getShopFiscalId().isEmpty() && ReceiptDesignParser.isShowShopFiscalId(shopHeaderLines)){
                String shopFiscalId = dataProvider.getShopFiscalId();
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopFiscalId, px, py, condensedTextPaint);
            }

            if (!dataProvider.getShopAdress().isEmpty() && ReceiptDesignParser.isShowShopAddress(shopHeaderLines)){

                String shopAdress = dataProvider.getShopAdress();
                // Unlike the fixed steps used for the other items, the address advances py by
                // whatever drawMultilineTextLine returns.
                py += drawMultilineTextLine(shopAdress, px, py, LINE_HEIGHT + LINE_MARGIN, condensedTextPaint, canvas);
            }

            if (!dataProvider.getShopCityPostalCode().isEmpty() && ReceiptDesignParser.isShowShopCityAndPostalCode(shopHeaderLines)){
                String shopCityPostalCode = dataProvider.getShopCityPostalCode();
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopCityPostalCode, px, py, condensedTextPaint);
            }

            if (!dataProvider.getShopEmail().isEmpty() && ReceiptDesignParser.isShowShopEmail(shopHeaderLines)){
                String shopEmail = dataProvider.getShopEmail();
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopEmail, px, py, condensedTextPaint);
            }

            if (!dataProvider.getShopPhone().isEmpty() && ReceiptDesignParser.isShowShopPhone(shopHeaderLines)){
                String shopPhone = dataProvider.getShopPhone();
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(shopPhone, px, py, condensedTextPaint);
            }

            // The last baseline becomes the returned offset, with no extra spacing added after the
            // final line.
            newOffset = py;
        }

        return newOffset;
    }

}
