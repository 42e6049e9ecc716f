/*
 * Declares tax callbacks for a single load, a paged list with start index, requested count and
 * total, a save with its id, and a delete.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.tax.Tax;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnTaxesServiceListener extends OnServiceErrorListener {
	void onTaxLoaded(Tax tax);
	void onTaxesLoaded(List<Tax> taxes, int startIndex, int requestedCount, int maxAvailableItems);
	void onTaxSaved(int taxId);
	void onTaxDeleted();
}
