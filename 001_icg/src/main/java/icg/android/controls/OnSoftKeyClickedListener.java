/*
 * Callback receiving the caption of the pressed keyboard key.
 */
package icg.android.controls;

public interface OnSoftKeyClickedListener {
    void onSoftKeyClicked(String key);
}
