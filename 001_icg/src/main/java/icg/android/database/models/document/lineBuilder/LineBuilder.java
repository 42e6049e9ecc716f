/*
 * Builds the document lines of a point-of-sale document from product, price, tax and modifier data
 * read through the DAOs, and reports each outcome through listener callbacks rather than through
 * return values. One in-progress line is shared by all calls: getCurrentLine creates it lazily
 * with one unit, setProduct fills it, and confirmCurrentLine, setPrice, setUnits and similar calls
 * keep editing it until clearCurrentLine drops it. Document-level state (price list, tax-included
 * flag, service type, kitchen order, mode) should be set first, usually through initialize and
 * setDocumentMode, because price and tax resolution read those fields. When a line still needs
 * input, the builder fires a price-entry, weight-capture or modifier-selection event and stops;
 * otherwise it fires onLineReady. It also checks credit limits against the document maximum amount
 * and builds standalone lines for combinables, scheduled services, deposits, gifts and loyalty
 * discounts.
 */
package icg.android.database.models.document.lineBuilder;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.models.document.priceValuation.PriceValuationService;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.user.User;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class LineBuilder {
    /**
     * Defaults to 1, and setProduct, getTaxes and isPriceListValorated all branch on this value,
     * so setDocumentMode must run before lines are built for any other mode.
     */
    private int mode = 1;
    /**
     * setProduct overwrites this with the document header's service type; getTaxes reads it to
     * choose between the take-away branch and the plain sale branch.
     */
    private int serviceType = 1;
    /**
     * When true, setTaxes skips customer, price and product taxes; getNewLineFromCombinable then
     * always leaves the line with an empty tax set.
     */
    private boolean billWithoutTaxes = false;
    /**
     * Read only when billWithoutTaxes is on and the configuration is Portugal or Angola; a value
     * of 0 or less means no exempt tax is assigned.
     */
    private int exemptTaxId = 0;
    /**
     * Percentage by which every tax rate is reduced in getTaxesWithExemption; null or a value of
     * zero or less means no exemption.
     */
    private BigDecimal taxExemption = null;
    /**
     * Says whether the document's prices include tax; extractValueFromPrice compares it with the
     * loaded price list's own flag to decide whether to strip taxes.
     */
    private boolean isTaxIncluded = false;
    private int priceListId;
    /**
     * The shared line under construction. It is null between lines, and every getCurrentLine call
     * that finds it null creates a fresh one-unit line here.
     */
    private DocumentLine newLine;
    private ProductSize currentProductSize;
    /**
     * Loaded only for products sold by dosage, so that referencePrice can be derived from the sold
     * size's price.
     */
    private ProductSize currentReferenceProductSize;
    private boolean isMenuModifiable = true;
    public Product currentProduct;
    private OnLineBuilderListener listener;
    private OnExceptionListener exceptionListener;
    private PriceList priceList;
    private PriceValuationInfo priceValuationInfo;
    private Date deliveryDate;
    /**
     * One-shot description override: the next setProduct(LineBuilderData) uses it as the product
     * name and then sets it back to null.
     */
    private String fixedDescritpion;
    /**
     * May be null, which commonCheckTableMaximum treats as zero; any positive amount raises the
     * effective credit limit by the same value.
     */
    public BigDecimal advancedPayments;
    /**
     * Combined with a kiosk license, it lets a line go through at price zero without prompting for
     * a price.
     */
    public boolean isLoyaltyCardLoaded = false;
    /**
     * Taken from the header's nextLinePriceList during setProduct(LineBuilderData); a value of 0
     * or less means the builder's own priceListId applies to that line.
     */
    private int nextLinePriceListId;

    private final DaoProduct daoProduct;
    private final DaoDeposit daoDeposit;
    private final DaoTimeBilling daoTimeBilling;
    private final DaoModifier daoModifier;
    private final DaoPrices daoPrices;
    private final DaoTax daoTax;
    private final DaoBonus daoBonus;
    private final DaoDocType daoDocType;
    private final IConfiguration configuration;
    private final User user;
    private final PriceListGetter priceListGetter;
    private final DaoDiscountReasons daoDiscountReasons;
    public LineCalculator lineCalculator;
    private final TaxesCalculator taxesCalculator;
    private final PriceValuationService priceValuationService;
    private final ServiceTypeManager serviceTypeManager;

    /**
     * Kitchen order given to new lines in mode 1 under a hospitality license when the product has
     * none of its own; initialize sets it to 0 unless POS module 3 or 8 is active.
     */
    private int kitchenOrder;

    /**
     * Besides storing the injected collaborators, the constructor creates its own TaxesCalculator
     * and PriceValuationService, gives the valuation service the local connection settings, and
     * pushes the retail-license flag into the price DAO before any price lookup runs.
     */
    @Inject
    public LineBuilder(DaoProduct daoProduct, DaoDeposit daoDeposit, DaoTimeBilling daoTimeBilling, DaoModifier daoModifier, DaoPrices daoPrices,
                       DaoTax daoTax, DaoBonus daoBonus, DaoDocType daoDocType, IConfiguration configuration, User user, PriceListGetter priceListGetter,
                       LineCalculator lineCalculator, DaoDiscountReasons daoDiscountReasons, ServiceTypeManager serviceTypeManager) {
        this.daoProduct = daoProduct;
        this.daoDeposit = daoDeposit;
        this.daoTimeBilling = daoTimeBilling;
        this.daoModifier = daoModifier;
        this.daoPrices = daoPrices;
        this.daoTax = daoTax;
        this.daoBonus = daoBonus;
        this.daoDocType = daoDocType;
        this.configuration = configuration;
        this.user = user;
        this.priceListGetter = priceListGetter;
        this.daoDiscountReasons = daoDiscountReasons;

        this.lineCalculator = lineCalculator;
        this.taxesCalculator = new TaxesCalculator();

        daoPrices.setRetailLicense(configuration.isRetailLicense());

        this.priceValuationService = new PriceValuationService();
        priceValuationService.setConnectionParams(configuration.getLocalConfiguration());
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setOnLineBuilderListener(OnLineBuilderListener listener) {
        this.listener = listener;
    }

    public void setOnExceptionListener(OnExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public void setMenuModifiable(boolean isMenuModifiable) {
        this.isMenuModifiable = isMenuModifiable;
    }

    /**
     * Copies price list, tax-included flag and service type from the header; setPriceListId also
     * loads the PriceList. With module 3 or 8 active the kitchen order continues from the
     * document's highest order, never below 1: a document whose maximum is 0 yields 1, one whose
     * maximum is 3 yields 3. Otherwise it is 0.
     */
    public void initialize(Document document) {
        setPriceListId(document.getHeader().priceListId);
        setTaxIncluded(document.getHeader().isTaxIncluded);
        setServiceType(document.getHeader().serviceTypeId);
        if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
            setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
        else
            setKitchenOrder(0);
    }

    public void setDocumentMode(int mode) {
        this.mode = mode;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Turning this off also resets exemptTaxId, so after re-enabling it the exempt tax must be set
     * again before lines are built.
     */
    public void setBillWithoutTaxes(boolean billWithoutTaxes) {
        this.billWithoutTaxes = billWithoutTaxes;
        if (!billWithoutTaxes)
            this.exemptTaxId = 0;
    }

    public void setExemptTaxId(int exemptTaxId) {
        this.exemptTaxId = exemptTaxId;
    }

    public void setTaxExemption(BigDecimal taxExemption) {
        this.taxExemption = taxExemption;
    }

    public void clearTaxExemption() {
        this.taxExemption = null;
    }

    /**
     * Only a strictly positive exemption counts, so zero behaves the same as null in
     * extractValueFromPrice.
     */
    private boolean existsTaxExemption() {
        return this.taxExemption != null && this.taxExemption.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Modes 9, 8 and 7 each ask the document-type DAO about a different document type id; every
     * other mode answers false. Together with mode 1, this decides whether setProduct resolves a
     * price at all.
     */
    public boolean isPriceListValorated() {
        if (mode == 9)
            return daoDocType.isPriceListValorated(30);
        else if (mode == 8)
            return daoDocType.isPriceListValorated(31);
        else if (mode == 7)
            return daoDocType.isPriceListValorated(19);
        else
            return false;
    }

    public void setTaxIncluded(boolean isTaxIncluded) {
        this.isTaxIncluded = isTaxIncluded;
    }

    /**
     * The id is stored before the lookup, so if loading fails, priceListId points to the new list
     * while priceList keeps the previous object, and the error goes to sendException.
     */
    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;

        try {
            priceList = daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public int getPriceListId() {
        return this.priceListId;
    }

    public void setPriceValuationInfo(PriceValuationInfo priceValuationInfo) {
        this.priceValuationInfo = priceValuationInfo;
    }

    public PriceValuationInfo getPriceValuationInfo() {
        return this.priceValuationInfo;
    }

    /**
     * Also updates the line in progress; because getCurrentLine creates a line when none exists,
     * calling this with no line in progress leaves a new one-unit line in newLine.
     */
    public void setKitchenOrder(int kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
        if (getCurrentLine() != null)
            getCurrentLine().kitchenOrder = kitchenOrder;
    }

    /**
     * Prepares a DocumentLine object with all the basic info for a given Product.
     * Checks if necessary properties (price, modifiers) have been filled before sending line ready event.
     *
     * @param info product info
     */
    public void setProduct(Document document, ProductInfo info) {
        currentProduct = info.product;
        currentProductSize = info.productSize;
        newLine = getCurrentLine();
        newLine.serviceTypeId = document.getHeader().serviceTypeId;
        newLine.setDeliveryDate(deliveryDate);

        setServiceType(newLine.serviceTypeId);

        newLine.productId = currentProduct.productId;
        newLine.productSizeId = currentProductSize.productSizeId;
        newLine.consumableCategoryId = currentProduct.consumableCategoryId;
        newLine.setProductName(currentProduct.getName());
        newLine.setSizeName(currentProductSize.getFullSizeName());
        newLine.duration = currentProduct.duration;
        newLine.priceListId = priceListId;
        // Multiplies rather than replaces: a fresh line starts at 1, so a defaultUnits of 3 gives
        // 3 units, but a line already holding 2 units ends up with 6.
        newLine.setUnits(newLine.getUnits() * info.defaultUnits);
        newLine.isNotReturnable = currentProduct.isNotReturnable;
        newLine.productReference = currentProduct.productReference;
        newLine.productConfirmationMessage = currentProduct.getProductConfirmationMessage();

        newLine.isMenu = false;
        newLine.isModifiable = false;

        // The tag gets the next index in the line's tag list and copies the line number the line
        // has at this moment.
        if (info.tagRFID != null && !info.tagRFID.isEmpty()) {
            DocumentLineTag tag = new DocumentLineTag();
            tag.setNew(true);
            tag.saleId = document.getHeader().getDocumentId();
            tag.saleLineNumber = newLine.lineNumber;
            tag.lineNumber = newLine.getTags().size() + 1;
            tag.tag = info.tagRFID;
            newLine.getTags().add(tag);
        }

        final Customer customer = document.getHeader().getCustomer();

        // Passing true makes the product-category fallback read the taxes stored on the Product
        // entity instead of querying the DAO by product id.
        setTaxes(newLine, customer, info.product, info.price, true);

        Serie serie = this.configuration.getPos().getSerieByDocumentType(5);
        // Because && binds tighter than ||, a customer flagged for linked taxes is enough on its
        // own; otherwise linked taxes apply only in modes 2 and 10 when the series for document
        // type 5 asks for them.
        if (customer != null && customer.applyLinkedTax || ((mode == 2 || mode == 10) && serie != null && serie.applyLinkedTax))
            try {
                applyLinkedTax(newLine);
            } catch (Exception e) {
                sendException(e);
            }

        // Under the Portugal or Angola configuration a line without taxes is refused in every mode
        // except 3, 11, 8, 9 and 4; the half-built line stays in newLine.
        if ((configuration.isPortugal() || configuration.isAngola()) && (newLine.getTaxes().isEmpty() && (mode != 3) && (mode != 11) && (mode != 8) && (mode != 9) && (mode != 4))) {
            sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
            return;
        }

        newLine.measuringUnitId = currentProductSize.measuringUnitId;
        newLine.measuringFormatId = currentProductSize.measuringFormatId;
        newLine.measure = currentProductSize.getFormatMeasure();

        //order
        if (mode == 1 && configuration.isHospitalityLicense()) {
            if (currentProduct.kitchenOrder > 0)
                newLine.kitchenOrder = currentProduct.kitchenOrder;
            else
                newLine.kitchenOrder = kitchenOrder;
        } else {
            newLine.kitchenOrder = 0;
        }

        newLine.useBatches = currentProduct.useBatches;
        newLine.timeBillingType = currentProductSize.timeBillingType;

        // Price resolution runs only in mode 1 or when the mode's document type uses a valued
        // price list; otherwise the line keeps whatever price it already had.
        if (mode == 1 || isPriceListValorated()) {
            //price
            final BigDecimal linePrice = newLine.getPrice();

            // A line that already holds a non-zero price keeps it, unless it is waiting for a
            // weight capture, in which case the price is resolved again.
            final boolean hasPriceAssigned = linePrice.compareTo(BigDecimal.ZERO) != 0;
            newLine.isProductByWeight = currentProduct.isSoldByWeight;

            if ((!hasPriceAssigned && info.price != null) || newLine.isWaitingForWeightCapture) {
                BigDecimal value;
                // An offer percentage takes precedence over an offer amount. In both cases the
                // line keeps the base price and the saving goes into the discount fields; only
                // when neither applies does extractValueFromPrice give an offer or tax-adjusted
                // price.
                BigDecimal discountAux = extractOfferDiscountPercentage(info.price);
                BigDecimal discountByAmountAux = extractOfferDiscountByAmount(info.price);
                if (discountAux.compareTo(BigDecimal.ZERO) != 0) {
                    value = info.price.getPrice();
                    newLine.isDiscountByAmount = false;
                    newLine.discount = discountAux.doubleValue();
                } else if (discountByAmountAux.compareTo(BigDecimal.ZERO) != 0) {
                    // With a base price of 10 and an active offer price of 8, the line keeps 10
                    // and records a discount amount of 2, stored as it is and not multiplied by
                    // units.
                    value = info.price.getPrice();
                    newLine.isDiscountByAmount = true;
                    newLine.setDiscountAmountWithTaxes(discountByAmountAux);
                    newLine.setDiscountAmount(discountByAmountAux);
                } else
                    value = extractValueFromPrice(info.price);

                // In mode 1 a free-price product always asks for a price, even when the list has
                // one, unless admitPriceZero allows it; the early return leaves the line pending
                // in newLine.
                if (mode == 1
                        && currentProduct.freePrice && !admitPriceZero(info)) {
                    sendPriceEnterRequired(InputPriceTarget.priceIsFree);
                    return;
                } else if (value.compareTo(BigDecimal.ZERO) == 0 && !admitPriceZero(info)) {
                    sendPriceEnterRequired(InputPriceTarget.priceIsZero);
                    return;
                } else {
                    newLine.setPrice(value);
                    newLine.setDefaultPrice(value);
                }
            } else {
                newLine.setPrice(linePrice);
                if (info.price != null)
                    newLine.setDefaultPrice(info.price.getPrice());
            }
            //weight
            if (currentProduct.isSoldByWeight) {
                sendWeightCaptureRequired();
                return;
            } else {
                sendHideScaleIfVisible();
            }
        }

        // Associated products are attached only on the path that reaches onLineReady; every early
        // return above skips this step.
        newLine.setAssociatedProducts(info.getAssociatedProducts());

        sendLineReady();
    }

    /**
     * Recomputes the taxes of an existing line from the DAO (useProductTaxes false), using a stub
     * Product with only its id and the price found for the size in the current priceListId.
     */
    public void setTaxesCalculator(DocumentLine line, Customer customer, int productId, int productSizeId) throws ConnectionException {
        setTaxes(line, customer, new Product(productId), getPriceInfo(productSizeId), false);
    }

    /**
     * Precedence: when billing without taxes, Portugal and Angola get the exempt tax if one is
     * configured and otherwise keep the line's current taxes, while other configurations get an
     * empty tax set. In all other cases customer taxes win, then a positive taxId on the price,
     * then the product's taxes for the current mode.
     */
    private void setTaxes(DocumentLine newLine, Customer customer, Product product, Price price, boolean useProductTaxes) {
        if (this.billWithoutTaxes) {
            //invoices doesn't have tax
            if (configuration.isAngola() || configuration.isPortugal()) {
                //exempt tax, if configured
                if (this.exemptTaxId > 0)
                    newLine.setTaxes(getTaxesByTaxId(this.exemptTaxId));
            } else {
                //desired tax-exempt
                newLine.setTaxes(new DocumentLineTaxes());
            }
        } else {
            if (customer != null && !customer.getTaxes().isEmpty()) {
                //customer taxes
                newLine.setTaxes(getCustomerTaxes(customer.getTaxes()));
            } else if (price != null && price.taxId > 0) {
                //price taxes
                newLine.setTaxes(getTaxesByTaxId(price.taxId));
            } else {
                //tax category
                newLine.setTaxes(getTaxes(product, useProductTaxes));
            }
        }
    }

    /**
     * Zero price is accepted for a kiosk-type license with a loyalty card loaded, for menu
     * products, and for products with a positive duration.
     */
    private boolean admitPriceZero(ProductInfo info) {
        return (((configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded) || info.product.isMenu || (info.product.duration > 0));
    }

    /**
     * Generates a new line with a barcode associated
     *
     * @param barcode string
     */
    public void setReadBarcode(String barcode) {
        // Creates the line if none is in progress, so a barcode can be recorded before setProduct
        // fills the rest of the line.
        newLine = getCurrentLine();
        newLine.setReadBarCode(barcode);
    }

    /**
     * Clears the serial/batch list first, so the line carries exactly one serial number of one
     * unit. setBatch uses the same list, so each call discards whatever the other stored.
     */
    public void setSerialNumber(Document document, String serialNumber, int serialNumberId) {
        newLine = getCurrentLine();

        newLine.getLineSerialNumbers().clear();
        DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
        lineSerialNumber.setNew(true);
        lineSerialNumber.saleId = document.getHeader().getDocumentId();
        lineSerialNumber.setSerialNumber(serialNumber);
        lineSerialNumber.serialNumberId = serialNumberId;
        lineSerialNumber.units = 1;
        newLine.getLineSerialNumbers().add(lineSerialNumber);
    }

    /**
     * Like setSerialNumber, this replaces any earlier entry; here the single entry carries the
     * batch number, the expiry date and the given units.
     */
    public void setBatch(Document document, String batchNumber, Date expirationDate, double units) {
        newLine = getCurrentLine();

        newLine.getLineSerialNumbers().clear();
        DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
        lineSerialNumber.setNew(true);
        lineSerialNumber.saleId = document.getHeader().getDocumentId();
        lineSerialNumber.setBatchNumber(batchNumber);
        lineSerialNumber.setExpirationDate(expirationDate);
        lineSerialNumber.units = units;
        newLine.getLineSerialNumbers().add(lineSerialNumber);
    }

    public void setDeliveryDate(Date date) {
        deliveryDate = date;
    }

    public Date getDeliveryDate() {
        return this.deliveryDate;
    }

    /**
     * Parameter holder for setProduct(LineBuilderData). The document must be non-null there, since
     * its header is read without checks; units and price may be null.
     */
    public static class LineBuilderData {

        private Document document;
        private int productId;
        private int productSizeId;
        private String productName;
        private BigDecimal units;
        private BigDecimal productPrice;
        private boolean isBarcodeInput;
        private boolean isOrderTemplate;
        private String tag;
        private String reference;
        private int crossSellingId;
        private int upSellingProductSizeId;

        public Document getDocument() {
            return document;
        }

        public void setDocument(Document document) {
            this.document = document;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getProductSizeId() {
            return productSizeId;
        }

        public void setProductSizeId(int productSizeId) {
            this.productSizeId = productSizeId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public BigDecimal getUnits() {
            return units;
        }

        public void setUnits(BigDecimal units) {
            this.units = units;
        }

        public BigDecimal getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(BigDecimal productPrice) {
            this.productPrice = productPrice;
        }

        public boolean isBarcodeInput() {
            return isBarcodeInput;
        }

        public void setBarcodeInput(boolean barcodeScanner) {
            this.isBarcodeInput = barcodeScanner;
        }

        public boolean isOrderTemplate() {
            return isOrderTemplate;
        }

        public void setOrderTemplate(boolean orderTemplate) {
            this.isOrderTemplate = orderTemplate;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public int getCrossSellingId() {
            return crossSellingId;
        }

        public void setCrossSellingId(int crossSellingId) {
            this.crossSellingId = crossSellingId;
        }

        public int getUpSellingProductSizeId() {
            return upSellingProductSizeId;
        }

        public void setUpSellingProductSizeId(int upSellingProductSizeId) {
            this.upSellingProductSizeId = upSellingProductSizeId;
        }
    }

    /**
     * Note the argument order: tag comes before isOrderTemplate, the reverse of the field order,
     * so callers passing positional values must follow this signature.
     */
    public static LineBuilderData buildLineBuilderData(Document document, int productId, int productSizeId, String productName, BigDecimal units,
                                                       BigDecimal productPrice, boolean isBarcodeInput, String tag, boolean isOrderTemplate, String reference,
                                                       int crossSellingId, int upSellingProductSizeId) {
        LineBuilderData lineBuilderData = new LineBuilderData();
        lineBuilderData.setDocument(document);
        lineBuilderData.setProductId(productId);
        lineBuilderData.setProductSizeId(productSizeId);
        lineBuilderData.setProductName(productName);
        lineBuilderData.setUnits(units);
        lineBuilderData.setProductPrice(productPrice);
        lineBuilderData.setBarcodeInput(isBarcodeInput);
        lineBuilderData.setTag(tag);
        lineBuilderData.setOrderTemplate(isOrderTemplate);
        lineBuilderData.setReference(reference);
        lineBuilderData.setCrossSellingId(crossSellingId);
        lineBuilderData.setUpSellingProductSizeId(upSellingProductSizeId);
        return lineBuilderData;
    }

    /**
     * Prepares a DocumentLine object with all the basic info for a given Product.
     * Checks if necessary properties (price, modifiers) have been filled before sending line ready event.
     *
     * @param lineBuilderData product and document data for the new line
     * @return false when the line is rejected or still needs price or weight input
     * @see OnLineBuilderListener
     * @see LineBuilderData
     */
    public boolean setProduct(LineBuilderData lineBuilderData) {
        boolean hasModifiers;
        try {
            boolean isMenu;
            boolean isBonus = false;
            // Mode 8 uses a separate auto-modifier query for shrinkage; every other mode uses the
            // general one.
            if (mode == 8)
                hasModifiers = daoModifier.hasAutoModifiersForShrinkage(lineBuilderData.getProductSizeId());
            else
                hasModifiers = daoModifier.hasAutoModifiers(lineBuilderData.getProductSizeId());

            isMenu = daoModifier.isMenu(lineBuilderData.getProductId());

            // The bonus check runs only for non-menu products, so a menu line is never flagged as
            // a bonus.
            if (!isMenu) {
                isBonus = daoBonus.isBonus(lineBuilderData.getProductId());
            }

            // In lite mode, products with auto modifiers, menus or bonuses are refused before
            // anything is written to the line.
            if (configuration.getLocalConfiguration().isLiteMode && (hasModifiers || isMenu || isBonus)) {
                sendException(new Exception(MsgCloud.getMessage("UnavailableProduct")));
                return false;
            }

            // Product and size are read from the local DAO only when cloud products are off;
            // otherwise currentProduct and currentProductSize keep whatever earlier calls left in
            // them, such as the ProductInfo overload.
            if (!configuration.getPosTypeConfiguration().useCloudProducts) {
                currentProduct = daoProduct.getProduct(lineBuilderData.getProductId(), MsgCloud.getLanguageId());
                currentProductSize = daoProduct.getProductSize(lineBuilderData.getProductId(), lineBuilderData.getProductSizeId());

                // Dosage products need the reference size to derive referencePrice later; modes 3
                // and 11 skip the lookup.
                if (mode != 3 && mode != 11 && currentProduct.isSoldByDosage)
                    currentReferenceProductSize = daoProduct.getReferenceProductSize(lineBuilderData.getProductId());
            }

            // Becomes 0 when there is no document or no next-line price list, and 0 means the
            // builder's own priceListId applies.
            nextLinePriceListId = lineBuilderData.document != null && lineBuilderData.document.getHeader().nextLinePriceList != null ?
                    lineBuilderData.document.getHeader().nextLinePriceList.priceListId : 0;

            newLine = getCurrentLine();
            newLine.serviceTypeId = lineBuilderData.getDocument().getHeader().serviceTypeId;
            newLine.setDeliveryDate(deliveryDate);
            setServiceType(newLine.serviceTypeId);

            newLine.productId = lineBuilderData.getProductId();
            newLine.productSizeId = lineBuilderData.getProductSizeId();
            newLine.consumableCategoryId = currentProduct.consumableCategoryId;
            if (lineBuilderData.getReference() != null)
                newLine.productReference = lineBuilderData.getReference();

            // The fixed description is used once and then cleared, so it affects only this one
            // line.
            if (fixedDescritpion != null && !fixedDescritpion.isEmpty()) {
                newLine.setProductName(fixedDescritpion);
                fixedDescritpion = null;
            } else {
                newLine.setProductName(currentProduct.getName());
            }

            // The caller's name is only a fallback for products whose stored name is empty.
            if (newLine.getProductName().isEmpty() && lineBuilderData.getProductName() != null)
                newLine.setProductName(lineBuilderData.getProductName());

            newLine.duration = currentProduct.duration;
            newLine.priceListId = nextLinePriceListId <= 0 ? priceListId : nextLinePriceListId;

            // Time-billed lines (non-zero type) ignore the caller's units in the non-barcode
            // branches below.
            newLine.timeBillingType = daoTimeBilling.getTimeBillingType(newLine.productId);
            // Barcode input always replaces the units and refuses zero. Otherwise non-zero units
            // multiply the existing count: a fresh one-unit line given 2.5 becomes 2.5, while a
            // line already set to 2 given 3 becomes 6. Mode 3 alone may store zero units
            // explicitly.
            if (lineBuilderData.isBarcodeInput()) {
                if (lineBuilderData.getUnits().doubleValue() == 0) {
                    sendException(new Exception(MsgCloud.getMessage("CantSetZeroUnits")));
                    return false;
                }

                newLine.setUnits(lineBuilderData.getUnits().doubleValue());
            } else if (lineBuilderData.getUnits() != null && lineBuilderData.getUnits().compareTo(BigDecimal.ZERO) != 0 && newLine.timeBillingType == 0) {
                if (newLine.getUnits() == 0)
                    newLine.setUnits(lineBuilderData.getUnits().doubleValue());
                else
                    newLine.setUnits(newLine.getUnits() * lineBuilderData.getUnits().doubleValue());
            } else if (mode == 3 && lineBuilderData.getUnits() != null && lineBuilderData.getUnits().compareTo(BigDecimal.ZERO) == 0 && newLine.timeBillingType == 0) {
                newLine.setUnits(lineBuilderData.getUnits().doubleValue());
            }
            if (lineBuilderData.isOrderTemplate) {
                newLine.isOrderTemplate = true;
                newLine.provider = lineBuilderData.getDocument().getHeader().provider;
            }

            newLine.isMenu = isMenu;
            // The line counts as modifiable when it has auto modifiers, or when it is a menu and
            // menus were allowed to be modifiable through setMenuModifiable.
            newLine.isModifiable = hasModifiers || (isMenu && isMenuModifiable);
            newLine.setBonus(isBonus);
            if (lineBuilderData.getTag() != null && !lineBuilderData.getTag().isEmpty()) {
                DocumentLineTag tag = new DocumentLineTag();
                tag.setNew(true);
                tag.lineNumber = newLine.getTags().size() + 1;
                tag.saleId = lineBuilderData.getDocument().getHeader().getDocumentId();
                tag.saleLineNumber = newLine.lineNumber;
                tag.tag = lineBuilderData.getTag();
                newLine.getTags().add(tag);
            }
            final Customer customer = lineBuilderData.getDocument().getHeader().getCustomer();
            // The same Price object drives the tax choice here and the price resolution further
            // down, taken from the next-line list when one is set.
            final Price price = daoPrices.getPrice(nextLinePriceListId <= 0 ? priceListId : nextLinePriceListId, lineBuilderData.getProductSizeId());
            // With cloud products the loaded Product carries its own tax lists; otherwise a stub
            // holding only the id makes getTaxes query the DAO.
            final boolean useProductTaxes = configuration.getPosType().getPosTypeConfiguration().useCloudProducts;
            setTaxes(newLine, customer, useProductTaxes ? currentProduct : new Product(lineBuilderData.getProductId()), price, useProductTaxes);

            Serie serie = this.configuration.getPos().getSerieByDocumentType(5);
            if (customer != null && customer.applyLinkedTax || ((mode == 2 || mode == 10) && serie != null && serie.applyLinkedTax))
                applyLinkedTax(newLine);

            if ((configuration.isPortugal() || configuration.isAngola()) && (newLine.getTaxes().isEmpty() && (mode != 3) && (mode != 11)
                    && (mode != 8) && (mode != 9) && (mode != 4))) {
                sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
                return false;
            }

            // Sized products always show their size name. Others show it only when the loaded size
            // is the one requested, which guards against a size left over from an earlier call.
            if (currentProductSize != null) {
                if (currentProduct.isSized)
                    newLine.setSizeName(currentProductSize.getFullSizeName());
                else if (currentProductSize.productSizeId == lineBuilderData.getProductSizeId())
                    newLine.setSizeName(currentProductSize.getFullSizeName());
                else
                    newLine.setSizeName("");
                newLine.measuringUnitId = currentProductSize.measuringUnitId;
                newLine.measuringFormatId = currentProductSize.measuringFormatId;
                newLine.measureInitials = currentProductSize.measuringUnitName;
                newLine.measure = currentProductSize.getFormatMeasure();
            }

            if (mode == 1 && configuration.isHospitalityLicense()) {
                //order
                if (currentProduct.kitchenOrder > 0)
                    newLine.kitchenOrder = currentProduct.kitchenOrder;
                else
                    newLine.kitchenOrder = kitchenOrder;
            } else {
                newLine.kitchenOrder = 0;
            }

            // These lookups overwrite the line's barcode, colour, batch flag and also the
            // reference copied from lineBuilderData above, replacing it with the product's stored
            // reference.
            newLine.productBarcode = daoProduct.getBarCode(newLine.productSizeId);
            newLine.productReference = daoProduct.getProductReferenceFromProduct(newLine.productId);
            newLine.colorName = daoProduct.getColorName(newLine.productSizeId);
            newLine.useBatches = daoProduct.useBatches(newLine.productId);

            newLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());
            if (mode == 1 || isPriceListValorated()) {
                //price
                BigDecimal linePrice = newLine.getPrice();
                // The price is resolved only for a line without a price, or one re-entering after
                // a weight-capture request.
                if (linePrice.compareTo(BigDecimal.ZERO) == 0 || newLine.isWaitingForWeightCapture) {
                    Price priceAux = price;
                    // When the price list has no price for the size and valuation info was set,
                    // the valuation service supplies one.
                    if (priceAux == null && priceValuationInfo != null) {
                        priceAux = priceValuationService.getPriceValuation(priceValuationInfo, lineBuilderData.getProductSizeId());
                    }
                    if (priceAux != null) {
                        // follow the chain of valid price lists, keeping the last price found
                        int nextPriceListId = priceListGetter.getValidPriceList(priceAux.priceListId);
                        while (nextPriceListId != 0 && nextPriceListId != priceAux.priceListId) {
                            Price nextPrice = daoPrices.getPrice(nextPriceListId, lineBuilderData.getProductSizeId(), false);
                            if (nextPrice == null) {
                                break;
                            }
                            nextPriceListId = priceListGetter.getValidPriceList(nextPrice.priceListId);
                            priceAux = nextPrice;
                        }

                        // A customer discount reason is tried first; only when setCustomerDiscount
                        // returns false do the price's own offer discounts apply. Products that do
                        // not allow discounts take the offer or tax-adjusted price directly.
                        if (currentProduct.allowDiscounts) {
                            DiscountReason discountReason = customer != null ? daoDiscountReasons.getDiscountReason(customer.discountReasonId, configuration.getShop().shopId) : null;

                            linePrice = priceAux.getPrice();
                            if (!newLine.setCustomerDiscount(discountReason, BigDecimal.ZERO, BigDecimal.ZERO, null)) {
                                BigDecimal discountAux = extractOfferDiscountPercentage(priceAux);
                                BigDecimal discountByAmountAux = extractOfferDiscountByAmount(priceAux);
                                if (discountAux.compareTo(BigDecimal.ZERO) != 0) {
                                    linePrice = priceAux.getPrice();
                                    newLine.isDiscountByAmount = false;
                                    newLine.discount = discountAux.doubleValue();
                                } else if (discountByAmountAux.compareTo(BigDecimal.ZERO) != 0) {
                                    linePrice = priceAux.getPrice();
                                    newLine.isDiscountByAmount = true;
                                    // Here the saving is multiplied by units: base price 10, offer
                                    // price 8 and 3 units give a discount amount of 6.
                                    BigDecimal discountInAmountDouble = BigDecimal.valueOf(discountByAmountAux.doubleValue() * newLine.getUnits());
                                    newLine.setDiscountAmount(discountInAmountDouble);
                                    newLine.setDiscountAmountWithTaxes(discountInAmountDouble);
                                } else {
                                    linePrice = extractValueFromPrice(priceAux);
                                }
                            }
                        } else
                            linePrice = extractValueFromPrice(priceAux);

                        // Records the list that finally supplied the price, which can differ from
                        // the one the line started with after following the chain.
                        newLine.priceListId = priceAux.priceListId;
                    }
                }
                newLine.isProductByWeight = currentProduct.isSoldByWeight;
                if (newLine.isProductByWeight && currentProductSize != null)
                    newLine.tare = currentProductSize.tare;

                // Time-billed products and shrinkage products (auto modifiers and not weighed) are
                // exempt from both price prompts below.
                final boolean isTimeBilled = currentProduct.duration > 0;
                final boolean isShrinkageProduct = hasModifiers && !currentProduct.isSoldByWeight;

                if (mode == 1 && currentProduct.freePrice && !isMenu && !isTimeBilled && !isShrinkageProduct) {
                    sendPriceEnterRequired(InputPriceTarget.priceIsFree);
                    return false;
                }

                // Zero price is allowed for a kiosk license with a loyalty card, when the POS type
                // allows free products, in modes 8, 9 and 7, and when the caller supplies a
                // reference together with barcode input or free products; in that last case a
                // caller price also overrides the resolved one.
                boolean allowZeroPrice = (configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded;
                if (!allowZeroPrice)
                    allowZeroPrice = configuration.getPosTypeConfiguration().allowFreeProducts;
                if (mode == 8 || mode == 9 || mode == 7)
                    allowZeroPrice = true;
                if (lineBuilderData.getReference() != null && (lineBuilderData.isBarcodeInput() || configuration.getPosTypeConfiguration().allowFreeProducts)) {
                    if (lineBuilderData.getProductPrice() != null)
                        linePrice = lineBuilderData.getProductPrice();
                    allowZeroPrice = true;
                }

                if (!allowZeroPrice && linePrice.compareTo(BigDecimal.ZERO) == 0 && !isMenu && !isTimeBilled && !isShrinkageProduct) {
                    sendPriceEnterRequired(InputPriceTarget.priceIsZero);
                    return false;
                }

                // Barcode input proceeds directly even for weighed products, since its units were
                // already taken from the caller; other weighed products go to weight capture.
                if (lineBuilderData.isBarcodeInput() || !currentProduct.isSoldByWeight) {
                    sendHideScaleIfVisible();

                    // Dosage products convert the sold size's price into a reference-size price;
                    // all other products reuse the line price.
                    if (currentProduct.isSoldByDosage && currentReferenceProductSize != null)
                        newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, linePrice);
                    else
                        newLine.referencePrice = linePrice;

                    // Negative prices are refused under the Portugal or Angola configuration,
                    // after referencePrice is set but before the price is written to the line.
                    if ((configuration.isPortugal() || configuration.isAngola()) && linePrice.compareTo(BigDecimal.ZERO) < 0) {
                        sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
                        return false;
                    }

                    newLine.setPrice(linePrice);
                    newLine.setDefaultPrice(linePrice);
                } else {
                    // The price is stored before the weight request so that the scale flow has it;
                    // the method returns false with the line still pending.
                    newLine.setPrice(linePrice);
                    newLine.setDefaultPrice(linePrice);
                    sendWeightCaptureRequired();
                    return false;
                }
            }
            // In mode 1 the credit check adds price times units, rounded to 4 decimals: price 2.5
            // and 3 units add 7.5000 to the header's net amount.
            if (mode == 1) {
                final BigDecimal units = BigDecimal.valueOf(newLine.getUnits());
                final BigDecimal netAmount = newLine.getPrice().multiply(units).setScale(4, RoundingMode.HALF_UP);
                newLine.setCrossSellingId(lineBuilderData.getCrossSellingId());
                newLine.setUpSellingProductSizeId(lineBuilderData.getUpSellingProductSizeId());
                // A positive warehouse on the header wins; otherwise the configured sale warehouse
                // is used.
                newLine.warehouseId = lineBuilderData.getDocument().getHeader().wareHouseId > 0 ? lineBuilderData.getDocument().getHeader().wareHouseId : configuration.getSaleWarehouseId();
                if (checkTableMaximum(lineBuilderData.getDocument(), netAmount)) {
                    if (hasModifiers || isMenu) {
                        // Hairdresser lines with a duration, and any RKiosk license, skip modifier
                        // selection and go straight to ready.
                        if ((hasModifiers && configuration.isHairDresserLicense() && newLine.duration > 0) || configuration.isRKioskLicense()) {
                            sendLineReady();
                        } else
                            sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(), nextLinePriceListId <= 0 ? priceListId : nextLinePriceListId, newLine.getPrice(), newLine.discount);
                    } else {
                        sendLineReady();
                    }
                } else {
                    // When the credit limit is exceeded, commonCheckTableMaximum has already
                    // reported it; the line is discarded with an editing-changed event and false
                    // is returned.
                    clearCurrentLine();
                    return false;
                }
            } else if (mode == 2 || mode == 5 || mode == 10) {
                if (isMenu)
                    sendException(new Exception(MsgCloud.getMessage("CannotPurchaseMenuProducts")));
                else
                    sendLineReady();
            } else if (mode == 3) {
                if (!isMenu && currentProduct.useStock) {
                    if (listener != null)
                        listener.onInventoryLineReady(newLine);
                } else {
                    sendException(new Exception(MsgCloud.getMessage("CannotInventoryProductsWithoutStock")));
                }
            } else if (mode == 11) {
                if (!isMenu && currentProduct.useStock) {
                    if (currentProduct.useBatches) {
                        sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithBatch")));
                    } else if (currentProduct.useSerialNumbers) {
                        sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithSerialNumber")));
                    } else {
                        if (listener != null)
                            listener.onInventoryLineReady(newLine);
                    }
                } else {
                    sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithoutStock")));
                }
            } else if (mode == 9) {
                // Mode 9 accepts products with stock, kits and menus; without modifiers it goes
                // through confirmCurrentLine, which can still request a weight capture.
                if (currentProduct.useStock || currentProduct.isKit || currentProduct.isMenu) {
                    if (hasModifiers || isMenu) {
                        sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(), priceListId, null, newLine.discount);
                    } else {
                        confirmCurrentLine(newLine.getPrice());
                    }
                } else {
                    sendException(new Exception(MsgCloud.getMessage("CannotSelfConsumptionProductsWithoutStock")));
                }
            } else if (mode == 7) {
                if (!isMenu && currentProduct.useStock) {
                    if (listener != null)
                        listener.onTransferLineReady(newLine);
                } else {
                    sendException(new Exception(MsgCloud.getMessage("CannotTransferProductsWithoutStock")));
                }
            } else if (mode == 8) {
                // Mode 8 accepts stock products that are not menus, and kits; only auto modifiers
                // trigger selection, since menus are not checked here.
                if ((!isMenu && currentProduct.useStock) || currentProduct.isKit) {
                    if (hasModifiers) {
                        sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(), priceListId, null, newLine.discount);
                    } else {
                        confirmCurrentLine(newLine.getPrice());
                    }
                } else {
                    sendException(new Exception(MsgCloud.getMessage("CannotShrinkageProductsWithoutStock")));
                }
            } else if (mode == 4) {
                // Mode 4 fills a still-zero price from the current list, offers and tax
                // adjustments included.
                if (newLine.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                    newLine.setPrice(getPrice(lineBuilderData.getProductSizeId()));
                    newLine.setDefaultPrice(newLine.getPrice());
                }
                sendLineReady();
            }
        } catch (Exception e) {
            sendException(e);
        }
        return true;
    }

    /**
     * A maximum of zero or less means no limit. Otherwise the total passes if it is within the
     * maximum, or within it once advanced payments are deducted: with a maximum of 100 and a total
     * of 120, advanced payments of 30 give 90 and pass, while 10 gives 110 and fails with a
     * MaxCreditReached message showing the maximum.
     */
    private boolean commonCheckTableMaximum(Document document, BigDecimal totalNetAmount) {
        BigDecimal maxCredit = document.getHeader().getMaxAmount();
        if (maxCredit.compareTo(BigDecimal.ZERO) > 0) {
            //maxCredit can't be 0 if this is in range
            if (maxCredit.compareTo(totalNetAmount) >= 0) {
                return true;
            } else if (maxCredit.compareTo(totalNetAmount.subtract(this.advancedPayments == null ? BigDecimal.ZERO : this.advancedPayments)) >= 0) {
                //there are some advanced payments linked to this table, so ticket max amount can be increased in same quantity
                return true;
            } else {
                Currency currency = document.getHeader().getCurrency();
                sendException(new Exception(MsgCloud.getMessage("MaxCreditReached") + ": " + DecimalUtils.getAmountAsString(maxCredit, currency)));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * This method checks if a given line can be added (when selling with credit).
     * To do so, the document header MaxAmount field must be filled, if it is, a calculation is made
     * to check if the document amount + linePrice is higher than the max amount specified in the document header.
     *
     * @param document     document info
     * @param linePrice net amount price of the line
     * @return either true or false if max credit has been exceeded
     */
    private boolean checkTableMaximum(Document document, BigDecimal linePrice) {
        // Adds the candidate line's net amount to the header's current net amount before the
        // shared limit check.
        final BigDecimal docAmount = document.getHeader().getNetAmount().add(linePrice);
        return commonCheckTableMaximum(document, docAmount);
    }

    /**
     * Calculates if a given number of units of a line can be saved, taking into account the difference
     * between current document amount and the line amount based on the price and units.
     * <p>
     * Given the case that a 0 value is set in the document Max Amount property, the line will always be
     * saved (true).
     *
     * @param document    document info
     * @param lines          lines from where to get base amount.
     * @param currentUnits units value to calculate total amount after modification
     * @return either true or false if max credit has been exceeded
     */
    public boolean checkTableMaximumByUnits(Document document, List<DocumentLine> lines, double currentUnits) {
        // Each line's current net amount is swapped for new units times its price. A header of 50
        // with one line of net 10 and price 5, moved to 4 units, gives 50 - 10 + 20 = 60. The
        // replacement ignores any discount that the line's net amount may have included.
        BigDecimal docAmount = document.getHeader().getNetAmount();

        for (DocumentLine line : lines) {
            final BigDecimal lineAmountWithNewQuantity = BigDecimal.valueOf(currentUnits).multiply(line.getPrice());
            docAmount = docAmount.subtract(line.getNetAmount());
            docAmount = docAmount.add(lineAmountWithNewQuantity);
        }

        return commonCheckTableMaximum(document, docAmount);
    }

    /**
     * Same method as checkTableMaximumByUnits, but works with just one line.
     *
     * @param document document info
     * @param line        base line to calculate.
     * @param units   units value to calculate total amount after modification
     * @return either true or false if max credit has been exceeded
     */
    public boolean checkTableMaximumByUnits(Document document, DocumentLine line, double units) {
        // Wraps the single line in a list so the same units are applied through the list version.
        List<DocumentLine> lines = new ArrayList<>();
        lines.add(line);
        return checkTableMaximumByUnits(document, lines, units);
    }

    /**
     * Calculates if a given document has exceeded the Max Amount property taking
     * into account the difference between current document amount and the line amount based on the old price and new price.
     * <p>
     * Given the case that a 0 value is set in the document Max Amount property, the line will always be
     * saved.
     *
     * @param document - Document info
     * @param lines       - Lines from where to get base amount.
     * @param newPrice    - New price value to calculate total amount.
     * @return Either true or false if max credit has been exceeded.
     */
    public boolean checkTableMaximumByPrice(Document document, List<DocumentLine> lines, BigDecimal newPrice) {
        // Same swap as the units check, but each line keeps its own units and takes newPrice: a
        // line of 3 units and net 6 moved to price 2.5 changes the total by -6 + 7.5.
        BigDecimal docAmount = document.getHeader().getNetAmount();

        for (DocumentLine line : lines) {
            final BigDecimal newLineAmount = BigDecimal.valueOf(line.getUnits()).multiply(newPrice);
            docAmount = docAmount.subtract(line.getNetAmount());
            docAmount = docAmount.add(newLineAmount);
        }

        return commonCheckTableMaximum(document, docAmount);
    }

    /**
     * Same method as checkTableMaximumByPrice, but works with just one line.
     *
     * @param document - Document info
     * @param line        - Base line to calculate.
     * @param newPrice    - New price value to calculate total amount.
     * @return Either true or false if max credit has been exceeded.
     */
    public boolean checkTableMaximumByPrice(Document document, DocumentLine line, BigDecimal newPrice) {
        List<DocumentLine> lines = new ArrayList<>();
        lines.add(line);
        return checkTableMaximumByPrice(document, lines, newPrice);
    }

    /**
     * Removes the existing line's amount when there is one, then adds the packet price once plus
     * each modifier's units times price. Header 40, line net 8, packet 9 and one modifier of 2 x
     * 0.5 give 40 - 8 + 9 + 1 = 42.
     */
    public boolean checkTableMaximumByModifier(Document document, DocumentLine line, ModifierPacket packet) {
        BigDecimal docAmount = document.getHeader().getNetAmount();

        if (line != null) {
            docAmount = docAmount.subtract(line.getNetAmount());
        }

        docAmount = docAmount.add(packet.price);

        for (ModifierPacket modifier : packet.getModifiers()) {
            final BigDecimal modifierAmount = BigDecimal.valueOf(modifier.units).multiply(modifier.price);
            docAmount = docAmount.add(modifierAmount);
        }

        return commonCheckTableMaximum(document, docAmount);
    }

    /**
     * Only deposit items with non-zero selected units add their units times price; the existing
     * line's amount is removed first when a line is given.
     */
    public boolean checkTableMaximumByProduct(Document document, DocumentLine line, List<DepositItem> depositItems) {
        BigDecimal docAmount = document.getHeader().getNetAmount();

        if (line != null) {
            docAmount = docAmount.subtract(line.getNetAmount());
        }

        for (DepositItem item : depositItems) {
            if (item.product.getSelectedUnits() != 0) {
                BigDecimal depositAmount = BigDecimal.valueOf(item.product.getSelectedUnits()).multiply(item.product.getPriceAmount());
                docAmount = docAmount.add(depositAmount);
            }
        }

        return commonCheckTableMaximum(document, docAmount);
    }

    /**
     * Sets a DocumentLine object from a scanned QR sent by the scale.
     */
    public void setLineFromHioScaleQR(Document document, int productId, int productSizeId, BigDecimal referencePrice, BigDecimal weight) {
        try {
            generateLineFromHioScaleQR(document, productId, productSizeId, referencePrice, weight, false);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Builds a weighed line from a scale QR using the given reference price as the line price.
     * Unlike setProduct, this path applies no linked taxes, credit check, modifier prompt or mode
     * branching, and it returns null after any rejection or error.
     */
    public DocumentLine generateLineFromHioScaleQR(Document document, int productId, int productSizeId, BigDecimal referencePrice, BigDecimal weight, boolean loadProductImage) {
        try {
            currentProduct = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            currentProductSize = daoProduct.getProductSize(productId, productSizeId);
            if (currentProduct.isSoldByDosage)
                currentReferenceProductSize = daoProduct.getReferenceProductSize(productId);

            newLine = getCurrentLine();
            newLine.serviceTypeId = document.getHeader().serviceTypeId;
            newLine.productBarcode = currentProductSize.productBarCode;
            setServiceType(newLine.serviceTypeId);

            newLine.productId = productId;
            newLine.productSizeId = productSizeId;
            newLine.setProductName(currentProduct.getName());
            newLine.duration = currentProduct.duration;
            newLine.priceListId = priceListId;
            // The weight passes through float before the units are rounded to 3 decimals HALF_UP:
            // one unit and a weight of 0.4567 give 0.457.
            newLine.setUnits(BigDecimal.valueOf(newLine.getUnits() * weight.floatValue()).setScale(3, RoundingMode.HALF_UP).doubleValue());

            final Customer customer = document.getHeader().getCustomer();

            // Taxes come from the DAO through a stub product, with the price looked up in the
            // builder's current priceListId.
            setTaxes(newLine, customer, new Product(productId), getPriceInfo(newLine.productSizeId), false);

            if ((configuration.isPortugal() || configuration.isAngola()) && newLine.getTaxes().isEmpty() && (mode != 3) && (mode != 11)
                    && (mode != 8) && (mode != 9) && (mode != 4)) {
                sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
                return null;
            }

            if (currentProductSize.productSizeId == productSizeId)
                newLine.setSizeName(currentProductSize.getFullSizeName());
            else
                newLine.setSizeName("");
            newLine.measuringUnitId = currentProductSize.measuringUnitId;
            newLine.measuringFormatId = currentProductSize.measuringFormatId;
            newLine.measure = currentProductSize.getFormatMeasure();
            newLine.isProductByWeight = currentProduct.isSoldByWeight;
            if (newLine.isProductByWeight && currentProductSize != null)
                newLine.tare = currentProductSize.tare;

            newLine.referencePrice = referencePrice;

            if ((configuration.isPortugal() || configuration.isAngola()) && referencePrice.compareTo(BigDecimal.ZERO) < 0) {
                sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
                return null;
            }

            newLine.setPrice(referencePrice);
            newLine.setDefaultPrice(referencePrice);

            // The image is loaded only when requested and for a positive size id, after all checks
            // have passed.
            if (loadProductImage && productSizeId > 0)
                newLine.image = daoProduct.getProductImage(productSizeId);
            sendLineReady();
            return newLine;
        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    /**
     * Requests modifiers selection if the current line's product has auto modifiers.
     *
     * @return true if the current product has modifiers.
     */
    public boolean checkIfCurrentProductNeedModifiers() {
        // Only mode 1 can request modifiers here; a missing line, a hairdresser line with a
        // duration, or a failed lookup all end in false.
        if (mode != 1) return false;

        if (newLine != null) {
            if (configuration.isHairDresserLicense() && newLine.duration > 0)
                return false;

            try {
                if (daoModifier.hasAutoModifiers(newLine.productSizeId)) {
                    sendModifiersSelectionRequired(newLine.getUnits(), newLine.productSizeId, priceListId, newLine.getPrice(), newLine.discount);
                    return true;
                }
            } catch (Exception e) {
                sendException(e);
            }
        }
        return false;
    }

    /**
     * Fills the shared line through getCurrentLine, so the returned line and newLine are the same
     * object. Taxes are resolved inline: billing without taxes always yields an empty set here,
     * with no exempt-tax branch.
     */
    public DocumentLine getNewLineFromCombinable(Document doc, Product mainProduct, ProductSize mainProductSize, ModifierProduct modifierProduct) {
        DocumentLine line = getCurrentLine();

        line.productId = mainProductSize.productId;
        line.productSizeId = mainProductSize.productSizeId;
        line.consumableCategoryId = mainProduct.consumableCategoryId;
        line.setProductName(mainProduct.getName());
        line.duration = mainProduct.duration;
        line.priceListId = priceListId;
        line.setSizeName(mainProductSize.getFullSizeName());
        line.measuringUnitId = mainProductSize.measuringUnitId;
        line.measuringFormatId = mainProductSize.measuringFormatId;
        line.measure = mainProductSize.formatMeasure;
        line.modifierGroupId = mainProductSize.modifiersGroupId;
        line.serviceTypeId = serviceType;
        line.setDeliveryDate(deliveryDate);

        final Customer customer = doc.getHeader().getCustomer();

        try {
            final Price price = daoPrices.getPrice(priceListId, mainProductSize.productSizeId);

            //taxes
            if (billWithoutTaxes) {
                line.setTaxes(new DocumentLineTaxes());
            } else {
                if (customer != null && !customer.getTaxes().isEmpty()) {
                    line.setTaxes(getCustomerTaxes(customer.getTaxes()));
                } else if (price != null && price.taxId > 0) {
                    line.setTaxes(getTaxesByTaxId(price.taxId));
                } else {
                    line.setTaxes(getTaxes(new Product(mainProduct.productId)));
                }
            }

            //modifier
            line.productSizeId2 = modifierProduct.productSizeId;
            line.setProductName2(modifierProduct.name);

            //price
            BigDecimal value = getPrice(mainProductSize.productSizeId).add(modifierProduct.getPrice());
            if (mainProduct.allowDiscounts && price != null) {
                // Overwrites the base price of the fetched Price with the combined value, so the
                // offer checks below compare offer prices against 4.5 rather than the main size's
                // own price.
                price.setPrice(value);

                final DiscountReason discountReason = customer != null ? daoDiscountReasons.
                        getDiscountReason(customer.discountReasonId, configuration.getShop().shopId) : null;

                if (newLine != null && !newLine.setCustomerDiscount(discountReason, BigDecimal.ZERO, BigDecimal.ZERO, null)) {
                    BigDecimal discountAux = extractOfferDiscountPercentage(price);
                    BigDecimal discountByAmountAux = extractOfferDiscountByAmount(price);
                    if (discountAux.compareTo(BigDecimal.ZERO) != 0) {
                        value = price.getPrice();
                        newLine.isDiscountByAmount = false;
                        newLine.discount = discountAux.doubleValue();
                    } else if (discountByAmountAux.compareTo(BigDecimal.ZERO) != 0) {
                        value = price.getPrice();
                        newLine.isDiscountByAmount = true;
                        BigDecimal discountInAmountDouble = BigDecimal.valueOf(discountByAmountAux.doubleValue() * newLine.getUnits());
                        newLine.setDiscountAmount(discountInAmountDouble);
                        newLine.setDiscountAmountWithTaxes(discountInAmountDouble);
                    } else {
                        value = extractValueFromPrice(price);
                    }
                }
            }
            line.setPrice(value);
            line.setDefaultPrice(value);

            //order
            if (mode == 1 && configuration.isHospitalityLicense()) {
                if (mainProduct.kitchenOrder > 0)
                    line.kitchenOrder = mainProduct.kitchenOrder;
                else
                    line.kitchenOrder = kitchenOrder;
            } else {
                line.kitchenOrder = 0;
            }

            // Combinable lines carry no reference price.
            line.referencePrice = null;

            // Here linked taxes depend only on the customer's flag; the series check used in
            // setProduct is absent.
            if (customer != null && customer.applyLinkedTax) {
                try {
                    applyLinkedTax(line);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
        return line;
    }

    /**
     * Builds an independent line that does not touch newLine: one unit, seller and service from
     * the schedule entry, and the given value or else the current list price. Any exception yields
     * null.
     */
    public DocumentLine getNewLineFromService(Document document, ScheduleService scheduleService, BigDecimal value) {
        DocumentLine line;
        try {
            line = new DocumentLine();

            int productSizeId = scheduleService.productSizeId;
            int productId = daoProduct.getProductIdFromProductSize(productSizeId);
            ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

            line.productId = productId;
            line.productSizeId = productSizeId;
            line.setProductName(scheduleService.productName);
            line.duration = scheduleService.duration;
            line.priceListId = priceListId;
            line.setUnits(1);
            line.serviceId = scheduleService.serviceId;
            line.sellerId = scheduleService.sellerId;
            line.sellerName = scheduleService.sellerName;

            final Customer customer = document.getHeader().getCustomer();
            setTaxes(line, customer, new Product(productId), getPriceInfo(line.productSizeId), false);

            if (productSize != null)
                line.setSizeName(productSize.getFullSizeName());

            line.kitchenOrder = 0;

            if (value != null)
                line.setPrice(value);
            else
                line.setPrice(getPrice(productSizeId));
            line.setDefaultPrice(line.getPrice());

            if (customer != null && customer.applyLinkedTax) {
                try {
                    applyLinkedTax(line);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        } catch (Exception e) {
            sendException(e);
            line = null;
        }
        return line;
    }

    /**
     * Builds a separate deposit line tied to the parent line, or returns null when no deposit is
     * related, the deposit product is missing, the units come out zero, or an exception occurs.
     */
    public DocumentLine getNewLineFromProductDeposit(Document document, DocumentLine parentLine, Product parentProduct) {
        DocumentLine depositLine = null;
        Product depositProduct;

        try {
            int depositId = getRelatedDeposit(parentLine.productSizeId, document.getHeader().serviceTypeId);

            if (depositId != 0) {
                depositProduct = daoDeposit.getDepositProduct(depositId);
                if (depositProduct != null) {
                    ProductSize productSize = parentProduct.getSizeById(parentLine.productSizeId);

                    int productIdFromProductSize;
                    // The product id used for taxes comes from the size's deposit size; without a
                    // matching size it is -1.
                    if (productSize != null)
                        productIdFromProductSize = daoProduct.getProductIdFromProductSize(productSize.productDepositSizeId);
                    else
                        productIdFromProductSize = -1;

                    depositLine = new DocumentLine();

                    depositLine.lineType = 5;
                    depositLine.productId = depositProduct.productId;
                    depositLine.productSizeId = depositProduct.getFirstProductSizeId();

                    depositLine.setProductName(depositProduct.getName());
                    depositLine.duration = depositProduct.duration;
                    depositLine.priceListId = priceListId;
                    depositLine.serviceTypeId = parentLine.serviceTypeId;

                    double units = parentLine.getUnits();

                    // For dosage products the parent units are converted to reference units and
                    // truncated by the int cast: 2.7 reference units become 2 deposits.
                    if (parentProduct.isSoldByDosage) {
                        ProductSize refProductSize = daoProduct.getReferenceProductSize(parentProduct.productId);
                        if (productSize != null && refProductSize != null) {
                            BigDecimal unitsBigDecimal = new BigDecimal(units);
                            units = Double.valueOf((int) parentProduct.getReferenceUnits(productSize, refProductSize, unitsBigDecimal).doubleValue());
                        }
                    }

                    depositLine.setUnits(units);

                    final Customer customer = document.getHeader().getCustomer();
                    setTaxes(depositLine, customer, new Product(productIdFromProductSize), getPriceInfo(depositLine.productSizeId), false);

                    depositLine.kitchenOrder = 0;

                    // A parent not yet numbered is matched to the document's last line, which
                    // requires that line to exist.
                    if (parentLine.lineNumber != 0) {
                        depositLine.depositParentLineNumber = parentLine.lineNumber;
                    } else {
                        depositLine.depositParentLineNumber = document.getLastLine().lineNumber;
                    }
                    // The deposit price is the first size's price in the builder's current list,
                    // offers and tax adjustments included.
                    depositLine.setPrice(getPrice(depositProduct.getFirstProductSizeId()));
                    depositLine.setDefaultPrice(depositLine.getPrice());

                    if (customer != null && customer.applyLinkedTax) {
                        try {
                            applyLinkedTax(depositLine);
                        } catch (Exception e) {
                            sendException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            sendException(e);
            depositLine = null;
        }
        if (depositLine != null) {
            if (depositLine.getUnits() == 0) {
                depositLine = null;
            }
        }
        return depositLine;
    }

    private int getRelatedDeposit(int productSizeId, int serviceType) throws Exception {
        // Service type 0, a local type or a table type counts as local when asking for the related
        // deposit.
        boolean isLocalService = serviceType == 0 || this.serviceTypeManager.isLocal(serviceType)
                || this.serviceTypeManager.isTable(serviceType);
        return daoDeposit.getRelatedDepositId(productSizeId, isLocalService);
    }

    /**
     * Generates a gift line using the configured product.
     *
     * @param document document
     * @param product  gift product
     * @return DocumentLine
     */
    public DocumentLine getNewLineFromGift(Document document, Product product) {
        DocumentLine line = null;
        try {
            line = generateBaseLineFromProduct(document, product);
            line.setUnits(1);
            line.setPrice(BigDecimal.ZERO);
            line.setDefaultPrice(line.getPrice());
        } catch (Exception e) {
            sendException(e);
        }
        return line;
    }

    /**
     * Generates a loyalty discount line using the configured product.
     *
     * @param document document
     * @param product  loyalty discount product
     * @param price    - the discount price to apply
     * @return DocumentLine
     */
    public DocumentLine getNewLineFromLoyaltyDiscount(Document document, Product product, double price) {
        DocumentLine line = null;
        try {
            line = generateBaseLineFromProduct(document, product);
            line.setUnits(-1);
            line.setPrice(BigDecimal.valueOf(price));
            line.setDefaultPrice(line.getPrice());
        } catch (Exception e) {
            sendException(e);
        }
        return line;
    }

    /**
     * Uses the product's first size, which must exist, and takes the price list from the header
     * rather than from the builder. The cashier becomes the seller, and the product's kitchen
     * order applies under a hospitality license whatever the mode.
     */
    private DocumentLine generateBaseLineFromProduct(Document document, Product product) throws Exception {
        DocumentLine line = new DocumentLine();

        List<ProductSize> productSizes = product.getSizes();
        int productSizeId = productSizes.get(0).productSizeId;
        int productId = product.productId;
        ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

        line.productId = productId;
        line.productSizeId = productSizeId;
        line.setProductName(product.getName());

        line.priceListId = document.getHeader().priceListId;
        line.sellerId = document.getHeader().cashierId;

        setTaxes(line, document.getHeader().getCustomer(), new Product(productId), getPriceInfo(line.productSizeId), false);

        if (productSize != null)
            line.setSizeName(productSize.getFullSizeName());

        int kitchenOrder = 0;
        if (configuration.isHospitalityLicense())
            kitchenOrder = product.kitchenOrder;
        line.kitchenOrder = kitchenOrder;

        line.serviceTypeId = document.getHeader().serviceTypeId;

        line.isNewLine = true;
        return line;
    }

    public void setUnits(double units) {
        // Creates the line when none is in progress, then notifies the listener of the change.
        getCurrentLine().setUnits(units);
        sendEditingLineChanged();
    }

    public void setUnits2(double units) {
        // Unlike setUnits, this fires no editing event.
        getCurrentLine().setUnits2(units);
    }

    /**
     * Returns the current line price.
     */
    public BigDecimal getPrice() {
        return getCurrentLine().getPrice();
    }

    public void setPrice(BigDecimal price) {
        // getCurrentLine guarantees newLine is non-null before referencePrice is assigned below.
        getCurrentLine().setPrice(price);
        if (currentProduct != null && currentProduct.isSoldByDosage && currentReferenceProductSize != null)
            newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, price);
        else
            newLine.referencePrice = price;

        sendEditingLineChanged();
    }

    public void setFixedDescription(String description) {
        this.fixedDescritpion = description;
    }

    public void setEnteredPrice(BigDecimal price) {
        getCurrentLine().setEnteredPrice(price);
        sendEditingLineChanged();
    }

    /**
     * Returns true only for weighed products, after requesting weight capture. Products with auto
     * modifiers (outside mode 8) get their price and a modifier prompt, except a hairdresser and
     * RKiosk license combination, which returns silently; both cases return false. Everything else
     * hides the scale, sets price and reference price, fires onLineReady and also returns false.
     */
    public boolean confirmCurrentLine(BigDecimal value) {
        try {
            if (currentProduct != null && currentProduct.isSoldByWeight) {
                setPrice(value);
                setEnteredPrice(value);
                sendWeightCaptureRequired();
                return true;
            } else if (currentProduct != null && currentProductSize != null && mode != 8 && daoModifier.hasAutoModifiers(currentProductSize.productSizeId)) {
                newLine.setPrice(value);
                newLine.setEnteredPrice(value);

                if (configuration.isHairDresserLicense() && configuration.isRKioskLicense())
                    return false;

                sendModifiersSelectionRequired(newLine.getUnits(), currentProductSize.productSizeId, priceListId, value, newLine.discount);
                return false;
            }
            sendHideScaleIfVisible();

            newLine = getCurrentLine();
            newLine.setPrice(value);
            newLine.setEnteredPrice(value);
            if (currentProduct != null && currentProduct.isSoldByDosage && currentReferenceProductSize != null)
                newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, value);
            else
                newLine.referencePrice = value;
            sendLineReady();
        } catch (Exception e) {
            sendException(e);
        }

        return false;
    }

    public void clearCurrentLine() {
        clearCurrentLine(true);
    }

    /**
     * Dropping the line and then notifying sends a null line to onEditingLineChanged.
     */
    public void clearCurrentLine(boolean sendEvent) {
        newLine = null;
        if (sendEvent)
            sendEditingLineChanged();
    }

    /**
     * Checks the first offer slot, then the second: each applies when both dates are set, offerId,
     * got and buying are zero, today is in range and the discount is non-zero. Failing both, the
     * price's general discount applies only when today is inside neither offer range. A price with
     * a discount of 10 and no active offer gives 10; null gives zero.
     */
    public static BigDecimal extractOfferDiscountPercentage(Price price) {
        if (price != null) {
            if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0 &&
                    DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()) &&
                    price.getOfferDiscount().compareTo(BigDecimal.ZERO) != 0) {
                return price.getOfferDiscount();
            } else if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
                    && DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())
                    && price.getOfferDiscount2().compareTo(BigDecimal.ZERO) != 0) {
                return price.getOfferDiscount2();
            } else if (!(price.getDiscount().compareTo(BigDecimal.ZERO) == 0)) {
                if (!DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()) &&
                        !DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())) {
                    return price.getDiscount();
                } else {
                    return BigDecimal.ZERO;
                }
            } else {
                return BigDecimal.ZERO;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Gives the saving of an active plain offer whose price is positive and below the base: a base
     * of 10 and an offer of 8 give 2. An offer price at or above the base gives zero, as does a
     * null price.
     */
    public static BigDecimal extractOfferDiscountByAmount(Price price) {
        if (price != null) {
            if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0 &&
                    DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()) &&
                    price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice().compareTo(price.getPrice()) < 0) {
                return price.getPrice().subtract(price.getOfferPrice());
            } else if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2()) && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
                    && price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice2().compareTo(price.getPrice()) < 0) {
                return price.getPrice().subtract(price.getOfferPrice2());
            } else {
                return BigDecimal.ZERO;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Picks the active first-slot offer price, then the second, else the base price, then adjusts
     * for taxes using the taxes of the line's product, or of product -1 when no line is in
     * progress.
     */
    private BigDecimal extractValueFromPrice(Price price) {
        if (price != null) {
            BigDecimal value;
            if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0
                    && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())
                    && price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0) {
                value = price.getOfferPrice();
            } else if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
                    && DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())
                    && price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0) {
                value = price.getOfferPrice2();
            } else {
                value = price.getPrice();
            }
            int productId;
            if (newLine != null) {
                productId = newLine.productId;
            } else {
                productId = -1;
            }
            // With tax-included prices and billing without taxes, the included tax quota is
            // removed: if the quota on 12.10 is 2.10, the value becomes 10.00. With an exemption,
            // the quota is removed and the tax-excluded quota of the exemption-reduced rates is
            // added back.
            if (isTaxIncluded && this.billWithoutTaxes) {
                value = value.subtract(taxesCalculator.getTotalQuotesTaxIncluded(value, getTaxes(new Product(productId)), daoTax));
            } else if (isTaxIncluded && this.existsTaxExemption()) {
                value = value.subtract(taxesCalculator.getTotalQuotesTaxIncluded(value, getTaxes(new Product(productId)), daoTax));
                value = value.add(taxesCalculator.getTotalQuotesTaxExcluded(value, getTaxes(new Product(productId), false)));
            }
            // When the document works without tax but the price list includes it, the value is
            // converted to a net amount and rounded to 4 decimals HALF_UP.
            if (!isTaxIncluded && priceList != null && priceList.isTaxIncluded) {
                value = lineCalculator.calculateAmountWithoutTaxes(value, getTaxes(new Product(productId)));
                value = value.setScale(4, RoundingMode.HALF_UP);
            }
            return value;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns the offer- and tax-adjusted price of the size in the current list; a missing price
     * or an error gives zero.
     */
    public BigDecimal getPrice(int productSizeId) {
        try {
            return extractValueFromPrice(daoPrices.getPrice(priceListId, productSizeId));
        } catch (Exception e) {
            sendException(e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Returns the raw base price, with no offer or tax adjustment; zero when not found.
     */
    public BigDecimal getPriceWithoutOffers(int productSizeId) {
        try {
            final Price price = daoPrices.getPrice(priceListId, productSizeId);
            if (price == null) return BigDecimal.ZERO;
            return price.getPrice();
        } catch (Exception e) {
            sendException(e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Returns the price's general discount as stored, without the date checks applied by
     * extractOfferDiscountPercentage.
     */
    public BigDecimal getDiscount(int productSizeId) {
        try {
            final Price price = daoPrices.getPrice(priceListId, productSizeId);
            if (price != null) {
                return price.getDiscount();
            }
        } catch (Exception e) {
            sendException(e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Mutates each tax in place, reducing its rate proportionally: a 21 percent tax with an
     * exemption of 50 becomes 10.5 percent.
     */
    private DocumentLineTaxes getTaxesWithExemption(DocumentLineTaxes taxes) {
        double taxPercentExemption = 0;

        if ((this.taxExemption != null) && (this.taxExemption.doubleValue() > 0))
            taxPercentExemption = this.taxExemption.doubleValue();

        if (taxes != null) {
            for (DocumentLineTax tax : taxes)
                tax.percentage = tax.percentage - (tax.percentage * taxPercentExemption / 100);
        }
        return taxes;
    }

    /**
     * A tax stored without a position gets position 1. An unknown id yields an empty set; a DAO
     * error yields null.
     */
    private DocumentLineTaxes getTaxesByTaxId(int taxId) {
        DocumentLineTaxes taxes = new DocumentLineTaxes();

        try {
            Tax tax = daoTax.getTaxById(taxId);
            if (tax != null) {
                if (tax.position == 0)
                    tax.position = 1;

                taxes.addTax(tax);
            }
            taxes = getTaxesWithExemption(taxes);
        } catch (Exception e) {
            sendException(e);
            taxes = null;
        }

        return taxes;
    }

    public Price getPriceInfo(int productSizeId) throws ConnectionException {
        return daoPrices.getPrice(priceListId, productSizeId);
    }

    /**
     * Modes 1, 7, 8 and 9 use take-away taxes for take-away, delivery, pickup, drive-thru and
     * service type 7, falling back to the default take-away taxes and then to the default sale
     * taxes; other service types use the product's sale taxes. Modes 2, 5 and 10 use purchase
     * taxes with their own default. Any other mode yields an empty set, and an error yields null.
     */
    public DocumentLineTaxes getTaxes(Product product, boolean useProductTaxes) {
        List<Tax> taxes = null;
        try {
            DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
            switch (mode) {
                case 1:
                case 7:
                case 8:
                case 9:

                    if (serviceTypeManager.isTakeAway(this.serviceType)
                            || serviceTypeManager.isDelivery(this.serviceType)
                            || this.serviceType == 7
                            || serviceTypeManager.isPickup(this.serviceType)
                            || serviceTypeManager.isDriveThru(this.serviceType)) {

                        if (useProductTaxes) {
                            taxes = fillTaxesWithProductTaxes(product.getTakeAwayTax());
                        } else {
                            taxes = daoTax.getProductTaxes(product.productId, 3);
                        }

                        if (taxes == null || taxes.isEmpty()) {
                            taxes = configuration.getDefaultTakeAwayTaxes();
                        }
                    } else {
                        if (useProductTaxes) {
                            taxes = fillTaxesWithProductTaxes(product.getSaleTax());
                        } else {
                            taxes = daoTax.getProductTaxes(product.productId, 1);
                        }
                    }
                    if (taxes == null || taxes.isEmpty()) {
                        taxes = configuration.getDefaultSaleTaxes();
                    }
                    break;

                case 2:
                case 5:
                case 10:

                    if (useProductTaxes) {
                        taxes = fillTaxesWithProductTaxes(product.getPurchaseTax());
                    } else {
                        taxes = daoTax.getProductTaxes(product.productId, 2);
                    }
                    if (taxes == null || taxes.isEmpty()) {
                        taxes = configuration.getDefaultPurchaseTaxes();
                    }
                    break;
            }

            if (taxes != null) {
                for (Tax tax : taxes) {
                    lineTaxes.addTax(tax);
                }
            }

            return getTaxesWithExemption(lineTaxes);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public DocumentLineTaxes getTaxes(Product product) {
        return getTaxes(product, false);
    }

    /**
     * Positions are renumbered 1, 2, 3 in list order, replacing whatever position the stored tax
     * record had.
     */
    private List<Tax> fillTaxesWithProductTaxes(List<ProductTax> taxes) throws ConnectionException {
        List<Tax> result = new ArrayList<>();
        for (ProductTax productTax : taxes) {
            Tax aux = daoTax.getTaxById(productTax.taxId);
            aux.position = result.size() + 1;
            result.add(aux);
        }
        return result;
    }


    /**
     * Type, position and accumulation come from the customer's entry and override the stored tax
     * record's values before the exemption is applied.
     */
    public DocumentLineTaxes getCustomerTaxes(List<ContactTax> customerTaxes) {
        try {
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            for (ContactTax contactTax : customerTaxes) {
                Tax tax = daoTax.getTaxById(contactTax.taxId);
                tax.taxTypeId = contactTax.type;
                tax.position = contactTax.position;
                tax.isAccumulated = contactTax.isAccumulated;
                taxes.addTax(tax);
            }
            return getTaxesWithExemption(taxes);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public byte[] getProductImage(int productSizeId) {
        try {
            return daoProduct.getProductImage(productSizeId);
        } catch (Exception e) {
            //swallow exception
            return null;
        }
    }

    public Product getProductWithSizesAndPrices(int productId) {
        try {
            return daoProduct.getProductWithSizesAndPrices(productId, priceListId);
        } catch (Exception e) {
            //swallow exception
            return null;
        }
    }

    /**
     * Errors go only to the line listener, not to exceptionListener, and count as having no
     * modifiers.
     */
    public boolean productHasModifiers(int productSizeId) {
        try {
            return daoModifier.hasAutoModifiers(productSizeId);
        } catch (Exception e) {
            if (listener != null) {
                listener.onException(e);
            }
            return false;
        }
    }

    public int getKitchenOrder(){
        return kitchenOrder;
    }

    /**
     * Lazily creates the shared line with one unit, so getter-style calls such as getPrice or
     * setUnits also start a new line when none is in progress.
     */
    public DocumentLine getCurrentLine() {
        if (newLine == null) {
            newLine = new DocumentLine();
            newLine.setUnits(1);
        }
        return newLine;
    }

    /**
     * Appends each tax's linked tax after the existing ones, one level deep, continuing the
     * numbering: with two taxes where the first is linked, the new tax gets position 3. Linked
     * taxes are collected first so the tax collection is not modified while it is being iterated.
     */
    public void applyLinkedTax(DocumentLine line) throws ConnectionException {
        List<Tax> taxesAux = new ArrayList<>();
        for (DocumentLineTax lineTax : line.getTaxes()) {
            Tax tax = daoTax.getTaxById(lineTax.taxId);
            if (tax.linkedTaxId > 0) {
                Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                linkedTax.position = line.getTaxes().getTaxesCount() + taxesAux.size() + 1;
                taxesAux.add(linkedTax);
            }
        }
        for (Tax tax : taxesAux) {
            line.getTaxes().addTax(tax);
        }
    }

    public void sendModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal value, double discount) {
        if (listener != null) {
            listener.onModifiersSelectionRequired(units, productSizeId, priceListId, value, discount);
        }
    }

    public void sendLineReady() {
        if (listener != null) {
            listener.onLineReady(newLine);
        }
    }

    public void sendEditingLineChanged() {
        if (listener != null) {
            listener.onEditingLineChanged(newLine);
        }
    }

    public void sendPriceEnterRequired(InputPriceTarget target) {
        if (listener != null) {
            listener.onPriceEnterRequired(target, currentProduct);
        }
    }

    /**
     * The flag is set before the event, so a later setProduct on this line resolves the price
     * again; nothing here clears it.
     */
    private void sendWeightCaptureRequired() {
        newLine.isWaitingForWeightCapture = true;
        if (listener != null) {
            listener.onWeightCaptureRequired(newLine);
        }
    }

    private void sendHideScaleIfVisible() {
        if (listener != null) {
            listener.onHideScaleIfVisible();
        }
    }

    /**
     * The line listener takes precedence; exceptionListener receives errors only when no line
     * listener is set, and with neither set, the error is dropped.
     */
    public void sendException(Exception e) {
        if (listener != null) {
            listener.onException(e);
        } else if (exceptionListener != null) {
            exceptionListener.onException(e);
        }
    }
}
