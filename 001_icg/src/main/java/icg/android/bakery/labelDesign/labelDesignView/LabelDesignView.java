/*
 * Shows a label design scaled to fit the view. Each setter except setBarcodeFacade stores its
 * value and calls invalidate, so the next onDraw reflects it. The design, data provider and
 * barcode facade are passed on to a LabelDrawer, which draws the fields while this view fits,
 * centres and frames the label.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.label.LabelDesign;

/**
 * A label design on screen: the label as large as the view lets it be, centred, white with a
 * border, its fields drawn by a LabelDrawer; the rest of the view in the out colour. In design
 * mode each field's box is outlined too.
 */
public class LabelDesignView extends CustomView {

    private final LabelDrawer drawer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LabelDesign labelDesign;
    private boolean designMode;
    private int outColor = Color.LTGRAY;

    public LabelDesignView(Context context) {
        super(context);
        drawer = new LabelDrawer(context);
    }

    public LabelDesignView setDesignMode(boolean designMode) {
        this.designMode = designMode;
        invalidate();
        return this;
    }

    public LabelDesignView setOutColor(int outColor) {
        this.outColor = outColor;
        invalidate();
        return this;
    }

    public void setBarcodeFacade(IBarcodeFacade barcodeFacade) {
        drawer.setBarcodeFacade(barcodeFacade);
    }

    /**
     * The view keeps the design for the label's size and the outlines, and the drawer keeps it for
     * the fields; both get the same object.
     */
    public void setLabelDesign(LabelDesign labelDesign) {
        this.labelDesign = labelDesign;
        drawer.setLabelDesign(labelDesign);
        invalidate();
    }

    public void setDataProvider(LabelDataProvider dataProvider) {
        drawer.setDataProvider(dataProvider);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(outColor);
        // With no design, or a zero or negative size, the method returns before the divisions
        // below, leaving only the out colour.
        if (labelDesign == null || labelDesign.width <= 0 || labelDesign.height <= 0)
            return;
        float margin = 10;
        // The scale is the smaller of the two fits within a 10-pixel margin: a 500 x 300 view and
        // a 60 x 40 label give min(480 / 60, 280 / 40) = 7.
        float scale = (float) Math.min((getWidth() - 2 * margin) / labelDesign.width, (getHeight() - 2 * margin) / labelDesign.height);
        // With those numbers the label is 420 x 280 pixels, so left = (500 - 420) / 2 = 40 and top
        // = (300 - 280) / 2 = 10.
        float left = (getWidth() - (float) labelDesign.width * scale) / 2, top = (getHeight() - (float) labelDesign.height * scale) / 2;
        canvas.save();
        canvas.translate(left, top);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, (float) labelDesign.width * scale, (float) labelDesign.height * scale, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff666666);
        canvas.drawRect(0, 0, (float) labelDesign.width * scale, (float) labelDesign.height * scale, paint);
        drawer.draw(canvas, scale);
        if (designMode) {
            paint.setColor(0xff3a7bd5);
            // The outlines reuse the STROKE style set for the border and change only the colour.
            for (icg.tpv.entities.label.field.LabelField field : labelDesign.getLabelFields())
                canvas.drawRect((float) field.x * scale, (float) field.y * scale, (float) (field.x + field.width) * scale, (float) (field.y + field.height) * scale, paint);
        }
        canvas.restore();
    }
}
