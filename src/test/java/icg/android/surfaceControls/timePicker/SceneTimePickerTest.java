/*
 * Lays SceneTimePicker out at 700×330, taps it at fixed coordinates and reads both the time given
 * to its listener and the highlighted hour cell. Together these check that hour 12 means 0 with AM
 * and 12 with PM, both when picked and when shown.
 */
package icg.android.surfaceControls.timePicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picker's 12-hour clock: hour 12 with AM is midnight, with PM noon, picked and shown. */
@RunWith(RobolectricTestRunner.class)
public class SceneTimePickerTest {
    /**
     * These tap points only hold for the position (0, 0) and the 700×330 size set in the test. A
     * different size moves the cells.
     */
    private static final int HOUR_12_X = 605, HOURS_Y = 125, MINUTE_00_X = 55, MINUTES_Y = 245, PM_X = 630, PM_Y = 45;
    /**
     * Set by the listener on each pick, so every assertion reads the latest time picked.
     */
    private Date picked;

    private static int hourOf(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static Date at(int hour, int minute) {
        return SceneTimePicker.getTime(hour, minute);
    }

    /** Draws the picker and tells whether the hour 12 cell is highlighted. */
    private static boolean showsHour12(SceneTimePicker picker) {
        Bitmap screen = Bitmap.createBitmap(700, 330, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(screen));
        // Samples one pixel 8 px left of and 30 px above the hour 12 tap point, and compares it
        // with the colour of a highlighted cell.
        return screen.getPixel(HOUR_12_X - 8, HOURS_Y - 30) == 0xff70a965;
    }

    @Test
    public void hour12IsMidnightWithAmAndNoonWithPmBothWays() {
        SceneTimePicker picker = new SceneTimePicker();
        picker.setPosition(0, 0);
        picker.setSize(700, 330);
        picker.setOnTimePickerListener((sender, time) -> picked = time);
        showsHour12(picker);

        // Before PM is chosen, tapping hour 12 gives hour 0. Choosing PM then turns the same pick
        // into 12.
        picker.touchDown(HOUR_12_X, HOURS_Y);
        assertEquals(0, hourOf(picked));
        picker.touchDown(PM_X, PM_Y);
        assertEquals(12, hourOf(picked));

        // Both 12:30 and 0:30 must highlight the hour 12 cell, and tapping minute 00 must keep the
        // hour they were set to.
        picker.setCurrentTime(at(12, 30));
        assertEquals(true, showsHour12(picker));
        picker.touchDown(MINUTE_00_X, MINUTES_Y);
        assertEquals(12, hourOf(picked));

        picker.setCurrentTime(at(0, 30));
        assertEquals(true, showsHour12(picker));
        picker.touchDown(MINUTE_00_X, MINUTES_Y);
        assertEquals(0, hourOf(picked));

        picker.setCurrentTime(at(11, 58));   // rounds up to noon
        picker.touchDown(MINUTE_00_X, MINUTES_Y);
        assertEquals(12, hourOf(picked));
    }
}
