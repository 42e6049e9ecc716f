/*
 * Signals that a product exportation finished, or that all products were deleted.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnDataImporterServiceListener extends OnServiceErrorListener {
    void onProductsExportationFinished();
    void onAllProductsDeleted();
}
