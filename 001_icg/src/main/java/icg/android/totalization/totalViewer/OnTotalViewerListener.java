package icg.android.totalization.totalViewer;

/** A field or button of the totals viewer's rows touched: the discount (103, 104), the service charge (100, 101), the customer box (133). */
public interface OnTotalViewerListener {
    void onTotalViewerEditionSelected(int editionId);

    void onTotalViewerButtonClick(int buttonId);
}
