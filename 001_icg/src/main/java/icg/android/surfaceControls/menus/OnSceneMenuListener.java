/*
 * Receives the sender and the id of a selected menu item.
 */
package icg.android.surfaceControls.menus;

public interface OnSceneMenuListener {
    void onMenuItemSelected(Object sender, int itemId);
}
