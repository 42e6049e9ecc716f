/*
 * Callbacks from the production model about the current production: changes and finishing, changes
 * and edits of its current line, a batch list loaded for a line, progress starting and stopping,
 * and errors.
 */
package icg.android.bakery.production.model;

import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;

public interface ProductionListener {
    void onCurrentProductionChanged(Production production);
    void onProgress(boolean inProgress);
    void onCurrentProductionFinished(Production production);
    void onCurrentProductionLineChanged(ProductionLine line);
    void onCurrentProductionLineModified(ProductionLine line);
    void onProductBatchListLoaded(ProductionLine line, ProductBatchList batches);
    void onException(Exception e);
}
