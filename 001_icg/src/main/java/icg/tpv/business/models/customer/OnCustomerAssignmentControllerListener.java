/*
 * Receives assigned customers and loading exceptions from the customer assignment controller.
 */
package icg.tpv.business.models.customer;

import icg.tpv.entities.contact.Customer;

public interface OnCustomerAssignmentControllerListener 
{
	void onCustomerAssigned(Customer customer);
	void onException(Exception ex);
}
