/*
 * A popup that shows a product's name as a title and, below it in a fixed 600 by 400 scaled box,
 * its description and ingredients joined into one HTML text. It starts hidden. show fills the
 * texts and brings the popup to the front, and Close or hide sets it gone again. centerInScreen
 * has effect only when the popup sits in a RelativeLayout.
 */
package icg.android.sale.controls.productInfoPopup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.keyboardFormattedInput.FormattedTextView;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

/**
 * A popup with a product's information: its name, and its description and ingredients (HTML)
 * in a box that scrolls by dragging; Close hides it.
 */
public class ProductInfoPopup extends LinearLayout {

    /** Text size of the information, in pixels. */
    public static final int TEXT_SIZE_REGULAR = 22;

    private final TextView title;
    private final FormattedTextView info;

    public ProductInfoPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        title = new TextView(context);
        title.setTextSize(24);
        title.setTextColor(0xFF333333);
        addView(title);
        info = new FormattedTextView(context);
        // The box size is set on the view here and again in its layout params below.
        info.setSizeScaled(ScreenHelper.getScaled(600), ScreenHelper.getScaled(400));
        info.setPaddingScaled(ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), ScreenHelper.getScaled(10));
        addView(info, new LayoutParams(ScreenHelper.getScaled(600), ScreenHelper.getScaled(400)));
        Button close = new Button(context);
        close.setText(MsgCloud.getMessage("Close"));
        close.setOnClickListener(v -> hide());
        addView(close);
    }

    public void centerInScreen() {
        // Checks the params type, so in any other parent the call does nothing.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public void show(Product product) {
        title.setText(product.getName());
        StringBuilder text = new StringBuilder();
        // Each part is added only when it is non-empty, so a product with neither leaves the box
        // blank.
        if (!TextUtils.isEmpty(product.description))
            text.append(product.description);
        // The breaks appear only when a description came first: description "Fresh" and
        // ingredients "Flour" give "Fresh<br><br><b>" plus the heading from MsgCloud plus
        // "</b><br>Flour".
        if (!TextUtils.isEmpty(product.ingredients))
            text.append(text.length() == 0 ? "" : "<br><br>").append("<b>").append(MsgCloud.getMessage("Ingredients")).append("</b><br>").append(product.ingredients);
        info.setDataSource(text.toString());
        setVisibility(VISIBLE);
        // Raises the popup above its sibling views, so it is not hidden behind later children of
        // the parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
