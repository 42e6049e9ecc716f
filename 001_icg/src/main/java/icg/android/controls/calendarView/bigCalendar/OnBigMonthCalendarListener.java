/*
 * Callbacks a month calendar raises when the shown month changes, a date is picked, or extra
 * shifts of a date are chosen.
 */
package icg.android.controls.calendarView.bigCalendar;

import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;

import java.util.Date;
import java.util.Map;

public interface OnBigMonthCalendarListener {
    void onMonthCalendarMonthChanged(int month, int year);
    void onMonthCalendarDateSelected(Date date);
    void onExtraShiftSelected(Date date, Map<Integer, BookingCalendarInfoDateRange.Shift> shifts);
}
