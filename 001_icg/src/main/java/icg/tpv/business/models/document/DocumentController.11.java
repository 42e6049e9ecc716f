package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearchCloud;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.business.models.orderTicket.OrderTicketEditor;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Coordinates the editing of sale, purchase, inventory and transfer documents and
 * receives the events of the related editors, loaders and services.
 */
public class DocumentController implements OnDocumentEditorListener,
  							    		   OnInventoryEditorListener,
										   OnProductSearchListener,
										   OnLineBuilderListener,
										   OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener,
										   OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, 
										   OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener, OnStockListener, HubProxyListener,
										   TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, 
							    		   OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

	private final IConfiguration configuration;
	private final User user;

	private final SaleEditor saleEditor;
	private final PurchaseEditor purchaseEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;

	public final LineBuilder lineBuilder;
	private final SplitManager splitManager;
	private final KitchenPrintManager kitchenPrintManager;
  private final OrderToReceiveEditor orderToReceiveEditor;
  private final DaoPos daoPos;
	private final DaoSale daoSale;
	private final OrderTicketEditor orderTicketEditor;

	private final DocumentMerger documentMerger;
	private final ProductSearchCloud productSearchCloud;
	private final HubProxy hubProxy;
	private final ConfigService configService;
	private final DaoProduct daoProduct;

	private OnDocumentControllerListener listener;

	/**
	 * Selects which editor answers mode-dependent queries such as mustAskBatchNumbers.
	 */
	private int mode;

	private boolean applyiedReturnDocumentIsInvoice = false;
	private boolean shouldCheckProductDeposit = false;

	/**
	 * Replaced with a blank line whenever the product deposit check is turned off.
	 */
	private DocumentLine lastLine = new DocumentLine();
	private List<Document> orderTickets;
	private double lastDiscountToApply = 0;
	private int lastCustomerLoadedId;

	/**
	 * Merges a return into the current sale, creating a sale first if there is none. Null or empty
	 * documents are ignored.
	 */
	public void applyReturnDocument(Document document) {
		if (document != null && !document.isEmpty()) {
			if (getCurrentDocument() == null)
				newSale();

			documentMerger.mergeAsReturn(getCurrentDocument(), document);
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, saleEditor.getDocument());

			// Once a merged return has one of these type ids, the flag stays true; this method
			// never clears it.
			if (!applyiedReturnDocumentIsInvoice) {
				applyiedReturnDocumentIsInvoice = document.getHeader().documentTypeId == 2
						|| document.getHeader().documentTypeId == 4
						|| document.getHeader().documentTypeId == 26
						|| document.getHeader().documentTypeId == 28
						|| document.getHeader().documentTypeId == 27;
			}
		}
	}

	public void saveOutOfServiceImage(byte[] blobValue) {
		// The record carries the same configuration id that is passed to the local save.
		SystemParameterRecord record = new SystemParameterRecord();
		record.blobValue = blobValue;
		record.configurationId = 51;
		// If the local save throws, the cloud save is skipped. Failures of either save are not
		// reported.
		try {
			daoPos.savePosParameterBlob(configuration.getPos().posId, 51, blobValue);
			configService.savePosConfiguration(configuration.getPos().posId, record);
		} catch (Exception e) {
		}
	}

	public int getPriceListValid(int priceListId) {
		return this.saleEditor.getPriceListValid(priceListId);
	}

	/**
	 * Both the table id and the room id must be positive; a sale with no document counts as having
	 * no table.
	 */
	public boolean hasTableSelected(){
		return this.saleEditor.getDocument() != null
				&& this.saleEditor.getDocument().getHeader().tableId > 0
				&& this.saleEditor.getDocument().getHeader().roomId > 0;
	}

	/**
	 * Groups the current document's lineType 0, non-menu lines by product id and sums their units.
	 * The size id comes from the first line of each product. The packet is empty when there is no
	 * current document.
	 */
	public ProductAndUnitsPacket getProducsOutsideMenu(){
		ProductAndUnitsPacket packet = new ProductAndUnitsPacket();
		Document document = this.getCurrentDocument();

		if(document != null)
		{
			for(DocumentLine line : document.getLines())
			{
				if(line.lineType == 0 && !line.isMenu)
				{
					boolean exists = false;
					for(ProductAndUnitsPacket item : packet.getItems())
					{
						if(item.productId == line.productId)
						{
							exists = true;
							item.totalUnits += line.getUnits();
							item.availableUnits += line.getUnits();
						}
					}
					if(!exists)
					{
						ProductAndUnitsPacket item = new ProductAndUnitsPacket();
						item.productId = line.productId;
						item.productSizeId = line.productSizeId;
						item.totalUnits = line.getUnits();
						item.availableUnits = line.getUnits();
						packet.getItems().add(item);
					}
				}
			}
		}

		return packet;
	}

	/**
	 * Moves units of plain products into menus, using the packet from getProducsOutsideMenu. Lines
	 * whose units are fully taken are removed, and the rest are reduced. The sale is recalculated
	 * and saved only when some line changed. Returns whether anything changed. Requires a current
	 * document.
	 */
	public boolean mergeDocumentWithMenus(ProductAndUnitsPacket packet){
		List<DocumentLine> alreadyPrintedLines = kitchenPrintManager.getAlreadySendLinesWithoutModifiers(getCurrentDocument().getHeader().getDocumentId());
		boolean needUpdateDocument = false;
		boolean lineRemoveI = false;

		// The loop index is adjusted by hand because lines are removed from the list it walks;
		// after a removal, i-- makes the next pass read the line that moved into slot i.
		for(int i = 0; i < getCurrentDocument().getLines().size(); i++)
		{
			DocumentLine currentLine = getCurrentDocument().getLines().get(i);
			ProductAndUnitsPacket item = this.getAddedLineToMenu(currentLine, packet);
			if(item != null)
			{
				//We add alreadyPrinted state in items
				for(DocumentLine alreadyPrinted : alreadyPrintedLines)
				{
					if(alreadyPrinted.productId == item.productId)
					{
						double alreadyPrintedUnits = alreadyPrinted.getUnits();
						// The printed units that are moved never exceed the units being moved into
						// menus for this product.
						if(item.totalUnits < alreadyPrintedUnits)
							alreadyPrintedUnits = item.totalUnits;

						// Already printed units of this product are spread over the matching menu
						// modifiers in line order. Each modifier takes as many as it holds, and
						// the remainder passes to the next. Example: 3 printed units with
						// modifiers of 2 and 2 units gives 2, then 1.
						while(alreadyPrintedUnits > 0)
						{
							//We search modifiers of menu lines
							for(DocumentLine menuLine : getCurrentDocument().getLines())
							{
								if(menuLine.isMenu)
								{
									for(DocumentLine modifier : menuLine.getModifiers())
									{
										if(modifier.productId == item.productId)
										{
											if(modifier.getUnits() >= alreadyPrintedUnits)
											{
												modifier.setUnitsAlreadyPrinted(alreadyPrintedUnits);
												modifier.setModified(true);
												alreadyPrintedUnits = 0;
												break;
											}
											else {
												modifier.setUnitsAlreadyPrinted(modifier.getUnits());
												alreadyPrintedUnits -= modifier.getUnits();
												modifier.setModified(true);
											}
										}
									}
								}
								// The break above leaves only the modifier loop, so this check
								// also stops the scan of menu lines once every printed unit is
								// placed.
								if(alreadyPrintedUnits <= 0)
									break;
							}
						}
					}
				}


				//Now we remove from sale
				if(item.totalUnits < currentLine.getUnits())
				{
                    //update line with less units
					currentLine.setUnits(currentLine.getUnits() - item.totalUnits);
					currentLine.setModified(true);
					item.totalUnits = 0;
					saleEditor.calculateLine(currentLine);

					//In kitchen state persist must know what line was pressent and add the menu products as modifiers
					kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), getCurrentDocument().getLines().get(i));

				}
				else {
					//In kitchen state persist must alter the lines
					kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), getCurrentDocument().getLines().get(i));

					//We remove current line
					getCurrentDocument().getLines().remove(i);
					i--;
					lineRemoveI = true;
				}
				needUpdateDocument = true;
			}
		}

		// After a removal the whole document is renumbered from 1, so the numbers stay consecutive
		// and parent references match.
		if(lineRemoveI) {
			saleEditor.removeSaleLines();
			recalculateLineNumbers(getCurrentDocument().getLines(), 1, null);
		}
		if(needUpdateDocument) {
			saleEditor.recalculate();
			getCurrentDocument().setModified(true);
			saleEditor.save();
		}
		return needUpdateDocument;
	}

	private ProductAndUnitsPacket getAddedLineToMenu(DocumentLine line, ProductAndUnitsPacket packet)
	{
		for(ProductAndUnitsPacket item : packet.getItems())
		{
			// Only items with units still left to assign are matched.
			if(item.productId == line.productId && item.totalUnits > 0)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Numbers lines depth first and returns the next free number. Example: A with modifiers m1 and
	 * m2, then B, gives A=1, m1=2, m2=3, B=4, and m1 and m2 get parent number 1. Top-level lines
	 * are passed a null menu line, so their parent fields are left unchanged. Every line visited
	 * is marked new.
	 */
	private int recalculateLineNumbers(DocumentLines modifiers, int lineNumber, DocumentLine menuLine) {
		for (DocumentLine modifierLine : modifiers) {
			//aqui asignamos a todas las lineas cual es el padre
			modifierLine.setNew(true);
			modifierLine.setLineNumber(lineNumber);
			if(menuLine != null) {
				modifierLine.modifierParentLineNumber = menuLine.lineNumber;
				modifierLine.depositParentLineNumber = menuLine.lineNumber;
			}
			lineNumber++;
			if(!modifierLine.getModifiers().isEmpty())
			{
				lineNumber = recalculateLineNumbers(modifierLine.getModifiers(), lineNumber, modifierLine);
			}
		}
		return lineNumber;
	}

	public boolean isTicketEnabled()
	{
		// With no current document, a ticket is never enabled.
		if(getCurrentDocument() == null)
			return false;

		return !configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(getCurrentDocument().getAmountToGenerateTicket(configuration.isColombia()));
	}

    /**
     * Adds one line per QR entry, in list order, to the current document.
     */
    public void setHioScaleQRLinesIntoCurrentDocument(List<DocumentCodeLineInfo> hioScaleQRLines) {
		for (DocumentCodeLineInfo hioScaleQRLine : hioScaleQRLines) {
			int productId = hioScaleQRLine.getProductId();
			int productSizeId = hioScaleQRLine.getProductSizeId();
			BigDecimal price = hioScaleQRLine.getPrice();
			BigDecimal units = hioScaleQRLine.getUnits();
			lineBuilder.setLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, price, units);
		}
    }

	public void setDocumentTypeId() {
		saleEditor.updateDocumentType();
	}

	public void loadOrderToReceiveHeaders(final int optionsPage) {
		orderToReceiveEditor.loadOrderToReceiveHeaders(optionsPage);
	}

	@Override
	public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) {
		if (listener != null)
		  listener.onOrderToReceiveHeadersLoaded(headers);
	}

	/**
	 * A price list id of 0 or less leaves the line builder's current price list in place.
	 */
	public void loadOrderTemplate(int orderTemplateId, int priceListId) {
		if(priceListId > 0)
		{
			lineBuilder.setPriceListId(priceListId);
		}

		productSearchCloud.getFullProductList(orderTemplateId, priceListId);
	}

	public List<Document> getOrderTicketsAsDocuments() {
		return orderTickets;
	}

  public List<OrderTicket> getOrderTickets() {
		return orderTicketEditor.getOrderTickets();
  }

	public void updateOrderTicketsBlocksToPrint(List<OrderTicket> orderTickets){
		orderTicketEditor.updateBlocksToPrint(orderTickets);
	}

  public void setActionAfterOrderTickets(int action){
		orderTicketEditor.setActionAfterOrderTicket(action);
	}

	public int getActionAfterOrderTicket(){
		return orderTicketEditor.getActionAfterOrderTicket();
	}

	public void setCanPrintOrderTickets(boolean canPrintOrderTickets){
		orderTicketEditor.canPrintOrderTickets = canPrintOrderTickets;
	}

	public boolean shouldCheckProductDeposit() {
		return shouldCheckProductDeposit;
	}

	/**
	 * Turning the check off discards the remembered line, so a later check does not compare
	 * against a stale line.
	 */
	public void setShouldCheckProductDeposit(boolean shouldCheckProductDeposit) {
		this.shouldCheckProductDeposit = shouldCheckProductDeposit;
		if (!shouldCheckProductDeposit)
			lastLine = new DocumentLine();
	}

	public void recalculateDocument(){
		saleEditor.recalculate();
	}

	/**
	 * Runs on a new thread, so the editor, split manager and listener are all touched off the
	 * caller's thread. A null result does nothing, and unlisted states are ignored.
	 */
	public void loadSingleSaleBySeller(final int sellerId) {
		new Thread(() -> {
			HubProxy.SaleOnHoldResult saleOnHoldResult = this.hubProxy.getSaleOnHoldBySeller(sellerId);
			if(saleOnHoldResult != null)
				switch (saleOnHoldResult.state.state) {
					case 145:
						saleEditor.newSingleSaleBySeller(sellerId);
						splitManager.clear();
						splitManager.reset(saleEditor.getDocument());
						initializeLineBuilder();
						break;
					case 140:
						// The first sale of the list becomes the edited document, while the split
						// manager receives the whole list starting at index 0.
						saleEditor.setDocument(saleOnHoldResult.saleList.get(0), null);
						splitManager.clear();
						splitManager.reset(saleOnHoldResult.saleList, 0);
						initializeLineBuilder();
						break;
					case 150:
						if(this.listener != null)
							this.listener.onDocumentLocked(MsgCloud.getMessage("DocumentAlreadyOpened"));
						break;
					case 200:
						if(this.listener != null)
							this.listener.onDocumentLocked(saleOnHoldResult.errorMessage);
						break;
					default:
						break;
				}
		}).start();
	}

	private boolean documentIsSingleSaleBySeller()
	{
		// Assumes a current document exists.
		return configuration.getPosTypeConfiguration().singleSaleBySeller && getCurrentDocument().getHeader().isSingleSaleBySeller(user.getSellerId());
	}

	private enum DeleteReason {
		TOTALIZED_DOCUMENT,
		EMPTY_DOCUMENT
	}

	public double getLastDiscountToApply()
	{
		return this.lastDiscountToApply;
	}

	public void setLastDiscountToApply(double lastDiscountToApply)
	{
		this.lastDiscountToApply = lastDiscountToApply;
	}

	public void reloadZAndPos()
	{
		reloadZAndPos(getCurrentDocument());
	}

	/**
	 * Any failure is ignored. A null document throws inside the try, so it returns without
	 * reloading.
	 */
	private void reloadZAndPos(Document document) {
		try {
			daoSale.reloadZAndPos(document.getHeader());
		} catch (Exception e) {
			return;
		}
	}

	public int getLastCustomerLoadedId() {
		return lastCustomerLoadedId;
	}

	public void setLastCustomerLoadedId(int lastCustomerLoadedId) {
		this.lastCustomerLoadedId = lastCustomerLoadedId;
	}

	public int getDocumentTypeSerieId(){
		return saleEditor.getDocumentTypeSerieId();
	}

	public String getSerieName() {
		return saleEditor.getSerieName();
	}

	public void setResolutionNumber(ResolutionNumber resolutionNumber) {
		saleEditor.updateDocumentType(getDocumentTypeToTotalize(true), resolutionNumber);
	}

	/**
	 * False when document type 10 is missing or its serie is null or empty.
	 */
	public boolean hasDeliveryNoteSerieConfigured() {
		DocumentType documentType = saleEditor.getDocumentType(10);
		if (documentType != null)
			return documentType.serie != null && !documentType.serie.isEmpty();
		return false;
	}

	/**
	 * Mode 4 never asks. Modes 8 and 9 share the purchase editor, and any other mode, including
	 * unknown ones, falls back to the sale editor.
	 */
	public boolean mustAskBatchNumbers(int productId) {
		switch (mode) {
			case 3:
				return inventoryEditor.mustAskBatchNumbers(productId);
			case 4:
				return false;
			case 8:
			case 9:
				return purchaseEditor.mustAskBatchNumbers(productId);
			case 7:
				return transferEditor.mustAskBatchNumbers(productId);
			default:
				return saleEditor.mustAskBatchNumbers(productId);
		}
	}

	/**
	 * Only the product's existence is checked, and a lookup failure counts as absent.
	 */
	private boolean existsProductAndPrice(int productId){
		boolean productExists;
		try {
			productExists = daoProduct.existsProduct(productId);
		} catch (Exception e) {
			productExists = false;
		}
		return productExists;
	}

	/**
	 * The callbacks from here on are accepted and ignored by this controller.
	 */
	@Override
	public void onConnectionHasChecked(int state) {

	}

	@Override
	public void onProductsPageLoaded(List<Product> products, int numProducts, int numPricesVisible) {

	}

	@Override
	public void onProductImagesLoaded(List<Product> products) {

	}

	@Override
	public void onBonusSaved(BonusResponse response) {

	}

	@Override
	public void onBonusSoldLoaded(BonusSold bonusSold) {

	}

	@Override
	public void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onBonusProductsLoaded(int idCustomer, List<BonusProduct> bonusProducts) {

	}

	@Override
	public void onBonusSoldConsumptionListReverted() {

	}

	@Override
	public void onRFIDLocateFinished(ProductLocatorResult result) {

	}

	@Override
	public void onDocumentTracked(DocumentHeader header, UUID merchantTransactionId) {

	}

	@Override
	public void onCommentsSaved(boolean result) {

	}

	@Override
	public void onSaleInfoLoaded(boolean result, SaleOnHoldInfo saleInfo, String errorMessage) {

	}

	@Override
	public void onHeadersLoaded(List<DocumentHeader> documentHeaders, int currentPage, int totalPages, int totalRecords) {

	}

	@Override
	public void onSalesOnHoldHeadersLoaded(boolean result, List<DocumentHeader> headers, String errorMessage) {

	}

	@Override
	public void onSalesOnHoldCounted(boolean result, CashCountSalesOnHold data, String errorMessage) {

	}

	@Override
	public void onTableStateLoaded(boolean result, TableState tableState, String errorMessage) {

	}

	@Override
	public void onTableQRAssigned(boolean result, QrData qrData, String errorMessage) {

	}

	@Override
	public void onDeliveryDateChanged() {

	}

	@Override
	public void onKitchenStateLoaded(SaleKitchenState kitchenState) {

	}

	@Override
	public void onProductsCostsLoaded(int numberOfProductsUpdated) {
	}

	@Override
	public void onCustomersLoaded(List<Customer> customers, int currentPage, int pageCount, int customerCount) {

	}

	@Override
	public void onReservationsLoaded(ReservationList reservationList, boolean resetLoad) {

	}

	@Override
	public void onDoorControlConnectionError() {

	}

	@Override
	public void onSalesHistoryLoaded(boolean result, CashCountSalesHistory data, String errorMessage) {

	}

	@Override
	public void onSalesOnHoldChecked(int documentType, boolean result) {

	}

	@Override
	public void onProductLoaded(Product product) {

	}

	@Override
	public void onCashCountSent() {

	}

	@Override
	public void onCashCountDepositChecked(boolean result) {

	}

	@Override
	public void onCashCountLoaded(CashCount cashCount) {

	}

	@Override
	public void onCashCountsLoaded(List<CashCount> cashCounts, int currentPage, int pageCount, int recordCount) {

	}



	@Override
	public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double increase) {

	}

	@Override
	public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {

	}

	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {

	}

	@Override
	public void onCashTransactionsLoaded(List<Document> documentHeaders, int currentPage, int totalPages, int totalRecords) {

	}

	@Override
	public void onPaymentMeanChanged(DocumentChangeType reason, DocumentPaymentMean paymentMean) {

	}

	@Override
	public void onProductsSizeLoaded(List<ProductSize> productSizeList) {

	}

	@Override
	public void onMultipleProductsFound(String code, List<Product> productList) {

	}

	@Override
	public void onProductSizedFound(Product product, List<ProductSize> productSizeList) {

	}

	@Override
	public void onMessage(int messageType, String message) {

	}

	@Override
	public void onProductFound(int productId, int productSizeId, BigDecimal uniqueUnits, String lot) {

	}

	@Override
	public void onProductNotFound(String code) {

	}

	@Override
	public void onFiscalInformationXmlLoaded(String xml) {

	}

	@Override
	public void onProductFoundForConsult(Product product, ModifierProduct modifierGroup) {

	}
}
