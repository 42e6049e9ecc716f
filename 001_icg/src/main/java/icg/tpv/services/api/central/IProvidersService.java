/*
 * Maintains providers: a filtered page starting at firstRow, a single provider by id, save and
 * delete. The registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.services.api.central.events.OnProvidersServiceListener;

public interface IProvidersService {
	void loadProviders(int firstRow, int pageSize, ContactFilter filter);

	void loadProvider(int providerId);

	void saveProvider(Provider provider);

	void deleteProvider(int providerId);

	void setOnProvidersServiceListener(OnProvidersServiceListener onProvidersServiceListener);
}
