package icg.android.dateSelection;

import android.os.Bundle;

/** The date range picker of small vertical screens: the date selection asking for a start and an end date. */
public class DateRangeSelectionActivity extends DateSelectionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("rangeMode", true);
        super.onCreate(savedInstanceState);
    }
}
