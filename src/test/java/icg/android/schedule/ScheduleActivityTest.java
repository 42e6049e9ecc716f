/*
 * Drives the hairdresser schedule screen under Robolectric: a POS seeded with the hairdresser
 * license has its configuration loaded before the activity is built, so the screen starts from
 * that data with a time frame of 15. Clicking the form row that shows the frame opens a popup and
 * the disabled background. Lengths are then typed into the popup's field and accepted by a touch
 * on its window: 1500 leaves the frame at 15, while 30 is taken and closes the popup.
 */
package icg.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hairdresser's schedule: its time frame is changed in the time range popup; a value out of 1..1440 is refused. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Test
    public void timeFrameIsChangedInThePopupOnlyToAValidLength() throws Exception {
        SeededPos.seed(LicenseType.HAIRDRESSER);
        Dependencies.getInstance(IConfiguration.class).load();
        // The label searched for below, "Time frames: 15", depends on this starting value.
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(15, activity.franjaSel);

        // Every child of this form is cast to TextView, so a child of any other kind would throw
        // ClassCastException; each child whose text matches exactly is clicked.
        ViewGroup form = activity.findViewById(87339);
        for (int i = 0; i < form.getChildCount(); i++)
            if (((TextView) form.getChildAt(i)).getText().toString().equals("Time frames: 15"))
                form.getChildAt(i).performClick();
        // Runs the work the click posted to the main looper, so the popup is up before its
        // background and field are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.layBackgroundDisabled.getVisibility());
        EditText picker = activity.findViewById(101);
        picker.setText("1500");
        accept(activity.findViewById(100));
        // 1500 lies above 1440, so it is refused and the frame keeps its previous value.
        assertEquals(15, activity.franjaSel);

        picker.setText("30");
        accept(activity.findViewById(100));
        assertEquals(30, activity.franjaSel);
        // Once a valid length is accepted, the popup closes and the background is hidden again.
        assertEquals(View.GONE, activity.layBackgroundDisabled.getVisibility());
    }

    private static void accept(View window) {
        // Horizontally centred and a tenth of the height above the bottom edge; for a 400 by 300
        // window that is x 200, y 270, where the test relies on a touch accepting the popup.
        float x = window.getWidth() / 2f, y = window.getHeight() - window.getHeight() / 10f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time form a tap; meta state 0 means no modifier keys.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the accept handler's work run before the caller checks the frame.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
