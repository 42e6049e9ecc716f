/*
 * Receives a page of providers with page number, total pages and total records.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.contact.Provider;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnProvidersServiceListener extends OnServiceErrorListener {
    void onProvidersLoaded(List<Provider> providers, int pageNumber, int totalNumPages, int totalNumRecords);
}
