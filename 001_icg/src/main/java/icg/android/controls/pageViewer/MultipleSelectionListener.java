/*
 * Told when a page viewer enters or leaves multiple selection mode.
 */
package icg.android.controls.pageViewer;

public interface MultipleSelectionListener {
    void onMultipleSelectionEnabled(boolean enabled);
}
