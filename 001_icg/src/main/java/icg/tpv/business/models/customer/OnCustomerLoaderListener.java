/*
 * Receives CustomerLoader results: one customer, a customer page with index, size and total, or an
 * error.
 */
package icg.tpv.business.models.customer;

import icg.tpv.entities.contact.Customer;

import java.util.List;

public interface OnCustomerLoaderListener {
	void onCustomerLoaded(Customer customer);
	void onCustomersLoaded(List<Customer> customerList, int pageIndex, int pageSize, int totalCustomers);
	void onException(Exception ex);
}
