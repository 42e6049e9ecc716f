/*
 * Receives the control that changed and its new checked state.
 */
package icg.android.controls.form;

public interface OnCheckChangedListener {
    void onCheckChanged(Object sender, boolean isChecked);
}
