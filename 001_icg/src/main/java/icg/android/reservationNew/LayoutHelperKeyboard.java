package icg.android.reservationNew;

import icg.android.controls.LayoutHelper;

/** Places the reservation screen's numeric keypad and its value popup, as the other screens do. */
public class LayoutHelperKeyboard extends LayoutHelper {
}
