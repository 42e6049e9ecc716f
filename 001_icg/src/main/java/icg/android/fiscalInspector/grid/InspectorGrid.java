/*
 * Shows a list of document headers as a scrollable grid with one InspectorGridRow per header, and
 * reports row and cell selection to an InspectorGridListener. setDatasource rebuilds all rows from
 * a list. refreshDocument patches the control code of rows already shown. Selecting through a cell
 * tap or selectRow clears every other row first, so those paths leave one row selected.
 * setOrientationMode must run before setDatasource, because each row is sized with ROW_HEIGHT when
 * it is created.
 */
package icg.android.fiscalInspector.grid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.ArrayList;
import java.util.List;

public class InspectorGrid extends CustomViewer{

    /**
     * Mirrors the InspectorGridRow parts added through addRowView, next to the inherited views
     * list that also holds them.
     */
    private final List<InspectorGridRow> rows;
    private InspectorGridListener listener;
    /**
     * Stays 0 until setOrientationMode runs, so rows added before that call get zero height.
     */
    private int ROW_HEIGHT;

    public InspectorGrid(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.rows = new ArrayList<>();
    }

    public void setListener(InspectorGridListener listener){
        this.listener = listener;
    }

    public void setOrientationMode() {
        // For example, horizontal gives the scaled value of 42 and vertical gives the scaled value
        // of 80.
        ROW_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 42 : 80);
    }

    public void refreshDocument(Document document){
        for (CustomViewerPart part : views) {
            if (part instanceof InspectorGridRow) {
                InspectorGridRow gridRowPart = (InspectorGridRow) part;
                // Every row whose header has the same cloud id gets only the new control code; the
                // other header fields are left as they are.
                if (gridRowPart.getDocHeader().documentCloudId == document.getHeader().documentCloudId) {
                    gridRowPart.getDocHeader().controlCode = document.getHeader().controlCode;
                    // The row reads its header again in onDraw, so this redraw is what makes the
                    // new code visible.
                    part.invalidate();
                }
            }
        }
    }

    public void setDatasource(List<DocumentHeader> docHeadersList) {
        // Clears the inherited state and both part lists so repeated calls replace rows instead of
        // adding to them.
        super.clear();
        this.views.clear();
        this.rows.clear();

        for (final DocumentHeader docHeader : docHeadersList) {
            addRowView(docHeader);
        }
    }

    private void addRowView(final DocumentHeader docHeader){
        // The row's vertical flag is the opposite of the horizontal screen flag, so the column
        // layout follows the current orientation.
        InspectorGridRow gridRowPart = new InspectorGridRow(this.getContext(), ROW_HEIGHT, !ScreenHelper.isHorizontal);
        gridRowPart.grid = this;
        gridRowPart.setDataContext(docHeader);
        addViewerPart(gridRowPart, ROW_HEIGHT);
        rows.add(gridRowPart);
    }

    public void selectRow(DocumentHeader selectedItem) {
        for(InspectorGridRow row : rows){
            // Matches by reference, so an equal header from another list selects nothing and
            // leaves the selection unchanged.
            if(row.getDocHeader() == selectedItem){
                this.changeAllRowsSelection(false);
                row.setRowSelected(true);
            }
        }
    }

    public DocumentHeader getSelectedDocumentHeader(){
        // The cast assumes every part in this grid is an InspectorGridRow; null means nothing is
        // selected.
        InspectorGridRow gridRow = (InspectorGridRow) this.getSelectedRow();
        if(gridRow != null){
            return gridRow.getDocHeader();
        }
        return null;
    }

    public List<DocumentHeader> getSelectedHeaders(){
        List<DocumentHeader> selectedDocHeaders = new ArrayList<>();
        // Returns an empty list, never null, when no rows exist or none is selected.
        if(views.size() > 0){
            for(CustomViewerPart part : views){
                if(part.isRowSelected()){
                    if (part instanceof InspectorGridRow) {
                        InspectorGridRow gridRowPart = (InspectorGridRow) part;
                        selectedDocHeaders.add(gridRowPart.getDocHeader());
                    }
                }
            }
        }

        return selectedDocHeaders;
    }

    @Override
    protected void onEditionSelected(CustomViewerPart sender, int editionId, boolean isDoubleClick){
        // A cell tap first clears all rows, then selects the tapped row and reports the edition
        // id, for example 1003 for the contact name column.
        this.changeAllRowsSelection(false);
        InspectorGridRow gridRowPart = (InspectorGridRow) sender;
        gridRowPart.setRowSelected(true);

        DocumentHeader docHeader = gridRowPart.getDocHeader();
        if(docHeader != null){
            sendCellSelected(docHeader, editionId);
        }
    }

    @Override
    protected void onRowSelectionChanged(CustomViewerPart sender, boolean isSelected){
        InspectorGridRow gridRowPart = (InspectorGridRow) sender;
        DocumentHeader docHeader = gridRowPart.getDocHeader();
        // Notifies only when the row has a header and a listener is set; otherwise the change is
        // dropped silently.
        if(docHeader != null){
            if(this.listener != null){
                this.listener.onRowSelectionChanged(docHeader, isSelected);
            }
        }
    }

    private void sendCellSelected(DocumentHeader docHeader, int editionId){
        if(this.listener != null){
            this.listener.onGridCellSelected(this, docHeader, editionId);
        }
    }
}
