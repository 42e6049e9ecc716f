/*
 * Fills a ScrollListBox with two items through a fixed-size template and sends touches straight to
 * its first child. The listener records each report as "position:item".
 */
package icg.android.controls;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.view.MotionEvent;

import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A touched enabled item is selected and reported; a disabled one is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollListBoxTest {
    @Test
    public void touchSelectsEnabledItems() {
        ScrollListBox box = new ScrollListBox(RuntimeEnvironment.getApplication(), null);
        // Each item is 100 by 10, so item 0 covers y 0 to 9 and item 1 covers y 10 to 19.
        box.setItemTemplate(new ListBoxItemTemplate() {
            public int getWidth() { return 100; }
            public int getHeight() { return 10; }
            public void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext) { }
        });
        List<Object> chosen = new ArrayList<>();
        box.setOnItemSelectedListener((sender, position, item) -> chosen.add(position + ":" + item));
        box.addItem("EUR");
        box.addItem("USD");
        box.setItemEnabled("USD", false);
        // y 15 hits the disabled USD row first and must report nothing. y 5 then hits EUR, so
        // exactly one entry, "0:EUR", is recorded.
        box.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 15, 0));
        box.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(List.of("0:EUR"), chosen);
    }
}
