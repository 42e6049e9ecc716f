/*
 * Runs a kiosk sale from creation to payment. The sale is created or reopened in SaleEditor, and
 * products located by id, barcode or RFID tag are built into lines by LineBuilder. Loyalty cards
 * and customers come from cloud services and are applied to the document. The sale is then
 * totalized with one of several payment flows and sent to kitchen printers and screens.
 * Collaborators report back through the listener interfaces implemented here, and the controller
 * passes results on to one OnKioskSaleControllerListener. Flags record which loyalty or on-hold
 * request is in flight, so the shared error callbacks can route each failure. A document awaiting
 * fiscalization is kept in memory and also stored per POS through DaoPos.
 */
package icg.tpv.business.models.kioskSale;

import com.google.inject.Inject;

import icg.android.loyalty.LoyaltyPrerequisites;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.ServiceType.ServiceTypeEditor;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionBuilder;
import icg.tpv.business.models.document.DocumentLineGrouper;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearch;
import icg.tpv.business.models.ePayment.receiptprinting.ReceiptLine;
import icg.tpv.business.models.fiscalId.FiscalIdHelper;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.pos.OnPosEditorListener;
import icg.tpv.business.models.pos.PosEditor;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.ServiceType.DaoServiceType;
import icg.tpv.services.cloud.central.CustomersService;
import icg.tpv.services.cloud.central.KioskService;
import icg.tpv.services.cloud.central.LoyaltyCardService;
import icg.tpv.services.cloud.central.OrderStatusService;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener, OnExceptionListener, 
	 OnCustomersServiceListener, OnLoyaltyCardServiceListener, OnOrderStatusServiceListener, HubProxyListener, OnPosEditorListener, ProductLocatorListener {

    //shared across all kioskSaleController instances
    public static int KISOK_SALE_NUMBER = 1;
    
    /**
     * One-shot override for the serie and number of the next fiscal-printer totalization, set by
     * setTotalizeWithFrontRestSerie. startTotalizationWithFiscalPrinter applies it only when the
     * serie is non-empty and the number is above 0, then resets both to "" and 0, so later sales
     * keep their own numbering.
     */
    private String frontRestSubtotalSerie;
    private int frontRestSubtotalNumber;
    
    public boolean isUsingFiscalPrinter = false;
    
    /**
     * Builds a line for a product and reports back through onLineReady or
     * onModifiersSelectionRequired. Its current line is cleared after each add or failed add, so
     * the next product starts from an empty builder.
     */
    private final LineBuilder lineBuilder;
    private final ProductSearch productSearch;
    private final ProductLocator productLocator;
    /**
     * Owns the current Document. Every sale, line, payment mean, save and totalization goes
     * through it. getCurrentDocument returns its document, which can be null before a sale is
     * created.
     */
    private final SaleEditor documentEditor;
    private final GatewayReceiptEditor receiptEditor;
    /**
     * Both kitchen managers are initialized per document in initializeKitchenManagers. At
     * totalization, kitchen lines are built and spooled before totalize runs, and
     * sendDocumentToKitchen then generates print jobs and ships to screens.
     */
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final ConsumptionBuilder consumptionBuilder; 
    
    private final IConfiguration configuration;  
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final DaoSale daoSale;
    private final DaoPos daoPos;
    private final DaoTax daoTax;
    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoRoom daoRoom;
    private final DocumentLineGrouper grouper;
    private final DaoServiceType daoServiceType; 
    private final ServiceTypeEditor serviceTypeEditor;
     
    /**
     * Receives every event this controller forwards. Most forwarding code checks it for null
     * first, so the controller can work before a UI registers.
     */
    private OnKioskSaleControllerListener listener;
    private final GlobalAuditManager globalAuditManager;

    /**
     * The customer, loyalty card, order status and kiosk services are created in the constructor
     * from the local configuration, not injected. The first three report back to this controller.
     */
    private final CustomersService customerService;
    private final LoyaltyCardService loyaltyCardService;
    private final OrderStatusService orderStatusService;
    private final KioskService kioskService;
    private final DaoLog daoLog;
    /**
     * Stores and fetches sales on hold by alias or by table. Its answers arrive in
     * onSaleInfoLoaded, onSaleOnHoldSaved, onSaleOnHoldLoaded and onTableStateLoaded.
     */
    private final HubProxy hubProxy;
    private final PosEditor posEditor;
    
    /**
     * Written and tested inside synchronized(this) blocks by markDocumentAsPendingToFiscalize,
     * setDocumentAsPendingToFiscalize, cancelPendingDocumentToFiscalize and
     * isTherePendingDocumentToFiscalize.
     */
    private Document pendingDocumentToFiscalize; //document to be totalize but not fiscalized yet
    /**
     * Service type of the sale in progress, set by newSale or setCurrentServiceType.
     * sendDocumentToKitchen keeps the service alias as the kitchen alias only when this is 5.
     */
    private int currentServiceType;
    
    /**
     * Extra print block held for the current sale. clearDocument resets it to "", and the getter
     * turns null into "".
     */
    private String existingBlock2Print = "";
    
    //loyalty card
    private LoyaltyCard currentLoyaltyCard = null;
    
    /**
     * Last cash-device response stored by setCashdroResponse, together with the device id, so
     * callers can read them back after payment.
     */
    private List<CashdroPaymentSummary> paymentSummary;
    private int cashdroId;
    private String xmlEntryTickets;
    
    /**
     * Card payment response and its receipt lines, held between the payment and the totalization.
     * newSale clears both through initializeCreditCardResponse.
     */
    private CreditCardPaymentResponse creditCardResponse;
    private List<ReceiptLine> creditCardReceiptLines;
    
    /**
     * Bytes that replace the normal ticket print. existReplaceDocumentToPrint treats null and zero
     * length alike, and clearDocument resets the field to null.
     */
    private byte[] replaceDocumentToPrint = null;
    
    /**
     * getSaleInfoByAlias and getSaleInfoByTable both answer in onSaleInfoLoaded. This enum records
     * which request was made last, so that method knows how to continue.
     */
    private enum OnHoldAction {
    	getDocumentOnHold,
    	setDocumentOnHold,
    	getDocumentInfoOnHold
    }
    
    private OnHoldAction onHoldAction;
    /**
     * Alias passed to setDocumentOnHold, stored before its 40-character cut. onSaleInfoLoaded
     * writes it to the header when no sale with that alias exists.
     */
    private String currentAlias;
    /**
     * Room and table given to loadDocumentOnHold, reused in onSaleInfoLoaded to fetch the sale for
     * that table.
     */
    private int lockRoomId;
    private int lockTableId;
    
    private boolean hasRFIDTags = false;
    
    public boolean returnToStartFrameAfterRemoveTags = false;
    /**
     * Guards for removeLine. linesLocked is held while one removal runs, and isAddingRfids is held
     * while an RFID result is added; a removal asked for during either is ignored.
     */
    public boolean linesLocked = false;
    public boolean isAddingRfids = false; 
    
    /**
     * Guice supplies every collaborator. The constructor registers this controller as listener on
     * the line builder, product search, product locator, sale editor, line grouper, POS editor and
     * hub proxy, so their events come back here.
     */
    @Inject
    public KioskSaleController(LineBuilder lineBuilder, ProductSearch productSearch, ProductLocator productLocator, SaleEditor documentEditor, GatewayReceiptEditor receiptEditor,  
    		DaoServiceType daoServiceType, DaoProduct daoProduct, DaoPrices daoPrices, DaoSale daoSale, DaoPos daoPos, DaoTax daoTax, KitchenPrintManager kitchenPrintManager, 
    		KitchenScreenManager kitchenScreenManager, IConfiguration configuration, FiscalPrinterTotalizationHelper fiscalPrinterHelper, DocumentLineGrouper grouper, DaoLog daoLog,
    		DaoModifier daoModifier, DaoDiscountReasons daoDiscountReasons, GlobalAuditManager globalAuditManager, HubProxy hubProxy, DaoRoom daoRoom,
    		PosEditor posEditor, ServiceTypeEditor serviceTypeEditor, ConsumptionBuilder consumptionBuilder) {
        
        this.lineBuilder = lineBuilder;
        this.lineBuilder.setOnLineBuilderListener(this);
        
        this.productSearch = productSearch;
        this.productSearch.setOnProductSearchListener(this);
        
        this.productLocator = productLocator;
        this.productLocator.setListener(this);
        
        this.documentEditor = documentEditor;
        this.documentEditor.setOnDocumentEditorListener(this);
        
        this.receiptEditor = receiptEditor;
        
        this.kitchenPrintManager = kitchenPrintManager;
        this.kitchenScreenManager = kitchenScreenManager;
        
        this.daoServiceType = daoServiceType;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoSale = daoSale;
        this.daoPos = daoPos;
        this.daoTax = daoTax;
        this.daoModifier = daoModifier;
        this.daoDiscountReasons = daoDiscountReasons;
        
        this.configuration = configuration;        
        
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        
        this.grouper = grouper;
        this.grouper.setOnExceptionListener(this);
        
        this.globalAuditManager = globalAuditManager;
        
        this.daoRoom = daoRoom;
        this.consumptionBuilder = consumptionBuilder;
        
        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);
        
        // The front-rest override starts disabled, because an empty serie and a zero number fail
        // the check in startTotalizationWithFiscalPrinter.
        frontRestSubtotalSerie = "";
        frontRestSubtotalNumber = 0;
        
        // customer  service
        LocalConfiguration config = configuration.getLocalConfiguration();
        
        customerService = new CustomersService(config);
        customerService.setOnCustomersServiceListener(this);
        
        loyaltyCardService = new LoyaltyCardService(config);
        loyaltyCardService.setOnLoyaltyCardServiceListener(this);
        
        orderStatusService = new OrderStatusService(config);
        orderStatusService.setOnOrderStatusServiceListener(this);
        
        // No listener is set on the kiosk service; it is only called by saveCoverVideoConfig.
        kioskService = new KioskService(config);
        
        this.daoLog = daoLog;
        
        this.hubProxy = hubProxy;
        this.hubProxy.setListener(this);
        
        this.serviceTypeEditor = serviceTypeEditor; 
    }
    
    /**
     * Takes effect only on the next startTotalizationWithFiscalPrinter call, and only if
     * frontRestSerie is non-empty and number is above 0; both are then reset.
     */
    public void setTotalizeWithFrontRestSerie(String frontRestSerie, int number){
    	frontRestSubtotalSerie = frontRestSerie;
    	frontRestSubtotalNumber = number;
    }

    public void setOnKioskSaleControllerListener(OnKioskSaleControllerListener listener) {
        this.listener = listener;
    }
    
	/**
	 * Drops everything up to and including the first hyphen, but only when the hyphen is not the
	 * first character. "K-12" gives "12", while "-12" and "K12" come back unchanged.
	 */
	public String getKioskAlias() {
		String kioskAlias = configuration.getPosConfiguration().kioskAlias;
		if(kioskAlias.indexOf("-") > 0){
			kioskAlias = kioskAlias.substring(kioskAlias.indexOf("-") + 1);
		}
		
		return kioskAlias;
	}
    
    /**
     * Creates a kiosk sale and prepares it. The header alias depends on the license and the
     * service type, and tablet kiosks also copy room and table from the POS configuration. Then
     * the remembered loyalty card, kitchen managers, card response and line builder are set up.
     * Last, a service type with a default product size gets that product added as its first line.
     */
    public void newSale(int serviceTypeId, int number, int initialPriceListId) {
    	String alias = "";
    	
        currentServiceType = serviceTypeId;
        
        //the sale object is created 
        documentEditor.newKioskSale(initialPriceListId, serviceTypeId);

        if (configuration.isKioskLicense()) {
        	// On the kiosk license only types 1, 2 and 5 get a localized label; type 5 adds the
        	// uppercased table label, two spaces and the number. Any other type leaves the alias
        	// empty.
        	if (serviceTypeId == 1) {
                alias = MsgCloud.getMessage("Local", configuration.getShop().languageId);
            }
            else if (serviceTypeId == 2) {
                alias = MsgCloud.getLocalizedMessage("TakeAway", configuration.getShop().languageId, configuration.getCountryIsoCode());
            }
            else if (serviceTypeId == 5) {
                alias = MsgCloud.getMessage("Table", configuration.getShop().languageId).toUpperCase() + "  " + Integer.toString(number);
            }
        }
        else if (configuration.isKioskTabletLicense()) {
        	alias = getKioskAlias();
        	
        	// With no kiosk alias configured, the alias becomes the localized "Pos" message, two
        	// spaces and the POS number.
        	if (alias == null || alias.isEmpty()) 
        		alias = MsgCloud.getMessage("Pos") + "  " + Integer.toString(configuration.getPos().posNumber);
        	
        	// Room and element ids are copied only when configured, so a tablet without a table
        	// keeps the header values newSale produced.
        	if (configuration.getPosConfiguration().roomId != null)
        		documentEditor.getDocument().getHeader().roomId = configuration.getPosConfiguration().roomId;
        	
        	if (configuration.getPosConfiguration().elementId != null)
        		documentEditor.getDocument().getHeader().tableId = configuration.getPosConfiguration().elementId;
        }
        
        documentEditor.getDocument().getHeader().alias = alias;

        // A card scanned before the sale started is applied to the new document. This can switch
        // its price list and start loading the card's customer.
        if (currentLoyaltyCard != null)
        	defineLoyaltyCardToCurrentDocument(currentLoyaltyCard);
        
        initializeKitchenManagers();
        initializeCreditCardResponse();
        // setLineBuilder reads the editor's price list. Running it after the loyalty card keeps
        // the builder on any list the card applied.
        setLineBuilder(serviceTypeId);
        
        globalAuditManager.audit("KIOSK - NEW SALE", "", documentEditor.getDocument().getHeader());
        
        try {
			Integer productSizeId = daoServiceType.getServiceTypeDefaultProductSizeId(serviceTypeId);
			
			// Null, zero or negative ids mean no default product. Any exception from the lookups
			// or from addProduct is swallowed, so it does not abort newSale.
			if((productSizeId != null) && (productSizeId > 0)) {
				int productId = daoProduct.getProductIdFromProductSize(productSizeId);
				addProduct(productId, productSizeId);
			}
		} catch (Exception e) {}
    }
    
    /**
     * Alternative start that calls newSale on the editor. It skips the alias, the service type and
     * the default product. In self-checkout mode it does not apply the remembered loyalty card and
     * uses its own audit text.
     */
    public void newRQuioskSale() {
    	//the sale object is created
        documentEditor.newSale();
        
        if (currentLoyaltyCard != null && !configuration.isSelfCheckoutLicense())
        	defineLoyaltyCardToCurrentDocument(currentLoyaltyCard);
        
        initializeKitchenManagers();
        
        lineBuilder.setPriceListId(documentEditor.getPriceListId());
        lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
        
        String message = "KIOSK - NEW SALE";
        
        if (configuration.isSelfCheckoutLicense())
        	message = "SELF QUIOSK - NEW SALE";
        
        globalAuditManager.audit(message, "", documentEditor.getDocument().getHeader());
    }
    
    public void setExistingBlock2Print(String blockToPrint) {
    	this.existingBlock2Print = blockToPrint;
    }
    
    public String getExistingBlock2Print() {
    	if(existingBlock2Print == null)
    		return "";
    	
    	return existingBlock2Print;
    }
    
    //also set priceList from loyaltyCard
    private void defineLoyaltyCardToCurrentDocument(LoyaltyCard loyaltyCard) {
        // The card data goes onto the document first. The card's price list is used only when its
        // id is positive, the list exists locally and multi front-rest mode is off. A failed
        // existence check counts as not existing.
        documentEditor.setLoyaltyCardData(loyaltyCard, false);

        boolean existsPriceList = false;
        
        try {
			if (loyaltyCard.getPriceListId() > 0)
				existsPriceList = daoPrices.existsPriceList(loyaltyCard.getPriceListId());
		} catch (Exception e) {}
        
        if (existsPriceList && !configuration.usesKioskToMultiFrontRest()) {
			//price list is set to the loyaltyCard list only if the list exists 
			setPriceList(loyaltyCard.getPriceListId());
        	documentEditor.changePriceList(loyaltyCard.getPriceListId());
        }
        
        // A non-zero customer id starts a customer load; onCustomerLoaded then sets the customer,
        // its price list and linked taxes.
        if (loyaltyCard.getCustomerId() != 0)
			loadCustomer(loyaltyCard.getCustomerId());
    }
    
    public int getCurrentServiceType() {
    	return currentServiceType;
    }
    
    public void setCurrentServiceType(int serviceType) {
    	currentServiceType = serviceType;
    }
    
    /**
     * Resolved through ServiceTypeEditor from currentServiceType, so it follows the last newSale
     * or setCurrentServiceType call.
     */
    public int getCurrentServiceTypeDefaultPriceListId() {
    	return serviceTypeEditor.getServiceTypeDefaultPriceListId(currentServiceType);
    }
    
    /**
     * Sets the list on both the editor and the line builder, so new lines are priced with the
     * document's list.
     */
    public void setPriceList(int priceListId) {
    	documentEditor.setPriceListId(priceListId);
    	lineBuilder.setPriceListId(priceListId);
    }

    /**
     * Resumes the document already in the editor. It reapplies the remembered loyalty card and
     * reconfigures the line builder, but does not create a document or initialize kitchen
     * managers.
     */
    public void openSale(int serviceTypeId) {
    	if (currentLoyaltyCard != null)
        	defineLoyaltyCardToCurrentDocument(currentLoyaltyCard);
    	
        setLineBuilder(serviceTypeId);
        
        globalAuditManager.audit("KIOSK - OPEN SALE", "", documentEditor.getDocument().getHeader());
    }
    
    private void setLineBuilder(int serviceTypeId) {
        // Price list and tax mode come from the current document, so a document must be in the
        // editor. The kitchen order is the document's highest order with 1 as the floor: 0 gives
        // 1, 3 stays 3.
        lineBuilder.setPriceListId(documentEditor.getPriceListId());
        lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
        lineBuilder.setServiceType(serviceTypeId);

        //the kitchenOrder is set to at least 1 only if there are kitchen modules active
        if(configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
            lineBuilder.setKitchenOrder(Math.max(documentEditor.getDocument().getMaxKitchenOrder(), 1));
        else
            lineBuilder.setKitchenOrder(0);
    }
    
    @Override
    public void onDocumentLoaded(Document document) {
        if (listener != null)
            listener.onDocumentLoaded(document);  
    }
    
    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        if (listener != null) 
            listener.onDocumentChanged(changeType, document);  
    }
    
    public Document getCurrentDocument() {
        return documentEditor.getDocument();
    }
    
    /**
     * A missing document counts as empty.
     */
    public boolean isDocumentEmpty() {
    	Document document = documentEditor.getDocument();
    	
        if (document != null)
            return document.isEmpty(); 
        
        return true;
    }
    
    /**
     * Besides clearing the editor, resets the per-sale print data: entry tickets, replacement
     * ticket and extra block. The loyalty card, the card response and the pending fiscal document
     * are not touched here.
     */
    public void clearDocument() {
        documentEditor.clearDocument();
        xmlEntryTickets = null;
        replaceDocumentToPrint = null;
        existingBlock2Print = "";
    }
    
    public String getLastControlCode() {
    	// Looked up by the current document's serie, so a document must be loaded.
    	return fiscalPrinterHelper.getLastControlCode(getCurrentDocument().getHeader().getSerie());
    }
    
    public String getPendingDocumentToFiscalizeLastControlCode() {
    	// Needs a pending document; check isTherePendingDocumentToFiscalize first, because the
    	// field is dereferenced directly.
    	return fiscalPrinterHelper.getLastControlCode(pendingDocumentToFiscalize.getHeader().getSerie());
    }
    
    /**
     * Gives the current document a fresh id and audits the old and new ids. When the editor
     * returns no id the audit shows "?". Without a document nothing happens.
     */
    public void createNewDocumentGuid() {
    	if (documentEditor.getDocument() != null) {
    		String oldDocumentId = documentEditor.getDocument().getHeader().getDocumentId().toString();
    		UUID documentId = documentEditor.createNewDocumentGuid();
    		
    		String newDocumentId = "?"; 
    		
    		if (documentId != null)
    			newDocumentId = documentId.toString();
    		
    		globalAuditManager.audit("KIOSK - CHANGE DOCUMENT GUID", "Current guid: " + oldDocumentId + "  New Guid: " + newDocumentId);
    	}
    }

    //LOYALTY CARD
    public void setCurrentLoyaltyCard(LoyaltyCard loyaltyCard) {
    	// Remembers the card for later sales and applies it at once when a document exists.
    	// Passing null only forgets the card and leaves the document's card data;
    	// deleteCurrentLoyaltyCard removes both.
    	currentLoyaltyCard = loyaltyCard;
    	
    	if (getCurrentDocument() != null && loyaltyCard != null)
            defineLoyaltyCardToCurrentDocument(loyaltyCard);
    }
    
    public LoyaltyCard getCurrentLoyaltyCard() {
    	return currentLoyaltyCard;
    }
    
    public void deleteCurrentLoyaltyCard() {
    	currentLoyaltyCard = null;
    	
        if (getSaleEditor().getDocument() != null)
        	getSaleEditor().removeLoyaltyCard();
    }
    
    /**
     * With a credit limit the check is limit + balance − net ≥ 0: limit 50, balance −20 and net 25
     * give 5, so true. Without one it is balance ≥ net: balance 10 and net 12 give false. No card
     * or no document gives false.
     */
    public boolean hasCurrentLoyaltyCardEnoughBalance() {
    	boolean hasEnoughBalance = false;
    	LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
		
		if (loyaltyCard != null && getCurrentDocument() != null) {
			BigDecimal balance = loyaltyCard.getBalance();
			BigDecimal netAmount = getCurrentDocument().getHeader().getNetAmount();
			
			boolean hasCreditLimit = loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().hasCreditLimitAmount();
			
			if (hasCreditLimit) {
				BigDecimal availableBalance = loyaltyCard.getLoyaltyCardType().getCreditLimitAmount().add(balance); 
				availableBalance = availableBalance.subtract(netAmount);
				
				if (availableBalance.compareTo(BigDecimal.ZERO) >= 0)
					hasEnoughBalance = true;
			}
			else if (balance.compareTo(netAmount) >= 0)
				hasEnoughBalance =  true;
		}
		
		return hasEnoughBalance;
	}
    
    /**
     * True from increaseCardBalance until its answer or a failure. While it is set, sendException
     * and onError report failures as a failed balance increase and drop the current card.
     */
    boolean isIncreasingLoyaltyCardBalance = false;
    
    /**
     * The alias is kept so that a failed load in onError, on an R-kiosk license, can retry the
     * same text as a product reference or barcode.
     */
    public void loadLoyaltyCard(String loyaltyCardAlias) {
    	isLoadingLoyaltyCard = true;
    	loadingCardAlias = loyaltyCardAlias;
    	 
    	loyaltyCardService.loadLoyaltyCard(loyaltyCardAlias);
    }

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		// Clears the loading state. The card is only passed on; making it current is left to
		// setCurrentLoyaltyCard.
		isLoadingLoyaltyCard = false;
		loadingCardAlias = ""; 
		
		
		if (listener != null)
            listener.onLoyaltyCardLoaded(loyaltyCard);
	}
	
	public void increaseCardBalance(Document document) {
		// Sends the document's net amount as a balance update for the current card, so
		// setCurrentLoyaltyCard must come first. The header exchange rate is used when positive,
		// and 1.0 is sent otherwise.
		isIncreasingLoyaltyCardBalance = true;
		
		loyaltyCardService.updateLoyaltyCardBalance(-1, document.getHeader().getDocumentId(), document.getHeader().currencyId, document.getHeader().exchangeRate > 0.0 ? document.getHeader().exchangeRate : 1.0,
			document.getHeader().getStartDate(), document.getHeader().getNetAmount().doubleValue(), getCurrentLoyaltyCard());
	}
	
	@Override
	public void onLoyaltyCardBalanceUpdated(boolean isOk, LoyaltyCard loyaltyCard, double change) {
		// Ignored unless an increase is in flight. The returned change is added to the card's
		// balance (10 with change 5 gives 15), and the card is made current again, which reapplies
		// it to the document.
		if (isIncreasingLoyaltyCardBalance) {
			isIncreasingLoyaltyCardBalance = false;
			
			BigDecimal increase = new BigDecimal(change);
			
			loyaltyCard.setBalance(loyaltyCard.getBalance().add(increase));
			
			setCurrentLoyaltyCard(loyaltyCard);

			if (listener != null)
				listener.onLoyaltyCardBalanceIncreased(loyaltyCard, increase);
		}
	}
	
	/**
	 * Charges the whole net amount of the current document to the given card, stamped with the
	 * current time. A null card does nothing, and the answer arrives in onLoyaltyCardBalanceSpent.
	 */
	public void spendLoyaltyCardBalance(LoyaltyCard paymentLoyaltyCard) {
		if (paymentLoyaltyCard != null) {
			BigDecimal amount = getCurrentDocument().getHeader().getNetAmount();
			int currencyId = getCurrentDocument().getHeader().currencyId;
			
			loyaltyCardService.spendLoyaltyCardBalance(-1, paymentLoyaltyCard.getLoyaltyCardId(), getCurrentDocument().getHeader().getDocumentId(), amount.doubleValue(), 
				currencyId, new Timestamp(System.currentTimeMillis()), paymentLoyaltyCard);
		}
	}
	
	@Override
	public void onLoyaltyCardBalanceSpent(boolean success, LoyaltyCard paymentLoyaltyCard, double spent, String message) {
		// On success the local balance drops by the spent amount and the card becomes current,
		// except in self-checkout mode where the card is left alone. A failure is reported like a
		// failed connection check: the saved action is passed back and reset, and the current card
		// is removed.
		if (success) {
			BigDecimal amount = new BigDecimal(spent);
			
			if (!configuration.isSelfCheckoutLicense()) {
				paymentLoyaltyCard.setBalance(paymentLoyaltyCard.getBalance().subtract(amount));
				
				setCurrentLoyaltyCard(paymentLoyaltyCard);
			}
			
			if (listener != null)
				listener.onLoyaltyCardSpendBalanceOK(paymentLoyaltyCard, amount);
		} 
		else {
			isCheckingLoyaltyCardServiceConnection = false;
			int actionAgainstService = actionAfterCheckConnection;			
			actionAfterCheckConnection = 0;
			
			deleteCurrentLoyaltyCard();
			
			if (listener != null)
				listener.onLoyaltyServiceConnectionFailed(actionAgainstService, MsgCloud.getMessage("LoyaltyServiceNotAvailable"));
		}
	}
	
	/**
	 * Set by checkLoyaltyCardServiceConnection with the action to resume. onConnectionHasChecked,
	 * onError, sendException and a failed spend clear the flag, and the failure paths hand the
	 * saved action back to the listener.
	 */
	private boolean isCheckingLoyaltyCardServiceConnection = false;
    private int actionAfterCheckConnection = 0;
    
    public void checkLoyaltyCardServiceConnection(int action) {
    	isCheckingLoyaltyCardServiceConnection = true;
    	actionAfterCheckConnection = action;
    	loyaltyCardService.checkConnection(action);
    }
    
    @Override
	public void onConnectionHasChecked(int action) {
		// The listener gets the action the service echoes back. actionAfterCheckConnection is only
		// reset on the failure paths.
		isCheckingLoyaltyCardServiceConnection = false;
		
		if (listener != null)
			listener.onLoyaltyServiceConnectionCheckedOK(action);
	}
    
    public boolean areAllProductsInPriceList(int priceListId) {
    	return documentEditor.areAllProductsInPriceList(priceListId);
    }
    
    public void deleteProductsNotInPriceList(int newListId) {
    	documentEditor.deleteProductsNotInPriceList(newListId);
    }
    
    public SaleEditor getSaleEditor() {
    	return documentEditor;
    }
    
    //CUSTOMER
	private void loadCustomer(int customerId) {
		customerService.loadCustomer(customerId);
	}
	
	@Override
	public void onCustomerLoaded(Customer customer) {
		// Called for customers loaded through a loyalty card. The customer goes onto the document,
		// onto the current card if the ids match, and its default price list replaces the
		// document's when above 0. Linked taxes are recomputed before the listener hears of it.
		documentEditor.setCustomer(customer);
		
		if (currentLoyaltyCard != null) 
			if (currentLoyaltyCard.getCustomerId() == customer.customerId)
				currentLoyaltyCard.setCustomer(customer);
		
		//set customer priceList when it is defined
		if (customer.getDefaultPriceListId() > 0)
        	documentEditor.changePriceList(customer.getDefaultPriceListId());
		
		if (customer.applyLinkedTax)
        	applyLinkedTaxes();
		
		listener.onCustomerLoaded(customer);
	}
	
	/**
	 * Without a customer on the document, a new one with id -1 is created to carry the name. The
	 * customer is marked modified and saved, and onCustomerSaved then writes back the id the
	 * service assigned.
	 */
	public void setCustomerName(String name) {
		if (getCurrentDocument().getHeader().getCustomer() == null) {
			Customer customer = new Customer();
			customer.customerId = -1;
			customer.setNew(true);
			
			getCurrentDocument().setCustomer(customer);
		}
		
		getCurrentDocument().getHeader().getCustomer().setName(name);
		getCurrentDocument().getHeader().getCustomer().setModified(true);
		
		customerService.saveCustomer(getCurrentDocument().getHeader().getCustomer());	
	}
	
	public boolean setCustomerFiscalId(String fiscalId) {
		// Acts only when there is no customer or the fiscal id differs. A valid id installs a new
		// customer with id -1 and searches the service for that fiscal id, and the result lands in
		// onCustomersLoaded. An invalid id removes the customer and returns false; an empty id
		// gives no error message.
		Customer currentCustomer = getCurrentDocument().getHeader().getCustomer();
		
		if (currentCustomer == null || (currentCustomer != null && !currentCustomer.getFiscalId().equals(fiscalId))) {
			if (FiscalIdHelper.validate(configuration.getCountryIsoCode(), fiscalId)) {
				Customer customer = new Customer();
				customer.customerId = -1;
				customer.setNew(true);
				customer.setFiscalId(fiscalId);
				
				getCurrentDocument().setCustomer(customer);
				
				ContactFilter filter = new ContactFilter();
		        filter.setFiscalId(fiscalId);
		        
		        customerService.loadCustomers(0, 100, filter);
			}
			else { 
				getCurrentDocument().setCustomer(null);
				
				if (fiscalId != null && !fiscalId.isEmpty())
					if (listener != null)
						listener.showError(MsgCloud.getMessage("FiscalIdNotValid"));
				
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void onCustomerSaved(HeaderLinesIdentifierList headerLinesIdentifierList) {
		// Copies the id the service assigned into both the header and the customer, and marks the
		// customer as neither new nor modified.
		Customer customer = getCurrentDocument().getHeader().getCustomer();
		
		getCurrentDocument().getHeader().customerId = headerLinesIdentifierList.headerId;
		customer.customerId = headerLinesIdentifierList.headerId;
		
		customer.setNew(false);
		customer.setModified(false);
	}
	
	@Override
	public void onCustomersLoaded(List<Customer> customersList, int limit, int offset, int result) {
		// The first match replaces the provisional customer and is announced to the listener. With
		// no match the provisional customer stays new with id -1 and is saved only if it already
		// has a name, for example one set by setCustomerName.
		if (customersList.size() > 0) {
			Customer customer = customersList.get(0);
			
			getCurrentDocument().setCustomer(customer);
			getCurrentDocument().getHeader().customerId = customer.customerId; 
			
			customer.setModified(false);
			customer.setNew(false);
			
			listener.onCustomerLoaded(customer);
		}
		else {
			Customer customer = getCurrentDocument().getHeader().getCustomer();
			
			customer.setNew(true);
			customer.customerId = -1;
			
			if (customer.getName() != null && !customer.getName().isEmpty())
				customerService.saveCustomer(customer);
		}
	}
	
	//ProductSearch and ProductLocator
	public void searchProductForConsult(int productId, int priceListId) {
		// The search's price list is set first, so the product is looked up in the requested list.
		// The answer arrives in onProductFoundForConsult.
		this.productSearch.priceListId = priceListId;
        this.productSearch.searchForConsult(productId);
	}
	
	@Override
	public void onProductFoundForConsult(Product product, ModifierProduct combinable) {
        if (this.listener != null)
        	listener.onProductFoundForConsult(product, combinable);
	}
	
	public void searchProductById(int productId, int productSizeId) {
		// Locates only while the line limit allows. Otherwise it reports CantMoreLinesBeAdded on
		// an R-kiosk license, or the max-lines message with the limit elsewhere. Results arrive in
		// onProductLocateFinished.
		if (canAddMoreProducts()) {
	        productLocator.locateProductByProductId(productId, productSizeId, getCurrentPriceListId());
		}
		else {
			if (configuration.isRKioskLicense())
				sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
			else
				sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
		}
	}
	
	public void setHasRFIDTags(boolean hasRFIDTags) {
		this.hasRFIDTags = hasRFIDTags; 
	}
	
	public boolean getHasRFIDTags() {
		return this.hasRFIDTags; 
	}
	
	public void searchRFIDTags(List<String> tags) {
		// Results arrive in onRFIDLocateFinished. No line limit is checked on this path.
		productLocator.locateRFIDTags(tags);
	}

	public void searchProductByReference(String barcode) {
		// Same limit handling as searchProductById, but the locator matches a barcode or reference
		// in the current price list.
		if (canAddMoreProducts()) {
			productLocator.locateProduct(barcode, getCurrentPriceListId());
		}
		else {
			if (configuration.isRKioskLicense())
				sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
			else
				sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
		}
	}

	/**
	 * Card-loading state, set by loadLoyaltyCard and cleared by onLoyaltyCardLoaded or onError.
	 */
	boolean isLoadingLoyaltyCard = false;
	String loadingCardAlias = "";
	
	@Override
	public void onProductLocateFinished(ProductLocatorResult result) {
		// A product not found is reported as false. A tag already on a line ends the call
		// silently, with no listener call. A found size is built into a line. Several sizes
		// trigger size selection. A product found with neither outcome produces no callback.
		boolean productAdded = false;
		
		if (!result.isProductFound) {
			if (listener != null)
				listener.onProductLocateFinished(false, result);
		}
        else if (!result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag)){
        	//we cancel all if the product already exists
        	return;
        }
		else {
			// The builder is told whether a loyalty card is active before it builds the line, as
			// in addProduct and setNewLineProduct.
			boolean hasLoyaltyCardApplied = currentLoyaltyCard != null;
			lineBuilder.isLoyaltyCardLoaded = hasLoyaltyCardApplied;

			if (result.isProductSizeFound) {
				// The tag is set as a serial number before setProduct so the new line carries it.
				if (!result.tag.isEmpty())
					lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
				
				productAdded = lineBuilder.setProduct(getCurrentDocument(), result.productId, result.productSizeId, result.units, false, result.tag, result.reference);
				
				// A failed add leaves a half-built line in the builder, so the line is cleared
				// before the listener hears false.
				if (!productAdded)
					lineBuilder.clearCurrentLine();
				
				if (listener != null) {
					listener.onProductLocateFinished(productAdded, result);
				}
			}
			else if (result.existMultipleSizes) {
				// Each matching size gets its price in the current list before the listener asks
				// for a choice. A price lookup failure is reported, but size selection still goes
				// ahead.
				try {
					List<Price> pricesList = daoPrices.getProductPricesBySize(result.productId, documentEditor.getPriceListId());
					
					for (Price price : pricesList)
						for (ProductSize productSize : result.sizesFound)
							if (productSize.productSizeId == price.productSizeId)
								productSize.price = price;
				} catch (Exception ex) {
					sendException(ex);
				}
				
				if (listener != null)
					listener.onSizeSelectionRequired(result.productFound, result.sizesFound);
			}
		}
	}
	
    @Override
    public void onRFIDLocateFinished(ProductLocatorResult result) {
    	// isAddingRfids blocks removeLine while this runs. The finally block resets it on every
    	// exit, including the early return for a tag already in the document, which also skips the
    	// listener.
    	isAddingRfids = true;
    	
    	try {
	    	boolean added = false;
	
			if (result.isProductFound && result.isProductSizeFound) {
				if (!result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag))
					return;
				
				if (!result.tag.isEmpty())
					lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
				
				added = lineBuilder.setProduct(getCurrentDocument(), result.productId, result.productSizeId, result.units, false, result.tag, null);
				
				if (!added)
					lineBuilder.clearCurrentLine();
			}
			
			if (listener != null)
				listener.onProductLocateFinished(added, result);
    	}
    	finally {
        	isAddingRfids = false;
        }
    }
	
	/**
	 * Builds one unit with the current loyalty state. The listener is told about the selection
	 * unless the builder's current product is a menu.
	 */
	public void addProduct(int productId, int productSizeId) {
		lineBuilder.isLoyaltyCardLoaded = currentLoyaltyCard != null;
		lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, BigDecimal.ONE, false, "", null);   
		
		if (listener != null && !lineBuilder.currentProduct.isMenu)
			listener.onProductSelected(productId, productSizeId, BigDecimal.ONE);
	}   
	
	/**
	 * Overrides are given to the builder before setProduct: units and price only when above 0, so
	 * 0 keeps the product's own values. The fixed description is passed on in every case.
	 */
	public void addProductFromWeb(int productId, int productSizeId, double units, double price, String fixedDescription) {
		lineBuilder.isLoyaltyCardLoaded = currentLoyaltyCard != null;
		
		if (units > 0)
			lineBuilder.setUnits(units);
		
		if (price > 0)
			lineBuilder.setPrice(BigDecimal.valueOf(price));
		
		lineBuilder.setFixedDescription(fixedDescription);
		
		lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, BigDecimal.ONE, false, "", null);
	}
	
	/**
	 * Fills each size of the product with its price in the current list. The inner loop stops at
	 * the first size that matches a price; lookup failures are reported.
	 */
	public void loadProductPrices(Product product) {
		try {
			List<Price> pricesList = daoPrices.getProductPricesBySize(product.productId, documentEditor.getPriceListId());
			
			for (Price price : pricesList)
				for (ProductSize productSize : product.getSizes())
					if (productSize.productSizeId == price.productSizeId) {
						productSize.price = price;
						break;
					}
		} 
		catch (Exception ex) {
			sendException(ex);
		}
	}
	
	@Override
	public void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal taxIncludedPrice, double discountPercentage) {
		// Gives the builder's current line the document id and the next line number (highest plus
		// one, so 4 gives 5). The listener is then asked to add it with modifier selection.
		// Without a listener nothing happens and the line stays in the builder.
		if (this.listener != null) {
			DocumentLine currentLine = lineBuilder.getCurrentLine(); 
			currentLine.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
			currentLine.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
			
			listener.onMustAddLineToSale(currentLine, true);
		}
	}
	
	public void addNewLineToSaleAndSelectModifiers(DocumentLine documentLine) {
        // Second half of the modifier flow. The line is added, audited and given its image, the
        // builder is cleared, and the line and its price list are handed to the listener to choose
        // modifiers.
        documentLine.isNewLine = true;
		
		documentEditor.addNewLine(documentLine, false);
		globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1x " + documentLine.getProductName());
		documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);
		
		lineBuilder.clearCurrentLine(); 
        
        if (listener != null)
        	listener.onModifiersSelectionRequired(documentLine, documentLine.priceListId);
	}
	
	public void addNewLineWithCombinableProduct(Product initialProduct, ProductSize initialProductSize, ModifierProduct combinableProduct) {
		// The builder makes one line from the product, size and combinable modifier, and the
		// editor adds it together with the combinable. The audit names both, and the listener is
		// told one product was added.
		DocumentLine documentLine = lineBuilder.getNewLineFromCombinable(getCurrentDocument(), initialProduct, initialProductSize, combinableProduct);
        documentLine.isNewLine = true;
		
		documentEditor.addNewLineWithCombinable(documentLine, combinableProduct);
		
		globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + documentLine.getProductName() + " - " + combinableProduct.name);
		
		documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);
		
		lineBuilder.clearCurrentLine(); 
        
        if (listener != null)
        	listener.onProductAddedToDocument(1); 
	}
	
	public void setNewLineProduct(int productId, int productSizeId) {
		// Same build as addProduct, but without telling the listener about the selection.
		lineBuilder.isLoyaltyCardLoaded = currentLoyaltyCard != null;
		lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, BigDecimal.ONE, false, "", null);
	}
	
	public boolean mustSelectModifiers(int modifierGroupId) {
		try {
			// Any lookup failure is treated as no automatic modifiers.
			return daoModifier.hasAutoModifiers(modifierGroupId);
		} catch (Exception ex) {
			return false;
		}
	}
	
	public List<ModifierProduct> getModifiersFromGroup(int modifierGroupId) {
        try {
        	// Modifiers and their prices both use the current price list. On failure the exception
        	// is reported and null is returned, so callers must handle null.
        	List<ModifierProduct> list = daoModifier.getModifiers(modifierGroupId, true, getCurrentPriceListId());
        	daoModifier.loadModifierPrices(list, modifierGroupId, getCurrentPriceListId());
        	
        	return list;
        }
        catch (Exception ex) {
        	sendException(ex);
        }
        
        return null;
	}

    public boolean canAddMoreProducts() {
    	// A limit of 0 or below means no limit. Otherwise units are summed with a cast to int at
    	// each step: lines of 1.5 and 2 units give (int)1.5 = 1, then (int)3 = 3, and a limit of 3
    	// gives 3 < 3, so false. Reaching the limit reports the max-lines message.
    	int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;
    	boolean canAddMore = true;
    	
    	if (maxLinesCount > 0) {
			int count = 0;
			
			for (DocumentLine line : getCurrentDocument().getLines())
				count = (int) (count + line.getUnits());
			
			canAddMore = count < maxLinesCount;
    	}
    	
    	if (!canAddMore)
    		sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount));
		
		return canAddMore;
	}
	
	@Override
	public void onLineReady(DocumentLine documentLine) {
		// Same numbering as onModifiersSelectionRequired: document id and highest line number plus
		// one. The listener is asked to add the line without modifier selection; with no listener
		// the line is not added.
		if (this.listener != null) {
			documentLine.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
			documentLine.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
			
			listener.onMustAddLineToSale(documentLine, false);
		}
	}

    public void addLineToSale(DocumentLine documentLine) {
    	
        // The added line is the one the editor returns, and its deposit line, if any, is added
        // right after it.
        if (documentEditor != null) {
            documentLine.isNewLine = true;
            
            DocumentLine newLine = documentEditor.addNewLine(documentLine);
            addNewProductDepositLine(newLine);
		}
    	
        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + documentLine.getProductName());
        
		if (listener != null)
        	listener.onProductAddedToDocument(1); 

		// The image is set on the line passed in, after the listener has already been told.
		documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);

		lineBuilder.clearCurrentLine();
	}
	
	public void addNewProductDepositLine(DocumentLine productLine) {
		// A deposit line is added only with deposit management on, a product found in the builder,
		// and a size with a deposit size id. Service types 1 and 5 are excluded, and so is type 0
		// under a hospitality license.
		if (configuration.getShopConfiguration().useDepositManagement) {
			Product product = lineBuilder.getProductWithSizesAndPrices(productLine.productId);
			
			if (product != null) {
				ProductSize productSize = product.getSizeById(productLine.productSizeId);
				
				if (productSize.productDepositSizeId != 0 
						&& (getCurrentDocument().getHeader().serviceTypeId != 1 
						&& getCurrentDocument().getHeader().serviceTypeId != 5)
						&& !(getCurrentDocument().getHeader().serviceTypeId == 0 && configuration.isHospitalityLicense())) {
					
					DocumentLine newDepositLine = lineBuilder.getNewLineFromProductDeposit(getCurrentDocument(), productLine, product);
					
					if(newDepositLine != null) {
						newDepositLine.isNewLine = true;			
						
						documentEditor.addNewLine(newDepositLine);

			        	// Prices are shown with at most two decimals and no trailing zeros: 0.25
			        	// appears as "(0.25)" and 1.50 as "(1.5)".
			        	DecimalFormat df = new DecimalFormat("#0.##");
			        	
				        String units = "x " + newDepositLine.getUnits() + " ";
				        String deposit = " (" + df.format(newDepositLine.getPrice()) + ")";
				        
				        globalAuditManager.audit("KIOSK - SALE > PRODUCT DEPOSIT LINE ADDED", units + " " + newDepositLine.getProductSizeName() + deposit, getCurrentDocument());
				        
				        lineBuilder.clearCurrentLine();
					}
				}
			}
		}
	}
	
	public void editLineWithModifiers(DocumentLine lineToReplace, ModifierPacket supplements) {
        documentEditor.replaceLineWithModifiers(supplements, lineToReplace);
	}
	
	@Override
	public void onLineChanged(DocumentChangeType changeType, DocumentLine docLine) {
		if (listener != null) 
			listener.onLineChanged(changeType, docLine);
	}
	
	@Override
	public void onEditingLineChanged(DocumentLine docLine) {
		if (listener != null) 
			listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, docLine);
	}
	
	public void setUnits(DocumentLine docLine, int newUnits) {
		documentEditor.setUnitsToLine(docLine, newUnits);
    }  
    
	public void addUnitsToLine(DocumentLine line) {
        // Units are not changed here; the listener is asked to change them by +1.
        if (listener != null)
        	listener.onMustChangeLineUnits(line, 1);
	}
	
	/**
	 * A line with 2 units is asked to drop by 1, while a line with 1 unit (1 − 1 = 0) is asked to
	 * be removed instead.
	 */
	public void removeUnitsFromLine(DocumentLine line) {
		if (line.getUnits() - 1 > 0)
        	listener.onMustChangeLineUnits(line, -1);
		else
			listener.onMustRemoveLine(line);
	}
    
    public void changeLineUnits(DocumentLine docLine, double addedUnits) {
    	// Adds addedUnits, which can be negative: 3 and −1 give 2, audited as "2x name". Prorated
    	// prices and linked taxes are recomputed before the change is copied to the document copy,
    	// and the listener is told with a count of 1.
    	double newUnits = docLine.getUnits() + addedUnits;
    	
    	globalAuditManager.audit("KIOSK - UNITS CHANGED", (int) newUnits + "x " + docLine.getProductName());
    	
    	documentEditor.setUnitsToLine(docLine, newUnits);
    	
		documentEditor.calculateProRatedPrices(docLine);
		
    	Customer customer = getCurrentDocument().getHeader().getCustomer();
    	
        if (customer != null)
        	if (customer.applyLinkedTax)
            	applyLinkedTaxes();
        
        documentEditor.changeLineToDocumentCopy(docLine, false);
        
        if (listener != null)
        	listener.onProductAddedToDocument(1);
    }    
    
    public void removeLine(DocumentLine docLine) {
    	// Skipped while RFID results are being added or another removal is running. The lock is
    	// released in finally, even if the removal fails.
    	if (!isAddingRfids && !linesLocked) {
    		linesLocked = true;
        
    		try {
		    	String lineName = docLine.getProductName();
		    	
		        globalAuditManager.audit("KIOSK - LINE REMOVED", lineName);
		    	
		    	documentEditor.deleteLine(docLine);
		    	
		    	Customer customer = getCurrentDocument().getHeader().getCustomer();
		    	
	            if (customer != null)
	            	if (customer.applyLinkedTax)
	                	applyLinkedTaxes();
		        
	            documentEditor.changeLineToDocumentCopy(docLine, true);
		        
	            // Removing the last line asks the listener to cancel offers and promotions before
	            // the line count change is reported.
	            if (getCurrentDocument().getLines().isEmpty())
	            	listener.cancelOffersAndPromotions();
	            
		        if (listener != null)
		        	listener.onProductAddedToDocument(-1);
    		}
	    	finally {
	    		linesLocked = false;
	        }
    	}
    }
    
    private void deleteLine(DocumentLine docLine) {
    	// Audited removal without linked-tax recalculation, document-copy update or listener call,
    	// used by replaceProductWithMenu.
    	String lineName = docLine.getProductName();
        
        globalAuditManager.audit("KIOSK - LINE DELETED", lineName);
        
        documentEditor.deleteLine(docLine);
    }
    
    public DocumentLine getLastLine() {
    	return documentEditor.getDocument().getLastLine();
    }
    
    public void deleteLastLine() {
    	DocumentLine lastLine = documentEditor.getDocument().getLastLine();
    	
    	// When there is no last line the audit reads "docLine null".
    	String lineName = lastLine == null ? "docLine null" : lastLine.getProductName(); 
        
        globalAuditManager.audit("KIOSK - LINE DELETED", lineName);
        
        documentEditor.deleteLine(lastLine);
    }
    
    /**
     * Notify the grouper to group lines
     */
    public void groupDocumentLines() {
    	globalAuditManager.audit("KIOSK - GROUP LINES", "Grouping lines", getCurrentDocument());
    	
    	// Lines are grouped in the current document, and linked taxes are then reapplied for
    	// customers that use them, as after other line changes here.
    	grouper.groupLines(getCurrentDocument(), true, false, false);
        
    	Customer customer = getCurrentDocument().getHeader().getCustomer();
    	
        if (customer != null)
        	if (customer.applyLinkedTax)
            	applyLinkedTaxes();
    }
    
    public void replaceProductWithMenu(DocumentLine lineToReplace, ModifierProduct menu) {
		// The replaced line is removed first, then the menu product is built as one unit with the
		// current loyalty state.
		deleteLine(lineToReplace);
		
		lineBuilder.isLoyaltyCardLoaded = currentLoyaltyCard != null;
		
		lineBuilder.setProduct(getCurrentDocument(), menu.productId, menu.productSizeId, BigDecimal.ONE, false, "", null);
	}
    
    //CASH REGISTER AND TOTALIZATION
    public String startTotalizationWithFiscalPrinter(boolean avoidCopies) {
    	// The editor chooses the document type and starts totalization. A pending front-rest serie
    	// and number then overwrite the header and are cleared, so they apply to one sale only.
    	// The returned value is the last control code.
    	int documentTypeId = documentEditor.getDocumentTypeToTotalize(true);
    	TotalizationResult result = documentEditor.startTotalizationWithFiscalPrinter(documentTypeId, avoidCopies);
    	
    	if (!frontRestSubtotalSerie.equals("") && frontRestSubtotalNumber > 0){
    		documentEditor.getDocument().getHeader().setSerie(frontRestSubtotalSerie);
    		documentEditor.getDocument().getHeader().number = frontRestSubtotalNumber;
    		frontRestSubtotalSerie = "";
    		frontRestSubtotalNumber = 0;
    	}
    	
    	return result.lastControlCode;
    }
    
    public DocumentPaymentMean initializeCashdroPaymentMean() {
		// A fixed payment mean with an amount is set up first. If that produced no payment means,
		// payment id 1000000 takes the whole sale; otherwise it gets the rest: net 30 with fixed
		// 10 leaves 20. Without a fixed payment mean, payment id 1000000 is assigned directly.
		if (this.getCurrentDocument().getHeader().fixedPaymentMeanId > 0 && this.getCurrentDocument().getHeader().fixedPaymentMeanAmount != null) {
			documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
			
			documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(this.getCurrentDocument().getHeader().fixedPaymentMeanId, this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
			
			if (documentEditor.getPaymentMeanEditor().getPaymentMeans().size() == 0) {
				return documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
			}
			else {
				//the remaining amount is assigned to the cashdro payment mean (1000000)
				BigDecimal remainingAmount = this.getCurrentDocument().getHeader().getNetAmount().subtract(this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
				
				return documentEditor.getPaymentMeanEditor().addPaymentMean(1000000, remainingAmount);
			}
		}
		else {
			return documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
		}
    }
    
    public boolean totalizeWithCashDroPaymentMean(List<CashdroPaymentSummary> paymentSummary, int cashdroId) {
    	// The header alias is cleared while the sale is saved and totalized, and restored
    	// afterwards on both outcomes. sendDocumentToKitchen receives the saved alias because the
    	// header no longer holds it.
    	String serviceAlias = documentEditor.getDocument().getHeader().alias;
    	
		documentEditor.getDocument().getHeader().alias = null;
		documentEditor.getDocument().setModified(true);

    	documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        
		//only the first cashdro payment summary is used to lock
		if (paymentSummary.size() > 0) {
        	CashdroPaymentSummary cashDroPayment = paymentSummary.get(0);
        	documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(cashDroPayment, cashdroId, 0);
        }
        
		// Saved before the kitchen managers receive the document id and before totalize runs.
		documentEditor.save();
		UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
        if (currentLoyaltyCard != null)
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);
        
        // Consumption building failures are ignored and do not stop totalization.
        try {
        	consumptionBuilder.buildConsumptions(documentEditor.getDocument());
		} catch (Exception e) {
		}
        
        // A result of 1 counts as success. Any other value restores the alias, saves, reports the
        // code as an exception and returns false.
        TotalizationResult result = documentEditor.totalize(true);
		
		//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult :" + result.result));
			
			return false;
		}
    }
	
	public void setCashdroResponse(List<CashdroPaymentSummary> paymentSummary, int cashdroId) {
		// Synchronized on this controller. The response is always stored, but the document is
		// updated only when there is at least one summary, and only the first one locks the
		// payment mean.
		synchronized (this) { 
	    	this.paymentSummary = paymentSummary;
	    	this.cashdroId = cashdroId;
			
			if (paymentSummary.size() > 0) {
				documentEditor.getDocument().setModified(true);
				
				documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
				
				CashdroPaymentSummary cashDroPayment = paymentSummary.get(0);
				documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(cashDroPayment, cashdroId, 0);
				
				documentEditor.save();
			}
		}
	}
	
	public List<CashdroPaymentSummary> getCashdroResponsePaymentSummary() {
		return paymentSummary;
	}
	
	public int getCashdroIdResponse() {
		return cashdroId;
	}
	
	public DocumentPaymentMean initializePaymentGatewayPaymentMean(PaymentMean paymentMean) {
		// Same shape as initializeCashdroPaymentMean, with the given payment mean: net 50 and
		// fixed 15 give 35 to it.
		if (this.getCurrentDocument().getHeader().fixedPaymentMeanId > 0 && this.getCurrentDocument().getHeader().fixedPaymentMeanAmount != null) {
			documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
			
			documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(this.getCurrentDocument().getHeader().fixedPaymentMeanId, this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
			
			if (documentEditor.getPaymentMeanEditor().getPaymentMeans().size() == 0) {
				return documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean);
			}
			else {
				BigDecimal amount = this.getCurrentDocument().getHeader().getNetAmount().subtract(this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
				
				return documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMean.paymentMeanId, amount);
			}
		}
		else {
			return documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean);
		}
	}
	
	public boolean totalizeWithCreditCardPaymentMean(CreditCardPaymentResponse paymentResponse, List<ReceiptLine> receiptLines) {
		// Order matters: lock the electronic payment, check amounts, save, write and reload the
		// receipt lines, build consumptions and kitchen lines, then totalize. Alias handling and
		// the result check match the cash flow.
		String serviceAlias = documentEditor.getDocument().getHeader().alias;
		
		documentEditor.getDocument().getHeader().alias = null;
		documentEditor.getDocument().setModified(true);
		
		// A current payment mean with id 0 is changed to 2 and marked modified before it is
		// locked.
		if (documentEditor.getPaymentMeanEditor().getCurrentPaymentMean() != null && documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId == 0) {    	
			globalAuditManager.audit("CREDIT CARD - NOT EXPECTED ID", "Totalizing with paymentMean UNKNOWN (0). Payment mean changed to CREDIT_CARD (2)");
			documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId = 2;
			documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().setModified(true);
		}
		
		documentEditor.getPaymentMeanEditor().lockElectronicPaymentMean(paymentResponse.netAmount, paymentResponse.tipAmount, 0d, paymentResponse.ePaymentNumber, 
				paymentResponse.transactionId, paymentResponse.authorizationId, paymentResponse.token, paymentResponse.transactionData, paymentResponse.tenderType);
		
		documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
		
		//the document is saved before generating the receipt lines, which use the lineNumber of the payment mean
		documentEditor.save();
		
		// A runtime failure while writing receipt lines is reported, but totalization continues.
		try {
			generateReceiptLines(paymentResponse, receiptLines);
		} catch (RuntimeException e) {
			sendException(e);
		}
		
		// Reloads the receipt lines just written from the database into the document's payment
		// means.
		loadReceiptLines();
		
		try {
        	consumptionBuilder.buildConsumptions(documentEditor.getDocument());
		} catch (Exception e) {
		}
		
		UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
    	if (currentLoyaltyCard != null) 
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);
		
		TotalizationResult result = documentEditor.totalize(true);
		
		//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult :" + result.result));
			
			return false;
		}
	}
	
	private void sendDocumentToKitchen(Document document, String serviceAlias) {
		// Tablet licenses skip alias setup but still generate print jobs and ship to screens. A
		// subtotalized document returns before anything is sent.
		if (!configuration.isKioskTabletLicense()) {
			UUID documentId = document.getHeader().getDocumentId();
			
			if (document.getHeader().isSubTotalized)
				return;
			
			String documentNumber = document.getHeader().getSerie() + "/" + document.getHeader().number;
	    	String docAlias;
	    	String alias = serviceAlias;
	    	String serviceNumber = "";
    	
	    	// For type 5 the service alias itself is the kitchen alias. Any other type uses
	    	// "serie/number" and adds the service alias below it.
	    	if(currentServiceType == 5) {
	    		docAlias = null;
    		}
    		else {
    			docAlias = serviceAlias;
    			alias = documentNumber;
    		}
    		
    		serviceNumber = document.getHeader().serviceNumber != 0 ? String.valueOf(document.getHeader().serviceNumber) : "";
    		
    		// "/0" is what an empty serie with number 0 gives. With no service number the locator
    		// becomes "TQ posId-N" from the static counter shared by all instances, so POS 3 with
    		// counter 7 gives "TQ 3-7" and the counter moves to 8.
    		if (alias.equals("/0") && serviceNumber.equals("")) {
    			alias = "TQ " + configuration.getPos().posId + "-" + KISOK_SALE_NUMBER;
    			document.getHeader().setHubSaleLocator(alias);
    			KISOK_SALE_NUMBER ++;
    		}
    		
    		int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId.intValue();
    		
    		// Parts are joined with newlines and empty parts dropped: alias "A/12", service number
    		// 7 and doc alias "T1" give "A/12\n7\nT1". Screens get the service number if present,
    		// otherwise the alias.
    		String kitchenAlias = alias + (serviceNumber.isEmpty() ? "" : "\n" + serviceNumber) + (docAlias == null || docAlias.isEmpty() ? "" : "\n" + docAlias);
    		
			kitchenPrintManager.setDocumentAliasAndCustomerIfNotSet(documentId, kitchenAlias, customerId);
			kitchenScreenManager.setDocumentAliasIfNotSet(document.getHeader().numericId, serviceNumber.isEmpty() ? alias : serviceNumber);
		}
		
		kitchenPrintManager.generatePrintJobs();
		kitchenScreenManager.shipToScreens();
	}
    
    /**
     * Stored only; totalization takes its response and receipt lines as arguments.
     */
    public void setCreditCardResponse(CreditCardPaymentResponse response, List<ReceiptLine> receiptLines) {
    	creditCardResponse = response;
    	creditCardReceiptLines = receiptLines;
	}
    
    private void initializeCreditCardResponse() {
    	creditCardResponse = null;
    	creditCardReceiptLines = null;
	}
    
    public CreditCardPaymentResponse getCreditCardResponse() {
    	return creditCardResponse;
	}
    
    public List<ReceiptLine> getCreditCardReceiptLines() {
    	return creditCardReceiptLines;
	}
    
	//add electronic tickets to payment mean's receipt lines
	private void generateReceiptLines(CreditCardPaymentResponse paymentResponse, List<ReceiptLine> receiptLineList) {
		// Receipt lines attach to the first payment mean's line number, which is set by the save
		// that runs before this call. Images and text go in the order given, and the signature
		// image, if any, goes last.
		Document document = documentEditor.getDocument();
        UUID documentId = document.getHeader().getDocumentId();
        
        receiptEditor.loadDocument(documentId);
        
        if (!document.getPaymentMeans().isEmpty()) {
			DocumentPaymentMean paymentMean = document.getPaymentMeans().get(0);
			receiptEditor.setLineNumber(paymentMean.lineNumber);
        }
        
        for (ReceiptLine receiptLine : receiptLineList) {
			if (receiptLine.isImageReceiptLine())
				receiptEditor.addReceiptImage(receiptLine.getImageReceiptLine());
			else 
				receiptEditor.addReceiptLineText(receiptLine.getReceiptLine(), receiptLine.getReceiptLineFormat());
        }
        
        if (paymentResponse.signatureBytes != null)
        	receiptEditor.addReceiptImage(paymentResponse.signatureBytes);
        
        receiptEditor.save();
    }
	
	public void saveDocument() {
		documentEditor.save();
	}

    /**
     * Loads the payment mean electronic tickets from database into the payment means of the current document.
     */
    private void loadReceiptLines() {
        try {
            Document document = documentEditor.getDocument();
            
            if (document != null)
                for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                    // Each payment mean's receipt lines are cleared, refilled from the database
                    // and marked modified, so the next save writes the reloaded set.
                    paymentMean.getGatewayReceiptLines().clear();
                    
                    for (DocumentGatewayReceiptLine line : daoSale.getDocumentGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber))
                        paymentMean.getGatewayReceiptLines().add(line);
                    
                    paymentMean.setModified(true);
                }
        }
        catch(Exception ex) {
            sendException(ex);
        }
    }
    
    public DocumentPaymentMean initializeLoyaltyCardPaymentMean() {
		// Same shape as the cash and gateway setups, using the loyalty card payment mean for the
		// whole sale or the rest after the fixed amount.
		if (this.getCurrentDocument().getHeader().fixedPaymentMeanId > 0 && this.getCurrentDocument().getHeader().fixedPaymentMeanAmount != null) {
			documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
			
			documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(this.getCurrentDocument().getHeader().fixedPaymentMeanId, this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
			
			if (documentEditor.getPaymentMeanEditor().getPaymentMeans().size() == 0)
				return documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
			else {
				//the remaining amount is assigned to the loyalty card payment mean (1000001)
				BigDecimal remainingAmount = this.getCurrentDocument().getHeader().getNetAmount().subtract(this.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
				
				return documentEditor.getPaymentMeanEditor().addPaymentMean(LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN, remainingAmount);
			}
		}
		else {
			DocumentPaymentMean loyaltyCardPaymentMean = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
			
			// Without a fixed payment mean the assigned mean is added to the document's list only
			// if not already there, so repeated calls do not duplicate it.
			if (!this.getCurrentDocument().getPaymentMeans().contains(loyaltyCardPaymentMean))
				this.getCurrentDocument().getPaymentMeans().add(loyaltyCardPaymentMean);
			
			return loyaltyCardPaymentMean;
		}
	}
    
    public boolean totalizeWithLoyaltyCardPaymentMean() {
    	String serviceAlias = documentEditor.getDocument().getHeader().alias;
    	
    	documentEditor.getDocument().getHeader().alias = null;
    	documentEditor.getDocument().setModified(true);
    	
    	// The loyalty payment mean is locked with the current card's alias only when a card is
    	// set; the rest matches the other totalization flows.
    	if (currentLoyaltyCard != null)
    		documentEditor.getPaymentMeanEditor().lockLoyaltyCardPaymentMean(currentLoyaltyCard.getAlias());
    	
    	documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
    	
    	documentEditor.save();
    	
    	UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
        if (currentLoyaltyCard != null)
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);

    	try {
        	consumptionBuilder.buildConsumptions(documentEditor.getDocument());
    	} catch (Exception e) {
    	}
        
        TotalizationResult result = documentEditor.totalize(true); 
    	
    	//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult :" + result.result));
			
			return false;
		}
	}
    
    public DocumentPaymentMean initializeVoucherPaymentMean() {
    	return documentEditor.getPaymentMeanEditor().assignVoucherPaymentMean();
	}
    
    public boolean totalizeWithVoucherPaymentMean() {
    	String serviceAlias = documentEditor.getDocument().getHeader().alias;
    	
    	documentEditor.getDocument().getHeader().alias = null;
    	documentEditor.getDocument().setModified(true);
    	
    	// The amount comes from the current payment mean, which initializeVoucherPaymentMean set
    	// up. The voucher is locked only when a loyalty card is current.
    	BigDecimal amount = documentEditor.getDocument().getPaymentMeans().getCurrentPaymentMean().getNetAmount();
    	
    	if (currentLoyaltyCard != null)
    		documentEditor.getPaymentMeanEditor().lockVoucherPaymentMean(amount, currentLoyaltyCard, false);
    	
    	documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
    	
    	documentEditor.save();
    	
    	UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
        if (currentLoyaltyCard != null)
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);

    	try {
        	consumptionBuilder.buildConsumptions(documentEditor.getDocument());
    	} catch (Exception e) {
    	}
        
        TotalizationResult result = documentEditor.totalize(true); 
    	
    	//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult :" + result.result));
			
			return false;
		}
	}
    
    public void initializeWithCustomPaymentMean(int paymentMeanId, BigDecimal amount){
    	documentEditor.getPaymentMeanEditor().assignCustomPaymentMean(paymentMeanId, amount);
    }
    
    public boolean totalizeWithCustomPaymentMean(int paymentMeanId) {
    	// Clears every payment mean and adds the given id for the full net amount. If that id
    	// cannot be added, the error is reported and false is returned before the alias or
    	// document are touched.
    	documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
    	
    	DocumentPaymentMean documentPaymentMean = documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMeanId, documentEditor.getDocument().getHeader().getNetAmount());

		if (documentPaymentMean == null) {
			sendException(new Exception(MsgCloud.getMessage("PaymentMeanNotFound")));
			
			return false;
		}
    	
    	String serviceAlias = documentEditor.getDocument().getHeader().alias;
    	
    	documentEditor.getDocument().getHeader().alias = null;
    	documentEditor.getDocument().setModified(true);
    	
    	documentEditor.save();
    	
    	UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
        if (currentLoyaltyCard != null)
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);

    	try {
        	consumptionBuilder.buildConsumptions(documentEditor.getDocument());
	    } catch (Exception e) {
		}
        
        TotalizationResult result = documentEditor.totalize(true);
    	
    	//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult :" + result.result));
			
			return false;
		}
    }
    
    public boolean totalizeWithAmountZero() {
    	// No payment mean is locked and no consumptions are built; otherwise the same save,
    	// kitchen, totalize and alias steps as the other flows.
    	globalAuditManager.audit("KIOSK - TOTALIZE DOCUMENT WITH ZERO AMOUNT", "Loyalty card applied", documentEditor.getDocument());
    	
    	String serviceAlias = documentEditor.getDocument().getHeader().alias;
    	
    	documentEditor.getDocument().getHeader().alias = null;
    	documentEditor.getDocument().setModified(true);

    	documentEditor.save();
    	
    	UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
		kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "");
        kitchenScreenManager.sendSaleToSpooler(documentId, null);
        
        if (currentLoyaltyCard != null)
    		documentEditor.buildLoyaltyBlockToPrint(currentLoyaltyCard);

        TotalizationResult result = documentEditor.totalize(true);
    	
    	//sending to kitchen is made after totalizing
		if (result.result == 1) {
			sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
			
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			return true;
		}
		else {
			documentEditor.getDocument().getHeader().alias = serviceAlias;
			documentEditor.getDocument().setModified(true);
			
			documentEditor.save();
			
			sendException(new Exception("TotalizationResult : " + result.result));
			
			return false;
		}
    }
    
    // SUBTOTAL COMPROBANTE DE PEDIDO
    public void setSubTotal() {
    	// Marks the document subtotalized; sendDocumentToKitchen and sendDocumentOnHoldToKitchen
    	// then skip the kitchen.
    	documentEditor.setSubTotal(true);
    }
    
    public void updateLinesWithSubTotalId(UUID docId) {
    	documentEditor.updateLinesWithSubTotalId(docId);
    }
    
    private void sendDocumentOnHoldToKitchen() {
    	// Kitchen lines are built with an extra true flag and sent only for documents not
    	// subtotalized. The alias is restored afterwards, but the document is not saved here.
    	if (documentEditor.getDocument() != null) {
        	String serviceAlias = documentEditor.getDocument().getHeader().alias;
        	documentEditor.getDocument().getHeader().alias = null;
        	documentEditor.getDocument().setModified(true);

        	UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        	
        	if (!documentEditor.getDocument().getHeader().isSubTotalized) {
				kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", true);
		        kitchenScreenManager.sendSaleToSpooler(documentId, null);
		        
		        sendDocumentToKitchen(documentEditor.getDocument(), serviceAlias);
    		}
			
			getCurrentDocument().getHeader().alias = serviceAlias;
    	}
    }
    
    /**
     * Sets the document serie, controlCode, number and external fields from the fiscal printer result.
     */
    public void updateDocumentWithFiscalPrinterData(FiscalPrinterSaleResult fiscalPrinterTotalizationResult) {
    	// Serie and number are taken only when the printer returned a non-empty serie, and the
    	// service number only when it is not 0. Front-rest modes store "KioskToFrontRest" as the
    	// control code instead of the printer's.
    	Document document = documentEditor.getDocument();
    	
    	if (fiscalPrinterTotalizationResult.serie != null && !fiscalPrinterTotalizationResult.serie.isEmpty()) {
			document.getHeader().setSerie(fiscalPrinterTotalizationResult.serie);
			document.getHeader().number = fiscalPrinterTotalizationResult.number;
    	}
		
    	if (fiscalPrinterTotalizationResult.serviceNumber != 0) {
    		document.getHeader().serviceNumber = fiscalPrinterTotalizationResult.serviceNumber;
    	}
    	
		if (configuration.usesKioskToFrontRest()  
			|| configuration.usesKioskToMultiFrontRest())
			document.getHeader().controlCode = "KioskToFrontRest";
		else
			document.getHeader().controlCode = fiscalPrinterTotalizationResult.controlCode;
		
		document.getHeader().setBlockToPrint(fiscalPrinterTotalizationResult.blockToPrint);
		
		document.fillDynamicTables(fiscalPrinterTotalizationResult);
    	
    	if (fiscalPrinterTotalizationResult.existsReplacingDocumentToPrint())
    		document.getHeader().ticketToPrint = fiscalPrinterTotalizationResult.replacingDocumentToPrint;
    	
    	document.getHeader().isoDocumentId = fiscalPrinterTotalizationResult.isoDocumentId;
    	
		// Each additional field updates the document data with the same key or adds a new entry,
		// so repeated keys overwrite instead of duplicating.
		if (fiscalPrinterTotalizationResult.additionalFields != null && !fiscalPrinterTotalizationResult.additionalFields.isEmpty())
			for (int key : fiscalPrinterTotalizationResult.additionalFields.keySet()) {
				UUID documentId = document.getHeader().getDocumentId();
				String value = fiscalPrinterTotalizationResult.additionalFields.get(key);
				
				DocumentData data = document.getDocumentData(key);
				
				if (data == null) {
					data = new DocumentData(documentId, key, value);
					document.getDocumentDataList().add(data);
				}
				else
					data.value = value;
			}
		
		// The entry tickets are stored on the controller as well as the document being saved.
		setXMLEntryTickets(fiscalPrinterTotalizationResult.xmlEntryTicketsToPrint);

		document.setModified(true);
		
		documentEditor.save();
    }
    
    public void updateDocumentWithFiscalDataAndSynchronize(FiscalPrinterSaleResult result) {
		// Swaps the pending document into the editor, updates and saves it, resets its
		// synchronized state, then clears the editor, so no current document remains afterwards.
		documentEditor.setDocument(getPendingDocumentToFiscalize());
		updateDocumentWithFiscalPrinterData(result);
		documentEditor.resetSynchronized();
		documentEditor.clearDocument();
	}
    
	public void setXMLEntryTickets(String xmlEntryTickets) {
		this.xmlEntryTickets = xmlEntryTickets;
	}
	
	public boolean hasXMLEntryTickets() {
		// Null and empty both count as none.
		return xmlEntryTickets != null && !xmlEntryTickets.isEmpty();
	}
	
	public String getXMLEntryTickets() {
		if (xmlEntryTickets == null)
			return "";
		
		return xmlEntryTickets;
	}
	
	//CHECK IF THE DOCUMENT HAS AN ASSOCIATED CASHDRO PAYMENT MEAN
	public boolean useCurrentDocumentCashdroPayment() {
		
		// True as soon as any payment mean has id 1000000, the id initializeCashdroPaymentMean
		// uses for the rest of the amount.
		for (DocumentPaymentMean payment : getCurrentDocument().getPaymentMeans()){ 
			if (payment.paymentMeanId == 1000000)
				return true;
		}
		
		return false;
	}
	
	//CHECK IF THE DOCUMENT HAS AN ASSOCIATED LOYALTY PAYMENT MEAN
	public boolean useCurrentDocumentLoyaltyPayment() {
		for (DocumentPaymentMean payment : getCurrentDocument().getPaymentMeans())
			if (payment.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN)
				return true;
		
		return false;
	}
	
	//CHECK IF THE DOCUMENT HAS AN ASSOCIATED CREDIT CARD PAYMENT MEAN
	public boolean useCurrentDocumentCreditCardPayment() {
		// Id 2 is the id totalizeWithCreditCardPaymentMean switches an id-0 payment mean to.
		for (DocumentPaymentMean payment : getCurrentDocument().getPaymentMeans())
			if (payment.paymentMeanId == 2)
				return true;
		
		return false;
	}

	public void loadAuxiliarEntities(Document document) {
    	// Shop and seller are resolved from the header's shop and cashier ids, and the document is
    	// filled in place.
    	document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
    	document.getHeader().seller = fiscalPrinterHelper.getSeller(document.getHeader().cashierId);
    }
	
	public boolean existReplaceDocumentToPrint() {
		return replaceDocumentToPrint != null && replaceDocumentToPrint.length > 0;
	}
	
	public void setReplaceDocumentToPrint(byte[] replaceBytes) {
		this.replaceDocumentToPrint = replaceBytes;
	}
	
	public byte[] getReplaceDocumentToPrint() {
		return this.replaceDocumentToPrint;
	}
    
    public ModifierPacket getModifierPacketFromLine(DocumentLine docLine) {
		return documentEditor.getModifierPacketFromLine(docLine);
	}
    
    public int getCurrentPriceListId() {
        return documentEditor.getPriceListId();
	}
    
    public void clearAllSelection() {
    	documentEditor.getDocument().getLines().unSelectAllLines();
	}
    
    public void setProductImages(Document document){
    	for (DocumentLine documentLine : document.getLines())
			documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);
	}

    public boolean isTherePendingDocumentToFiscalize() {
    	synchronized (this) {
    		return pendingDocumentToFiscalize != null;
		}
    } 
    
	public boolean loadPendingDocumentToFiscalize() {
		// A stored id is loaded and accepted only if the sale has a serie or a number. A sale with
		// neither is rejected, and its stored record is deleted through
		// cancelPendingDocumentToFiscalize. Loading failures are reported and also end in
		// cancellation.
		UUID documentId = daoPos.getPendingDocumentToFiscalize(configuration.getPos().posId);
		
		if (documentId != null) {
			setDocumentAsPendingToFiscalize(documentId);
			
			if (isTherePendingDocumentToFiscalize())
				return true;
			else
				cancelPendingDocumentToFiscalize();
		}
		
		return false;
	}
	
    private void setDocumentAsPendingToFiscalize(UUID documentId) {
    	// Accepted when the serie is non-empty or the number is not 0: "" and 0 is rejected, while
    	// "" and 15 is accepted.
    	try {
			synchronized (this) {
				Document document = daoSale.getSale(documentId);	
	    		String serie = document.getHeader().getSerie();
            	int number = document.getHeader().number;
            	
	    		if (!serie.equals("") || number != 0) 
	    			pendingDocumentToFiscalize = document;	
			}
		} 
    	catch(Exception ex) {
			sendException(ex);
		}
    }
	
	public void markDocumentAsPendingToFiscalize() {
		// The current document becomes pending in memory first, and its id is then stored per POS.
		// A storage failure is reported but the in-memory mark stays.
		synchronized (this) {
			pendingDocumentToFiscalize = getCurrentDocument();
			
			try {
				daoPos.savePendingDocumentToFiscalize(configuration.getPos().posId, pendingDocumentToFiscalize.getHeader().getDocumentId());
			} catch(Exception ex) {
				sendException(ex);
			}
		}
	}
	
	public void cancelPendingDocumentToFiscalize() {
		// Cleared in memory before the stored record is deleted, so a deletion failure still
		// leaves nothing pending in memory.
		synchronized (this) {
			pendingDocumentToFiscalize = null;
			
			try {
				daoPos.deletePendingDocumentToFiscalize(configuration.getPos().posId);
			} catch(Exception ex) {
				sendException(ex);
			}
		}
	}
	
	public Document getPendingDocumentToFiscalize() {
		return pendingDocumentToFiscalize;
	}
	
	public boolean hasAliasConfigured() {
		String kioskAlias = configuration.getPosConfiguration().kioskAlias;
		return kioskAlias != null && !kioskAlias.isEmpty();
	}
	
	public boolean hasTableConfigured() {
		// Both room and element must be configured.
		return configuration.getPosConfiguration().roomId != null && configuration.getPosConfiguration().elementId != null;
	}
	
	@Override
	public void onException(Exception ex) {
		sendException(ex);
	}
	
	private void sendException(Exception ex) {
		// Failures route by in-flight state: a balance increase first, then a connection check,
		// each dropping the current card and calling its own listener method. Everything else goes
		// to listener.onException.
		if (isIncreasingLoyaltyCardBalance) {
			isIncreasingLoyaltyCardBalance = false;
			deleteCurrentLoyaltyCard();
			
	    	if(listener != null) {
	    		listener.onLoyaltyCardBalanceIncreaseFailed(ex.getClass() + " " + ex.getMessage());
	    	}
		}
		else if (isCheckingLoyaltyCardServiceConnection) {
			isCheckingLoyaltyCardServiceConnection = false;
			int actionAgainstService = actionAfterCheckConnection;			
			actionAfterCheckConnection = 0;
			deleteCurrentLoyaltyCard();
			
			if (listener != null)
				listener.onLoyaltyServiceConnectionFailed(actionAgainstService, ex.getClass() + " " + ex.getMessage());
		}
		else if(listener != null) {
    		listener.onException(ex);
    	}
	}
	
	@Override
	public void onDoorControlConnectionError() {
		if(listener != null) {
    		listener.onDoorControlConnectionError();
    	}
	}

	@Override
	public void onError(String message, StackTraceElement[] trace, ServiceErrorType errorType, String relatedDao) {
		// Service errors route in a fixed order: connection check, balance increase, then card
		// loading. For card loading, an R-kiosk license retries the alias as a product reference
		// or barcode, and other licenses report the message as an exception.
		if (isCheckingLoyaltyCardServiceConnection) {
			isCheckingLoyaltyCardServiceConnection = false;
			int actionAgainstService = actionAfterCheckConnection;			
			actionAfterCheckConnection = 0;
			
			if (listener != null)
				listener.onLoyaltyServiceConnectionFailed(actionAgainstService, message);
		}
		else if (isIncreasingLoyaltyCardBalance) {
			isIncreasingLoyaltyCardBalance = false;
			deleteCurrentLoyaltyCard();
			
	    	if(listener != null)
	    		listener.onLoyaltyCardBalanceIncreaseFailed(message);
		}
		else if (isLoadingLoyaltyCard) {
			String loyaltyCardAlias = loadingCardAlias;
			isLoadingLoyaltyCard = false;
			loadingCardAlias = "";
			
			if (configuration.isRKioskLicense()) {
				//the alias is searched as a product reference or barcode
				if (listener != null)
					listener.onSearchProductByReferenceOrBarcode(loyaltyCardAlias);
			}
			else {
		    	if(listener != null)
		    		listener.onException(new Exception(message));	
			}
		}
		else {
			if(listener != null)
	    		listener.onException(new Exception(message));
		}
	}
	
	//LOG 
	public void registerLogMessage(int eventId, String eventMessage) {
		// Logs only when the current document has an id. With a 36-character id the header is 50
		// characters, so parts are 2000 − 50 − 4 = 1946 long and each entry is header, "0", ";"
		// and the part, at most 1998 characters. Failures print to standard output.
		try {
			String documentId = "";
			
			if (getCurrentDocument() != null && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().getDocumentId() != null)
				documentId = getCurrentDocument().getHeader().getDocumentId().toString();
			
			if (!documentId.isEmpty()) {
				String messageHeader = "Document: " + documentId + " -> ";
				
				String[] messageParts = StringUtils.splitByLength(eventMessage, 2000 - messageHeader.length() - 4);
				
				for (String part : messageParts) {
					String message = messageHeader + "0";
				
					daoLog.addLog(eventId, message + ";" + part);
				}
			}
		} catch (Exception e) {
			System.out.println("EXCEPTION ADDING LOG " + eventId + ":" + eventMessage);
		}
	}
	
    public void setDocumentOnHold(String saleAlias) {
		// The alias is cut to 40 characters for the checks, but currentAlias keeps what was
		// passed. A sale already carrying this alias, or any non-UUID alias when the document
		// already has one, is saved on hold directly. Otherwise the hub is asked whether the alias
		// is taken, and onSaleInfoLoaded finishes the work.
		currentAlias = saleAlias;		
		
		if (saleAlias != null && !saleAlias.isEmpty()) {
			if (saleAlias.length() > 40) {
				saleAlias = saleAlias.substring(0, 40);
			}

			String originalAlias = getCurrentDocument().getHeader().alias;
			boolean isValidUUID = UuidUtils.isValidUUID(saleAlias);
			
			if ((getCurrentDocument().hasAlias() && saleAlias.equals(originalAlias)) ||
				(originalAlias != null && !originalAlias.isEmpty() && !isValidUUID)) {
				
				hubProxy.setSaleOnHold(getCurrentDocument());
			} 
			else {
				onHoldAction = OnHoldAction.setDocumentOnHold;
				hubProxy.getSaleInfoByAlias(saleAlias);
			}
		}
	}
    
    // HubProxy
	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo info, String e) {
		// State 120 sends the document to the kitchen when module 3 or 8 is active, then tells the
		// listener. State 180 sends a non-empty document to the kitchen with no listener call.
		// State 200 reports the error text, and other states are ignored.
		switch(state.state) {
	        case 120:
	        	if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
	        		sendDocumentOnHoldToKitchen();
	        	
	            if(listener != null)
	            	listener.onDocumentSetOnHold();
	            
	            break;
	            
	        case 180:
	        	if (!isDocumentEmpty())
	        		sendDocumentOnHoldToKitchen();
	        	
	            break;
	            
	        case 200:
	        	sendException(new Exception(e));
	        	
	            break;
		}
	}
	
	public void loadDocumentOnHold(int roomId, int tableId) {
		// The room and table are stored so onSaleInfoLoaded can fetch the sale for this table once
		// its info arrives.
		onHoldAction = OnHoldAction.getDocumentOnHold;
		lockRoomId = roomId;
		lockTableId = tableId;
		
		hubProxy.getSaleInfoByTable(roomId, tableId);
	}
	
	public void loadDocumentInfoOnHold(String saleAlias) {
		// The answer only reports the sale id, or null, to the listener; nothing is loaded.
		onHoldAction = OnHoldAction.getDocumentInfoOnHold;
		hubProxy.getSaleInfoByAlias(saleAlias);
	}
	
	@Override
	public void onSaleInfoLoaded(boolean found, SaleOnHoldInfo info, String message) {
		// A sale counts as existing only when info and its sale id are both present.
		boolean isSaleExisting = info != null && info.saleId != null;
		
		switch (onHoldAction) {
			case setDocumentOnHold:
				if (!isSaleExisting) {
					// A new alias is accepted only when no sale uses it. A subtotalized document
					// on a license other than tablet also gets hub state 6 before it is saved on
					// hold.
					if (getCurrentDocument().getHeader().isSubTotalized && !configuration.isKioskTabletLicense()) {
						getCurrentDocument().getHeader().hubSaleStateId = 6;
					}
					
					getCurrentDocument().getHeader().alias = currentAlias;
					hubProxy.setSaleOnHold(getCurrentDocument());
	            }
	            else {
	            	if (listener != null)
            			listener.onException(new Exception(MsgCloud.getMessage("ASaleWithThisIdAlreadyExist") + " : " + currentAlias));
	            }
	            
	            break;
	            
			case getDocumentOnHold:
	            if (isSaleExisting)
	            	hubProxy.getSaleOnHold(info.saleId, info.splitId, lockRoomId, lockTableId);
	            else {
					// With no sale found but a room and table set, the hub is still asked for that
					// table. The listener hears false at once, even though that fetch can later
					// answer in onSaleOnHoldLoaded.
					if (lockRoomId != 0 && lockTableId != 0)
						hubProxy.getSaleOnHold(lockRoomId, lockTableId);
					
					if (listener != null)
	        			listener.onDocumentOnHoldLoaded(false);
	            }     
	            
	            break;
	            
			case getDocumentInfoOnHold:			
				if (listener != null)
		        	listener.onDocumentInfoOnHoldLoaded(isSaleExisting ? info.saleId : null);
			
	            break;
		}
	}
	
    @Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String e) {
		// State 140 puts the first returned document in the editor. State 145 starts a new sale.
		// Both reinitialize the kitchen managers and report success. State 200 reports the error
		// text.
		switch (state.state) {
			case 140:
				documentEditor.setDocument(documents.get(0));
				
				initializeKitchenManagers();
				
				if (listener != null)
					listener.onDocumentOnHoldLoaded(true);
				
				break;
				
			case 145:
				documentEditor.newSale();
				initializeKitchenManagers();
				
				if (listener != null)
					listener.onDocumentOnHoldLoaded(true);
				
				break;
				
			case 200:
				sendException(new Exception(e));
				
				break;
		}
	}
	
	private void initializeKitchenManagers(){
		// Needs a document with a header; otherwise the managers keep their previous state.
		if (documentEditor.getDocument() != null && documentEditor.getDocument().getHeader() != null) {
			kitchenPrintManager.initialize(documentEditor.getDocument());
			kitchenScreenManager.initialize(documentEditor.getDocument().getHeader().getDocumentId());
		}
	}
	
	public void checkTableState() {
		// Asks the hub only when both room and element are configured; otherwise the
		// TableNotConfigured message is reported.
		Integer roomId = configuration.getPosConfiguration().roomId;
    	Integer elementId = configuration.getPosConfiguration().elementId;
    	
        if (roomId != null && elementId != null)
		    hubProxy.getTableState(roomId, elementId);
        else {
        	String message = MsgCloud.getMessage("TableNotConfigured");
			sendException(new Exception(message));
        }
	}
    
	@Override
    public void onTableStateLoaded(boolean ok, TableState tableState, String message) {
    	// A table locked by this same POS is reported as unlocked, so the kiosk does not block
    	// itself.
    	if(ok) {
    		LockInfo lockInfo = tableState.lockInfo;
    		RoomElementState roomElementState = tableState.state;
    		
	        if(roomElementState.isLocked && lockInfo.posId == configuration.getPos().posId)
	        	roomElementState.isLocked = false;

	        sendTableState(roomElementState, lockInfo);
	    } 
    	else {
			sendException(new Exception(message));
	    }
    }
	
    private void sendTableState(RoomElementState roomElementState, LockInfo lockInfo) {
        if (listener != null) 
        	listener.onTableStateLoaded(roomElementState, lockInfo);
    }
    
	public void checkOrderReady(UUID orderId) {
		// A null order id sends no request; otherwise the ready status arrives in
		// onOrderReadyLoaded.
		if (orderId != null) {
			int shopId = configuration.getShop().shopId;
			orderStatusService.getOrderReady(orderId, shopId);
		}
	}
	
    @Override
    public void onOrderReadyLoaded(OrderStatus orderStatus) {
		sendOrderReady(orderStatus);
	}
    
    private void sendOrderReady(OrderStatus orderStatus) {
		if (listener != null)
			listener.onOrderReadyLoaded(orderStatus);
	}
    
	public void applyLinkedTaxes() {
		// Existing linked taxes are removed first, so running this twice does not add them twice.
		// Each line tax whose tax record has a linked tax id adds that linked tax. Lines that
		// gained taxes are recalculated, then the whole document is recalculated and saved.
		removeLinkedTaxes(false);

		try { 
			Document document = getCurrentDocument(); 

	        for (DocumentLine currentLine : document.getLines()) {
	        	List<Tax> linkedTaxes = new ArrayList <Tax>();
	        	
	        	for (DocumentLineTax tax : currentLine.getTaxes()) {
	        		Tax taxEntity = daoTax.getTaxById(tax.taxId);
	        		
	        		if (taxEntity.linkedTaxId > 0) {
	        			Tax linkedTax = daoTax.getTaxById(taxEntity.linkedTaxId);
	        			// Position comes after the line's taxes and the linked taxes already found.
	        			// For example, a line with 2 taxes gives positions 3 and 4 to two linked
	        			// taxes.
	        			linkedTax.position = currentLine.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
	        			
	        			linkedTaxes.add(linkedTax);
	            	}
	            }
	        	
	        	if (!linkedTaxes.isEmpty()) {
	        		currentLine.getTaxes().addTaxes(linkedTaxes);
	        		currentLine.getTaxes().setDocumentAndLineNumber(currentLine.getDocumentId(), currentLine.lineNumber); 

	            	getSaleEditor().calculateLine(currentLine); 
	        	}
			}
	        
	        getSaleEditor().calculateDocument(); 
	    	getSaleEditor().save(); 
		} 
		catch (Exception ex) {
			sendException(ex);
		}
	}
	
	public void removeLinkedTaxes(boolean persist) {
		// Document-level taxes are cleared before and after the line pass. On each line with more
		// than one tax, taxes that another tax on the line points to as its linked tax go to the
		// deleted list and are removed. Saving happens only when persist is true.
		try { 
			Document document = getCurrentDocument(); 
			document.getTaxes().removeTaxes();
			
			for (DocumentLine currentLine : document.getLines()) {
				boolean hasMoreTaxes = currentLine.getTaxes().size() > 1; //lines with a single tax are left untouched
				
		        if (hasMoreTaxes) {
		        	List<Integer> linkedTaxIds = new ArrayList<Integer>();
		        	
		        	for (DocumentLineTax tax : currentLine.getTaxes()) {
		        		Tax taxEntity = daoTax.getTaxById(tax.taxId);
		        		
		        		if (taxEntity.linkedTaxId > 0)
		        			linkedTaxIds.add(taxEntity.linkedTaxId);
			        }
			        
			        List<DocumentLineTax> taxesToRemove = new ArrayList<DocumentLineTax>();
			        
			        for (DocumentLineTax tax : currentLine.getTaxes())
			    		if (linkedTaxIds.contains(tax.taxId))
							taxesToRemove.add(tax);
					
					currentLine.getTaxes().getDeletedLines().addAll(taxesToRemove);
					currentLine.getTaxes().removeAll(taxesToRemove);
					
					getSaleEditor().calculateLine(currentLine); 
				}
			}      
			getSaleEditor().getDocument().getTaxes().removeTaxes();
			getSaleEditor().calculateDocument(); 
	        
			if (persist)
				getSaleEditor().save(); 
		}        
		catch (Exception ex) {
			sendException(ex);
		}
	}

	public void setHeaderDiscount(DiscountReason discountReason, double enteredAmount){
		String discountStr;
        DecimalFormat dfDiscountAmountOrPercentage = new DecimalFormat("0.##");
        
        // An amount of 0 removes the header discount. Alterable reasons check the amount against
        // the reason's max and min percentage values: min 5 and max 20 with 25 entered reports "20
        // %", or "20" and the currency initials for amount discounts. Non-alterable reasons skip
        // the range check.
        if(enteredAmount == 0.0){
        	documentEditor.removeHeaderDiscount();
        }else if(discountReason.isAlterable){
	    	if(discountReason.isDiscountByAmount)
	    		discountStr = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();
	    	else
	    		discountStr = " %";
	    	
	    	if (enteredAmount > discountReason.getMaxPercentage().doubleValue()){
	    		sendException(new Exception (MsgCloud.getMessage("MaxDiscountExceed") + "  " + 
	    				dfDiscountAmountOrPercentage.format(discountReason.getMaxPercentage()) + discountStr));
	    		
	    		return;
	    	}
	    	else if (enteredAmount < discountReason.getMinPercentage().doubleValue()){
	    		sendException(new Exception (MsgCloud.getMessage("MinDiscountRequired") + "  " + 
	    				dfDiscountAmountOrPercentage.format(discountReason.getMinPercentage()) + discountStr));
	    		return;
	    	}
        }    
    	documentEditor.setHeaderDiscount(discountReason, enteredAmount);
	}
	
	public DiscountReason getDiscountReason(int discountReasonId){
		// Returns null after reporting any lookup failure.
		try {
			return daoDiscountReasons.getDiscountReason(discountReasonId);
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}
	
	//POS EDITOR

	public Pos getCurrentPos() {
		return posEditor.getCurrentPos();
	}

	public void loadPos(int id) {
		posEditor.loadPos(id);
	}

	@Override
	public void onCurrentPosChanged(Pos pos, PosType posType) {
		// Only the fact that the POS changed is passed on; the listener reads it back through
		// getCurrentPos.
		if (listener != null)
			listener.onCurrentPosLoaded();

	}
	
	// PRICE LIST 
	@Override 
	public void onPriceListChanged(int newPriceListId) { 
		// Acts only when the list differs from the builder's. The builder and product search
		// follow the new list, and the document switches to tax-included or tax-excluded prices to
		// match it.
		if (newPriceListId != lineBuilder.getPriceListId()) {
			boolean isTaxIncluded = documentEditor.getPriceList(newPriceListId).isTaxIncluded;

			lineBuilder.setPriceListId(newPriceListId); 
			productSearch.priceListId = newPriceListId; 
			lineBuilder.setTaxIncluded(isTaxIncluded);

			if (isTaxIncluded)
				documentEditor.revertDocumentToTaxIncluded();
			else
				documentEditor.convertDocumentToTaxNotIncluded();
		} 
	}
	
    public int getNumberOfCopies(Document document) {
    	// A document type of 0 is replaced by the type the editor would totalize with, before
    	// copies are looked up with the service type and room charge flag.
    	int documentTypeId = document.getHeader().documentTypeId;
    	
    	if (documentTypeId == 0)
    		documentTypeId = documentEditor.getDocumentTypeToTotalize(true);
    	
		return configuration.getNumberOfCopies(documentTypeId, document.getHeader().serviceTypeId, document.getHeader().isRoomCharge);
	}
    
	// TABLES MANAGEMENT
	
	public boolean areThereTables() {
		// A lookup failure is reported and treated as no tables.
		try {
			return daoRoom.areThereTables();
		} catch (Exception ex) {
			sendException(ex);
			return false;
		}
	}
	
	public RoomElement getRoomElement(int roomId, int number) {
		// Returns null after reporting any lookup failure.
		try {
			return daoRoom.getRoomElement(roomId, number);
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}
	
	public void saveSquioskTable(String kioskAlias, int roomId, int elementId) {
		// The alias, room and element are saved under ids 8, 27 and 28 through the POS
		// configuration service and again as local POS parameters. A ConnectionException from the
		// local save is ignored. The in-memory configuration is updated last, so newSale and
		// hasTableConfigured see the new values at once.
		SystemParameterRecord alias = new SystemParameterRecord();
		alias.stringValue = kioskAlias;
		alias.configurationId = 8;
		
		SystemParameterRecord room = new SystemParameterRecord();
		room.intValue = roomId;
		room.configurationId = 27;
		
		SystemParameterRecord element = new SystemParameterRecord();
		element.intValue = elementId;
		element.configurationId = 28;
		
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, alias);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, room);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, element);
		
		try {
			daoPos.savePosParameterString(configuration.getPos().posId, 8, kioskAlias);
			daoPos.savePosParameterInt(configuration.getPos().posId, 27, roomId);
			daoPos.savePosParameterInt(configuration.getPos().posId, 28, elementId);							
		} catch (ConnectionException e) {
		}
		
		//systemParameters
		configuration.getPosConfiguration().roomId = roomId;
		configuration.getPosConfiguration().elementId = elementId;
		configuration.getPosConfiguration().kioskAlias = kioskAlias;
	}
	
	public void saveCoverVideoConfig(int moduleId, String videoPath){
		// Passed straight to the kiosk service; no answer comes back to this controller.
		kioskService.saveCoverVideoConfig(moduleId, videoPath);
	}
	
	public void copyDocument() {
		documentEditor.copyDocument(true);
	}
	
	public void restoreDocument() {
		// Runs only when the editor restores its copy. Line discounts are cleared and totals
		// recalculated, data restored, and the stored document deleted. It is then saved as new
		// and the flag reset, so later saves treat it as existing.
		if (documentEditor.restoreDocument()) {
			documentEditor.clearLineDiscounts();
			documentEditor.recalculate();
			documentEditor.restoreDocumentData();
			documentEditor.delete();
			
			documentEditor.getDocument().setNew(true);
			
			documentEditor.save();
			
			documentEditor.getDocument().setNew(false);
		}
	}
	
	public void clearDocumentPromotions() {
		// Clears the one-application mix-match ids, coupons and used coupon ids; lines and totals
		// are not recalculated here.
		if (documentEditor.getDocument() != null) {
	        documentEditor.getDocument().getOnlyOneApplicationMixMatchIds().clear();
	        documentEditor.getDocument().getMixMatchCoupons().clear();
	        documentEditor.getDocument().getMixMatchUsedCouponIds().clear();
		}
	}
	
	public void setOfferCoupon(String coupon) {
		documentEditor.setOfferCoupon(coupon);
	}

	public String getCurrentEmail() {
		// Null when there is no document or no customer.
		if (getCurrentDocument() != null && getCurrentDocument().getHeader().getCustomer() != null)
			return getCurrentDocument().getHeader().getCustomer().getEmail();
		
		return null;
	}

	/**
	 * These callbacks are required by the implemented POS editor, line builder, customer, loyalty,
	 * hub and product-search interfaces, and have empty bodies here.
	 */
	@Override
	public void onPosListLoaded(List<Pos> posList) {
	}

	@Override
	public void onPosSaved() {
	}

	@Override
	public void onPosModifiedFlagChanged(boolean isModified) {
	}

	@Override
	public void onPosModified(Pos pos) {
	}


	@Override
	public void onPosCanceled(List<Pos> posList, Pos pos) {
	}

	@Override
	public void onShopListLoaded(List<Shop> shopList) {
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
	}

	@Override
	public void onNextAliasLoaded(boolean ok, String currentNextAlias) {
	}

	@Override
	public void onMessage(int messageType,	String message) {
	}

	/**
	 * The transfer, price entry and weight capture requests from the line builder get no handling
	 * in kiosk sales.
	 */
	@Override
	public void onTransferLineReady(DocumentLine docLine) {
	}

	@Override
	public void onPriceEnterRequired(DocumentLine documentLine) {
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine documentLine) {
	}

	@Override
	public void onTableUnlocked(SaleOnHoldState saleOnHoldState, String string) {
	}

    @Override
	public void onHideScaleIfVisible() {
	}

	@Override
	public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
	}

	@Override
	public void onCustomerSavedWithId() {
	}
	
	@Override
	public void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean docPaymentMean) {
	}

	/**
	 * The loyalty callbacks below, such as alias checks, saves, lists and reports, are not used by
	 * the kiosk flows above.
	 */
	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {
	}

	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
	}

	@Override
	public void onLoyaltyCardsListLoaded(List<LoyaltyCard> cardsList) {
	}

	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport loyaltyCardMovementReport) {
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double amount) {
	}

	@Override
	public void onCustomerDeleted() {
	}

	@Override
	public void onCommentsSaved(boolean ok) {
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
	}

	@Override
	public void onLoyaltyCardType(LoyaltyCardType loyaltyCardType) {
	}

	@Override
	public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {
	}

	@Override
	public void onInventoryLineReady(DocumentLine documentLine) {
	}

	/**
	 * The hub callbacks for removal, header lists, checks, QR codes and cash counts get no
	 * handling here.
	 */
	@Override
	public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo info, String errorMessage) {
	}

	@Override
	public void onSalesOnHoldHeadersLoaded(boolean ok, List<DocumentHeader> list, String error) {
	}

	@Override
	public void onSalesOnHoldChecked(int sellerId, boolean hasSalesOnHold) {
	}

	@Override
	public void onTableQRLoaded(boolean ok, String qr, String errorMessage) {
	}

	@Override
	public void onTableQRAssigned(boolean ok, QrData qrData, String errorMessage) {
	}

	@Override
	public void onSalesOnHoldCounted(boolean ok, CashCountSalesOnHold countAmounts, String errorMessage) {
	}

	@Override
	public void onSalesHistoryLoaded(boolean ok, CashCountSalesHistory salesHistory, String errorMessage) {
	}

	/**
	 * Product search results arrive through onProductLocateFinished and onProductFoundForConsult,
	 * so these search callbacks are left empty.
	 */
	@Override
	public void onMultipleProductsFound(String reference, List<Product> list) {
	}

	@Override
	public void onProductFound(int productId, int productSizeId, BigDecimal units, String alias) {
	}

	@Override
	public void onProductNotFound(String reference) {
	}

	@Override
	public void onProductSizedFound(Product product, List<ProductSize> sizesFound) {
	}

}
