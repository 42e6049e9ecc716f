package icg.android.bakery.controls.reportViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A report drawn from a data object: the subclass builds its lines the first time an object is
 * shown (initializeReportLayout) and updates them for the next ones (refreshReportLayout). A
 * scrollable report is dragged up and down when taller than the view.
 */
public abstract class ReportViewer extends android.view.View {

    protected boolean isScrollable = true;
    private final ReportLayout reportLayout = new ReportLayout();
    private final Rect bounds = new Rect();
    private boolean isInitialized;
    private int scrollY, lastY;

    public ReportViewer(Context context) {
        super(context);
    }

    public abstract void initializeReportLayout(ReportLayout reportLayout, Rect rect, Object data);

    public abstract void refreshReportLayout(ReportLayout reportLayout, Object data);

    public void setLayout(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        bounds.set(0, 0, width, height);
    }

    public void setDataContext(Object data) {
        if (!isInitialized) {
            initializeReportLayout(reportLayout, bounds, data);
            isInitialized = true;
        }
        refreshReportLayout(reportLayout, data);
        invalidate();
    }

    /** Empties the report; the next data object builds it again. */
    public void clear() {
        reportLayout.clear();
        isInitialized = false;
        scrollY = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScrollable)
            return false;
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollY = Math.max(0, Math.min(Math.max(0, reportLayout.getHeight() - getHeight()), scrollY + lastY - y));
            invalidate();
        }
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        reportLayout.draw(canvas, -scrollY);
    }
}
