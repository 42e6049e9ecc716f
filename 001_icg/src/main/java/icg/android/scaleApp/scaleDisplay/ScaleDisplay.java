package icg.android.scaleApp.scaleDisplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import icg.android.controls.form.RelativeLayoutForm;
import android.widget.TextView;

/** The scale's weight on the sale screen, a strip under the products. */
public class ScaleDisplay extends RelativeLayoutForm {

    private final TextView weight;

    public ScaleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        weight = new TextView(context);
        weight.setTextColor(Color.GREEN);
        weight.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        weight.setTextSize(40);
        addView(weight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The weight the scale reads, with three decimals and its unit. */
    public void setWeight(java.math.BigDecimal kilograms, String measure) {
        weight.setText(kilograms.setScale(3, java.math.RoundingMode.HALF_UP).toPlainString() + " " + measure + "  ");
    }

        /** The digits grow with the screen's scale. */
    public void setDisplayScale(double scale) {
        weight.setTextSize((float) (40 * scale));
    }
}
