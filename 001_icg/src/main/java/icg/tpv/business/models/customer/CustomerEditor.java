/*
 * Holds one customer being edited in memory, along with a copy taken when it was loaded, created
 * or set, and lets callers change its fields, addresses and location. Each change raises a
 * modified flag that is forwarded to the listener. Loading, saving and deleting go through a
 * CustomersService created in the constructor with this editor as its callback. The onCustomer...
 * callbacks then update the held customer and the local DAO before notifying the
 * OnCustomerEditorListener. Field setters such as setGender or setState dereference the held
 * customer without a null check, so loadCustomer, newCustomer or setCurrentCustomer must come
 * first.
 */
package icg.tpv.business.models.customer;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.cloud.central.CustomersService;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.product.DaoPrices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the service callback interface, so every result of the CustomersService built in the
 * constructor comes back into this editor before reaching the outer listener.
 */
public class CustomerEditor  implements OnCustomersServiceListener {
	
    /**
     * May stay null; every send helper checks it, so events are dropped while no listener is set.
     */
    private OnCustomerEditorListener listener;
    private CustomersService customerService;
    
    private DaoPrices daoPrices;
    private DaoCustomer daoCustomer;
    private IConfiguration configuration;
    private GlobalAuditManager globalAuditManager;
	
    private Customer currentCustomer;
    /**
     * Baseline copy made with the Customer copy constructor. isPostalCodeModified,
     * isAddressPostalCodeModified and resetAddressesLatLongIfNeeded compare against it.
     */
    private Customer currentCustomerWithoutModifications;
    private Address currentAddress;
    /**
     * Editor-level flag, separate from the Customer's own modified flag; it holds whatever
     * setModified last received.
     */
    private boolean isModified;
    
    /**
     * Starts at 0 and only decreases, so the first unsaved customer of this editor gets -1, the
     * next -2, and so on.
     */
    private int idCounter = 0;
    
    @Inject
    public CustomerEditor(IConfiguration configuration, 
    					  DaoPrices daoPrices,
    					  DaoCustomer daoCustomer,
		                  GlobalAuditManager globalAuditManager) {
    	LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
    	// The service is bound to the local configuration, and registering this editor right away
    	// routes all of its callbacks here.
    	customerService = new CustomersService(localConfiguration);
    	customerService.setOnCustomersServiceListener(this);
    	
    	this.daoPrices = daoPrices;
    	this.daoCustomer = daoCustomer;
    	this.configuration = configuration;
    	this.globalAuditManager = globalAuditManager;
    }
    
    
    public void setOnCustomerEditorListener(OnCustomerEditorListener listener){
    	this.listener = listener;
    }
    
    public void loadCustomerTypes(){
    	customerService.loadCustomerTypes();
    }

    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
    	if (listener != null)
    		listener.onCustomerTypesLoaded(customerTypeList);
    }
    
    public void loadCustomer(int customerId){
    	customerService.loadCustomer(customerId);
    }

    public void loadCustomerWithIndicators(int customerId){
    	customerService.loadCustomerWithIndicators(customerId);
    }
    
    @Override
	public void onCustomerLoaded(Customer customer) {
		
		// A null result is ignored, so the listener hears nothing.
		if (customer != null){
			currentCustomer = customer;
			// The baseline is copied before the new and modified flags are reset.
			currentCustomerWithoutModifications = new Customer(currentCustomer);
			currentCustomer.setNew(false);
			currentCustomer.setModified(false);
			
			//preload the customer's price list
			if (currentCustomer.getPriceListIds().size() > 0)
				currentCustomer.priceList = getPriceListFromId(currentCustomer.getPriceListIds().get(0));
			
			if (configuration.getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3()))
				ColombiaCustomerValidator.formatCustomer(customer);
			
			// The flag is cleared before the loaded event, so the listener sees an unmodified
			// customer first.
			setModified(false);
			sendCustomerLoaded(currentCustomer);
		}
	}
    
    private PriceList getPriceListFromId(int priceListId) {
		// Returns the DAO list only when getPriceListValid hands back the very same instance (a
		// reference comparison); any other result gives null. A DAO or configuration exception is
		// sent to the listener and also gives null.
		PriceList newPriceList = null;
		PriceList priceList = null;
		try {
			newPriceList = daoPrices.getPriceList(priceListId);
			priceList = configuration.getPriceListValid(newPriceList);
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
		
		if (newPriceList == priceList)
			return newPriceList;
		
		return null;
	}

    /**
     * Creates a new customer with the given phone / fiscalId information
     * @param phone
     * @param fiscalId
     */
    public void newCustomer(String phone, String fiscalId){
    	currentCustomer = new Customer();
    	// The baseline here is the blank customer, so any postal code or address typed later
    	// counts as modified.
    	currentCustomerWithoutModifications = new Customer(currentCustomer);
    	currentCustomer.setNew(true);
    	// The id is negative and temporary; updateCustomerInLocal replaces it with the server id
    	// after the first save.
    	currentCustomer.customerId = getNewId();
    	currentCustomer.setPhone(phone);
    	currentCustomer.setFiscalId(fiscalId);
    	
    	if (configuration.isHairDresserLicense() || configuration.isCountryThatNotUsesInvoiceByDefault())
    		currentCustomer.invoice = false;
    	
    	setDefaultCountry();

    	// Unlike onCustomerLoaded, the loaded event goes out before the modified flag is set to
    	// true.
    	sendCustomerLoaded(currentCustomer);
    	setModified(true);
    }

	public void setDefaultCountry() {
		// Runs only when no country code is set, so a country already chosen is kept. The default
		// comes from the shop's ISO alpha-3 code, and the modified flag is raised only if that
		// code resolves to a country.
		if (currentCustomer.countryCode <= 0) {
    		Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());

    		if (country != null) {
    			getCurrentCustomer().countryCode = country.getCountryId();
    			getCurrentCustomer().setCountryName(country.getCountryNameTranslated());
    			
    			// For Colombia the name is stored in upper case and countryId is set to a fixed
    			// string.
    			if (configuration.getShop().getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3())) {
    				getCurrentCustomer().setCountryName(country.getCountryNameTranslated().toUpperCase());
    				getCurrentCustomer().countryId = "53";
    			}
    			
    			setModified(true);
    		}
    	}
	}
    
	/**
	 * Sets the user viewmodel Country values
	 * @param countryId Country identifier
	 * @param countryName Localized name
	 * @param isoCode ISO 3166-1 alpha 3 standard code
	 */
	public void setCountry(String countryId, String countryName, String isoCode) {
		// A null or empty id leaves the customer untouched.
		if (countryId == null || countryId.length() <= 0) {
			return;
		}
		
		Country country = Country.getCountryByISOCodeAlpha3(isoCode);
		
		// countryCode changes only when isoCode resolves; otherwise the previous code stays.
		if (country != null) {
			getCurrentCustomer().countryCode = country.getCountryId();
		}
		
		// State, city and postal code are cleared only when the id really changes. Choosing the
		// same countryId again keeps them.
		if (getCurrentCustomer().countryId == null || !getCurrentCustomer().countryId.equals(countryId)) {
			getCurrentCustomer().countryId = countryId;
			getCurrentCustomer().setCountryName(countryName);
			
			removeState();
		}
	}
	
	public void removeCountry() {
		// Clears country fields and then cascades through removeState, removeCity and
		// removePostalCode; the last of these raises the modified flag.
		getCurrentCustomer().countryCode = 0;
		getCurrentCustomer().setCountryName("");
		getCurrentCustomer().countryId = "";
		removeState();
	}
	
    public void setState(String stateId, String stateName) {
    	// An empty name works as a full removal and also clears the city and postal code.
    	if (stateName == null || stateName.isEmpty()) {
    		removeState();
    	}
    	else {
    		if(configuration.isColombia()) {
    			// The name is upper-cased before the comparison for Colombia, so "antioquia"
    			// against a stored "ANTIOQUIA" counts as unchanged.
    			stateName = stateName.toUpperCase();
    		}
    		
        	if (!stateName.equals(getCurrentCustomer().getState())) {
        		
        		getCurrentCustomer().stateId = stateId;
        		getCurrentCustomer().setState(stateName);
        		
        		// A state typed by the user without an id keeps the current city.
        		if (stateId != null && !stateId.isEmpty()) {
        			removeCity(); //We need to remove the city if the state it's not an user inserted state.
        		}
        	}
		}
    	
    	// Raised even when nothing changed.
    	setModified(true);
    }
    
    public void removeState(){
    	// The state id becomes null, while removeCity uses an empty string for cityId.
    	getCurrentCustomer().stateId = null;
    	getCurrentCustomer().setState("");
    	
        removeCity(); //We need to remove the city as it could have info from the state.
    }
    
    public void removeCity(){
    	getCurrentCustomer().cityId = "";
    	getCurrentCustomer().setCity("");
    	
        removePostalCode(); //We need to remove the postal code as it could have info from the city.
    }
    
    public void setCity(String cityId, String cityName){
    	
    	// Follows the same pattern as setState: an empty name cascades removal, Colombia names are
    	// upper-cased, and only a city with an id clears the postal code.
    	if (cityName == null || cityName.isEmpty()) {
    		removeCity();
    	}
    	else {
    		if(configuration.isColombia()) {
    			cityName = cityName.toUpperCase();
    		}
    		
    		if (!cityName.equals(getCurrentCustomer().getCity())) {
				getCurrentCustomer().cityId = cityId;
				getCurrentCustomer().setCity(cityName);
				
				if (cityId != null && !cityId.isEmpty()) {
					removePostalCode(); 	//We need to remove the postal code if the city is not an user only inserted city.
				}
			}
		}

    	setModified(true);
    }
    
    public void removePostalCode() {
    	getCurrentCustomer().setPostalCode("");
    	
    	setModified(true);
    }
    
    public boolean isPostalCodeModified() {
    	boolean modified = false;
    	
    	// Compares the postal code against the baseline with equals, so the current postal code
    	// must not be null.
    	if (!currentCustomer.getPostalCode().equals(currentCustomerWithoutModifications.getPostalCode())){
    		modified =  true;
    	}
    	
    	return modified;
    }
    
    public boolean isAddressPostalCodeModified(Address address) {
    	boolean modified = false;
    	
    	// A null address is never reported as modified.
    	if (address == null) {
    		return false;
    	}
    	
    	Address tempAddress = currentCustomerWithoutModifications.getAddressById(address.addressId);
    	
    	// An address missing from the baseline is new, so it counts as modified when it has any
    	// postal code. Otherwise the baseline's postal code is compared with address.postalCode.
    	if (tempAddress == null) {
    		modified = (!address.getPostalCode().isEmpty());
    	}
    	else {
    		if (!tempAddress.getPostalCode().equals(address.postalCode)){
        		modified =  true;
        	}
    	}
    	
    	return modified;
    }
    
    //temporary negative id for customers not saved yet
    private int getNewId(){ 
        // Pre-decrement, so values run -1, -2, -3, and so on.
        return --idCounter;
    }
    
    public void setCurrentCustomer(Customer customer){
    	currentCustomer = customer;
    	// The given customer becomes the new baseline, yet the editor is still marked modified.
    	currentCustomerWithoutModifications = new Customer(currentCustomer);
    	setModified(true);
    }
    
    public Customer getCurrentCustomer(){
    	return this.currentCustomer;
    }
    
    public void checkIfEmailAlreadyExists(){
    	
    	// Runs the email lookup on a new background thread, so the listener is called on that
    	// thread rather than the caller's. It receives true with the match, or false with null.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				String email = getCurrentCustomer().getEmail();
				Customer existingCustomer = customerService.loadCustomerByEmail(email);
				
				if (existingCustomer != null)
					listener.onCustomerEmailChecked(true, existingCustomer);
				else
					listener.onCustomerEmailChecked(false, null);
			}
		}).start();
    }
    
	public void saveCustomerIfNotExists(Customer customer) throws ConnectionException {
		// Checks only the local DAO by id. If the customer is absent, it is stored locally and
		// then sent to the cloud shop customers. existsCustomer may throw ConnectionException.
		if (!daoCustomer.existsCustomer(customer.customerId)) {
			saveCustomer(customer);
			customerService.saveOrUpdateShopCustomer(customer);
		}
	}
    
    public Address getAddressByPosition(int position){
    	Address foundAddress = null;
    	
    	if (currentCustomer.getAddresses() != null){
        	// Matches on position rather than addressId and returns the first match, or null when
        	// there is no list or no match.
        	for (Address address : currentCustomer.getAddresses())
        		if (address.position == position){
        			foundAddress = address;
        			break;
        		}
    	}
    	return foundAddress;
    }
    
    public void setPriceList(int priceListId, String priceListName) {
    	// Builds a minimal PriceList with only an id and name, without loading it from the DAO.
    	currentCustomer.priceList = new PriceList();
    	currentCustomer.priceList.priceListId = priceListId;
    	currentCustomer.priceList.setName(priceListName);
    	
    	// The id list ends up holding exactly this id, which is the entry onCustomerLoaded reads
    	// back at index 0.
    	currentCustomer.getPriceListIds().clear();
    	currentCustomer.getPriceListIds().add(priceListId);
    	
    	setModified(true);
    }
    
    public void removePriceList() {
    	currentCustomer.priceList = null;
    	currentCustomer.getPriceListIds().clear();
    	
    	setModified(true);
    }
    
    public void setPaymentMean(int paymentMeanId, String paymentMeanName){
    	currentCustomer.defaultPaymentMeanId = paymentMeanId;
    	currentCustomer.defaultPaymentMeanName = paymentMeanName; 
    	setModified(true);
    }
    
    public void removePaymentMean() {
    	// Zero and null are the values used for "no default payment mean".
    	currentCustomer.defaultPaymentMeanId = 0;
    	currentCustomer.defaultPaymentMeanName = null;
    	setModified(true);
    }
    
    public void setGender(int gender){
    	currentCustomer.gender = gender; 
    	setModified(true);
    }
    
    public void removeGender(){
    	currentCustomer.gender = 0; 
    	setModified(true);
    }
    
    public void setBirthDate(Date birthDate){
    	currentCustomer.setBirthDate(birthDate);
    	setModified(true);
    }
    
    public void removeBirthDate(){
    	currentCustomer.setBirthDate(null);
    	setModified(true);
    }
    
    public void setDiscountReason(int discountReasonId, String discountReasonName) {
    	currentCustomer.discountReasonId = discountReasonId; 
    	currentCustomer.discountReasonName = discountReasonName;
    	setModified(true);
    }
    
    public void removeDiscountReason() {
    	currentCustomer.discountReasonId = 0; 
    	currentCustomer.discountReasonName = "";
    	setModified(true);
    }
    
    public void setFiscalDocumentType(int documentTypeId) {
    	getCurrentCustomer().setFiscalIdDocumentType(documentTypeId);
    	// The rule applies only when the configuration is Colombia and not Paraguay.
    	if (configuration.isColombia() && !configuration.isParaguay()) {
    		// contact type 2: legal person, 1: natural person; document type 12: NIT
    		if (getCurrentCustomer().contactTypeId == 2) {
    			// For a legal person the type is forced to 12, whatever documentTypeId was passed.
    			getCurrentCustomer().setFiscalIdDocumentType(12);
    		} else {
    			if (getCurrentCustomer().contactTypeId == 1 && documentTypeId == 12) {
    				// A natural person with type 12 gets an error through the listener, the type
    				// is reset to 0, and the method returns before setModified. For example,
    				// contact type 1 with document 12 ends with type 0 and the flag unchanged.
    				sendException(new Exception("El tipo de documento para personas f\u00edsicas no puede ser NIT"));
        			getCurrentCustomer().setFiscalIdDocumentType(0);
    				return;
    			}
    		}
    	}
    	setModified(true);
    }

	public void setContactType(int contactTypeId) {
		getCurrentCustomer().contactTypeId = contactTypeId;
		
		// legal person: document type NIT
		if(contactTypeId == 2) {
			if (configuration.isColombia()) {
				getCurrentCustomer().setFiscalIdDocumentType(12);
			}
    	} else {
	    	if (configuration.isColombia()) {
				getCurrentCustomer().responsabilitiesId = null;
	    	}
    	}

    	setModified(true);
	}
    
	/**
	 * The customer holds a single email, so add and update both overwrite it and delete empties
	 * it. All three do nothing while no customer is held.
	 */
	public void addEmail(String newEmail) {
		if (currentCustomer != null){
			currentCustomer.setEmail(newEmail);
	    	setModified(true);
		}
	}
	 
	public void deleteEmail(String oldEmail) {
		if (currentCustomer != null){
			currentCustomer.setEmail("");
			setModified(true);
		}
	}
	 
	public void updateEmail(String oldEmail, String newEmail) {
		if (currentCustomer != null){
			currentCustomer.setEmail(newEmail);
			setModified(true);
		}
	}
    
	public void setModified(boolean isModified){
		// The listener is notified on every call, even when the value does not change.
		this.isModified = isModified;
		sendModified(isModified);
	}
	
	public boolean isModified(){
		return this.isModified;
	}
	
	public void save() {
		// Coordinates are reset before validation so the customer sent to the service already
		// reflects changed addresses.
		resetAddressesLatLongIfNeeded();
		
		CustomerValidationResult result;
		
		// The first matching country check picks the validator. Portugal and Angola share one, and
		// every other country falls back to the generic validator.
		if (configuration.isSpain()) {
			result = SpainCustomerValidator.validate(currentCustomer);
		} else if (configuration.isColombia()) {
			result = ColombiaCustomerValidator.validate(currentCustomer);
		} else if (configuration.isEcuador()) {
			result = EcuadorCustomerValidator.validate(currentCustomer);
		} else if (configuration.isFrance()) {
			result = FranceCustomerValidator.validate(currentCustomer);
		} else if (configuration.isPortugal() || configuration.isAngola()) {
			result = PortugalCustomerValidator.validate(currentCustomer);
		} else {
			result = GenericCustomerValidator.validate(currentCustomer);
		}
		
		if (!result.isValid) {
			// A failed validation goes to the listener as an exception, and the service is not
			// called.
			sendException(new Exception(result.errorMessage));
			return;
		}
		
		// The result arrives later through onCustomerSaved, onCustomerSavedWithId or onError.
		customerService.saveCustomer(currentCustomer);
	}
	
	//If any address data has changed, discard previous addresses latitude & longitude values
	private void resetAddressesLatLongIfNeeded() {
		
		//Main Address
		if (currentCustomer == null) {
			// The main address is compared with equals against the baseline. The customer-level
			// coordinates are zeroed only when the baseline had both latitude and longitude
			// non-zero.
			return;
		}
		
		Address mainAddress = currentCustomer.getMainAddress();
		Address originalMainAddress = currentCustomerWithoutModifications.getMainAddress();
		
		if (!mainAddress.equals(originalMainAddress)) {
			if (currentCustomerWithoutModifications.latitude != 0 && currentCustomerWithoutModifications.longitude != 0) {
				currentCustomer.latitude = 0;
				currentCustomer.longitude = 0;
			}
		}
		
		//Delivery Addresses
		List<Address> addresses = new ArrayList<>();
			
		if (currentCustomer.getAddresses() != null) {
			for (Address address : currentCustomer.getAddresses()) {
				// Only addresses that already existed are paired with baseline addresses; new ones
				// are not considered.
				if (!address.isNew()) {
					addresses.add(address);
				}
			}
		}
		
		List<Address> deletedOriginalAddresses = new ArrayList<>();
		
		// Addresses deleted in this session are looked up in the baseline. removeAll then uses
		// Address.equals to drop them, so the remaining baseline list lines up with the surviving
		// addresses.
		for (int addressId : currentCustomer.getDeletedAddresses()) {
			Address address = currentCustomerWithoutModifications.getAddressById(addressId);
			
			if (address != null) {
				deletedOriginalAddresses.add(address);
			}
		}
		
		List<Address> originalAddresses = new ArrayList<>();
		if (currentCustomerWithoutModifications.getAddresses() != null) {
			originalAddresses.addAll(currentCustomerWithoutModifications.getAddresses());
		}
		originalAddresses.removeAll(deletedOriginalAddresses);
		int index = 0;
		Address originalAddress = null;
			
		// Pairing is by index. With baseline [A, B, C], B deleted and existing [A', C'], A' is
		// compared with A and C' with C. Coordinates are zeroed when a pair differs and the
		// baseline had both values non-zero.
		for (Address address : addresses) {
			originalAddress = null;
			
			if (originalAddresses.size() > index) {
				originalAddress = originalAddresses.get(index);
			}
			
			if (originalAddress == null) { //New address
				//do nothing
			} else if (!address.equals(originalAddress)) {
				if (originalAddress.latitude != 0 && originalAddress.longitude != 0) {
					address.latitude = 0;
					address.longitude = 0;
				}
			}
			
			index++;
		}
	}
	
	public void saveObservationsInLocal() {
		try {
			// Writes only the observations, by customer id, to the local DAO. Exceptions are
			// caught and dropped without notifying the listener.
			daoCustomer.updateObservations(currentCustomer.customerId, currentCustomer.getObservations());
		} catch (Exception ex) {
				
		}
	}
	
	public void saveCustomer(Customer customer) {
		try {
			// Exceptions from the DAO are caught and dropped here as well.
			daoCustomer.saveCustomer(customer);
		} catch (Exception ex) {
				
		}
	}
	
	public void saveAPICustomerInCloud(Customer customer) {
		
		// The save runs synchronously on a new background thread. The ids in a non-null response
		// are applied to currentCustomer through updateCustomerInLocal.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HeaderLinesIdentifierList response = customerService.saveCustomerFromAPISynch(customer);
					
					if (response != null) {
						updateCustomerInLocal(response);
					}
					
					// The success audit entry is also written when the response is null.
					globalAuditManager.audit("DOCUMENT API - CUSTOMER SAVED", "Customer saved in CLOUD");
				} catch (Exception ex) {
					globalAuditManager.audit("DOCUMENT API - EXCEPTION", "Exception saving customer. " + ex.getMessage());
				} finally {
					//the listener is notified even if the customer could not be saved
					if (listener != null) {
						listener.onCustomerSaved();
					}
				}
			}
		}).start();
	}
	
	private void updateCustomerInLocal(HeaderLinesIdentifierList response) throws ConnectionException{
		
		// Only a non-positive, temporary id is replaced by the server header id. For example, -1
		// becomes response.headerId, while an existing positive id is kept.
		if (currentCustomer.customerId <= 0) {
			currentCustomer.customerId = response.headerId;
		}
		
		// Inserts or updates locally depending on whether the header id already exists in the DAO.
		if (!daoCustomer.existsCustomer(response.headerId)) {
    		daoCustomer.saveCustomer(currentCustomer);
    	}
    	else {
    		daoCustomer.updateCustomer(currentCustomer);
    	}
		
		// This runs before setNew(false), because it depends on the customer still being flagged
		// as new.
		if (configuration.isHairDresserLicense() && currentCustomer.isNew()) {
			daoCustomer.addCustomerName(currentCustomer.customerId, currentCustomer.getName());
		}
		
		currentCustomer.setMessageAfterSave(response.getReturnMessage());
		
		currentCustomer.setNew(false);
		currentCustomer.setModified(false);
		
		// Pending deleted address ids are cleared.
		currentCustomer.setDeletedAddresses(null);
		
		//we update the new addresses identifiers
		if (currentCustomer.getAddresses() != null) {
			for (Address address : currentCustomer.getAddresses()) {
				// Negative positions mark addresses created in this session. The identifier whose
				// tableCode is 4001 and whose oldId equals the position supplies the new position.
				// For example, position -2 with identifier (4001, -2, 57) becomes 57. Only the
				// position changes; addressId is left as is.
				if (address.position < 0) {
					if (response.getLineIdList() != null) {
						for(Identifier identifier : response.getLineIdList()) {
							// 4001: customer address lines
	    		    		if (identifier.tableCode == 4001 && identifier.oldId == address.position) {
	    						address.setPosition(identifier.newId);
	    						break;
	    					}
	    		    	}
					}
				}
				
				address.setNew(false);
				address.setModified(false);
			}
		}
		
		// The editor flag is cleared last, which notifies the listener.
		setModified(false);
		
	}
	
	public void saveCustomerEmail(int customerId, String email){
		try{
			// Exceptions from the service are caught and dropped.
			customerService.saveCustomerEmail(customerId, email);
		}
		catch(Exception ex){}
	}
	
	@Override
	public void onCustomerSaved(HeaderLinesIdentifierList idsList) {
		// A failed local update is reported, but sendSaved still runs, so the listener gets both
		// events.
		try {
			updateCustomerInLocal(idsList);
		}
		catch (Exception ex){
			sendException(ex);
		}
		sendSaved();
	}	
	
    @Override
	public void onCustomerSavedWithId() {
		// Only the flags are reset here; no local DAO write or id mapping happens.
		currentCustomer.setNew(false);
		currentCustomer.setModified(false);
		setModified(false);
		sendSaved();
	}
    
	@Override
	public void onCustomersLoaded(List<Customer> customerList, int pageIndex, int pageSize, int totalCount) {
		//not needed
	}
	
	
    
    //Address management
    
    public void setCurrentAddress(Address address){
    	this.currentAddress = address;
    }
    
    public Address getCurrentAddress(){
    	return this.currentAddress;
    }
    
    public Address addNewAddress() {
    	if (currentCustomer != null){
    		currentAddress = new Address();
    		
    		if (currentCustomer.getAddresses() == null) {
    			currentCustomer.setAddresses(new ArrayList<>());
    		}
    	
        	// newId ends one below the lowest id among new addresses and is never above -2. With
        	// new ids -2 and -3 it gives -4; with none it gives -2.
        	int newId = -1;
        	int newPosition = -1;
        	
        	for (Address address : currentCustomer.getAddresses()){
        		if (address.isNew()){
        			newId = Math.min(newId, address.addressId);
        		}
        		
        		// newPosition is -1 when no address has a negative position, otherwise one below
        		// the lowest. Positions 1, -1 and -2 give -3. These negative positions are later
        		// mapped by updateCustomerInLocal.
        		if (address.position <= newPosition){
        			newPosition = (address.position - 1);
        		}
        	}
        	
        	currentAddress.addressId = newId - 1;
        	currentAddress.setNew(true);
        	currentAddress.setPosition(newPosition);
        	
        	// New addresses default to the shop's country when its ISO code resolves.
        	Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
        	if (country != null) {
        		currentAddress.countryId = country.getCountryId();
        		currentAddress.setCountryName(country.getCountryNameTranslated());
        	}
        	
        	currentCustomer.getAddresses().add(currentAddress);
        	setModified(true);
        	return currentAddress;
    	}
    	else return null;
    }
    
    
    public Address deleteCurrentAddress(){
    	int addressId = 0;
    	if (currentAddress != null){
    		addressId = currentAddress.addressId;
    		
    		//remove from customer addresses list
    		for (Address address : currentCustomer.getAddresses()) {
    			// Removal is by position. The loop breaks right after removing, so the for-each
    			// never advances over the changed list. getAddresses must not be null here.
    			if (address.position == currentAddress.position) {
    				currentCustomer.getAddresses().remove(address);
    				break;
    			}
    		}
    		
    		//if is not new, we have to add to deleted addresses to be updated in the database 
    		if (currentCustomer.getDeletedAddresses() == null){
    			currentCustomer.setDeletedAddresses(new ArrayList<Integer>());
    		}
    		
    		// Only ids above zero are recorded for deletion; unsaved addresses simply vanish.
    		// currentAddress is returned but stays set.
    		if (addressId > 0) {
    			currentCustomer.getDeletedAddresses().add(addressId);
    		}
    		
	    	setModified(true);
	    	return currentAddress;
    	}
    	else return null;
    }

	public void cancelChanges() {
		// Discards edits by reloading by id; the held customer is replaced only when
		// onCustomerLoaded arrives.
		loadCustomer(currentCustomer.customerId);
	}
	
	public void refreshLoadedCustomer() {
		// Resends the held customer to the listener without reloading it.
		sendCustomerLoaded(currentCustomer);
	}
    
    //Delete
    public void delete(){
    	// A customer never saved is not sent to the service, and the listener gets the deleted
    	// event at once. In both paths the held customer stays in memory.
    	if (!currentCustomer.isNew()){
    		customerService.deleteCustomer(currentCustomer.customerId);
    	}
    	else{
    		sendDeleted();
    	}
    }
    
	@Override
	public void onCustomerDeleted() {
		sendDeleted();
	}
	
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String urlMethod) {
		// Connection status is updated from the error type before the message is passed on as an
		// exception.
		CloudConnectionStatusHelper.doConnectionControl(errorType, urlMethod);
		sendException(new Exception(message));
	}

    //Events

    private void sendModified(boolean modified){
    	if (this.listener != null){
    		listener.onModifiedChanged(modified);
    	}
    }
    
    private void sendCustomerLoaded(Customer currentCustomer){
    	if (this.listener != null)
    		listener.onCustomerLoaded(currentCustomer);
    }
    
    /**
     * Public, so outside code can report errors through the same listener.
     */
    public void sendException(Exception exception){
    	if (this.listener != null)
    		listener.onException(exception);
    }
    
    private void sendDeleted(){
    	if (this.listener != null)
    		listener.onCustomerDeleted();
    }
    
    public void sendSaved(){
    	if (this.listener != null){
    		listener.onCustomerSaved();
    	}
    }

    /**
     * Asks the customers service to create the customer if it does not exist yet
     * @param customer
     */
	public void createCustomerIfNotExists(Customer customer) {
		// Unlike saveCustomerIfNotExists, this does no local DAO check or write.
		customerService.createCustomerIfNotExists(customer);
	}
}
