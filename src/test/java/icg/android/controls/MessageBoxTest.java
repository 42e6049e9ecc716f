/*
 * Opens a two-button query on MessageBox, clicks the second button in its layout and checks the
 * id, accepted flag and option passed to the listener.
 */
package icg.android.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.ViewGroup;

import icg.android.controls.messageBox.MessageBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A query's pressed button reaches the listener with its id; the box closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBoxTest {
    private Object[] answer;

    @Test
    public void pressedButtonGivesItsId() {
        MessageBox box = new MessageBox(RuntimeEnvironment.getApplication(), null);
        box.setOnMessageBoxEventListener((id, accepted, option) -> answer = new Object[]{id, accepted, option});
        box.showQuery("Warning", "Delete?", 400, "Cancel", 2, 401, "Delete", 1, false);
        // The button row is the third child of the box's first child. Child 1 of that row is the
        // 401 "Delete" button, so the listener receives 401, true and 401.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) box.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
        assertArrayEquals(new Object[]{401, true, 401}, answer);
        assertFalse(box.isVisible());
    }
}
