/*
 * Kinds of value a keyboard popup asks for; each sets its result type.
 */
package icg.android.controls.keyboardPopup;

public enum KeyboardPopupType { AMOUNT, AMOUNT_WITH_DELETECOIN, COVER_COUNT, LABELS, PASSWORD, UNITS }
