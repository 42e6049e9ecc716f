package icg.android.controls.pageViewer;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page viewer over a list of rows known by count, kept in a cache and filled a range at a time
 * (setDataSource). Pages hold a fixed number of rows (setPageSize); a page whose rows are not all
 * there asks for them, cacheSize rows from the page's first one. With auto refresh, new rows show
 * at once; otherwise when refresh is called.
 */
public abstract class CachedPageViewer extends PageViewer {
    private Object[] rows = new Object[0];
    private int rowsPerPage = 10, cacheSize = 100;
    private boolean isAutoRefreshed;
    private OnCachedPageViewerEventListener listener;

    public CachedPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCachedPageViewerEventListener(OnCachedPageViewerEventListener listener) {
        this.listener = listener;
    }

    public void setPageSize(int rowsPerPage, int cacheSize) {
        this.rowsPerPage = Math.max(1, rowsPerPage);
        this.cacheSize = Math.max(this.rowsPerPage, cacheSize);
    }

    public void setIsAutoRefreshed(boolean value) {
        isAutoRefreshed = value;
    }

    /** Rows from fromIndex on, out of totalRows in all. */
    public void setDataSource(int fromIndex, int totalRows, List<?> source) {
        if (totalRows != rows.length)
            rows = Arrays.copyOf(rows, Math.max(0, totalRows));
        for (int i = 0; i < source.size() && fromIndex + i < rows.length; i++)
            rows[fromIndex + i] = source.get(i);
        if (listener != null)
            listener.onDataSourceAssigned(this, getPageCount(), source);
        if (isAutoRefreshed)
            refresh();
    }

    @Override
    public void clear() {
        rows = new Object[0];
        refresh();
    }

    @Override
    public boolean hasDataSource() {
        return rows.length > 0;
    }

    @Override
    protected int getPageCount() {
        return (rows.length + rowsPerPage - 1) / rowsPerPage;
    }

    @Override
    protected List<?> getPageItems(int index) {
        int from = index * rowsPerPage, to = Math.min(rows.length, from + rowsPerPage);
        List<Object> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            if (rows[i] == null) {
                if (listener != null)
                    listener.onPageRequested(this, from, Math.min(rows.length, from + cacheSize));
                return null;
            }
            page.add(rows[i]);
        }
        return page;
    }

    @Override
    protected void sendPageChanged(int index) {
        if (listener != null)
            listener.onPageChanged(this, index);
    }

    @Override
    protected void sendItemSelected(Object item, int area, boolean selected) {
        if (selected && listener != null)
            listener.onItemSelected(this, item, area);
    }
}
