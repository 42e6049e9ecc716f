/*
 * Keeps the customer currently assigned and tells one listener whenever it is set. loadCustomer
 * passes an id to the injected CustomerLoader, and the constructor registers this controller as
 * that loader's listener. The loader's single-customer callback stores the result through
 * setCurrentCustomer, which then calls onCustomerAssigned, and loader exceptions are forwarded to
 * onException. List results from the loader are ignored, and notifications are dropped while no
 * listener is set.
 */
package icg.tpv.business.models.customer;

import com.google.inject.Inject;

import icg.tpv.entities.contact.Customer;

import java.util.List;

public class CustomerAssignmentController implements OnCustomerLoaderListener
{
    private OnCustomerAssignmentControllerListener listener;
    private final CustomerLoader customerLoader;
    private Customer currentCustomer;

    @Inject
    public CustomerAssignmentController(CustomerLoader customerLoader) 
    {
        this.customerLoader = customerLoader;
        this.customerLoader.setOnCustomerLoaderListener(this);
    }    
    
    public void setOnCustomerAssignmentControllerListener(OnCustomerAssignmentControllerListener listener)
    {
        this.listener = listener;
    }
    
    public void loadCustomer(int customerId)
    {
        this.customerLoader.loadCustomer(customerId);
    }
    
    @Override
    public void onCustomersLoaded(List<Customer> customerList, int currentPage, int totalPages, int totalRows) 
    {
        //nothing to do, only are loaded one Customer
    }

    @Override
    public void onCustomerLoaded(Customer customer) 
    {
        setCurrentCustomer(customer);
    }

    @Override
    public void onException(Exception ex) 
    {
        sendException(ex);
    }
    
    
    /**
     * Called both by the loader callback and directly by callers; either way the listener is
     * notified, even when the customer is null or the same as before.
     */
    public void setCurrentCustomer(Customer customer)
    {
        this.currentCustomer = customer;
        sendCustomerAssigned(currentCustomer);
    }
    
    
    public Customer getCurrentCustomer()
    {
        return currentCustomer;
    }

    private void sendException(Exception ex) 
    {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendCustomerAssigned(Customer currentCustomer) 
    {       
        if (listener != null)
            listener.onCustomerAssigned(currentCustomer);
    }
}
