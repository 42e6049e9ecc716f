/*
 * Places the purchase-order document editor in a RelativeLayout at fixed values: 300 from the
 * left, 75 from the top, 620 wide and 665 high.
 */
package icg.android.purchaseOrder;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.purchaseOrder.documentEditor.DocumentEditor;

public class LayoutHelperPurchaseOrder extends LayoutHelper {

    public LayoutHelperPurchaseOrder(Activity activity) {
        super(activity);
    }

    public void setDocumentEditor(DocumentEditor documentEditor) {
        // Edits the view's current params object in place, so its other settings stay as they
        // were; the cast throws ClassCastException unless these are RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) documentEditor.getLayoutParams();
        params.setMargins(300, 75, 0, 0);
        params.width = 620;
        params.height = 665;
    }

}
