/*
 * Callbacks from the inspector grid when a row's selection changes or a cell is touched.
 */
package icg.android.fiscalInspector.grid;

import icg.tpv.entities.document.DocumentHeader;

public interface InspectorGridListener {
    void onRowSelectionChanged(DocumentHeader docHeader, boolean isSelected);
    void onGridCellSelected(InspectorGrid grid, DocumentHeader docHeader, int editionId);
}
