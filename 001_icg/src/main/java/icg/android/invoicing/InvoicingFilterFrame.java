/*
 * Four flat buttons stacked one per row, whose captions mirror a DocumentFilter. refreshFilters
 * rewrites the captions from the filter and the stored document type, and each click is forwarded
 * to the InvoicingActivity given through setActivity, which does the choosing. Until
 * setDocumentTypeToInvoice runs, documentType is 0 and the type caption reads Ticket.
 */
package icg.android.invoicing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.utilities.DateUtils;

/**
 * The invoicing filter: the kind of documents to invoice (tickets 1 or delivery notes 10), the shop,
 * the customer and the dates, each a button that asks the screen to choose it.
 */
public class InvoicingFilterFrame extends RelativeLayoutForm {

    /**
     * These are the control ids of the four buttons; buttonClick switches on them.
     */
    private static final int BUTTON_TYPE = 100, BUTTON_SHOP = 101, BUTTON_CUSTOMER = 102, BUTTON_DATE = 103;

    /** The kind of documents listed: 1 tickets, 10 delivery notes. */
    public int documentType;
    private InvoicingActivity activity;

    public InvoicingFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each button is 380 wide at x 10 and 50 high, with 10 between rows, so the rows start at
        // 10, 70, 130 and 190.
        addFlatButton(BUTTON_TYPE, 10, 10, 380, 50, "");
        addFlatButton(BUTTON_SHOP, 10, 70, 380, 50, "");
        addFlatButton(BUTTON_CUSTOMER, 10, 130, 380, 50, "");
        addFlatButton(BUTTON_DATE, 10, 190, 380, 50, "");
    }

    public void setActivity(InvoicingActivity activity) {
        this.activity = activity;
    }

    /** Only documents of that kind are listed. */
    public void setDocumentTypeToInvoice(int documentType, DocumentFilter filter) {
        this.documentType = documentType;
        // Builds a separate filter in which only this type is visible and hands it to
        // assignDocumentTypes on the caller's filter; the caller's other criteria are not touched
        // here.
        DocumentFilter types = new DocumentFilter();
        types.setDocumentTypeVisible(documentType, true);
        filter.assignDocumentTypes(types);
    }

    public void refreshFilters(DocumentFilter filter) {
        // Any type other than 10 is captioned as Ticket.
        setCaption(BUTTON_TYPE, MsgCloud.getMessage("DocumentType") + ": " + MsgCloud.getMessage(documentType == 10 ? "DeliveryNote" : "Ticket"));
        setCaption(BUTTON_SHOP, MsgCloud.getMessage("Shop") + ": " + (filter.getShopName() == null ? "" : filter.getShopName()));
        // The customer name shows only when a contact id above 0 is set and a name is known;
        // otherwise the caption ends after the colon.
        setCaption(BUTTON_CUSTOMER, MsgCloud.getMessage("Customer") + ": " + (filter.getContactId() > 0 && filter.contactName != null ? filter.contactName : ""));
        setCaption(BUTTON_DATE, MsgCloud.getMessage("Date") + ": " + DateUtils.getDateAsString(filter.getStartDate()) + " - " + DateUtils.getDateAsString(filter.getEndDate()));
    }

    private void setCaption(int id, String caption) {
        ((TextView) getViewById(id)).setText(caption);
    }

    @Override
    protected void buttonClick(int buttonId) {
        // Choosing the kind uses its own activity call, while the other three pass the matching
        // DocumentFilterType. Any other id is ignored.
        switch (buttonId) {
            case BUTTON_TYPE:
                activity.selectDocumentType();
                break;
            case BUTTON_SHOP:
                activity.selectFilter(DocumentFilterType.BY_SHOP);
                break;
            case BUTTON_CUSTOMER:
                activity.selectFilter(DocumentFilterType.BY_CUSTOMER);
                break;
            case BUTTON_DATE:
                activity.selectFilter(DocumentFilterType.BY_DATE);
                break;
        }
    }
}
