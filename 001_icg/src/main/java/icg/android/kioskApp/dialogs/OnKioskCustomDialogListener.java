/*
 * Receives the dialog, ACCEPT or CANCEL, and the tag given when it was shown.
 */
package icg.android.kioskApp.dialogs;

public interface OnKioskCustomDialogListener {
    void onCustomDialogAction(KioskCustomDialog dialog, int action, Object param);
}
