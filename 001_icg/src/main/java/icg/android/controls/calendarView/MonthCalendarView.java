/*
 * Lays out a month with MonthDisplayHelper into a 6 x 7 array of cells and paints it itself,
 * splitting the height into seven rows: the first for weekday names, the other six for weeks.
 * initialize must run first; it rebuilds every cell, the weekday names and clears the touched day,
 * while onSizeChanged only moves the existing cells. The touched day (selectedDay, set by testHit)
 * and the highlighted days (each cell's flag, set by selectDay and clearRange) are kept apart.
 */
package icg.android.controls.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * A month as a grid of six weeks of day cells (the week starting on the day given). Touching a
 * day (testHit) makes it the selected day; selectDay / clearRange mark and unmark days, and the
 * day set with setToday is circled.
 */
public class MonthCalendarView extends View {
    protected int year, month;
    protected String monthName;
    protected final Calendar calendar = Calendar.getInstance();
    protected MonthDisplayHelper helper;
    protected final String[] daysOfWeek = new String[7];
    /**
     * Rows are weeks and columns weekdays from the first day given; they stay null until
     * initialize, hence the null checks in the loops.
     */
    protected final CalendarCell[][] cells = new CalendarCell[6][7];
    protected int maxDay, today;
    protected boolean containsToday;
    protected final Rect bounds = new Rect();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected NinePatchDrawable background;
    private int selectedDay = -1;

    public MonthCalendarView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFF999999);
        selectedPaint.setColor(0xFF70A965);
    }

    /** month counts from 1; firstDay is a Calendar day of the week. */
    public void initialize(int year, int month, int firstDay) {
        this.year = year;
        // Stored zero-based, as Calendar months are: a month argument of 3 is stored as 2, which
        // is March.
        this.month = month - 1;
        // Every field is cleared and the date set to the 1st, whose full month name in the default
        // locale becomes monthName.
        calendar.clear();
        calendar.set(year, this.month, 1);
        monthName = String.format("%tB", calendar);
        helper = new MonthDisplayHelper(year, this.month, firstDay);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // Wraps Calendar's weekdays 1-7: with firstDay 2 (Monday), i 0 gives 2 and i 6 gives 7
            // % 7 + 1 = 1, Sunday.
            day.set(Calendar.DAY_OF_WEEK, (firstDay - 1 + i) % 7 + 1);
            daysOfWeek[i] = String.format("%ta", day);
        }
        // Before layout the view is 0 wide, so sizes are kept at least 1; onSizeChanged recomputes
        // the bounds whenever the size changes.
        int width = Math.max(1, getWidth() / 7), height = Math.max(1, getHeight() / 7);
        maxDay = 0;
        containsToday = false;
        today = 0;
        selectedDay = -1;
        for (int i = 0; i < cells.length; i++) {
            int[] row = helper.getDigitsForRow(i);
            for (int j = 0; j < cells[i].length; j++) {
                CalendarCell cell = new CalendarCell();
                cell.setBounds(new Rect(j * width, (i + 1) * height, (j + 1) * width, (i + 2) * height));
                // Days of the neighbouring months become -1, which draw blank and are ignored by
                // touches and selectDay.
                cell.setDay(helper.isWithinCurrentMonth(i, j) ? row[j] : -1);
                // Ends as the month's last day, such as 30 for April, since the -1 cells never
                // exceed it.
                maxDay = Math.max(maxDay, cell.getDay());
                cells[i][j] = cell;
            }
        }
        invalidate();
    }

    /**
     * The given day is drawn in fake bold; a day outside the month matches no cell.
     */
    public void setToday(int day) {
        containsToday = true;
        today = day;
    }

    /** Pixel margins inside the parent RelativeLayout. */
    public void setMargins(int left, int top) {
        ViewGroup.LayoutParams params = getLayoutParams();
        RelativeLayout.LayoutParams lp = params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    /** True when the point is on a day of the month, which becomes the selected day. */
    public boolean testHit(int x, int y) {
        // Returns at the first cell holding the point; a miss leaves the previous selected day as
        // it was.
        for (CalendarCell[] row : cells)
            for (CalendarCell cell : row)
                if (cell != null && cell.getDay() != -1 && cell.getBounds().contains(x, y)) {
                    selectedDay = cell.getDay();
                    return true;
                }
        return false;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public Date getSelectedDate() {
        if (selectedDay == -1)
            return null;
        Calendar date = Calendar.getInstance();
        date.clear();
        // After clear() the result is midnight of the selected day in the default time zone.
        date.set(year, month, selectedDay);
        return date.getTime();
    }

    /**
     * Adds to the highlighted days without clearing earlier ones, so a range is marked one day per
     * call and removed with clearRange.
     */
    public void selectDay(int day) {
        for (CalendarCell[] row : cells)
            for (CalendarCell cell : row)
                if (cell != null && cell.getDay() == day && day != -1)
                    cell.setSelected(true);
        invalidate();
    }

    public void clearRange() {
        for (CalendarCell[] row : cells)
            for (CalendarCell cell : row)
                if (cell != null)
                    cell.setSelected(false);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same grid as in initialize, recomputed for the new size; cells keep their days and
        // highlight.
        int width = Math.max(1, w / 7), height = Math.max(1, h / 7);
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < cells[i].length; j++)
                if (cells[i][j] != null)
                    cells[i][j].setBounds(new Rect(j * width, (i + 1) * height, (j + 1) * width, (i + 2) * height));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until initialize has built the helper and the cells.
        if (helper == null)
            return;
        int height = Math.max(1, getHeight() / 7);
        textPaint.setTextSize(height * 0.4f);
        // Weekday names are centred on the first week's columns, with their baseline at 60% of the
        // header row.
        for (int i = 0; i < 7; i++)
            if (cells[0][i] != null)
                canvas.drawText(daysOfWeek[i], cells[0][i].getBounds().centerX(), height * 0.6f, textPaint);
        canvas.drawLine(0, height, getWidth(), height, linePaint);
        for (CalendarCell[] row : cells)
            for (CalendarCell cell : row) {
                if (cell == null || cell.getDay() == -1)
                    continue;
                if (cell.isSelected())
                    canvas.drawRect(cell.getBounds(), selectedPaint);
                textPaint.setFakeBoldText(containsToday && cell.getDay() == today);
                // A baseline a third of the text size below the centre roughly centres the digits
                // vertically.
                canvas.drawText(String.valueOf(cell.getDay()), cell.getBounds().centerX(), cell.getBounds().centerY() + textPaint.getTextSize() / 3, textPaint);
            }
        // Resets bold so the shared paint starts plain for the next draw's weekday names.
        textPaint.setFakeBoldText(false);
    }
}
