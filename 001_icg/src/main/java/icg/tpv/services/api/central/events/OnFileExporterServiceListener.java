/*
 * Declares one callback, with no data, for when an exportation finishes.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnFileExporterServiceListener extends OnServiceErrorListener {

    void onExportationFinished();

}
