package icg.android.controls.pageViewer;

public interface OnCachedPageViewerEventListener {
    /** A data source was given: pages is how many pages it fills. */
    void onDataSourceAssigned(CachedPageViewer sender, int pages, Object dataSource);

    void onPageChanged(CachedPageViewer sender, int pageIndex);

    /** Rows fromIndex (included) to toIndex (excluded) are needed and not there: give them with setDataSource. */
    void onPageRequested(CachedPageViewer sender, int fromIndex, int toIndex);

    void onItemSelected(CachedPageViewer sender, Object item, int area);
}
