/*
 * Shows a date between a previous and a next button. Each button moves the date by one day and
 * tells the listener, while setSelectedDate only changes what is shown.
 */
package icg.android.controls.simpleDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;

/** The day shown, with buttons for the day before and after; a change goes to the listener. */
public class SimpleDatePicker extends LinearLayout {

    public interface OnSimpleDatePickerEventListener {
        void onDateChanged(Date date);
    }

    private final TextView dateText;
    /**
     * Starts at the current time, which the constructor shows through setSelectedDate.
     */
    private Date selectedDate = new Date();
    private OnSimpleDatePickerEventListener listener;

    public SimpleDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> moveDays(-1));
        addView(previous);
        dateText = new TextView(context);
        addView(dateText);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveDays(1));
        addView(next);
        setSelectedDate(selectedDate);
    }

    public void setOnSimpleDatePickerEventListener(OnSimpleDatePickerEventListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Date date) {
        selectedDate = date;
        dateText.setText(DateUtils.getDateAsString(date, "dd MMM yyyy"));
    }

    private void moveDays(int days) {
        // Calendar arithmetic carries over month and year ends: the last day of a month plus one
        // is the first day of the next. The time of day is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        setSelectedDate(calendar.getTime());
        // The listener is told after the text has changed, and it receives the new date.
        if (listener != null)
            listener.onDateChanged(selectedDate);
    }
}
