/*
 * Receives stock by line as a list of DocumentLine, alongside OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnStockListener extends OnServiceErrorListener {
    void onStockByLineLoaded(List<DocumentLine> lines);
}
