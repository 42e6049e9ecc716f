package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.IDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.modifierSelection.ModifierGroupsLoader;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderTicket.OrderTicketEditor;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.saleOnHold.LocalProxy;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.business.models.warehouse.WarehouseLoader;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Central coordinator for sales, purchases, inventories, transfers and label lists. It starts
 * documents, loads and saves sales on hold through the hub or local proxy, and receives the
 * callbacks of every helper it drives.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, 
		OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
		OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener,
		OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener,
		OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
		ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {
	
	private final IConfiguration configuration;
	private final User user;
		
	private final SaleEditor saleEditor;
	private final PurchaseEditor purchaseEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;
	private final LabelsListEditor labelsListEditor;
	
	public final LineBuilder lineBuilder;
	private final SplitManager splitManager;

	private final DaoSeller daoSeller;
	private final DaoPos daoPos;
	private final DaoPaymentMean daoPaymentMean;
	private final ModifierGroupsLoader groupsLoader;
	private final OrderTicketEditor orderTicketEditor;
	private final WarehouseLoader warehouseLoader;
	private final HubProxy hubProxy;
	private final LocalProxy localProxy;
	private final ProductLocator productLocator;
	private final IDocumentLoader documentLoader; 
	
	private OnDocumentControllerListener listener;
	private int mode;
	private DeliveryData deliveryData;
	private boolean useRoomScreen = false;
	private BigDecimal newMinAmount, newMaxAmount;
	private int newSaleCoverNumber;
	public boolean isReopeningMode = false;
	private OmnichannelData omnichannelData;
	
	private boolean isReloadingDocument = false;
	private boolean applyiedReturnDocumentIsInvoice = false;
	private boolean recoverLastProductSelectionFilters = false;
	
	private boolean isModifyingDelivery = false;
	public boolean isLoadingToDeliver = false;
	
	public boolean isParkingDocument = false;
	private int priceListFixedByAPI;
	private boolean isPriceListFixedByAPI = false;
	
	public MessageFields getTenderedAndChange(DocumentPaymentMeans documentPaymentMeans) {
		return saleEditor.getTenderedAndChange(documentPaymentMeans);
	}
	
	public void clearDocument() {
		saleEditor.clearDocument();
	}
	
	public SaleEditor getSaleEditor() {
		return saleEditor;
	}

	public PurchaseEditor getPurchaseEditor() {
		return purchaseEditor;
	}

	public TransferEditor getTransferEditor() {
		return transferEditor;
	}

	/**
	 * Returns null when there is no document or header yet.
	 */
	public Customer getCustomer() {
		if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null) {
			return saleEditor.getDocument().getHeader().getCustomer();
		}
		else {
			return null;
		}
	}

	public int getCurrentDocumentSplitCount() {
		return splitManager.getSplitCount();
	}
		
	public void clearAllSplits() {
		splitManager.clear();
	}
	
	public int getCurrentPriceListId() {
		return saleEditor.getPriceListId();
	}
	
	public String getTableNumber(int roomId, int tableId) {
		// Without an editor, the raw table id is shown as the table number.
		return saleEditor != null ? saleEditor.getTableNumber(roomId, tableId): String.valueOf(tableId);
	}
	
	public void removeServiceCharge() {
		saleEditor.removeServiceCharge();
	}
		
	public void editServiceCharge(double serviceCharge) {
		saleEditor.editServiceCharge(serviceCharge);
	}
		
    public void setDeliveryData(DeliveryData deliveryData) {
    	this.deliveryData = deliveryData;
    	if (saleEditor != null) {
    		saleEditor.setDeliveryData(deliveryData);
    	}

		// Set only when the delivery data comes from an existing source document. Nothing here
		// clears it again.
		if (deliveryData != null && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
			isModifyingDelivery = true;
		}
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
    	if (saleEditor != null) {
    		saleEditor.updateDocumentWithDeliveryData(deliveryData);
    	}
    }

    public DeliveryData getDeliveryData() {
    	// Expects deliveryData to have been set whenever a document exists, since its document id
    	// is overwritten with the current one.
    	if (saleEditor.getDocument() != null) {
    		deliveryData.documentId = saleEditor.getDocument().getHeader().getDocumentId().toString();
    	}
    	
    	return deliveryData;
    }

    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
    	if (saleEditor != null) {
    		saleEditor.updateDocumentWithOmnichannelData(omnichannelData);
			// For service type 3, assign the omnichannel delivery address to the document through a new DeliveryData
    		if (this.saleEditor.getDocument().getHeader().serviceTypeId == 3) {
				deliveryData = new DeliveryData();
				deliveryData.addressId = omnichannelData.deliveryAddressId;
				this.saleEditor.updateDocumentDeliveryAddress(deliveryData);
			}
    	}
    }

	public void setOmnichannelData(OmnichannelData omnichannelData) {
		this.omnichannelData = omnichannelData;
	}

	public OmnichannelData getOmnichannelData() {
    	return this.omnichannelData;
    
	}

	public void newSale() {
		productLocator.notFoundTags.clear();
		this.recoverLastProductSelectionFilters = false;
		this.applyiedReturnDocumentIsInvoice = false;
		// The split manager is cleared before the editor creates the new document and reset after.
		// This way it holds exactly one split: the new sale.
		splitManager.clear();
		saleEditor.newSale();
		splitManager.reset(saleEditor.getDocument());
		initializeLineBuilder();
		sendPriceListChanged(saleEditor.getPriceListId());
	}


	public void newTableSale(int roomId, int tableId, int coverNumber, BigDecimal minAmount, BigDecimal maxAmount) {
		productLocator.notFoundTags.clear();
		this.recoverLastProductSelectionFilters = false;
		saleEditor.newTableSale(roomId, tableId, coverNumber, minAmount, maxAmount);
		splitManager.clear();
		splitManager.reset(saleEditor.getDocument());
		initializeLineBuilder();

		sendPriceListChanged(saleEditor.getPriceListId());
	}
		
	/**
	 * Reads the current document's header, so it must run after the editor has created or loaded
	 * that document.
	 */
	private void initializeLineBuilder() {
		lineBuilder.setPriceListId(saleEditor.getDocument().getHeader().priceListId);
		lineBuilder.setTaxIncluded(saleEditor.getDocument().getHeader().isTaxIncluded);
		lineBuilder.setServiceType(saleEditor.getDocument().getHeader().serviceTypeId);
		
		if (saleEditor.getDocument().getHeader().getCustomer() != null) {
			lineBuilder.setBillWithoutTaxes(saleEditor.getDocument().getHeader().billWithoutTaxes);
			lineBuilder.setExemptTaxId(saleEditor.getDocument().getHeader().getCustomer().exemptTaxId);
			lineBuilder.setTaxExemption(saleEditor.getDocument().getHeader().getCustomer().taxExemption);
		}
		else {
			lineBuilder.setBillWithoutTaxes(false);
			lineBuilder.setExemptTaxId(0);
			lineBuilder.clearTaxExemption();
		}
	}
	
	public void newPurchase() {
		this.recoverLastProductSelectionFilters = false;
		purchaseEditor.newPurchase();
		// Non-sale documents report -1 as their price list.
		sendPriceListChanged(-1);
	}
	
	public void newOrder() {
		this.recoverLastProductSelectionFilters = false;
		purchaseEditor.newOrder();
		sendPriceListChanged(-1);
	}
	
	public void newTransfer() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();
		transferEditor.newTransfer();
		lineBuilder.setPriceListId(transferEditor.getPriceListId());
		sendPriceListChanged(-1);
	}
	
	public void newSaleFromQueuedOrder(Document queuedOrder, int roomId, int tableId, int coverNumber) {
		this.recoverLastProductSelectionFilters = false;
		this.applyiedReturnDocumentIsInvoice = false;
		saleEditor.newSaleFromQueuedOrder(queuedOrder.getHeader().priceListId, roomId, tableId, coverNumber);

		saleEditor.setQueuedOrderInfoToSale(queuedOrder);
		
		// Lines are copied before the split reset, so the single split includes them.
		setLinesFromQueuedOrder(queuedOrder);

		splitManager.clear();
		splitManager.reset(saleEditor.getDocument());
		onDocumentLoaded(saleEditor.getDocument());
		initializeLineBuilder();
		sendPriceListChanged(saleEditor.getPriceListId());
	}
		
	private void setLinesFromQueuedOrder(Document queuedOrder) {		
		for (DocumentLine line : queuedOrder.getLines()) {
			addNewLineFromOtherDocument(line, false);
		}
	}
	
	/**
	 * Warehouses are fetched only when a configured warehouse id is nonzero but its name is empty.
	 * Only the first 100 are requested.
	 */
	private void checkWarehouseNames() {
		if (((configuration.getPos().saleWarehouseId != 0) && (configuration.getPos().saleWarehouseName == null || configuration.getPos().saleWarehouseName.isEmpty())) || 
			((configuration.getPos().purchaseWarehouseId != 0) && (configuration.getPos().purchaseWarehouseName == null || configuration.getPos().purchaseWarehouseName.isEmpty()))) {
			
			warehouseLoader.loadWarehouses(0, 100);
		}
	}

	@Override
	public void onWarehousesLoaded(List<Warehouse> warehouseList, int offset, int limit, int totalLength) {
		for(Warehouse warehouse:warehouseList) {
			if (warehouse.warehouseId == configuration.getPos().saleWarehouseId)
				configuration.getPos().saleWarehouseName = warehouse.getName();
			
			if (warehouse.warehouseId == configuration.getPos().purchaseWarehouseId)
				configuration.getPos().purchaseWarehouseName = warehouse.getName();				
		}
		
		//update document too.
		if (this.getCurrentDocument() != null && this.getCurrentDocument().getHeader().wareHouseId == configuration.getPos().saleWarehouseId)
			this.getCurrentDocument().getHeader().wareHouseName = configuration.getPos().saleWarehouseName;				
		else if (this.getCurrentDocument() != null && this.getCurrentDocument().getHeader().wareHouseId == configuration.getPos().purchaseWarehouseId)
			this.getCurrentDocument().getHeader().wareHouseName = configuration.getPos().purchaseWarehouseName;
	}
	
	public void newInventory() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();

		inventoryEditor.newInventory();
		sendPriceListChanged(-1);
	}

	public void newShrinkage() {
		this.recoverLastProductSelectionFilters = false;
		// Only shrinkage changes the mode here; the other new-document methods keep the current
		// mode.
		mode = 8;
		checkWarehouseNames();
		
		purchaseEditor.newShrinkage();
		
		lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
		sendPriceListChanged(-1);
	}

	public void newSelfConsumption() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();

		purchaseEditor.newSelfConsumption();
		
		lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
		sendPriceListChanged(-1);
	}
	
	public boolean isPriceListValorated() {
		if (lineBuilder != null)
			return lineBuilder.isPriceListValorated();
		else
			return false;
	}
	
	public void newLabelsList() {
		this.recoverLastProductSelectionFilters = false;
		labelsListEditor.newLabelsList();
		
		lineBuilder.setPriceListId(labelsListEditor.getPriceListId());
		sendPriceListChanged(-1);
	}

	/**
	 * After reporting the error, null is returned, so callers must handle a null list.
	 */
	public List<ModifierProduct> getModifiersFromGroup(int modifierGroupId) {
		try {
			return groupsLoader.getGroupModifiers(modifierGroupId, getCurrentPriceListId());
		}
		catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}
	
	public void loadDocument(UUID splitId, UUID saleId) {
		// Cleared here and set only by loadDeliveryDocument, so it marks whether the last load was
		// for delivery.
		isLoadingToDeliver = false;
		
		// Loads only in mode 1; in any other mode this call does nothing.
		if (mode == 1) {
			hubProxy.getSaleOnHold(splitId, saleId, false);
		}
	}
	
	public void loadDocumentFromTable(int roomId, int tableId, boolean isLockingTable, String alias) {
		isLoadingToDeliver = false;
		
		// The alias is passed only when the table is being locked.
		if (isLockingTable) {
			hubProxy.getSaleOnHold(roomId, tableId, alias);
		} else {
			hubProxy.getSaleOnHold(roomId, tableId);
		}
	}
	
	public void loadDocumentFromLocal(UUID splitId, UUID saleId) {
		isLoadingToDeliver = false;
		
		localProxy.getSaleOnHold(splitId, saleId);
	}
	
	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo lockInfo, List<Document> splitDocuments, String message) {
		this.recoverLastProductSelectionFilters = false;
		
		// States not listed here are ignored, and no event is sent for them.
		switch (saleOnHoldState.state) {
		case 150:
			sendDocumentOnHoldEvent(saleOnHoldState, MsgCloud.getMessage("LockedDocument") + " " + lockInfo.posId);
			break;
		// The table was free, so a fresh table sale starts with the cover count and amounts stored
		// beforehand. The cover count is reset so it cannot carry over to the next table.
		case 145:
			if (lockInfo != null) {
				this.newTableSale(lockInfo.roomId, lockInfo.tableId, newSaleCoverNumber, newMinAmount, newMaxAmount);
				this.newSaleCoverNumber = 0;
			}
			sendDocumentOnHoldEvent(saleOnHoldState, "");
			break;
		case 200:
			sendDocumentOnHoldEvent(saleOnHoldState, message);
			break;
		case 140:
			this.splitManager.reset(splitDocuments, 0);
			this.splitManager.deleteClosedSplitsInOtherPos(splitDocuments);
			
			// The price list fixed by the API wins only while reloading. Otherwise the lock's
			// price list is used, and with no lock null is passed so the editor keeps its own
			// choice.
			Integer priceListId = null;
			if (isReloadingDocument && isPriceListFixedByAPI) {
				priceListId = priceListFixedByAPI; 
			}
			else if(lockInfo != null){
				priceListId = lockInfo.priceListId;
			}
			saleEditor.setDocument(this.splitManager.getCurrentDocument(), priceListId);

			// Conflicts are checked only for a locked real table; room 0 or table 0 skips the
			// check and loads normally.
			if (lockInfo == null || lockInfo.roomId == 0 || lockInfo.tableId == 0 || !areDocumentsInConflict(splitDocuments)) {
				sendDocumentOnHoldEvent(saleOnHoldState, "");
			}
			else {
				if (listener != null) {
					listener.onDocumentsLoadedWithConflicts(splitDocuments);
				}
			}
			break;
		}
	}
	
	public void loadDeliveryDocument(UUID saleId) {
		isLoadingToDeliver = true;
		documentLoader.loadSale(saleId);
	}
	
	/**
	 * Any lookup error, or an unknown id, is reported as not credit.
	 */
	public boolean isCreditPaymentMean(int paymentMeanId) {
		boolean isCredit = false;
		
		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if (paymentMean != null && paymentMean.isCredit) {
				isCredit = true;
			}
		}
		catch (Exception ex) {}
		
		return isCredit;
	}
	
	public void setDocumentOnHold() {
		setDocumentOnHold(null);
	}
			
	public void setDocumentOnHold(String alias) {
		// When an order ticket is pending, only the alias is kept and saving is deferred to
		// setDocumentOnHoldAfterOrderTicket, which reads the alias back from the editor.
		if (finalizeOrderTicket(150)) {
			orderTicketEditor.setAlias(alias);
		}
		else {
			// State 110 is announced before the hub call, so listeners see the save start before
			// any result arrives.
			sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		
			hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), alias, false);
		}
	}
	
	public void setDocumentOnHoldAfterOrderTicket() {
		sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), orderTicketEditor.getAlias(), false);
	}
	
	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message) {
		switch (saleOnHoldState.state) {
		case 120:
			saleEditor.setRecoverIfCrash(false);
			if (!isReopeningMode) {
				setSaleToKitchen();
			}
			
			// A new sale starts after saving unless the room screen, hairdresser features or
			// schedule license is in use. With single sale by seller, it starts only when parking.
			if (!useRoomScreen && !configuration.usePremiumHairDresserFeatures()
					&& !configuration.isHioScheduleLicense()
					&& (!configuration.getPosTypeConfiguration().singleSaleBySeller || isParkingDocument)) {
				this.newSale();
				// A parked single-seller sale must not stay bound to a table, so the fresh
				// document's table id is cleared.
				if (configuration.getPosTypeConfiguration().singleSaleBySeller && isParkingDocument) {
					getCurrentDocument().getHeader().tableId = 0;
				}
			}
			break;
		
		case 201:
			reloadDocument();
			break;
			
		case 200:
			reloadDocument();
			if (message != null) {
				sendException(new Exception(message));
			}
			break;

		case 185:
			boolean isDocumentLocked = saleOnHoldInfo.isLocked;
			
			// A sale locked by its seller is treated as locked for users without permission 37,
			// even if the hub reports it unlocked.
			if (saleOnHoldInfo.isLockedBySeller && !user.hasPermission(37)) {
				isDocumentLocked = true;
			}

			sendonSaleOnHoldWithSameAliasFound(isDocumentLocked, saleOnHoldInfo.saleId, saleOnHoldInfo.splitId);
			break;
		}
		
		// This runs for every state, including those handled above, so listeners always get the
		// raw save result after the case-specific work.
		sendDocumentOnHoldEvent(saleOnHoldState, message);
	}
		
	private void unlockTable(int roomId, int tableId) {
		hubProxy.unLockTable(roomId, tableId);
	}

	public void lockTable() {
		int roomId = saleEditor.getDocument().getHeader().roomId;
		int tableId = saleEditor.getDocument().getHeader().tableId;
		
		// Tables are locked only when both room and table ids are positive; counter sales with 0
		// are skipped.
		if (roomId > 0 && tableId > 0) {
			hubProxy.lockTable(configuration.getPos().posId, configuration.getShop().shopId, roomId, tableId);
		}
	}
	
	@Override
	public void onTableUnlocked(SaleOnHoldState saleOnHoldState, String message) {
		// State 146 means the unlock succeeded and the document is finished; other states except
		// 200 are ignored.
		switch (saleOnHoldState.state) {
		case 146:			
			sendDocumentFinished();
			break;
		case 200:
			sendDocumentOnHoldEvent(saleOnHoldState, message);
			break;
		}
	}
		
	/**
	 * Two or more splits conflict when an alias repeats on a split whose splitId is null or
	 * differs from the first split's. A single split conflicts only if it was edited offline while
	 * the local hub is active and that edit is over 30 minutes old, so 31 minutes conflicts and
	 * exactly 30 does not.
	 */
	private boolean areDocumentsInConflict(List<Document> splitDocuments) {
		List<String> documentAliases = new ArrayList<>();
		
		if (splitDocuments.size() > 1) {
			boolean thereAreOtherDocuments = false;
			UUID splitId = splitDocuments.get(0).getHeader().splitId;
			
			for (Document splitDocument:splitDocuments) {
				// A null splitId always counts as a different document, so two null-split splits
				// with the same alias conflict.
				boolean isDifferentDocument = (splitDocument.getHeader().splitId == null || !splitDocument.getHeader().splitId.equals(splitId));

				if (documentAliases.contains(splitDocument.getHeader().alias)) {
					if (isDifferentDocument) {
						thereAreOtherDocuments = true;
						break;
					}
				}
				else {
					documentAliases.add(splitDocument.getHeader().alias);
				}
			}
			
			return thereAreOtherDocuments;
		}
		//Single document modified offline while the local hub is active
		else if (splitDocuments.size() == 1) {
			Document document = splitDocuments.get(0);
			
			if (document.getHeader().isModifiedOffLine && configuration.getShop().isLocalHubActive()) {
				//conflict if the last offline edition was more than 30 minutes ago
				long elapsedTime = DateUtils.getMinutesPassedFromTimestamp(document.getHeader().getOffLineEditTime());
				
				if (elapsedTime > 30)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * An empty name falls back to the localized seller label plus the id, for example "Seller 7".
	 * An error returns just the id.
	 */
	public String getSellerName(int sellerId) {
		try {
			String name = daoSeller.getSellerName(sellerId);
			if (name == null || name.isEmpty()) {
				name = MsgCloud.getMessage("Seller") + " " + sellerId;
			}
			return name;
		}
		catch (Exception ex) {
			return String.valueOf(sellerId);
		}
	}
	
	/**
	 * On error the POS id itself is shown instead of its alias.
	 */
	public String getPosName(int posId) {
		try {
			return daoPos.getPosAlias(posId);
			
		}
		catch (Exception ex) {
			return String.valueOf(posId);
		}
	}
	
}
