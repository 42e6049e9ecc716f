/*
 * Callback for a chosen menu entry, identified by its menu id.
 */
package icg.android.controls;

public interface OnMenuSelectedListener {
    void onMenuSelected(Object sender, int menuId);
}
