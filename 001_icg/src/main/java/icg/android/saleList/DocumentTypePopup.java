package icg.android.saleList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentFilter;

/**
 * A popup of the sale document types a list shows (a check box each, as the filter has them);
 * Accept hands a filter holding the checked types to the screen, which is its listener.
 */
public class DocumentTypePopup extends RelativeLayout {

    /** The document types a sale list filters by (DaoSale's filter), with their captions. */
    private static final int[] TYPES = {1, 0, 2, 3, 4, 9, 6, 10, 12};
    private static final String[] CAPTIONS = {"Ticket", "Return", "Invoice", "SimplifiedInvoice", "CreditMemo", "CorrectionInvoice",
            "DeliveryCharge", "DeliveryChargeRefund", "RoomCharge"};

    private final LinearLayout box;
    private final CheckBox[] checks = new CheckBox[TYPES.length];
    private DocumentTypePopupListener listener;

    public DocumentTypePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TYPES.length; i++) {
            checks[i] = new CheckBox(context);
            checks[i].setText(MsgCloud.getMessage(CAPTIONS[i]));
            box.addView(checks[i]);
        }
        Button accept = new Button(context);
        accept.setText(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> accept());
        box.addView(accept);
        LayoutParams params = new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
    }

    /** The screen that hosts the popup hears the chosen types. */
    public void setActivity(Activity activity) {
        if (activity instanceof DocumentTypePopupListener)
            listener = (DocumentTypePopupListener) activity;
    }

    /** Every type checked, as a new filter has them. */
    public void initialize(IConfiguration configuration) {
        initialize(new DocumentFilter(true, false));
    }

    public void initialize(DocumentFilter filter) {
        for (int i = 0; i < TYPES.length; i++)
            checks[i].setChecked(filter.isDocumentTypeVisible(TYPES[i]));
    }

    private void accept() {
        DocumentFilter filter = new DocumentFilter();
        for (int i = 0; i < TYPES.length; i++)
            filter.setDocumentTypeVisible(TYPES[i], checks[i].isChecked());
        hide();
        if (listener != null)
            listener.onDocumentTypesSelected(filter);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
