/*
 * Receives customer results: one customer, or a page of customers with page index, page size and
 * total count. Save, delete and customer-type results have empty default bodies, so an implementer
 * overrides only the ones it needs.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnCustomersServiceListener extends OnServiceErrorListener {
	void onCustomerLoaded(Customer customer);
	void onCustomersLoaded(List<Customer> customers, int pageIndex, int pageSize, int totalCount);
	default void onCustomerSaved(HeaderLinesIdentifierList idsList) {
	}
	default void onCustomerSavedWithId() {
	}
	default void onCustomerDeleted() {
	}
	default void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
	}
}
