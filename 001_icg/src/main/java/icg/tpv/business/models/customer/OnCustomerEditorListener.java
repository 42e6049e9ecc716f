/*
 * Callbacks reporting an editor's modified state, customers loaded, saved or deleted, customer
 * types, email checks and errors.
 */
package icg.tpv.business.models.customer;

import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;

public interface OnCustomerEditorListener {
	void onModifiedChanged(boolean isModified);
	void onCustomerLoaded(Customer customer);
	void onCustomerSaved();
	void onCustomerTypesLoaded(CustomerTypeList customerTypeList);
	void onCustomerDeleted();
	void onException(Exception ex);
	void onCustomerEmailChecked(boolean isEmailValid, Customer nullCustomer);
}
