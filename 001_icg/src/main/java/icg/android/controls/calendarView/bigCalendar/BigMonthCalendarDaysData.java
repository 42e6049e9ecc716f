package icg.android.controls.calendarView.bigCalendar;

import java.util.HashMap;
import java.util.Map;

/** What each day of the calendar grid shows beside its number: whether it is closed and its shifts' maximum pax. */
public class BigMonthCalendarDaysData {

    public static class DayData {
        public final String date;
        public final boolean isClosed;
        public final String maxPaxText;

        DayData(String date, boolean isClosed, String maxPaxText) {
            this.date = date;
            this.isClosed = isClosed;
            this.maxPaxText = maxPaxText;
        }
    }

    private final Map<Integer, DayData> days = new HashMap<>();

    public void addBigMonthCalendarDayData(int position, String date, boolean isClosed, String maxPaxText) {
        days.put(position, new DayData(date, isClosed, maxPaxText));
    }

    public DayData getDayData(int position) {
        return days.get(position);
    }
}
