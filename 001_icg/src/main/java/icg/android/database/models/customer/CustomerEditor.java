/*
 * Keeps one customer under edit in memory next to a snapshot copy taken when it was loaded,
 * created or set. It applies field and address edits to that customer, validates it with the rules
 * of the configured country, sends it to the cloud customer service, and writes the returned ids
 * into the local database. CustomersService answers through the OnCustomersServiceListener
 * callbacks implemented here, and each outcome is passed to the single OnCustomerEditorListener;
 * nothing is reported while no listener is set. Most editing methods use currentCustomer without a
 * null check, so a customer must be loaded, created or set first. Each edit marks the editor
 * modified, which notifies the listener.
 */
package icg.android.database.models.customer;

import android.app.Activity;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.product.DaoPrices;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CustomerEditor implements OnCustomersServiceListener
{
    /**
     * Built in the constructor rather than injected, with this editor registered as its listener,
     * so load, save, delete and error results from the service all come back through the callbacks
     * in this class.
     */
    private final CustomersService customerService;
    private final DaoPrices daoPrices;
    private final DaoCustomer daoCustomer;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDynamicFields daoDynamicFields;
    private OnCustomerEditorListener listener;
    /**
     * Customer being edited. It is null until onCustomerLoaded receives a customer, or until
     * newCustomer or setCurrentCustomer runs.
     */
    private Customer currentCustomer;
    /**
     * Snapshot made with the Customer copy constructor at load, create or set time.
     * isPostalCodeModified, isAddressPostalCodeModified and resetAddressesLatLongIfNeeded compare
     * the edited customer against it.
     */
    private Customer currentCustomerWithoutModifications;
    /**
     * Mirrors the last value passed to setModified; each change is also sent to the listener.
     */
    private boolean isModified;
    /**
     * Target of the *ToAddress methods. When it is null those methods change no address, although
     * most of them still mark the editor modified.
     */
    private Address currentAddress;
    /**
     * Counts down to give unsaved customers temporary negative ids (-1, then -2, ...).
     * updateCustomerInLocal replaces such an id with the server id because it is <= 0.
     */
    private int idCounter = 0;

    @Inject
    public CustomerEditor(IConfiguration configuration, DaoPrices daoPrices, DaoCustomer daoCustomer, GlobalAuditManager globalAuditManager,
                          DaoDynamicFields daoDynamicFields) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.customerService = new CustomersService(localConfiguration);
        customerService.setOnCustomersServiceListener(this);
        this.daoPrices = daoPrices;
        this.daoCustomer = daoCustomer;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
        this.daoDynamicFields = daoDynamicFields;
    }

    public void setOnCustomerEditorListener(OnCustomerEditorListener listener)
    {
        this.listener = listener;
    }

    public void loadCustomerTypes() {
        customerService.loadCustomerTypes();
    }

    /**
     * Passes the loaded types straight to the editor listener, if one is set.
     */
    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypes) {
        if (listener != null)
            listener.onCustomerTypesLoaded(customerTypes);
    }

    public void loadCustomer(int customerId)
    {
        customerService.loadCustomer(customerId);
    }

    public void loadCustomerWithIndicators(int customerId)
    {
        customerService.loadCustomerWithIndicators(customerId);
    }

    @Override
    public void onCustomerLoaded(Customer customer)
    {
        // A null result is ignored: the current customer, the snapshot and the listener are all
        // left untouched.
        if (customer != null)
        {
            currentCustomer = customer;
            // The snapshot is taken before the flags, the price list and the Colombian formatting
            // are applied, so it holds the values exactly as loaded.
            currentCustomerWithoutModifications = new Customer(currentCustomer);
            currentCustomer.setNew(false);
            currentCustomer.setModified(false);
            // Only the first id in the price list id list is resolved; if the lookup fails or the
            // configuration rejects the list, priceList is set to null.
            if (!currentCustomer.getPriceListIds().isEmpty()) {
                currentCustomer.priceList = getPriceListFromId(currentCustomer.getPriceListIds().get(0));
            }

            if (configuration.getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3())) {
                ColombiaCustomerValidator.formatCustomer(customer);
            }
            // The listener receives onModifiedChanged(false) before onCustomerLoaded.
            setModified(false);
            sendCustomerLoaded(currentCustomer);
        }
    }

    private PriceList getPriceListFromId(int priceListId) {
        PriceList priceList;
        PriceList validPriceList;
        // A DAO or configuration failure is reported through sendException, and the customer is
        // left without a price list.
        try {
            priceList = daoPrices.getPriceList(priceListId);
            validPriceList = configuration.getPriceListValid(priceList);
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
        // Only a price list accepted by the configuration is assigned
        if (priceList == validPriceList) {
            return priceList;
        }
        return null;
    }

    /**
     * The snapshot is of the empty Customer, so the phone, fiscal id and default country set
     * afterwards count as differences from it. Unlike onCustomerLoaded, the listener gets the
     * customer before the modified notification.
     */
    public void newCustomer(String phone, String fiscalId)
    {
        currentCustomer = new Customer();
        currentCustomerWithoutModifications = new Customer(currentCustomer);
        currentCustomer.setNew(true);
        currentCustomer.customerId = getNewId();
        currentCustomer.setPhone(phone);
        currentCustomer.setFiscalId(fiscalId);
        // Invoice is turned off for the hairdresser license and for countries that do not invoice
        // by default; otherwise the Customer default is kept.
        if (configuration.isHairDresserLicense() || configuration.isCountryThatNotUsesInvoiceByDefault()) {
            currentCustomer.invoice = false;
        }
        setDefaultCountry();

        sendCustomerLoaded(currentCustomer);
        setModified(true);
    }

    public void setDefaultCountry() {
        // Only fills a country when none is set (countryCode <= 0); a customer with a country
        // keeps it.
        if (currentCustomer.countryCode <= 0)
        {
            Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
            if (country != null) {
                getCurrentCustomer().countryCode = country.getCountryId();
                getCurrentCustomer().setCountryName(country.getCountryNameTranslated());
                // For Colombia the translated name is upper-cased and a fixed countryId is stored
                // as well.
                if (configuration.getShop().getCountryIsoCode().equals(Country.Colombia.getISOCodeAlpha3())) {
                    getCurrentCustomer().setCountryName(country.getCountryNameTranslated().toUpperCase());
                    getCurrentCustomer().countryId = "53";
                }
                // The editor is marked modified only when the shop's ISO code resolves to a known
                // country.
                setModified(true);
            }
        }
    }

    /**
     * A null or empty countryId changes nothing but still marks the customer modified.
     */
    public void setCountry(String countryId, String countryName, String isoCodeAlpha3) {
        if (countryId != null && !countryId.isEmpty()) {
            Country country = Country.getCountryByISOCodeAlpha3(isoCodeAlpha3);
            if (country != null) {
                // countryCode is refreshed from the ISO lookup even when countryId is unchanged.
                getCurrentCustomer().countryCode = country.getCountryId();
            }
            // The name is replaced and state, city and postal code are cleared only when countryId
            // actually changes: setting "34" over "34" keeps the state.
            if (getCurrentCustomer().countryId == null || !getCurrentCustomer().countryId.equals(countryId)) {
                getCurrentCustomer().countryId = countryId;
                getCurrentCustomer().setCountryName(countryName);
                removeState();
            }
        }
        setModified(true);
    }

    public void setCountryToAddress(String isoCodeAlpha3) {
        if (getCurrentAddress() != null) {
            Country country = Country.getCountryByISOCodeAlpha3(isoCodeAlpha3);
            if (country != null) {
                getCurrentAddress().countryId = country.getCountryId();
                getCurrentAddress().setCountryName(country.getCountryName());
                getCurrentAddress().setModified(true);
                removeStateFromAddress();
            }
        }
        // Marks the editor modified even when there is no current address or the ISO code is
        // unknown.
        setModified(true);
    }

    public void removeCountry() {
        // This method never calls setModified itself; the cascade ends in removePostalCode, which
        // marks the editor modified.
        getCurrentCustomer().countryCode = 0;
        getCurrentCustomer().setCountryName("");
        getCurrentCustomer().countryId = "";
        removeState();
    }

    /**
     * None of the address removals in this chain call setModified on the editor; only the
     * address's own modified flag is set.
     */
    public void removeCountryFromAddress() {
        if (getCurrentAddress() != null) {
            getCurrentAddress().setCountryName("");
            getCurrentAddress().countryId = null;
            getCurrentAddress().setModified(true);
        }
        removeStateFromAddress();
    }

    /**
     * A null or empty state clears state, city and postal code. For Colombia the name is
     * upper-cased before the comparison, so "bogota" over a stored "BOGOTA" counts as unchanged.
     */
    public void setState(String stateId, String state) {
        if (state != null && !state.isEmpty()) {
            if (configuration.isColombia()) state = state.toUpperCase();

            // Changes are detected by name only: the same name with a different stateId is
            // ignored. When the new stateId is empty, the existing city is kept.
            if (!state.equals(getCurrentCustomer().getState())) {
                getCurrentCustomer().stateId = stateId;
                getCurrentCustomer().setState(state);
                if (stateId != null && !stateId.isEmpty()) {
                    removeCity();
                }
            }
        } else {
            removeState();
        }
        setModified(true);
    }

    /**
     * Same rules as setState, applied to currentAddress. With no current address nothing changes,
     * but the editor is still marked modified.
     */
    public void setStateToAddress(String stateId, String state) {
        if (state != null && !state.isEmpty()) {
            if (configuration.isColombia()) state = state.toUpperCase();

            if (getCurrentAddress() != null && !state.equals(getCurrentAddress().getState())) {
                getCurrentAddress().setStateId(stateId);
                getCurrentAddress().state = state;
                getCurrentAddress().setModified(true);
                if (stateId != null && !stateId.isEmpty()) {
                    removeCityFromAddress();
                }
            }
        } else {
            removeStateFromAddress();
        }
        setModified(true);
    }

    /**
     * Clears state, then city, then postal code, because each lower level is only valid within the
     * level above it.
     */
    public void removeState() {
        getCurrentCustomer().stateId = null;
        getCurrentCustomer().setState("");
        removeCity();
    }

    public void removeStateFromAddress() {
        if (getCurrentAddress() != null) {
            getCurrentAddress().setStateId(null);
            getCurrentAddress().state = "";
            getCurrentAddress().setModified(true);
        }
        removeCityFromAddress();
    }

    /**
     * cityId is cleared to "" here, whereas removeState clears stateId to null.
     */
    public void removeCity() {
        getCurrentCustomer().cityId = "";
        getCurrentCustomer().setCity("");
        removePostalCode();
    }

    public void removeCityFromAddress() {
        if (getCurrentAddress() != null) {
            getCurrentAddress().setCityId("");
            getCurrentAddress().city = "";
            getCurrentAddress().setModified(true);
        }
        removePostalCodeFromAddress();
    }

    /**
     * Same rules as setState one level down: an empty city clears city and postal code, and a new
     * city with a non-empty cityId clears the postal code.
     */
    public void setCity(String cityId, String city) {
        if (city != null && !city.isEmpty()) {
            if (configuration.isColombia()) city = city.toUpperCase();

            if (!city.equals(getCurrentCustomer().getCity())) {
                getCurrentCustomer().cityId = cityId;
                getCurrentCustomer().setCity(city);
                if (cityId != null && !cityId.isEmpty()) {
                    removePostalCode();
                }
            }
        } else {
            removeCity();
        }
        setModified(true);
    }

    /**
     * Address version of setCity. A null currentAddress leaves the address untouched, but the
     * editor is still marked modified.
     */
    public void setCityToAddress(String cityId, String city) {
        if (city != null && !city.isEmpty()) {
            if (configuration.isColombia()) city = city.toUpperCase();

            if (getCurrentAddress() != null && !city.equals(getCurrentAddress().getCity())) {
                getCurrentAddress().setCityId(cityId);
                getCurrentAddress().city = city;
                getCurrentAddress().setModified(true);
                if (cityId != null && !cityId.isEmpty()) {
                    removePostalCodeFromAddress();
                }
            }
        } else {
            removeCityFromAddress();
        }
        setModified(true);
    }

    public void removePostalCode() {
        getCurrentCustomer().setPostalCode("");
        setModified(true);
    }

    /**
     * Unlike removePostalCode, this leaves the editor's modified flag unchanged.
     */
    public void removePostalCodeFromAddress() {
        if (getCurrentAddress() != null) {
            getCurrentAddress().postalCode = "";
            getCurrentAddress().setModified(true);
        }
    }

    /**
     * Compares against the snapshot, so it needs a loaded customer. Example: loaded with "28001"
     * and then changing the city clears the postal code, giving true.
     */
    public boolean isPostalCodeModified() {
        return !currentCustomer.getPostalCode().equals(currentCustomerWithoutModifications.getPostalCode());
    }

    /**
     * Finds the original address by addressId. New addresses have negative ids that the snapshot
     * lacks, so for them any non-empty postal code counts as a change.
     */
    public boolean isAddressPostalCodeModified(Address address) {
        if (address == null) return false;
        Address originalAddress = currentCustomerWithoutModifications.getAddressById(address.addressId);
        if (originalAddress == null) {
            //It's a new address
            return !address.getPostalCode().isEmpty();
        }
        return !originalAddress.getPostalCode().equals(address.postalCode);
    }

    /**
     * Pre-decrement, so the first id handed out is -1, not 0.
     */
    private int getNewId()
    {
        return --idCounter;
    }

    public void setCurrentCustomer(Customer customer)
    {
        this.currentCustomer = customer;
        // The snapshot is taken from the given customer, so later comparisons use the state at the
        // time of this call. The editor is marked modified straight away.
        this.currentCustomerWithoutModifications = new Customer(currentCustomer);
        setModified(true);
    }

    public Customer getCurrentCustomer()
    {
        return currentCustomer;
    }


    public void checkIfEmailAlreadyExists() {
        // Runs the service lookup on a new thread and calls the listener from that thread. The
        // listener is used without a null check, so it must be set before this call.
        new Thread(() -> {
            String emailCustomer = getCurrentCustomer().getEmail();
            Customer customer = customerService.loadCustomerByEmail(emailCustomer);

            if (customer != null) {
                listener.onCustomerEmailChecked(true, customer);
            } else {
                listener.onCustomerEmailChecked(false, null);
            }
        }).start();
    }

    public void saveCustomerIfNotExists(Customer customer) throws ConnectionException {
        // Existence is checked in the local database by id, and a ConnectionException from that
        // check reaches the caller.
        boolean customerExists = daoCustomer.existsCustomer(customer.customerId);
        if (!customerExists) {
            // The local insert swallows its own errors, so the cloud save below runs even if the
            // local insert failed.
            saveCustomer(customer);
            customerService.saveOrUpdateShopCustomer(customer);
        }
    }

    /**
     * Matches on position, not addressId, and returns the first match; it returns null when there
     * are no addresses or no match.
     */
    public Address getAddressByPosition(int position)
    {
        if (currentCustomer.getAddresses() != null)
        {
            for (Address address : currentCustomer.getAddresses())
            {
                if (address.position == position)
                    return address;
            }
        }

        return null;
    }

    public void setPriceList(int priceListId, String priceListName)
    {
        // The new PriceList carries only the id and the name.
        currentCustomer.priceList = new PriceList();
        currentCustomer.priceList.priceListId = priceListId;
        currentCustomer.priceList.setName(priceListName);

        // The id list is replaced with the single new id. onCustomerLoaded reads only the first
        // id, so this stays consistent with it.
        currentCustomer.getPriceListIds().clear();
        currentCustomer.getPriceListIds().add(priceListId);

        setModified(true);
    }

    public void removePriceList()
    {
        currentCustomer.priceList = null;

        currentCustomer.getPriceListIds().clear();

        setModified(true);
    }


    public void setPaymentMean(int paymentMeanId, String paymentMeanName)
    {
        currentCustomer.defaultPaymentMeanId = paymentMeanId;
        currentCustomer.defaultPaymentMeanName = paymentMeanName;
        setModified(true);
    }

    public void removePaymentMean()
    {
        currentCustomer.defaultPaymentMeanId = 0;
        currentCustomer.defaultPaymentMeanName = null;
        setModified(true);
    }

    public void setRisk(double risk)
    {
        currentCustomer.riskGranted = risk;
        setModified(true);
    }


    public void setTaxes(List<Tax> taxList, int subjectId) {
        // Replaces all taxes; an empty list leaves the customer with none. Each entry takes the
        // customer's current contactId and uses subjectId as its region.
        currentCustomer.getTaxes().clear();
        for (Tax tax : taxList) {
            ContactTax contactTax = new ContactTax();
            contactTax.contactId = currentCustomer.contactId;
            contactTax.regionId = subjectId;
            contactTax.type = tax.taxTypeId;
            contactTax.position = tax.position;
            contactTax.taxId = tax.taxId;
            contactTax.isAccumulated = tax.isAccumulated;
            contactTax.name = tax.getName();
            currentCustomer.getTaxes().add(contactTax);
        }
        setModified(true);
    }


    public void removeRisk()
    {
        currentCustomer.riskGranted = 0;
        setModified(true);
    }

    public void setGender(int genderId) {
        currentCustomer.gender = genderId;
        setModified(true);
    }

    public void removeGender() {
        currentCustomer.gender = 0;
        setModified(true);
    }

    public void setBirthDate(Date birthDate) {
        currentCustomer.setBirthDate(birthDate);
        setModified(true);
    }

    public void removeBirthDate() {
        currentCustomer.setBirthDate(null);
        setModified(true);
    }

    public void setDiscountReason(int discountReasonId, String discountReasonName)
    {
        currentCustomer.discountReasonId = discountReasonId;
        currentCustomer.discountReasonName = discountReasonName;
        setModified(true);
    }

    public void removeDiscountReason()
    {
        currentCustomer.discountReasonId = 0;
        currentCustomer.discountReasonName = "";
        setModified(true);
    }

    /**
     * The requested type is stored first, and the Colombian rules below may then override it or
     * reset it.
     */
    public void setFiscalDocumentType(int typeId){
        getCurrentCustomer().setFiscalIdDocumentType(typeId);
        if (configuration.isColombia() && !configuration.isParaguay()) {
            // This branch reads contactTypeId, so setContactType must run before this method for
            // the check to see the right type. Type 2 always ends up with document type 12,
            // whatever typeId was.
            if (getCurrentCustomer().contactTypeId == 2) {
                getCurrentCustomer().setFiscalIdDocumentType(12);
            } else if (getCurrentCustomer().contactTypeId == 1) {
                if (typeId == 12) {
                    // For contact type 1 a request for type 12 is reported as an exception, the
                    // type is reset to 0, and the method returns without marking the editor
                    // modified.
                    sendException(new Exception("El tipo de documento para personas físicas no puede ser NIT"));
                    getCurrentCustomer().setFiscalIdDocumentType(0);
                    return;
                }
            }
        }
        setModified(true);
    }

    public void setContactType(int typeId) {
        getCurrentCustomer().contactTypeId = typeId;
        // Outside Colombia only contactTypeId changes. In Colombia, type 2 forces document type
        // 12, and every other type clears responsabilitiesId.
        if (typeId == 2) {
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

    public void loadCustomerByFiscalId() {
        // Runs on a new thread and gives the result, which may be null, straight to the listener.
        // It bypasses onCustomerLoaded, so neither currentCustomer nor the snapshot is replaced.
        new Thread(() -> {
            String fiscalId = getCurrentCustomer().getFiscalId();
            Customer customer = customerService.loadCustomerByFiscalId(fiscalId);
            if (listener != null) {
                listener.onCustomerLoaded(customer);
            }
        }).start();
    }

    public void addEmail(String email) {
        // The customer holds a single email, so adding replaces it. All three email methods do
        // nothing when no customer is loaded.
        if (currentCustomer != null) {
            currentCustomer.setEmail(email);
            setModified(true);
        }
    }

    public void deleteEmail(String emailToDelete) {
        if (currentCustomer != null) {
            currentCustomer.setEmail("");
            setModified(true);
        }
    }

    public void updateEmail(String emailToUpdate, String newEmail) {
        if (currentCustomer != null) {
            currentCustomer.setEmail(newEmail);
            setModified(true);
        }
    }

    public void setModified(boolean modified)
    {
        // Notifies the listener on every call, even when the value does not change.
        this.isModified = modified;
        sendModified(modified);
    }

    public boolean isModified()
    {
        return isModified;
    }

    public void save(Activity activity)
    {
        // Coordinates are cleared before validation, so a customer that fails validation keeps
        // those cleared coordinates in memory.
        resetAddressesLatLongIfNeeded();

        ValidationResult validationResult;
        // The first matching country decides the validator; Portugal and Angola share one, and
        // France uses its create rules for new and existing customers alike.
        if (configuration.isSpain()) {
            validationResult = SpainCustomerValidator.validate(currentCustomer);
        } else if (configuration.isColombia()) {
            validationResult = ColombiaCustomerValidator.validate(currentCustomer);
        } else if (configuration.isEcuador()) {
            validationResult = EcuadorCustomerValidator.validate(currentCustomer);
        } else if (configuration.isFrance()) {
            validationResult = FranceCustomerValidator.validateForCreate(currentCustomer);
        } else if (configuration.isPortugal() || configuration.isAngola()) {
            validationResult = PortugalCustomerValidator.validate(currentCustomer);
        } else if (configuration.isHungary()) {
            validationResult = HungaryCustomerValidator.validate(currentCustomer);
        } else {
            validationResult = GenericCustomerValidator.validate(currentCustomer);
        }

        // On failure the listener gets the validator's message as an exception, and nothing is
        // sent to the cloud.
        if (!validationResult.isValid) {
            sendException(new Exception(validationResult.errorMessage));
            return;
        }

        // The service reports back through onCustomerSaved or onError.
        customerService.saveCustomer(currentCustomer, activity);
    }

    private void resetAddressesLatLongIfNeeded() {
        if (currentCustomer != null) {
            // Customer coordinates are cleared when the main address differs from the snapshot's
            // and the snapshot had both latitude and longitude non-zero.
            if (!currentCustomer.getMainAddress().equals(currentCustomerWithoutModifications.getMainAddress()) && currentCustomerWithoutModifications.latitude != 0 && currentCustomerWithoutModifications.longitude != 0) {
                currentCustomer.latitude = 0;
                currentCustomer.longitude = 0;
            }

            // Only addresses already saved are checked; new ones have no original to compare
            // against.
            List<Address> savedAddressList = new ArrayList<>();
            if (currentCustomer.getAddresses() != null) {
                for (Address address : currentCustomer.getAddresses()) {
                    if (!address.isNew()) {
                        savedAddressList.add(address);
                    }
                }
            }

            List<Address> deletedAddressList = new ArrayList<>();
            // Each id in the deleted list is matched to its snapshot Address object, so removeAll
            // below can take those same objects out of the original list.
            for (int deletedAddressId : currentCustomer.getDeletedAddresses()) {
                Address deletedAddress = currentCustomerWithoutModifications.getAddressById(deletedAddressId);
                if (deletedAddress != null) {
                    deletedAddressList.add(deletedAddress);
                }
            }

            List<Address> originalSavedAddressList = new ArrayList<>();
            if (currentCustomerWithoutModifications.getAddresses() != null) {
                originalSavedAddressList.addAll(currentCustomerWithoutModifications.getAddresses());
            }
            originalSavedAddressList.removeAll(deletedAddressList);

            // Addresses are paired by index, so the current list and the snapshot list must keep
            // the same order. Example: snapshot [A, B] with A deleted gives originals [B] and
            // current saved [B], so index 0 pairs B with B.
            for (int i = 0; i < savedAddressList.size(); i++) {
                Address savedAddress = savedAddressList.get(i);
                Address originalAddress = null;
                if (originalSavedAddressList.size() > i) {
                    originalAddress = originalSavedAddressList.get(i);
                }

                // Coordinates are cleared only when the address content changed and the original
                // had both latitude and longitude non-zero.
                if (originalAddress != null && !savedAddress.equals(originalAddress) && originalAddress.latitude != 0 && originalAddress.longitude != 0) {
                    savedAddress.latitude = 0;
                    savedAddress.longitude = 0;
                }
            }
        }
    }

    public void saveObservationsInLocal()
    {
        // Writes only the observations to the local database; failures are ignored and nothing is
        // reported.
        try {
            daoCustomer.updateObservations(currentCustomer.customerId, currentCustomer.getObservations());
        } catch (Exception ex) {
            //we do nothing
        }
    }

    //Inserts the customer in the local database
    public void saveCustomer(Customer customer)
    {
        // Failures are swallowed, so callers cannot tell whether the insert happened.
        try {
            daoCustomer.saveCustomer(customer);
        } catch (Exception ex) {
            //we do nothing
        }

    }

    //Saves the customer in the cloud and, on success, in the local database
    public void saveAPICustomerInCloud(Customer customer)
    {
        new Thread(() -> {
            // Runs on a new thread with a synchronous cloud call. A null result leaves customerId
            // at -1, and no local write is made.
            try {
                int customerId = -1;
                HeaderLinesIdentifierList identifierList = customerService.saveCustomerFromAPISynch(customer);

                if (identifierList != null) {
                    customerId = identifierList.headerId;

                    //On success we insert in local
                    updateCustomerInLocal(identifierList);
                }

                if (listener != null) {
                    listener.onCustomerSaved(customerId, null);
                }

                globalAuditManager.audit("API - CUSTOMER SAVED", "Customer saved in CLOUD");
            } catch (Exception ex) {
                globalAuditManager.audit("API - EXCEPTION", "Exception saving customer. " + ex.getMessage());
                if (listener != null) {
                    listener.onCustomerSaved(-1, null);
                }
            }
        }).start();

    }

    private void updateCustomerInLocal(HeaderLinesIdentifierList identifierList) throws ConnectionException {
        // A temporary id (<= 0) is replaced with the server header id; an existing positive id is
        // kept.
        if (currentCustomer.customerId <= 0) {
            currentCustomer.customerId = identifierList.headerId;
        }

        // The contact id comes from the first line identifier with tableCode 1900, and only when
        // the customer has none yet.
        if (currentCustomer.contactId <= 0 && identifierList.getLineIdList() != null) {
            for (Identifier lineId : identifierList.getLineIdList())
            {
                if (lineId.tableCode == 1900) {
                    currentCustomer.contactId = lineId.newId;
                    break;
                }
            }
        }

        // Insert or update is chosen by whether the header id already exists locally.
        if (!daoCustomer.existsCustomer(identifierList.headerId)) {
            daoCustomer.saveCustomer(currentCustomer);
        } else {
            daoCustomer.updateCustomer(currentCustomer);
        }

        // Runs before setNew(false) below, because it depends on isNew still being true for a
        // customer just created.
        if (configuration.isHairDresserLicense() && currentCustomer.isNew()) {
            daoCustomer.addCustomerName(currentCustomer.customerId, currentCustomer.getName());
        }

        currentCustomer.setMessageAfterSave(identifierList.getReturnMessage());
        currentCustomer.setNew(false);
        currentCustomer.setModified(false);
        // The pending deletions have been sent, so they are cleared to keep them from being sent
        // again.
        currentCustomer.setDeletedAddresses(null);

        if (currentCustomer.getAddresses() != null) {
            for (Address address : currentCustomer.getAddresses())
            {
                // Unsaved addresses carry negative positions. The matching tableCode 4001
                // identifier maps each old position to the server's: an address at -1 with oldId
                // -1 and newId 3 moves to position 3.
                if (address.position < 0 && identifierList.getLineIdList() != null) {
                    for (Identifier lineId : identifierList.getLineIdList())
                    {
                        if (lineId.tableCode == 4001 && lineId.oldId == address.position) {
                            address.setPosition(lineId.newId);
                            break;
                        }
                    }
                }

                address.setNew(false);
                address.setModified(false);
            }
        }

        // The listener receives onModifiedChanged(false) once the save is recorded.
        setModified(false);
    }

    public void saveCustomerEmail(int customerId, String email)
    {
        // Errors are swallowed; the caller gets no result.
        try {
            customerService.saveCustomerEmail(customerId, email);
        } catch (Exception ex) {
            //we do nothing
        }

    }

    @Override
    public void onCustomerSaved(HeaderLinesIdentifierList identifierList, Activity activity)
    {
        try {
            // A null identifierList throws in updateCustomerInLocal on its first read of the list;
            // the exception is reported here and the listener then gets -1.
            updateCustomerInLocal(identifierList);
        } catch (Exception ex) {
            sendException(ex);
        }

        // The saved notification is sent even after a local failure, so the listener can get
        // onException and then onCustomerSaved with a valid id.
        sendSaved(identifierList != null ? identifierList.headerId : -1, activity);
    }

    // ######################
    // ###  addresses     ###
    // ######################

    public void setCurrentAddress(Address address)
    {
        this.currentAddress = address;
    }

    public Address getCurrentAddress()
    {
        return currentAddress;
    }

    public Address addNewAddress()
    {
        // Returns null, and changes nothing, when no customer is loaded.
        if (currentCustomer != null)
        {
            currentAddress = new Address();

            if (currentCustomer.getAddresses() == null)
                currentCustomer.setAddresses(new ArrayList<>());
            
            // Both minimums start at -1, so every new address gets a negative id and a negative
            // position, which updateCustomerInLocal later remaps.
            int minAddressId = -1;
            int minPosition = -1;
            for (Address address : currentCustomer.getAddresses()) {
                if (address.isNew()) {
                    minAddressId = Math.min(minAddressId, address.addressId);
                }
                // The list is scanned in order, so positions must be stored from highest to lowest
                // for this to find the lowest. Example: no unsaved addresses gives addressId -2
                // and position -1; one unsaved address with id -2 at position -1 makes the next
                // one id -3 at position -2.
                if (address.position <= minPosition) {
                    minPosition = address.position - 1;
                }
            }

            // The id is kept one below the lowest id of any unsaved address, so two unsaved
            // addresses never share an id.
            currentAddress.addressId = minAddressId - 1;
            currentAddress.setNew(true);
            currentAddress.setPosition(minPosition);

            //Set default address Country
            Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
            if (country != null) {
                currentAddress.countryId = country.getCountryId();
                currentAddress.setCountryName(country.getCountryNameTranslated());
            }

            // The new address is also left as currentAddress, so the *ToAddress methods edit it.
            currentCustomer.getAddresses().add(currentAddress);

            setModified(true);
            return currentAddress;
        }
        else
            return null;
    }

    public Address deleteCurrentAddress()
    {
        if (currentAddress != null)
        {
            int addressId = currentAddress.addressId;

            // Removes the first address whose position matches. getAddresses must not be null
            // here.
            for (Address address : currentCustomer.getAddresses())
            {
                if (address.position == currentAddress.position)
                {
                    currentCustomer.getAddresses().remove(address);
                    break;
                }
            }

            if (currentCustomer.getDeletedAddresses() == null)
                currentCustomer.setDeletedAddresses(new ArrayList<>());

            //Addresses created not saved yet, it's ok to delete it locally
            if (addressId > 0)
                currentCustomer.getDeletedAddresses().add(addressId);

            setModified(true);
            
            // currentAddress is not cleared; the removed address is returned and stays current.
            return currentAddress;
        }
        else
            return null;
    }

    // ################################

    public void cancelChanges()
    {
        // Changes are discarded only when the service returns a non-null customer, which replaces
        // both the current customer and the snapshot.
        loadCustomer(currentCustomer.customerId);
    }

    public void refreshLoadedCustomer()
    {
        sendCustomerLoaded(currentCustomer);
    }

    public void delete()
    {
        // Customers never saved are not sent to the service; the listener is told of the deletion
        // directly.
        if (!currentCustomer.isNew())
            customerService.deleteCustomer(currentCustomer.customerId);
        else
            sendDeleted();
    }

    /**
     * Results from the paged list loading are ignored by this editor.
     */
    @Override
    public void onCustomersLoaded(List<Customer> customers, int toSkip, int pageSize, int totalServerCustomers) {

    }

    @Override
    public void onCustomerDeleted()
    {
        sendDeleted();
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String webApiFuncionalityCode)
    {
        // The connection status is updated before the message is passed on as an exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(errorMessage));
    }

    // ######################
    // ###  events        ###
    // ######################

    private void sendModified(boolean isModified)
    {
        if (listener != null)
            listener.onModifiedChanged(isModified);
    }

    private void sendCustomerLoaded(Customer customer)
    {
        if (listener != null)
            listener.onCustomerLoaded(customer);
    }

    /**
     * Public so that callers can route their own errors to the same listener.
     */
    public void sendException(Exception ex)
    {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendDeleted()
    {
        if (listener != null)
            listener.onCustomerDeleted();
    }

    public void sendSaved(int customerId, Activity activity)
    {
        if (listener != null)
            listener.onCustomerSaved(customerId, activity);
    }

    /**
     * Writes a single CustomerId field into a dynamic table whose name includes the fiscal
     * document id.
     */
    public void saveDynamicCustomer(int customerId, int fiscalDocumentId) {
        List<Object> fields = new ArrayList<>();
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("CustomerId");
        fields.add(customerId);
        try {
            daoDynamicFields.updateDynamicRegister("Con__CustomerFiscal_" + fiscalDocumentId, fieldNames, fields);
        } catch (ConnectionException e) {
            // A ConnectionException is only printed; neither the caller nor the listener is told.
            e.printStackTrace();
        }
    }
}
