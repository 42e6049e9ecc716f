package icg.android.controls.keyboardPopup;

public enum KeyboardPopupResultType { AMOUNT, CANCELED, COIN_DELETE, COVER_COUNT, KEYBOARD, LABELS, UNITS }
