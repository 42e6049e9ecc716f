package icg.tpv.business.models.document;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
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
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.discountReasons.DaoDiscountReasons;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Central listener for the document editors, loaders and services. It routes each line built by
 * the line builder to the editor selected by mode, and forwards their events to the single
 * OnDocumentControllerListener, which may be null.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener,
                                            OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener,
                                            OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener,
                                            OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
                                            OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener,
                                            OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener,
                                            OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
                                            ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
                                            ProductLocatorListener, OnCloudDocumentLoaderListener,
												OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

	public IDocumentEditor documentEditor;
	private OnDocumentControllerListener listener;
	private int mode;
	private boolean isDelivery = false;
	private int defaultLabelsNumber = 1;
	private boolean shouldCheckProductDeposit = false;
	private DocumentLine lastLine = new DocumentLine();
	private final IConfiguration configuration;
	private final User user;
	private final SaleEditor saleEditor;
	private final PurchaseEditor purchaseEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;
	private final LabelsListEditor labelsListEditor;
	public final LineBuilder lineBuilder;
	private final DaoDiscountReasons daoDiscountReasons;
	private final DaoSeller daoSeller;
	private final GlobalAuditManager globalAuditManager;
	private final DecimalFormat df;

	@Override
	public void onLineReady(DocumentLine line) {
		switch (mode) {
			case 1:
				if (documentEditor != null && getCurrentDocument() != null 
						&& line != null) {


					// Only the first line stamps the take-order date, so later lines never move
					// it.
					if (getCurrentDocument().getHeader()!=null)
						if (getCurrentDocument().getHeader().getTakeOrderDate()==null)
							getCurrentDocument().getHeader().setTakeOrderDate(new Date());

					// Audit text is built from the line's units and price as they stand before the
					// seller fields are set and the line is added.
					String auditTemplate = "x " + line.getUnits() + "  ";
					String auditPrice = " (" + df.format(line.getPrice()) + ")";

					line.isNewLine = true;

					// When sales are locked by seller and the header has a positive cashier id,
					// the line goes to that cashier rather than the logged user. If the name
					// lookup fails, the id is still set and the line is still added.
					if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {
						line.sellerId = getCurrentDocument().getHeader().cashierId;
						try {
							line.sellerName = daoSeller.getSellerName(line.sellerId);
						} catch (ConnectionException ignored) {}
					} else {
						line.sellerId = user.getSellerId();
						line.sellerName = user.getSellerName();
					}

					// Timed service lines are handed to the listener instead of being added here.
					// Without a listener they fall through and are added as ordinary lines. This
					// path reads the header without a null check.
					if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) && line.duration > 0 && listener != null) {
						globalAuditManager.audit("SALE - SERVICE SELECTED", auditTemplate + line.getProductSizeName() + auditPrice, getCurrentDocument());
						listener.onServiceLineReady(line, getCurrentDocument().getHeader().hasCustomer());
					} else {
						globalAuditManager.audit("SALE - LINE ADDED", auditTemplate + line.getProductSizeName() + auditPrice, getCurrentDocument());

						// Remembers the line so addNewProductDepositLine() can later add its
						// deposit.
						shouldCheckProductDeposit = true;
						lastLine = line;

						documentEditor.addNewLine(line);

						if (listener != null)
							listener.onLineReady(line);
					}
				}
				// Runs even when the guard above fails, so a rejected line never lingers in the
				// builder.
				lineBuilder.clearCurrentLine();
				break;
			case 2:
			case 5:
			case 10:
				// The price or cost arrives later through onOrderPriceLoaded or onCostLoaded, and
				// the interface stays blocked until then. Offline, the line is reported at once
				// with a null order price.
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					sendBlockUserInterface();

					if (mode == 5) {
						// In mode 5, order template lines load no order price.
						if (!lineBuilder.getCurrentLine().isOrderTemplate)
							documentEditor.loadOrderPrice(lineBuilder.getCurrentLine().productId,
									lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
					} else {
						documentEditor.loadCost(lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
					}
				} else {
					if (listener != null)
						listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), null);
				}
				break;
			case 3:
				addInventoryLine();
				break;
				
			case 7:
				addTransferLine();
				break;

			case 4:
				if (labelsListEditor != null) {

					// A positive default overrides the line's units. With 0 the line keeps its own
					// units, and with -1 a stock query for the line's product and size follows the
					// add.
					if (defaultLabelsNumber > 0)
						line.setUnits(defaultLabelsNumber);

					labelsListEditor.addNewLine(line);

					if (defaultLabelsNumber == -1)
						getStockByLineProductAndSize(line);
				}
				lineBuilder.clearCurrentLine();
				break;

			case 8:
			case 9:
				//if the service has to load the cost, after the cost has been loaded, the line is added
				lineBuilder.setIsLoadingCost(true);
				// The line is held here and only added to the purchase editor once its cost comes
				// back.
				lastLine = line;
				documentEditor.loadCost(lastLine.productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
				break;
		}
	}

	/**
	 * Uses the line last remembered by onLineReady.
	 */
	public void addNewProductDepositLine() {
		addNewProductDepositLine(lastLine);
	}
	
	public void addNewProductDepositLine(DocumentLine line) {
		
		if (configuration.getShopConfiguration().useDepositManagement) {
			
			boolean doCreateDepositLine = true;
			// Deposit data comes from the product's size, so an unknown product adds nothing.
			Product product = lineBuilder.getProductWithSizesAndPrices(line.productId);

			// no deposit line for these service types, unless it is a delivery
			if ((line.serviceTypeId == 1 || 
					line.serviceTypeId == 5 || 
					(line.serviceTypeId == 0 && configuration.isHospitalityLicense())) && !isDelivery)
				doCreateDepositLine = false;
			
			if (product != null) {
				ProductSize productSize = product.getSizeById(line.productSizeId);

				//if the product has a deposit associated, a new line will be created
				if (productSize != null && productSize.productDepositSizeId != 0 && doCreateDepositLine) {
					// Cleared before the deposit line is built, so a null result also ends the
					// check for this line.
					shouldCheckProductDeposit = false;
					DocumentLine productDepositLine = lineBuilder.getNewLineFromProductDeposit(getCurrentDocument(), line, product);
					
					if (productDepositLine != null) {

						//in sale mode, the table maximum is checked before adding the deposit line
						if (mode == 1 && !lineBuilder.checkTableMaximumByProductDeposit(getCurrentDocument(), line)) {
							// A failed table maximum drops the deposit line and clears the
							// builder, but the parent line stays in the document.
							lineBuilder.clearCurrentLine();
							return;
						}

						productDepositLine.isNewLine = true;
						// Deposit lines always go to the logged user, even when sales are locked
						// by seller.
						productDepositLine.sellerId = user.getSellerId();
						productDepositLine.sellerName = user.getSellerName();
						
						documentEditor.addNewLine(productDepositLine);

						String auditTemplate = "x " + productDepositLine.getUnits() + " ";
						String auditPrice = " (" + df.format(productDepositLine.getPrice()) + ")";
						globalAuditManager.audit("SALE - LINE ADDED", "(deposit product) " + auditTemplate + " " + productDepositLine.getProductSizeName() + auditPrice, getCurrentDocument());
						lineBuilder.clearCurrentLine();
					}
				}
			}
		}
	}

	public void addGiftProduct(Product giftProduct) {
		DocumentLine line = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), giftProduct);
		if (line != null)
			saleEditor.addNewLine(line, false);
	}



	/**
	 * Copies a line from another document into the current sale with new ids. The copy gets the
	 * next line number, for example 6 when the highest is 5, and a fresh numeric id.
	 */
	public void addNewLineFromOtherDocument(DocumentLine line, boolean isCopyPrice) {
		DocumentLine copiedLine = new DocumentLine();

		copiedLine.setNew(true);
		copiedLine.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedLine.setInvoiceId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedLine.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		copiedLine.lineId = UUID.randomUUID();
		copiedLine.productId = line.productId;
		copiedLine.productSizeId = line.productSizeId;
		copiedLine.setProductName(line.getProductName());
		copiedLine.setProductName2(line.getProductName2());
		copiedLine.setSizeName(line.getSizeName());
		copiedLine.setDescription(line.getDescription());
		copiedLine.duration = line.duration;
		copiedLine.isMenu = line.isMenu;
		copiedLine.setUnits(lineBuilder.getCurrentLine().getUnits());
		copiedLine.measuringUnitId = line.measuringUnitId;
		copiedLine.measuringFormatId = line.measuringFormatId;
		copiedLine.measure = line.measure;
		copiedLine.measureInitials = line.measureInitials;
		// Without isCopyPrice, the copy takes the current price for the size. Either way, the
		// chosen price also becomes the default price.
		if (isCopyPrice) {
			copiedLine.setPrice(line.getPrice());
		} else {
			copiedLine.setPrice(lineBuilder.getPrice(line.productSizeId));
		}
		copiedLine.setDefaultPrice(copiedLine.getPrice());
		// The service type follows the target document, not the source line.
		copiedLine.serviceTypeId = saleEditor.getDocument().getHeader().serviceTypeId;

		ModifierPacket modifierPacket = saleEditor.getModifierPacketFromLine(line);

		// A menu with modifiers gets taxes computed from its modifier packet. Anything else takes
		// the product's taxes. Both are then renumbered to the copy.
		if (modifierPacket.isMenu && modifierPacket.getModifiers().size() > 0) {
			copiedLine.setTaxes(saleEditor.getMenuTaxes(copiedLine.getDocumentId(), copiedLine.lineNumber,
					copiedLine.serviceTypeId, modifierPacket));
		} else {
			copiedLine.setTaxes(lineBuilder.getTaxes(copiedLine.productId));
		}

		copiedLine.getTaxes().setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		copiedLine.warehouseId = saleEditor.getDocument().getHeader().wareHouseId;
		copiedLine.priceListId = saleEditor.getDocument().getHeader().priceListId;

		if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {
			copiedLine.sellerId = getCurrentDocument().getHeader().cashierId;
			try {
				copiedLine.sellerName = daoSeller.getSellerName(copiedLine.sellerId);
			} catch (ConnectionException ignored) {}
		} else {
			copiedLine.sellerId = user.getSellerId();
			copiedLine.sellerName = user.getSellerName();
		}
		
		// The copy ends with the source line's units.
		copiedLine.setUnits(line.getUnits());
		copiedLine.kitchenOrder = line.kitchenOrder;
		copiedLine.numericId = configuration.getNextNumericId();
		copiedLine.returnReasonId = line.returnReasonId;
		copiedLine.returnLineNumber = line.returnLineNumber;
		copiedLine.returnSaleId = line.returnSaleId;

		copiedLine.isDiscountByAmount = line.isDiscountByAmount;
		copiedLine.discount = line.discount;
		copiedLine.setDiscountAmount(line.getDiscountAmount());
		copiedLine.setDiscountAmountWithTaxes(line.getDiscountAmountWithTaxes());

		copiedLine.discountBeforePromo = line.discountBeforePromo;
		copiedLine.discountAmountBeforePromo = line.discountAmountBeforePromo;
		copiedLine.taxesBeforePromo = line.taxesBeforePromo;
		copiedLine.netAmountBeforePromo = line.netAmountBeforePromo;

		for (DocumentLineTag tag: copiedLine.getTags()){
			tag.setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		}

		for (DocumentLineSerialNumber serialNumber: line.getLineSerialNumbers()) {
			// Serial numbers are copied into new objects, so renumbering them below leaves the
			// source line's serials untouched.
			DocumentLineSerialNumber lineSerial = new DocumentLineSerialNumber();
			lineSerial.assign(serialNumber);
			copiedLine.getLineSerialNumbers().add(lineSerial);
		}

		for (DocumentLineSerialNumber serialNumber: copiedLine.getLineSerialNumbers()) {
			serialNumber.setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		}

        // Applies the same pending-delivery rule as the modifier copies below.
        copiedLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver() == 100
				|| saleEditor.getDocument().getHeader().serviceTypeId == 3
			    || saleEditor.getDocument().getHeader().serviceTypeId == 6);

		// The line is appended before its modifiers are copied, so each modifier's max line number
		// already includes the parent. The line is then calculated with its modifiers attached,
		// and the document is recalculated and saved before the total change is announced.
		saleEditor.getDocument().getLines().add(copiedLine);

		for (DocumentLine modifier : line.getModifiers())
			addNewModifierFromOtherDocument(copiedLine, modifier);

		saleEditor.calculateLine(copiedLine);

		sendLineChanged(DocumentChangeType.LINE_ADDED, copiedLine);
		saleEditor.calculateDocument();
		saleEditor.save();
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, saleEditor.getDocument());
	}

	/**
	 * Recursive copy of a modifier tree. Modifiers always keep their source prices, whatever
	 * isCopyPrice was for the parent.
	 */
	private void addNewModifierFromOtherDocument(DocumentLine parentLine, DocumentLine modifier) {
		DocumentLine copiedModifier = new DocumentLine();

		copiedModifier.setNew(true);
		copiedModifier.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedModifier.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		copiedModifier.lineId = UUID.randomUUID();
		copiedModifier.numericId = configuration.getNextNumericId();
		// Links to the copy's line number, not the source parent's.
		copiedModifier.modifierParentLineNumber = parentLine.lineNumber;
		copiedModifier.productId = modifier.productId;
		copiedModifier.productSizeId = modifier.productSizeId;
		copiedModifier.modifierLevel = modifier.modifierLevel;
		copiedModifier.modifierGroupId = modifier.modifierGroupId;
		copiedModifier.modifierType = modifier.modifierType;
		copiedModifier.portionId = modifier.portionId;
		copiedModifier.setProductName(modifier.getProductName());
		copiedModifier.setProductName2(modifier.getProductName2());
		copiedModifier.setDescription(modifier.getDescription());
		copiedModifier.setSizeName(modifier.getSizeName());
		copiedModifier.setPrice(modifier.getPrice());
		copiedModifier.setDefaultPrice(copiedModifier.getPrice());
		copiedModifier.setUnits(modifier.getUnits());
		copiedModifier.measuringUnitId = modifier.measuringUnitId;
		copiedModifier.measure = modifier.measure;
		copiedModifier.measureInitials = modifier.measureInitials;
		copiedModifier.menuComponentTaxId = modifier.menuComponentTaxId;
		copiedModifier.menuProRatedTaxes = modifier.menuProRatedTaxes;
		copiedModifier.menuComponentTaxPercentage = modifier.menuComponentTaxPercentage;
		copiedModifier.menuProRatedAmount = modifier.menuProRatedAmount;
		copiedModifier.menuProRatedBase = modifier.menuProRatedBase;
		copiedModifier.menuProRatedPrice = modifier.menuProRatedPrice;
		copiedModifier.menuProRatedDiscount = modifier.menuProRatedDiscount;
        copiedModifier.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver() == 100
				|| saleEditor.getDocument().getHeader().serviceTypeId == 3
                || saleEditor.getDocument().getHeader().serviceTypeId == 6);

		parentLine.getModifiers().add(copiedModifier);

		for (DocumentLine subModifier : modifier.getModifiers())
			addNewModifierFromOtherDocument(copiedModifier, subModifier);
	}

	//DISCOUNT REASONS////////////////////////////////////////////////////////////////////////////////////////////

	public boolean thereAreDiscountReasons() {
		// A failed lookup also yields false, after the exception has been reported.
		List<DiscountReason> discountReasons = getDiscountReasons();

		return discountReasons != null && !discountReasons.isEmpty();
	}

	private List<DiscountReason> getDiscountReasons() {
		// Any exception is reported through sendException and turns into null.
		try {
			return daoDiscountReasons.getDiscountReasons();
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	public DiscountReason getDiscountReason(int discountReasonId) {

		// Returns null on any failure, after reporting it.
		try {
			return daoDiscountReasons.getDiscountReason(discountReasonId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	@Override
	public void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo stockInfo) {
		
		if (listener != null)
			listener.onInventoryProductFound(line, stockInfo);
	}

	@Override
	public void onMustEnterUnits(DocumentLine line) {
		if (listener != null)
			listener.onMustEnterUnits(line);
	}

	@Override
	public void onMustEnterSerialNumbers(DocumentLine line, boolean isNewDocument){
		if (listener != null)
			listener.onMustEnterSerialNumbers(line, isNewDocument);
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
		// Completes a line held in modes 8 and 9. Other modes only price the builder's current
		// line.
		if ((mode == 9 || mode == 8) && lastLine != null) {
			lastLine.isNewLine = true;
			lastLine.sellerId = user.getSellerId();
			lastLine.sellerName = user.getSellerName();
			purchaseEditor.addNewLine(lastLine);

			// Captured before clearCurrentLine so the listener still receives the priced line.
			DocumentLine currentLine = lineBuilder.getCurrentLine();

			lineBuilder.getCurrentLine().setPrice(cost);
			purchaseEditor.recalculateLine(currentLine);

			lineBuilder.clearCurrentLine();

			if (listener != null)
				listener.onLineReady(currentLine);

			//after the line is added, resets the cost loading state
			lastLine = null;
			lineBuilder.setIsLoadingCost(false);
		} else
			lineBuilder.getCurrentLine().setPrice(cost);
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {

		lineBuilder.getCurrentLine().setPrice(orderPrice.getPrice());
		// A missing discount leaves the line's existing discount as it was.
		if (orderPrice.getDiscount() != null)
			lineBuilder.getCurrentLine().discount = orderPrice.getDiscount().doubleValue();
		lineBuilder.getCurrentLine().provider = orderPrice.provider;
		lineBuilder.getCurrentLine().isTaxIncluded = orderPrice.isTaxIncluded;

		//the first line sets the header's tax inclusion
		if (getCurrentDocument().getLines().isEmpty())
			getCurrentDocument().getHeader().isTaxIncluded = orderPrice.isTaxIncluded;

		if (listener != null)
			listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), orderPrice);
	}

	/**
	 * Completes the line that modes 2, 5 and 10 left in the builder.
	 */
	public void addPurchaseLine(double units, BigDecimal price) {
		lineBuilder.setUnits(units);
		lineBuilder.setPrice(price);
		
		documentEditor.addNewLine(lineBuilder.getCurrentLine());
		
		lineBuilder.clearCurrentLine();
	}
	
	public void addInventoryLine() {
		inventoryEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}
	
	public void addTransferLine() {
		transferEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}
	
	public void setInventoryUnits(double units) {
		inventoryEditor.setInventoryUnits(units);
		lineBuilder.clearCurrentLine();
	}
	
	public void setTransferUnits(double units) {
		transferEditor.setTransferUnits(units);
		lineBuilder.clearCurrentLine();
	}
	
	public DocumentLine addServiceLine(ScheduleService service, BigDecimal units) {
		// Returns null and adds nothing when the builder produces no line.
		DocumentLine line = lineBuilder.getNewLineFromService(getCurrentDocument(), service, units);
		
		if (line != null)
			documentEditor.addNewLine(line);

		return line;
	}

	public BigDecimal getServicePrice(ScheduleService service) {
		return lineBuilder.getPrice(service.productSizeId);
	}
}
