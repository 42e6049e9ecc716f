/*
 * Receives DocumentCount records of services grouped by seller, alongside OnServiceErrorListener's
 * members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.DocumentCount;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnServicesCounterListener extends OnServiceErrorListener {
    void onServicesBySellerLoaded(List<DocumentCount> ordersBySellerList);
}
