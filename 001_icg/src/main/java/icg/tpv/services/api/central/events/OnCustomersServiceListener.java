/*
 * Declares customer callbacks: a save that passes back the customer id, a single load, a delete
 * with no data, and a page of customers with its paging numbers.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.contact.Customer;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnCustomersServiceListener extends OnServiceErrorListener {
    void onCustomerSaved(int customerId);
    void onCustomerLoaded(Customer customer);
    void onCustomerDeleted();
    void onCustomersLoaded(List<Customer> customers, int startIndex, int requestedCount, int maxAvailableItems);
}
