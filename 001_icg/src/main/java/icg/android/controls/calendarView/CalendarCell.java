package icg.android.controls.calendarView;

import android.graphics.Rect;

/** A day cell of a month grid: its bounds, its day (-1 outside the month) and whether it is selected. */
public class CalendarCell {
    private Rect bounds = new Rect();
    private int day = -1;
    private boolean selected;

    public Rect getBounds() { return bounds; }
    public void setBounds(Rect bounds) { this.bounds = bounds; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
