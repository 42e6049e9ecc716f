/*
 * Receives a tapped row's object and its column id, or -1 when no column was tapped.
 */
package icg.android.bakery.controls.gridViewer;

public interface GridViewerListener {
    void onCellClick(Object sender, int position, Object cellData);
}
