/*
 * Keeps one sale document in memory and edits it: it creates new sales (counter, kiosk, table,
 * scale, per seller, from a queued order, or on hold for a table), attaches customers, loyalty
 * cards, discounts, price lists, service types, service charges and tax exemptions, and adds lines
 * built from modifier packets. Most editing methods change the inherited `document` and
 * `priceListId`, recalculate lines through lineCalculator and totals through totalsCalculator,
 * persist with save(), and notify the listener with sendLineChanged or sendDocumentChanged.
 * Totalization picks a document type from country settings and amounts, validates it, assigns
 * serie and number, appends discount, service charge and rounding lines, builds summary lines and
 * closes the sale through DaoSale. A sale has to be created or loaded with setDocument before most
 * methods run, because they dereference `document` without checks.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.cost.CostLoader;
import icg.tpv.business.models.document.ChargeDiscountEditor;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentLoader.DocumentCopy;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.document.stockchecker.StockList;
import icg.tpv.business.models.roomEditor.RoomLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cloud.central.DoorControlService;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import icg.tpv.business.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.loyalty.LoyaltyCard;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.RoundingMode;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import java.util.ArrayList;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.document.TotalizationResult;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.common.utilities.StringUtils;
import icg.tpv.business.models.total.DocumentValidator;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.services.cloud.events.ServiceErrorType;
import java.util.Iterator;

/**
 * Sale editor built on DocumentEditor. It is also the OnDocumentCopyListener that its DocumentCopy
 * reports to, and the OnDoorServiceErrorListener for the door control service that it creates
 * itself.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener{

    //utilities
    
    private final ISaleDefaultValuesLoader defaultValuesLoader;
    /**
     * Spreads a menu line's price over its components. calculateProRatedPrices delegates to it
     * with the editor's current priceListId. The same instance is also handed to the superclass.
     */
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    /**
     * Gives a product size's price in a price list. It is used when restoring tax-included prices
     * and when weighting menu taxes by component price.
     */
    private final PricesCalculator pricesCalculator;
    
    //daos
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoRoom daoRoom;
    private final DaoModifier daoModifier;
    private final DaoDocumentType daoDocumentType;
    private final DaoProduct daoProduct;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoCustomer daoCustomer;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    /**
     * Used only by getNextCashCountNumber to get the z number stamped on new and totalized sales.
     */
    private final DaoCashType daoCashType;
    private final User user;
    private final RoomLoader roomLoader;
    /**
     * Set by setDeliveryData before a new sale is created. When it is non-null, createNewSale
     * takes the service type, delivery address and date, source lines and on-account amount from
     * it, and skips the customer and service-charge defaults. Only setDeliveryData changes it, so
     * it keeps affecting every later new sale until that is called again. The no-argument add and
     * remove delivery line methods dereference it.
     */
    private DeliveryData deliveryData;
    /**
     * Remembered by getDaysLeftForResolutionNumber so that getDocumentTypeSerieId and getSerieName
     * report on the same type. It is null until that method has run.
     */
    private DocumentType lastDocumentType;
    /**
     * Used only by startTotalizationWithFiscalPrinter, for the document type, the next number,
     * shop data and the last control code.
     */
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    /**
     * Resolves automatic price lists by room, table and service type, by shift and by service type
     * alone, and validates a requested price list id.
     */
    private final PriceListGetter priceListGetter;
    /**
     * Records save failures, totalization failures and loyalty decisions as audit entries,
     * sometimes with the document attached.
     */
    private final GlobalAuditManager globalAuditManager;
    
    /**
     * Receives this editor in the constructor. save() clears its pending payment line to delete
     * once the document reports no deleted payment lines.
     */
    private final PaymentMeanEditor paymentMeanEditor;     
    /**
     * Built in the constructor from the local configuration. When a closed sale is saved on a door
     * control POS, it registers the sale's entry ticket units. Its errors come back through
     * onError.
     */
    private final DoorControlService doorControlService;
    private final DaoBonus daoBonus;
    
    /**
     * Copies the lines of a finished document into the current one and then calls
     * onDocumentCopied.
     */
    private final DocumentCopy documentCopy;
    /**
     * Executed once at the end of each successful totalize(int, boolean).
     */
    private final CashCountBuilder cashCountBuilder;
    /**
     * One-shot flag. save() passes it to DaoSale.saveSale and resets it to false after the save
     * succeeds, so a true value covers a single successful save.
     */
    private boolean ignoreEmptySerie = false;
    /**
     * Customer to attach to the next new sale created without delivery data. -1 means none.
     * createNewSale resets it to -1 after reading it, even when the customer fails to load.
     */
    private int initializingCustomerId = -1;
    
    /**
     * Multiplier that turns a tax's share of the menu base into a percentage in getMenuTaxes.
     */
    private final BigDecimal HUNDRED = new BigDecimal("100");
    
    /**
     * Injected constructor. Besides storing dependencies, it wires back-references: the payment
     * mean editor and the document copy get this instance, and a door control service is created
     * with this instance as its error listener.
     */
    @Inject
    public SaleEditor(DaoSale daoSale, DaoTax daoTax, DaoPrices daoPrices, DaoModifier daoModifier, 
            DaoRoom daoRoom, DaoDocumentType daoDocumentType, DaoDiscountReasons daoDiscountReasons, 
            DaoCustomer daoCustomer, DaoPaymentMean daoPaymentMean, DaoCashType daoCashType, 
            DaoSeller daoSeller, PaymentMeanEditor paymentMeanEditor, DocumentTypeSelector documentTypeSelector, 
            IConfiguration configuration, TotalsCalculator totalsCalculator, User user, CostLoader costLoader, 
            RoomLoader roomLoader, DaoProduct daoProduct, DaoCurrency daoCurrency, FiscalPrinterTotalizationHelper fiscalPrinterHelper, 
            PriceListGetter priceListGetter, DocumentCopy documentCopy, GlobalAuditManager globalAuditManager, 
            CashCountBuilder cashCountBuilder, ISaleDefaultValuesLoader defaultValuesLoader, 
            ProRatedPricesCalculator proRatedPricesCalculator, PricesCalculator pricesCalculator, 
            ChargeDiscountEditor chargeDiscountEditor, DaoBonus daoBonus) {
        
        // The superclass receives the shared calculators and daos. Fields such as configuration,
        // totalsCalculator, lineCalculator, chargeDiscountEditor, documentTypeSelector, listener
        // and document, which this class uses without declaring, come from DocumentEditor.
        super(documentTypeSelector, configuration, totalsCalculator, chargeDiscountEditor, costLoader, daoProduct, daoCustomer, daoTax, proRatedPricesCalculator);
        
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.daoRoom = daoRoom;
        this.daoModifier = daoModifier;
        this.daoDocumentType = daoDocumentType;
        this.daoProduct = daoProduct;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoCustomer = daoCustomer;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoSeller = daoSeller;
        this.daoCashType = daoCashType;
        this.user = user;
        this.roomLoader = roomLoader;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.priceListGetter = priceListGetter;
        this.globalAuditManager = globalAuditManager;
        this.defaultValuesLoader = defaultValuesLoader;
        this.proRatedPricesCalculator = proRatedPricesCalculator;
        this.pricesCalculator = pricesCalculator;
             
        this.paymentMeanEditor = paymentMeanEditor;
        // Gives the payment mean editor its way back to the current document and to
        // sendPaymentMeanChanged.
        this.paymentMeanEditor.setDocumentEditor(this);
        
        this.documentCopy = documentCopy;
        // Needed so the result of copyLinesFromSourceDocument reaches onDocumentCopied.
        this.documentCopy.setOnDocumentCopyListener(this);              
        
        this.cashCountBuilder = cashCountBuilder;
        // Created here rather than injected; its IP address is only set in save(), right before a
        // registration.
        doorControlService = new DoorControlService(configuration.getLocalConfiguration());
        // Registering this instance routes connection failures to onError, which picks between a
        // door control error event and a generic exception.
        doorControlService.setServiceErrorListener(this);

        this.daoBonus = daoBonus;
    }

    /**
     * Starts a counter sale with no room, table, covers or minimum and maximum amounts. Price list
     * 0 lets createNewSale choose one automatically. The service type comes from setServiceTypeId.
     * Listeners then get a document-loaded event.
     */
    public void newSale() {
        int priceListId = 0;
        int roomId = 0;
        int tableId = 0;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, setServiceTypeId());
        sendDocumentLoaded(document);
    }

    /**
     * Computes a service type without changing any state. Priority is: the delivery data's type,
     * then the POS type's non-zero default, then the only available type when exactly one exists,
     * otherwise 0. Example: no delivery data, default 0 and available types [2] give 2; two
     * available types give 0.
     */
    private int setServiceTypeId() {
        int serviceType;

        if (this.deliveryData != null) {
            serviceType = deliveryData.serviceType;
        } else if (configuration.getPosTypeConfiguration().defaultServiceType != 0) {
            serviceType = configuration.getPosTypeConfiguration().defaultServiceType;
        } else if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
            serviceType = configuration.getPosTypeConfiguration().availableServiceTypes.get(0);
        } else {
            serviceType = 0;
        }
        return serviceType;
    }

    /**
     * Takes effect only in the next createNewSale that runs without delivery data, where it
     * outranks the shop's default customer.
     */
    public void setInitializingCustomerId(int initializingCustomerId){
        this.initializingCustomerId = initializingCustomerId;
    }

    
    /**
     * Like newSale, but the caller fixes the price list and service type. A price list id of 0
     * still makes createNewSale resolve one automatically.
     */
    public void newKioskSale(int priceListId, int serviceType) {
        int roomId = 0;
        int tableId = 0;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceType);

        sendDocumentLoaded(document);
    }
    
    /**
     * Starts a sale on a room table and adds the table's default products. The service type starts
     * as the room's default and is replaced by the POS type's non-zero default, or by the only
     * available type when exactly one exists.
     */
    public void newTableSale(int roomId, int tableId, int coverCount, BigDecimal minAmount, BigDecimal maxAmount) {
        RoomElement roomElement;

        try {
            int priceListId = 0;
            int serviceType = daoRoom.getRoomDefaultServiceType(roomId);
            if (configuration.getPosTypeConfiguration().defaultServiceType != 0) {
                serviceType = configuration.getPosTypeConfiguration().defaultServiceType;
            } else if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
                serviceType = configuration.getPosTypeConfiguration().availableServiceTypes.get(0);
            }
            // Table information is read before the sale is created. A null result means no default
            // products are added, but the sale is still reported as loaded.
            roomElement = this.roomLoader.getTableInfo(roomId, tableId);
            createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceType);

            if (roomElement != null) {
                for (DefaultRoomProduct defaultRoomProduct : roomElement.getDefaultProducts()) {
                    BigDecimal units;

                    // By-cover products scale with the header's cover count: 2 units per cover
                    // with 4 covers gives 8 units. Zero covers give 0 units, which the check below
                    // skips.
                    if (defaultRoomProduct.isByCover) {
                        units = defaultRoomProduct.getUnits().multiply(new BigDecimal(document.getHeader().coverCount));
                    } else {
                        units = defaultRoomProduct.getUnits();
                    }

                    if (units.compareTo(BigDecimal.ZERO) != 0) {
                        // generateNewDocumentLine can throw on a missing product or a connection
                        // failure. The catch below then reports it, and no document-loaded event
                        // is sent for this table.
                        DocumentLine newDocumentLine = generateNewDocumentLine(defaultRoomProduct.productSizeId, defaultRoomProduct.productId, units);
                        // When POS module 3 or 8 is active, the default product joins the highest
                        // kitchen order already on the document, or order 1 when there is none
                        // yet.
                        if (this.configuration.getPos().isModuleActive(3)
                                || this.configuration.getPos().isModuleActive(8)) {
                            newDocumentLine.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                        }
                        // Marks the line as added automatically from the table's defaults rather
                        // than by the user.
                        newDocumentLine.isDefaultProduct = true;
                        addNewLine(newDocumentLine);
                    }
                }
            }

            sendDocumentLoaded(document);
        } catch (Exception ex) {
            // Any failure, including room lookups and line creation, is reported here. The
            // document may already have been replaced by createNewSale.
            sendException(ex);
        }
    }

    /**
     * The cashier id also serves as the table id with room 0, so the alias block in createNewSale
     * is skipped. The header cashier and seller set by createNewSale are replaced with this
     * cashier. The sale is saved immediately and then reported as loaded.
     */
    public void newScaleSale(int cashierId) {
        int priceListId = 0;
        int roomId = 0;
        int tableId = cashierId;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;
        int serviceTypeId = 0;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        
        document.getHeader().cashierId = cashierId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(cashierId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);
        
        save();     
        
        sendDocumentLoaded(document);        
    }
    
    /**
     * Uses the seller id as the table id with room 0 and a computed service type. The sale is
     * saved at once, so it exists in the database before any line is added.
     */
    public void newSingleSaleBySeller(int sellerId) {
        int priceListId = 0;
        int roomId = 0;
        int tableId = sellerId;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;
        int serviceTypeId = setServiceTypeId();

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        save();
        sendDocumentLoaded(document);
    }
    
    /**
     * Builds a fresh document in the document field, replacing the current one without saving it,
     * and sends no events; callers do that. Identity, shop, POS, table, dates, currency, service
     * type, warehouse and z number are set first. Then delivery data or customer defaults may
     * supply a price list. Only when the price list is still 0 is it resolved automatically from
     * room, table and service type. Service charge, seller, discount-tax options, calculate
     * options and area are set last.
     */
    private void createNewSale(int priceListId, int roomId, int tableId, int coverCount, BigDecimal minAmount, 
            BigDecimal maxAmount, int serviceTypeId) {
        
        // Clears any pending document copy state before the document reference is replaced.
        clearDocumentCopy();

        document = new Document();
        document.setNew(true);
        document.setDocumentKind(1);
        // A random UUID identifies the sale; createNewDocumentGuid can replace it later, both in
        // the database and in memory.
        document.getHeader().setDocumentId(UUID.randomUUID());
        // Each new sale consumes the next numeric id from configuration.
        document.getHeader().numericId = configuration.getNextNumericId();             
        document.getHeader().shopId = configuration.getShop().shopId;
        document.setShopData(configuration.getShop());
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().originPosId = configuration.getPos().posId;
        document.getHeader().coverCount = coverCount;
        document.getHeader().roomId = roomId;
        document.getHeader().tableId = tableId;

        // Alias, table name and minimum and maximum amounts are set only when both room and table
        // ids are positive. Scale and per-seller sales use room 0, so they keep an empty alias.
        if (roomId > 0 && tableId > 0) {
            document.getHeader().alias = getTableNumber(roomId, tableId);
            document.getHeader().tableName = document.getHeader().alias;
            document.getHeader().minAmount = minAmount;
            document.getHeader().maxAmount = maxAmount;
        }

        // The business date comes from the shop configuration's rupture-time rule, while the time
        // and start date come from the clock.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setStartDate(new Date());        
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        document.getHeader().serviceTypeId = serviceTypeId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();  
                
        // On a dao failure, getNextCashCountNumber reports the exception and the sale gets z 0.
        document.getHeader().z = getNextCashCountNumber();
        
        if (deliveryData != null) {
            // Service type 3 also stores the delivery address and delivery state 6 along with the
            // date. Type 6 stores only the date. Other types store neither.
            if (deliveryData.serviceType == 3) { //home service
                document.getHeader().deliveryAddressId = deliveryData.addressId;
                document.getHeader().deliveryStateId = 6;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            } else if (deliveryData.serviceType == 6) {
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            }
                
            // Lines are copied only when asked for and when the source id is a non-empty string.
            // UUID.fromString throws IllegalArgumentException for a malformed id, and nothing in
            // this method catches it.
            if (deliveryData.mustCopyLinesFromSource && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
                UUID documentId = UUID.fromString(deliveryData.sourceDocumentId);
                copyLinesFromSourceDocument(documentId);
            }
            
            // A non-zero on-account amount is locked on the payment mean editor, so the sale
            // starts with that amount as a fixed payment.
            if (deliveryData.onAccountAmount.compareTo(BigDecimal.ZERO) != 0) {
                PaymentMeanEditor paymentMeanEditor = getPaymentMeanEditor();
                paymentMeanEditor.lockOnAccountPaymentMean(deliveryData.onAccountAmount);
            }
        } else {
            Customer customer = null;
            // An explicitly requested customer outranks the shop's default customer. The tax flags
            // and a validated default price list are copied from the customer when it loads.
            if (initializingCustomerId > -1) {
                customer = getCustomer(initializingCustomerId);
                if (customer != null) {
                    setCustomer(customer);
                    if (customer.getDefaultPriceListId() != 0) {
                        // The validated customer price list replaces the 0 passed in, so the
                        // automatic lookup below is skipped unless validation returns 0.
                        priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                    }
                    document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                    document.getHeader().taxExemption = customer.taxExemption;
                }
                initializingCustomerId = -1;
            } else {
                //auto set default customer
                if (configuration.getShopConfiguration().defaultCustomerId > 0) {
                    // The default customer id is written to the header before loading, so it stays
                    // on the header even when getCustomer returns null.
                    document.getHeader().customerId = configuration.getShopConfiguration().defaultCustomerId;
                    customer = getCustomer(document.getHeader().customerId);
                    if (customer != null) {
                        setCustomer(customer);
                        if (customer.getDefaultPriceListId() != 0) {
                            priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                        }
                        document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                        document.getHeader().taxExemption = customer.taxExemption;
                    }
                }
            }
        }        
        
        //auto set price list id
        if (priceListId == 0) {
            //get automatic price list id
            priceListId = priceListGetter.getPriceList(roomId, tableId, serviceTypeId);                  
        }
        
        // getPriceList falls back to the configured default list when the id is unknown or the
        // lookup fails, so priceListId can change here to the default list's id.
        if (priceListId != 0) {
            PriceList priceList = getPriceList(priceListId);
            priceListId = priceList.priceListId;

            // Sales started from delivery data get their price list marked as fixed.
            if (deliveryData != null) {
                document.getHeader().isPriceListFixed = true;
            }
            document.getHeader().priceListId = priceList.priceListId;
            document.getHeader().priceListName = priceList.getName();
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }
        
        // Keeps the editor's priceListId, which line pricing reads, in step with the header. It
        // runs even when the id stays 0.
        setPriceListId(priceListId);
        
        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
        
        // A service charge is added only to sales without delivery data. Its percentage is chosen
        // for the header's cover count and written both to the header and to the ServiceCharge
        // object stored on it.
        if (serviceCharge.isEnabled && deliveryData == null) {
            double percentage = serviceCharge.getPercentageApplicable(document.getHeader().coverCount);
            document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));
            document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            document.getHeader().serviceCharge = serviceCharge;
            document.getHeader().serviceCharge.percentage = percentage;
        }        
        
        // sellerId is inherited editor state. newScaleSale replaces these values right after this
        // method returns.
        document.getHeader().cashierId = sellerId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);
        
        // In single-sale-by-seller mode, a sale with neither room nor table is keyed by the logged
        // user's seller id used as table id.
        if (configuration.getPosTypeConfiguration().singleSaleBySeller) {
            if (document.getHeader().roomId <= 0 && document.getHeader().tableId <= 0) {
                document.getHeader().roomId = 0;
                document.getHeader().tableId = user.getSellerId();
            }
        }

        document.getHeader().isSubTotalized = false;
        document.getHeader().isSynchronized = false;
        document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
        document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
        document.getHeader().setCalculateOptions(getCalculateOptions());     
        // The area comes from the room dao and is 0 when the lookup throws.
        document.getHeader().areaId = getTableAreaId(roomId, tableId);        
    }
    
    /**
     * Builds a sale from a queued order with service type 1. Unlike the other new-sale methods, it
     * sends no document-loaded event. Discount and customer data from the order are copied
     * separately by setQueuedOrderInfoToSale.
     */
    public void newSaleFromQueuedOrder(int orderPriceListId, int orderRoomId, int orderTableId, int orderCoverCount) {
        int priceListId = orderPriceListId;
        int roomId = orderRoomId;
        int tableId = orderTableId;
        int coverCount = orderCoverCount;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;
        int serviceTypeId = 1;
        
        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
    }    
    
    /**
     * Copies only discount and customer fields from the queued order. It neither recalculates
     * totals nor regenerates line discounts, and it does not save.
     */
    public void setQueuedOrderInfoToSale(Document queuedOrder) {
        document.getHeader().discountReasonId = queuedOrder.getHeader().discountReasonId;
        document.getHeader().setDiscountPercentage(queuedOrder.getHeader().getDiscountPercentage());
        document.getHeader().setDiscountByAmount(queuedOrder.getHeader().getDiscountByAmount());
        
        document.getHeader().customerId = queuedOrder.getHeader().customerId;
        document.getHeader().setCustomer(queuedOrder.getHeader().getCustomer());
        document.getHeader().loyaltyCardNumber = queuedOrder.getHeader().loyaltyCardNumber;
    }   
    
    /**
     * Has effect on the next createNewSale and on the no-argument add and remove delivery line
     * methods. Passing null turns those paths back to the non-delivery defaults, but makes the
     * no-argument methods throw.
     */
    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;
    }                  
    
    /**
     * Applies delivery data to the current sale and saves it. Type 3 stores the address id and
     * loads the address; other types clear the address id. The delivery amount line is added from
     * the stored deliveryData field, not from the argument, so the two should describe the same
     * delivery.
     */
    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        
        if (deliveryData.serviceType == 3) { //home service
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            // Address lookup failures go to the listener and do not stop the rest of the update.
            updateDocumentDeliveryAddress(deliveryData);
        } else {
            getDocument().getHeader().deliveryAddressId = 0;
        }
        
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        // Without a delivery date the delivery state becomes 6; with a date the current state is
        // left as it was.
        if (deliveryData.deliveryDateTime == null) {
            document.getHeader().deliveryStateId = 6;
        }
        addDeliveryAmountLine();
        
        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        
        save();             
    }
    
    public void updateDocumentDeliveryAddress(DeliveryData deliveryData) {
        try {
            // Reads the customer id already on the header, so the customer has to be set before
            // the address is loaded. Errors go straight to listener.onException.
            getDocument().getHeader().setDeliveryAddress(daoSale.getDeliveryAddress(deliveryData.addressId, getDocument().getHeader().customerId));
        } catch (Exception ex) {
            listener.onException(ex);
        }
    }    

    /**
     * Uses the stored deliveryData field, which has to be non-null.
     */
    public void addDeliveryAmountLine() {
        addDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }    
    
    /**
     * Adds one unit of the delivery product unless a line with that product id already exists; the
     * size is not compared here. Either way, the delivery line's selection mirrors whether any
     * line is selected, so it joins operations on selected lines. Nothing happens for product ids
     * of 0 or less.
     */
    public void addDeliveryAmountLine(int productId, int productSizeId) {
        if (productId > 0) {
            boolean generateNewDeliveryLine = true;

            // comprobar si ya existe en el documento una línea con el producto de código de albaran
            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId) {
                    generateNewDeliveryLine = false;
                    // si ya existe la línea de código de albaran verificar si las líneas están seleccionadas o no
                    documentLine.isSelected = document.getLines().getSelectedLines().size() > 0;
                    break;
                }
            }

            if (generateNewDeliveryLine) {
                try {
                    // crear la línea correspondiente al albaran
                    DocumentLine newLine = addNewLine(generateNewDocumentLine(productSizeId, productId, BigDecimal.ONE));
                    // The delivery line itself is not pending delivery. It is flagged so that
                    // setLineDeliveryPendingRecursively skips it, and it carries service type 3.
                    newLine.setDeliveryPending(false);
                    newLine.isDeliveryProduct = true;
                    newLine.serviceTypeId = 3;
                    newLine.isSelected = document.getLines().getSelectedLines().size() > 0;
                } catch (Exception ex) {
                    listener.onException(ex);
                }
            }
        }        
    }

    public void removeDeliveryAmountLine() {
        // Uses the stored deliveryData field, which has to be non-null.
        removeDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId); 
    }    
    
    /**
     * Deletes the first line that matches both product and size. Nothing happens when the product
     * id is 0 or less or when no line matches. Errors from deleteLine go to the listener.
     */
    public void removeDeliveryAmountLine(int productId, int productSizeId) {
        if (productId > 0) { //only when the deliveryAmountLine is generated
            DocumentLine deliveryDocumentLine = null;
            boolean generateNewDeliveryLine = false;

            // Recorrer las lineas, comprobar si está el producto correspondiente al código de albaran
            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId && documentLine.productSizeId == productSizeId) {
                    generateNewDeliveryLine = true;
                    deliveryDocumentLine = documentLine;
                    break;
                }
            }

            if (generateNewDeliveryLine) {
                try {
                    deleteLine(deliveryDocumentLine);
                } catch (Exception ex) {
                    listener.onException(ex);
                }
            }
        }
    }

    /**
     * Sets the type id directly, with no validation, recalculation or save; only the header is
     * marked modified.
     */
    public void setDocumentType(int documentTypeId) {
        document.getHeader().documentTypeId = documentTypeId;
        document.getHeader().setModified(true);
    }

    /**
     * Applies an omnichannel choice and saves. With a retail license only the last line changes:
     * it gets the service type, pending delivery, sale warehouse, destination warehouse and new
     * taxes. Otherwise the selected lines, or all lines when none is selected, get the service
     * type, pending delivery, warehouse and taxes. For type 3 a zone delivery line is added, then
     * removed when the net amount is above the free-delivery minimum.
     */
    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
        if (configuration.isRetailLicense()) {
            switch (omnichannelData.serviceTypeId) {
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
                case 3:
                    // Omnichannel home service sets delivery state 2, while createNewSale uses
                    // state 6 for delivery data.
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;
                    break;
            }
            DocumentLine documentLine = document.getLastLine();
            if (documentLine != null) {
                documentLine.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(documentLine);
                documentLine.warehouseId = configuration.getPos().saleWarehouseId;
                documentLine.destinationWarehouseId = omnichannelData.warehouseId;
                updateTaxes(documentLine, omnichannelData.serviceTypeId);

                documentLine.setModified(true);
            }

        } else {
            switch (omnichannelData.serviceTypeId) {
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;

                    // Example: a minimum of 30 with a net amount of 45 removes the zone line
                    // again, while a net amount of exactly 30 keeps it, because the comparison is
                    // strict. A minimum of 0 or less never removes it.
                    addDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                    if (omnichannelData.minOrderAmountFreeDelivery > 0) {
                        if (omnichannelData.minOrderAmountFreeDelivery < getDocument().getHeader().getNetAmount().doubleValue()) {
                            removeDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                        }
                    }
                    break;
                default:

            }

            // The header's service type changes only when the whole document is affected, that is
            // when no line is selected.
            if (getDocument().getLines().getSelectedLines().isEmpty())
                getDocument().getHeader().serviceTypeId = omnichannelData.serviceTypeId;

            // Iterating the selection, or all lines when nothing is selected, lets a partial
            // selection keep the other lines' service type and taxes.
            for (DocumentLine documentLine : getDocument().getLines().getSelectedLines().isEmpty() ?
                    getDocument().getLines() : getDocument().getLines().getSelectedLines()) {
                documentLine.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(documentLine);
                documentLine.warehouseId = configuration.getPos().saleWarehouseId;
                // updateTaxes does nothing while the document is billed without taxes, so such
                // lines keep their stripped taxes.
                updateTaxes(documentLine, omnichannelData.serviceTypeId);

                documentLine.setModified(true);
            }
        }
        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);

        save();
    }

    /**
     * Marks a line and all its nested modifiers as pending delivery. A delivery product line and
     * everything under it are left untouched.
     */
    private void setLineDeliveryPendingRecursively(DocumentLine line) {
        if (line.isDeliveryProduct)
            return;

        line.setDeliveryPending(true);
        if (line.hasModifiers()) {
            for (DocumentLine modifierLine : line.getModifiers()) {
                setLineDeliveryPendingRecursively(modifierLine);
            }
        }
    }

    private int getNextCashCountNumber() {
        int result = 0;

        try {
            // Returns 0 after reporting the exception if the dao fails.
            result = daoCashType.getNextNumber(6, configuration.getPos().posId);
        } catch (Exception ex) {
            sendException(ex);
        }
        return result;
    }

    /**
     * Falls back to the table id as text when the stored name is empty or the lookup throws; table
     * 12 without a name gives "12". A null name throws inside the try and takes the same fallback,
     * after the exception is reported.
     */
    public String getTableNumber(int roomId, int tableId){
        String result;
        try{
            result = daoRoom.getTableName(roomId, tableId);
            if (result.isEmpty())
                result = String.valueOf(tableId);
        }catch(Exception ex){
            result = String.valueOf(tableId);
            sendException(ex);
        }

        return result;
    }

    public PaymentMeanEditor getPaymentMeanEditor(){
        return paymentMeanEditor;
    }

    /**
     * Notifies only when a listener is set, so payment changes made before one is attached are
     * dropped.
     */
    public void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean){
        if (listener != null)
            listener.onPaymentMeanChanged(changeType, paymentMean);
    }

    /**
     * Computes the automatic price list for the current room, table and service type without
     * applying it.
     */
    public int getDefaultPriceList(){
        return priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
    }

    public PriceList getCurrentPriceList(){
        PriceList result;
        try{
            // Reads the editor's priceListId field, not the header's. Any failure yields null.
            result = daoPrices.getPriceList(priceListId);

        }catch(Exception ex){
            result = null;
        }
        return result;
    }

    @Override
    public void recalculateLine(DocumentLine line) {
        // Recalculates the line alone; document totals are not refreshed.
        lineCalculator.calculateLine(document, line);
    }

    public void copyLinesFromSourceDocument(UUID sourceDocumentId) {
        // The copy's completion comes back through onDocumentCopied, which recalculates, saves and
        // reports the document.
        documentCopy.copyLinesFromFinishedDoc(sourceDocumentId, document);
    }

    @Override
    public void onDocumentCopied(Document document) {
        // Walks this.document, which now holds the copied lines. Each line is recalculated and
        // marked new so the following save inserts it.
        for (DocumentLine line : this.document.getLines()) {
            lineCalculator.calculateLine(this.document, line);
            line.setNew(true);
        }

        totalsCalculator.calculateDocument(this.document);

        save();
        sendDocumentLoaded(this.document);
    }

    /**
     * Builds an unsaved line for a product size with the given units. It fills in the product
     * name, the size name for sized products, the seller, sale taxes (kind 1 product taxes, else
     * the configured defaults, with an audit entry when neither exists) and a price.
     * line.priceListId comes from the header, while the price lookup uses the editor's
     * priceListId. It throws ConnectionException from the product or tax lookups.
     */
    private DocumentLine generateNewDocumentLine(int productSizeId, int modifierId, BigDecimal units) throws ConnectionException {

        Product product = daoProduct.getProduct(modifierId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(modifierId, productSizeId);

        DocumentLine newLine = new DocumentLine();
        newLine.productId = modifierId;
        newLine.productSizeId = productSizeId;
        newLine.setProductName(product.getName());
        newLine.priceListId = document.getHeader().priceListId;
        // Units are stored through float.
        newLine.setUnits(units.floatValue());

        // With lockSalesBySeller and a cashier on the header, the line belongs to that cashier,
        // and a connection failure leaves its seller name unset. Otherwise the logged user is the
        // seller.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null
                && document.getHeader().cashierId > 0) {
            newLine.sellerId = document.getHeader().cashierId;
            try {
                newLine.sellerName = daoSeller.getSellerName(newLine.sellerId);
            } catch (ConnectionException ce) {
            }
        } else {
            newLine.sellerId = user.getSellerId();
            newLine.sellerName = user.getSellerName();
        }

        if (product.isSized)
            newLine.setSizeName(productSize.getFullSizeName());

        DocumentLineTaxes taxes = new DocumentLineTaxes();
        List<Tax> productTaxes = daoTax.getProductTaxes(modifierId, 1);

        // Empty or missing product taxes fall back to the configured sale defaults. When those are
        // missing too, the gap is audited and the line gets no taxes.
        if (productTaxes == null || productTaxes.isEmpty()) {
            productTaxes = configuration.getDefaultSaleTaxes();
            if (productTaxes == null || productTaxes.isEmpty())
                globalAuditManager.audit("SALE - MISSING TAXES ERROR", "Sale default taxes not found");
        }

        if (productTaxes != null) {
            for (Tax tax : productTaxes) {
                taxes.addTax(tax);
            }
        }

        newLine.setTaxes(taxes);

        BigDecimal productPrice = BigDecimal.ZERO;

        // No price row leaves the price at 0.
        Price price = daoPrices.getPrice(priceListId, productSizeId);
        if (price != null) {
            // The offer price applies only when both offer dates exist, offerId, buying and got
            // are all 0, and the current date is within the range. Example: with the offer running
            // from the 1st to the 31st and today the 15th, the offer price is used; on the 1st of
            // the next month the normal price is used.
            if (price.getOfferStartDate()!=null&&price.getOfferEndDate()!=null
                    &&price.offerId==0&&price.buying==0&&price.got==0) {
                if (DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()))
                    productPrice=price.getOfferPrice();
                else
                    productPrice=price.getPrice();
            } else {
                productPrice=price.getPrice();
            }
        }

        newLine.setPrice(productPrice);
        // The default price starts equal to the price, so later discounts or price edits can be
        // compared against it.
        newLine.setDefaultPrice(productPrice);

        return newLine;
    }

    /**
     * Re-keys the persisted sale and its lines' invoice id in the database first, then the
     * in-memory header, lines, payment means, taxes and document data. Any exception is reported
     * and the method returns null instead of the new id.
     */
    public UUID createNewDocumentGuid() {
        UUID oldGuid = document.getHeader().getDocumentId();
        UUID newGuid = UUID.randomUUID();

        try {
            daoSale.updateDocumentGuid(oldGuid, newGuid);
            daoSale.updateDocumentLinesInvoiceId(oldGuid, newGuid);
            document.getHeader().setDocumentId(newGuid);
            document.getLines().changeDocumentId(newGuid);
            document.getPaymentMeans().changeDocumentId(newGuid);
            document.getTaxes().changeDocumentId(newGuid);
            for (DocumentData documentData : document.getDocumentDataList()) {
                documentData.setDocumentId(newGuid);
            }

        } catch (Exception ex) {
            sendException(ex);
            newGuid = null;
        }
        return newGuid;
    }

    /**
     * Returns "" when the list is missing or the lookup throws.
     */
    private String getPriceListName(int priceListId) {
        String result = "";

        try {
            PriceList priceList = daoPrices.getPriceList(priceListId);
            if (priceList != null)
                result = priceList.getName();
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Never returns null. An unknown id or a failed lookup yields a new PriceList that copies the
     * configured default list's id, name and tax-included flag.
     */
    public PriceList getPriceList(int priceListId) {
        PriceList result;

        try {
            result = daoPrices.getPriceList(priceListId);
            if (result == null) {
                result = new PriceList();
                result.priceListId = configuration.getDefaultPriceList().priceListId;
                result.setName(configuration.getDefaultPriceList().getName());
                result.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            }

        } catch (Exception ex) {
            result = new PriceList();
            result.priceListId = configuration.getDefaultPriceList().priceListId;
            result.setName(configuration.getDefaultPriceList().getName());
            result.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        }

        return result;
    }

    /**
     * Builds the tendered and change fields for a receipt or display. With a null argument and a
     * closed document, the document's own payment means are used. Returns null when there is no
     * change, when any credit amount exists, or when no field was added. Example: 20.00 in one
     * currency for a 17.50 sale gives Tendered, 20.00, Change, 2.50.
     */
    public MessageFields getTenderedAndChange(DocumentPaymentMeans paymentMeans) {
        if (paymentMeans == null && document!= null && document.getHeader().isClosed)
            paymentMeans = document.getPaymentMeans();

        MessageFields tenderedFields = new MessageFields();

        if (paymentMeans != null) {
            BigDecimal changeAmount = paymentMeans.getChangeAmount();
            // A change of zero or less, or any credit amount, means no tendered block at all.
            if (changeAmount.doubleValue() <= 0 || paymentMeans.getCreditAmount().doubleValue() > 0)
                return null;

            HashMap<Integer, BigDecimal> tenderByCurrency = paymentMeans.getTotalTenderedByCurrency();
            BigDecimal totalTendered = paymentMeans.getTotalTendered();

            if (totalTendered.doubleValue() > 0) {
                tenderedFields.add(new MessageField(MsgCloud.getMessage("Tendered"), TextAlignment.LEFT));

                for (Map.Entry<Integer, BigDecimal> entry : tenderByCurrency.entrySet()) {
                    // Starts from the document currency, so a failed currency lookup still formats
                    // the amount; the failure is only printed.
                    Currency currency = document.getHeader().getCurrency();
                    try {
                        Integer currencyId = entry.getKey();
                        currency = daoCurrency.getCurrency(currencyId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    BigDecimal tenderAmount = entry.getValue();
                    tenderedFields.add(new MessageField(formatAmount(tenderAmount, currency), TextAlignment.RIGHT));
                }

                changeAmount = paymentMeans.getChangeAmount();
                if (changeAmount.doubleValue() > 0) {
                    Currency changeCurrency = paymentMeans.getChangeCurrency();

                    tenderedFields.add(new MessageField(MsgCloud.getMessage("Change"), TextAlignment.LEFT));
                    // Change is shown in the change currency, or in the document currency when
                    // none is recorded.
                    tenderedFields.add(new MessageField(formatAmount(changeAmount, changeCurrency == null ? document.getHeader().getCurrency() : changeCurrency), TextAlignment.RIGHT));
                }
            }
        }

        return tenderedFields.size() > 0 ? tenderedFields : null;
    }

    /**
     * Returns "" when the amount or currency is missing. Otherwise it formats with the currency's
     * decimal count, and its initials placed before or after the number as the currency says.
     */
    private String formatAmount(BigDecimal tenderAmount, Currency currency) {
        if(tenderAmount == null || currency == null)
            return "";
        return DecimalUtils.getAmountAsString(tenderAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    public void clearDocument() {
        // Drops the reference without saving or sending events.
        document = null;
    }

    public void setDocument(Document doc){
        // No price list is forced, so setDocument(Document, Integer) derives one.
        setDocument(doc, null);
    }

    /**
     * Loads an existing document into the editor and re-derives settings from configuration:
     * document kind 1 unless it is a delivery note or invoice, shop data, discount-tax options,
     * price list, warehouse, area and a seller taken from the logged user. The lines are not
     * repriced, and listeners get a document-loaded event.
     */
    public void setDocument(Document doc, Integer currentPriceList){
        document = doc;

        if (document.getHeader().documentTypeId != TotalValidator.DELIVERY_NOTE && document.getHeader().documentTypeId != TotalValidator.INVOICE)
            document.setDocumentKind(1);

        document.setShopData(configuration.getShop());

        document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
        document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

        int listId = 0;

        // An explicit price list wins. Otherwise the priority is: the table's or room's default
        // list when a table is assigned, then the shift's list, then the first line's list, then
        // the automatic list (or the header's own list with a kiosk-to-multi-front setup).
        // Example: no table, shift list 0, first line list 5 gives 5.
        if (currentPriceList != null) {
            listId = currentPriceList;
        } else {
            if (configuration.usesKioskToMultiFrontRest()) {
                listId = document.getHeader().priceListId;
            } else {
                listId = priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
            }

            // price list of the first document line
            int priceListIdDocLine = 0;
            if (document.getLines().size() > 0) {
                priceListIdDocLine = document.getLines().get(0).priceListId;
            }

            //se obtiene el listid de la lista de precios del turno (X)
            int priceListId = priceListGetter.getPriceListByShift();

            if (document.getHeader().isTableAssigned()) {
                int priceListIdForTable = getPriceListForTable(document.getHeader().roomId, document.getHeader().tableId);

                if (priceListIdForTable != 0) {
                    listId = priceListIdForTable;
                } else {
                    if (priceListId == 0) {
                        if (priceListIdDocLine != 0) {
                            listId = priceListIdDocLine;
                        }

                    } else {
                        listId = priceListId;
                    }
                }
            } else {
                if (priceListId == 0) {
                    if (priceListIdDocLine != 0) {
                        listId = priceListIdDocLine;
                    }

                } else {
                    listId = priceListId;
                }

            }


        }

        // Sets both the editor's priceListId and the header's. The name is looked up again and is
        // "" when the list is missing. The prices of existing lines are not recalculated here.
        setPriceListId(listId);
        this.document.getHeader().priceListId = listId;
        document.getHeader().priceListName = getPriceListName(listId);

        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().areaId = getTableAreaId(document.getHeader().roomId, document.getHeader().tableId);

        // The seller data comes from the logged user, not from the seller stored on the loaded
        // document.
        Seller seller = new Seller();
        seller.sellerId = user.getSellerId();
        seller.setName(user.getSellerName());

        document.setSellerData(seller);

        sendDocumentLoaded(document);
    }

    /**
     * Returns the table's default price list when it is positive, else the room's when positive,
     * else 0. Lookup errors also give 0.
     */
    private int getPriceListForTable(int roomId, int tableId){
        int priceListId = 0;

        try {
            RoomElement table = daoRoom.getRoomElement(roomId, tableId);
            if(table != null && table.defaultPriceListId > 0)
                priceListId = table.defaultPriceListId;

            else{
                Room room = daoRoom.getRoomWithoutElements(roomId);
                if(room != null && room.defaultPriceListId > 0)
                    priceListId = room.defaultPriceListId;
            }
        } catch (Exception ignored) {
        }

        return priceListId;
    }

    public void updateDocumentType() {
        // Picks or corrects the document type from the customer and the amount. Type 10 only
        // clears pending delivery on every line. Otherwise each line's pending state is recomputed
        // for the service type, and the type is chosen as traced below. Nothing is saved here;
        // setCustomer saves after calling this.
        int documentType = document.getHeader().documentTypeId;

        switch (documentType) {
            case 10:
                for (DocumentLine documentLine : document.getLines()){
                    documentLine.setDeliveryPending(false);
                    documentLine.setModified(true);
                }

                return;
        }

        for (DocumentLine documentLine : document.getLines()) {
            // Whether a line becomes pending delivery depends on the POS setting and the header
            // service type.
            documentLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);
        }

        // The first flag is set by a customer marked for invoice, or by the amount exceeding the
        // shop's ticket limit (with or without a customer). The electronic-invoice flag is only
        // considered when the first is false.
        boolean hasTicketConfigured = document.getHeader().getCustomer() != null && document.getHeader().getCustomer().invoice ||
                configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()));
        boolean hasElectronicInvoiceConfigured = false;

        if (!hasTicketConfigured && document.getHeader().getCustomer() != null && document.getHeader().getCustomer().electronicInvoice)
            hasElectronicInvoiceConfigured = true;

        boolean noCustomer = !document.getHeader().hasCustomer();

        if (!hasTicketConfigured && !hasElectronicInvoiceConfigured) {
            hasTicketConfigured = document.getHeader().getCustomer() != null && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()));
        }

        // With no type yet: the first flag gives kind 9 and type 2 (4 when negative), electronic
        // invoice gives kind 9 and type 26 (28 when negative), otherwise kind 1 and type 1 (3 when
        // negative).
        if (documentType == 0) {
            // no type chosen yet: pick invoice, electronic invoice or ticket
            if (hasTicketConfigured) {
                document.getHeader().documentKind = 9;
                document.getHeader().documentTypeId = document.isNegativeAmount()? 4 : 2;
            } else if (hasElectronicInvoiceConfigured) {
                document.getHeader().documentKind = 9;
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
            } else {
                document.getHeader().documentKind = 1;
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
            }
        } else {
            // For a negative amount the first matching rule applies: 4 under the first flag, 3
            // without a customer, 28 with electronic invoice. A type already equal to the target
            // is kept, and the kind is not changed in this branch.
            if (document.isNegativeAmount()) {
                if (hasTicketConfigured && documentType != 4) {
                    document.getHeader().documentTypeId = 4;
                } else if (noCustomer && documentType != 3) {
                    document.getHeader().documentTypeId = 3;
                } else if (hasElectronicInvoiceConfigured && documentType != 28){
                    document.getHeader().documentTypeId = 28;
                }
            } else {
                // For a non-negative amount: 2 under the first flag unless the type is already an
                // invoice type, 1 without a customer unless it is already a ticket type, 26 with
                // electronic invoice unless it is already an electronic invoice type.
                if (hasTicketConfigured && !DocumentType.isInvoiceType(documentType)) {
                    document.getHeader().documentTypeId = 2;
                } else if (noCustomer && !DocumentType.isTicketType(documentType)) {
                    document.getHeader().documentTypeId = 1;
                } else if (hasElectronicInvoiceConfigured && !DocumentType.isElectronicInvoiceType(documentType)){
                    document.getHeader().documentTypeId = 26;
                }
            }
        }

        // The Colombia override runs last and forces 26 whenever the ticket limit is exceeded,
        // whatever was chosen above.
        if (configuration.isColombia() && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()))) {
            document.getHeader().documentTypeId = 26;
        }
    }

    public void clearCustomerData(){
        // Only clears the in-memory customer data; the header customer id and the database are
        // left as they are.
        document.clearCustomerData();
    }

    /**
     * Attaches or removes the customer, re-evaluates the document type and saves. Removing with
     * null also deletes the stored customer data. For service types other than 0 and 1, it
     * switches to type 1 and clears the delivery state and address; setServiceType also re-taxes
     * the lines and may change the price list. Errors are reported.
     */
    public void setCustomer(Customer newCustomer){
        try {
            if (newCustomer != null) {
                document.getHeader().customerId = newCustomer.customerId;
                document.setCustomer(newCustomer);
            } else {
                document.getHeader().customerId = null;
                document.setCustomer(null);
                document.clearCustomerData();
                daoSale.removeCustomerData(document.getHeader().getDocumentId().toString());
                if (document.getHeader().serviceTypeId != 0 && document.getHeader().serviceTypeId != 1) {
                    setServiceType(1);
                    document.getHeader().deliveryStateId = 0;
                    document.getHeader().deliveryAddressId = 0;
                }
            }

            updateDocumentType();
            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public boolean existsPriceList(int priceListId) {
        boolean selectedPriceListExists = false;
        try {
            // Returns false when the lookup throws.
            selectedPriceListExists = daoPrices.existsPriceList(priceListId);
        } catch (Exception ex) {
        }
        return selectedPriceListExists;
    }

    public void loadProductReferences() {
        for (DocumentLine line : getDocument().getLines()) {
            try {
                // A failing lookup leaves that line's reference unchanged and moves on to the next
                // line.
                line.productReference = daoProduct.getProductReference(line.productId);
            } catch (Exception ignored) {
            }
        }
    }

    public void refreshProductDescriptions() {
        if (getDocument() != null) {
            for (DocumentLine line: getDocument().getLines()) {
                try {
                    // A failing lookup keeps the line's current description.
                    line.setDescription(daoProduct.getProductName(line.productId));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Attaches a loyalty card and saves. It stores the card number and id, applies the card's
     * price list or else the customer's default one (both only when not fixed by API), sets the
     * customer, optionally builds the receipt block, applies a discount from the card or the
     * customer, and adds at most one loyalty promotion per document. Nothing happens when the card
     * or the document is null.
     */
    public void setLoyaltyCardData(LoyaltyCard loyaltyCard, boolean buildBlockToPrint) {
        if (loyaltyCard != null && document != null) {
            DocumentHeader documentHeader = document.getHeader();
            documentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
            documentHeader.cardId = loyaltyCard.getLoyaltyCardId();

            // The card's own price list is validated first. A non-zero result is applied only when
            // it exists, differs from the current list and is not fixed by API.
            int priceListToChangeTo = getPriceListValid(loyaltyCard.getPriceListId());
            if (priceListToChangeTo != 0) {
                if (existsPriceList(priceListToChangeTo)) {

                    if (priceListToChangeTo != getPriceListId()) {

                        if (!documentHeader.isPriceListFixesByAPI) {
                            changePriceList(priceListToChangeTo); //we change the priceList only if there is no a fixed price list by API
                        }
                    }
                }
            }

            if (loyaltyCard.getCustomerId() > 0) {
                // The card's customer id is written even when no customer object comes with the
                // card; the customer object, default list and customer discount are then skipped.
                documentHeader.customerId = loyaltyCard.getCustomerId();

                if (loyaltyCard.getCustomer() != null) {
                    documentHeader.setCustomer(loyaltyCard.getCustomer());

                    if (loyaltyCard.getCustomer().getDefaultPriceListId() > 0) {
                        if (priceListToChangeTo == 0) { //only in case there is no prices list defined by the card
                            if (!documentHeader.isPriceListFixesByAPI) {

                                // The customer's default list is also written back to the card
                                // type, or to the card itself when it has no type, together with
                                // its name and whether it exists, so the card shows the list that
                                // was applied.
                                int priceListId = loyaltyCard.getCustomer().getDefaultPriceListId();

                                if (loyaltyCard.getLoyaltyCardType() != null) {
                                    loyaltyCard.getLoyaltyCardType().setPriceListId(priceListId);
                                    loyaltyCard.getLoyaltyCardType().setPriceListName(getPriceListName(priceListId));
                                } else {
                                    loyaltyCard.setPriceListId(priceListId);
                                    loyaltyCard.setPriceListName(getPriceListName(priceListId));
                                }
                                loyaltyCard.setExistsPriceList(existsPriceList(loyaltyCard.getPriceListId()));

                                changePriceList(priceListId); //we change the priceList only if there is no a fixed price list by API
                            }
                        }
                    }
                }
            }

            // A block already on the header is not built again, so repeated calls do not duplicate
            // the loyalty text.
            boolean isBlockBuilt = documentHeader.blockToPrint != null && !documentHeader.blockToPrint.isEmpty();

            if (buildBlockToPrint && !isBlockBuilt) {
                buildLoyaltyBlockToPrint(loyaltyCard);
            }

            //apply discount defined on the card
            if (loyaltyCard.getDiscountPercentage() > 0) {
                // The card percentage is applied with the first discount reason available;
                // setHeaderDiscount caps it at 100.
                DiscountReason discountReason = getFirstDiscountReason();
                if (discountReason != null) {
                    setHeaderDiscount(discountReason, loyaltyCard.getDiscountPercentage());
                } else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "There are no discounts reasons available");
                }
            }
            else { //apply the discount defined on the customer
                if (loyaltyCard.getCustomer() != null) {
                    if (loyaltyCard.getCustomer().discountReasonAvailable) {

                        // Only percentage reasons with a positive maximum apply, and that maximum
                        // is used as the rate. Amount-based reasons attached to the customer are
                        // skipped.
                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getCustomer().discountReasonId);
                        if (discountReason != null) {
                            if (!discountReason.isDiscountByAmount) {
                                if (discountReason.getMaxPercentage().doubleValue() > 0) {
                                    setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
                                }
                            }
                        } else {
                            globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "Discount reason of customer not found: "+loyaltyCard.getCustomer().discountReasonId);
                        }
                    }
                }
            }

            // 8000000 is the document data type that holds the loyalty promotion id
            int promotionType = loyaltyCard.getHospitalityPromotionType();
            // A promotion is applied at most once per document. Further cards or repeated calls
            // find the document data entry, get audited and change nothing.
            if (promotionType != 0) { //if the card has loyalty promotion

                if (document.getDocumentData(8000000) != null) {
                    globalAuditManager.audit("LOYALTY CARD - PROMOTION DISCARDED", "Document already has a promotion assigned");
                } else {
                    if (promotionType == 1) { //discount
                        // The offset id only appears in the audit message; the lookup uses the
                        // card's raw reason id.
                        int discountReasonId = loyaltyCard.getHospitalityDiscountReasonId() + 1010000000;
                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getHospitalityDiscountReasonId());
                        if (discountReason != null) {
                            // setHeaderDiscountByAmount takes the promotion amount as it is,
                            // without the gross-amount cap used by setHeaderDiscount.
                            setHeaderDiscountByAmount(discountReason, loyaltyCard.getHospitalityDiscountAmount());
                            getDocument().addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT APPLIED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Discount: " + loyaltyCard.getHospitalityDiscountAmount().toString());
                        } else {
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT NOT APPLICABLE", "Discount reason Id not found : " + discountReasonId);
                        }

                    } else if (promotionType == 2) { //free product
                        // The promotion product is added or reused through addPromotionLine before
                        // the promotion id is recorded, and it is recorded even if that method
                        // only audited a failure.
                        addPromotionLine(loyaltyCard.getHospitalityProductId(), loyaltyCard.getHospitalityProductDiscount());
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        globalAuditManager.audit("LOYALTY CARD - PROMOTION PRODUCT ADDED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Product: " + loyaltyCard.getHospitalityProductId());
                    }
                }
            }

            // A single save covers every change above, including a new promotion line.
            document.setModified(true);
            save();
        }
    }

    private void addPromotionLine(int productId, BigDecimal discountAmount) {
        //if the line exists and units=1 then it applies automatically
        //if the line exists and units>1 then it will add a new line with units=1
        //if the line does not exist then it will add a new line

        try {
            // Uses only the first size of the product, priced from the header's price list.
            // Products without sizes are audited and skipped.
            int priceListId = getDocument().getHeader().priceListId;
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);

            if (product.getSizes().size() > 0) {
                ProductSize productSize = product.getSizes().get(0);

                DocumentLine line = document.getLines().getLineByProductId(productId);
                if (line != null) {
                    // A line of exactly 1 unit takes the promotion itself, with its own
                    // recalculation, save and events. A line with more units gives one unit to a
                    // new promotion line. A matching line between 0 and 1 units, such as 0.5,
                    // matches neither case and is left unchanged.
                    if (line.getUnits() == 1) { //we apply the promotion to the current line
                        line.discount = discountAmount.doubleValue();
                        line.isHospitalityPromotionProduct = true;
                        line.setModified(true);
                        lineCalculator.calculateLine(document, line);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);

                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
                        unselectAllLines();

                    } else if (line.getUnits() > 1) { //we apply the promotion to a new line
                        // Example: a 3-unit line drops to 2 and a new 1-unit promotion line
                        // carries the discount.
                        line.setUnits(line.getUnits() - 1);
                        line.setModified(true);
                        lineCalculator.calculateLine(document, line);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);

                        DocumentLine promotionLine = createNewPromotionLine(product, productSize, discountAmount);

                        addNewLine(promotionLine);

                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.LINE_ADDED, document);
                    }

                } else { //we create a new line
                    // New lines go through addNewLine. No save happens here, so
                    // setLoyaltyCardData's final save persists them.
                    DocumentLine promotionLine = createNewPromotionLine(product, productSize, discountAmount);
                    addNewLine(promotionLine);
                }
            } else {
                globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT NOT FOUND", "Product Id : " + productId);
            }
        } catch (Exception e) {
            // Any failure is audited, not reported to the listener, so the caller still records
            // the promotion id.
            globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT EXCEPTION", e.getMessage());
        }

    }

    /**
     * Builds one unit of the given size with the promotion discount. Service types 2, 3, 4, 6 and
     * 7 use the product's take-away taxes (kind 3), others its sale taxes (kind 1), each falling
     * back to the configured defaults. The price comes from the size's loaded price and stays
     * unset when there is none. line.priceListId is the editor's field.
     */
    private DocumentLine createNewPromotionLine(Product product, ProductSize productSize, BigDecimal discountAmount) {
        DocumentLine line = new DocumentLine();
        line.isNewLine = true;
        line.isHospitalityPromotionProduct = true;
        line.productId = product.productId;
        line.productSizeId = productSize.productSizeId;
        line.setProductName(product.getName());
        line.setSizeName(productSize.getFullSizeName());
        line.duration = product.duration;
        line.priceListId = priceListId;
        line.setUnits(1);
        line.isMenu = product.isMenu;
        line.measuringUnitId = 1;
        line.measuringFormatId = 0;
        line.measure = new BigDecimal(1);
        // The image comes from the dao and is null when it is missing or the lookup fails.
        line.image = getProductImage(line.productSizeId);

        List<Tax> taxes;
        boolean isTakeDocument = false;
        if (document.getHeader().serviceTypeId == 2 || document.getHeader().serviceTypeId == 3 || document.getHeader().serviceTypeId == 7 ||
                document.getHeader().serviceTypeId == 6  || document.getHeader().serviceTypeId == 4) {
            isTakeDocument = true;
        }

        try {

            if (isTakeDocument) {
                taxes = daoTax.getProductTaxes(product.productId, 3); // take away taxes
                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(product.productId, 1); // sale taxes
                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

        } catch (Exception ex) {
            if (isTakeDocument) {
                taxes = configuration.getDefaultTakeAwayTaxes();
            } else {
                taxes = configuration.getDefaultSaleTaxes();
            }
        }

        // Every tax in the list is copied onto the line.
        DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
        for (Tax productTax : taxes) {
            documentTaxes.addTax(productTax);
        }
        line.setTaxes(documentTaxes);

        if (productSize.price != null) {
            line.setPrice(productSize.price.getPrice());
            line.setDefaultPrice(productSize.price.getPrice());
        }

        line.discount = discountAmount.doubleValue();
        return line;
    }

    public byte[] getProductImage(int productSizeId) {
        byte[] image = null;

        try {
            // Returns null when the image is missing or the lookup throws.
            image = daoProduct.getProductImage(productSizeId);
        } catch (Exception ex) {
        }
        return image;
    }

    /**
     * Clears the card from the header, moves back to the automatic price list (changePriceList
     * ignores an id of 0), drops the printed block and saves. A header discount or promotion added
     * by the card stays in place.
     */
    public void removeLoyaltyCard() {
        if (document != null) {
            document.getHeader().clearLoyaltyCard();
            changePriceList(getDefaultPriceList());
            document.getHeader().blockToPrint = null;
            document.getHeader().setModified(true);
            save();
        }
    }

    /**
     * Appends the card's block to any existing block after a newline, then saves. A card without
     * its own block gets one generated from alias or card type name, expiration date, points and
     * balance, sized to the default printer's columns.
     */
    public void buildLoyaltyBlockToPrint(LoyaltyCard loyaltyCard) {
        DocumentHeader documentHeader = getDocument().getHeader();
        String blockToPrint = documentHeader.blockToPrint;

        if (blockToPrint == null) {
            blockToPrint = "";
        }

        int maxColumns = (configuration.getDefaultPrinter() == null) ? 42 : configuration.getDefaultPrinter().numCols; // 42 columns by default

        String cardAlias = loyaltyCard.getLoyaltyCardTypeName();

        // The receipt design decides whether the card alias or the card type name is printed.
        if (ReceiptDesignParser.isPrintLoyaltyAlias(configuration.getReceiptProperties())) {
            cardAlias = loyaltyCard.getAlias(); //if the receipt format indicates to print the alias
        }

        if (loyaltyCard.getBlockToPrint().isEmpty()) {
            String cardBlockToPrint = LoyaltyPrintBlockGenerator.buildPrintBlock(cardAlias, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), loyaltyCard.getBalance(), maxColumns);

            cardBlockToPrint = blockToPrint + "\n" + cardBlockToPrint;
            documentHeader.setBlockToPrint(cardBlockToPrint);
        } else {
            blockToPrint = blockToPrint + "\n" + loyaltyCard.getBlockToPrint();
            documentHeader.setBlockToPrint(blockToPrint);
        }
        save();
    }

    /**
     * Sets only the card number. The card id is cleared, so no card record stays linked. Nothing
     * happens for a null alias or when there is no document.
     */
    public void setLoyaltyCardAlias(String loyaltyCardAlias) {
        if (loyaltyCardAlias != null && document != null) {
            DocumentHeader documentHeader = document.getHeader();
            documentHeader.loyaltyCardNumber = loyaltyCardAlias;
            documentHeader.cardId = null;

            document.setModified(true);
            save();
        }
    }

    /**
     * Returns null after reporting the error; getDiscountReasonById returns null without
     * reporting.
     */
    private DiscountReason getFirstDiscountReason() {
        try {
            return daoDiscountReasons.getFirstDiscountReason();
        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    public DiscountReason getDiscountReasonById(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId);
        } catch (Exception e) {
            return null;
        }
    }

    /** The lines of the product sizes that are not available leave the sale, which is saved. */
    public void removeNotAvailableProducts(StockList notAvailableProducts) {
        // Iterates over a copy of the lines so that deleteLine can shrink the live list during the
        // loop. Every line of each unavailable size is removed, then totals are recalculated and
        // saved once and one deletion event is sent.
        if (document == null)
            return;
        for (StockList.StockItem item : notAvailableProducts)
            for (DocumentLine line : new ArrayList<>(document.getLines()))
                if (line.productSizeId == item.productSizeId)
                    document.getLines().deleteLine(line);
        calculateDocumentAndSave();
        sendDocumentChangedAfterDeleteLines();
    }

    @Override
    public boolean save() {
        // Persists whatever document the editor currently holds.
        return save(getDocument());
    }

    /**
     * Persists the document through DaoSale and returns true. It also clears the one-shot flag,
     * clears the payment editor's pending deletion once no deleted payment lines remain, and, on a
     * door control POS with an IP, registers entry tickets for closed sales. A failure is audited
     * twice, reported, and returns false.
     */
    public boolean save(Document document) {
        try {
            if (ignoreEmptySerie) {

                daoSale.saveSale(document, ignoreEmptySerie);
            } else {
                daoSale.saveSale(document);
            }

            // Reached only after a successful save, so a failed save keeps the flag for the next
            // attempt.
            ignoreEmptySerie = false;

            int deletedLines = document.getPaymentMeans().getDeletedLines().size();
            // While payment lines are still marked deleted, the payment editor keeps its reference
            // to the line being removed.
            if (deletedLines == 0) { //the deleting process has been finished
                if (paymentMeanEditor.getPaymentLineToDelete() != null) {
                    paymentMeanEditor.markPaymentLineToDelete(null);
                }
            }

            if (configuration.isDoorControlDevice() && !configuration.getPosConfiguration().doorControlIp.isEmpty()) {
                if (document.getHeader().isClosed) {

                    doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
                    doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
                }
            }

            return true;
        } catch (Exception e) {
            String documentInfo = getAuditDocumentInfo(document);
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving document " + documentInfo, document);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            // The second audit entry holds the current call stack, captured from a new Exception,
            // so it shows which path called save.
            new Exception().printStackTrace(ps);
            String stackTrace = baos.toString();
            globalAuditManager.audit("SALE - EXCEPTION STACK TRACE", stackTrace);

            sendException(e);
        }
        return false;
    }

    /**
     * Persists tax-free data for the current document. Failures are audited and reported, and the
     * caller gets no result.
     */
    public void saveTaxFree() {
        try {
            daoSale.saveTaxFree(getDocument());
        } catch (Exception e) {
            String documentInfo = getAuditDocumentInfo(getDocument());
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving tax free "+documentInfo, getDocument());
            sendException(e);
        }
    }

    /**
     * Builds a one-line summary for audits, such as "DOC Id: <id> (NOT CLOSED) > 2 x Water (N) | 1
     * x Bread (M) | ". Units are cast to int, so 0.5 shows as 0.
     */
    private String getAuditDocumentInfo(Document document) {
        String documentInfo = "";
        if (document != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("DOC Id: ");
            sb.append(document.getHeader().getDocumentId().toString());

            sb.append(document.getHeader().isClosed ? " (CLOSED) > " : " (NOT CLOSED) > ");

            for (DocumentLine line : document.getLines()) {
                sb.append((int) line.getUnits());
                sb.append(" x ");
                sb.append(line.getDescription());

                sb.append(line.isNew() ? " (N) " : (line.isModified() ? " (M) " : ""));

                sb.append(" | ");
            }
            documentInfo = sb.toString();
        } else {
            documentInfo = " (document is null) ";
        }
        return documentInfo;
    }

    @Override
    public void delete() {
        try {
            // Removes only the persisted sale, and only when the header has an id. The in-memory
            // document is kept.
            UUID documentId = getDocument().getHeader().getDocumentId();
            if (documentId != null) {
                daoSale.deleteSale(documentId);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double value) {
        // Replaces any previous header discount. Amounts are capped at the gross amount minus
        // product deposits and percentages at 100. The value is rounded to 6 decimals. Then the
        // charges and discounts of every line are regenerated, totals recomputed, the document
        // saved and a header-change event sent.
        getDocument().getHeader().removeDiscount();

        if (discountReason.isDiscountByAmount) {
            BigDecimal productDepositAmount = totalsCalculator.getProductDepositAmountSum(getDocument());
            BigDecimal grossAmountSum = totalsCalculator.getGrossAmountSum(getDocument());

            // Example: gross 50 with 5 in deposits and a requested 60 gives a discount of 45.
            BigDecimal grossAmountNoDepositSum = grossAmountSum.subtract(productDepositAmount);

            //limit the discount to the gross amount without deposits
            if (value > grossAmountNoDepositSum.doubleValue()) {
                value = grossAmountNoDepositSum.doubleValue();
            }
        } else {
            if (value > 100) {
                value = 100.0;
            }
        }

        // new BigDecimal(double) carries the full binary value, so setScale(6) trims it; 0.1
        // becomes 0.100000. The Discount object below keeps the unrounded double.
        BigDecimal bValue = new BigDecimal(value).setScale(6, RoundingMode.HALF_UP);

        // discount type: 1 = by amount, 0 = percentage
        if (discountReason.isDiscountByAmount) {
            getDocument().getHeader().setDiscountByAmount(bValue);
            getDocument().getHeader().discountType = 1;
        } else {
            getDocument().getHeader().setDiscountPercentage(bValue);
            getDocument().getHeader().discountType = 0;
        }

        // The reason's productId field is used as the discount reason id, both on the header and
        // on the Discount object.
        getDocument().getHeader().discountReasonId = discountReason.productId;
        Discount discount = getDocument().getHeader().getDiscount();
        discount.discountReasonId = discountReason.productId;
        discount.discountReasonName = discountReason.getName();
        discount.mustBePrinted = discountReason.mustBePrinted;

        if (discountReason.isDiscountByAmount) {
            discount.discountByAmount = value;
        } else {
            discount.discountPercentage = value;
        }

        //regenerate the charges and discounts of each line
        for(DocumentLine line: document.getLines()) {
            // Line charges and discounts depend on the header discount, so they are rebuilt before
            // totals are computed.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    private void setHeaderDiscountByAmount(DiscountReason discountReason, BigDecimal value) {
        // Same steps as setHeaderDiscount, but the amount is used as it is, with no cap and no
        // rounding.
        getDocument().getHeader().removeDiscount();
        getDocument().getHeader().setDiscountByAmount(value);
        getDocument().getHeader().discountType = 1;
        getDocument().getHeader().discountReasonId = discountReason.productId;

        Discount discount = getDocument().getHeader().getDiscount();
        discount.discountReasonId = discountReason.productId;
        discount.discountReasonName = discountReason.getName();
        discount.mustBePrinted = discountReason.mustBePrinted;
        discount.discountByAmount = value.doubleValue();

        //regenerate the charges and discounts of each line
        for(DocumentLine line: getDocument().getLines()) {
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void limitHeaderDiscountAmountToTotal() {
        // Acts only on negative sales. The bound is the net amount plus the current discount. When
        // the discount is above it, the discount becomes that bound, and totals are recalculated
        // and saved. Example: net -30 with a discount of 10 gives a bound of -20, so the discount
        // is set to -20.
        BigDecimal documentAmount = getDocument().getHeader().getNetAmount();

        if (documentAmount.compareTo(BigDecimal.ZERO) < 0) { //only for negative sales

            BigDecimal discountAmount = getDocument().getHeader().getDiscountByAmount();

            BigDecimal maxDiscountByAmount = documentAmount.add(discountAmount);
            if (discountAmount.compareTo(maxDiscountByAmount) > 0) {
                getDocument().getHeader().setDiscountByAmount(maxDiscountByAmount);
                getDocument().getHeader().getDiscount().discountByAmount = maxDiscountByAmount.doubleValue();
                totalsCalculator.calculateDocument(getDocument());

                document.getHeader().setModified(true);
                document.setModified(true);
                save();
            }
        }
    }

    public void removeHeaderDiscount() {
        // Clears the header discount and recomputes totals. Unlike setHeaderDiscount, it does not
        // regenerate the line charges and discounts.
        getDocument().getHeader().removeDiscount();
        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setBlockToPrint(String blockToPrint) {
        // Replaces the whole block, unlike buildLoyaltyBlockToPrint which appends, and saves at
        // once.
        document.getHeader().blockToPrint = blockToPrint;
        document.getHeader().setModified(true);
        document.setModified(true);
        save();
    }

    public void setDocumentAPIPromoData(String documentAPIPromoData) {
        // Stored on the header only; nothing is saved or marked modified.
        document.getHeader().documentAPIPromoData = documentAPIPromoData;
    }

    public void changePriceList(int priceListId) {
        // Ids of 0 or less are ignored. getPriceList never returns null, so an unknown id switches
        // to the configured default list.
        if (priceListId > 0) {

            //before changing, we check if exists
            PriceList priceList = getPriceList(priceListId);
            if (priceList != null) {
                changePriceList(priceList);
            }
        }
    }

    /**
     * Looks the list up again, sets the editor's priceListId, and returns early when the header
     * already has this list. Otherwise it updates the header id, name and tax-included flag,
     * reprices every line and modifier, rebuilds weighted menu taxes, recomputes totals, saves and
     * sends price-list and header events. Errors after the header update are reported.
     */
    public void changePriceList(PriceList priceList) {

        //before changing, we check if exists
        PriceList newPriceList = getPriceList(priceList.priceListId);
        if (newPriceList == null) {
            return;
        }

        // Set before the early return, so the editor's list is updated even when the header needs
        // no change; getModifierGroups reads it during repricing.
        this.priceListId = priceList.priceListId;

        if (getDocument().getHeader().priceListId == priceList.priceListId) {
            return;
        }

        getDocument().getHeader().priceListId = priceList.priceListId;
        getDocument().getHeader().priceListName = newPriceList.getName();

        //if the price list has different tax config
        if (newPriceList.isTaxIncluded != document.getHeader().isTaxIncluded) {
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }

        try {
            changePriceOfLines(priceList, document.getLines());

            //recalculate taxes of the menu
            for(DocumentLine line: document.getLines()) {
                // Only menu lines with more than one tax and weighted tax percentages get their
                // taxes rebuilt from the components and their pro-rated prices recomputed.
                if(line.isMenu) {
                    if(line.getTaxes() != null) {
                        if (line.getTaxes().size() > 1) {
                            if(line.getTaxes().hasTaxWeightPercentages()) {
                                line.replaceTaxes(getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line)));

                                //recalculate the line
                                lineCalculator.calculateLine(document, line);
                                calculateProRatedPrices(line);
                            }
                        }
                    }
                }
            }
            totalsCalculator.calculateDocument(document);

            document.getHeader().setModified(true);
            save();

            sendPriceListChanged(priceList.priceListId);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    //region Price List

    public void changePriceListOfSelectedLines(int priceListId) {
        // Reprices only the selected lines; the header's price list and the editor's priceListId
        // are left as they are. Totals are recomputed, saved and events sent.
        PriceList priceList = getPriceList(priceListId);
        if (priceList != null) {
            try {
                DocumentLines selectedLines = new DocumentLines(document.getLines().getSelectedLines());

                changePriceOfLines(priceList, selectedLines);

                totalsCalculator.calculateDocument(document);
                document.getHeader().setModified(true);
                save();

                sendPriceListChanged(priceList.priceListId);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * For each line: the price with offers from the new list, the new price list id, modifier
     * prices (skipped for modifiers directly under a menu line) and second-level modifier prices,
     * then a recalculation. Modifier prices are scaled by the line's units when these are not 1.
     * Throws ConnectionException from the price lookups.
     */
    private void changePriceOfLines(PriceList priceList, DocumentLines lines) throws ConnectionException {

        for (DocumentLine line : lines) {
            line.setPriceWithOffers(daoPrices.getPrice(priceList.priceListId, line.productSizeId), priceList.isTaxIncluded);
            line.priceListId = priceList.priceListId;
            // The header currency has to be set; its decimal count rounds the scaled modifier
            // prices.
            int decimals = document.getHeader().getCurrency().decimalCount;

            HashMap<Integer, ModifierGroup> modifierGroups = getModifierGroups(line);

            for (DocumentLine modifierLine : line.getModifiers()) {
                //recalculate modifier prices, except for menu lines
                if (!line.isMenu) {
                    BigDecimal price = daoModifier.getModifierPrice(modifierLine.modifierGroupId, modifierLine.productSizeId, priceList.priceListId);
                    modifierLine.priceListId = priceList.priceListId;
                    // Example: a 0.50 modifier on a 3-unit line becomes 1.50, rounded HALF_UP to
                    // the currency's decimals.
                    if (line.getUnits() != 1) {
                        double modifierPrice = line.getUnits() * price.doubleValue();
                        price = new BigDecimal(modifierPrice).setScale(decimals, RoundingMode.HALF_UP);
                    }

                    // Modifiers whose group is known take their price from the group's
                    // recalculation. With negative units the scaled list price replaces it again.
                    if (modifierGroups.containsKey(modifierLine.modifierGroupId)) {
                        ModifierGroup currentModifierGroup = modifierGroups.get(modifierLine.modifierGroupId);
                        recalculateModifierGroup(currentModifierGroup, line, modifierLine);
                        if (line.getUnits() < 0) {
                            //with negative units, use the price scaled by the line units
                            modifierLine.setPrice(price);
                            modifierLine.setDefaultPrice(price);
                        }
                    } else {
                        modifierLine.setPrice(price);
                        modifierLine.setDefaultPrice(price);
                    }

                    modifierLine.setModified(true);
                }

                // Second-level modifiers are repriced even under menu lines. Their scaling uses
                // the top line's units, not their parent modifier's.
                HashMap<Integer, ModifierGroup> sublineModifierGroups = getModifierGroups(modifierLine);
                for (DocumentLine sublineModifier : modifierLine.getModifiers()) {
                    BigDecimal price = daoModifier.getModifierPrice(sublineModifier.modifierGroupId, sublineModifier.productSizeId, priceList.priceListId);
                    sublineModifier.priceListId = priceList.priceListId;
                    if (line.getUnits() != 1) {
                        double subModifierPrice = line.getUnits() * price.doubleValue();
                        price = new BigDecimal(subModifierPrice).setScale(decimals, RoundingMode.HALF_UP);
                    }

                    if (sublineModifierGroups.containsKey(sublineModifier.modifierGroupId)) {
                        ModifierGroup currentModifierGroup = sublineModifierGroups.get(sublineModifier.modifierGroupId);
                        recalculateModifierGroup(currentModifierGroup, modifierLine, sublineModifier);
                        if (line.getUnits() < 0) {
                            //with negative units, use the price scaled by the line units
                            sublineModifier.setPrice(price);
                            sublineModifier.setDefaultPrice(price);
                        }
                    } else {
                        sublineModifier.setPrice(price);
                        sublineModifier.setDefaultPrice(price);
                    }

                    sublineModifier.setModified(true);
                }
            }

            // The line is recalculated after all its modifiers are repriced, so its amounts
            // include them.
            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }
    }
    //endregion

    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine line) {

        // Loads each modifier group once per line into the map, together with its modifiers and
        // prices for the editor's priceListId field, which changePriceList updates before
        // repricing. Each modifier line's units are added to its product in the group and recorded
        // as selected, so the group can recalculate. Groups that fail to load stay out of the map.
        // Errors are reported and the partial map is returned.
        HashMap<Integer, ModifierGroup> modifierGroupHashMap = new HashMap<>();

        try {
            ModifierGroup currentModifierGroup;
            for (DocumentLine modifierLine : line.getModifiers()) {
                if (modifierGroupHashMap.containsKey(modifierLine.modifierGroupId)) {
                    currentModifierGroup = modifierGroupHashMap.get(modifierLine.modifierGroupId);
                } else {
                    currentModifierGroup = daoModifier.getModifierGroup(modifierLine.modifierGroupId);
                    if (currentModifierGroup != null) {
                        List<ModifierProduct> groupModifiers = daoModifier.getModifiers(currentModifierGroup.modifiersGroupId, false, priceListId);
                        daoModifier.loadModifierPrices(groupModifiers, currentModifierGroup.modifiersGroupId, priceListId);
                        currentModifierGroup.setModifiers(groupModifiers);
                        modifierGroupHashMap.put(currentModifierGroup.modifiersGroupId, currentModifierGroup);
                    }
                }

                if (currentModifierGroup != null) {
                    ModifierProduct modifierProduct = currentModifierGroup.getModifier(modifierLine.productId);
                    if (modifierProduct != null) {

                        modifierProduct.addSelectedUnits(modifierLine.getUnits());
                        currentModifierGroup.getSelectedModifiers().add(modifierProduct);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return modifierGroupHashMap;
    }

    private void recalculateModifierGroup(ModifierGroup modifierGroup, DocumentLine menuLine, DocumentLine modifierLine) {

        ModifierProduct menuProduct = new ModifierProduct();
        menuProduct.productId = menuLine.productId;
        menuProduct.productSizeId = menuLine.productSizeId;
        menuProduct.selectedUnits = menuLine.getUnits();
        menuProduct.name = menuLine.getProductName();

        modifierGroup.recalculate(menuProduct);

        ModifierProduct modifierProduct = modifierGroup.getModifier(modifierLine.productId);
        if (modifierProduct != null) {
            modifierLine.setPrice(modifierProduct.getPrice());
            modifierLine.setDefaultPrice(modifierProduct.getPrice());
        }
    }

    //region without taxes
    public void setBillWithoutTaxes(boolean billWithoutTaxes) {

        // Sets or clears billing without taxes and saves. The exemption is cleared and the product
        // prices and taxes are restored first. When enabling, each line's taxes are removed and,
        // for tax-included documents, its prices converted to net. Honduras then adds the exempt
        // tax to every line, and Portugal and Angola the customer's exempt tax. Example: 12.10
        // with 21% included becomes 10.00.
        try {
            document.getHeader().billWithoutTaxes = billWithoutTaxes;
            document.getHeader().taxExemption = null;

            revertToProductPrice(); //before the taxes are removed
            revertToProductTaxes();

            //remove the taxes of all the lines
            if (billWithoutTaxes) {
                for (DocumentLine line : document.getLines()) {

                    if (document.getHeader().isTaxIncluded && line.getTaxes().size() > 0) {
                        // The conversion to net uses the product's sale taxes, not the line's
                        // current ones, because those were just rebuilt for the service type.
                        DocumentLineTaxes documentLineTaxes = getSaleTaxes(line.productId);

                        //in case we are working with taxes included documents, convert to no taxes price
                        line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), documentLineTaxes));
                        line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), documentLineTaxes));
                    }

                    line.getTaxes().removeTaxes();
                    lineCalculator.calculateLine(document, line);
                }

                //Honduras forces an exempt tax on all the products of the document
                if (configuration.isHonduras()) {
                    setExemptTaxToAllProducts();
                }

                //Portugal and Angola force the customer's exempt tax, if there is one
                if (configuration.isPortugal() || configuration.isAngola()) {
                    setCustomerExemptTaxToAllProducts();
                }
            }
            totalsCalculator.calculateDocument(getDocument());
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Strips the taxes from every line and saves at once, before new taxes are assigned.
     */
    private void removeCurrentTaxes() {
        for (DocumentLine line : document.getLines()) {
            line.getTaxes().removeTaxes();
        }

        save();
    }

    /**
     * Acts only on tax-included documents. Each line gets its price and default price from the
     * current price list. When the list has 0 but the line had a price, the line price with sale
     * taxes added is used instead. Example: a line at 10.00 with 21% gives 12.10. Lines are marked
     * modified but not recalculated here.
     */
    private void revertToProductPrice() {

        if (document.getHeader().isTaxIncluded) {

            //set the prices in tax included method
            for (DocumentLine line : document.getLines()) {

                BigDecimal taxIncludedPrice = getProductPrice(line.productSizeId);
                line.setDefaultPrice(taxIncludedPrice);

                if (taxIncludedPrice.compareTo(BigDecimal.ZERO) == 0 && line.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    //the product has no price in the price list, fall back to the line price with taxes
                    DocumentLineTaxes documentLineTaxes = getSaleTaxes(line.productId);
                    taxIncludedPrice = lineCalculator.calculateAmountWithTaxes(line.getPrice(), documentLineTaxes);
                }

                line.setPrice(taxIncludedPrice);
                line.setModified(true);
            }
        }
    }

    //recreates the product taxes of every line
    private void revertToProductTaxes() {
        // Removes all taxes, saving once, then rebuilds them for the header's service type. Menu
        // lines get composite menu taxes, per-component tax ids and pro-rated prices; other lines
        // get their product taxes. getTaxes and getMenuTaxes lower the rates by any tax exemption
        // still on the header when they run. Each line is recalculated.
        removeCurrentTaxes();

        try {
            for (DocumentLine line : document.getLines()) {

                if (line.isMenu) {
                    line.setTaxes(getMenuTaxes(line.getDocumentId(), line.lineNumber, document.getHeader().serviceTypeId,
                                               getSimplePacketFromDocumentLine(line)));
                    assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                    calculateProRatedPrices(line);
                } else {
                    line.setTaxes(getTaxes(line.getDocumentId(), line.lineNumber, line.productId, document.getHeader().serviceTypeId));
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void setExemptTaxToAllProducts() {
        try {
            // Replaces every line's taxes with the dao's exempt tax and recalculates the lines;
            // totals are left to the caller. Nothing changes when no exempt tax exists.
            Tax exemptTax = daoTax.getExemptTax();
            if (exemptTax != null) {

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    lineCalculator.calculateLine(document, line);
                }
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void setCustomerExemptTaxToAllProducts() {
        try {
            // Needs a customer on the header; without one the exception is reported and nothing
            // changes. The tax is placed at position 1 on every line, then the lines and totals
            // are recalculated.
            Tax exemptTax = daoTax.getTaxById(document.getHeader().getCustomer().exemptTaxId);
            if (exemptTax != null) {
                exemptTax.position = 1;

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    lineCalculator.calculateLine(document, line);
                }
            }

            totalsCalculator.calculateDocument(getDocument());

        } catch (Exception ex) {
            sendException(ex);
        }
    }
    //endregion

    //region Tax exemption
    public void clearTaxExemption() {
        // Restores product prices and taxes, then clears the exemption, recomputes totals, saves
        // and sends a header event.
        revertToProductPrice();
        revertToProductTaxes();

        document.getHeader().taxExemption = null;
        document.getHeader().setModified(true);
        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Applies one exemption percentage to every tax of every line after restoring product prices
     * and taxes. Example: 21% with a 50% exemption becomes 10.5%. For tax-included documents the
     * prices are recomputed first, so the net stays the same while the gross falls.
     */
    public void setTaxExemption(BigDecimal taxExemption) {
        revertToProductPrice();
        revertToProductTaxes();

        double exemption = taxExemption.doubleValue();
        document.getHeader().taxExemption = taxExemption;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {

            if (document.getHeader().isTaxIncluded) {
                // Modifiers with a price are adjusted too, using the parent line's taxes.
                updatePricesWithTaxExemption(line, line.getTaxes(), exemption);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        updatePricesWithTaxExemption(subLine, line.getTaxes(), exemption);
                    }
                }
            }

            //exempt all the taxes by the same exemption percentage
            for (DocumentLineTax documentLineTax : line.getTaxes()) {
                documentLineTax.percentage = documentLineTax.percentage - (documentLineTax.percentage * exemption / 100.0);
                documentLineTax.setModified(true);
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Works on a clone, so the line's real taxes stay unchanged; the caller reduces those
     * afterwards. Example: 12.10 with 21% gives net 10.00, and with 10.5% the new price is 11.05.
     */
    private void updatePricesWithTaxExemption(DocumentLine line, DocumentLineTaxes taxes, double exemption) {
        DocumentLineTaxes clonedTaxes = taxes.clone();
        BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), clonedTaxes);

        for (DocumentLineTax documentLineTax : clonedTaxes) {
            documentLineTax.percentage = documentLineTax.percentage - (documentLineTax.percentage * exemption / 100.0);
        }

        price = lineCalculator.calculateAmountWithTaxes(price, clonedTaxes);
        line.setPrice(price);
        line.setDefaultPrice(price);
    }
    //endregion

    //region Tax included
    public void convertDocumentToTaxNotIncluded() {
        // Marks the document as tax-excluded and turns the line and modifier prices into net
        // amounts rounded to 2 decimals. Menu lines go through recalculateMenuLinePrice. Modifiers
        // use their parent's taxes. Example: 12.10 with 21% gives 10.00. Totals are recomputed and
        // saved.
        document.getHeader().isTaxIncluded = false;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {
            //convert the line prices to un-taxed
            if (line.isMenu) {
                recalculateMenuLinePrice(line, document.getHeader().serviceTypeId);
            } else {
                BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
                price = price.setScale(2, RoundingMode.HALF_UP);
                line.setPrice(price);
                line.setDefaultPrice(price);
                line.setModified(true);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        price = lineCalculator.calculateAmountWithoutTaxes(subLine.getPrice(), line.getTaxes());
                        price = price.setScale(2, RoundingMode.HALF_UP);
                        subLine.setPrice(price);
                        subLine.setDefaultPrice(price);
                        subLine.setModified(true);
                    }
                }
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void revertDocumentToTaxIncluded() {
        // Does nothing when the document is already tax-included. Each line's price comes from the
        // current price list; when that is 0, the price is rebuilt as accounting base plus
        // accounting taxes. Priced modifiers take their modifier group price, or 0 when the lookup
        // fails.
        if (!document.getHeader().isTaxIncluded) {
            document.getHeader().isTaxIncluded = true;
            document.getHeader().setModified(true);

            for (DocumentLine line : document.getLines()) {
                BigDecimal taxIncludedPrice = getProductPrice(line.productSizeId);
                if (taxIncludedPrice.compareTo(BigDecimal.ZERO) == 0) {
                    taxIncludedPrice = line.getAccountingBaseAmount().add(line.getAccountingTaxesAmount());
                    line.setPrice(taxIncludedPrice);
                } else {
                    line.setPrice(taxIncludedPrice);
                }

                line.setDefaultPrice(line.getPrice());
                line.setModified(true);

                for (DocumentLine subLine : line.getModifiers()) {
                    if (subLine.hasPrice()) {
                        taxIncludedPrice = getModifierPrice(subLine.modifierGroupId, subLine.productSizeId, priceListId);
                        subLine.setPrice(taxIncludedPrice);
                        subLine.setDefaultPrice(taxIncludedPrice);
                        subLine.setModified(true);
                    }
                }

                lineCalculator.calculateLine(document, line);
            }

            totalsCalculator.calculateDocument(getDocument());
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }

    private BigDecimal getProductPrice(int productSizeId) {
        // Uses the editor's priceListId, not the header's.
        return pricesCalculator.getProductPrice(productSizeId, priceListId);
    }

    private BigDecimal getModifierPrice(int modifiersGroupId, int modifierProductSizeId, int priceListId) {
        BigDecimal price;
        try {
            // A null price or a failed lookup gives 0; the failure is reported.
            price = daoModifier.getModifierPrice(modifiersGroupId, modifierProductSizeId, priceListId);
            return price == null ? BigDecimal.ZERO : price;
        } catch (Exception ex) {
            sendException(ex);
            return BigDecimal.ZERO;
        }

    }
    //endregion

    //region set Service Type
    public void setServiceType(int serviceTypeId) {
        // Does nothing when the type is unchanged. Type 3 also sets delivery state 2. Every line
        // gets the type and re-derived taxes. A price list tied to the service type is then
        // applied through changePriceList, which recalculates and saves; otherwise totals are
        // recalculated and saved. A final save stores the modified flags.
        if (document.getHeader().serviceTypeId != serviceTypeId) {
            document.getHeader().serviceTypeId = serviceTypeId;
            if (serviceTypeId == 3) //delivery
            {
                document.getHeader().deliveryStateId = 2;
            }

            document.getHeader().setModified(true);

            for (DocumentLine line : document.getLines()) {
                line.serviceTypeId = serviceTypeId;
                line.setModified(true);
                updateTaxes(line, serviceTypeId);
            }

            int priceListId = priceListGetter.getPriceListByServiceType(serviceTypeId);

            if (priceListId != 0) {
                changePriceList(priceListId);
            } else {
                totalsCalculator.calculateDocument(getDocument());
                save();
            }

            document.setModified(true);
            document.getHeader().setModified(true);

            save();
        }
    }

    public void setServiceTypeToSelectedLines(int serviceTypeId) {

        // Only the selected lines get the type and new taxes. The header changes only for type 3,
        // which also sets delivery state 2. A price list tied to the type is applied to the
        // selected lines only.
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.serviceTypeId = serviceTypeId;
            line.setModified(true);
            updateTaxes(line, serviceTypeId);
        }

        if (serviceTypeId == 3) //delivery
        {
            document.getHeader().serviceTypeId = serviceTypeId;
            document.getHeader().deliveryStateId = 2;
            document.getHeader().setModified(true);
        }

        int priceListId = priceListGetter.getPriceListByServiceType(serviceTypeId);

        if (priceListId != 0) {
            changePriceListOfSelectedLines(priceListId);
        } else {
            totalsCalculator.calculateDocument(getDocument());
            save();
        }
    }

    private ModifierPacket getSimplePacketFromDocumentLine(DocumentLine line) {
        // Builds a one-level packet (product, size, units and each direct modifier's product, size
        // and units) for getMenuTaxes. Prices and deeper modifiers are not copied.
        ModifierPacket modifierPacket = new ModifierPacket();

        modifierPacket.productId = line.productId;
        modifierPacket.productSizeId = line.productSizeId;
        modifierPacket.units = line.getUnits();

        for (DocumentLine modifierLine : line.getModifiers()) {
            ModifierPacket sublineModifierPacket = new ModifierPacket();
            sublineModifierPacket.productId = modifierLine.productId;
            sublineModifierPacket.productSizeId = modifierLine.productSizeId;
            sublineModifierPacket.units = modifierLine.getUnits();

            modifierPacket.getModifiers().add(sublineModifierPacket);
        }

        return modifierPacket;
    }
    //endregion

    //region Service Charge
    public void removeServiceCharge() {
        // Sets the percentage to 0 on the header and on its ServiceCharge but keeps the object.
        // generateServiceChargeLine needs a non-zero percentage, so totalization adds no charge
        // line. Totals are recomputed and saved.
        getDocument().getHeader().setServiceChargePercentage(BigDecimal.ZERO);
        if (getDocument().getHeader().serviceCharge != null) {
            getDocument().getHeader().serviceCharge.percentage = 0.0;
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void editServiceCharge(double percentage) {

        // Attaches the configured service charge when none is on the header and it is enabled.
        // When there is still none, the percentage is ignored, but totals are still recalculated
        // and saved.
        if (document.getHeader().serviceCharge == null) {
            ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
            if (serviceCharge.isEnabled) {
                document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
                document.getHeader().serviceCharge = serviceCharge;
            }
        }

        if (document.getHeader().serviceCharge != null) {
            document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));
            document.getHeader().serviceCharge.percentage = percentage;
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void addServiceCharge() {
        // Uses the rate chosen for the current cover count. A disabled service charge changes
        // nothing but still triggers recalculation, save and event.
        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
        if (serviceCharge.isEnabled) {
            int coverCount = document.getHeader().coverCount;
            document.getHeader().setServiceChargePercentage(BigDecimal.valueOf(serviceCharge.getPercentageApplicable(coverCount)));
            document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            document.getHeader().serviceCharge = serviceCharge;
            document.getHeader().serviceCharge.percentage = serviceCharge.getPercentageApplicable(coverCount);
        }

        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }
    //endregion

    //region Cover Number (allow different service charge by cover number)
    public void setCoverNumber(int coverCount) {
        // Stores the cover count. When the attached service charge gives a different rate for the
        // new count, the rate and totals are updated and a header event is sent. Nothing is saved
        // here.
        document.getHeader().coverCount = coverCount;
        document.setModified(true);
        document.getHeader().setModified(true);

        ServiceCharge serviceCharge = document.getHeader().serviceCharge;
        if (serviceCharge != null) {
            double percentage = serviceCharge.getPercentageApplicable(coverCount);
            if (percentage != serviceCharge.percentage) {
                serviceCharge.percentage = percentage;
                document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));

                totalsCalculator.calculateDocument(getDocument());
                document.setModified(true);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        }
    }
    //endregion

    //region Min Amount
    public void setNewMinAmount(BigDecimal minAmount) {
        // Stores the amount and marks the document modified without saving.
        document.getHeader().minAmount = minAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
    }
    //endregion

    //region Remove Taxes
    public void removeTaxesFromLines(List<DocumentLine> lines) {
        // Removes all taxes from the given lines and recalculates them and the totals. The
        // document is marked modified but not saved.
        for (DocumentLine line : lines) {
            line.getTaxes().removeTaxes();

            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }

        totalsCalculator.calculateDocument(document);
        document.setModified(true);
    }
    //endregion

    public void calculateLine(DocumentLine line) {
        lineCalculator.calculateLine(document, line);
    }

    public void calculateDocument() {
        totalsCalculator.calculateDocument(document);
    }

    /**
     * Turns a modifier packet into a new document line, with its modifiers, and adds it. It
     * returns null when the packet cannot be converted. It sets ids, the next line number,
     * warehouse, price list, seller and service type, the bonus flag and kitchen order for
     * non-menus, taxes, charges and discounts, linked taxes and the France conversion, then
     * calculates the line and pro-rates menus. With notify false, the caller has to save and send
     * events itself.
     */
    public DocumentLine addNewLineWithModifiers(ModifierPacket packet, int kitchenOrderSpoolId, boolean notify){

        DocumentLine docLine = getDocumentLineFromModifierPacket(packet);

        if (docLine==null)
            return null;
        // Whether the line becomes pending delivery depends on the POS setting and the header's
        // service type.
        docLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);

        docLine.isNewLine = true;
        docLine.setDocumentId(document.getHeader().getDocumentId());
        docLine.setInvoiceId(document.getHeader().getDocumentId());
        // The next free number after the document's current maximum.
        docLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        docLine.warehouseId = document.getHeader().wareHouseId;
        docLine.priceListId = document.getHeader().priceListId;

        // With lockSalesBySeller and a cashier on the header, the line belongs to that cashier,
        // and a connection failure leaves its name unset. Otherwise the logged user is the seller.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader()!=null && document.getHeader().cashierId>0){
            docLine.sellerId = document.getHeader().cashierId;
            try {
                docLine.sellerName = daoSeller.getSellerName(docLine.sellerId);
            } catch (ConnectionException e) {
                //Ignore
            }
        }
        else{
            docLine.sellerId = user.getSellerId();
            docLine.sellerName = user.getSellerName();
        }
        docLine.serviceTypeId = document.getHeader().serviceTypeId;

        if (!docLine.isMenu){
            try{
                // A failing bonus lookup leaves the line's bonus flag as it was.
                boolean isBonus = daoBonus.isBonus(docLine.productId);
                docLine.setBonus(isBonus);
            }
            catch (Exception ex){
                //Ignored
            }
            // The packet's kitchen order is kept when non-zero; otherwise the spool id passed in
            // is used. Menu lines always get 0.
            if (docLine.kitchenOrder==0)
                docLine.kitchenOrder = kitchenOrderSpoolId;
        }
        else
            docLine.kitchenOrder = 0; //menu lines don't have kitchen order

        // Composite menu taxes apply only to menus with children. In Hungary, a line with
        // modifiers is left without taxes until setDocLineTaxesSeparately runs after its children
        // exist. Anything else gets its product taxes.
        boolean breakdownTaxes = false;
        if (packet.isMenu && packet.getModifiers().size() > 0){
            //Simple menu with defined children
            docLine.setTaxes(getMenuTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.serviceTypeId, packet));
        }
        else if (!packet.getModifiers().isEmpty() && configuration.isHungary()) {
            breakdownTaxes = true;
        }
        else{
            //simple modifier or simple menu
            docLine.setTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, packet.productId, docLine.serviceTypeId));
        }

        docLine.setNew(true);
        // The parent joins the document before addChildrenModifiers numbers its children with
        // getMaxLineNumber, so they come after the parent's number.
        document.getLines().add(docLine);

        addChildrenModifiers(docLine, packet);

        // Split taxes give the parent and each direct modifier their own product taxes. The
        // breakDownMenuTaxes setting does the same for each component of a menu.
        if (breakdownTaxes) {
            setDocLineTaxesSeparately(docLine);
        }
        else
        if(configuration.getPosTypeConfiguration().breakDownMenuTaxes && packet.isMenu){
            for(DocumentLine modifier : docLine.getModifiers()){
                setDocLineTaxesSeparately(modifier);
            }
        }

        //Discounts and charges
        chargeDiscountEditor.generateChargeDiscountsOfLine(docLine, document);

        Customer customer = this.document.getHeader().getCustomer();
        // Customers with applyLinkedTax get the linked taxes added; with split taxes each direct
        // modifier gets its own.
        if (customer != null && customer.applyLinkedTax) {
            if (breakdownTaxes) {
                applyLinkedTaxesRecursively(docLine);
            } else {
                applyLinkedTaxes(docLine);
            }
        }

        //France
        if (configuration.isFrance() && !document.getHeader().isTaxIncluded && this.getCurrentPriceList().isTaxIncluded){
            recalculateMenuLinePrice(docLine, docLine.serviceTypeId);
        }

        // The breakdownTaxes flag tells the line calculator to work with the parent's and the
        // modifiers' own taxes.
        lineCalculator.calculateLine(document, docLine, breakdownTaxes);

        // Menus with children get per-component tax ids and pro-rated prices after the line is
        // calculated, because the pro-rating uses its amounts.
        if (packet.isMenu && packet.getModifiers().size() > 0){
            assignTaxIdToMenuComponents(docLine, docLine.serviceTypeId);
            calculateProRatedPrices(docLine);
        }

        totalsCalculator.calculateDocument(document);

        docLine.setNew(true);

        // Totals are computed in both cases; only the save and the events depend on notify.
        if (notify) {
            save();

            this.sendLineChanged(DocumentChangeType.LINE_ADDED, docLine);
            this.sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }

        return docLine;
    }

    public void assignAndCalculateTaxes(DocumentLine line){
        // Public entry for the two menu steps that addNewLineWithModifiers and
        // replaceLineWithModifiers perform after a line is calculated.
        assignTaxIdToMenuComponents(line, line.serviceTypeId);
        calculateProRatedPrices(line);
    }

    private void setDocLineTaxesSeparately(DocumentLine docLine){
        // Gives the parent and its direct modifiers their own product taxes for their service
        // type; deeper modifiers are not touched.
        docLine.setTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId));

        for (DocumentLine modifier : docLine.getModifiers()) {
            modifier.setTaxes(getTaxes(modifier.getDocumentId(), modifier.lineNumber, modifier.productId, modifier.serviceTypeId));
        }
    }

    private void replaceDocLineTaxesSeparately(DocumentLine docLine){
        // Same as setDocLineTaxesSeparately, but goes through replaceTaxes, for lines that already
        // carry taxes.
        docLine.replaceTaxes(getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId));

        for (DocumentLine modifier : docLine.getModifiers()) {
            modifier.replaceTaxes(getTaxes(modifier.getDocumentId(), modifier.lineNumber, modifier.productId, modifier.serviceTypeId));
        }
    }

    /**
     * Copies packet fields onto a new line. The packet's line id and numeric id are reused when
     * present, so an edited line keeps its identity; otherwise new ones are generated. Barcode,
     * reference and color come from the product dao. Any failure is reported and null is returned.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket modifier){
        DocumentLine docLine = new DocumentLine();
        try{
            docLine.lineId = (modifier.lineId == null) ? UUID.randomUUID() : modifier.lineId;
            docLine.numericId = (modifier.numericLineId <= 0) ? configuration.getNextNumericId() : modifier.numericLineId;
            docLine.productId = modifier.productId;
            docLine.productSizeId = modifier.productSizeId;
            docLine.setProductName(modifier.name);
            docLine.setSizeName(modifier.sizeName);
            docLine.setPrice(modifier.price);
            docLine.setDefaultPrice(modifier.price);
            docLine.setUnits(modifier.units);
            docLine.modifierGroupId = modifier.modifierGroupId;
            docLine.modifierLevel = modifier.level;
            docLine.portionId = modifier.portionId;
            docLine.isMenu = modifier.isMenu;
            docLine.kitchenOrder = modifier.kitchenOrder;
            docLine.orderLineNumber = modifier.orderLineNumber;
            docLine.measuringUnitId = modifier.measuringUnitId;
            docLine.measuringFormatId = modifier.measuringFormatId;
            docLine.measure = modifier.modifierMeasure;

            // The packet discount is copied only when positive.
            if (modifier.discount>0)
                docLine.discount = modifier.discount;

            if (modifier.serviceId != null) {
                docLine.serviceId = modifier.serviceId;
                docLine.isNewService = modifier.isNewService;
            }

            docLine.productBarcode = daoProduct.getBarCode(modifier.productSizeId);
            docLine.productReference = daoProduct.getProductReference(modifier.productId);
            docLine.colorName = daoProduct.getColorName(modifier.productSizeId);
            
            // Comment packets use their name as the line description.
            if (modifier.isComment){
                docLine.setDescription(modifier.name);
            }
        }
        catch (Exception ex) {
            sendException(ex);
            docLine = null;
        }

        return docLine;
    }

    /**
     * Rebuilds the modifiers of an existing line from a packet, then re-taxes, recalculates, saves
     * and sends events. Visible modifiers are deleted first, then the packet's children are added.
     * Nothing happens when either argument is null.
     */
    public void replaceLineWithModifiers(ModifierPacket modifierPacket, DocumentLine docLine) {
        if (modifierPacket == null || docLine == null) {
            return;
        }

        docLine.getModifiers().deleteAllVisibleLines();

        addChildrenModifiers(docLine, modifierPacket);

        Customer customer = getDocument().getHeader().getCustomer();
        if (customer != null && customer.applyLinkedTax) {
            // Linked taxes are removed before re-taxing and added again afterwards, because
            // applyLinkedTaxes appends one linked tax for every tax that has a link each time it
            // runs.
            removeLinkedTaxes(docLine);
        }

        boolean breakdownTaxes = false;
        // The tax rules match addNewLineWithModifiers: composite menu taxes for menus with
        // children, split taxes in Hungary for lines with modifiers, product taxes otherwise. This
        // method uses the header's service type.
        if (modifierPacket.isMenu && modifierPacket.getModifiers().size() > 0) {
            //Simple menu with defined children
            docLine.replaceTaxes(getMenuTaxes(docLine.getDocumentId(), docLine.lineNumber, document.getHeader().serviceTypeId, modifierPacket));
        }
        else if (!modifierPacket.getModifiers().isEmpty() && configuration.isHungary()) {
            breakdownTaxes = true;
        }
        else{
            docLine.replaceTaxes(getTaxes(docLine.getDocumentId(),  docLine.lineNumber, modifierPacket.productId, document.getHeader().serviceTypeId));
        }

        if (breakdownTaxes) {
            replaceDocLineTaxesSeparately(docLine);
        }

        if (customer != null && customer.applyLinkedTax) {
            if (breakdownTaxes) {
                applyLinkedTaxesRecursively(docLine);
            } else {
                applyLinkedTaxes(docLine);
            }
        }

        // The line is calculated before and after pro-rating, so the pro-rating reads fresh
        // amounts and the final calculation includes its result.
        lineCalculator.calculateLine(document, docLine, breakdownTaxes);

        if (modifierPacket.isMenu && docLine.getModifiersWithProductCount() > 0){
            assignTaxIdToMenuComponents(docLine, document.getHeader().serviceTypeId);
            calculateProRatedPrices(docLine);
        }

        lineCalculator.calculateLine(document, docLine, breakdownTaxes);
        totalsCalculator.calculateDocument(document);

        docLine.setModified(true);

        save();
        sendLineChanged(DocumentChangeType.LINE_MODIFIED, docLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }
    
    /**
     * Recursively turns a packet's children into modifier lines of the parent. Each child gets
     * pending delivery, ids, the next line number, warehouse, price list, seller, duration, copies
     * of the parent's taxes renumbered to its line, parent links, a modifier type and dosage data.
     * A child that fails to convert is skipped, together with its own children.
     */
    private void addChildrenModifiers(DocumentLine parent, ModifierPacket parentModifier){
        if (parentModifier==null || parentModifier.getModifiers().size() <= 0)
            return;

        for (ModifierPacket modifier : parentModifier.getModifiers()){
            DocumentLine docLine = getDocumentLineFromModifierPacket(modifier);

            if (docLine!=null){
                docLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);
                docLine.setDocumentId(document.getHeader().getDocumentId());
                docLine.setInvoiceId(document.getHeader().getDocumentId());
                docLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                docLine.warehouseId = document.getHeader().wareHouseId;
                docLine.priceListId = document.getHeader().priceListId;

                if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader()!=null && document.getHeader().cashierId>0){
                    docLine.sellerId = document.getHeader().cashierId;
                    try {
                        docLine.sellerName = daoSeller.getSellerName(docLine.sellerId);
                    } catch (ConnectionException ex) {
                        //Ignored
                    }
                }
                else{
                    docLine.sellerId = user.getSellerId();
                    docLine.sellerName = user.getSellerName();
                }

                docLine.duration = modifier.duration;

                // The child starts with the parent's taxes, renumbered to its own line. Split-tax
                // paths replace them later.
                for(DocumentLineTax parentTax : parent.getTaxes()) {
                    DocumentLineTax tax = new DocumentLineTax(parentTax);
                    tax.lineNumber = docLine.lineNumber;
                    docLine.getTaxes().add(new DocumentLineTax(tax));
                }
                
                //add parent data
                docLine.modifierParentLineNumber = parent.lineNumber;
                docLine.modifierParentDocLineId = parent.docLineId;
                
                //add the type: 1 modifier, 2 menu, 3 kit, 4 comment
                if (parent.modifierLevel==0){
                    if(parent.isMenu){
                        docLine.modifierType = 2;
                    }
                    else if (parent.isKit){
                        docLine.modifierType = 3;
                    }
                    else if (modifier.isComment) {
                        docLine.modifierType = 4;
                    }
                    else {
                        docLine.modifierType = 1;
                    }
                }
                else if (modifier.isComment) {
                    docLine.modifierType = 4;
                }
                else {
                    docLine.modifierType = 1;
                }

                // Check if product is sold by dosage
                try {
                    // Products sold by dosage keep the packet's measuring unit and measure, and
                    // get a reference price when the product has a reference size. Any lookup
                    // failure leaves the child without dosage data.
                    Product product = daoProduct.getProduct(modifier.productId, MsgCloud.getLanguageId());
                    if (product.isSoldByDosage) {
                        docLine.measuringUnitId = modifier.measuringUnitId;
                        docLine.measure = modifier.modifierMeasure;

                        ProductSize productSize = daoProduct.getProductSize(modifier.productId, modifier.productSizeId);
                        ProductSize referenceProductSize = daoProduct.getReferenceProductSize(modifier.productId);
                        if (referenceProductSize != null) {
                            docLine.referencePrice = product.getReferencePrice(productSize, referenceProductSize, modifier.price);
                        }
                    }
                }
                catch (Exception ex){
                    //ignore and identify as non sold by dosage
                }
                
                docLine.setNew(true);
                parent.getModifiers().add(docLine);
                
                // Recursion builds grandchildren under this child, following the packet's nesting.
                addChildrenModifiers(docLine, modifier);                
            }
        }
    }

    /**
     * Returns the product's sale taxes (kind 1), or the configured sale defaults when the product
     * has none. On failure it returns null after reporting.
     */
    private DocumentLineTaxes getSaleTaxes(int productId) {
        try {
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            List<Tax> taxes = daoTax.getProductTaxes(productId, 1);

            if (taxes == null || taxes.isEmpty()) {
                taxes = configuration.getDefaultSaleTaxes();
            }

            if (taxes != null) {
                lineTaxes.addTaxes(taxes);
            }

            return lineTaxes;
        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    /**
     * Service types 2, 3, 4, 6 and 7 try the product's kind 3 taxes, then the take-away defaults,
     * then the sale defaults. Other types try kind 1, then the sale defaults. Returns null after
     * reporting a failure.
     */
    private List<Tax> getProductTaxes(int productId, int serviceTypeId) {
        try {
            //retrieve the default taxes
            List<Tax> taxes;

            // service types taxed as take away
            if (serviceTypeId == 2 || serviceTypeId == 3
                    || serviceTypeId == 4 || serviceTypeId == 6
                    || serviceTypeId == 7) {

                taxes = daoTax.getProductTaxes(productId, 3);

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(productId, 1);

                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

            return taxes;

        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    /**
     * Compares every list with the first by size and by taxId in order. An empty map or a single
     * entry gives true. Order matters: [A, B] against [B, A] gives false. A null list throws.
     */
    private boolean areSameTaxes(HashMap<Integer, List<Tax>> listMap){
        List<Tax> firstTaxes = new ArrayList<>();
        boolean isFirst = true;

        for (Map.Entry<Integer, List<Tax>> listEntry : listMap.entrySet()) {
            if (isFirst){
                firstTaxes = listEntry.getValue();
                isFirst=false;
            }
            else{
                List<Tax> taxes = listEntry.getValue();
                if (taxes.size()==firstTaxes.size()){
                    //check taxes
                    for (int i=0; i<taxes.size(); i++){
                        if (taxes.get(i).taxId != firstTaxes.get(i).taxId)
                            return false;
                    }
                }
                else{
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the composite taxes of a menu. Outside the listed countries and without
     * breakDownMenuTaxes, the menu uses the product's own taxes. Otherwise children that are not
     * comments and have product ids above 0 are mapped to their taxes, once per product. Identical
     * tax sets are used directly. Different sets get one entry per tax id, weighted by the share
     * of component price under that tax. Any header exemption then lowers every rate. Returns null
     * after reporting a failure.
     */
    public DocumentLineTaxes getMenuTaxes(UUID documentId, int lineNumber, int serviceTypeId, ModifierPacket modifier) {
        boolean calculateMenuTaxes = (configuration.isPortugal()
                || configuration.isAngola()
                || configuration.isFrance()
                || configuration.isGermany()
                || configuration.isHungary()
                || configuration.isCyprus()
                || configuration.getPosTypeConfiguration().breakDownMenuTaxes);
        
        if (!calculateMenuTaxes)            
            return getTaxes(documentId, lineNumber, modifier.productId, serviceTypeId);
        
        try{
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            
            //build a map of products vs taxes
            HashMap<Integer, List<Tax>> productIdTaxes = new HashMap<>();
            // Comments, product ids of 0 or less and repeated products are left out, so each
            // product counts once for its taxes.
            for(ModifierPacket child : modifier.getModifiers()){
                if (productIdTaxes.containsKey(child.productId) || child.isComment || child.productId <= 0)
                    continue;
                
                List<Tax> taxes = this.getProductTaxes(child.productId, serviceTypeId); 
                productIdTaxes.put(child.productId, taxes);
            } 
            
            //check if all the taxes are equals in all the products
            if (areSameTaxes(productIdTaxes)){ //if all the taxes are equals, use them
                //use the first product
                int firstProductId = modifier.getModifiers().get(0).productId;
                // The first child of the packet is used. When that child is a skipped comment, the
                // map has no entry for it and no tax is added.
                if (productIdTaxes.get(firstProductId)!=null) //just in case...
                    lineTaxes.addTaxes(productIdTaxes.get(firstProductId));
            }
            else{
                // Weighted case. Example: a burger worth 8.00 under tax A and a drink worth 2.00
                // under tax B give A 80.0000 and B 20.0000.
                BigDecimal totalPrice = BigDecimal.ZERO;
                BigDecimal sbaseI;
                HashMap<Integer, BigDecimal> productIdPrice = new HashMap<>(); //total price by product
                HashMap<Integer, BigDecimal> taxIdBase = new HashMap<>(); //total base by taxId
                HashMap<Integer, BigDecimal> taxIdPercentage = new HashMap<>(); //total % by taxId

                //calculate the total price
                for(ModifierPacket child : modifier.getModifiers()){
                    BigDecimal childTotal = this.pricesCalculator.getProductPrice(child.productSizeId, priceListId);
                    // Each child's base is list price times units at 4 decimals. Extras under a
                    // child are added to both its product base and the total.
                    BigDecimal sbase = childTotal.multiply(new BigDecimal(child.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                    if (productIdPrice.containsKey(child.productId)){
                        sbaseI = productIdPrice.get(child.productId).add(sbase);
                    }
                    else{
                        sbaseI = sbase;
                    }

                    //calculate the extramodifiers
                    if (child.getModifiers().size()>0){
                        for (ModifierPacket childExtra : child.getModifiers()){
                            BigDecimal childExtraTotal = this.pricesCalculator.getProductPrice(childExtra.productSizeId, priceListId);
                            BigDecimal sbaseExtra = childExtraTotal.multiply(new BigDecimal(childExtra.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                            sbase = sbase.add(sbaseExtra);
                            sbaseI = sbaseI.add(sbaseExtra);
                        }
                    }

                    productIdPrice.put(child.productId, sbaseI);
                    totalPrice = totalPrice.add(sbase);
                } 
                
                //if modifiers without comments price = 0 => the menu price is shared among the products
                if (totalPrice.compareTo(BigDecimal.ZERO)==0){
                    // When every child is priced 0, the menu price is shared equally over the
                    // children that are not comments. Example: 12.00 with 3 such children gives
                    // 4.00000000 each.
                    totalPrice = modifier.price;
                    for (Integer productId : productIdPrice.keySet()){
                        productIdPrice.put(productId, modifier.price.divide(BigDecimal.valueOf(modifier.countModifiersWithoutComments()),8, RoundingMode.HALF_UP));
                    }
                }
                
                //Distribute the bases by taxId
                for(Map.Entry<Integer, List<Tax>> entry : productIdTaxes.entrySet()){
                    // A product with several taxes adds its base to each of them, so those
                    // percentages can add up to more than 100.
                    int productId = entry.getKey();
                    List<Tax> taxes = entry.getValue();
                    
                    sbaseI = productIdPrice.containsKey(productId) ? productIdPrice.get(productId) : BigDecimal.ZERO;
                    
                    for (Tax tax : taxes){
                        if (taxIdBase.containsKey(tax.taxId)){
                            BigDecimal sbaseT = taxIdBase.get(tax.taxId);
                            taxIdBase.put(tax.taxId, sbaseT.add(sbaseI));
                        }
                        else{
                            taxIdBase.put(tax.taxId, sbaseI);
                        }                        
                    }
                }
                
                //calculate the % of each taxId
                for (Map.Entry<Integer, BigDecimal> pair : taxIdBase.entrySet()){
                    // A total of zero, for instance when the menu price is 0 too, makes divide
                    // throw ArithmeticException. The catch reports it and the method returns null.
                    BigDecimal percentage = pair.getValue().multiply(HUNDRED).divide(totalPrice, 4, RoundingMode.HALF_UP);
                    taxIdPercentage.put(pair.getKey(), percentage);
                }

                //build the great list of taxes for the menu
                List<Tax> uniqueTaxes = new ArrayList<>();
                // Each tax id appears once. The order follows the map's iteration, and that order
                // decides the sequence numbers given below.
                for (Map.Entry<Integer, List<Tax>> entry : productIdTaxes.entrySet()){
                    for (Tax tax : entry.getValue()){
                        boolean exists = false;
                        for (Tax utax : uniqueTaxes){
                            if (tax.taxId == utax.taxId){
                                exists = true;
                                break;
                            }
                        }
                        if (!exists)
                            uniqueTaxes.add(tax);
                    }
                }
                
                //serialize the taxes
                int sequence = 1;
                for (Tax tax : uniqueTaxes) {
                    // Get percentage used to apply the taxes
                    BigDecimal percentage = taxIdPercentage.get(tax.taxId); 
                    lineTaxes.addTax(tax, sequence, percentage);
                    sequence++;
                }
            }

            //apply tax exemption if the document has one
            if (document.getHeader().hasTaxExemption()) {
                // Example: a 50 exemption turns 21% into 10.5%.
                double taxExemption = document.getHeader().taxExemption.doubleValue();
                for (DocumentLineTax lineTax : lineTaxes) {
                    lineTax.percentage -= (lineTax.percentage * taxExemption) / 100;
                    lineTax.setModified(true);
                }
            }

            // Stamps every tax with the document id and line number so they are persisted with the
            // right line.
            lineTaxes.setDocumentAndLineNumber(documentId, lineNumber);
            return lineTaxes;

        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    @Override
    public void setDiscountToSelectedLines(double discount) {
        // In Portugal and Angola the discount goes only to selected lines whose product allows
        // discounts, but charges and discounts are regenerated for every selected line. Totals are
        // recomputed, saved, an event is sent and the selection cleared. Other countries use the
        // superclass behaviour.
        if (configuration.isPortugal() || configuration.isAngola()) { //apply discount to selected lines
            final List<DocumentLine> selectedLines = document.getLines().getSelectedLines();

            for (DocumentLine line: selectedLines) {
                if (daoProduct.allowDiscounts(line.productId)) {
                    line.discount = discount;
                    line.setModified(true);
                    lineCalculator.calculateLine(document, line);
                    calculateProRatedPrices(line);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                }
                //update chargeDiscounts taxes
                chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            }
            totalsCalculator.calculateDocument(document);
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);

            unselectAllLines();
        } else {
            super.setDiscountToSelectedLines(discount);
        }
    }

    public void calculateProRatedPrices(DocumentLine line) {
        // Uses the editor's priceListId field as the pricing context.
        proRatedPricesCalculator.calculateProRatedPrices(document, line, priceListId);
    }

    /**
     * Stores the first product tax of each menu component, for the given service type, as its tax
     * id and percentage. Components without taxes keep their previous values.
     */
    private void assignTaxIdToMenuComponents(DocumentLine line, int taxType) {
        for (DocumentLine menuComponentLine : line.getModifiers()) {
            List<Tax> menuComponentTaxes = getProductTaxes(menuComponentLine.productId, taxType);
            if (menuComponentTaxes != null && menuComponentTaxes.size() > 0) {
                menuComponentLine.menuComponentTaxId = menuComponentTaxes.get(0).taxId;
                menuComponentLine.menuComponentTaxPercentage = BigDecimal.valueOf(menuComponentTaxes.get(0).percentage);
                menuComponentLine.setModified(true);
            }
        }
    }

    /**
     * Returns product taxes for the sale type: kind 3 for types 2, 3, 4, 6 and 7 with the
     * take-away defaults as fallback, kind 1 otherwise, and the sale defaults when still empty.
     * Any header exemption lowers each rate. Returns null after reporting a failure.
     */
    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int saleType) {

        try {
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            List<Tax> taxes;

            //sale types 2, 3, 4, 6 and 7 use the product taxes of type 3, the rest those of type 1
            if (saleType != 2 && saleType != 3 && saleType != 4 &&
                    saleType != 6 && saleType != 7) {
                taxes = daoTax.getProductTaxes(productId, 1);
            } else {
                taxes = daoTax.getProductTaxes(productId, 3);
            }

            //Take Away taxes
            if ((saleType == 2 || saleType == 3 || saleType == 4 || saleType == 6 || saleType == 7) && (taxes == null || taxes.isEmpty())){
                taxes = configuration.getDefaultTakeAwayTaxes();
            }

            //if the product has not taxes, apply default taxes
            if (taxes == null || taxes.isEmpty()) {
                taxes = configuration.getDefaultSaleTaxes();
            }

            lineTaxes.addTaxes(taxes);

            if (document.getHeader().hasTaxExemption()) {
                //tax exemption
                double taxExemption = document.getHeader().taxExemption.doubleValue();
                // Example: 10% with a 30 exemption gives 7%.
                for (DocumentLineTax lineTax : lineTaxes) {
                    double exemptionAmount = (lineTax.percentage * taxExemption) / 100.0;
                    lineTax.percentage = lineTax.percentage - exemptionAmount;
                    lineTax.setModified(true);
                }
            }

            //this sets the documentId and the lineNumber to all taxes
            lineTaxes.setDocumentAndLineNumber(documentId, lineNumber);

            return lineTaxes;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Does nothing while billing without taxes. The second argument is a service type. A menu line
     * with modifiers gets its composite menu taxes; other lines get their product taxes for that
     * type. Modifiers are re-taxed recursively, linked taxes are added for customers that use
     * them, and the line is recalculated. A null tax result keeps the line's current taxes.
     */
    private void updateTaxes(DocumentLine line, int posTypeConfigurationId) {
        try {
            if (!document.getHeader().billWithoutTaxes) {
                if (line.isMenu && !line.getModifiers().isEmpty()) { //static menu
                    DocumentLineTaxes menuTaxes = getMenuTaxes(document.getHeader().getDocumentId(), line.lineNumber, posTypeConfigurationId,
                            getSimplePacketFromDocumentLine(line));
                    if (menuTaxes != null) {
                        line.getTaxes().removeTaxes();
                        line.getTaxes().addAll(menuTaxes);
                    }
                } else {
                    List<Tax> taxes = getTaxesProductServiceType(posTypeConfigurationId, line);
                    if (taxes != null) {
                        //before assigning the new taxes the current ones are removed from the line
                        line.getTaxes().removeTaxes();
                        for (Tax tax : taxes) {
                            line.getTaxes().addTax(tax);
                        }
                    }
                }

                if (!line.getModifiers().isEmpty()) {
                    setTaxesModifiers(posTypeConfigurationId, line.getModifiers());
                }

                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                Customer customer = document.getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax) {
                    applyLinkedTaxes(line);
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Covers the line and its direct modifiers only, not deeper levels.
     */
    public void applyLinkedTaxesRecursively(DocumentLine line) {
        applyLinkedTaxes(line);
        for (DocumentLine modifier : line.getModifiers()) {
            applyLinkedTaxes(modifier);
        }
    }

    /**
     * For each tax on the line whose tax record has a link, appends the linked tax after the
     * existing ones, then renumbers and recalculates the line. Each call appends again, so
     * replaceLineWithModifiers removes them first. Failures, including a missing tax record, are
     * reported.
     */
    public void applyLinkedTaxes(DocumentLine line) {
        try {
            List<Tax> linkedTaxes = new ArrayList<>();
            for (DocumentLineTax taxLine : line.getTaxes()) {
                Tax tax = daoTax.getTaxById(taxLine.taxId);
                if (tax.linkedTaxId > 0) {
                    Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                    // addTaxes only runs after the loop, so the linked taxes already collected are
                    // counted too. With two taxes on the line, the linked taxes get positions 3 and 4.
                    linkedTax.position = line.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
                    // The linked taxes are collected first and added after the loop, so the line's
                    // tax list does not change while it is being iterated.
                    linkedTaxes.add(linkedTax);
                }
            }
            if (!linkedTaxes.isEmpty()) {
                line.getTaxes().addTaxes(linkedTaxes);
                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                calculateLine(line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Runs only when the line has more than one tax. It collects the linked ids of the line's
     * taxes, moves the matching tax lines into the deleted list and out of the line, then
     * recalculates.
     */
    public void removeLinkedTaxes(DocumentLine line) {
        try {
            if (line.getTaxes().size() > 1) {
                List<Integer> linkedTaxesIds = new ArrayList<>();
                for (DocumentLineTax taxLine : line.getTaxes()) {
                    Tax tax = daoTax.getTaxById(taxLine.taxId);
                    if (tax.linkedTaxId > 0) {
                        linkedTaxesIds.add(tax.linkedTaxId);
                    }
                }

                List<DocumentLineTax> linkedTaxes = new ArrayList<>();
                for (DocumentLineTax taxLine : line.getTaxes()) {
                    if (linkedTaxesIds.contains(taxLine.taxId)) {
                        linkedTaxes.add(taxLine);
                    }
                }

                line.getTaxes().getDeletedLines().addAll(linkedTaxes);
                line.getTaxes().removeAll(linkedTaxes);

                calculateLine(line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Mirrors the line and all its nested modifiers as a packet tree, the reverse of
     * getDocumentLineFromModifierPacket, so the line can be edited and rebuilt with
     * replaceLineWithModifiers.
     */
    public ModifierPacket getModifierPacketFromLine(DocumentLine line) {

        ModifierPacket modifierPacket = createModifierPacket(line);
        addModifiersToPacket(modifierPacket, line);

        return modifierPacket;
    }

    private void addModifiersToPacket(ModifierPacket modifierPacket, DocumentLine line) {
        if (line.hasModifiers()) {
            for (DocumentLine lineModifier : line.getModifiers()) {
                ModifierPacket packetModifier = createModifierPacket(lineModifier);
                modifierPacket.getModifiers().add(packetModifier);
                addModifiersToPacket(packetModifier, lineModifier);//recursive - the modifier may have another modifiers
            }
        }
    }

    public ModifierPacket createModifierPacket(DocumentLine modifierLine) {
        ModifierPacket packet = new ModifierPacket();
        packet.lineId = modifierLine.lineId;
        packet.numericLineId = modifierLine.numericId;
        packet.productId = modifierLine.productId;
        packet.productSizeId = modifierLine.productSizeId;
        // The packet name is the line's product and size name.
        packet.name = modifierLine.getProductSizeName();
        packet.price = modifierLine.getPrice();
        packet.units = modifierLine.getUnits();
        packet.modifierGroupId = modifierLine.modifierGroupId;
        packet.portionId = modifierLine.portionId;
        packet.level = modifierLine.modifierLevel;
        packet.kitchenOrder = modifierLine.kitchenOrder;
        packet.isComment = modifierLine.modifierType == 4; //modifier type 4 is a comment
        packet.serviceId = modifierLine.serviceId;
        packet.duration = modifierLine.duration;
        packet.modifierMeasure = modifierLine.measure;
        packet.measuringUnitId = modifierLine.measuringUnitId;
        packet.orderLineNumber = modifierLine.orderLineNumber;

        return packet;
    }


    public void recalculate() {
        // Recomputes totals only; nothing is saved and no event is sent.
        if (document != null) {
            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Returns false when the current date time is before the latest date time already used
     * in the serie of the document type the sale would be totalized with.
     */
    public boolean checkDocumentDateBeforeTotalize(boolean simplifiedInvoice) {
        // getDocumentTypeToTotalize can set the header type to 7 in Colombia and load the customer
        // onto the header, so this check has side effects.
        boolean isOk = true;

        DocumentType documentType = getDocumentTypeById(getDocumentTypeToTotalize(simplifiedInvoice));
        if (documentType != null) {
            Date currentDateTime = DateUtils.getCurrentDateTime();

            Date maxDateTime = getMaxSerieDateTime(documentType.serie);
            if (maxDateTime != null) {
                if (currentDateTime.before(maxDateTime)) {
                    isOk = false; //current time is before the latest date time of the serie
                }
            }
        }

        return isOk;
    }

    public DocumentType getDocumentTypeById(int documentTypeId) {
        // Goes through documentTypeSelector, while getDocumentType(int) reads the dao with the POS
        // id.
        return documentTypeSelector.getDocumentType(documentTypeId);
    }

    public void updateDocumentType(int documentTypeId, ResolutionNumber resolutionNumber) {
        // Updates the selector's document type, not the current document.
        documentTypeSelector.setResolutionNumberToDocumentType(documentTypeId, resolutionNumber);
    }

    public Date getLastDocumentDateTime() {
        try {
            // Returns null when the lookup throws.
            return daoSale.getLastDocumentDateTime();
        } catch (Exception e) {
            return null;
        }
    }

    private Date getMaxSerieDateTime(String serieName) {
        try {
            // Returns null on failure, which checkDocumentDateBeforeTotalize treats as no limit.
            return daoSale.getMaxSerieDateTime(serieName);
        } catch (Exception e) {
            return null;
        }
    }

    public void setLastDocumentDateTime(Date dateTime, String serieName) {
        try {
            // Failures are reported; the caller is not told whether the date was stored.
            daoSale.setLastDocumentDateTime(dateTime, serieName);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Gets the numbers left in the resolution range of this DocumentType,
     * or -1 if it has no resolution range or on error.
     */
    public int getDocumentNumbersLeft(int documentTypeId) {

        // A missing document type throws inside the try and also gives -1.
        try {
            //check if exists any resolution number for this DocumentType
            DocumentType documentType = getDocumentTypeById(documentTypeId);
            if (documentType.maxNumber == 0) {
                return -1; //document don't have any resolution
            }
            if (!documentType.useResolutionNumber && !configuration.isHonduras()) {
                return -1; //document don't have any resolution
            }

            // The larger of the two warning thresholds is used. Example: 50 on the POS and 100 on
            // the type gives 100.
            int notifyBeforeNumbers = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning; //get the numbers defined in POS/Config

            //get the greatest value: the numbers left defined in POSTypeConfig or in ResolutionNumbers
            notifyBeforeNumbers = Math.max(notifyBeforeNumbers, documentType.notifyBeforeLastNumber);

            return daoDocumentType.getNumbersLeft(documentTypeId, documentType.serie, documentType.maxNumber, notifyBeforeNumbers);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns if the current resolution range is next to expiry.
     * return >= 0 the days left, to use it in messages
     * return -1 if resolution number expiration date doesn't matter
     * return -2 if resolution number is expired
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        // Honduras always checks its resolution, other countries only types that use resolution
        // numbers.
        DocumentType documentType = getDocumentTypeById(documentTypeId);
        lastDocumentType = documentType; //kept for getDocumentTypeSerieId and getSerieName

        if (documentType == null || !(documentType.useResolutionNumber || configuration.isHonduras())) {
            return -1; //document don't have any resolution
        }

        Date expirationDate;
        if (configuration.isHonduras()) {
            expirationDate = documentType.resolutionDate; //in Honduras the resolution date is the expiration date
        } else {
            expirationDate = documentType.expirationDate;
        }

        if (expirationDate == null) {
            return -1; //if has no expirationDate, it can be used forever
        }

        Date now = Calendar.getInstance().getTime();

        // Example: with a POS warning of 30 days and a type warning of 90, an expiry 60 days away
        // returns 60, because 60 is not above 90; 100 days away returns -1.
        long daysLeft = DateUtils.getDateDiff(now, expirationDate, TimeUnit.DAYS);

        if ((int) daysLeft < 0) {
            return -2; //if the numbers are already expired, return -2
        }

        if ((int) daysLeft > configuration.getPosTypeConfiguration().daysLeftBeforeWarning) {
            //check also that it is bigger than the days defined in the document type
            if ((int) daysLeft > documentType.notifyBeforeDays) {
                //the numbers are not next to expiry
                return -1;
            }
        }

        return (int) daysLeft;
    }

    public int getDocumentTypeSerieId() {
        // Returns -1 until getDaysLeftForResolutionNumber has stored a type.
        if (lastDocumentType != null) {
            return lastDocumentType.serieId;
        } else {
            return -1;
        }
    }

    public String getSerieName() {
        // Builds "name : serie" from the remembered type, or "" before any lookup.
        if (lastDocumentType != null) {
            return lastDocumentType.name + " : " + lastDocumentType.serie;
        } else {
            return "";
        }
    }

    public TotalizationResult totalize(boolean simplifiedInvoice) {

        // Chooses the type, then runs the full totalization. A type of 0 or less is reported and
        // returns result 2 without touching the sale.
        int usedDocumentTypeId = getDocumentTypeToTotalize(simplifiedInvoice);

        if (usedDocumentTypeId > 0) {
            return totalize(usedDocumentTypeId, simplifiedInvoice);
        } else {
            sendException(new Exception("Exception totalizing. No documentType available"));
            TotalizationResult result = new TotalizationResult();
            result.result = 2; //error totalizing
            return result;
        }
    }

    /**
     * If the DocumentTypeId is set in the document (Colombia), we use it to totalize, otherwise,
     * we set it depending on the document contents and the different configuration systems.
     * Document types: 1 simplified invoice, 2 invoice, 3 return simplified invoice, 4 return invoice, 7 zero amount document.
     */
    public int getDocumentTypeToTotalize(boolean simplifiedInvoice) {

        // Colombia uses the type the user chose, replaced by 7 for zero amounts unless positive
        // and negative lines are split. Honduras gives 4, 7 or 2; Ecuador 4 or 2. Portugal and
        // Angola give an invoice (2, or 4 when negative) above the configured amount or for
        // invoice customers, else 1 or 3. Other countries give 1, 3 or 7, upgraded to 2 or 4 for
        // invoice customers.
        int usedDocumentTypeId;
        boolean isNullOrZero = document.isZeroAmount();
        boolean isPositive = document.isPositiveAmount();
        // The header customer id is an Integer and can be null, so it is checked before unboxing.
        boolean hasCustomerId = (document.getHeader().customerId != null && document.getHeader().customerId > 0);
        boolean hasCustomer = (document.getHeader().getCustomer() != null);

        //In Colombia, the type of document is selected by user in the totalize dialog
        if (configuration.isColombia() && (document.getHeader().documentTypeId != 0)) {
            // With the split setting on and both positive and negative lines present, a
            // zero-amount Colombian document keeps the chosen type.
            if (isNullOrZero) {
                //if the document has negative and positive lines, we totalize certain ones. (only for Colombia)
                boolean totalizeOnlyPositiveAndNegativeLines = configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs;

                if (!totalizeOnlyPositiveAndNegativeLines || !document.hasPositiveAndNegativeLines()) {
                    // The document has amount zero
                    document.getHeader().documentTypeId = 7;
                }
            }
            usedDocumentTypeId = document.getHeader().documentTypeId;
        }
        // Document type for Honduras
        else if (configuration.isHonduras()) {
            if (document.isNegativeAmount()){
                usedDocumentTypeId = 4;
            } else {
                if (document.isZeroAmount()) {
                    usedDocumentTypeId = 7;
                } else {
                    usedDocumentTypeId = 2;
                }
            }
        } else if (configuration.isEcuador()){  //always an invoice
            if(document.isNegativeAmount()) {
                usedDocumentTypeId = 4;
            } else {
                usedDocumentTypeId = 2;
            }
        } else if (configuration.isPortugal() || configuration.isAngola()){
            BigDecimal simplifiedAmount = configuration.getPosTypeConfiguration().getMaxTiquetAmount();
            BigDecimal docAmountAbs = document.getHeader().getNetAmount().abs();
            // Example: a limit of 1000 and a net amount of -1200 give an absolute 1200 above the
            // limit, so type 4. A limit of 0 turns this rule off.
            boolean isSimplifiedAmount = simplifiedAmount.compareTo(BigDecimal.ZERO) > 0 && docAmountAbs.compareTo(simplifiedAmount) >= 0;

            if (isSimplifiedAmount || (hasCustomerId && hasCustomer && document.getHeader().getCustomer().invoice)) {
                usedDocumentTypeId = isNullOrZero || isPositive ? 2 : 4;
            } else {
                usedDocumentTypeId = isNullOrZero || isPositive ? 1 : 3;
            }
        } else {
            if (!isNullOrZero) {
                usedDocumentTypeId = isPositive ? 1 : 3;
            } else {
                usedDocumentTypeId = 7;
            }

            //if the customer can't be loaded, an invoice is generated
            boolean invoiceCustomer = true;

            // Zero-amount documents stay type 7 even with a customer. A customer id that cannot be
            // loaded keeps the default true and gives an invoice.
            if (hasCustomerId && !isNullOrZero) {
                if (hasCustomer) {
                    invoiceCustomer = document.getHeader().getCustomer().invoice;
                } else {
                    Customer customer = getCustomer(document.getHeader().customerId);
                    if (customer != null) {
                        // The loaded customer is kept on the header, so later steps do not load it
                        // again.
                        document.getHeader().setCustomer(customer);
                        invoiceCustomer = customer.invoice;
                    }
                }

                if (invoiceCustomer) {
                    usedDocumentTypeId = isPositive ? 2 : 4;
                }
            }
        }
        return usedDocumentTypeId;
    }

    public Customer getCustomer(int customerId) {
        try {
            // Returns null when the customer cannot be loaded.
            return daoCustomer.loadCustomer(customerId);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAlreadyTotalized() {
        boolean alreadyTotalized = false;

        try {
            // Returns false when the check throws, so a lookup failure reads as not totalized.
            alreadyTotalized = daoSale.existsClosedDocument(document.getHeader().getDocumentId());
        } catch (Exception ignored) {
        }

        return alreadyTotalized;
    }

    /**
     * Closes the sale as the given type. It checks that the sale exists and is still open,
     * validates the type with country rules, stamps resolution data when required, assigns serie
     * and number unless already present, adds header discount, service charge and rounding lines,
     * computes discount totals, saves, stamps POS, type, cashier and z, then builds and saves
     * summary lines, saves again, closes it through the dao and runs the cash count builder.
     */
    public TotalizationResult totalize(int documentTypeId, boolean simplifiedInvoice) {
        int numbersLeftWarning = 0;
        boolean generateNumberInFront = false;

        try {
            // The sale has to be persisted and still open; otherwise result 2 is returned before
            // anything changes.
            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document Id not found in Local database."));
                return new TotalizationResult(2);
            }
            if (daoSale.existsClosedDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document with same id is already totalized in Local database."));
                return new TotalizationResult(2);
            }

            DocumentType documentType = documentTypeSelector.getDocumentType(documentTypeId);
            if (documentType == null) {
                String message = MsgCloud.getMessage("DocumentTypeNotFound");
                sendException(new Exception(message));
                return new TotalizationResult(2);
            }

            TotalizationResult result;

            //verify that there is some of this document that must be printed.
            //depending on the country, some documents have to be previously imported from the server
            if (configuration.isHonduras()) {
                // Honduras, Costa Rica and Ecuador have their own validation. Any code other than
                // 1 is returned to the caller unchanged.
                result = documentTypeSelector.validateDocumentTypeHonduras(document, documentTypeId, configuration);
            } else if (configuration.isCostaRica()) {
                result = documentTypeSelector.validateDocumentTypeCostaRica(document, documentTypeId, configuration);
            } else if (configuration.isEcuador()) {
                result = documentTypeSelector.validateDocumentTypeEcuador(document, documentTypeId, configuration);
            } else {
                result = documentTypeSelector.validateDocumentType(document, documentType);
            }

            if (result.result != 1) { //1: validated
                return result;
            }

            if (configuration.isFrance()) {
                // Runs only in France, with the document type id as argument.
                calculateExpirationDateIfCredit(documentTypeId);
            }

            // Country dependent operations
            if (!documentType.useResolutionNumber && !(configuration.isHonduras() && !document.isZeroAmount())) {
                //this document type doesn't require a resolution number, numbersLeftWarning stays 0
            } else {
                // Resolution data is required for types that use resolution numbers, and for
                // non-zero Honduras documents. A missing number or date stops the totalization
                // with result 16.
                numbersLeftWarning = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning; //get the numbers defined in POS/Config

                // check if exists any resolution number available for this document type
                String resolutionNumber = documentType.resolutionNumber;
                Date resolutionDate = documentType.resolutionDate;
                if (resolutionNumber == null || resolutionNumber.length() == 0 || resolutionDate == null) {
                    result.result = 16; //no resolution range found
                    return result;
                } else {
                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    // copy the discount tax options from the POS type configuration
                    document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
                    // These options are copied again here, because the calculate options string is
                    // rebuilt from the current configuration.
                    document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    if (configuration.isColombia()) {
                        // Colombia and Ecuador show the range with the configured digit count,
                        // Honduras with 8 digits.
                        document.getHeader().alias = getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber);
                    } else if (configuration.isEcuador()) {
                        document.getHeader().alias = getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber);
                    } else if (configuration.isHonduras()) {
                        document.getHeader().alias = getResolutionRangeNumbersHonduras(documentType.minNumber, documentType.maxNumber);
                    }

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }
            }

            boolean serieAlreadySet = document.getHeader().getSerie() != null && !document.getHeader().getSerie().isEmpty()
                    && document.getHeader().number != 0;

            int numberItem = 0;
            // Serie and number already set, for example by generateSerieNumberOnSubTotal, are
            // kept, so a document is numbered only once. Otherwise the selector assigns the next
            // number and may change the result code.
            if (!serieAlreadySet) {
                //set Serie and Number
                numberItem = documentTypeSelector.getNextNumber(result, numbersLeftWarning);
                if (result.result != 1) {
                    return result;
                }
                generateNumberInFront = true;
            }

            // Discount, service charge and rounding lines become real document lines before the
            // first save, so they are persisted with the sale.
            generateHeaderDiscountLines();
            generateServiceChargeLine();

            if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {
                generateTotalRoundingLine();
            }

            // The tax auxiliary fields are filled from the tax dao before the discount totals and
            // the summary.
            totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);

            calculateDiscountTotals();

            //save the header and lines (before the summary lines)
            save();

            //assigning values to DocumentHeader
            document.getHeader().posId = configuration.getPos().posId;
            // Type and kind come from result.documentType, set by the validation and numbering
            // steps.
            document.getHeader().originPosId = configuration.getPos().posId;
            document.getHeader().documentTypeId = result.documentType.documentTypeId;
            document.getHeader().documentKind = result.documentType.kind;
            document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

            if (generateNumberInFront) {
                document.getHeader().setSerie(result.documentType.serie);
                document.getHeader().number = numberItem;
            }

            // The cashier becomes the logged user and the z number is fetched again, so the closed
            // sale belongs to the current user and cash count.
            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().z = getNextCashCountNumber();
            document.getHeader().printCount = 0;

            // A service number is generated only when the receipt design prints one and the
            // document has none yet.
            if (mustGenerateServiceNumber(document)) {
                document.getHeader().serviceNumber = generateServiceNumber(document);
            }
            clearDocumentCopy();

            for (DocumentLine line : document.getLines()) {
                // Pro-rated menu prices are refreshed on every line so that the summary lines use
                // current figures.
                calculateProRatedPrices(line);
            }

            if (configuration.isColombia() || configuration.isParaguay()) {//only the summary line info is saved here
                // Colombia and Paraguay save adjusted per-line summary data, and a failure there
                // returns result 2 before the sale is closed. Other countries compute the summary
                // lines, check the amounts and save them, with save failures only reported.
                if(!saveSummaryLineInfo()){
                    return new TotalizationResult(2);
                }
            } else { //generate SAFTLines
                document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
                SAFTCalculator.checkDocumentAmounts(document);
                checkDocumentAmounts(document);

                saveSummaryLines(document.summaryLines);
            }

            document.setModified(true);
            save(); // save document with totalized information

            // Closes the sale in the database after the second save has stored the totalized
            // header.
            daoSale.totalizeSale(document);

            cashCountBuilder.execute();

            return result;
        } catch (Exception ex) {
            //the failure is audited before the exception is sent
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", document.getHeader().getSerieAndNumber() + " > " + ex.getMessage(), document);
            // The failure has been audited with serie and number. The sale may already be partly
            // saved with totalization data.
            sendException(ex);
            return new TotalizationResult(2);
        }
    }

    /**
     * Acts only when its argument is 2. For the first payment mean whose record is a credit mean,
     * it stores a due date as dd/MM/yyyy under document data key 5000060: today plus the mean's
     * expiration days, or 15 when those are 0 or less. Example: 30 days on the 1st gives the 31st.
     * Errors are swallowed.
     */
    private void calculateExpirationDateIfCredit(int cashCountPayWay)
    {
        if (cashCountPayWay == 2)
        {
            try
            {
                for (DocumentPaymentMean payMean : document.getPaymentMeans())
                {
                    PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(payMean.paymentMeanId);

                    if (paymentMean != null && paymentMean.isCredit)
                    {
                        int expirationDays = 15;

                        if (paymentMean.expirationDays > 0)
                            expirationDays = paymentMean.expirationDays;

                        Date expirationDate = DateUtils.addDaysToDate(DateUtils.getCurrentDate(), expirationDays);

                        document.addDocumentData(5000060, DateUtils.getDateAsString(expirationDate, "dd/MM/yyyy"));
                        break;
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    private boolean mustGenerateServiceNumber(Document document)
    {
        // True only when the receipt design prints a service number and the header has none yet.
        if (ReceiptDesignParser.isPrintServiceNumber(configuration.getReceiptProperties()) && document.getHeader().serviceNumber == 0)
            return true;

        return false;
    }

    private int generateServiceNumber(Document document)
    {
        try
        {
            // The POS number times 100 plus the last two digits of the document number. Types
            // other than TotalValidator.TICKET add the type id times 1000. Example: POS 3 and
            // number 1234 give 334; if type 4 is not TICKET, 4334. Any exception gives 0.
            int myPos = configuration.getPos().posNumber;
            int number = document.getHeader().number;
            int result;

            //sale
            result = myPos * 100 + number % 100;

            if (document.getHeader() != null && document.getHeader().documentTypeId != TotalValidator.TICKET)
                result = result + document.getHeader().documentTypeId * 1000; //we add the document type

            return result;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    /**
     * Marks the sale as subtotalized and saves it, with no recalculation.
     */
    public void updateDocumentWithFiscalPrinterData()
    {
        document.getHeader().isSubTotalized = true;
        document.setModified(true);
        save();
    }

    /**
     * Prepares the header for totalization through a fiscal printer without closing the sale. It
     * returns 3 when the type is missing, null when its serie is empty, 16 when required
     * resolution data is missing, and the helper's code when numbering fails. On success it stamps
     * POS, type, kind, serie, number, cashier, date, time, z, print count, seller and shop, and
     * fills the last control code. Other failures give result 2.
     */
    public TotalizationResult startTotalizationWithFiscalPrinter(int documentTypeId, boolean usePrinter)
    {
        TotalizationResult result;

        result = new TotalizationResult();
        result.result = 1;

        //get the document order information
        DocumentType documentType;

        documentType = fiscalPrinterHelper.getDocumentType(documentTypeId);
        result.documentType = documentType;

        boolean docTypeOk = (documentType != null);
        boolean serieOk = (docTypeOk) && (documentType.serie != null) && (!documentType.serie.isEmpty());

        if (!docTypeOk)
        {
            result.result = 3; //no document type
            return result;
        }

        // Returns null rather than a TotalizationResult here, so callers have to handle both.
        if (!serieOk) //no serie
            return null;

        int resolutionNumbers = 0;
        // Resolution data is checked only when both the configuration and the type use resolution
        // numbers.
        if (configuration.useResolutionNumbers() && documentType.useResolutionNumber)
        {
            resolutionNumbers = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning;

            String resolutionNumber = documentType.resolutionNumber;
            Date resolutionDate = documentType.resolutionDate;

            if (resolutionNumber == null || resolutionNumber.length() == 0 || resolutionDate == null)
            {
                result.result = 16;
                return result;
            }

            document.getHeader().setResolutionNumber(resolutionNumber);
            document.getHeader().setResolutionDate(resolutionDate);

            document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
            document.getHeader().customerPayDiscountTaxes =  configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

            int firstNumber = documentType.minNumber;
            int lastNumber = documentType.maxNumber;

            document.getHeader().setCalculateOptions(getCalculateOptions());

            if (configuration.isColombia() || configuration.isParaguay() || configuration.isEcuador())
            {
                document.getHeader().alias = getResolutionRangeNumbers(firstNumber, lastNumber);
            }
            else if (configuration.isHonduras())
            {
                document.getHeader().alias = getResolutionRangeNumbersHonduras(firstNumber, lastNumber);
            }

            document.setModified(true);
            document.getHeader().setModified(true);
        }

        // The helper may change result.result; any code other than 1 is returned before the header
        // is touched.
        int number = fiscalPrinterHelper.getNextNumber(result, resolutionNumbers);

        if (result.result != 1)
            return result;

        //after we know all the information we update the document

        try
        {
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().originPosId = configuration.getPos().posId;
            document.getHeader().documentTypeId = documentTypeId;
            document.getHeader().documentKind = documentType.kind;

            document.getHeader().setSerie(documentType.serie);
            document.getHeader().number = number;
            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime()); //we save time only without seconds
            document.getHeader().z  = getNextCashCountNumber();

            // printCount starts at 1 when a printer is used and 0 otherwise.
            if (!usePrinter)
                document.getHeader().printCount = 0;
            else
                document.getHeader().printCount = 1;

            //update seller information
            document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());

            document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
            document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

            totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);

            result.lastControlCode = fiscalPrinterHelper.getLastControlCode(documentType.serie);

        }
        catch (Exception ex)
        {
            sendException(ex);
            result.result = 2;
        }

        return result;
    }

    private String getCalculateOptions()
    {
        // Honduras uses 8-digit receipt numbers with left zeros, and the boleta flag is set when
        // the serie for type 2 does not require a customer. Ecuador uses 9 digits with left zeros.
        // Other countries take both from the POS type settings. The options are stored on the
        // header as a string.
        CalculateOptions options = new CalculateOptions();

        if (configuration.isHonduras())
        {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 8; //number of digits
            options.isBoletaHonduras = !configuration.getPos().getSerieByDocumentType(2).isCustomerRequired;
        }
        else if (configuration.isEcuador())
        {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 9; //number of digits
            options.isBoletaHonduras = false;
        }
        else //other countries
        {
            options.useLeftZerosInReceiptNumber = configuration.getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            options.digitCountInReceiptNumber = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
            options.isBoletaHonduras = false;
        }

        return options.getOptionsAsString();
    }

    private String getResolutionRangeNumbers(int firstNumber, int lastNumber)
    {
        // Builds "Desde <first> Hasta <last>", each number filled with zeros to the configured
        // digit count.
        int digitCount = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
        return "Desde " + StringUtils.fillWithZeros(firstNumber, digitCount) +
                " Hasta " + StringUtils.fillWithZeros(lastNumber, digitCount);
    }

    private String getResolutionRangeNumbersHonduras(int firstNumber, int lastNumber)
    {
        // Honduras uses a fixed 8-digit width and "first - last" format.
        return StringUtils.fillWithZeros(firstNumber, 8) + " - " + StringUtils.fillWithZeros(lastNumber, 8); //8 digits
    }

    private void generateHeaderDiscountLines()
    {
        // Appends the prepared header discount lines as new document lines: each gets the document
        // ids, the next line number, renumbered taxes and a new line id, so the discount is stored
        // as lines.
        if (document.getHeader().headerDiscountLines != null && document.getHeader().headerDiscountLines.size() > 0)
        {
            for (DocumentLine line : document.getHeader().headerDiscountLines)
            {
                line.setNew(true);
                line.setDocumentId(document.getHeader().getDocumentId());
                line.setInvoiceId(document.getHeader().getDocumentId());
                line.lineNumber = document.getLines().getMaxLineNumber() + 1;

                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                line.setNewLineId();

                document.getLines().add(line);
            }
        }
    }

    private void calculateDiscountTotals()
    {
        // Header discount totals are the unrounded sums of the header discount lines' aggregates.
        // The lines discount is the sum over the document lines, rounded to the currency's
        // decimals (2 without a currency) and negated. Example: 1.234 and 0.5 give 1.734, stored
        // as -1.73.
        BigDecimal totalHeaderDiscount = BigDecimal.ZERO;
        BigDecimal totalHeaderDiscountWithTax = BigDecimal.ZERO;

        if (document.getHeader().headerDiscountLines != null && document.getHeader().headerDiscountLines.size() > 0)
        {
            for (DocumentLine line : document.getHeader().headerDiscountLines)
            {
                totalHeaderDiscount = totalHeaderDiscount.add(line.getAggregateAmount());
                totalHeaderDiscountWithTax = totalHeaderDiscountWithTax.add(line.getAggregateAmountWithTaxes());
            }
        }

        BigDecimal totalLinesDiscount = BigDecimal.ZERO;
        BigDecimal totalLinesDiscountWithTax = BigDecimal.ZERO;

        //calculate the discount of the normal lines
        for (DocumentLine line : document.getLines())
        {
            totalLinesDiscount = totalLinesDiscount.add(line.getAggregateDiscount());
            totalLinesDiscountWithTax = totalLinesDiscountWithTax.add(line.getAggregateDiscountWithTaxes());
        }

        int scale = 2;

        if (document.getHeader().getCurrency() != null)
            scale = document.getHeader().getCurrency().decimalCount;

        //the lines discount is saved as a negative amount
        totalLinesDiscount = totalLinesDiscount.setScale(scale, RoundingMode.HALF_UP).negate();
        totalLinesDiscountWithTax = totalLinesDiscountWithTax.setScale(scale, RoundingMode.HALF_UP).negate();

        document.getHeader().totalHeaderDiscount = totalHeaderDiscount;
        document.getHeader().totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTax;

        document.getHeader().totalLinesDiscount = totalLinesDiscount;
        document.getHeader().totalLinesDiscountWithTaxes = totalLinesDiscountWithTax;

        document.getHeader().setModified(true);
        document.setModified(true);
    }

    public Tax getTaxByPercentage(double taxPercentage)
    {
        try
        {
            return daoTax.getTaxByPercentage(taxPercentage);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public void deleteSaleLineTax(DocumentLineTax tax)
    {
        try
        {
            daoSale.deleteSaleLineTax(tax);
        }
        catch (Exception ex)
        {

        }
    }

    private void generateTotalRoundingLine()
    {
        // Builds a rounding line: one unit, product 0, and base, net and aggregate amounts all
        // equal to the header's total rounding, with no taxes. Example: a rounding of 0.02 puts
        // 0.02 in each amount.
        DocumentLine line = new DocumentLine();

        line.setNew(true);
        line.lineType = Document.ROUNDING_LINE; //rounding line

        line.setDocumentId(document.getHeader().getDocumentId());
        line.setInvoiceId(document.getHeader().getDocumentId());
        line.lineNumber = document.getLines().getMaxLineNumber() + 1;
        line.setNewLineId();

        line.productId = 0;
        line.setUnits(1.0);

        line.setBaseAmount(document.getHeader().getTotalRounding());
        line.setNetAmount(document.getHeader().getTotalRounding());
        line.setAggregateAmount(document.getHeader().getTotalRounding());
        line.setAggregateAmountWithTaxes(document.getHeader().getTotalRounding());
        line.setTaxesAmount(BigDecimal.ZERO);

        document.getLines().add(line);
    }

    private void generateServiceChargeLine()
    {
        // Added only when a service charge with a non-zero percentage is on the header. The
        // percentage is stored in the line's discount field, the price and base are the charge
        // amount, the net is the amount with taxes, and the taxes are their difference. Example:
        // 5.00 and 5.50 with taxes give 0.50 in taxes.
        if (document.getHeader().serviceCharge != null && document.getHeader().serviceCharge.percentage != 0.0)
        {
            DocumentLine line = new DocumentLine();

            line.setNew(true);
            line.lineType = Document.SERVICE_CHARGE_LINE; //service charge line

            line.setDocumentId(document.getHeader().getDocumentId());
            line.setInvoiceId(document.getHeader().getDocumentId());
            line.lineNumber = document.getLines().getMaxLineNumber() + 1;
            line.setNewLineId();

            line.productId = 0;

            line.discount = document.getHeader().serviceCharge.percentage;
            line.setUnits(1.0);
            line.setPrice(document.getHeader().serviceCharge.getAmount());
            line.setDefaultPrice(line.getPrice());

            line.setBaseAmount(document.getHeader().serviceCharge.getAmount());
            line.setNetAmount(document.getHeader().serviceCharge.getAmountWithTaxes());

            line.setAggregateAmount(line.getBaseAmount());
            line.setAggregateAmountWithTaxes(line.getNetAmount());

            line.setTaxesAmount(line.getNetAmount().subtract(line.getBaseAmount()));

            // A tax line is added only when the service charge has a tax. It is numbered to this
            // line.
            if (document.getHeader().serviceCharge.tax != null)
            {
                DocumentLineTax tax = new DocumentLineTax();

                tax.setNew(true);
                tax.setDocumentId(line.getDocumentId());
                tax.lineNumber = line.lineNumber;
                tax.taxId = document.getHeader().serviceCharge.tax.taxId;
                tax.percentage = document.getHeader().serviceCharge.tax.percentage;

                line.getTaxes().add(tax);
            }

            document.getLines().add(line);
        }
    }

    public void generateSerieNumberOnSubTotal()
    {
        try
        {
            // Runs only when the serie is empty and the number is 0; a null serie throws and is
            // reported. The type is chosen as for a simplified invoice, the next number comes from
            // the dao, the header is saved, and then the serie counters are updated.
            if (document.getHeader().getSerie().isEmpty() && document.getHeader().number == 0)
            {
                //assign serie and number on subTotalization
                int documentTypeId = getDocumentTypeToTotalize(true);

                DocumentType documentType = documentTypeSelector.getDocumentType(documentTypeId);
                String serie = documentType.serie;

                //get the next number from database
                int number = daoDocumentType.getNextNumber(documentTypeId, serie, documentType.getFirstNumber());

                document.getHeader().setSerie(serie);
                document.getHeader().number = number;
                document.getHeader().documentTypeId = documentTypeId;

                document.getHeader().setModified(true);
                save();

                // The counter is updated after the document is saved with its number.
                daoDocumentType.updateInsertSerieCounters(documentTypeId, serie, number);
            }
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }

    public void setSubTotal(boolean recalculateDocument)
    {
        // With recalculation, totals are recomputed and the amounts checked before the sale is
        // marked. The date follows the business-date rule and the time keeps seconds. Then the
        // sale is saved.
        if (recalculateDocument)
        {
            //recalculate the document to be sure all values are ok
            totalsCalculator.calculateDocument(document);
            SAFTCalculator.checkDocumentAmounts(document);
        }

        document.getHeader().isSubTotalized = true;
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setTime(DateUtils.getCurrentTimeWithSeconds()); //we save time with seconds

        // Applies to Portugal and Angola hospitality setups that do not use the room screen as
        // main.
        if ((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
        {
            //the alias takes the subTotal serie and number

            boolean hasSubTotal = (this.document.subTotal != null && this.document.subTotal.serie != null);
            // The alias is replaced with "serie-number" when it is empty, or when it already
            // starts with the subtotal's serie and a dash. Example: serie A, number 7 turns "" or
            // "A-6" into "A-7", while "Table 4" is kept.
            boolean updateAlias = (this.document.getHeader().alias == null || this.document.getHeader().alias.isEmpty()) && hasSubTotal;

            if (!updateAlias && hasSubTotal && this.document.getHeader().alias != null && this.document.getHeader().alias.startsWith(this.document.subTotal.serie + "-"))
                updateAlias = true;

            if (updateAlias)
                this.document.getHeader().alias = this.document.subTotal.serie + "-" + this.document.subTotal.number;
        }

        document.getHeader().setModified(true);
        document.setModified(true);
        save();
    }

    public void removeSubtotalNotFiscalized() //clears the subTotal information
    {
        // Drops the subtotal and its flag and saves. In the same Portugal and Angola setup the
        // alias is emptied, whatever it held.
        document.subTotal = null;
        document.getHeader().isSubTotalized = false;

        if ((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
        {
            document.getHeader().alias = ""; //clear auto-generated Alias
        }

        document.getHeader().setModified(true);
        save();
    }

    public void updateLinesWithSubTotalId(UUID subTotalId)
    {
        // Sets the subtotal id on each in-memory line and writes it to the database line by line;
        // the document itself is not saved.
        if (document != null)
        {
            for (DocumentLine line : document.getLines())
            {
                line.parentSubTotalId = subTotalId;

                daoSale.updateSubTotalInSaleLine(line.getDocumentId(), line.lineNumber, subTotalId);
            }
        }
    }

    /**
     * Builds one summary entry per product line, using only the line's first tax. Tax type 2 sets
     * the flag named isIva, type 3 the flag named isIRPF, and the calculator fills the amounts for
     * tax-included or tax-excluded documents. Lines without taxes are added with no amounts. The
     * entries are adjusted to the document totals and saved. A failure is reported and gives
     * false.
     */
    private boolean saveSummaryLineInfo()
    {
        List<DocumentLineSummary> summaryLines = new ArrayList<>();
        int taxId;

        for (DocumentLine sourceLine : document.getLines())
        {
            if (sourceLine.lineType == 0) //product line
            {
                DocumentLineSummary summaryLine = new DocumentLineSummary();

                summaryLine.setDocumentId(document.getHeader().getDocumentId());
                summaryLine.lineNumber = sourceLine.lineNumber;

                double percentage = 0.0;

                if (sourceLine.getTaxes().size() > 0) //we only use the first tax in the list
                {
                    taxId = sourceLine.getTaxes().get(0).taxId;
                    percentage = sourceLine.getTaxes().get(0).percentage;

                    summaryLine.taxId = taxId;
                    summaryLine.taxPercentage = percentage;

                    // A tax that cannot be loaded leaves both flags false.
                    Tax tax = getTaxById(taxId);

                    boolean isIva = false;
                    boolean isIRPF = false;

                    if (tax != null && tax.taxTypeId == 2)
                        isIva = true;

                    if (tax != null && tax.taxTypeId == 3)
                        isIRPF = true;

                    if (!document.getHeader().isTaxIncluded)
                        lineCalculator.CalculateLineSummaryTaxExcluded(document, sourceLine, summaryLine, isIva, isIRPF);
                    else
                        lineCalculator.CalculateLineSummaryTaxIncluded(document, sourceLine, summaryLine, isIva, isIRPF);
                }

                summaryLines.add(summaryLine);
            }
        }

        //adjust the summary lines to the document totals and save them
        try
        {
            adjustSummaryLineInfo(document, summaryLines);
            daoSale.saveSaleLinesSummary(summaryLines);
            return true;
        }
        catch (Exception ex)
        {
            sendException(ex);
        }

        return false;
    }

    /**
     * Returns null when the lookup throws.
     */
    private Tax getTaxById(int taxId)
    {
        try
        {
            return daoTax.getTaxById(taxId);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Makes each tax's summary lines add up to the document's own tax amount and base. The
     * differences are spread by base weight at 4 decimals. Example: bases 60 and 40 (weights 0.6
     * and 0.4) with a document tax of 21.00 against a line sum of 20.90 add 0.06 and 0.04. Taxes
     * whose lines add up to a zero base are skipped.
     */
    private void adjustSummaryLineInfo(Document document, List<DocumentLineSummary> summaryLines)
    {
        //the taxes and discount of the summary lines must be equal to document summary taxes.

        List<DocumentLineSummary> weightLines;
        BigDecimal taxesBase, lineTaxesBase;
        BigDecimal taxesAmount, lineTaxesAmount;

        for (DocumentTax tax : document.getTaxes())
        {
            weightLines = new ArrayList<>();

            taxesBase = BigDecimal.ZERO;
            taxesAmount = BigDecimal.ZERO;

            for (DocumentLineSummary summaryLine : summaryLines)
            {
                if (summaryLine.taxId == tax.taxId)
                {
                    taxesBase = taxesBase.add(summaryLine.baseAmount);
                    taxesAmount = taxesAmount.add(summaryLine.taxAmount);

                    weightLines.add(summaryLine);
                }
            }

            if (weightLines.isEmpty() || taxesBase.compareTo(BigDecimal.ZERO) == 0)
                continue;

            for (DocumentLineSummary lineSummary : weightLines)
            {
                // Weights are rounded to 4 decimals, so the spread amounts can miss the difference
                // by a small remainder.
                lineSummary.weight = lineSummary.baseAmount.divide(taxesBase, 4, RoundingMode.HALF_UP);
            }

            if (tax.getTaxAmount().compareTo(taxesAmount) != 0)
            {
                BigDecimal diffAmount = tax.getTaxAmount().subtract(taxesAmount);
                for (DocumentLineSummary lineSummary : weightLines)
                {
                    lineSummary.taxAmount = lineSummary.taxAmount.add(diffAmount.multiply(lineSummary.weight)).setScale(4, RoundingMode.HALF_UP);
                }
            }

            if (tax.getTaxBase().compareTo(taxesBase) != 0)
            {
                BigDecimal diffAmount = tax.getTaxBase().subtract(taxesBase);
                for (DocumentLineSummary lineSummary : weightLines)
                {
                    lineSummary.baseAmount = lineSummary.baseAmount.add(diffAmount.multiply(lineSummary.weight)).setScale(4, RoundingMode.HALF_UP);
                }
            }
        }

        //DISCOUNT
        //Add the document discount to the summary lines. This operation does not affect taxes
        if (document.getHeader().getDiscount() != null)
        {
            // The header discount is taken with taxes for tax-included documents and without them
            // otherwise.
            BigDecimal discountAmount;

            if (document.getHeader().isTaxIncluded)
                discountAmount = document.getHeader().getDiscount().getDiscountAmountWithTaxes();
            else
                discountAmount = document.getHeader().getDiscount().getDiscountAmount();

            if (discountAmount.compareTo(BigDecimal.ZERO) != 0)
            {
                BigDecimal lineDiscountsAmount = BigDecimal.ZERO;

                for (DocumentLineSummary lineSummary : summaryLines)
                {
                    if (lineSummary.discount == null)
                        lineSummary.discount = BigDecimal.ZERO;

                    lineDiscountsAmount = lineDiscountsAmount.add(lineSummary.discount);
                }

                // The difference is spread only when it is non-zero and some line already has a
                // discount. Each line's share follows its own discount, so lines without a
                // discount get nothing. Example: line discounts 3 and 1 against a header discount
                // of 6 give 4.5 and 1.5.
                if (discountAmount.compareTo(lineDiscountsAmount) != 0 && lineDiscountsAmount.compareTo(BigDecimal.ZERO) != 0)
                {
                    //weight of each line by its discount, lines without discount get no share
                    for (DocumentLineSummary lineSummary : summaryLines)
                        lineSummary.weight = lineSummary.discount.divide(lineDiscountsAmount, 4, RoundingMode.HALF_UP);

                    //we add the amounts to the summary lines
                    BigDecimal amountDiffToShare;

                    amountDiffToShare = discountAmount.subtract(lineDiscountsAmount);

                    for (DocumentLineSummary lineSummary : summaryLines)
                        lineSummary.discount = lineSummary.discount.add(amountDiffToShare.multiply(lineSummary.weight).setScale(4, RoundingMode.HALF_UP));
                }
            }
        }
    }

    /**
     * Save failures are reported but not returned, unlike saveSummaryLineInfo.
     */
    private void saveSummaryLines(List<DocumentLineSummary> summaryLines)
    {
        try
        {
            daoSale.saveSaleLinesSummary(summaryLines);
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }

    /**
     * Adds the coupon to the document data. It is written at once only for documents already
     * saved; new documents keep it until their first save.
     */
    public void setOfferCoupon(String offerCouponCode)
    {
        DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), offerCouponCode, document.getDocumentDataList());

        try
        {
            if (!document.isNew())
                daoSale.saveSaleData(document.getDocumentDataList());
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }


    //check if all products have price in price list with priceListId
    public boolean areAllProductsInPriceList(int priceListId) {
        // Returns true for no document, for a document without lines, and when a lookup throws.
        try {
            if (document != null) {
                for (DocumentLine line : document.getLines())
                    if (daoPrices.getPrice(priceListId, line.productSizeId) == null)
                        return false;
            }

            return true;

        } catch (Exception e) {
            sendException(e);
            return true;
        }
    }

    //remove products without price in price list specified
    public void deleteProductsNotInPriceList(int priceListId) {

        // Collects the lines first and deletes them afterwards, so the live list is not changed
        // while it is being iterated. A line event is sent per deleted line, then one header
        // event.
        try {
            if (document != null) {
                List<DocumentLine> lines2Delete = new ArrayList<>();

                for (DocumentLine line : document.getLines())
                    if (daoPrices.getPrice(priceListId, line.productSizeId) == null) {
                        lines2Delete.add(line);
                    }

                for (DocumentLine line : lines2Delete) {
                    deleteLine(line);
                    sendLineChanged(DocumentChangeType.LINE_DELETED, line);
                }

                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Turns selected loyalty points into free units. It works on copies, so the caller's selected
     * units stay as they are. Matching lines are first reduced or made fully free; the remaining
     * units then become new lines with a 100% discount. Totals are recomputed and saved. Example:
     * 3 gift units with lines of 2 and 5 units: the 2-unit line becomes free (1 left), the 5-unit
     * line drops to 4, and a free 1-unit line is added.
     */
    public void generateGiftLines(List<LoyaltyCardTypePoints> listPoints) {
        //clone list
        List<LoyaltyCardTypePoints> loyaltyCardTypePointsCopy = new ArrayList<>();

        for (LoyaltyCardTypePoints typePoints : listPoints) {
            LoyaltyCardTypePoints typePointsClone = new LoyaltyCardTypePoints();
            typePointsClone.assign(typePoints);

            loyaltyCardTypePointsCopy.add(typePointsClone);
        }

        //First decrease units in the document
        for (LoyaltyCardTypePoints typePoints : loyaltyCardTypePointsCopy) {

            if (typePoints.getSelectedUnits() > 0) {
                int productSizeId = typePoints.getProductSizeId();
                int productId = typePoints.getProduct().productId;
                double unitsGift = typePoints.getSelectedUnits();

                for (DocumentLine line : document.getLines()) {
                    if (line.productId == productId && line.productSizeId == productSizeId && typePoints.getSelectedUnits() > 0) {
                        unitsGift = typePoints.getSelectedUnits();
                        // When units are reduced, the remaining gift count stays the same, so the
                        // second pass still adds those units as a new free line.
                        if (line.getUnits() > unitsGift) { //keep units in line
                            line.setUnits(line.getUnits() - unitsGift);
                            lineCalculator.calculateLine(document, line);
                            break;
                        } else { //whole line becomes a gift
                            // A line with no more units than the gift becomes fully free, and its
                            // units are subtracted from the gift.
                            line.discount = 100d;
                            typePoints.addSelectedUnits(-line.getUnits());
                        }

                        lineCalculator.calculateLine(document, line);
                    }
                }
            }
        }

        //Second add the new lines in document
        for (LoyaltyCardTypePoints typePoints : loyaltyCardTypePointsCopy) {
            if (typePoints.getSelectedUnits() > 0) {
                int productSizeId = typePoints.getProductSizeId();
                int productId = typePoints.getProduct().productId;
                double unitsGift = typePoints.getSelectedUnits();

                DocumentLine line;

                try {
                    line = generateNewDocumentLine(productSizeId, productId, new BigDecimal(unitsGift));

                    line.discount = 100d;// For gift sale
                    // When POS module 3 or 8 is active, the gift line joins the highest kitchen
                    // order, or order 1 when there is none.
                    if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
                        line.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);

                    addNewLine(line);

                } catch (Exception e) {
                    sendException(e);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
    }

    /**
     * Adds one line per product with non-zero selected units (negative values included) for the
     * product's first size, with line type 5. The list is copied first. Totals are not recomputed
     * and nothing is saved here.
     */
    public void generateProductDepositLines(List<Product> products) {
        //clone list
        List<Product> productsCopy = new ArrayList<>();

        for (Product product : products) {
            Product productClone = new Product();
            productClone.assign(product);

            productsCopy.add(productClone);
        }

        //add the new lines in document
        for (Product product : productsCopy) {
            if (product.getSelectedUnits() != 0.0) {
                int productSizeId = product.getFirstProductSizeId();
                int productId = product.productId;
                double units = product.getSelectedUnits();

                DocumentLine line;

                try {
                    line = generateNewDocumentLine(productSizeId, productId, new BigDecimal(units));
                    line.lineType = 5;

                    addNewLine(line);

                } catch (Exception e) {
                    sendException(e);
                }
            }
        }
    }

    public void resetSynchronized(){
        if(document!=null){
            try {
                // Resets the flag in the database only.
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            }catch (Exception e){
                sendException(e);
            }
        }
    }

    /**
     * Turns a menu line's price into a tax-excluded one. With identical component taxes, the line
     * price has the line taxes removed and is rounded to 2 decimals. Otherwise the gross line
     * price plus modifier prices is split by component tax, each share is netted by its tax, the
     * line tax weights are recomputed, and priced modifiers are converted to net and taken out of
     * the line price. The second argument is passed to getProductTaxes as the service type.
     * Exceptions are swallowed.
     */
    private void recalculateMenuLinePrice(DocumentLine line, int taxId) {
        try {

            HashMap<Integer, List<Tax>> productTaxes = new HashMap<>();
            for (DocumentLine modifierInfo : line.getModifiers()) {
                if (!productTaxes.containsKey(modifierInfo.productId))
                    productTaxes.put(modifierInfo.productId, getProductTaxes(modifierInfo.productId, taxId));
            }

            BigDecimal menuPrice, netPrice = BigDecimal.ZERO;
            BigDecimal netPriceByTax = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());

            netPrice = netPriceByTax.setScale(2, RoundingMode.HALF_UP);
            menuPrice = BigDecimal.ZERO;

            if (!areSameTaxes(productTaxes)) {
                //its necessary to calculate the price of the lines individually and assign the taxes calculated individually
                HashMap<Integer, BigDecimal> modifierAmount = new HashMap<>();
                BigDecimal totalModifiersPrice = BigDecimal.ZERO;

                for (DocumentLine modifierInfo : line.getModifiers()) {

                    // Each component's amount is its list price plus its own line price, times its
                    // units, at 4 decimals.
                    BigDecimal modifierUnitPrice = pricesCalculator.getProductPrice(modifierInfo.productSizeId, priceListId).add(modifierInfo.getPrice());

                    BigDecimal modifierPrice = modifierUnitPrice.multiply(BigDecimal.valueOf(modifierInfo.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                    BigDecimal taxProductAmount;

                    if(modifierAmount.containsKey(modifierInfo.productId))
                        taxProductAmount = modifierAmount.get(modifierInfo.productId).add(modifierPrice);
                    else
                        taxProductAmount = modifierPrice;

                    modifierAmount.put(modifierInfo.productId, taxProductAmount);
                    totalModifiersPrice = totalModifiersPrice.add(modifierPrice);
                    menuPrice = menuPrice.add(modifierInfo.getPrice());
                }

                // When every component amount is 0, the plain net conversion computed above is
                // kept.
                if (totalModifiersPrice.compareTo(BigDecimal.ZERO) != 0) {
                    netPrice = BigDecimal.ZERO;

                    List<Tax> taxes = new ArrayList<>();
                    HashMap<Integer, BigDecimal> taxAmount = new HashMap<>();
                    double taxAmountTotal = 0;

                    Iterator<Map.Entry<Integer, List<Tax>>> it = productTaxes.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, List<Tax>> entry = it.next();
                        BigDecimal modifierProductTotalPrice;
                        int taxProductId = entry.getKey();
                        List<Tax> productTaxList = entry.getValue();

                        if (modifierAmount.containsKey(taxProductId))
                            modifierProductTotalPrice = modifierAmount.get(taxProductId);
                        else
                            modifierProductTotalPrice = BigDecimal.ZERO; //add 0

                        taxAmountTotal += modifierProductTotalPrice.doubleValue();

                        for (Tax tax : productTaxList) {
                            if (taxAmount.containsKey(tax.taxId)) {
                                BigDecimal actualTaxPrice = taxAmount.get(tax.taxId);
                                taxAmount.put(tax.taxId, actualTaxPrice.add(modifierProductTotalPrice));
                            } else {
                                taxAmount.put(tax.taxId, modifierProductTotalPrice);
                                taxes.add(tax);
                            }
                        }
                    }

                    Iterator<Map.Entry<Integer, BigDecimal>> taxIt = taxAmount.entrySet().iterator();
                    while (taxIt.hasNext()) {
                        Map.Entry<Integer, BigDecimal> entry = taxIt.next();
                        BigDecimal modifierAmountValue = entry.getValue();
                        // Each tax's share is its component amount over the sum of amounts.
                        // Example: amounts 8 and 2 give shares 0.8 and 0.2 of the line price plus
                        // modifier prices.
                        double amountPerc = modifierAmountValue.doubleValue() / taxAmountTotal;
                        BigDecimal base = new BigDecimal(amountPerc * line.getPrice().add(menuPrice).doubleValue());

                        for (Tax tax : taxes) {
                            if (tax.taxId == entry.getKey()) {
                                DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
                                lineTaxes.addTax(tax);

                                BigDecimal taxPriceWithOutTax = lineCalculator.calculateAmountWithoutTaxes(base, lineTaxes);
                                taxPriceWithOutTax = taxPriceWithOutTax.setScale(4, RoundingMode.HALF_UP);

                                netPrice = netPrice.add(taxPriceWithOutTax);
                                entry.setValue(taxPriceWithOutTax);

                                break;
                            }
                        }
                    }

                    if (netPrice.doubleValue() != 0) {
                        //Now calculate new percentage taxes
                        for (DocumentLineTax lineTax : line.getTaxes()) {
                            // Each line tax's weight is its net share over the total net, times
                            // 100.
                            lineTax.taxWeightPercentage = BigDecimal.valueOf(taxAmount.get(lineTax.taxId).doubleValue() / netPrice.doubleValue() * 100);
                        }
                    }

                    //Now calculate new modifier price
                    for (DocumentLine modifierInfo : line.getModifiers()) {
                        // Only modifiers with a non-zero price are converted. Their net price is
                        // moved out of the line price, so the line keeps the remaining net.
                        if (modifierInfo.getPrice().doubleValue() != 0) {
                            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
                            List<Tax> taxListModifier = productTaxes.get(modifierInfo.productId);

                            for (Tax taxm : taxListModifier) {
                                lineTaxes.addTax(taxm);
                            }

                            for (DocumentLineTax tax : lineTaxes) {
                                //every tax of the modifier gets an equal share of the weight
                                tax.taxWeightPercentage = BigDecimal.valueOf(100d / lineTaxes.size());
                            }

                            BigDecimal taxModifierPrice = lineCalculator.calculateAmountWithoutTaxes(modifierInfo.getPrice(), lineTaxes);
                            taxModifierPrice = taxModifierPrice.setScale(4, RoundingMode.HALF_UP);

                            modifierInfo.setPrice(taxModifierPrice);
                            modifierInfo.setNetAmount(taxModifierPrice);
                            modifierInfo.setDefaultPrice(taxModifierPrice);
                            modifierInfo.setBaseAmount(taxModifierPrice);
                            modifierInfo.setModified(true);

                            netPrice = netPrice.subtract(taxModifierPrice);
                            menuPrice = menuPrice.add(taxModifierPrice);
                        }
                    }
                }
            }

            line.setPrice(netPrice);
            line.setNetAmount(netPrice);
            line.setDefaultPrice(netPrice);
            line.setModified(true);

        } catch (Exception ignored) {
        }
    }


    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String generatedToken) {
        // Self-checkout setups get a door control connection error event; others get the message
        // as an exception.
        if (configuration.isSelfCheckoutLicense()) {
            sendDoorControlConnectionError();
        } else {
            sendException(new Exception(message));
        }
    }

    public void checkDocumentAmounts(Document document) {
        // Validates the document's amounts through DocumentValidator, which can audit through the
        // global audit manager.
        DocumentValidator.validateDocument(document, globalAuditManager, false);
    }

    public void updateObservations(String text){
        if (document != null) {
            try {
                // Writes the text to the database only; the in-memory header is not changed.
                daoSale.updateObservations(document.getHeader().getDocumentId(), text);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

    public int getPriceListValid(int priceListId) {
        // Delegates validation of the id to priceListGetter.
        return priceListGetter.getValidPriceList(priceListId);
    }

    /**
     * Deletes the sale's lines and related rows in the database only; the in-memory lines stay.
     * Returns true on success.
     */
    public boolean removeSaleLines() {
        boolean ok = false;

        try {
            daoSale.removeSaleLineAndRelated(getDocument().getHeader().getDocumentId());

            ok = true;
        } catch (Exception e) {
            sendException(e);
        }

        return ok;
    }

    /**
     * Builds and returns an on-hold table sale without making it the current document or saving
     * it. Table defaults (z, date, time, currency, default price list, warehouse, discount
     * options, service type 1) are applied only when they load; otherwise they stay unset. Covers
     * are set only when positive. The service charge, the logged seller, the calculate options and
     * the table alias are added.
     */
    public Document createSaleOnHoldForTable(UUID documentId, int roomId, int tableId, int coverCount, BigDecimal minAmount, BigDecimal maxAmount, Integer customerId, int hubSaleStateId) {
        // Load defaults
         SaleDefaultValues defaultValues = getSaleDefaultValues(roomId, tableId);

        Document invoice = new Document();
        invoice.setNew(true);
        invoice.setDocumentKind(1);
        invoice.getHeader().setDocumentId(documentId);
        invoice.getHeader().numericId = configuration.getNextNumericId();
        invoice.getHeader().shopId = configuration.getShop().shopId;
        invoice.setShopData(configuration.getShop());
        invoice.getHeader().posId = configuration.getPos().posId;
        invoice.getHeader().originPosId = configuration.getPos().posId;
        invoice.getHeader().roomId = roomId;
        invoice.getHeader().tableId = tableId;
        invoice.getHeader().hubSaleStateId = hubSaleStateId;

        if (coverCount > 0)
            invoice.getHeader().coverCount = coverCount;

        invoice.getHeader().minAmount = minAmount;
        invoice.getHeader().maxAmount = maxAmount;

        if(customerId != null)
            invoice.getHeader().customerId = customerId;

        if (defaultValues != null) {
            invoice.getHeader().z = defaultValues.z;
            invoice.getHeader().setDate(DateUtils.getCurrentDate());
            invoice.getHeader().setTime(DateUtils.getCurrentTime());
            invoice.getHeader().setCurrency(configuration.getDefaultCurrency());
            invoice.getHeader().priceListId = configuration.getDefaultPriceList().priceListId;
            invoice.getHeader().isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            invoice.getHeader().wareHouseId = defaultValues.warehouseId;
            invoice.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
            invoice.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
            invoice.getHeader().serviceTypeId = 1;
        }

        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();

        if (serviceCharge.isEnabled) {
            // The rate follows the cover count set just above, which is 0 when no positive count
            // was given.
            double scPerc = serviceCharge.getPercentageApplicable(invoice.getHeader().coverCount);
            invoice.getHeader().setServiceChargePercentage(new BigDecimal(scPerc));
            invoice.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;

            invoice.getHeader().serviceCharge = serviceCharge;
            invoice.getHeader().serviceCharge.percentage = scPerc;
        }

        invoice.getHeader().cashierId = user.getSellerId();
        Seller seller = new Seller();
        seller.sellerId = user.getSellerId();
        seller.setName(user.getSellerName());
        invoice.getHeader().seller = seller;
        invoice.setSellerData(seller);

        invoice.getHeader().isSubTotalized = false;
        invoice.getHeader().isSynchronized = false;
        invoice.getHeader().setStartDate(new Date());
        invoice.getHeader().setCalculateOptions(configuration.getCalculateOptions());
        invoice.getHeader().alias = getTableNumber(roomId, tableId);

        return invoice;
    }

    private SaleDefaultValues getSaleDefaultValues(int roomId, int tableId) {
        try {
            // Returns null after reporting a failure, which leaves the caller's sale without
            // defaults.
            return defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Adds a product line to any given document, not only the current one, then recalculates that
     * line and the document's totals. Sale taxes, size data and the product's kitchen order are
     * set. Failures are reported. Nothing is saved and no event is sent.
     */
    public void addLineByProductId(Document document, int productId, int productSizeId, double units) {
        DocumentLine line = new DocumentLine();
        try {
            line.lineId= UUID.randomUUID();
            line.setDocumentId(document.getHeader().getDocumentId());
            line.setInvoiceId(document.getHeader().getDocumentId());
            line.lineNumber=document.getLines().getMaxLineNumber() + 1;
            line.warehouseId=document.getHeader().wareHouseId;
            line.priceListId=document.getHeader().priceListId;
            line.serviceTypeId=document.getHeader().serviceTypeId;
            line.numericId = configuration.getNextNumericId();

            Product product=daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            ProductSize productSize=daoProduct.getProductSize(productId, productSizeId);

            line.serviceTypeId = document.getHeader().serviceTypeId;
            line.productId=productId;
            line.productSizeId=productSizeId;
            line.setProductName(product.getName());
            line.duration=product.duration;
            // The line's price list id takes the editor's field value from before it is switched
            // below.
            line.priceListId=priceListId;
            line.setUnits(units);
            line.setTaxes(getSaleTaxes(productId));
            line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

            if (productSize != null) {
                if (product.isSized)
                    line.setSizeName(productSize.getFullSizeName());

                line.measuringUnitId = productSize.measuringUnitId;
                line.measuringFormatId = productSize.measuringFormatId;
                line.measure = productSize.getFormatMeasure();
            }

            line.kitchenOrder = product.kitchenOrder;

            // The editor's priceListId is switched to this document's list before pricing, so the
            // price comes from that list and the switch stays for later calls.
            priceListId=document.getHeader().priceListId;

            line.setPrice(getProductPrice(productSizeId));

            document.getLines().add(line);

            lineCalculator.calculateLine(document, line);
            totalsCalculator.calculateDocument(document);

        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void clearDocumentCopy() {
        super.clearDocumentCopy();
    }

    public void setIgnoreEmptySerie(boolean ignoreEmptySerie){
        // Holds for a single successful save, which then resets it.
        this.ignoreEmptySerie = ignoreEmptySerie;
    }

    public boolean isIgnoreEmptySerie() {
        return ignoreEmptySerie;
    }

    /**
     * Moves the units of one line by 0.001, up or down. The index wraps with modulo and is counted
     * from the end of the list. Example: 4 lines and index 5 give 5 % 4 = 1, so position 2
     * changes. An empty list makes the modulo throw ArithmeticException.
     */
    public void recalculateLinesUnits(List<DocumentLine> lines, boolean increase, int index) {
        double minToAddOrSubtract = 0.001;
        double finalUnits;
        minToAddOrSubtract = increase ? minToAddOrSubtract : -minToAddOrSubtract;

        index = index % lines.size();
        int position = lines.size() - 1 - index; //counted from the end of the list

        finalUnits = lines.get(position).getUnits() + minToAddOrSubtract;
        lines.get(position).setUnits(finalUnits);
    }

    /**
     * Returns the lines in descending net amount order, keeping only those with at least one
     * non-zero tax percentage. Each pass takes the largest remaining line, and ties keep the
     * earlier line. Example: nets 5, 9 and 7 come out as 9, 7, 5. The input list is copied, not
     * changed.
     */
    public static List<DocumentLine> orderLinesWithTaxesByAmount(List<DocumentLine> linesWithTax) {
        List<DocumentLine> lines = new ArrayList<>(linesWithTax);
        List<DocumentLine> linesOrdered = new ArrayList<>();
        boolean continueIt = true;
        while (continueIt) {
            if (lines.isEmpty())
                continueIt = false;
            else {
                DocumentLine maxLine = null;

                for (DocumentLine line : lines) {
                    if (maxLine == null) {
                        maxLine = line;
                    } else if (line.getNetAmount().compareTo(maxLine.getNetAmount()) > 0)
                        maxLine = line;
                }

                if (maxLine.getTaxes().getTaxesCount() > 0) {
                    for (int i = 0; i < maxLine.getTaxes().getTaxesCount(); i++) {
                        if (maxLine.getTaxes().getPercentageByPosition(i) != 0) {
                            linesOrdered.add(maxLine);
                            break;
                        }
                    }
                }

                lines.remove(maxLine);
            }
        }
        return linesOrdered;
    }

    public void setRecoverIfCrash(boolean recoverIfCrash) {
        try {
            if (document != null) {
                // Sets the flag in the database only. Errors go straight to the listener.
                daoSale.setRecoverIfCrash(document.getHeader().getDocumentId(), recoverIfCrash);
            }
        }
        catch(Exception ex) {
            listener.onException(ex);
        }
    }

    public DocumentType getDocumentType(int documentTypeId) {
        DocumentType documentType;

        try {
            // Reads the type from the dao for this POS; getDocumentTypeById goes through the
            // selector instead. Returns null on failure.
            documentType = daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        }
        catch(Exception ignored) {
            documentType = null;
        }
        return documentType;
    }

    private int getTableAreaId(int roomTableId, int roomId) {
        try {
            // Returns 0 when the area lookup throws.
            return daoRoom.getRoomTableArea(roomTableId, roomId);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uses the same fallback chain as getProductTaxes, but lets ConnectionException through to the
     * caller instead of reporting it.
     */
    private List<Tax> getTaxesProductServiceType(int serviceTypeId, DocumentLine line) throws ConnectionException {
        List<Tax> lineTaxes;

        //take away service types
        if (serviceTypeId == 2
            || serviceTypeId == 3
            || serviceTypeId == 4
            || serviceTypeId == 6
            || serviceTypeId == 7) {
            lineTaxes = daoTax.getProductTaxes(line.productId, 3);

            if (lineTaxes == null || lineTaxes.isEmpty()) {
                lineTaxes = configuration.getDefaultTakeAwayTaxes();
            }

            if (lineTaxes == null || lineTaxes.isEmpty())
                lineTaxes = configuration.getDefaultSaleTaxes();

        } else {
            lineTaxes = daoTax.getProductTaxes(line.productId, 1);

            if (lineTaxes == null || lineTaxes.isEmpty()) {
                lineTaxes = configuration.getDefaultSaleTaxes();
            }
        }

        return lineTaxes;
    }

    /**
     * Re-taxes modifier lines recursively for the service type. Lines with a product id of 0 or
     * less keep their taxes, but their children are still processed.
     */
    private void setTaxesModifiers(int serviceTypeId, List<DocumentLine> lines) throws ConnectionException {
        for (DocumentLine line : lines) {
            // Menu modifiers
            if (line.productId > 0) {
                List<Tax> lineTaxes = getTaxesProductServiceType(serviceTypeId, line);

                if (lineTaxes != null) {
                    line.getTaxes().removeTaxes();

                    for (Tax tax : lineTaxes) {
                        line.getTaxes().addTax(tax);
                    }

                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                }
            }
            if (!line.getModifiers().isEmpty())
                setTaxesModifiers(serviceTypeId, line.getModifiers());
        }
    }

    /**
     * Types 5, 30 and 31 ask for batch numbers whenever the product uses batches and batch
     * management is not 0. Other types ask only with management mode 1. Example: mode 2 with type
     * 1 gives false, while mode 2 with type 5 gives true.
     */
    public boolean mustAskBatchNumbers(int productId) {
        boolean selectNumberBatch = false;
        boolean productUseBatch = productUseBatches(productId);
        int documentTypeId = document.getHeader().documentTypeId;

        //these document types ask whenever batch management is enabled, the rest only with management mode 1
        if (documentTypeId == 5 ||
                documentTypeId == 30 ||
                documentTypeId == 31) {
            if (productUseBatch && configuration.getShopConfiguration().productBatchManagement != 0)
                selectNumberBatch = true;
        }
        else if (productUseBatch && configuration.getShopConfiguration().productBatchManagement == 1)
            selectNumberBatch = true;

        return selectNumberBatch;
    }

    @Override
    public void onException(Exception e) {
    }

}
