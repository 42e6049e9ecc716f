package icg.tpv.services.cloud.central;

import com.google.inject.Inject;

import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.customer.DaoCustomer;

import java.util.List;

/**
 * The customers kept in this POS's database, for when the central server can't be reached. Loads
 * answer at once: the single ones to the caller, the pages to the listener.
 */
public class CustomersLocalService {

    private final DaoCustomer daoCustomer;
    private OnCustomersServiceListener listener;

    @Inject
    public CustomersLocalService(DaoCustomer daoCustomer) {
        this.daoCustomer = daoCustomer;
    }

    public void setOnCustomersServiceListener(OnCustomersServiceListener listener) {
        this.listener = listener;
    }

    /** null when the customer is not kept here or the database fails. */
    public Customer loadCustomer(int customerId) {
        try {
            return daoCustomer.loadCustomer(customerId);
        } catch (Exception e) {
            return null;
        }
    }

    public Customer getCustomer(int customerId) {
        return loadCustomer(customerId);
    }

    public void loadCustomers(int pageIndex, int pageSize, ContactFilter filter) {
        try {
            List<Customer> page = daoCustomer.getCustomers(pageIndex * pageSize, pageSize);
            if (listener != null)
                listener.onCustomersLoaded(page, pageIndex, pageSize, daoCustomer.getCustomerCount());
        } catch (Exception e) {
            if (listener != null)
                listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }
}
