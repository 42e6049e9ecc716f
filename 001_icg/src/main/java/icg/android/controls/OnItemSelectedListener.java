/*
 * Callback for a chosen item, with its sender, position and item.
 */
package icg.android.controls;

public interface OnItemSelectedListener {
    void onItemSelected(Object sender, int position, Object item);
}
