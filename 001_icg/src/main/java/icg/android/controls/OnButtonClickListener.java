/*
 * Callback for a button click, given the control that sent it.
 */
package icg.android.controls;

public interface OnButtonClickListener {
    void onButtonClick(Object sender);
}
