/*
 * Stacks a day's title over a swappable shifts body, colouring the title by whether the day is in
 * the shown month and the background by whether it is closed.
 */
package icg.android.controls.calendarView.bigCalendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One day of the calendar grid: its number and maximum pax, over its body of shifts. */
public class BigMonthDay extends LinearLayout {

    private final TextView title;
    private BigMonthDayBodyShifts body;

    public BigMonthDay(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        addView(title);
    }

    public void setTitle(String text, boolean isCurrentMonth, boolean isClosed) {
        title.setText(text);
        title.setTextColor(isCurrentMonth ? Color.BLACK : Color.GRAY);
        setBackgroundColor(isClosed ? 0xFFF2C4C4 : Color.WHITE);
    }

    public void setBody(BigMonthDayBodyShifts body) {
        // The previous body is removed first, so the day holds one body at a time.
        if (this.body != null)
            removeView(this.body);
        // A view can have only one parent, so a body taken from another day is detached from it
        // before being added here.
        if (body.getParent() != null)
            ((LinearLayout) body.getParent()).removeView(body);
        this.body = body;
        addView(body);
    }
}
