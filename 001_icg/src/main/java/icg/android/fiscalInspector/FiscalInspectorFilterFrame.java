/*
 * Builds a column of buttons and a check box whose touches go to the FiscalInspectorActivity given
 * by setActivity, which must be set before any touch. The activity decides each filter.
 * refreshFilters then writes the resulting DocumentFilter back onto the date, POS, serie and
 * number captions. The Delete button clears the POS, serie and number filters together, and the
 * check box toggles the not-signed filter.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.invoicing.DocumentFilterType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.utilities.DateUtils;

/**
 * The fiscal inspector's filter: dates, POS, serie, number and document types, each a button that
 * asks the screen to choose it (a long press on POS, serie or number clears it), and whether only
 * documents not signed yet are listed.
 */
public class FiscalInspectorFilterFrame extends RelativeLayoutForm {

    /**
     * View ids of the controls; buttonClick and checkChanged tell the controls apart by these.
     */
    private static final int BUTTON_DATE = 100, BUTTON_POS = 101, BUTTON_SERIE = 102, BUTTON_NUMBER = 103, BUTTON_TYPES = 104,
            CHECK_NOT_SIGNED = 105, BUTTON_CLEAR = 106;

    private FiscalInspectorActivity activity;

    public FiscalInspectorFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The buttons are stacked 60 units apart, each 50 high; their captions stay empty until
        // refreshFilters runs.
        addFlatButton(BUTTON_DATE, 10, 10, 380, 50, "");
        addFlatButton(BUTTON_POS, 10, 70, 380, 50, "");
        addFlatButton(BUTTON_SERIE, 10, 130, 380, 50, "");
        addFlatButton(BUTTON_NUMBER, 10, 190, 380, 50, "");
        // The type and Delete captions are fixed, and refreshFilters does not change them.
        addFlatButton(BUTTON_TYPES, 10, 250, 380, 50, MsgCloud.getMessage("DocumentType"));
        addFlatButton(BUTTON_CLEAR, 10, 310, 380, 50, MsgCloud.getMessage("Delete"));
        addCheckBox(CHECK_NOT_SIGNED, 10, 370, MsgCloud.getMessage("NotSigned"), 380);
    }

    public void setActivity(FiscalInspectorActivity activity) {
        this.activity = activity;
    }

    /** The buttons show the filter's values. */
    public void refreshFilters(DocumentFilter filter) {
        setButtonCaption(BUTTON_DATE, MsgCloud.getMessage("Date") + ": " + DateUtils.getDateAsString(filter.getStartDate()) + " - " + DateUtils.getDateAsString(filter.getEndDate()));
        // A POS id of 0 or less shows no name, a document number of 0 or less shows nothing, and a
        // null serie shows blank.
        setButtonCaption(BUTTON_POS, MsgCloud.getMessage("Pos") + ": " + (filter.posId > 0 ? filter.posName : ""));
        setButtonCaption(BUTTON_SERIE, MsgCloud.getMessage("Series") + ": " + (filter.serie == null ? "" : filter.serie));
        setButtonCaption(BUTTON_NUMBER, MsgCloud.getMessage("Number") + ": " + (filter.documentNumber > 0 ? String.valueOf(filter.documentNumber) : ""));
    }

    private void setButtonCaption(int id, String caption) {
        ((android.widget.TextView) getViewById(id)).setText(caption);
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_DATE:
                // Each filter button hands the activity its own filter type.
                activity.selectFilter(DocumentFilterType.BY_DATE);
                break;
            case BUTTON_POS:
                activity.selectFilter(DocumentFilterType.BY_POS);
                break;
            case BUTTON_SERIE:
                activity.selectFilter(DocumentFilterType.BY_SERIE);
                break;
            case BUTTON_NUMBER:
                activity.selectFilter(DocumentFilterType.BY_NUMBER);
                break;
            case BUTTON_TYPES:
                activity.selectDocumentType();
                break;
            case BUTTON_CLEAR:
                // Only POS, serie and number are cleared, one call each; the dates and document
                // types stay as they are.
                activity.clearFilter(DocumentFilterType.BY_POS);
                activity.clearFilter(DocumentFilterType.BY_SERIE);
                activity.clearFilter(DocumentFilterType.BY_NUMBER);
                break;
        }
    }

    @Override
    protected void checkChanged(int id, boolean value) {
        // The check box's new state goes straight to the activity; it is the only check box here.
        if (id == CHECK_NOT_SIGNED)
            activity.setNotSignedFilter(value);
    }
}
