/*
 * Callback given the ids of the previous and the new tab.
 */
package icg.android.controls;

public interface OnTabChangedListener {
    void onTabChanged(int oldTabId, int newTabId);
}
