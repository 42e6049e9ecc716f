package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.fonts.CustomTypeFace;

/**
 * A row of square page numbers (counted from 1), the current one highlighted. When there are more
 * pages than fit, the row shows the window of pages around the current one. A touched page goes
 * to the listener; with auto refresh it also becomes the current page at once, otherwise the
 * owner sets it (setCurrentPage) when the page has changed.
 */
public class Pager extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pages, currentPage = 1;
    private boolean isAutoRefreshed;
    private OnPageSelectedListener listener;

    public Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(CustomTypeFace.getSegoeTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setIsAutoRefreshed(boolean value) {
        isAutoRefreshed = value;
    }

    public void setPages(int pages) {
        this.pages = pages;
        if (currentPage > pages)
            currentPage = Math.max(1, pages);
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    private int boxSize() {
        return getHeight();
    }

    private int visibleCount() {
        return boxSize() <= 0 ? 0 : Math.min(pages, Math.max(1, getWidth() / boxSize()));
    }

    private int firstVisible() {
        int count = visibleCount();
        int first = currentPage - count / 2;
        return Math.max(1, Math.min(first, pages - count + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = boxSize(), count = visibleCount(), first = firstVisible();
        paint.setTextSize(size * 0.45f);
        for (int i = 0; i < count; i++) {
            int page = first + i, left = i * size;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(page == currentPage ? 0xFF70A965 : 0xFFEEEEEE);
            canvas.drawRect(left + 2, 2, left + size - 2, size - 2, paint);
            paint.setColor(page == currentPage ? 0xFFFFFFFF : 0xFF555555);
            canvas.drawText(String.valueOf(page), left + size / 2f, (size - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && boxSize() > 0) {
            int index = (int) (event.getX() / boxSize());
            if (index >= 0 && index < visibleCount()) {
                int page = firstVisible() + index;
                if (isAutoRefreshed)
                    setCurrentPage(page);
                if (listener != null)
                    listener.onPageSelected(this, page);
            }
        }
        return true;
    }
}
