package icg.android.dateSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import icg.cloud.messages.MsgCloud;

/**
 * Picks a date (or, with the extra rangeMode, a range): it starts on the extras startDate / endDate
 * (a Date or milliseconds) or today, and returns RESULT_OK with startDate and endDate as
 * milliseconds at the start of the chosen day (endDate is the start date when no range is asked).
 */
public class DateSelectionActivity extends Activity {

    private DatePicker startPicker, endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(MsgCloud.getMessage("Date"));
        title.setTextSize(24);
        layout.addView(title);
        startPicker = picker(getIntent().getExtras() == null ? null : getIntent().getExtras().get("startDate"));
        layout.addView(startPicker);
        if (getIntent().getBooleanExtra("rangeMode", false) || getIntent().hasExtra("endDate")) {
            endPicker = picker(getIntent().getExtras().get("endDate"));
            layout.addView(endPicker);
        }
        LinearLayout buttons = new LinearLayout(this);
        Button accept = new Button(this);
        accept.setText(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> accept());
        buttons.addView(accept);
        Button cancel = new Button(this);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);
    }

    private DatePicker picker(Object initial) {
        Calendar calendar = Calendar.getInstance();
        if (initial instanceof Date)
            calendar.setTime((Date) initial);
        else if (initial instanceof Long && (Long) initial > 0)
            calendar.setTimeInMillis((Long) initial);
        DatePicker picker = new DatePicker(this);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    private static long millis(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    /** A range whose end comes before its start is turned round. */
    public void accept() {
        long start = millis(startPicker);
        long end = endPicker == null ? start : millis(endPicker);
        setResult(RESULT_OK, new Intent().putExtra("startDate", Math.min(start, end)).putExtra("endDate", Math.max(start, end)));
        finish();
    }
}
