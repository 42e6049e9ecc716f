/*
 * Rebuilds its lines on each setData call and reports touches through one listener: a touch on the
 * body reports the stored date, one on a shift line the date together with the whole day.
 */
package icg.android.controls.calendarView.bigCalendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;

import java.util.Date;

/**
 * The body of a calendar day: one line per shift with its booked and maximum pax ("Pax 4/50"). A
 * touch selects the day; a touch on its shifts' line asks for their details.
 */
public class BigMonthDayBodyShifts extends LinearLayout {

    public interface OnBigMonthDayBodyListener {
        void onDaySelected(Date date);
        void onShiftsSelected(Date date, BookingCalendarInfoDateRange.Day day);
    }

    private OnBigMonthDayBodyListener listener;
    private Date date;

    public BigMonthDayBodyShifts(Context context, int dayHeight) {
        super(context);
        setOrientation(VERTICAL);
        setMinimumHeight(dayHeight);
        setOnClickListener(v -> {
            // Stays silent until setData has given the body a date.
            if (listener != null && date != null)
                listener.onDaySelected(date);
        });
    }

    public void setConfiguration(IConfiguration configuration) {
    }

    public void setOnBigMonthDayBodyListener(OnBigMonthDayBodyListener listener) {
        this.listener = listener;
    }

    public void setData(BigMonthCalendar calendar, Date date, boolean isToday, BookingCalendarInfoDateRange.Day day) {
        this.date = date;
        // Old lines go first, so a closed or missing day leaves the body empty yet still
        // selectable by its date.
        removeAllViews();
        setBackgroundColor(isToday ? 0xFFDCE6F1 : Color.TRANSPARENT);
        if (day == null || day.isClosed)
            return;
        for (BookingCalendarInfoDateRange.Shift shift : day.getShifts().values()) {
            TextView line = new TextView(getContext());
            // Red only when a limit exists and is reached: 50/50 is red, 3/0 is black.
            line.setTextColor(shift.pax >= shift.maxPax && shift.maxPax > 0 ? Color.RED : Color.BLACK);
            line.setText(MsgCloud.getMessage("Pax") + " " + shift.pax + "/" + shift.maxPax);
            // The line handles its own click, so touching it does not also select the day through
            // the body's listener.
            line.setOnClickListener(v -> {
                if (listener != null)
                    listener.onShiftsSelected(date, day);
            });
            addView(line);
        }
    }
}
