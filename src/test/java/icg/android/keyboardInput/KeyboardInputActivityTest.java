/*
 * Runs keyboardInputActivity under Robolectric with a caption, a default value and a length limit,
 * drives its edit field directly, and reads the result code and intent back through the activity's
 * shadow.
 */
package icg.android.keyboardInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens ask values through keyboardInputActivity: accepting returns the typed text as "value", going back returns nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardInputActivityTest {

    /**
     * Builds the activity through create, start and resume with caption "Port", default "9100" and
     * a limit of four characters, the limit that the first test's cut-off depends on.
     */
    private keyboardInputActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), keyboardInputActivity.class);
        intent.putExtra("caption", "Port");
        intent.putExtra("defaultValue", "9100");
        intent.putExtra("maxLength", 4);
        return Robolectric.buildActivity(keyboardInputActivity.class, intent).setup().get();
    }

    private EditText edit(keyboardInputActivity activity) {
        // Reaches the field by position: the content frame's first child is a LinearLayout whose
        // second child, index 1, is taken as the EditText, so reordering that layout breaks both
        // tests.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (EditText) layout.getChildAt(1);
    }

    @Test
    public void acceptReturnsTypedValue() {
        keyboardInputActivity activity = start();
        EditText edit = edit(activity);
        // Six characters against a limit of four: the returned "value" is expected to be "1234",
        // the first four.
        edit.setText("123456");
        // The Done editor action stands for accepting, with no button pressed.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void backCancels() {
        keyboardInputActivity activity = start();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
