package icg.android.controls.keyboardPopup;

public enum KeyboardPopupResultType { AMOUNT, CANCELED, COVER_COUNT, KEYBOARD, LABELS, UNITS }
