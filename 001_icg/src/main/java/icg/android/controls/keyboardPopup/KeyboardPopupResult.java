package icg.android.controls.keyboardPopup;

import java.math.BigDecimal;

/** A value typed in a KeyboardPopup, in the forms its readers take. */
public class KeyboardPopupResult {
    public String stringValue = "";
    public double doubleValue;
    public int intValue;
    public BigDecimal decimalValue = BigDecimal.ZERO;

    public KeyboardPopupResult(String text) {
        stringValue = text;
        try {
            decimalValue = new BigDecimal(text.trim().replace(',', '.'));
            doubleValue = decimalValue.doubleValue();
            intValue = decimalValue.intValue();
        } catch (NumberFormatException e) {
        }
    }
}
