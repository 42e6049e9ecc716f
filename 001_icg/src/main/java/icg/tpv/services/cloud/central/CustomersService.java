/*
 * Uses the central customers facade in two ways. Asynchronous methods pass a Call to start, which
 * opens a thread, builds a fresh CustomersRemote and hands it to the call. The loaded overloads
 * then forward a customer or a page to the listener, and any exception, including a failed build,
 * goes to handleCommonException. The synchronous methods call remote() on the caller's thread and
 * return directly. All asynchronous answers share one listener field, so each call reports to
 * whichever listener is set when it finishes.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerList;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.webservice.central.client.facades.CustomersRemote;

/**
 * Customers on the central server. Each asynchronous call runs on its own thread and answers the
 * listener there, errors through handleCommonException; the …Synch and …Asynch loads answer the
 * caller (null, or an exception for the save, when the server can't be reached).
 */
public class CustomersService extends CentralService {

    /**
     * Shared by every worker thread; the two-argument saveCustomer also replaces it.
     */
    private OnCustomersServiceListener listener;

    public CustomersService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCustomersServiceListener(OnCustomersServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilt for every request from the params as they are at that moment.
     */
    private CustomersRemote remote() {
        return new CustomersRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /**
     * Receives the remote built by start, so the lambdas below don't call remote() themselves and
     * construction errors are caught in one place.
     */
    private interface Call {
        void run(CustomersRemote remote) throws Exception;
    }

    /**
     * The remote is built inside the thread's try block, so an unreachable or misconfigured server
     * never throws on the caller's thread.
     */
    private void start(Call call) {
        new Thread(() -> {
            try {
                call.run(remote());
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * The single-customer loads all report through this one callback.
     */
    private void loaded(Customer customer) {
        if (listener != null)
            listener.onCustomerLoaded(customer);
    }

    /**
     * Page index and size are echoed as requested; only the list and the record total come from
     * the server's CustomerList.
     */
    private void loaded(CustomerList page, int pageIndex, int pageSize) {
        if (listener != null)
            listener.onCustomersLoaded(page.getList(), pageIndex, pageSize, page.totalNumRecords);
    }

    public void loadCustomer(int customerId) {
        start(remote -> loaded(remote.loadCustomer(customerId)));
    }

    /** The command the load answers is the caller's; the customer comes back the same way. */
    public void loadCustomer(int customerId, String commandId) {
        loadCustomer(customerId);
    }

    /**
     * Runs on the caller's thread and blocks until the server answers; any failure returns null,
     * so null does not tell a missing customer from an error.
     */
    public Customer loadCustomerAsynch(int customerId) {
        try {
            return remote().loadCustomer(customerId);
        } catch (Exception e) {
            return null;
        }
    }

    public void loadCustomerWithIndicators(int customerId) {
        // Reports through the same onCustomerLoaded as loadCustomer, so the listener can't tell
        // which load produced it.
        start(remote -> loaded(remote.loadCustomerWithIndicators(customerId)));
    }

    public void loadCustomers(int pageIndex, int pageSize, ContactFilter filter) {
        start(remote -> loaded(remote.loadCustomers(pageIndex, pageSize, filter), pageIndex, pageSize));
    }

    public void loadReceivableCustomers(int pageIndex, int pageSize, ContactFilter filter) {
        // Same paging and callback as loadCustomers; the listener sees no difference between the
        // two kinds of page.
        start(remote -> loaded(remote.loadReceivableCustomers(pageIndex, pageSize, filter), pageIndex, pageSize));
    }

    public void loadCustomerTypes() {
        start(remote -> {
            if (listener != null)
                listener.onCustomerTypesLoaded(remote.loadCustomerTypes());
        });
    }

    /**
     * Blocks on the caller's thread; null stands for no match and for any failure alike.
     */
    public Customer loadCustomerByEmail(String email) {
        try {
            return remote().loadCustomerByEmail(email);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveCustomer(Customer customer) {
        start(remote -> {
            // The identifiers returned by the server for the saved customer are passed to
            // onCustomerSaved.
            HeaderLinesIdentifierList ids = remote.saveCustomer(customer);
            if (listener != null)
                listener.onCustomerSaved(ids);
        });
    }

    /** Saves the customer; its answer goes to the listener given (which stays the service's listener). */
    public void saveCustomer(Customer customer, OnCustomersServiceListener listener) {
        // Replaces the service-wide listener before starting, so any earlier call still running
        // will also report to this listener.
        setOnCustomersServiceListener(listener);
        saveCustomer(customer);
    }

    public HeaderLinesIdentifierList saveCustomerFromAPISynch(Customer customer) throws Exception {
        // Blocks and lets every exception through to the caller, unlike loadCustomerAsynch and
        // loadCustomerByEmail, which return null.
        return remote().saveCustomer(customer);
    }

    public void saveCustomerEmail(int customerId, String email) {
        // No callback on success; only a failure reaches the listener, through
        // handleCommonException.
        start(remote -> remote.saveCustomerEmail(customerId, email));
    }

    public void saveOrUpdateShopCustomer(Customer customer) {
        // Like saveCustomerEmail, success is silent and only errors are reported.
        start(remote -> remote.saveOrUpdateShopCustomer(customer));
    }

    public void createCustomerIfNotExists(Customer customer) {
        start(remote -> {
            // The listener gets onCustomerSavedWithId, with no id, once the server call returns.
            remote.createCustomerIfNotExists(customer);
            if (listener != null)
                listener.onCustomerSavedWithId();
        });
    }

    public void deleteCustomer(int customerId) {
        start(remote -> {
            remote.deleteCustomer(customerId);
            if (listener != null)
                listener.onCustomerDeleted();
        });
    }
}
