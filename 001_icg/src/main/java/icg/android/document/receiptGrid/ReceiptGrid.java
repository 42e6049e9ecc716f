package icg.android.document.receiptGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;

/**
 * The receipt as a grid, which the retail grid mode puts left of the total toolbar; the purchase
 * screen keeps it hidden.
 */
public class ReceiptGrid extends RelativeLayoutForm {

    public ReceiptGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
