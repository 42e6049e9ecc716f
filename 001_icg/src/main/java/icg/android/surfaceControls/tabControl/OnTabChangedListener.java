/*
 * Reports a tab switch with the old and new tab ids.
 */
package icg.android.surfaceControls.tabControl;

public interface OnTabChangedListener {
    void onTabChanged(int oldTabId, int newTabId);
}
