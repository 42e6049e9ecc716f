/*
 * Shows a KeyboardPopup on the application context and types keys through handleSoftKey. The
 * listener stores the last result type and result in two fields, and the assertions read those
 * fields after each key sequence.
 */
package icg.android.controls;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Keys typed on the keypad make the popup's value; CLEAR on an empty value cancels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardPopupTest {
    private KeyboardPopupResultType resultType;
    private KeyboardPopupResult result;

    @Test
    public void typedUnitsAndCancel() {
        KeyboardPopup popup = new KeyboardPopup(RuntimeEnvironment.getApplication(), null);
        // Only the result type and the first result are kept from each event.
        popup.setOnKeyboardPopupEventListener((type, rt, r, r2, flag) -> { resultType = rt; result = r; });
        popup.setDefaultValue(3);
        popup.show(KeyboardPopupType.UNITS);
        // Trace: 1, 2 and a comma give "12,"; the second comma is dropped; 5 and 7 give "12,57";
        // DEL removes the 7; OK returns 12.5.
        for (String key : new String[]{"1", "2", ",", ",", "5", "7", "DEL", "OK"})
            popup.handleSoftKey(key);
        assertEquals(KeyboardPopupResultType.UNITS, resultType);
        assertEquals(new BigDecimal("12.5"), result.decimalValue);
        assertEquals(false, popup.isVisible());

        // With nothing typed, OK returns the default value 3 set earlier.
        popup.show(KeyboardPopupType.UNITS);
        popup.handleSoftKey("OK");
        assertEquals(3, result.intValue);
        // On an empty AMOUNT value, CLEAR cancels the popup instead of clearing.
        popup.show(KeyboardPopupType.AMOUNT);
        popup.handleSoftKey("CLEAR");
        assertEquals(KeyboardPopupResultType.CANCELED, resultType);
    }
}
