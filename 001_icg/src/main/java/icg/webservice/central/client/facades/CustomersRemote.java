/*
 * Loads, searches, saves and deletes customers on the central server. Searches are paged by
 * pageNumber and pageSize, with the ContactFilter sent as XML. Saves send the customer as XML in
 * xmlData. saveCustomer wraps the returned customer's id in a HeaderLinesIdentifierList, and
 * loadCustomerByEmail drops any reply whose email differs from the one asked for.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerList;
import icg.tpv.entities.contact.CustomerTypeList;

import java.net.URI;

/**
 * Facade of the central server's "customers" resource for one terminal. A saved customer comes
 * back as the server stored it; its id is handed on as the header id of the save.
 */
public class CustomersRemote extends CentralRemote {

    public CustomersRemote(URI url, String tpvId) {
        super(url, tpvId, "customers");
    }

    public Customer loadCustomer(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Customer.class, "loadCustomer", "customerId", customerId);
    }

    public Customer loadCustomerWithIndicators(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Customer.class, "loadCustomerWithIndicators", "customerId", customerId);
    }

    public CustomerList loadCustomers(int pageNumber, int pageSize, ContactFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The paging values and the filter XML are passed as given; this class does no range
        // checks.
        return read(CustomerList.class, "loadCustomers", "pageNumber", pageNumber, "pageSize", pageSize, "filter", xml(filter));
    }

    public CustomerList loadReceivableCustomers(int pageNumber, int pageSize, ContactFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // Takes the same paging and filter as loadCustomers, under a separate action.
        return read(CustomerList.class, "loadReceivableCustomers", "pageNumber", pageNumber, "pageSize", pageSize, "filter", xml(filter));
    }

    public CustomerTypeList loadCustomerTypes() throws WsClientException, WsServerException, WsConnectionException {
        return read(CustomerTypeList.class, "loadCustomerTypes");
    }

    /** The customer with that email; null when there is none. */
    public Customer loadCustomerByEmail(String email) throws WsClientException, WsServerException, WsConnectionException {
        Customer customer = read(Customer.class, "loadCustomerByEmail", "email", email);
        return customer != null && email != null && email.equalsIgnoreCase(customer.getEmail()) ? customer : null;
    }

    public HeaderLinesIdentifierList saveCustomer(Customer customer) throws WsClientException, WsServerException, WsConnectionException {
        HeaderLinesIdentifierList ids = new HeaderLinesIdentifierList();
        // Only the returned customer's id is kept, set as headerId; nothing else of the
        // HeaderLinesIdentifierList is filled here.
        ids.headerId = read(Customer.class, "saveCustomer", "xmlData", xml(customer)).customerId;
        return ids;
    }

    public void saveCustomerEmail(int customerId, String email) throws WsServerException, WsConnectionException {
        // Sends no XML, only the id and the new email string.
        send("saveCustomerEmail", "customerId", customerId, "email", email);
    }

    public void saveOrUpdateShopCustomer(Customer customer) throws WsClientException, WsServerException, WsConnectionException {
        send("saveOrUpdateShopCustomer", "xmlData", xml(customer));
    }

    public void createCustomerIfNotExists(Customer customer) throws WsClientException, WsServerException, WsConnectionException {
        send("createCustomerIfNotExists", "xmlData", xml(customer));
    }

    public void deleteCustomer(int customerId) throws WsServerException, WsConnectionException {
        send("deleteCustomer", "customerId", customerId);
    }
}
