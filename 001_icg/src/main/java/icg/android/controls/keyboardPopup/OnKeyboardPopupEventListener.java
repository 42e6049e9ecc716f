/*
 * Receives a keyboard popup's type, its result type, two results and a flag.
 */
package icg.android.controls.keyboardPopup;

public interface OnKeyboardPopupEventListener {
    void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag);
}
