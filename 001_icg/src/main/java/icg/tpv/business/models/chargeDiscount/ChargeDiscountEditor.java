/*
 * Holds one charge or discount record that is being edited and reports every change to one
 * optional listener. Loading, saving and deleting go through a ChargeDiscountsService, which
 * reports back through the OnChargeDiscountsServiceListener methods below. Those methods update
 * the held record and then notify the listener. Each field setter changes the held record only
 * when one exists, flags it modified, and then fires a modified-changed event followed by a
 * changed event. A record must be created with newChargeDiscount or loaded first: cancelChanges
 * and deleteChargeDiscount read its id directly.
 */
package icg.tpv.business.models.chargeDiscount;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.cloud.central.ChargeDiscountsService;
import icg.tpv.services.cloud.central.events.OnChargeDiscountsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.math.BigDecimal;
import java.util.List;

public class ChargeDiscountEditor implements OnChargeDiscountsServiceListener {

    private final ChargeDiscountsService service;
    private final IConfiguration configuration;

    private OnChargeDiscountEditorListener listener;
    private ChargeDiscount currentChargeDiscount;

    @Inject
    public ChargeDiscountEditor(IConfiguration configuration) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        // The service is built from the local configuration and has this editor set as its
        // callback target, so load, save, delete and error results come back through the
        // overridden methods below.
        this.service = new ChargeDiscountsService(localConfiguration);
        this.service.setOnChargeDiscountsServiceListener(this);
        // Kept so that getTaxes can stamp each tax line with the configured shop's region.
        this.configuration = configuration;
    }

    public void setOnChargeDiscountEditorListener(OnChargeDiscountEditorListener listener) {
        this.listener = listener;
    }

    public ChargeDiscount getCurrentChargeDiscount() {
        return currentChargeDiscount;
    }

    /**
     * True for a record that has unsaved edits or has never been saved; false when no record is
     * held.
     */
    public boolean isModified() {
        return currentChargeDiscount != null && (currentChargeDiscount.isModified() || currentChargeDiscount.isNew());
    }

    /**
     * Starts a blank record that covers all providers, customers, shops and accounting companies
     * and is not limited to one per document. It is flagged both new and modified, so isModified
     * reports true at once.
     */
    public void newChargeDiscount() {
        currentChargeDiscount = new ChargeDiscount();
        currentChargeDiscount.allProviders = true;
        currentChargeDiscount.allCustomers = true;
        currentChargeDiscount.allShops = true;
        currentChargeDiscount.allAccountingCompanies = true;
        currentChargeDiscount.oneByDoc = false;

        currentChargeDiscount.setModified(true);
        currentChargeDiscount.setNew(true);

        sendChargeDiscountLoaded();
        sendModifiedChanged();
    }

    /**
     * Only sends the request; the held record is replaced when onChargeDiscountLoaded is called
     * back.
     */
    public void loadChargeDiscount(int chargeDiscountId) {
        service.loadChargeDiscount(chargeDiscountId);
    }

    @Override
    public void onChargeDiscountLoaded(ChargeDiscount currentChargeDiscount) {
        this.currentChargeDiscount = currentChargeDiscount;
        this.currentChargeDiscount.setModified(false);
        this.currentChargeDiscount.setNew(false);

        sendChargeDiscountLoaded();
        sendModifiedChanged();
    }

    /**
     * Flags the held record dirty without touching any field; it does nothing when no record is
     * held.
     */
    public void setModified() {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
        }
    }

    public void setName(String name) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.setName(name);
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    public void setValue(String value) {
        if (currentChargeDiscount != null) {
            // When stringToDouble returns null the input is ignored entirely: no field changes and
            // no events fire.
            Double doubleValue = DecimalUtils.stringToDouble(value);

            if (doubleValue != null) {
                // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 is
                // stored as 0.1 and not as its long binary expansion.
                currentChargeDiscount.value = BigDecimal.valueOf(doubleValue);
                currentChargeDiscount.setModified(true);
                sendModifiedChanged();
                sendChargeDiscountChanged();
            }
        }
    }

    public void setTypeId(int chargeDiscountTypeId) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.chargeDiscountTypeId = chargeDiscountTypeId;
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    public void setTaxApplyMethodId(int chargeDiscountTaxApplyMethodId) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.chargeDiscountTaxApplyMethodId = chargeDiscountTaxApplyMethodId;
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    public void setAmountCalculationMethodId(int chargeDiscountAmountCalculationMethodId) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.chargeDiscountAmountCalculationMethodId = chargeDiscountAmountCalculationMethodId;
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    public void setAllProducts(boolean allProducts) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.allProducts = allProducts;
            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    /**
     * Rebuilds the record's tax lines from the packet and sets taxesModified, so the tax list is
     * flagged apart from the general modified state.
     */
    public void setTaxes(TaxPacket taxPacket) {
        if (currentChargeDiscount != null) {
            currentChargeDiscount.setTaxes(getTaxes(taxPacket));
            currentChargeDiscount.taxesModified = true;

            currentChargeDiscount.setModified(true);
            sendModifiedChanged();
            sendChargeDiscountChanged();
        }
    }

    /**
     * Reuses the record's ProductTax objects by position. Packet entry i overwrites list entry i,
     * extra packet entries are appended as new taxes, and surplus list entries are cut off.
     * Example: 3 held taxes and a 2-tax packet give 2 updated entries and the third is removed; 1
     * held tax and a 2-tax packet give 1 updated entry and 1 appended. The list is edited in place
     * and also returned.
     */
    private List<ProductTax> getTaxes(TaxPacket taxPacket) {
        ProductTax currentTax;
        List<ProductTax> currentTaxes = currentChargeDiscount.getTaxes();

        for (int i = 0; i < taxPacket.getTaxes().size(); i++) {
            Tax tax = taxPacket.getTaxes().get(i);

            if (currentTaxes.size() > i) { //current chargeDiscount has a tax in that position, update it
                currentTax = currentTaxes.get(i);
            }
            else {
                currentTax = new ProductTax();
                currentTax.setNew(true);
                currentTaxes.add(currentTax);
            }

            currentTax.taxId = tax.taxId;
            // The tax type comes from the packet as a whole; every other value comes from the
            // individual tax.
            currentTax.type = taxPacket.taxType;
            currentTax.position = tax.position;
            currentTax.setName(tax.getName());
            currentTax.initial = tax.getInitial();
            // Every tax line takes the region of the configured shop, not a region taken from the
            // packet.
            currentTax.regionId = this.configuration.getShop().regionId;
            currentTax.accumulated = tax.isAccumulated;
            currentTax.percentage = tax.percentage;
            currentTax.taxTypeId= tax.taxTypeId;

            // Even reused entries whose values did not change are marked modified.
            currentTax.setModified(true);
        }

        if (currentTaxes.size() > taxPacket.getTaxes().size()) {
            // Clearing the subList view removes the trailing entries from currentTaxes in place.
            currentTaxes.subList(taxPacket.getTaxes().size(), currentTaxes.size()).clear();
        }

        return currentTaxes;
    }

    /**
     * Sends the held record as it is; the returned id and the clean state are applied later in
     * onChargeDiscountSaved.
     */
    public void saveChargeDiscount() {
        service.saveChargeDiscount(currentChargeDiscount);
    }

    @Override
    public void onChargeDiscountSaved(int chargeDiscountId) {
        // Storing the returned id turns a new record into an existing one, so a later cancel or
        // delete targets it.
        currentChargeDiscount.chargeDiscountId = chargeDiscountId;
        currentChargeDiscount.setModified(false);
        currentChargeDiscount.setNew(false);

        // The listener hears about the save first, then gets the refreshed record, then gets the
        // cleared modified state.
        sendChargeDiscountSaved();
        sendChargeDiscountChanged();
        sendModifiedChanged();
    }

    public void cancelChanges() {
        // Discards edits by reloading the stored copy by id; the edited record stays held until
        // the reload arrives.
        loadChargeDiscount(currentChargeDiscount.chargeDiscountId);
    }

    public void deleteChargeDiscount() {
        service.deleteChargeDiscount(currentChargeDiscount.chargeDiscountId);
    }

    @Override
    public void onChargeDiscountDeleted() {
        // The listener is told before the record is cleared, so getCurrentChargeDiscount still
        // returns the deleted record during that callback.
        sendChargeDiscountDeleted();
        currentChargeDiscount = null;
    }

    @Override
    public void onError(String errorClass, StackTraceElement[] stackTraceElements,
                        ServiceErrorType errorType, String message) {

        // The connection helper sees the error type and message first; the listener then receives
        // an exception whose message is the error class name.
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);
        sendException(new Exception(errorClass));
    }

    @Override
    public void onChargeDiscountsLoaded(List<ChargeDiscount> chargeDiscounts, int page, int pageCount, int totalCount) {

    }

    //region EVENTS

    private void sendChargeDiscountLoaded() {
        if (listener != null) {
            listener.onChargeDiscountLoaded(currentChargeDiscount);
        }
    }

    private void sendModifiedChanged() {
        if (listener != null) {
            // Sends the recomputed isModified value, so a held record that is neither new nor
            // modified reports false.
            listener.onChargeDiscountModifiedChanged(isModified());
        }
    }

    private void sendChargeDiscountChanged() {
        if (listener != null) {
            listener.onChargeDiscountChanged(currentChargeDiscount);
        }
    }

    private void sendChargeDiscountSaved() {
        if (listener != null) {
            listener.onChargeDiscountSaved();
        }
    }

    private void sendChargeDiscountDeleted() {
        if (listener != null) {
            listener.onChargeDiscountDeleted();
        }
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    //endregion
}
