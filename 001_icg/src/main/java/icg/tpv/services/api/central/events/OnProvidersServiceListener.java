/*
 * Declares provider callbacks: a save with its id, a paged list with its paging numbers, a single
 * load, and a delete with no data.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.contact.Provider;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnProvidersServiceListener extends OnServiceErrorListener {
	void onProviderSaved(int providerId);
	void onProvidersLoaded(List<Provider> providers, int startIndex, int requestedCount, int maxAvailableItems);
	void onProviderLoaded(Provider provider);
	void onProviderDeleted();
}
