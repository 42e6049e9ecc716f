package icg.android.sale.layoutAPI;

import android.view.View;
import android.widget.RelativeLayout;

/** Places a view of a RelativeLayout over the bounds of a layout row. */
public class LayoutHelper {

    public static void assignZoneDimensions(View view, LayoutRow row) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(row.bounds.width(), row.bounds.height());
        params.leftMargin = row.bounds.left;
        params.topMargin = row.bounds.top;
        view.setLayoutParams(params);
    }
}
