/*
 * Callback for a touch on an area, given its sender and area.
 */
package icg.android.controls;

public interface OnAreaClickListener {
    void onAreaClick(Object sender, Object area);
}
