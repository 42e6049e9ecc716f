/*
 * Draws the terminal header panel of a POS viewer: a title with terminal number and license type,
 * an Edit button area, and eight label and value rows filled again from the Pos and its series on
 * every draw. Nothing is drawn until setDataContext supplies a Pos. On touchDown it marks the
 * pressed row or the Edit area. On touchUp it reports the first pressed row's field type, or 20
 * for the Edit area, to the PosViewer through sendFieldClick, then clears all pressed state.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.common.utilities.ICGDateUtils;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Serie;

public class PosHeaderColombia extends ViewerPart {

    /**
     * Horizontal span, in scaled pixels, of the rule drawn under the terminal title.
     */
    public final int LEFT = ScreenHelper.getScaled(30);
    public final int RIGHT = ScreenHelper.getScaled(600);

    private Pos pos;
    private PosViewer viewer;
    private boolean isEditTerminalTypePushed;

    private ViewerField[] fields;
    private Rect editTerminalTypeBounds;

    public PosHeaderColombia(Context context) {
        super(context);
        isEditTerminalTypePushed = false;
        // One field per row; this size fixes the row count and the indices 0 to 7 used in onDraw.
        fields = new ViewerField[8];

        // All rows share the label x (px1In), the value x (px2In) and the value width; only py
        // changes from row to row.
        int px1In = ScreenHelper.getScaled(60);

        int px2In = ScreenHelper.getScaled(300);
        int py = ScreenHelper.getScaled(95);

        int width = ScreenHelper.getScaled(220);
        // The first argument is the field type code that touchUp passes to sendFieldClick; the
        // later rows use 1505, 1506, 1500, 1501, 1502, 1510 and 6.
        fields[0] = new ViewerField(1, MsgCloud.getMessage("TerminalType"), px1In, px2In, py, width);

        // The first gap is 42 and the rest are 38, so before scaling the rows sit at 95, 137, 175,
        // 213, 251, 289, 327 and 365.
        py += ScreenHelper.getScaled(42);
        fields[1] = new ViewerField(1505, MsgCloud.getMessage("ResolutionNumber"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[2] = new ViewerField(1506, MsgCloud.getMessage("ResolutionDate"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[3] = new ViewerField(1500, MsgCloud.getMessage("BillingPrefix"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[4] = new ViewerField(1501, MsgCloud.getMessage("MinInvoiceNumber"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[5] = new ViewerField(1502, MsgCloud.getMessage("MaxInvoiceNumber"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[6] = new ViewerField(1510, MsgCloud.getMessage("BillingType"), px1In, px2In, py, width);

        py += ScreenHelper.getScaled(38);
        fields[7] = new ViewerField(6, MsgCloud.getMessage("PurchaseSeries"), px1In, px2In, py, width);

        int edtx = ScreenHelper.getScaled(530);
        int edty = ScreenHelper.getScaled(65);

        // Hit area of the Edit button, from (530,65) to (620,100) scaled; the edit bitmap at x 540
        // and its caption at x 567 lie inside it.
        editTerminalTypeBounds = new Rect(edtx, edty, ScreenHelper.getScaled(620), ScreenHelper.getScaled(100));
    }

    public void setDataContext(Pos pos) {
        this.pos = pos;
    }

    public void setPosViewer(PosViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int px, py, sx, sy;

        if (pos != null) {

            Bitmap bmp = resources.getBitmap(ViewerResources.BitmapType.pos);

            px = LEFT;
            py = ScreenHelper.getScaled(42);

            // The icon's y is a plain 9 pixels, not passed through getScaled like the other
            // coordinates.
            DrawBitmapHelper.drawBitmap(canvas, bmp, px, 9, null);

            sx = px + ScreenHelper.getScaled(50);
            sy = py;
            String posText = MsgCloud.getMessage("Terminal") + " " + pos.getPosNumberAsString() + "    (" + pos.getLicenseType().getName() + ")";
            drawSubTitle(canvas, sx, sy, posText);

            // The subtitle rule sits 13 scaled pixels below the title baseline, at 55.
            py += ScreenHelper.getScaled(13);
            drawSubTitleLine(canvas, LEFT, py, RIGHT, py);

            // The highlight is drawn before the edit bitmap and caption, so they stay visible on
            // top of it.
            if (isEditTerminalTypePushed)
                drawSelectionRect(canvas, editTerminalTypeBounds.left, editTerminalTypeBounds.top, editTerminalTypeBounds.width(), editTerminalTypeBounds.height());

            bmp = resources.getBitmap(ViewerResources.BitmapType.edit);
            DrawBitmapHelper.drawBitmap(canvas, bmp, ScreenHelper.getScaled(540), ScreenHelper.getScaled(76), null);

            canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(567), ScreenHelper.getScaled(93), resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));

            //draw data fields
            fields[0].value = pos.getPosTypeName();

            // Resolution data comes from the serie of document type 2. If there is none, fields
            // 1–6 are left empty.
            Serie serie = pos.getSerieByDocumentType(2);

            if (serie != null) {

                fields[1].value = serie.getResolutionNumber();
                // Formatted as day, abbreviated month name and four-digit year.
                fields[2].value = ICGDateUtils.getDateAsString(serie.getResolutionDate(), "dd MMM yyyy");
                fields[3].value = serie.getSerie();
                fields[4].value = String.valueOf(serie.getMinNumber());
                fields[5].value = String.valueOf(serie.getMaxNumber());

                // The billing type text depends only on whether the serie requires a customer.
                if (serie.isCustomerRequired())
                    fields[6].value = "Fact. por computador";
                else
                    fields[6].value = "Facturación Pos";
            } else {
                // The fields are reused across draws, so clearing rows 1 to 6 stops values from a
                // previously shown Pos from staying on screen.
                for (int i = 1; i <= 6; i++)
                    fields[i].value = "";
            }

            // The purchase series row is filled from document type 5, whether or not a type 2
            // serie exists.
            fields[7].value = pos.getSerieNameByDocumentType(5);

            for (ViewerField field : fields) {

                drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);

                // Invoice number limits are right-aligned
                Layout.Alignment valueAlignment;
                if (field.fieldType == 1501 || field.fieldType == 1502)
                    valueAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                else
                    valueAlignment = Layout.Alignment.ALIGN_NORMAL;

                // The value box is drawn from 23 scaled pixels above py, the same baseline used
                // for the label, so the label and box line up.
                drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, valueAlignment, field.isPressed, field.isEnabled);

                if (field.buttonImage != null) {
                    // An optional button image is placed 5 scaled pixels to the right of its value
                    // box.
                    px = field.px + field.width + ScreenHelper.getScaled(5);
                    py = field.py;

                    DrawBitmapHelper.drawBitmap(canvas, field.buttonImage, px, py, null);
                }
            }
        }
    }

    @Override
    protected void touchDown(int px, int py) {

        for (ViewerField field : fields)
            field.isPressed = field.isEnabled && field.testHit(px, py);

        // The Edit area is tested separately from the rows, so a touch can mark both.
        isEditTerminalTypePushed = editTerminalTypeBounds.contains(px, py);
    }

    @Override
    protected void touchUp(int px, int py) {

        // Only the first pressed field is reported, and no row clicks are sent when no viewer is
        // set.
        for (ViewerField field : fields) {
            if (field.isPressed && viewer != null) {
                viewer.sendFieldClick(field.fieldType, pos);
                break;
            }
        }

        // The Edit area is reported as field type 20, after any row click.
        if (isEditTerminalTypePushed)
            viewer.sendFieldClick(20, pos);

        for (ViewerField field : fields)
            field.isPressed = false;

        isEditTerminalTypePushed = false;
    }

    @Override
    protected void touchCancel() {

        for (ViewerField field : fields) {
            field.isPressed = false;
        }
        isEditTerminalTypePushed = false;
    }
}
