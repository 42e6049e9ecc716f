/*
 * Kinds of result a keyboard popup reports, cancellation included.
 */
package icg.android.controls.keyboardPopup;

public enum KeyboardPopupResultType { AMOUNT, CANCELED, COIN_DELETE, COVER_COUNT, DAYS, DISCOUNT, KEYBOARD, LABELS, PASSWORD, PERCENTAGE, UNITS }
