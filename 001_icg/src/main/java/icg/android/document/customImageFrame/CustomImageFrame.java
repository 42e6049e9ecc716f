package icg.android.document.customImageFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import icg.android.controls.form.RelativeLayoutForm;

/** A frame over the products that shows a custom image of the shop; the document screen hides it with its popups. */
public class CustomImageFrame extends RelativeLayoutForm {

    public CustomImageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ImageView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
