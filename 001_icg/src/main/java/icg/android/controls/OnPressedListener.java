/*
 * Callback telling a listener that the sending control was pressed.
 */
package icg.android.controls;

public interface OnPressedListener {
    void onPressed(Object sender);
}
