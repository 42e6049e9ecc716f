/*
 * Builds a header with previous and next buttons around a month caption, above a seven-column grid
 * of 42 BigMonthDay views created once and reused for every month. The month Calendar is the
 * shared state: it always holds the 1st of the shown month, and getStartDate, getEndDate and
 * setData all derive the grid's dates from it. Day bodies and day data are supplied from outside
 * through getDays and setData; the class itself only relays body events and month moves to its
 * listener.
 */
package icg.android.controls.calendarView.bigCalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month of six weeks (42 days from the Monday on or before the 1st), with buttons for the month
 * before and after. A change of month and a touched day or its shifts go to the listener.
 */
public class BigMonthCalendar extends LinearLayout implements BigMonthDayBodyShifts.OnBigMonthDayBodyListener {

    private static final int DAYS = 42;
    /**
     * In layout units; getDayHeight scales it to pixels.
     */
    private static final int DAY_HEIGHT = 80;

    private final TextView monthText;
    private final List<View> days = new ArrayList<>();
    private final Calendar month = Calendar.getInstance();
    private OnBigMonthCalendarListener listener;

    public BigMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFE0E0E0);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> moveMonths(-1));
        header.addView(previous);
        monthText = new TextView(context);
        monthText.setTextColor(Color.BLACK);
        header.addView(monthText);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveMonths(1));
        header.addView(next);
        addView(header);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        for (int i = 0; i < DAYS; i++) {
            BigMonthDay day = new BigMonthDay(context);
            days.add(day);
            grid.addView(day);
        }
        addView(grid);
        setMonthYear(new Date());
    }

    public void setOnBigMonthCalendarListener(OnBigMonthCalendarListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(IConfiguration configuration) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public int getDayHeight() {
        return ScreenHelper.getScaled(DAY_HEIGHT);
    }

    /** The 42 days of the grid (BigMonthDay), from getStartDate on. */
    public List<View> getDays() {
        return days;
    }

    public void setMonthYear(Date date) {
        // A null date falls back to the current month; the time of day is kept, but getStartDate
        // zeroes it.
        month.setTime(date == null ? new Date() : date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        monthText.setText(DateUtils.getDateAsString(month.getTime(), "MMMM yyyy"));
        // Empty data blanks every day's pax text and closed colour, so a caller with data must
        // call setData again after each month change.
        setData(new BigMonthCalendarDaysData());
    }

    public Date getStartDate() {
        Calendar start = (Calendar) month.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Steps back to Monday: Calendar numbers Sunday 1 to Saturday 7, so (day + 5) % 7 is 0 for
        // Monday and 6 for Sunday; a 1st on Thursday (5) goes back 3 days.
        start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return start.getTime();
    }

    public Date getEndDate() {
        Calendar end = Calendar.getInstance();
        end.setTime(getStartDate());
        // Forty-one days after the start, the last of the 42 cells, at the same midnight.
        end.add(Calendar.DAY_OF_MONTH, DAYS - 1);
        return end.getTime();
    }

    /** Each day's number, with its maximum pax when the data gives it; closed days are red. */
    public void setData(BigMonthCalendarDaysData data) {
        Calendar day = Calendar.getInstance();
        day.setTime(getStartDate());
        for (int i = 0; i < DAYS; i++) {
            // Positions 0-41 match the cells counted from getStartDate.
            BigMonthCalendarDaysData.DayData dayData = data.getDayData(i);
            String text = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            // A position without data shows only the day number; days of the neighbouring months
            // are grey, and closed days red whatever their month.
            if (dayData != null)
                text += " " + dayData.maxPaxText;
            ((BigMonthDay) days.get(i)).setTitle(text, day.get(Calendar.MONTH) == month.get(Calendar.MONTH), dayData != null && dayData.isClosed);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void moveMonths(int months) {
        month.add(Calendar.MONTH, months);
        // The month has already moved; setMonthYear redraws the caption and clears the data before
        // the listener, given a 1-based month, loads the new one.
        setMonthYear(month.getTime());
        if (listener != null)
            listener.onMonthCalendarMonthChanged(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
    }

    @Override
    public void onDaySelected(Date date) {
        if (listener != null)
            listener.onMonthCalendarDateSelected(date);
    }

    /**
     * Passes on all of the day's shifts, not only the touched line's.
     */
    @Override
    public void onShiftsSelected(Date date, BookingCalendarInfoDateRange.Day day) {
        if (listener != null)
            listener.onExtraShiftSelected(date, day.getShifts());
    }
}
