/*
 * Declares one callback, carrying no data, for when a product exportation finishes.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnDataImporterServiceListener extends OnServiceErrorListener {

    void onProductsExportationFinished();

}
