package icg.android.controls.pageViewer;

public interface OnPageViewerEventListener {
    /** A page (from 0) with no items yet was shown: its items are to be given with setPageSource. */
    void onPageLoadRequested(PageViewer pageViewer, int pageIndex);

    void onPageChanged(PageViewer pageViewer, int pageIndex);

    void onItemSelected(PageViewer pageViewer, Object item, int area);

    void onItemDeselected(PageViewer pageViewer, Object item, int area);
}
