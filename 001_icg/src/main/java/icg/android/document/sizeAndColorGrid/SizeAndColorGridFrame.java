package icg.android.document.sizeAndColorGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/** The sizes and colours of a product as a grid with their stock; its Close button sits under the grid. */
public class SizeAndColorGridFrame extends RelativeLayoutForm {

    /** Where the stock grid ends, from the frame's top. */
    public int bottomStockGrid = 500;
    private final Button closeButton;

    public SizeAndColorGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        closeButton = new Button(context);
        closeButton.setText(MsgCloud.getMessage("Close"));
        closeButton.setOnClickListener(v -> setVisibility(GONE));
        addView(closeButton, new LayoutParams(ScreenHelper.getScaled(150), ScreenHelper.getScaled(60)));
    }

    /** The Close button goes to the right of a frame that wide, under a grid that ends there. */
    public void updateButtonMargins(int width, int bottom) {
        LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        params.setMargins(Math.max(0, width - params.width), bottom, 0, 0);
    }
}
