/*
 * Receives the touched combo and the cursor position it reports.
 */
package icg.android.controls.form;

public interface OnComboClickListener {
    void onComboClick(Object sender, int cursorPosition);
}
