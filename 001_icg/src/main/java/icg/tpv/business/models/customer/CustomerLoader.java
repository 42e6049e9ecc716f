/*
 * Loads customers from the cloud service when ConnectionStatus reports the cloud server online,
 * and from the local service otherwise. Both services call back into this object, so results pass
 * through onCustomerLoaded, onCustomersLoaded or onError before they reach the one listener. The
 * fields isLoadingOneCustomer, customerIdToLoad, pageSize and canRetryLastRequest record the last
 * request, so onError can replay it locally when the connection drops. Set the listener and the
 * filter before starting a load.
 */
package icg.tpv.business.models.customer;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.cloud.central.CustomersLocalService;
import icg.tpv.services.cloud.central.CustomersService;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.List;

public class CustomerLoader implements OnCustomersServiceListener{
	private IConfiguration configuration;
	
	private CustomersService customerService;
	private CustomersLocalService localService;
	private OnCustomerLoaderListener listener;
	/**
	 * One filter is shared by every list load. Callers change it through getFilter, and each list
	 * load overwrites its setFiltersMustMatch flag.
	 */
	private ContactFilter filter;
	/**
	 * Page size of the last loadCustomers call, reused when onError retries the list.
	 */
	private int pageSize;
	
	/**
	 * Tells onError whether to replay a single-customer load or a list load.
	 */
	private boolean isLoadingOneCustomer = false;
	private int customerIdToLoad = 0;
	// False when the last request was one that onError cannot repeat locally.
	private boolean canRetryLastRequest = false;
	
	@Inject
	public CustomerLoader(IConfiguration configuration, CustomersLocalService localService)
	{
		this.configuration = configuration;
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        customerService = new CustomersService(localConfiguration);
		customerService.setOnCustomersServiceListener(this);
		
		this.localService = localService;
		localService.setOnCustomersServiceListener(this);
		
		filter = new ContactFilter();
	}
	
	public void setOnCustomerLoaderListener(OnCustomerLoaderListener listener){
		this.listener = listener;
	}
	
	//get the object to set the filter properties
	public ContactFilter getFilter(){
		return this.filter;
	}
	

	/**
	 * Returns the customer directly, without the listener, the retry fields or the
	 * onCustomerLoaded formatting.
	 */
	public Customer loadCustomerSynch(int customerId){
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			return customerService.loadCustomerAsynch(customerId);
		else 
			return localService.loadCustomer(customerId);
	}
	
	/**
	 * When offline, a customer missing from the local database is still requested from the cloud
	 * service. A local hit goes through onCustomerLoaded, so it gets the same formatting as a
	 * cloud result.
	 */
	public void loadCustomer(int customerId){
		canRetryLastRequest = true;
		isLoadingOneCustomer = true;
		
		customerIdToLoad = customerId;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			customerService.loadCustomer(customerId);
		else {
			Customer localCustomer = localService.loadCustomer(customerId);
			
			if(localCustomer == null) {
				System.out.println("HIOPOS > Customer not found in Local Database");
				customerService.loadCustomer(customerId);
			}else
				onCustomerLoaded(localCustomer);
		}
	}
	
	/**
	 * Only the online path forwards commandId; the offline fallback uses the overload without it.
	 */
	public void loadCustomer(int customerId, String commandId) {
		canRetryLastRequest = true;
		isLoadingOneCustomer = true;
		customerIdToLoad = customerId;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			customerService.loadCustomer(customerId, commandId);
		else {
			Customer localCustomer = localService.loadCustomer(customerId);
			
			if(localCustomer == null) {
				System.out.println("HIOPOS > Customer not found in Local Database");
				customerService.loadCustomer(customerId);
			}else
				onCustomerLoaded(localCustomer);
		}
	}
	
	public Customer getCustomerFromLocal(int customerId) {
		return localService.getCustomer(customerId);
	}
	
	/**
	 * Runs for every single-customer result. Colombian shops get the customer reformatted. A
	 * non-zero default price list id with no price list gets a PriceList holding only that id; for
	 * example, id 3 gives priceList.priceListId 3.
	 */
	@Override
	public void onCustomerLoaded(Customer customer) {
		if (configuration.getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3()))
			ColombiaCustomerValidator.formatCustomer(customer);
		
		if (customer.getDefaultPriceListId() != 0 && customer.priceList == null) {
			customer.priceList = new PriceList();
			customer.priceList.priceListId = customer.getDefaultPriceListId();
		}
		if (listener != null) {
			listener.onCustomerLoaded(customer);
		}
	}


	/**
	 * With customer visibility on and an empty filter, the listener gets an empty page (0, 0, 0)
	 * and no service is called.
	 */
	public void loadCustomers(int pageIndex, int pageSize){
		//cuentas especiales: no se mostraran todos los clientes excepto si se establece algun filtro
		if (configuration.getShop().hasCustomerVisibility() && filter.isEmpty()) {
			onCustomersLoaded(new ArrayList<>(), 0, 0, 0);
			return;
		}

		filter.setFiltersMustMatch(configuration.getShop().hasCustomerVisibility());

		isLoadingOneCustomer = false;
		canRetryLastRequest = true;
		this.pageSize = pageSize;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			customerService.loadCustomers(pageIndex, pageSize, filter);
		else
			localService.loadCustomers(pageIndex, pageSize, filter);
	}	
	
	/**
	 * Always uses the cloud service and disables retry, so a failure reaches the listener as an
	 * exception.
	 */
	public void loadCustomerWithIndicator(int customerId){
		canRetryLastRequest = false;
		customerService.loadCustomerWithIndicators(customerId);
	}	

	/**
	 * Same visibility rule as loadCustomers, but always cloud with retry disabled.
	 */
	public void loadReceivableCustomers(int pageIndex, int pageSize){
		//cuentas especiales: no se mostraran todos los clientes excepto si se establece algun filtro
		if (configuration.getShop().hasCustomerVisibility() && filter.isEmpty()) {
			onCustomersLoaded(new ArrayList<>(), 0, 0, 0);
			return;
		}

		filter.setFiltersMustMatch(configuration.getShop().hasCustomerVisibility());

		canRetryLastRequest = false;
		customerService.loadReceivableCustomers(pageIndex, pageSize, filter);
	}	
	
	@Override
	public void onCustomersLoaded(List<Customer> customerList, int pageIndex, int pageSize, int totalCustomers) {
		if (listener != null){
			listener.onCustomersLoaded(customerList, pageIndex, pageSize, totalCustomers);
		}
	}

	/**
	 * Retries only if the request allows it and the status went from online to offline across
	 * doConnectionControl; a retried list restarts at page 0. Otherwise the message is wrapped in
	 * an Exception for the listener.
	 */
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String description) {
		boolean wasOnline = ConnectionStatus.INSTANCE.isCloudServerOnLine();
		CloudConnectionStatusHelper.doConnectionControl(errorType, description);
		
		if (canRetryLastRequest && wasOnline && !ConnectionStatus.INSTANCE.isCloudServerOnLine()){
			//Retry the call but now to the local_server
			if(!isLoadingOneCustomer)
				loadCustomers(0, pageSize);
			else
				loadCustomer(customerIdToLoad);
		}
		else if (listener != null)
			listener.onException(new Exception(message));
	}

	/**
	 * The service's save, delete and customer-type callbacks are ignored here.
	 */
	@Override
	public void onCustomerSavedWithId() {
		
	}
	
	@Override
	public void onCustomerSaved(HeaderLinesIdentifierList documentResult) {
		
	}

	@Override
	public void onCustomerDeleted() {
		
	}	
	
	@Override
	public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
		
	}	
}
