package icg.android.bakery.production.productionGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

/** The list of productions, drawn by ProductionGridTemplate; a tap selects the production. */
public class ProductionGrid extends GridViewer {

    public ProductionGrid(Context context) {
        super(context);
        setTemplate(new ProductionGridTemplate());
        setSelectionType(GridViewerSelectionType.SINGLE);
    }
}
