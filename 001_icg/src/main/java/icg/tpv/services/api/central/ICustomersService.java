/*
 * Maintains customers: a filtered page starting at firstRow, a single customer by id, save and
 * delete. The registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.services.api.central.events.OnCustomersServiceListener;

public interface ICustomersService {
	void loadCustomers(int firstRow, int pageSize, ContactFilter filter);

	void loadCustomer(int customerId);

	void saveCustomer(Customer customer);

	void deleteCustomer(int customerId);

	void setOnCustomersServiceListener(OnCustomersServiceListener onCustomersServiceListener);

}
