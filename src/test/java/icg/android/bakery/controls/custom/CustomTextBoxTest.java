/*
 * After selectText, the first key replaces the value; a comma is entered as a point, and a second
 * separator is ignored.
 */
package icg.android.bakery.controls.custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextBoxTest {

    @Test
    public void firstKeyAfterSelectionReplacesTheValue() {
        CustomTextBox box = new CustomTextBox(RuntimeEnvironment.getApplication()).setText("12");
        box.selectText();
        box.handleSoftKey("5");
        box.handleSoftKey(",");
        box.handleSoftKey("7");
        box.handleSoftKey(".");
        assertEquals("5.7", box.getText());
        box.handleSoftKey("DEL");
        assertEquals("5.", box.getText());
        // DEL after a new selection still removes only the last character, so "5." becomes "5".
        box.selectText();
        box.handleSoftKey("DEL");
        assertEquals("5", box.getText());
    }
}
