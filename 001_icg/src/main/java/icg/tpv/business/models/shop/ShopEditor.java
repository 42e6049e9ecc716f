/*
 * Edits one shop record for a settings screen. It keeps three things: the shop being edited, a
 * backup copy taken at load and after each save, and a ShopConfiguration that is the decoded form
 * of the shop's parameter string. Most setters write a value into that configuration, encode it
 * back into the shop, raise the modified flag and tell the listener. A shop is loaded from the
 * cloud through ConfigService.loadShop and onShopLoaded, or directly through loadShopFromMemory.
 * Saving runs in three steps: saveShop asks SetupService to update the shop, onShopUpdated then
 * saves it through ConfigService, and onShopSaved clears the flags and refreshes the backup that
 * cancelChanges copies back.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopCustomerVisibility;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.tax.DefaultShopTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DateUtils;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.setup.SetupService;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.List;

/**
 * Subscribes itself to both services it creates, so their results come back through the on methods
 * below; replies it does not act on land in the empty overrides at the end.
 */
public class ShopEditor implements OnConfigServiceListener, OnSetupServiceListener {

	/**
	 * Receives every notification; the send helpers and the direct calls check it for null, so
	 * with no listener the events are dropped.
	 */
	private OnShopEditorListener listener;
	/**
	 * Both services start null, are built on first use by their getters, and are set back to null
	 * by initialize.
	 */
	private ConfigService configService = null;	
	private SetupService setupService = null;		 
	/**
	 * The shop being edited; the listener receives this same object, and cancelChanges restores it
	 * in place rather than replacing it.
	 */
	private Shop shop;
	/**
	 * Snapshot used by cancelChanges; it is retaken on each load and in onShopSaved, and the shop
	 * group methods also edit it directly.
	 */
	private Shop shopBackup;
	/**
	 * Editor-level dirty flag, kept apart from the shop's own modified flag. The private
	 * setModified changes only this one, while setShopModified and the currency and price list
	 * setters set both, and the save and cancel paths clear both.
	 */
	private boolean isModified = false;
	/**
	 * Decoded view of the shop's parameter string; the getters refill it from the shop on every
	 * call, and the setters change one field and then encode it back.
	 */
	private final ShopConfiguration shopConfiguration;
	private final IConfiguration configuration;

	
	/**
	 * Built through Guice injection; the configuration supplies the local configuration, the
	 * country checks and the current shop used on save.
	 */
	@Inject
	public ShopEditor(IConfiguration configuration) {
		this.configuration = configuration;
		this.shopConfiguration = new ShopConfiguration();
	}
	
	/**
	 * Returns the live object the getters and setters work on, so its fields change whenever the
	 * shop's parameters are decoded again.
	 */
	public ShopConfiguration getShopConfiguration() {
		return this.shopConfiguration;
	}
	
	public void setOnShopEditorListener(OnShopEditorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Creates the service on the first call from the local configuration and subscribes this
	 * editor. If anything throws, the getter returns null; callers then skip their request without
	 * reporting anything.
	 */
	public ConfigService getConfigService() {
		try {
			if (configService == null) {
				LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
				configService = new ConfigService(localConfiguration);
				configService.setOnConfigServiceListener(this);
			}
		
			return configService;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same lazy pattern for the setup service, built from the cloud setup access parameters; a
	 * failure gives null, and the calling save or create step is skipped silently.
	 */
	private SetupService getSetupService() {
		try {
			if (setupService == null) {
				setupService = new SetupService(Configuration.getCloudSetupAccessParams());
				setupService.setOnSetupServiceListener(this);
			}
		
			return setupService;
		}
		catch (Exception ex) {
			return null;
		}
	}
	
	public boolean isModified() {
		return isModified;
	}
	
	/**
	 * Sets both flags and notifies only on the first change; while the editor is already modified
	 * it does nothing, so the shop's own flag is not set again.
	 */
	public void setShopModified() {
		if (!isModified) {
			isModified = true;
			shop.setModified(true);
			sendModifiedChanged(isModified);
		}
	}
	
	/**
	 * Needs a loaded shop; while this flag is set, onShopUpdated also sends the B2B password.
	 */
	public void setCompanyB2BPasswordModified() {
		shop.setCompanyB2BPasswordModified(true);
	}
 
	public Shop getCurrentShop() { 
		return shop;
	}
	
	/**
	 * Each getter decodes the current shop's parameters before reading, so when a shop is loaded
	 * the value matches its parameter string; with no shop it returns whatever the configuration
	 * last held.
	 */
	public double getTipBankFee() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.tipBankFee;
	}
	
	public double getTipShopFee() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.tipShopFee;
	}
	
	/**
	 * A missing rupture time is defaulted to midnight and stored in the configuration; it reaches
	 * the shop's parameters only once some setter encodes them.
	 */
	public Time getRuptureTime() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());

		if (shopConfiguration.ruptureTime == null)
			shopConfiguration.ruptureTime = DateUtils.getTimeByHourMinute(0, 0); //00.00h
		
		return shopConfiguration.ruptureTime;
	}
	
	public double getTipPercentage1() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.percentageTip1;
	}
	
	public double getTipPercentage2() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.percentageTip2;
	}
	
	public double getTipPercentage3() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.percentageTip3; 
	}
	
	public int getVehicleGeolocation() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.vehicleGeolocation;
	}
	
	public int getProductBatchManagement() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.productBatchManagement;
	}
	
	public String getEan128Separator() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.ean128Separator;
	}
	
	public ShopCustomerVisibility getCustomerVisibility() {
		if (shop != null)
			shopConfiguration.decodeParameters(shop.getParameters());
		
		return shopConfiguration.customerVisibility;
	}
	
	/**
	 * Setter pattern shared by the parameter setters below. The configuration field is set even
	 * with no shop, but only with a shop is it encoded into the parameters, the editor flag raised
	 * and the change announced. Without a shop, the next load decodes over the value.
	 */
	public void setTipBankFee(double tipBankFee) {
		shopConfiguration.tipBankFee = tipBankFee;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setTipShopFee(double tipShopFee) {
		shopConfiguration.tipShopFee = tipShopFee;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setZDiscrepancyWarning(boolean zDiscrepancyWarning) {
		shopConfiguration.zDiscrepancyWarning = zDiscrepancyWarning;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setZAutoAfterRuptureTime(boolean zAutoAfterRuptureTime) {
		shopConfiguration.zAutoAfterRuptureTime = zAutoAfterRuptureTime;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setZMandatoryObservations(boolean zMandatoryObservations) {
		shopConfiguration.zMandatoryObservations = zMandatoryObservations;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setZDiscrepancyAmount(BigDecimal zDiscrepancyAmount) {
		shopConfiguration.zDiscrepancyAmount = zDiscrepancyAmount;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setMaxAmountToGenerateTicket(BigDecimal maxAmountToGenerateTicket) {
		shopConfiguration.maxAmountToGenerateTicket = maxAmountToGenerateTicket;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setMaxCashAmountForResidents(BigDecimal maxCashAmountResidents) {
		shopConfiguration.maxCashAmountResidents = maxCashAmountResidents;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setMaxCashAmountForNonResidents(BigDecimal maxCashAmountNonResidents) {
		shopConfiguration.maxCashAmountNonResidents = maxCashAmountNonResidents;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setMaxCashAmountForJuridicPersons(BigDecimal maxCashAmountJuridicPersons) {
		shopConfiguration.maxCashAmountJuridicPersons = maxCashAmountJuridicPersons;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setGiftCardMaxAmount(BigDecimal giftCardMaxAmount) {
		shopConfiguration.giftCardMaxAmount = giftCardMaxAmount;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setDefaultDeposit(BigDecimal depositDefaultAmount) {
		shopConfiguration.depositDefaultAmount = depositDefaultAmount;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setPartialCashIfTotalOverMax(boolean partialCashIfTotalOverMax) {
		shopConfiguration.partialCashIfTotalOverMax = partialCashIfTotalOverMax;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setTicketAllowsPendingPayments(boolean ticketAllowsPendingPayments) {
		shopConfiguration.ticketAllowsPendingPayments = ticketAllowsPendingPayments;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setDocumentFTP(FtpInfo documentFTP) {
		shopConfiguration.documentFTP = documentFTP;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setTipPercentage1(double percentageTip1) {
		shopConfiguration.percentageTip1 = percentageTip1;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}

	public void setTipPercentage2(double percentageTip2) {
		shopConfiguration.percentageTip2 = percentageTip2;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setTipPercentage3(double percentageTip3) {
		shopConfiguration.percentageTip3 = percentageTip3;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setRuptureTime(Time ruptureTime) {
		shopConfiguration.ruptureTime = ruptureTime;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	/**
	 * Clearing uses id 0 and an empty name rather than null.
	 */
	public void removeDefaultCustomer() {
		shopConfiguration.defaultCustomerId = 0;
		shopConfiguration.defaultCustomerName = "";
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	public void setDefaultCustomer(int customerId, String customerName) {
		shopConfiguration.defaultCustomerId = customerId;
		shopConfiguration.defaultCustomerName = customerName;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	/**
	 * Only starts the request; the shop arrives later in onShopLoaded. A failed service creation
	 * is skipped silently, while exceptions from loadShop go to the listener.
	 */
	public void loadShopFromCloud(int shopId) {
		try {
			if (getConfigService() != null)
				configService.loadShop(shopId);
		}
		catch (Exception ex) {
			sendException(ex);
		}		
	}	
	
	/**
	 * Takes the given object itself as the shop to edit and does not notify the listener. A null
	 * shop is ignored and leaves the previous one in place. Only the shop's own flags are cleared
	 * here, not the editor flag.
	 */
	public void loadShopFromMemory(Shop shop) {
		if (shop != null) {
			this.shop = shop;
			shopConfiguration.decodeParameters(shop.getParameters());
			saveShopBackup(shop);
			
			shop.setModified(false);
			shop.setCompanyB2BPasswordModified(false);
			shop.setNew(false);			
		}
	}
	
	/**
	 * Builds a new Shop object and fills it through assign.
	 */
	private void saveShopBackup(Shop shop) {
		this.shopBackup = new Shop();
		
		//store a shop copy
		this.shopBackup.assign(shop); 
	}

	/**
	 * Does nothing when no listener is set. Otherwise it takes the shop from the entity, decodes
	 * its parameters when present, takes the snapshot, and hands the shop to the listener before
	 * clearing the editor flag. If the listener throws, the flag stays as it was and the exception
	 * is forwarded.
	 */
	@Override
	public void onShopLoaded(ShopEntity shopEntity) {
		if (listener != null) {
			shop = shopEntity.shop;

			if (shop != null)
				shopConfiguration.decodeParameters(shop.getParameters());
			
			saveShopBackup(shop);
			
			try {
				listener.onShopLoaded(shop);
				setModified(false);
			}
			catch (Exception ex) {
				sendException(ex);
			}
		}
	}
	
	/**
	 * Acts only on a real change; it then sets both flags and sends the modified event even when
	 * the editor was already modified.
	 */
	public void setDefaultCurrencyId(int currencyId) {
		if (this.shop.getMainCurrencyId() != currencyId) {
			this.shop.setMainCurrencyId(currencyId);
			this.shop.setModified(true);
			isModified = true;
			
			sendModifiedChanged(true);
			sendShopChanged(shop);
		}
	}
	
	public void setDefaultPriceListId(int priceListId) {
		if (this.shop.getDefaultPriceListId() != priceListId) {
			this.shop.setDefaultPriceListId(priceListId);
			this.shop.setModified(true);
			isModified = true;
			
			sendModifiedChanged(true);
			sendShopChanged(shop);
		}
	}
	
	/**
	 * The change event is sent only when the value differs, but the editor flag is raised on every
	 * call; the shop's own flag is not touched.
	 */
	public void setLocalHubActive(boolean isLocalHubActive) {
		if (shop.isLocalHubActive() != isLocalHubActive) {
			shop.setLocalHubActive(isLocalHubActive);
			sendShopChanged(shop);
		}
		
		setModified(true);
	}
	
	public void setSendZByEmail(boolean sendZByEmail) {
		if (shop.sendZbyEmail != sendZByEmail) {
			shop.sendZbyEmail = sendZByEmail;
			sendShopChanged(shop);
		}
		
		setModified(true);
	}
	
	/**
	 * No comparison is made here, so every call announces a change and marks the editor modified.
	 */
	public void setZEmail(String zEmail) {
		shop.setZEmail(zEmail);
		sendShopChanged(shop);
		setModified(true);
	}

	public void setDelivery(boolean delivery) {
		shopConfiguration.delivery = delivery;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}	
	
	public void setPickUp(boolean pickUp) {
		shopConfiguration.pickUp = pickUp;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}	
	
	/**
	 * The first argument picks the invoice field or the ticket field; the other field is left
	 * unchanged.
	 */
	public void setPrintHeaderImage(boolean isInvoice, boolean imagePrinted) {
		if (isInvoice)
			shopConfiguration.printHeaderImageInvoice = imagePrinted;
		else
			shopConfiguration.printHeaderImageTicket = imagePrinted;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}	
	
	public void setPrintFooterImage(boolean isInvoice, boolean imagePrinted) {
		if (isInvoice)
			shopConfiguration.printFooterImageInvoice = imagePrinted;
		else
			shopConfiguration.printFooterImageTicket = imagePrinted;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}	
	
	public void setUseSmallCashBox(boolean useSmallCashBox) {
		shopConfiguration.useSmallCashBox = useSmallCashBox;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}

	public void setUseDepositManagement(boolean useDepositManagement) {
		shopConfiguration.useDepositManagement = useDepositManagement;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}
	
	public void setVehicleGeolocation(int vehicleGeolocation) {
		shopConfiguration.vehicleGeolocation = vehicleGeolocation;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}
	
	public void setProductBatchManagement(int productBatchManagement) {
		shopConfiguration.productBatchManagement = productBatchManagement;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}
	
	public void setEan128Separator(String ean128Separator) {
		shopConfiguration.ean128Separator = ean128Separator;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}
	
	public void setCustomerVisibility(ShopCustomerVisibility shopCustomerVisibility) {
		shopConfiguration.customerVisibility = shopCustomerVisibility;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}		
	}
	
	/**
	 * Needs a non-null group and passes on its id and name.
	 */
	public void setShopGroup(ShopGroup shopGroup) {
		setShopGroup(shopGroup.shopGroupId, shopGroup.getName());
	}
	
	/**
	 * A new id is a real edit and marks the editor modified. The same id with a different name
	 * counts as a rename of the group itself: the name is also written into the backup and the
	 * flag is untouched, so cancelChanges keeps it. With id 5 named A, a call with 5 and B only
	 * renames, while 6 and B marks the editor modified. The name comparison needs a non-null
	 * current name.
	 */
	public void setShopGroup(int shopGroupId, String shopGroupName) {
		if (shop.shopGroupId != shopGroupId) {
			shop.shopGroupId = shopGroupId;
			shop.setShopGroupName(shopGroupName);
			sendShopChanged(shop);
			
			setModified(true);
		}
		else if (!shop.getShopGroupName().equals(shopGroupName)) {
			shop.setShopGroupName(shopGroupName);
			shopBackup.setShopGroupName(shopGroupName);
			
			sendShopChanged(shop);
		}
	}
	
	/**
	 * Clears the group in the backup as well, so cancelChanges does not bring it back; when the id
	 * is already 0, nothing happens.
	 */
	public void removeShopGroup() {
		if (shop.shopGroupId != 0) {
			shop.shopGroupId = 0;
			shop.setShopGroupName("");
			
			shopBackup.shopGroupId = 0;
			shopBackup.setShopGroupName("");
			
			setModified(true);
			sendShopChanged(shop);
		}
	}
		
	/**
	 * Overwrites the shop's default tax list for the packet's type, position by position. Existing
	 * entries are reused, missing ones are appended as new, and surplus entries are cut from the
	 * end. With four stored taxes and a packet of two, entries 0 and 1 are rewritten and indices 3
	 * then 2 are removed; with three stored and five sent, two new entries are appended.
	 */
	public void updateTaxes(TaxPacket packet) {
		if (packet != null) {
			List<DefaultShopTax> taxes = null;
			
			//1: sale, 2: purchase, 3: take away
			switch (packet.taxType) {
				case 1:
					taxes = shop.getDefaultSaleTaxes();
					break;
				case 2:
					taxes = shop.getDefaultPurchaseTaxes();
					break;
				case 3:
					taxes = shop.getDefaultTakeAwayTaxes();
					break;
			}
			
			for (int i = 0; i < packet.getTaxes().size(); i++) {
				Tax tax = packet.getTaxes().get(i);
				
				DefaultShopTax shopTax;
				
				if (taxes == null || taxes.size() <= i) {
					shopTax = new DefaultShopTax();
					shopTax.setNew(true);
					
					if (taxes != null)
						taxes.add(shopTax);
				}
				else
					shopTax = taxes.get(i);
				
				shopTax.taxId = tax.taxId;
				shopTax.type = packet.taxType;
				shopTax.position = tax.position;
				shopTax.name = tax.getName();
				shopTax.initial = tax.getInitial();
				shopTax.accumulated = tax.isAccumulated;
				shopTax.percentage = tax.percentage;
				shopTax.taxTypeId = tax.taxTypeId;
				// Every entry written here is flagged modified, whether it was reused or newly
				// created.
				shopTax.setModified(true);
			}
			
			if (taxes != null) {
				//remove the rest of shopTax, those over packet.getTaxes().size()
				for (int i = taxes.size() - 1; i > packet.getTaxes().size() - 1; i--) 
					taxes.remove(i);
			}

			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	/**
	 * Changes only the editor flag and notifies only on a real change; the shop's own modified
	 * flag is left alone.
	 */
	private void setModified(boolean value) {
		if (isModified != value) {
			isModified = value;
			sendModifiedChanged(isModified);
		}		
	}
	
	public void setDepositIsMandatory(boolean depositIsMandatory) {
		shopConfiguration.depositIsMandatory = depositIsMandatory;
		
		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
	
	/**
	 * First step of saving. For Portugal or Angola, a non-empty fiscal id must pass the Portuguese
	 * NIF check; otherwise the listener gets the FiscalIdNotValid message and nothing is sent. An
	 * empty id skips the check, and a null one throws into the catch below. The update result
	 * comes back in onShopUpdated.
	 */
	public void saveShop() {
		try {
			if (configuration.isPortugal() || configuration.isAngola())
			{
				if (!shop.getFiscalId().isEmpty())
				{
					if(!StringUtils.isCorrectPortugalNIF(shop.getFiscalId()))
					{
						if (listener != null) listener.onException(new Exception(MsgCloud.getMessage("FiscalIdNotValid")));
						return;
					}
				}
			}

			if (getSetupService() != null)
				setupService.updateShop(configuration.getLocalConfiguration().getLocalConfigurationId(), shop);
		}
		catch (Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}
	}
	
	/**
	 * Second step, called back after the setup update: it saves the shop through the config
	 * service and, only when that flag is set, sends the B2B password as a separate call. The
	 * result comes back in onShopSaved.
	 */
	@Override
	public void onShopUpdated() {
		try {
			if (getConfigService() != null) {
				configService.saveShop(shop);
				
				if (shop.isCompanyB2BPasswordModified())
					configService.saveCompanyB2BPassword(shop.getCompanyB2BPassword());
			}
		}
		catch (Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}		
	}	
	
	/**
	 * Last step. The shared configuration's shop is replaced only when the saved shop has the same
	 * id. The listener hears onShopSaved before the flags are cleared. The backup is then
	 * refreshed so a later cancel returns to this saved state, and the modified event is sent even
	 * if the flag was already false.
	 */
	@Override
	public void onShopSaved() {
		try {
			if (shop.shopId == configuration.getShop().shopId) //only update current shop
				configuration.setShop(shop);

			sendShopSaved();
			
			shop.setModified(false);
			shop.setCompanyB2BPasswordModified(false); 
			shop.setNew(false);
			
			shopBackup.assign(shop);
			
			isModified = false;
			sendModifiedChanged(isModified);
		}
		catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * Sends the shop to the setup service's customer update, keyed by the local configuration id.
	 */
	public void saveCustomer() {
		try {
			if (getSetupService() != null)
				setupService.updateCustomer(configuration.getLocalConfiguration().getLocalConfigurationId(), shop);
		}
		catch (Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}		
	}
	
	/**
	 * The image setters and removers write the shop field directly and raise only the editor flag;
	 * they send no change event, and nothing goes through the parameter string.
	 */
	public void setHeaderImage(byte[] image) {		
		shop.headerImage = image;
		setModified(true);
	}
	
	public void removeHeaderImage() {		
		shop.headerImage = null;
		setModified(true);
	}
	
	public void setFooterImage(byte[] image) {		
		shop.footerImage = image;
		setModified(true);
	}
	
	public void removeFooterImage() {		
		shop.footerImage = null;
		setModified(true);
	}
	
	public void setHeaderImageInv(byte[] image) {		
		shop.headerImageInv = image;
		setModified(true);
	}
	
	public void removeHeaderImageInv() {		
		shop.headerImageInv = null;
		setModified(true);
	}
	
	public void setFooterImageInv(byte[] image) {		
		shop.footerImageInv = image;
		setModified(true);
	}
	
	public void removeFooterImageInv() {		
		shop.footerImageInv = null;
		setModified(true);
	}	
	
	/**
	 * The result arrives in onDemoCustomerCreated, which only passes it on to the listener.
	 */
	public void createNewDemoCustomer(String customerEmail) {
		try {
			if (getSetupService() != null)
				setupService.createNewDemoCustomer(customerEmail, shop);
		}
		catch (Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}			
	}	
	
	@Override
	public void onDemoCustomerCreated() {
		if (listener != null)
			listener.onDemoCustomerCreated();
	}

	/**
	 * Needs both a shop and a backup. The backup is copied into the same shop object, so whoever
	 * holds that object sees the restored values. The configuration is then decoded again so later
	 * getters and setters start from the restored parameters. The listener gets the cancel event
	 * before the modified event.
	 */
	public void cancelChanges() {
		if (shop != null && shopBackup != null) {
			shop.assign(shopBackup);
			shopConfiguration.decodeParameters(shop.getParameters());
			
			shop.setModified(false);
			shop.setCompanyB2BPasswordModified(false);
			shop.setNew(false);
			
			isModified = false;
			sendShopChangesCanceled(shop);
			sendModifiedChanged(isModified);			
		}		
	}
	
	/**
	 * Service errors first go to the connection status helper with their type and user message,
	 * then reach the listener as an exception built from the plain message.
	 */
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String messageToUser) {
		CloudConnectionStatusHelper.doConnectionControl(errorType, messageToUser);
        sendException(new Exception(message));
	}
	
	//---------------------------------------- LISTENER ------------------------------------------
	
	private void sendException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}
	
	private void sendShopSaved() {
		if (listener != null)
			listener.onShopSaved();
	}		
	
	private void sendShopChanged(Shop shop) {
		if (listener != null)
			listener.onShopChanged(shop);
	}	

	private void sendShopChangesCanceled(Shop shop) {
		if (listener != null)
			listener.onShopChangesCanceled(shop);
	}
	
	private void sendModifiedChanged(boolean isModified) {
		if (listener != null)
			listener.onModifiedChanged(isModified);
	}
	
	//------------------------------------ unused listeners ------------------------------------
	
	@Override
	public void onShopListLoaded(List<Shop> shopList) {}
	@Override
	public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {}	
	@Override
	public void onShopRelationsChanged(ShopRelationType relationType) {}
	@Override
	public void onStartConfigurationSaved() {}
	@Override
	public void onSeriesFromAPISaved() {}
	@Override
	public void onCompanyLoaded(Company company) {}	
	@Override
	public void onCompanySaved() {}	
	@Override
	public void onCompanyUpdated() {}
	@Override
	public void onWebserviceConfigurationLoaded(LocalConfiguration configuration) {}
	@Override
	public void onIsMigratingDatabase(boolean isMigrating) {}
	@Override
	public void onPosListLoaded(List<Pos> posList) {}	
	@Override
	public void onPosLoaded(Pos pos) {}
	@Override
	public void onPosSaved() {}
	@Override
	public void onPosListSaved() {}
	@Override
	public void onPosModulesSaved() {}

	@Override
	public void onPosInitialized(boolean validConfiguration, LocalConfiguration localConfiguration, boolean validLicense, LicenseType licenseType) {}
	@Override
	public void onPosInfoLoaded(PosParams posParams) {}
	@Override
	public void onPosValidated(ValidationResponse validationResponse) {}
	@Override
	public void onLogoLoaded(byte[] icon) {}
	@Override
	public void onLogoCannotBeLoaded() {}
	@Override
	public void onCashBoxesLoaded(List<CashBox> cashBoxList) {}
	@Override
	public void onCashDroListLoaded(List<CashdroDevice> cashdroDevicesList) {}
	@Override
	public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {}
	@Override
	public void onShopGroupDeleted() {}
	@Override
	public void onShopGroupSaved(int shopGroupId) {}
	@Override
	public void onPosSharedDevicesSaved(int posId, List<Integer> sharedDevices, int sellerId) {}
	@Override
	public void onSerieSaved(int serieId) {}
	@Override
	public void onSerieApplyLinkedTax(int serieId, int taxId, boolean set) {}

	/** Follows the configuration as it stands now (the setup loads it after this editor was made): the services are made again on use. */
	public void initialize(IConfiguration configuration) {
		// The argument itself is not stored; the rebuilt services read from the configuration
		// given to the constructor.
		configService = null;
		setupService = null;
	}

	/**
	 * Same setter pattern as the others: the value is encoded into the shop and announced only
	 * when a shop is loaded.
	 */
	public void setWorksWithBarcode(boolean worksWithBarcode) {
		shopConfiguration.worksWithBarcode = worksWithBarcode;

		if (shop != null) {
			shopConfiguration.encodeParameters(shop);
			setModified(true);
			sendShopChanged(shop);
		}
	}
}
