/*
 * Maintains taxes: a filtered page from firstRow, one tax by id, save and delete. The registered
 * listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxFilter;
import icg.tpv.services.api.central.events.OnTaxesServiceListener;

public interface ITaxesService {
	void loadTaxes(int firstRow, int pageSize, TaxFilter filter);

	void loadTax(int taxId);

	void saveTax(Tax tax);

	void deleteTax(int taxId);

	void setOnTaxesServiceListener(OnTaxesServiceListener onTaxesServiceListener);
}
