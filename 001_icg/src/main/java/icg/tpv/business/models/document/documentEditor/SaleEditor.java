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

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener{

    //utilities
    
    private final ISaleDefaultValuesLoader defaultValuesLoader;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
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
    private final DaoCashType daoCashType;
    private final User user;
    private final RoomLoader roomLoader;
    private DeliveryData deliveryData;
    private DocumentType lastDocumentType;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;
    
    private final PaymentMeanEditor paymentMeanEditor;     
    private final DoorControlService doorControlService;
    private final DaoBonus daoBonus;
    
    private final DocumentCopy documentCopy;
    private final CashCountBuilder cashCountBuilder;
    private boolean ignoreEmptySerie = false;
    private int initializingCustomerId = -1;
    
    private final BigDecimal HUNDRED = new BigDecimal("100");
    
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
        // The payment mean editor gets this editor as its document editor before the object is
        // fully built.
        this.paymentMeanEditor.setDocumentEditor(this);
        
        this.documentCopy = documentCopy;
        // Copy events come back through the OnDocumentCopyListener methods of this class.
        this.documentCopy.setOnDocumentCopyListener(this);              
        
        this.cashCountBuilder = cashCountBuilder;
        // The door service is built here from the local configuration rather than injected. Its
        // errors come back to this instance.
        doorControlService = new DoorControlService(configuration.getLocalConfiguration());
        doorControlService.setServiceErrorListener(this);

        this.daoBonus = daoBonus;
    }

    public void newSale() {
        // Zero ids and null amounts mean no table and an automatically chosen price list.
        int priceListId = 0;
        int roomId = 0;
        int tableId = 0;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, setServiceTypeId());
        sendDocumentLoaded(document);
    }

    private int setServiceTypeId() {
        int serviceType;

        // Precedence is pending delivery data, then the configured default, then the only
        // available type; otherwise 0.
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

    public void setInitializingCustomerId(int initializingCustomerId){
        this.initializingCustomerId = initializingCustomerId;
    }

    
    public void newKioskSale(int priceListId, int serviceType) {
        int roomId = 0;
        int tableId = 0;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceType);

        sendDocumentLoaded(document);
    }
    
    public void newTableSale(int roomId, int tableId, int coverCount, BigDecimal minAmount, BigDecimal maxAmount) {
        RoomElement roomElement;

        try {
            int priceListId = 0;
            // The room's service type is only a fallback. A configured default, or a single
            // available type, overrides it.
            int serviceType = daoRoom.getRoomDefaultServiceType(roomId);
            if (configuration.getPosTypeConfiguration().defaultServiceType != 0) {
                serviceType = configuration.getPosTypeConfiguration().defaultServiceType;
            } else if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
                serviceType = configuration.getPosTypeConfiguration().availableServiceTypes.get(0);
            }
            roomElement = this.roomLoader.getTableInfo(roomId, tableId);
            createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceType);

            if (roomElement != null) {
                for (DefaultRoomProduct defaultRoomProduct : roomElement.getDefaultProducts()) {
                    BigDecimal units;

                    if (defaultRoomProduct.isByCover) {
                        // Per-cover units scale with the sale's cover count. For example, 2 units
                        // with 4 covers gives a line of 8.
                        units = defaultRoomProduct.getUnits().multiply(new BigDecimal(document.getHeader().coverCount));
                    } else {
                        units = defaultRoomProduct.getUnits();
                    }

                    // Zero quantities add no line. This covers per-cover products on a sale with 0
                    // covers.
                    if (units.compareTo(BigDecimal.ZERO) != 0) {
                        DocumentLine newDocumentLine = generateNewDocumentLine(defaultRoomProduct.productSizeId, defaultRoomProduct.productId, units);
                        if (this.configuration.getPos().isModuleActive(3)
                                || this.configuration.getPos().isModuleActive(8)) {
                            // The line joins the current highest kitchen order and is never below
                            // 1.
                            newDocumentLine.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                        }
                        newDocumentLine.isDefaultProduct = true;
                        addNewLine(newDocumentLine);
                    }
                }
            }

            // The loaded event fires only after the default lines are added. Any exception goes to
            // sendException instead, and no loaded event is sent.
            sendDocumentLoaded(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void newScaleSale(int cashierId) {
        int priceListId = 0;
        int roomId = 0;
        // The cashier id doubles as the table id, so each cashier keeps a separate scale sale.
        int tableId = cashierId;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;
        int serviceTypeId = 0;

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        
        // These lines overwrite the seller that createNewSale set from sellerId.
        document.getHeader().cashierId = cashierId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(cashierId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);
        
        // The sale is saved before listeners hear of it.
        save();     
        
        sendDocumentLoaded(document);        
    }
    
    public void newSingleSaleBySeller(int sellerId) {
        int priceListId = 0;
        int roomId = 0;
        // The seller id is used as the table id, giving one open sale per seller.
        int tableId = sellerId;
        int coverCount = 0;
        BigDecimal minAmount = null;
        BigDecimal maxAmount = null;
        int serviceTypeId = setServiceTypeId();

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        save();
        sendDocumentLoaded(document);
    }
    
    private void createNewSale(int priceListId, int roomId, int tableId, int coverCount, BigDecimal minAmount, 
            BigDecimal maxAmount, int serviceTypeId) {
        
        // The previous copy state is cleared before the new document replaces the old one.
        clearDocumentCopy();

        document = new Document();
        document.setNew(true);
        document.setDocumentKind(1);
        document.getHeader().setDocumentId(UUID.randomUUID());
        // Every call consumes a numeric id, even if the sale is later dropped.
        document.getHeader().numericId = configuration.getNextNumericId();             
        document.getHeader().shopId = configuration.getShop().shopId;
        document.setShopData(configuration.getShop());
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().originPosId = configuration.getPos().posId;
        document.getHeader().coverCount = coverCount;
        document.getHeader().roomId = roomId;
        document.getHeader().tableId = tableId;

        // Alias and amount limits apply only when both room and table are positive.
        if (roomId > 0 && tableId > 0) {
            document.getHeader().alias = getTableNumber(roomId, tableId);
            document.getHeader().tableName = document.getHeader().alias;
            document.getHeader().minAmount = minAmount;
            document.getHeader().maxAmount = maxAmount;
        }

        // The business date follows the shop's rupture time, while the start date below is the
        // plain current clock.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setStartDate(new Date());        
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        document.getHeader().serviceTypeId = serviceTypeId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();  
                
        document.getHeader().z = getNextCashCountNumber();
        
        // A delivery sale skips both customer auto-assignment below and the service charge further
        // down, and its price list gets marked as fixed.
        if (deliveryData != null) {
            if (deliveryData.serviceType == 3) { //home service
                document.getHeader().deliveryAddressId = deliveryData.addressId;
                document.getHeader().deliveryStateId = 6;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            } else if (deliveryData.serviceType == 6) {
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            }
                
            // Lines are copied only when the flag is set and a source id is present. A malformed
            // id makes UUID.fromString throw IllegalArgumentException before any copy happens.
            if (deliveryData.mustCopyLinesFromSource && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
                UUID documentId = UUID.fromString(deliveryData.sourceDocumentId);
                copyLinesFromSourceDocument(documentId);
            }
            
            // Any non-zero on-account amount, including a negative one, locks that payment mean.
            if (deliveryData.onAccountAmount.compareTo(BigDecimal.ZERO) != 0) {
                PaymentMeanEditor paymentMeanEditor = getPaymentMeanEditor();
                paymentMeanEditor.lockOnAccountPaymentMean(deliveryData.onAccountAmount);
            }
        } else {
            Customer customer = null;
            // The initializing customer wins over the shop default customer and is used for one
            // sale only. The id is reset to -1 even when no customer is found, so a stale id never
            // carries into the next sale.
            if (initializingCustomerId > -1) {
                customer = getCustomer(initializingCustomerId);
                if (customer != null) {
                    setCustomer(customer);
                    if (customer.getDefaultPriceListId() != 0) {
                        priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                    }
                    document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                    document.getHeader().taxExemption = customer.taxExemption;
                }
                initializingCustomerId = -1;
            } else {
                //auto set default customer
                if (configuration.getShopConfiguration().defaultCustomerId > 0) {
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
        
        if (priceListId != 0) {
            PriceList priceList = getPriceList(priceListId);
            // The id is replaced by the one the loaded list reports, so header and editor both
            // carry that value.
            priceListId = priceList.priceListId;

            if (deliveryData != null) {
                document.getHeader().isPriceListFixed = true;
            }
            document.getHeader().priceListId = priceList.priceListId;
            document.getHeader().priceListName = priceList.getName();
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }
        
        // This is called even when no list was found, so the editor is reset to 0 rather than
        // keeping the previous sale's list.
        setPriceListId(priceListId);
        
        ServiceCharge serviceCharge = configuration.getPosTypeConfiguration().getServiceCharge();
        
        if (serviceCharge.isEnabled && deliveryData == null) {
            // The percentage depends on the cover count set above. new BigDecimal(double) keeps
            // the exact binary value, so 0.1 becomes 0.1000000000000000055511151231257827...
            double percentage = serviceCharge.getPercentageApplicable(document.getHeader().coverCount);
            document.getHeader().setServiceChargePercentage(new BigDecimal(percentage));
            document.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            document.getHeader().serviceCharge = serviceCharge;
            document.getHeader().serviceCharge.percentage = percentage;
        }        
        
        document.getHeader().cashierId = sellerId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);
        
        if (configuration.getPosTypeConfiguration().singleSaleBySeller) {
            // The seller's id becomes the table only for sales with neither room nor table.
            // newSingleSaleBySeller already passes a positive table, so it never reaches this.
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
        // This uses the original arguments, not the header values that may have been remapped just
        // above.
        document.getHeader().areaId = getTableAreaId(roomId, tableId);        
    }
    
    /**
     * Unlike the other ways of starting a sale, this neither saves nor sends the loaded event. The
     * service type is fixed at 1.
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
     * This overwrites discounts and customer on the current sale. The price list and tax flags are
     * left as createNewSale set them.
     */
    public void setQueuedOrderInfoToSale(Document queuedOrder) {
        document.getHeader().discountReasonId = queuedOrder.getHeader().discountReasonId;
        document.getHeader().setDiscountPercentage(queuedOrder.getHeader().getDiscountPercentage());
        document.getHeader().setDiscountByAmount(queuedOrder.getHeader().getDiscountByAmount());
        
        document.getHeader().customerId = queuedOrder.getHeader().customerId;
        document.getHeader().setCustomer(queuedOrder.getHeader().getCustomer());
        document.getHeader().loyaltyCardNumber = queuedOrder.getHeader().loyaltyCardNumber;
    }   
    
    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;
    }                  
    
    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
        // The service type is updated on every call. The delivery line below uses the stored
        // delivery data, not this argument.
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        
        if (deliveryData.serviceType == 3) { //home service
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            updateDocumentDeliveryAddress(deliveryData);
        } else {
            // Service types other than home service drop any previous delivery address.
            getDocument().getHeader().deliveryAddressId = 0;
        }
        
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        // State 6 is set only when there is no delivery date.
        if (deliveryData.deliveryDateTime == null) {
            document.getHeader().deliveryStateId = 6;
        }
        addDeliveryAmountLine();
        
        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        
        // The header and the document are both flagged as modified before saving, so the change is
        // persisted.
        save();             
    }
    
    public void updateDocumentDeliveryAddress(DeliveryData deliveryData) {
        try {
            // A failed address lookup is reported to the listener, and the rest of the update
            // continues.
            getDocument().getHeader().setDeliveryAddress(daoSale.getDeliveryAddress(deliveryData.addressId, getDocument().getHeader().customerId));
        } catch (Exception ex) {
            listener.onException(ex);
        }
    }    

    public void addDeliveryAmountLine() {
        addDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }    
    
    public void addDeliveryAmountLine(int productId, int productSizeId) {
        // A product id of 0 or less means there is no delivery product, so nothing is added.
        if (productId > 0) {
            boolean generateNewDeliveryLine = true;

            // comprobar si ya existe en el documento una línea con el producto de código de albaran
            for (DocumentLine documentLine : getDocument().getLines()) {
                // An existing line is matched on product only, ignoring size, so a second delivery
                // line is never added. Removal below matches product and size.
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
        removeDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId); 
    }    
    
    public void removeDeliveryAmountLine(int productId, int productSizeId) {
        if (productId > 0) { //only when the deliveryAmountLine is generated
            DocumentLine deliveryDocumentLine = null;
            boolean generateNewDeliveryLine = false;

            // Recorrer las lineas, comprobar si está el producto correspondiente al código de albaran
            for (DocumentLine documentLine : getDocument().getLines()) {
                // Only the first line matching both product and size is removed.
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

    public void setDocumentType(int documentTypeId) {
        document.getHeader().documentTypeId = documentTypeId;
        // Only the header is flagged as modified; the document itself is not.
        document.getHeader().setModified(true);
    }

}
