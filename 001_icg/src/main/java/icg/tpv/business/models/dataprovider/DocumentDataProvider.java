/*
 * Turns one sales, purchase or cash document, plus the terminal configuration, into ready-to-print
 * strings, flags, lists and images that a receipt renderer reads through the public getters.
 * extractDataFromDocument is the single entry point. It caches the configuration, the country
 * flags, the shop, the header and the lines, then runs the private extract steps in a fixed order;
 * each step fills fields that later steps or getters read. It ends by building QR and barcode
 * images through the image provider. Most getters return the cached field and turn null into an
 * empty string or list. Settings such as the image provider, the gift flag, the line printing flag
 * or an alternate net amount must be set before extraction, and resetExtractor clears the cached
 * state between documents.
 */
package icg.tpv.business.models.dataprovider;

import com.google.inject.Inject;
import icg.tpv.business.models.cashBox.CashBoxDescriptor;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.modifierSelection.ModifierGroupsLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.PaymentMeanChargeCalculator;
import icg.tpv.business.models.documentCodes.DocumentCodesGenerator;
import icg.tpv.business.models.modules.QRPrinting;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.RoundingMode;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.currency.Currency;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import java.util.HashMap;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.ScaleFormatter;
import java.text.DecimalFormat;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DocumentChargeDiscountGroup;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.write.number.NumberWriterES;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReceiptLine;
import java.text.DateFormat;
import java.util.Iterator;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.localization.Language;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * An instance holds the extracted values of one document at a time. A new extraction overwrites
 * the fields its steps assign. Fields those steps do not reassign keep what the previous document
 * left, unless resetExtractor ran in between.
 */
public class DocumentDataProvider {

    /**
     * Public label texts kept as constants. The getHnd getters further down build their labels
     * from literals with the same wording rather than from these constants.
     */
    public static final String HND_COMMERCE_COPY = "Copia: Obligado Tributario Emisor";
    public static final String HND_CUSTOMER_COPY = "Original: Cliente";
    public static final String HND_OC_EXENTA = "NO. O/C EXENTA";
    public static final String HND_REG_DE_LA_SAG = "NO.DE REG DE LA SAG";
    public static final String HND_REG_EXONERADO = "NO.REG DE EXONERADO";
    public static final String HND_TAX_EXEMPT_LEGEND = "EXENTO = E";
    public static final String HND_TAX_INCLUDED_LEGEND = "GRABADO = G";

    /**
     * Collaborators are injected once through the constructor and never replaced. Every data
     * access call made during extraction goes through them.
     */
    private final ModifierGroupsLoader modifierGroupsLoader;
    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final DaoRoom daoRoom;
    private final DaoTax daoTax;
    private final DaoDocType daoDocType;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;

    private final CashBoxDescriptor cashBoxDescriptor;

    private final LineCalculator lineCalculator;

    /**
     * Tax lookup copied from the configuration at the start of each extraction. getTaxName reads
     * it, as do the tax formatting steps for lines, modifiers and charges. resetExtractor sets it
     * to null.
     */
    private Map<Integer, Tax> taxMap;

    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final CurrencyChanger currencyChanger;
    private final DaoShop daoShop;
    private final DaoSeller daoSeller;
    private final DaoDiscountReasons daoDiscountReasons;

    
    // to print images
    private byte [] headerImage;
    /**
     * Image bytes for the receipt. extractShopHeader picks the header and footer images per
     * document, from the invoice or the ticket variants of the shop. The three QR arrays are
     * cleared and rebuilt on every extraction.
     */
    private byte [] footerImage;
    private byte [] shopLogo;
    private byte [] qrCode;
    private byte [] deliverQRCode;
    private byte [] subtotalQRCode;

    // to be updated by set
    private Document document;
    /**
     * Header and lines are cached from the document during extraction. Most extract steps read
     * these fields instead of asking the document again, so they must be set before those steps
     * run.
     */
    private DocumentHeader documentHeader;
    private DocumentLines documentLines;

    /**
     * One flag per extract step, recording whether that step found data to print. resetExtractor
     * clears them all.
     */
    private boolean shopHeaderExtracted = false;
    private boolean docHeaderExtracted = false;
    private boolean docVoucherExtracted = false;
    private boolean docLinesExtracted = false;
    private boolean subtotalExtracted = false;
    private boolean paymentMeanExtracted = false;

    //DOCUMENT DATA
    /////////////////////////////////////////////////
    private DataProviderKeyValue documentNumber;
    /**
     * Stays null when the header's document kind is 22 or the receipt design suppresses the
     * identifier, because extractDocHeader then skips extractDocumentAlias.
     */
    private DataProviderKeyValue documentAlias;
    private String documentName;
    private String copyName;
    private String blockToPrint;
    private DataProviderKeyValue coverNumber;
    private DataProviderKeyValue amountByCover;
    /**
     * Cashier id copied from the header by extractDocHeader, and again by extractDocVoucher for
     * cash movements.
     */
    private int sellerId;
    private DataProviderKeyValue sellerName;
    private DataProviderKeyValue roomAndTable;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue concept;
    private String date;
    private String time;
    private String deliveryDate;
    private String deliveryTime;
    private String linesCount;
    private String productsCount;
    /**
     * Cover count from the header. getCovers prints it with a localized label only when it is not
     * zero.
     */
    private int covers;
    private boolean isTaxIncluded;
    /**
     * Public flag filled by extractIsPriceListValorated. It stays false for every document type
     * other than 19, 30 and 31.
     */
    public boolean isPriceListValorated = false;
    private String taxIncludedLiteral;
    private String taxNotIncludedLiteral;
    /////////////////////////////////////////////////

    private List<DataProviderKeyValue> settledDocuments;
    /**
     * The settled documents label and list exist only for cash movements that carry cash-in
     * documents. hasSettledDocuments guards against the null list.
     */
    private String settledDocumentsLiteral;
    private boolean existAnyTip;
    /**
     * Both are filled only when the header has a positive minimum amount; chargeAmount also needs
     * a loyalty card on the document. Otherwise extractDocHeader resets them to null.
     */
    public DataProviderKeyValue chargeAmount = null;
    public DataProviderKeyValue pendingAmount = null;
    private List<ReceiptDesign> receiptDesignFreeHeaderLines;
    private List<ReceiptDesign> receiptDesignFreeBottomLines;
    private List<ReceiptDesign> receiptDesignshopHeaderLines;

    /**
     * Subtotal rows built by SubTotalFieldHelper when the Honduras flag is set. An exception while
     * building them leaves an empty list.
     */
    private List<DataProviderKeyValue> subTotalFieldsHonduras;

    /**
     * Fiscal dynamic tables taken straight from lists on the document header or the customer. The
     * getters below replace a null list with a new empty one.
     */
    private List<DynamicTable> customerDynamicTable;
    private List<DynamicTable> shopDynamicTable;
    private List<DynamicTable> providerDynamicTable;
    private List<DynamicTable> companyDynamicTable;
    private List<DynamicTable> accountingCompanyDynamicTable;
    private List<DynamicTable> documentDynamicTable;
    private List<DynamicTable> subtotalDynamicTable;

    //RECEIPT
    ////////////////////////////////////////////////////
    private boolean isDocumentClosed = false;
    /**
     * Copied from the header's subtotalized flag. Together with isDocumentClosed it drives
     * isSubTotal.
     */
    private boolean isDocumentSubtotalized = false;

    private boolean isGiftDocument = false;
    /**
     * Changed only by setPrintReceiptLines. The boolean passed to extractDataFromDocument does not
     * touch it; that boolean decides whether the document's own receipt lines are extracted.
     */
    private boolean printReceiptLines = false;
    private boolean isOrderTicket = false;
    /**
     * Defaults to true. Setting it to false under a hospitality license makes extractDocLines
     * collapse all lines into summary lines, so the setter must run before extraction.
     */
    private boolean printDocumentLines = true;
    private boolean hasServiceCharge = false;
    private boolean hasDiscount = false;
    private String chargeDiscountLiteral;
    /**
     * Grouped charge and discount rows built at the end of extractSubtotal. They are not rebuilt
     * for Brunei, because that step returns before reaching them.
     */
    private List<DataProviderChargeDiscount> chargeDiscounts;
    private String serviceChargeLiteral;
    private String automaticTipLiteral;
    private String totalPlusAutomaticTipAmount;
    private String totalWithAddedTipsAmount;

    //tip lines printing lines
	//////////////////////////
    private boolean printSpaceToDefineTip = false;
    /**
     * Suggested-tip flags and rows, recalculated by extractSuggestedTip only when a shop is known;
     * otherwise they keep their previous values.
     */
    private boolean printSuggestedTip = false;
    private String tipLiteral;
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;
    /**
     * True only when a service charge exists and is flagged to apply before the discount.
     */
    private boolean isServChrgBeforeDiscount = false;
    //////////////////////////
    
    private String amountLiteral;
    private String tenderedLiteral;

    /**
     * Charge and discount rows that come from payment means. The list is created on first access
     * and cleared at the start of each extractSubtotal.
     */
    private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;
    /**
     * Public subtotal payment mean rows, set at the end of extractDataFromDocument. Each slot is
     * null when its configured payment mean id is not positive or its calculation fails.
     */
    public boolean printSubtotalPaymentMeans = false;
    public DataProviderKeyValue subtotalPaymentMean1 = null;
    public DataProviderKeyValue subtotalPaymentMean2 = null;
    public DataProviderKeyValue subtotalPaymentMean3 = null;

    /**
     * True for document kinds 6, 7 and 8. It switches numbering to the plain header number and
     * enables extractDocVoucher.
     */
    private boolean isCashTransaction;
    
    private boolean hasTransactionChange; //checks if there was change
    /**
     * Filled by extractDocVoucher from the first payment mean of a cash movement. Tendered and
     * change are set only when the amount and the net amount differ.
     */
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;

    private String giftIsNotInvoice;
    private String quoteLiteral;
    private String exchangeRate;
    /**
     * Composed by extractResolutionNumbers for closed documents when resolution numbers are in
     * use. setResolucionDIAN can replace it afterwards.
     */
    private String resolucionDIAN;

    private String subtotalLiteral;
    private String serviceChargeAmount;
    private String automaticTipAmount;
    private String totalTipsAmount;
    private String totalBaseAmount;
    private String totalTaxesAmount;
    private String totalNetAmount;
    /**
     * Built only when the Honduras flag is set; it holds the net total plus tips written out in
     * words.
     */
    private String totalNetWrittenAmount;
    private String subtotalAmount;
    private String dupLiteral;
    private String prefLiteral;
    private String taxesLiteral;

    private String discountAmount;
    private String discountLiteral;

    private String baseLiteral;
    private String taxLiteral;
    private String roundingLiteral;
    private String totalDiscountLiteral;
    private String totalLiteral;
    /**
     * Running sum that each detailed extractDocLines pass resets to zero. calculateAmountFields
     * adds line amounts to it for lines with visible modifiers and for tax-included France invoice
     * lines. getSubtotalForFranceInvoices prints it.
     */
    private BigDecimal subTotalAmountForFranceInvoices;

    //required Objects
    /////////////////////////////////
    private IConfiguration configuration;
    /**
     * Must be set before extraction for any QR code, barcode or image info to exist. With no
     * provider the image fields stay null and the ImageInfo getters return null.
     */
    private IDataProviderImageProvider imageProvider;
    private PosTypeConfiguration posTypeConf;
    private Shop shop;

    private String companyName;
    private String companyPhone;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyFiscalName;
    private String companyFiscalId;
    private String companySocialCapital;
    private String companyEmail;

    private String shopName;
    private String shopPhone;
    private String shopAdress;
    private String shopCityPostalCode;
    private String shopFiscalName;
    private String shopFiscalId;
    private String shopEmail;

    /**
     * Can be true even without a customer object, because extractCustomerData fills final-customer
     * placeholders for Honduras and for Portugal outside type 5.
     */
    private boolean hasCustomer;
    private DataProviderKeyValue customerName;
    private String customerPhone;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private DataProviderKeyValue customerFiscalId;
    private String customerCountry;

    private DataProviderKeyValue customerNAFCode;
    private DataProviderKeyValue customerTVA;

    // provider
    private boolean hasProvider;
    private String providerName;
    private String providerAddress;
    private String providerCityPostalCode;
    private DataProviderKeyValue providerFiscalId;

    /**
     * Public copy of the customer's contact type, set only when the document has a customer.
     */
    public int contactType;
    /**
     * Localized service label, set only for service types 6 and 3. It also makes extractDocHeader
     * fall back to the "Today" and "Immediately" delivery texts.
     */
    public String serviceTypeDescription;

    /**
     * Set by extractRoomAndTable when the assigned room element is of a bar type.
     */
    private boolean isBar;
    private boolean isTableAssigned;
    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isPickUp = false;
    private boolean isFromExternalChannel = false;
    private boolean linesHaveSameServiceType = true;

    /**
     * Country flags copied from the configuration at every extraction. isPortugal is also true for
     * Angola, so the Portuguese branches cover both countries.
     */
    private boolean isColombia = false;
    private boolean isParaguay = false;
    private boolean isHonduras = false;
    public boolean isHungary = false;
    private boolean isPortugal = false;
    private boolean isNicaragua = false;
    public boolean isAngola = false;
    private boolean isUSA = false;
    public boolean isFrance = false;
    public boolean isCostaRica = false;
    public boolean isMalta = false;
    public boolean isBrunei = false;
    public boolean isGreece = false;
    public boolean isUsingFiscalPrinter = false;

    //totals
    private boolean isPrintCateringReceipt = false;
    
    /**
     * One-shot override. While useAnotherAmount is true, extractTotalWithOtherCurrency converts
     * anotherNetAmount instead of the header net amount and then clears the flag, so
     * setAnotherNetAmount affects a single conversion.
     */
    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;
    private String roundingAmount;
    private String totalLineDiscounts;
    private String totalSavings;
    
    /**
     * Rows for the list of other currencies. extractTotalWithOtherCurrency appends one amount and
     * one label per converted currency, and only resetExtractor clears these lists.
     */
    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<String>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<String>();
    /**
     * Single other-currency total and its label. The getters turn null into an empty string,
     * because resetExtractor sets both to null.
     */
    private String totalNetAmountWithOtherCurrency = "";
    private String totalWithOtherCurrencyLiteral = "";
    /**
     * Reused buffer for up to three configured currency ids. It is cleared and refilled before
     * each conversion pass.
     */
    private final List<Integer> currencyIdList = new ArrayList<Integer>();
    private int otherTotalCurrencyId = 0;
    /**
     * Public flag set in extractPaymentMeans, for Costa Rica only, when a tender uses a currency
     * other than the document's.
     */
    public boolean hasPaymentMeansWithOtherCurrencies = false;

    /**
     * Printable payment rows: name, amount and tip for each tender, plus at most one change or
     * spare row.
     */
    private List<DataProvider3FieldValue> paymentMeans;

    /**
     * Printable lines produced by extractDocLines. They are either one value per kept document
     * line, with nested modifiers and charges, or summary lines for hospitality tickets without
     * detail.
     */
    private List<DataProviderDocLineValue> documentProcessedLines;
    private List<DataProviderReceiptLine> documentReceiptLines;
    /** Receipt lines printed above the document header; none are extracted yet. */
    private List<DataProviderReceiptLine> documentHeaderReceiptLines;
    /**
     * Lines taken from payment gateway receipts, rebuilt on every extraction.
     */
    private List<DataProviderReceiptLine> receiptLines;

    /**
     * Tax summary rows built by extractSubtotal, one per document tax.
     */
    private List<DataProviderTax> taxes;

    /**
     * Modifier groups loaded at each extraction. getModifierGroup searches them to find a
     * modifier's print mode.
     */
    private List<ModifierGroup> modifierGroups;
    /**
     * Offer rows: one aggregate row for lines sold below their before-offer price, followed by one
     * row per document offer.
     */
    private List<DataProviderOffer> offers;
    private List<DocumentCoupon> coupons;

    //////////////////////////////////////////////////////
    private String productDepositNotApplicableLiteral;
    
    private Customer customer;
    private Provider provider;
    /**
     * Scale license images: an EAN13 barcode and a QR code carrying line data. Both are cleared on
     * each extraction and generated only when the receipt design asks for them.
     */
    private byte[] EAN13Barcode;
    /**
     * Public comma-separated order ticket references, read only for Greece.
     * formatOrderTicketNumbers splits and wraps them.
     */
    public String orderTicketNumbers;
    private byte[] QRCodeWithLines;
    private List<DocumentPromotion> promotions;

    /**
     * Language used for almost every localized label. getDocumentLanguageId computes it at the
     * start of each extraction.
     */
    private int documentLanguageId;

    /**
     * Public copy of the detailed taxes setting. When true, lines and tax rows carry their tax id
     * in parentheses.
     */
    public boolean useDetailedTaxes;

    private boolean hasProductDepositLines = false;

    /**
     * Public subtotal breakdown, computed only for Angola and Ecuador.
     */
    public DocumentSubTotalData subTotalData;

    /**
     * Exchange texts for Costa Rica, built from the first tender paid in a foreign currency.
     */
    public String exchangeConversion;

    public CurrencyLoader currencyLoader;
    
    public String exchangeRateInfo;
    /**
     * Zero means no service number; getServiceNumber then returns an empty string.
     */
    private int serviceNumber;

    public boolean isDemo = false;
    /**
     * Table number shown on the kiosk layout for service type 5 when the header has an alias; null
     * otherwise.
     */
    private String kioskTableNumber = null;

    /**
     * Description of a cash movement, taken from the cash box descriptor by extractDocVoucher.
     */
    public String cashMovementDescription = null;

    public boolean useResolutionNumbers = false;

    /**
     * France only: the due date text and the late payment rules. Both are null when the document
     * lacks the related document data entry.
     */
    public String expirationDebtDate = null;
    public String expirationDebtRules = null;

    /**
     * Copied from the header. When set, extractSubtotal puts percentages into the tax
     * descriptions.
     */
    public boolean hasTaxExemption = false;
    public boolean isGermany = false;

    public boolean isBelgium = false;

    public boolean isPrintingGraphicMode = false;
    public boolean isSweden = false;

    /**
     * Becomes true as soon as any processed line carries a before-promotion net amount. Later
     * lines and the promotion amount formatting read it, and nothing in this class sets it back to
     * false.
     */
    public boolean isMixAndMatchApplied = false;

    /**
     * When true, document receipt lines keep their content only for device type 1001.
     */
    public boolean onlyPrintFiscalReceipt = false;

    public boolean isEcuador = false;


    /**
     * Guice supplies every collaborator. The line calculator is the only one built here, from the
     * tax access object; it computes prices with and without taxes.
     */
    @Inject
    public DocumentDataProvider(DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, DaoTax daoTax,
            DaoCurrency daoCurrency, CashBoxDescriptor cashBoxDescriptor, DaoShop daoShop, DaoDocType daoDocType, DaoSeller daoSeller,
            DaoPaymentMean daoPaymentMean, ModifierGroupsLoader modifierGroupsLoader,
            CurrencyLoader currencyLoader, IPaymentGatewayUtils paymentGatewayUtils, CurrencyChanger currencyChanger, DaoDiscountReasons daoDiscountReasons){

        this.modifierGroupsLoader = modifierGroupsLoader;
        
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoRoom = daoRoom;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.cashBoxDescriptor = cashBoxDescriptor;
        this.lineCalculator = new LineCalculator(daoTax);
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.currencyChanger = currencyChanger;
        this.daoShop = daoShop;
        this.daoSeller = daoSeller;
        this.daoDiscountReasons = daoDiscountReasons;
        
        this.currencyLoader=currencyLoader;
    }

    
    /**
     * Returns a new empty list when the table is missing, so callers can iterate without a null
     * check. Anything added to that empty list is not kept.
     */
    public List<DynamicTable> getCustomerDynamicTable() {
        return (customerDynamicTable == null)? new ArrayList<DynamicTable>() : customerDynamicTable;
    }

    public List<DynamicTable> getShopDynamicTable() {
        return (shopDynamicTable == null)? new ArrayList<DynamicTable>() : shopDynamicTable;
    }

    public List<DynamicTable> getProviderDynamicTable() {
        return (providerDynamicTable == null)? new ArrayList<DynamicTable>() : providerDynamicTable;
    }

    public List<DynamicTable> getCompanyDynamicTable() {
        return (companyDynamicTable == null)? new ArrayList<DynamicTable>() : companyDynamicTable;
    }

    public List<DynamicTable> getAccountingCompanyDynamicTable() {
        return (accountingCompanyDynamicTable == null)? new ArrayList<DynamicTable>() : accountingCompanyDynamicTable;
    }

    public List<DynamicTable> getDocumentDynamicTable(){
        return (documentDynamicTable == null)? new ArrayList<DynamicTable>() : documentDynamicTable;        
    }

    public List<DynamicTable> getSubtotalDynamicTable(){
        return (subtotalDynamicTable == null)? new ArrayList<DynamicTable>() : subtotalDynamicTable;        
    }

    /**
     * Must be called before extraction. The first other-currency conversion consumes the override
     * and resets useAnotherAmount to false.
     */
    public void setAnotherNetAmount(BigDecimal anotherNetAmount, boolean useAnotherAmount) {
        this.anotherNetAmount = anotherNetAmount;
        this.useAnotherAmount = useAnotherAmount;
    }

    /**
     * Set this before extractDataFromDocument. QR codes, barcodes, coupon codes and receipt line
     * image infos are produced only while a provider is present.
     */
    public void setIDataProviderImageProvider(IDataProviderImageProvider imageProvider) {
         this.imageProvider = imageProvider;
    }

    /**
     * Formatted savings from the header, or null when the header's total savings is zero.
     */
    public String getTotalSavings() {
        return totalSavings;
    }

    /**
     * Replaces only the cached document. The header, the lines and every extracted value keep
     * their previous contents.
     */
    public void setNewDocument(){
        this.document = new Document();
    }

    /**
     * Overload that does not extract the document's own receipt lines.
     */
    public void extractDataFromDocument(IConfiguration configuration, Document document){

        this.extractDataFromDocument(configuration, document, false);

    }
	
	/**
	 * Changes the passed document as well as this object. It may fill missing shop images, clear
	 * the payment means when subtotal payment rows are printed, and set before-discount amounts on
	 * lines that have offers.
	 */
	public void extractDataFromDocument(IConfiguration configuration, Document document, boolean printReceiptLines) {
		this.configuration = configuration;
		// The tax map and the modifier groups are refreshed on each call, because later line
		// formatting looks up taxes and print modes in them.
		this.taxMap = configuration.getTaxMap();
		this.modifierGroups = modifierGroupsLoader.getModifierGroups();
		this.isColombia = configuration.isColombia();
		this.isParaguay = configuration.isParaguay();
		this.isHonduras = configuration.isHonduras();
		this.isHungary = configuration.isHungary();
		// Angola also sets the Portugal flag, so the shared Portuguese formatting applies to both.
		this.isPortugal = configuration.isPortugal() || configuration.isAngola();
		this.isAngola = configuration.isAngola();
		this.isUSA = configuration.isUSA();
		this.isFrance = configuration.isFrance();
		this.isGreece = configuration.isGreece();
		this.isMalta = configuration.isMalta();
		this.isCostaRica = configuration.isCostaRica();
		this.isEcuador = configuration.isEcuador();
		this.isGermany = configuration.isGermany();
		this.isNicaragua = configuration.isNicaragua();
		this.isBelgium = configuration.isBelgium();
		this.isSweden = configuration.isSweden();
		this.isBrunei = configuration.isBrunei();
		this.isUsingFiscalPrinter = configuration.isUsingFiscalPrinter();
		this.onlyPrintFiscalReceipt = configuration.onlyPrintFiscalReceipt();
		this.useResolutionNumbers = configuration.useResolutionNumbers();
		this.useDetailedTaxes = configuration.useDetailedTaxes();
		// The exemption flag is read from the passed document before the field is assigned, so it
		// never reflects the previous document.
		this.hasTaxExemption = document.getHeader().hasTaxExemption();
		this.isDemo = configuration.getLocalConfiguration().isDemo;
		// The language is computed before the document is stored. It relies on the country flags
		// and the configuration assigned just above, so those assignments must stay ahead of it.
		this.documentLanguageId = getDocumentLanguageId();
		this.document = document;
		Shop shopTemp;
        // The shop attached to the header wins; the configured shop is only a fallback.
        if (document.getHeader().shop != null)
            shopTemp = document.getHeader().shop;
        else
            shopTemp = this.configuration.getShop();
		this.shop = shopTemp;
        // When the document belongs to the configured shop, any image missing on the document's
        // shop is copied from the configured one. This changes the shop object held by the header.
        if (this.shop != null && document.getHeader().shopId == this.configuration.getShop().shopId) {
        	if (this.shop.image == null) this.shop.image = this.configuration.getShop().image;
			if (this.shop.headerImage == null) this.shop.headerImage = this.configuration.getShop().headerImage;
			if (this.shop.footerImage == null) this.shop.footerImage = this.configuration.getShop().footerImage;
			if (this.shop.headerImageInv == null) this.shop.headerImageInv = this.configuration.getShop().headerImageInv;
			if (this.shop.footerImageInv == null) this.shop.footerImageInv = this.configuration.getShop().footerImageInv;
        }
         // Shop fiscal tables are taken from the header only when a fiscal printer is used.
         if((this.shop != null) && (isUsingFiscalPrinter)){
        	 this.shopDynamicTable = document.getHeader().shopsFiscal;
         }

         // Any of the four image print options loads the shop's print images before
         // extractShopHeader picks them.
         if ((this.configuration.getShopConfiguration().printHeaderImageInvoice ) ||
        		 (this.configuration.getShopConfiguration().printHeaderImageTicket) ||
        		 (this.configuration.getShopConfiguration().printFooterImageInvoice) || 
        		 (this.configuration.getShopConfiguration().printFooterImageTicket)){
        	 daoShop.loadPrintImages(shop);
         }
         
		 // Design lines are read fresh from the configuration on each extraction, so design
		 // changes apply to the next receipt.
		 receiptDesignshopHeaderLines = configuration.getReceiptShopHeaderLines();
		 receiptDesignFreeHeaderLines = configuration.getReceiptHeaderLines();
		 receiptDesignFreeBottomLines = configuration.getReceiptFooterLines();
		
		// The header must be cached before extractCustomer and extractProvider, which return null
		// when it is missing.
		this.documentHeader = document.getHeader();

		this.posTypeConf = configuration.getPosTypeConfiguration();
		this.customer = extractCustomer();
		this.provider = extractProvider();
        // The lines must be cached before areAllLinesTakeAway reads them in the next statement.
        this.documentLines = document.getLines();
		// A document counts as take-away either through header service type 2 or because every
		// line has service type 2.
		this.isTakeAway = document.getHeader().serviceTypeId == 2 ||  areAllLinesTakeAway();
		// Service types 3 and 7 both count as delivery here, while only type 6 counts as pick-up.
		this.isDelivery = document.getHeader().serviceTypeId == 3 || document.getHeader().serviceTypeId == 7;
		this.isPickUp = document.getHeader().serviceTypeId == 6;
		// Any positive channel id marks the document as coming from an external channel.
		this.isFromExternalChannel = document.getHeader().channelId > 0;
		
		// Computed over the lines returned by getNormalDepositLines, not over every line of the
		// document.
		this.linesHaveSameServiceType = document.getNormalDepositLines().haveSameServiceType();

		//obtenemos algunos flags generales del documento
		this.isTaxIncluded = documentHeader.isTaxIncluded;

		this.isDocumentClosed = documentHeader.isClosed;
		this.isDocumentSubtotalized = documentHeader.isSubTotalized;
		// A scale license never marks the table as assigned. This also suppresses the room, cover
		// and amount-by-cover data later on.
		this.isTableAssigned = documentHeader.isTableAssigned() && !configuration.isHioScaleLicense(); //No es una licencia de balanza
		// Kinds 6, 7 and 8 are the cash movements. extractDocumentKindLiteral names them as
		// payment or deposit proofs.
		this.isCashTransaction = document.getDocumentKind() == 6 || document.getDocumentKind() == 7 
				|| document.getDocumentKind() == 8;
		// isSubTotal reads the closed and subtotalized flags assigned just above. An open subtotal
		// with a subtotal record prints the block stored on that record; every other case falls
		// back to the header's block.
		if(isSubTotal() && document.subTotal != null){//Si no tenemos ticket el bloque de impresion cogerá el de la cabecera.
			this.blockToPrint = document.subTotal.blockToPrint;
		}else {
			this.blockToPrint = document.getHeader().blockToPrint;
		}
		
		// Kind 22 is also the kind that extractDocumentKindLiteral names as an order at table.
		this.isOrderTicket =  document.getDocumentKind() == 22;

		// The steps below run in a fixed order. extractDocumentKind needs the flags assigned
		// above. extractDocVoucher overwrites the number, seller, date and time set by
		// extractDocHeader. extractSuggestedTip reads existAnyTip, which extractPaymentMeans sets.
		this.shopHeaderExtracted = extractShopHeader();
		
		extractCompanyHeader();
		extractDocumentKind();
		// Only document types 19, 30 and 31 reach the data access call.
		this.isPriceListValorated = this.extractIsPriceListValorated();
		// The customer flag is cleared first and then replaced by the step's result; the provider
		// flag follows the same pattern.
		hasCustomer=false;
		this.hasCustomer = extractCustomerData();
		hasProvider=false;
		this.hasProvider = extractProviderData();
		// Returns false only when no header is cached, which also leaves the number, date and
		// seller fields untouched.
		this.docHeaderExtracted = extractDocHeader();
		// Only cash movement kinds get voucher data; for any other kind this returns false without
		// changing fields.
		this.docVoucherExtracted = extractDocVoucher();
		// Builds the printable lines and sets isMixAndMatchApplied. The promotion formatting
		// further down depends on that flag.
		this.docLinesExtracted = extractDocLines();
		// Builds subtotal, tax, discount, tip and total texts from the header; it always returns
		// true.
		this.subtotalExtracted = extractSubtotal();
		// Returns false when there are no payment means. extractSuggestedTip depends on the
		// existAnyTip value it leaves.
		this.paymentMeanExtracted = extractPaymentMeans();
		// Does nothing unless resolution numbers are enabled and the document is closed.
		extractResolutionNumbers();

		extractOffers();
		extractSuggestedTip();
		extractReceiptLines();
		// The flag passed in controls only this extraction; the printReceiptLines field is left
		// untouched.
		if (printReceiptLines)
			extractDocumentReceiptLines();

		// Subtotal fiscal tables are taken only when the document carries a subtotal record;
		// otherwise the previous value remains.
		if(document.subTotal != null){
			subtotalDynamicTable = document.getHeader().subtotalsFiscal;
		}
		// The subtotal breakdown is computed only for Angola and Ecuador.
		if(isAngola || isEcuador){
			extractSubTotalData();
		}
		// Honduras subtotal rows are built only when that country flag is set.
		if(isHonduras){
			extractSubTotalFieldsHonduras();

		}
		
		// The debt expiration texts are produced only for France.
		if(isFrance){
			extractDebtExpirationText();
		}
		// Order ticket references are read only for Greece; elsewhere orderTicketNumbers keeps its
		// previous value.
		if (isGreece){
			extractOrderTicketNumbers();
		}
		// Cleared on every extraction so that a reused instance never prints a QR left over from
		// the previous document.
		qrCode = null;
		deliverQRCode = null;
		subtotalQRCode = null;
		
		// Document type 11 encodes its own document id as a QR and skips every QR and coupon step
		// in the other branch, so coupons are not gathered for that type.
		if ((document.getHeader().documentTypeId == 11) && (imageProvider != null)){
			String text = document.getHeader().getDocumentId().toString();
			qrCode = imageProvider.generateQr(configuration, text);
		}
		else if (imageProvider != null) {

			// The QR printing module, which needs module 17 active, decides the text. A null or
			// empty text means no QR is produced.
			QRPrinting qrp = configuration.getQrPrinting();
			if(configuration.getPos().isModuleActive(17) && qrp != null){
				String text = qrp.getValueToPrint(document);
                if(text != null && !text.isEmpty()){ // si es null es por que no llego el valor para generar el QR, no se genera ninguno en ese caso
                    qrCode = imageProvider.generateQr(configuration, text);
                }

			}
			// Local delivery and pick-up flags recomputed from the header; they hide the fields of
			// the same name.
			boolean isDelivery = (documentHeader != null && (documentHeader.serviceTypeId == 3 || documentHeader.serviceTypeId == 7));
			boolean isPickUp = (documentHeader != null && documentHeader.serviceTypeId == 6);
			// A deliver QR needs a deliver QR option, delivery with the delivery QR option, or
			// pick-up. It also needs the document not to be a type 4 with a negative net, a type
			// other than 5, no hair dresser license, and either no subtotal or an open kiosk
			// subtotal. Example: an open subtotal under a non-kiosk license never gets this QR.
			if (((configuration.getPosType().getPosTypeConfiguration().isPrintDeliverQR() ||
					(isDelivery && configuration.getPosType().getPosTypeConfiguration().isPrintDeliveryQR()) || isPickUp))
						&& (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) >= 0 || document.getHeader().documentTypeId != 4)
						&& document.getHeader().documentTypeId != 5
						&& (!isSubTotal() || (isSubTotal() && !this.documentHeader.isClosed && configuration.isKioskLicense())) //no imprimir el QK del tiquet si es un subtotal, solo para Kiosk y sin terminar
						&& !configuration.isHairDresserLicense()) {
				String deliverText;
				// An open subtotalized document that has a subtotal record, under the
				// kiosk-to-front setting, encodes the subtotal id; every other case encodes the
				// document id.
				if (this.documentHeader.isSubTotalized && !this.documentHeader.isClosed && this.document.subTotal != null && this.configuration.usesKioskToFrontRest())
					deliverText = this.document.subTotal.getSubTotalId().toString();
				else
					deliverText = this.documentHeader.getDocumentId().toString();
				
				deliverQRCode = imageProvider.generateQr(configuration, deliverText);
			}

			// Open subtotals with a non-empty QR URL get an extra QR built from that URL.
			if(isSubTotal() && !document.getQrURL().equals("")){
				subtotalQRCode = imageProvider.generateQr(configuration, document.getQrURL());
			}
			
			// Coupons are gathered only when an image provider exists and the type is not 11. Each
			// coupon gets its EAN13 image in the loop below.
			coupons = document.getPrintableCoupons(); //cupones de descuento
			
			for(DocumentCoupon dc : coupons){
				dc.setEanCode(imageProvider.generateEAN13(configuration, dc.getEan(), true));
			}
		}

		// Promotions are read for every document. Their formatted amounts depend on
		// isMixAndMatchApplied, which extractDocLines has just set, so this block must stay after
		// that step.
		promotions = document.getDocumentPromotions();
		
		for(DocumentPromotion dp : promotions){
			// With mix and match applied, promotion amounts are shown negated: an amount of 2.50
			// prints as -2.50 in the header currency.
			if (this.isMixAndMatchApplied){
				dp.setFormattedAmount(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmount()).negate()));
				dp.setFormattedAmountWithTaxes(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmountWithTaxes()).negate()));
			}
			else {
				dp.setFormattedAmount(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmount())));
				dp.setFormattedAmountWithTaxes(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmountWithTaxes())));
			}
		}

		// Both scale images are cleared first, so they exist only when the scale license branch
		// below creates them.
		EAN13Barcode = null;
		QRCodeWithLines = null;

		// Scale license only. The barcode also needs non-empty barcode data and its design option,
		// and the lines QR needs its own design option.
		if(configuration.isHioScaleLicense()){ //Solo se imprimen con una licencia hioscale

			if(imageProvider != null){
				if(!document.getEAN13BarcodeData().isEmpty()){
					if (ReceiptDesignParser.isHioScalePrintBarCode(this.configuration.getReceiptProperties())) // Imprimir o no codigo de barras en el tiquet
						EAN13Barcode = imageProvider.generateEAN13(configuration, document.getEAN13BarcodeData(), true);
				}

				if (ReceiptDesignParser.isHioScalePrintQR(this.configuration.getReceiptProperties())) // Imprimir o no codigo QR en el tiquet
					QRCodeWithLines = imageProvider.generateQr(configuration, DocumentCodesGenerator.generateQRWithDocumentLinesInfo(document));
			}
		}

		// Metodos de pago que se imprimiran en el subtotal
		if (
				isSubTotal() &&
						this.documentHeader.isPrintedSubtotal &&
						this.configuration.getPosTypeConfiguration().printSubtotalPaymentMeans &&
						(
								this.configuration.getPosTypeConfiguration().subTotalPaymentMean1 > 0 ||
										this.configuration.getPosTypeConfiguration().subTotalPaymentMean2 > 0 ||
										this.configuration.getPosTypeConfiguration().subTotalPaymentMean3 > 0
						)
		){
			// Se vacía la lista de metodos de pago del documento
			if (!document.getPaymentMeans().isEmpty()){
				// Clearing the payment means leaves the subtotal print with only the calculated
				// rows. calculateNetByPaymentMean then adds and removes its own temporary line on
				// the same document.
				document.getPaymentMeans().clear();
			}

			// Reached only for a printed subtotal with the subtotal payment option on and at least
			// one configured payment mean id above zero.
			printSubtotalPaymentMeans = true;

			// Each slot is computed independently against the same document, and a slot whose id
			// is zero or negative returns null.
			subtotalPaymentMean1 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean1);
			subtotalPaymentMean2 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean2);
			subtotalPaymentMean3 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean3);
		}
		else{
			// Every other case clears the subtotal payment rows, so nothing from an earlier
			// document is printed.
			printSubtotalPaymentMeans = false;
			subtotalPaymentMean1 = null;
			subtotalPaymentMean2 = null;
			subtotalPaymentMean3 = null;
		}
	}

	/**
	 * Works out what the open subtotal would cost if paid entirely with the given payment mean,
	 * including that payment mean's charge or discount and the automatic tip, and returns it as a
	 * name and amount pair. Returns null when the id is not positive, the payment mean is unknown,
	 * or anything throws.
	 */
	private DataProviderKeyValue calculateNetByPaymentMean(Document document, int paymentMeanId){
		// Solo se calcula si en el posType se configura que ese metodo de pago se imprima al subtotalizar
		if (paymentMeanId > 0)
		{
			// The pair starts empty and is filled only when the payment mean is found.
			DataProviderKeyValue subtotalPaymentMean = new DataProviderKeyValue("", "");
			PaymentMeanChargeCalculator paymentMeanChargeCalculator = new PaymentMeanChargeCalculator();
			paymentMeanChargeCalculator.setConfiguration(this.configuration);

			try {
				// The payment mean is looked up through the data access layer; a failure lands in
				// the catch below.
				PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);

				if (paymentMean != null){
					// The calculation starts from the header net amount and adds adjustments to it
					// step by step.
					BigDecimal amountDocument = document.getHeader().getNetAmount();

					// Only payment means with a charge or discount type get a temporary tender
					// line covering the whole net amount, so the calculator can work out their
					// charge.
					if (paymentMean.typeOfChargeDiscount != 0){ // Si tiene aplicado valores de recargo/descuentos
						// Existing payment lines are removed first, so the single tender line is
						// the calculator's only input.
						document.getPaymentMeans().clear();
						DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
						documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
						documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;

						documentPaymentMean.paymentMeanChargeDiscountType = paymentMean.typeOfChargeDiscount;
						documentPaymentMean.paymentMeanChargeDiscountValue = paymentMean.chargeOrDiscountValue;
						documentPaymentMean.setPaymentMeanName(paymentMean.getName());
						documentPaymentMean.setCurrency(document.getHeader().getCurrency());
						// The exchange rate is 1 because the tender line uses the document's own
						// currency.
						documentPaymentMean.exchangeRate = 1.0;
						documentPaymentMean.setNetAmount(amountDocument);
						documentPaymentMean.setAmount(amountDocument);

						// The calculator adds its charge or discount lines to the document; they
						// are deleted again before returning.
						paymentMeanChargeCalculator.calculate(document);

						// Example: a net of 100.00 with a payment mean discount of 5.00 gives
						// 95.00.
						amountDocument = amountDocument.add(paymentMeanChargeCalculator.getTotalChargesAndDiscounts(document));
					}

					// The tip applies only to open subtotalized documents with auto tip on and a
					// positive percentage.
					if (printSubtotalAutomaticTip()){ // Si tiene aplicado Propina
						double amount;

						// Before-taxes tips use the amount minus the header taxes. With amount
						// 100, taxes 21 and 10 %, the tip is 7.90; without that option it is
						// 10.00.
						if (configuration.getPosTypeConfiguration().calculateBeforeTaxes){
							amount = amountDocument.subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100;
						}
						else{
							amount = amountDocument.doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100;
						}

						// The tip is computed in double and then rounded HALF_UP to two decimals
						// before it is added.
						BigDecimal tipBigDecimal = new BigDecimal(amount);
						tipBigDecimal = tipBigDecimal.setScale(2, RoundingMode.HALF_UP);

						amountDocument = amountDocument.add(tipBigDecimal);
					}

					// Formatted with the header currency's decimals and symbol.
					String documentPaymentMeanFormatted = DecimalUtils.getAmountAsString(amountDocument, document.getHeader().getCurrency());

					subtotalPaymentMean.setData(paymentMean.getName(), documentPaymentMeanFormatted);

					// Borramos para dejar el Documento tal cual estaba antes de calcular los metodos de pago al subtotal
					paymentMeanChargeCalculator.deletePaymentMeanDiscounts(document);

					// The returned pair holds the payment mean's name and the formatted total.
					return subtotalPaymentMean;
				}
			}
			catch (Exception e){
				// Any exception, including a failed lookup, gives null, which leaves that subtotal
				// slot empty.
				return null;
			}
		}

		// Ids of zero or below and unknown payment means both end here with null.
		return null;
	}
	
	
	public IConfiguration getConfiguration(){
		return this.configuration;
	}
	public Document getDocument(){
		return this.document;
	}
	public Shop getShop(){
		return this.shop;
	}

	public boolean isCashTransaction() {
		return isCashTransaction;
	}

	/**
	 * Returns the same flag as isCashTransaction.
	 */
	public boolean isTransaction() {
		return isCashTransaction;
	}

	/**
	 * True only when the cached header has a non-empty loyalty card number. getLoyaltyCardNumber
	 * assumes a cached header, so call this check first.
	 */
	public boolean hasLoyaltyCardNumber() {
		return documentHeader != null && documentHeader.loyaltyCardNumber != null && !documentHeader.loyaltyCardNumber.isEmpty();
	}

	public DataProviderKeyValue getLoyaltyCardNumber() {
		// The label is localized in the document language and followed by ": ".
		return new DataProviderKeyValue(MsgCloud.getMessage("LoyaltyCard", documentLanguageId) + ": ", documentHeader.loyaltyCardNumber);
	}
	
	/**
	 * Regla de negocio
	 * @return El estado de impuestos inc/exc. del documento
	 */
	public boolean isTaxIncluded() {
		return isTaxIncluded;
	}
	
	public boolean isGiftDocument() {		
		return isGiftDocument;
	}

	/**
	 * Prices are hidden for gift receipts, and for document types 12 or 5 that carry the
	 * hidden-cost flag.
	 */
	public boolean mustHidePrice() {
		final boolean isHiddenCostDocument =  (this.documentHeader.documentTypeId == 12 || this.documentHeader.documentTypeId == 5) && this.documentHeader.isHiddenCost;
		return this.isGiftDocument || isHiddenCostDocument;
	}

	public boolean isOrderTicket() {
		return this.isOrderTicket;
	}

	/**
	 * The gift literal is set only when the flag is true. Passing false keeps the previous literal
	 * until resetExtractor.
	 */
	public void setGiftDocument(boolean isGiftDocument) {		
		this.isGiftDocument = isGiftDocument;
		if (isGiftDocument)
			giftIsNotInvoice = MsgCloud.getMessage("GiftIsNotInvoice", documentLanguageId);
	}

	public boolean isPrintReceiptLines() {
		return printReceiptLines;
	}

	/**
	 * Returns the live list, which is filled by extractTotalWithOtherCurrency and emptied only by
	 * resetExtractor.
	 */
	public List<String> getTotalNetWithOtherCurrencies() {
		return this.totalNetAmountWithOtherCurrencyList;
	}
	public List<String> getTotalWithOtherCurrenciesLiteral() {
		return this.totalWithOtherCurrencyLiteralList;
	}
	/**
	 * resetExtractor sets this field to null, hence the empty-string fallback.
	 */
	public String getTotalNetWithOtherCurrency() {
		return this.totalNetAmountWithOtherCurrency != null ? this.totalNetAmountWithOtherCurrency : "";
	}
	
	public String getTotalWithOtherCurrencyLiteral() {
		return this.totalWithOtherCurrencyLiteral != null ? this.totalWithOtherCurrencyLiteral : "";
	}
	
	public String getExchangeRate() {
		return this.exchangeRate != null ? this.exchangeRate : "";
	}

	/**
	 * Must be called before extraction, because extractDocLines reads the flag to decide whether
	 * to collapse the lines.
	 */
	public void setPrintDcoumentLines(boolean printDocumentLines) {
		this.printDocumentLines = printDocumentLines;
	}
	
	/**
	 * Para venta en hospitalidad sin detalle no se imprimen las líneas
	 */
	public boolean isHospitalyTiquetWithoutDetail(){
		// Both conditions are needed: lines switched off and a hospitality license.
		return !this.printDocumentLines && configuration.isHospitalityLicense();
	}

	/**
	 * Only stores the flag; nothing is extracted again.
	 */
	public void setPrintReceiptLines(boolean printReceiptLines) {
		this.printReceiptLines = printReceiptLines;
	}

	public boolean isDocumentClosed() {
		return this.isDocumentClosed;
	}

	public boolean isDocumentSubtotalized() {
		return this.isDocumentSubtotalized;
	}

	/**
	 * True for an open subtotalized document or for type 22. Example: a closed subtotalized
	 * document of type 1 gives false.
	 */
	public boolean isSubTotal(){
		return (isDocumentSubtotalized() && !this.isDocumentClosed) || this.documentHeader.documentTypeId == 22;
	}

	public boolean isColombia(){
		return this.isColombia;
	}
	public boolean isParaguay(){
		return this.isParaguay;
	}
	public boolean isHonduras() {
		return isHonduras;
	}
	public boolean isPortugal() {
		return isPortugal;
	}
	public boolean isNicaragua() {return isNicaragua;}

	/**
	 * Método para saber si el documento es para llevar
	 * @return devuelve true si el ticket es para llevar
	 *
	 */
	public boolean isTakeAway(){
		return this.isTakeAway;
	}

	public boolean isDelivery(){
		return isDelivery;
	}

	public boolean isPickUp(){
		return isPickUp;
	}

	public boolean isFromExternalChannel() {
		return isFromExternalChannel;
	}

	public boolean linesHaveSameServiceType(){
		return linesHaveSameServiceType;
	}

	/**
	 * An empty document gives false. Only line types 0 and 5 that are not omnichannel make the
	 * result false; lines of other types are ignored.
	 */
	public boolean areAllLinesOmnichannel() {
		if (this.documentLines.isEmpty())
			return false;

		for (DocumentLine line : this.documentLines) {
			if (!line.isOmnichannel())
				if (line.lineType == 0 || line.lineType == 5)
					return false;
		}

		return true;
	}

	/**
	 * Every line counts regardless of its line type, and an empty document gives false.
	 */
	public boolean areAllLinesTakeAway() {
		if (this.documentLines.isEmpty())
			return false;

		for (DocumentLine line : this.documentLines) {
			if(line.serviceTypeId != 2) return false;
		}

		return true;
	}

	/**
	 * Compares the alias, ignoring case, with the uppercased localized take-away text; no alias
	 * gives false.
	 */
	public boolean aliasIsTakeAwayLiteral(){
		if (this.getDocumentAlias() == null)
			return false;
		return this.getTakeAwayLiteral().equalsIgnoreCase(this.getDocumentAlias().getValue());
	}

	public String getTakeAwayLiteral() {
		// Localized with both the document language and the country code, then uppercased.
		return MsgCloud.getLocalizedMessage("TakeAway", this.documentLanguageId, this.configuration.getCountryIsoCode()).toUpperCase();
	}
    
    public List<ReceiptDesign> getReceiptDesignshopHeaderLines() {
        return receiptDesignshopHeaderLines;
    }
    
    public List<ReceiptDesign> getReceiptDesignFreeHeaderLines() {
        return receiptDesignFreeHeaderLines;
    }
    
    public boolean hasFreeHeaderLines() {
    	// Kinds 9 and 3 hide free header lines unless the country is one of those listed. In every
    	// case the configured lines must also be non-empty.
    	boolean result = ((document.getDocumentKind() != 9) &&
    					  (document.getDocumentKind() != 3)) || 
        				  configuration.isCostaRica() || 
        				  configuration.isHonduras() ||
        				  configuration.isEcuador() ||
        				  configuration.isColombia() ||
        				  configuration.isParaguay() ||
        				  configuration.isUSA();

        return result && receiptDesignFreeHeaderLines != null && !receiptDesignFreeHeaderLines.isEmpty();
    }
    
    public boolean hasTotalRounding() {
    	boolean result = false;
    	
    	// Any non-zero rounding counts, whether positive or negative.
    	if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0)
    		result = true;

    	return result;
    }
    
    public List<ReceiptDesign> getReceiptDesignFreeBottomLines() {
        return receiptDesignFreeBottomLines;
    }
    
    public boolean hasFreeBottomLines() {
        // False for both a missing and an empty list of footer lines.
        return receiptDesignFreeBottomLines != null && !receiptDesignFreeBottomLines.isEmpty();
    }
    
    public boolean isThereBlockToPrint() {
        return blockToPrint != null;
    }
    
    public boolean hasGiftIsNotInvoiceLiteral() {
        return giftIsNotInvoice != null;
    }
    
    public String getGiftIsNotInvoiceLiteral() {
        return hasGiftIsNotInvoiceLiteral() ? giftIsNotInvoice : "";
    }
    
    public String getBlockToPrint() {
        return isThereBlockToPrint() ? blockToPrint : "";
    }

    /**
     * When no duplicate label is printed, the marker "DUPLICATA/" followed by the print count and
     * a slash is replaced with "Signature: " before parsing. With a print count of 2 the marker is
     * "DUPLICATA/2/".
     */
    public List<BlockToPrintParser.BlockToPrintItem> parseBlockToPrint(String blockToPrint, int maxLineLen) {
        String wrongSignatureText = "DUPLICATA/" + documentHeader.printCount + "/";
        if (!mustPrintDuplicateLabel() && blockToPrint.contains(wrongSignatureText)) {
            blockToPrint = blockToPrint.replace(wrongSignatureText, "Signature: ");
        }

        BlockToPrintParser parser = new BlockToPrintParser();
        // The parser also receives the image provider and the configuration, so image references
        // in the block can be resolved.
        return parser.parse(blockToPrint, maxLineLen, imageProvider, configuration);
    }

    public boolean isShopHeaderExtracted() {
        // Also needs configured shop header lines, so a shop without design lines reports false.
        return shopHeaderExtracted && receiptDesignshopHeaderLines != null;
    }

    public byte[] getShopImage() {
        return shopLogo;
    }

	/**
	 * Unlike the header and footer variants, this passes the logo to the provider even when it is
	 * null.
	 */
	public ImageInfo getShopImageInfo() {
		if (imageProvider != null) {
			return imageProvider.getLogoImageInfo(shopLogo);
		}
		else
			return null;
	}

    public byte[] getHeaderImage() {
        return headerImage;
    }

    public ImageInfo getHeaderImageInfo() {
        ImageInfo imageInfo = null;

        // No info is produced without a provider or without a header image.
        if (imageProvider != null && headerImage != null)
            imageInfo = imageProvider.getImageInfo(headerImage);

        return imageInfo;
    }

    public byte[] getFooterImage() {
        return footerImage;
    }

    public ImageInfo getFooterImageInfo() {
        ImageInfo imageInfo = null;
        
        if (imageProvider != null && footerImage != null)
            imageInfo = imageProvider.getImageInfo(footerImage);

        return imageInfo;
    }

    public String getShopName() {
        // Each of these shop and company getters turns a missing value into an empty string.
        return shopName != null ? shopName : "";
    }

    public String getShopFiscalName() {
        return shopFiscalName != null ? shopFiscalName : "";
    }

    public String getShopFiscalId() {
        return shopFiscalId != null ? shopFiscalId : "";
    }

    public String getShopAdress() {
        return shopAdress != null ? shopAdress : "";
    }

    public String getShopCityPostalCode() {
    	return shopCityPostalCode != null ? shopCityPostalCode : "";
    }
    
    public String getShopEmail() {
        return shopEmail != null ? shopEmail : "";
    }

    public String getShopPhone() {
        return shopPhone != null ? shopPhone : "";
    }

    public String getCompanyName() {
        return companyName != null ? companyName : "";
    }

    public String getCompanyFiscalName() {
        return companyFiscalName != null ? companyFiscalName : "";
    }

    public String getCompanyFiscalId() {
        return companyFiscalId != null ? companyFiscalId : "";
    }

    public String getCompanyAddress() {
        return companyAdress != null ? companyAdress : "";
    }

    public String getCompanyCityPostalCode() {
        return companyCityPostalCode != null ? companyCityPostalCode : "";
    }

    public String getCompanyEmail() {
        return companyEmail != null ? companyEmail : "";
    }

    public String getCompanyPhone() {
        return companyPhone != null ? companyPhone : "";
    }

    public String getCompanySocialCapital() {
        return companySocialCapital != null ? companySocialCapital : "";
    }

    public String getDocumentName() {
        // Gift receipts always print the localized gift name, whatever the document kind.
        String name = isGiftDocument
                ? MsgCloud.getMessage("GiftReceipt", documentLanguageId)
                : documentName;
        return name != null ? name : "";
    }
    
    public boolean isDuplicate() {
        // dupLiteral is non-empty when the header's print count is above zero or the document kind
        // is 16.
        return dupLiteral != null && !dupLiteral.isEmpty();
    }

    public boolean mustPrintDuplicateLabel() {
        // France hospitality tickets without detail never print the duplicate label, even when
        // they are duplicates.
        if (isFrance) {
            if (isHospitalyTiquetWithoutDetail()) {
                return false;
            }
        }

        return isDuplicate();
    }

    public String getDuplicateLiteral() {
        return dupLiteral != null ? dupLiteral : "";
    }

    public String getCopyName() {
        return copyName != null ? copyName : "";
    }

    public boolean hasCustomer() {
        return hasCustomer;
    }

    public DataProviderKeyValue getCustomerName() {
        return customerName;
    }

    public DataProviderKeyValue getCustomerFiscalId() {
        return customerFiscalId;
    }

    public String getCustomerAddress() {
        return customerAddress != null ? customerAddress : "";
    }

    public String getCustomerAddressObs() {
        return customerAddressObs != null ? customerAddressObs : "";
    }

    /**
     * Splits the text into fixed-width chunks without looking at word boundaries. Example: 25
     * characters with a width of 10 give chunks of 10, 10 and 5. Null gives an empty list, and
     * text no longer than the width gives a single line.
     */
    public List<String> getMultilinedField(String text, int lineLength) {        
        List<String> multilined = new ArrayList<>();

        if (text == null)
            return multilined;
        
        if (text.length() > lineLength) {
            int i = 0;

            //process line frames
            while (i + lineLength < text.length()) {
                String line = text.substring(i, i + lineLength);
                multilined.add(line);

                i += lineLength;
            }

            //add the last line
            if (i < text.length())
                multilined.add(text.substring(i));
        } else
            multilined.add(text);

        return multilined;
    }

    /**
     * Like getMultilinedField, but every line after the first starts with the indentation spaces.
     * Example: 30 characters, width 12, indent 2 give characters 0 to 11, then "  " plus 12 to 21,
     * then "  " plus 22 to 29. Text no longer than the width is returned unindented.
     */
    public List<String> getMultilinedField2(String text, int lineLength, int identationLenght) {
        List<String> multilined = new ArrayList<>();

        StringBuilder tabSpacesBld = new StringBuilder();

        for (int i = 0; i < identationLenght; i++) {
            tabSpacesBld.append(" ");
        }

        String tabSpaces = tabSpacesBld.toString();

        if (text == null)
            return multilined;

        if (text.length() > lineLength) {
            int c = 0;
            int i = 0;

            //process line frames
            while (i + lineLength < text.length()) {
                String line = (c == 0 ? "" : tabSpaces) + text.substring(i, i + lineLength);
                multilined.add(line);

                i += lineLength;
                // After the first chunk the width shrinks by the indentation, so indented lines
                // keep the same total length as the first.
                if (++c == 1)
                    lineLength -= identationLenght;
            }

            //add the last line
            if (i < text.length())
                multilined.add(tabSpaces + text.substring(i));
        } else
            multilined.add(text);

        return multilined;
    }

    public String getCustomerCityPostalCode() {
        return customerCityPostalCode != null ? customerCityPostalCode : "";
    }

    public String getCustomerPhone() {
        return customerPhone != null ? customerPhone : "";
    }

    public String getCustomerCountry() {
        return customerCountry != null ? customerCountry : "";
    }

    public DataProviderKeyValue getCustomerNafCode() {
        return customerNAFCode;
    }

    public DataProviderKeyValue getCustomerTVA() {
        return customerTVA;
    }

    public boolean hasProvider() {
        return hasProvider;
    }

    public String getProviderName() {
        return providerName != null ? providerName : "";
    }

    public DataProviderKeyValue getProviderFiscalId() {
        return providerFiscalId;
    }

    public String getProviderAddress() {
        return providerAddress != null ? providerAddress : "";
    }

    public String getProviderCityPostalCode() {
        return providerCityPostalCode != null ? providerCityPostalCode : "";
    }

    public boolean hasDocumentHeader() {
        return this.documentHeader != null;
    }

    public boolean isDocumentHeaderExtracted() {
        return this.docHeaderExtracted;
    }

    public DataProviderKeyValue getDocumentNumber() {
        return documentNumber;
    }

    public DataProviderKeyValue getDocumentAlias() {
        return documentAlias;
    }

    public String getKioskTableNumber() {
        return kioskTableNumber != null ? kioskTableNumber : "";
    }

    public DataProviderKeyValue getSellerName() {
        return sellerName;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getServiceNumber() {
        // A service number of zero prints as an empty string.
        return serviceNumber != 0 ? String.valueOf(serviceNumber) : "";
    }

    public String getCovers() {
        return covers != 0 ? MsgCloud.getMessage("Covers", documentLanguageId) + ": " + covers : "";
    }

    public boolean printServiceNumber() {
    	// Hair dresser licenses never print the service number.
    	return serviceNumber != 0 && !configuration.isHairDresserLicense();
    }

    public boolean isTableAssigned() {
        return isTableAssigned;
    }

    public DataProviderKeyValue getRoomAndTable() {
        return roomAndTable;
    }

    public DataProviderKeyValue getCoverNumber() {
        return coverNumber;
    }

    public DataProviderKeyValue getAmountByCover() {
        return amountByCover;
    }

    public String getDate() {
        return date != null ? date : "";
    }

    /**
     * A receipt design option can hide the hour completely; otherwise the time extracted from the
     * header is returned.
     */
    public String getTime() {
    	
    	String result = "";
    	 
    	if (!ReceiptDesignParser.isDontPrintHour(configuration.getReceiptProperties()))
    		if (time != null)
    			result = time;
    	
        return result;
    }

    public String getDeliveryDate() {
        return deliveryDate != null ? deliveryDate : "";
    }

    public String getSaleOrderDeliveryLiteral() {
        // Uses the default message language rather than the document language, and appends
        // deliveryDate as it stands.
        return MsgCloud.getMessage("DeliveryDate") + " : " + deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime != null ? deliveryTime : "";
    }

    public boolean isDocVoucherExtracted() {
        return docVoucherExtracted;
    }

    public String getSettledDocumentsLiteral() {
        return settledDocumentsLiteral;
    }
    
    public boolean hasSettledDocuments() {
    	return settledDocuments != null && !settledDocuments.isEmpty();
    }
    
    public List<DataProviderKeyValue> getSettledDocuments() {
        return settledDocuments;
    }
    
    public DataProviderKeyValue getConcept() {
        return concept;
    }
    
    public DataProviderKeyValue getCashOutReason() {
        return cashOutReason;
    }
    
    public DataProviderKeyValue getCashTransPaymentMean() {
		return cashTransPaymentMean;
	}
	
    public void setCashTransPaymentMean(DataProviderKeyValue cashTransPaymentMean) {
		this.cashTransPaymentMean = cashTransPaymentMean;
	}
		
	public boolean hasTransactionChange() {
		return hasTransactionChange;
	}

	public DataProviderKeyValue getCashTransTendered() {
		return cashTransTendered;
	}

	public DataProviderKeyValue getCashTransChange() {
		return cashTransChange;
	}

	public boolean isPrintLinesTranslation() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		// Needs both the option switched on and a positive language id.
		return ReceiptDesignParser.isPrintLinesInOtherLanguage(receiptProperties) && ReceiptDesignParser.getPrintLinesLanguageId(receiptProperties) > 0;
	}
	
	public boolean isReceiptInOtherLanguage() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isPrintInOtherLanguage(receiptProperties) && ReceiptDesignParser.getPrintLanguageId(receiptProperties) > 0;
	}
	
	public int getReceiptLanguageId() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.getPrintLanguageId(receiptProperties);
	}
	
	public boolean isPrintWithDoubleLine() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isPrintingWithDoubleLine(receiptProperties);
	}

	public boolean isDontPrintProductsPriceZero() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintProductsPriceZero(receiptProperties);
	}
	
	public boolean isDontPrintModifPriceZero() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintModifPriceZero(receiptProperties);
	}

	/**
	 * With print type NONE every modifier is hidden. Otherwise a modifier is hidden only when
	 * zero-price modifiers are suppressed and the line has a zero price.
	 */
	public boolean isDontPrintModifiers(DataProviderDocLineValue docLine) {
    	boolean result = false;
    	
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();

		PrintModifiersType printModifiersType = ReceiptDesignParser.getPrintModifiersType(receiptProperties);

		switch (printModifiersType) {
			case NONE:
				result = true;
				break;
			default:
				result = isDontPrintModifPriceZero() && docLine.isPriceZero;
				break;				
		}
		
		return result;
	}

    public boolean isDontPrintCustomerData() {
        List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();

        // Customer data is hidden only for non-invoices, with the design option on and channel id
        // 0.
        return !document.isInvoice() && ReceiptDesignParser.isDontPrintCustomerData(receiptProperties) && document.getHeader().channelId == 0;
    }

	public boolean dontPrintReceiptTaxes() {
		boolean result = false;

		// Only document types 1, 3, 7 and 22, or subtotalized documents of type 0, can suppress
		// the tax block; every other type prints taxes.
		if (documentHeader.documentTypeId == 1 ||
			documentHeader.documentTypeId == 3 ||
			documentHeader.documentTypeId == 7 ||
			documentHeader.documentTypeId == 22 ||
			(isDocumentSubtotalized && documentHeader.documentTypeId == 0)) {

			List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
			result = ReceiptDesignParser.isDontPrintReceiptTaxes(receiptProperties);
		}

		return result;
	}
	
	public boolean printReference() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isPrintReference(receiptProperties);
	}

	public boolean dontPrintIdentifier() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintIdentifier(receiptProperties);
	}

    public boolean isDocLinesExtracted() {
        return docLinesExtracted;
    }

    //to determine if a detailed info exists
    public boolean hasDocumentLines() {
        // False both before any lines are extracted and when every line was filtered out.
        return documentProcessedLines != null && !documentProcessedLines.isEmpty();
    }

    public List<DataProviderDocLineValue> getDocumentProcessedLines() {
        return documentProcessedLines;
    }

    /**
     * Returns the first non-empty omnichannel description, or an empty string when none has one.
     */
    public String getFirstOmniChannelDescription() {
    	String result = ""; 
    	
    	for(DataProviderDocLineValue item: documentProcessedLines) {
    		if (item.getOmnichannelDescription().length() > 0) {
    			result = item.getOmnichannelDescription();
    			break;
    		}
    	}
    	
    	return result;
    }
    
    public String getProductsCount() {
        return productsCount != null ? productsCount : "";
    }

    public String getLinesCount() {
        return linesCount != null ? linesCount : "";
    }

    public String getTaxNotIncludedLiteral() {
        return taxNotIncludedLiteral != null ? taxNotIncludedLiteral : "";
    }

    public boolean isSubtotalExtracted() {
        return subtotalExtracted;
    }
    
    public String getSubtotalLiteral() {
        return subtotalLiteral != null ? subtotalLiteral : "";
    }

    public String getTotalDiscountLiteral() {
        return totalDiscountLiteral != null ? totalDiscountLiteral : "";
    }

    public String getChargeDiscountLiteral() {
        return chargeDiscountLiteral != null ? chargeDiscountLiteral : "";
    }

    public String getAmountLiteral() {
        return amountLiteral != null ? amountLiteral : "";
    }

    public String getTaxesLiteral() {
        return taxesLiteral != null ? taxesLiteral : "";
    }

    public String getSubtotalAmount() {
        return subtotalAmount != null ? subtotalAmount : "";
    }

    public String getTotalTaxesAmount() {
        return totalTaxesAmount != null ? totalTaxesAmount : "";
    }

    public String getTotalBaseAmount() {
        return totalBaseAmount != null ? totalBaseAmount : "";
    }

    public boolean hasServiceCharge() {
        return hasServiceCharge;
    }

    public boolean isServChrgBeforeDiscount() {
        return isServChrgBeforeDiscount;
    }

    public String getServiceChargeLiteral() {
        return serviceChargeLiteral != null ? serviceChargeLiteral : "";
    }

    public String getServiceChargeAmount() {
        return serviceChargeAmount != null ? serviceChargeAmount : "";
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }
	
	public boolean hasProductDepositLines()
	{
		return hasProductDepositLines;
	}
	
	public boolean printSpaceToDefineTip()
	{
		return printSpaceToDefineTip;
	}
	
	public boolean printSuggestedTip()
	{
		return printSuggestedTip;
	}
	
	public boolean printTipPercentage1()
	{
		return printTipPercentage1;
	}
	
	public boolean printTipPercentage2()
	{
		return printTipPercentage2;
	}
	
	public boolean printTipPercentage3()
	{
		return printTipPercentage3;
	}
	
	public DataProviderKeyValue getTipPercentage1()
	{
		return tipPercentage1;
	}
	
	public DataProviderKeyValue getTipPercentage2()
	{
		return tipPercentage2;
	}
	
	public DataProviderKeyValue getTipPercentage3()
	{
		return tipPercentage3;
	}
	
	public String getDiscountLiteral()
	{
	    return discountLiteral == null ? "" : discountLiteral;
	}
	
	public String getDiscountAmount()
	{
	    return discountAmount == null ? "" : discountAmount;
	}

	public String getProductDepositNotApplicableLiteral()
	{
	    return productDepositNotApplicableLiteral == null ? "" : productDepositNotApplicableLiteral;
	}

	public List<DataProviderKeyValue> getPaymentMeanChargeDiscountsList()
	{
		// Created on first use, so callers never get null.
		if (paymentMeanChargeDiscountsList == null)
			paymentMeanChargeDiscountsList = new ArrayList<>();

		return paymentMeanChargeDiscountsList;
	}

	public String getTotalLiteral()
	{
	    return totalLiteral == null ? "" : totalLiteral;
	}
	
	public String getTotalLineDiscounts()
	{
	    return totalLineDiscounts == null ? "" : totalLineDiscounts;
	}
	
	public String getTotalNetAmount()
	{
	    return totalNetAmount == null ? "" : totalNetAmount;
	}
	
	public String getRoundingLiteral()
	{
	    return roundingLiteral == null ? "" : roundingLiteral;
	}
	
	public String getRoundingAmount()
	{
	    return roundingAmount == null ? "" : roundingAmount;
	}
 	
	public String totalNetWrittenAmount()
	{
		return totalNetWrittenAmount == null ? "" : totalNetWrittenAmount;
	}

	public String getTaxIncludedLiteral()
	{
	    return taxIncludedLiteral == null ? "" : taxIncludedLiteral;
	}
	
	public String getBaseLiteral()
	{
	    return baseLiteral == null ? "" : baseLiteral;
	}
	
	public String getTaxLiteral()
	{
	    return taxLiteral == null ? "" : taxLiteral;
	}
	
	public String getQuoteLiteral()
	{
        return quoteLiteral == null ? "" : quoteLiteral;
	}

	public boolean printSubtotalAutomaticTip()
	{
		// The same conditions gate the automatic tip in calculateNetByPaymentMean and in
		// extractSubtotal.
		return !document.getHeader().isClosed && 
				document.getHeader().isSubTotalized && 
				configuration.getPosTypeConfiguration().applyAutoTip && 
				configuration.getPosTypeConfiguration().tipPercentage > 0.0;
	}
	
	public String getAutomaticTipLiteral()
	{
	    return automaticTipLiteral == null ? "" : automaticTipLiteral;
	}
	
	public String getAutomaticTipAmount()
	{
	    return automaticTipAmount == null ? "" : automaticTipAmount;
	}
	
	public String getTotalPlusAutomaticTipAmount()
	{
	    return totalPlusAutomaticTipAmount == null ? "" : totalPlusAutomaticTipAmount;
	}
	
	public boolean hasTaxes()
	{
		return taxes != null && !taxes.isEmpty();
	}
	
	public List<DataProviderTax> getTaxes()
	{
		return taxes;
	}
	
	public boolean hasChargeDiscounts()
	{
		return chargeDiscounts != null && !chargeDiscounts.isEmpty();
	}
	
	public List<DataProviderChargeDiscount> getChargeDiscounts()
	{
		return chargeDiscounts == null ? new ArrayList<DataProviderChargeDiscount>() : chargeDiscounts;
	}
	
	public boolean hasOffers()
	{
		return offers != null && !offers.isEmpty();
	}
	
	public List<DataProviderOffer> getOffers()
	{
		return offers;
	}

	public boolean isPaymentMeanExtracted()
    {
            return paymentMeanExtracted;
    }
	
	public String getTenderedLiteral()
	{
	    return tenderedLiteral == null ? "" : tenderedLiteral;
	}

	public String getTipLiteral()
	{
	    return tipLiteral == null ? "" : tipLiteral;
	}
	
	public void setTipLiteral(String literal)
	{
	    tipLiteral = literal;
	}
	
	public boolean hasPaymentMeans()
	{
		return paymentMeans != null && !paymentMeans.isEmpty();
	}
	
	public List<DataProvider3FieldValue> getPaymentMeans()
	{
		return paymentMeans;
	}
		
	public void setPaymentMeans(List<DataProvider3FieldValue> paymentMeans)
	{
		this.paymentMeans = paymentMeans;
	}
	
	
	public boolean existAnyTip()
	{
		return existAnyTip;
	}
	
	public String getTotalTipsAmount()
	{
	    return totalTipsAmount == null ? "" : totalTipsAmount;
	}
	
	public String getTotalWithAddedTipsAmount()
	{
	    // Falls back to "0.00", without currency, when no payment step has set the field.
	    return totalWithAddedTipsAmount == null ? "0.00" : totalWithAddedTipsAmount;
	}
	
	public String getResolucionDIAN()
	{
	    return resolucionDIAN == null ? "" : resolucionDIAN;
	}
	
	public void setResolucionDIAN(String resolucionDIAN)
	{
	    this.resolucionDIAN=resolucionDIAN;
	}
	
	public String getPrefLiteral()
	{
	    return prefLiteral == null ? "" : prefLiteral;
	}
	
	public boolean hasReceiptLines()
	{
		return receiptLines != null && !receiptLines.isEmpty();
	}

    public boolean hasDocumentReceiptLines()
    {
        return documentReceiptLines != null && !documentReceiptLines.isEmpty();
    }

	 public boolean hasQrCode()
	    {
	        // An empty array counts as no QR.
	        return qrCode != null && qrCode.length > 0;
	    }
	    
	    public byte[] getQrCode()
	    {
	    	
	        return qrCode;
	    }
	    
	    public ImageInfo getQrCodeImageInfo()
	    {
	        // The provider receives the QR bytes even when they are null.
	        if (imageProvider != null)
	        	return imageProvider.getImageInfo(qrCode);
	        else
	        	return null;
	    }
	    
	    public boolean hasDeliverQRCode()
	    {
	        return deliverQRCode != null && deliverQRCode.length > 0;
	    }
	    
	    
	

	public byte[] getDeliverQRCode()
	    {
	        return deliverQRCode;
	    }
	    
	    public ImageInfo getDeliverQRCodeImageInfo()
	    {
	        if (imageProvider != null)
	        	return imageProvider.getImageInfo(deliverQRCode);
	        else
	        	return null;
	    }

        public boolean hasSubtotalQRCode()
        {
	        return subtotalQRCode != null && subtotalQRCode.length > 0;
	    }
	    
	    public byte[] getSubtotalQRCode()
	    {
	        return subtotalQRCode;
	    }

		public ImageInfo getSubtotalQRCodeImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(subtotalQRCode);
			else
				return null;
		}

	    public boolean hasEAN13Barcode()
	    {
	        return EAN13Barcode != null;
	    }

	    public byte[] getEAN13Barcode()
	    {
	        return EAN13Barcode;
	    }

		public ImageInfo getEAN13BarcodeImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(EAN13Barcode);
			else
				return null;
		}

		public boolean hasQRCodeWithLines()
		{
			return QRCodeWithLines != null;
		}

		public byte[] getQRCodeWithLines()
		{
			return QRCodeWithLines;
		}

		public ImageInfo getQRCodeWithLinesImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(QRCodeWithLines);
			else
				return null;
		}

		public boolean hasCoupons()
		{
			return coupons != null && coupons.size() > 0;
		}

		public List<DocumentCoupon> getCoupons()
		{
			return coupons;
		}

		public ImageInfo getCouponEanCodeImageInfo(DocumentCoupon coupon) {
			if (imageProvider != null)
				return imageProvider.getImageInfo(coupon.getEanCode());
			else
				return null;
		}

	// true when at least one promotion is shown for this document type
	public boolean hasPromotions()
	{
		// Each promotion decides whether it is shown, from the document type and the mix and match
		// flag; the first match is enough.
		boolean hasPromotions = false;
		if(promotions != null && promotions.size() > 0)
		{
			int documentTypeId = document.getHeader().documentTypeId;
			for (DocumentPromotion promotion : promotions)
				if (promotion.showPromotionForDocument(documentTypeId, isMixAndMatchApplied))
				{
					hasPromotions = true;
					break;
				}
		}
		return hasPromotions;
	}

	public List<DocumentPromotion> getPromotions()
	{
		return promotions;
	}

	public List<DataProviderReceiptLine> getReceiptLines()
	{
		return receiptLines;
	}
	
	public void setReceiptLines(List<DataProviderReceiptLine> lines)
	{
		receiptLines = lines;
	}
	
	public boolean hasDocumentHeaderReceiptLines()
	{
		return documentHeaderReceiptLines != null && !documentHeaderReceiptLines.isEmpty();
	}

	public List<DataProviderReceiptLine> getDocumentHeaderReceiptLines()
	{
		return documentHeaderReceiptLines;
	}

	public List<DataProviderReceiptLine> getDocumentReceiptLines()
	{
		return documentReceiptLines;
	}

	public void setDocumentReceiptLines(List<DataProviderReceiptLine> documentReceiptLines)
	{
		this.documentReceiptLines = documentReceiptLines;
	}
	
	public boolean printDocLineSellerName()
	{
		return ReceiptDesignParser.isSellerPrintedInLine(configuration.getReceiptProperties()) && configuration.isHairDresserLicense();
	}
	
	private Customer extractCustomer()
	{
		// Null when no header is cached; otherwise the customer attached to the header.
		if (documentHeader == null)
			return null;
		
		return document.getHeader().getCustomer();
	}
	
	private Provider extractProvider()
	{
		if (documentHeader == null)
			return null;
		
		return document.getHeader().provider;
	}
	
	/**
	 * Fills the shop texts and picks the shop images. Portugal and Angola in demo mode get fixed
	 * sample data and leave the images untouched. Without a shop nothing is filled and the result
	 * is false.
	 */
	private boolean extractShopHeader()
	{
		boolean shopHeaderExists = false;

		if ((configuration.isPortugal() || configuration.isAngola()) && configuration.getLocalConfiguration().isDemo)
		{
			shopName = "DEMO";
			shopFiscalName = "Empresa demonstração LDA";
			shopFiscalId = "123456789";
			shopAdress = "Rua demonstração, 123";
			shopCityPostalCode = "1234-567 Demonstração";
			shopEmail = "";
			shopPhone = "";

			shopHeaderExists = true;
		}
		else if (shop != null)
		{
			shopHeaderExists = true;

			// The logo always comes from the shop. The header and footer images each depend on
			// whether the document is an invoice or a ticket, and on the matching shop option;
			// otherwise they are null.
			shopLogo = shop.image;

			//the header image depends on the document type and the shop settings
			if (document.isInvoice() && configuration.getShopConfiguration().printHeaderImageInvoice)
				headerImage = shop.headerImageInv;
			else if (document.isTicket() && configuration.getShopConfiguration().printHeaderImageTicket)
				headerImage = shop.headerImage;
			else
				headerImage = null;

			//the footer image depends on the document type and the shop settings
			if (document.isInvoice() && configuration.getShopConfiguration().printFooterImageInvoice)
				footerImage = shop.footerImageInv;
			else if (document.isTicket() && configuration.getShopConfiguration().printFooterImageTicket)
				footerImage = shop.footerImage;
			else
				footerImage = null;

			shopName = shop.getName();
			shopFiscalName = shop.getTradeName();
			shopFiscalId = shop.getFiscalId();
			shopAdress = shop.getAddress();
			// USA shops use their own city and postal code layout.
			shopCityPostalCode = isUSA ? shop.getCityWithPostalCodeUSA() : shop.getCityWithPostalCode();
			shopEmail = shop.getEmail();
			shopPhone = shop.getPhone();
		}

		return shopHeaderExists;
	}
	
	/**
	 * Company texts come from the local configuration; nothing is filled when it is missing.
	 */
	private void extractCompanyHeader()
	{
		if (configuration.getLocalConfiguration() != null)
		{
			companyName = configuration.getLocalConfiguration().getCompanyName();
			companyFiscalName = configuration.getLocalConfiguration().getCompanyTradeName();
			companyFiscalId = configuration.getLocalConfiguration().getCompanyFiscalId();
			companyAdress = configuration.getLocalConfiguration().getCompanyAddress();
			companyCityPostalCode = configuration.getLocalConfiguration().getCompanyCityWithPostalCode();
			companyEmail = configuration.getLocalConfiguration().getCompanyEmail();
			companyPhone = configuration.getLocalConfiguration().getCompanyPhone();
			companyDynamicTable = document.getHeader().companiesFiscal;
			accountingCompanyDynamicTable = document.getHeader().accountingCompaniesFiscal;

			// A missing default currency is replaced by a new Currency, so the social capital can
			// still be formatted.
			Currency currency = configuration.getDefaultCurrency();
			if (currency == null)
				currency = new Currency();

			String companySocialCapital;
			// In demo mode for Angola or Portugal, fixed sample data replaces the values read just
			// above.
			if ((configuration.isAngola() || configuration.isPortugal()) && configuration.getLocalConfiguration().isDemo)
			{
				companyName = "DEMO";
				companyFiscalName = "Empresa demonstração LDA";
				companyFiscalId = "123456789";
				companyAdress = "Rua demonstração, 123";
				companyCityPostalCode = "1234-567 Demonstração";
				companyEmail = "";
				companyPhone = "";

				companySocialCapital = "1,234.56 €";
			}
			else
			{
				// The social capital is formatted with the default currency's decimals, initials
				// and initials position.
				companySocialCapital = DecimalUtils.getAmountAsString(configuration.getLocalConfiguration().getCompanySocialCapital(),
						currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			}
			// The final text is the localized label, " : " and the formatted capital; in demo mode
			// the capital is "1,234.56 €".
			this.companySocialCapital = MsgCloud.getMessage("SocialCapital", documentLanguageId) + " : " + companySocialCapital; 
		}
	}
	
	private void extractDocumentKind()
	{
		// Colombia uses the pos type's document name unless it is empty or the literal text
		// "null".
		if (isColombia && !posTypeConf.getDocumentName().isEmpty() && !posTypeConf.getDocumentName().equals("null"))
			documentName = posTypeConf.getDocumentName(); 
		else
			documentName = extractDocumentKindLiteral();
	}
	
    /**
     * Builds the upper-case document title from the document kind, the type, the country and
     * custom names configured on the pos type. As side effects it sets dupLiteral and copyName.
     */
    private String extractDocumentKindLiteral(){
        String result = "";

	    // An empty custom name means none is configured, so the localized default is used.
	    String customTicketNameForSale = configuration.getPosTypeConfiguration().getDocumentNameForSale();
        String customTicketNameForSubtotal = configuration.getPosTypeConfiguration().getDocumentNameForSubtotal();
        String customTicketNameForNoPrintedDocuments = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments();
        String customTicketNameForInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoice();
        String customTicketNameForInvitation = configuration.getPosTypeConfiguration().getDocumentNameForInvitation();
        String customTicketNameForReturn = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
        String customTicketNameForPurchases = configuration.getPosTypeConfiguration().getDocumentNameForPurchases();
        String customTicketNameForPurchaseOrder = configuration.getPosTypeConfiguration().getDocumentNameForPurchaseOrder();
        String customTicketNameForSaleOrder = configuration.getPosTypeConfiguration().getDocumentNameForSaleOrder();
        String customTicketNameForTransfer = configuration.getPosTypeConfiguration().getDocumentNameForTransfer();
        String customTicketNameForSaleDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote();
        String customTicketNameForCashIn = configuration.getPosTypeConfiguration().getDocumentNameForCashIn();
        String customTicketNameForCashOut = configuration.getPosTypeConfiguration().getDocumentNameForCashOut();
        String customTicketNameForElectronicInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice();
        String customTicketNameForContingenceInvoice = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice();
        String customTicketNameForElectronicVoidInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicVoidInvoice();


        // A print count above zero, or document kind 16, makes the document a duplicate. Portugal
        // and Angola use fixed duplicate texts instead of the localized one.
        if (documentHeader.printCount > 0 || document.getDocumentKind() == 16) {
            String duplicate = MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase();

            if (configuration.isPortugal())
                duplicate = "2ª Via";
            else if (configuration.isAngola())
                duplicate = "2ª Via, em conformidade com o original";

            if (documentHeader != null)
                dupLiteral = duplicate;
        }
        else
            dupLiteral= "";

        String documentNameLiteral = "";
        // Kinds not listed in this switch get an empty title.
        switch (document.getDocumentKind()) {
            case 1:
            case 9:
                // A negative amount in kinds 1 or 9 is titled as a return. The checks run in
                // order: France, then a custom return name, Honduras, Portugal, type 28, and
                // finally the localized default.
                if (document.isNegativeAmount()) {
                    //Return
                    if (isFrance)
                        documentNameLiteral = document.getHeader().documentTypeId == TotalValidator.CREDIT_MEMO ? "FACTURE AVOIR" : "TIQUET AVOIR";
                    else
                        documentNameLiteral =  !customTicketNameForReturn.isEmpty() ? customTicketNameForReturn :
                                                isHonduras ? "Nota crédito" :
                                                isPortugal ? "NOTA DE CRÉDITO" :
                                                document.getHeader().documentTypeId == 28 ?
                                                (customTicketNameForElectronicVoidInvoice.isEmpty() ? "Abono factura electrónica" : customTicketNameForElectronicVoidInvoice) :
                                                MsgCloud.getMessage("Return", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 7) {
                    // Invitation
                    documentNameLiteral = !customTicketNameForInvitation.isEmpty() ? customTicketNameForInvitation : MsgCloud.getMessage("Invitation", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 6) {
                    // No printed document
                    documentNameLiteral = !customTicketNameForNoPrintedDocuments.isEmpty() ? customTicketNameForNoPrintedDocuments : MsgCloud.getMessage("NoPrinted", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 26) {
                    // Electronic invoice
                    documentNameLiteral = customTicketNameForElectronicInvoice.isEmpty() ? "Factura electrónica" : customTicketNameForElectronicInvoice;
                } else if (document.getHeader().documentTypeId == 27) {
                    // Contingence invoice
                    documentNameLiteral = customTicketNameForContingenceInvoice.isEmpty() ? "Factura contingencia" : customTicketNameForContingenceInvoice;
                } else if (documentHeader.isClosed || !documentHeader.isSubTotalized) {
                    // Closed, or not subtotalized, sales get the sale title. Honduras chooses
                    // between the boleta and the invoice by decoded options. France uses fixed
                    // texts for types 1 and 2. Portugal type 5 gets the goods entry title.
                    if (isHonduras)
                        if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras)
                            documentNameLiteral = customTicketNameForSale.isEmpty() ? "Boleta venta" : customTicketNameForSale;
                        else
                            documentNameLiteral = customTicketNameForInvoice.isEmpty() ? "Factura venta" : customTicketNameForInvoice;
                    else if (isFrance)
                        switch (document.getHeader().documentTypeId) {
                            case 1:
                                documentNameLiteral = "TICKET VENTE";
                                break;

                            case 2:
                                documentNameLiteral = "FACTURE VENTE";
                                break;

                            default:
                                documentNameLiteral = "";
                        }
                    else if (!isPortugal || document.getHeader().documentTypeId != 5)
                        if (document.getDocumentKind() == 9)
                            documentNameLiteral = customTicketNameForInvoice.isEmpty() ? MsgCloud.getMessage("Invoice", documentLanguageId) : customTicketNameForInvoice;
                        else
                            documentNameLiteral = customTicketNameForSale.isEmpty() ? configuration.isCostaRica() ? "Factura" : configuration.isAngola() ? "Venda a Dinheiro" : MsgCloud.getMessage("TicketPrint", documentLanguageId) : customTicketNameForSale;
                    else
                        documentNameLiteral = "ENTRADA PRODUCTOS";
                } else
                    documentNameLiteral = !customTicketNameForSubtotal.isEmpty() ?
                            customTicketNameForSubtotal :
                            isPortugal ? "CONSULTA DE MESA" : !isFrance ? MsgCloud.getMessage("Subtotal", documentLanguageId) : "NOTE VENTE";
                break;

            // Kind 16 uses the same subtotal title as an open subtotalized sale.
            case 16:
                documentNameLiteral = !customTicketNameForSubtotal.isEmpty() ?
                        customTicketNameForSubtotal :
                        isPortugal ? "CONSULTA DE MESA" : !isFrance ? MsgCloud.getMessage("Subtotal", documentLanguageId) : "NOTE VENTE";
                break;

            case 17:
                // Type 11 is titled as a sale order and every other type as a purchase order; both
                // defaults use the default message language.
                documentNameLiteral = document.getHeader().documentTypeId == 11 ?
                        (customTicketNameForSaleOrder.isEmpty() ? MsgCloud.getMessage("SaleOrder") : customTicketNameForSaleOrder) :
                        (customTicketNameForPurchaseOrder.isEmpty() ? MsgCloud.getMessage("PrePurchase") : customTicketNameForPurchaseOrder);

                break;
            case 3:
                // France uses its own title; elsewhere a custom purchases name wins, then the
                // Portuguese text, then the localized delivery note.
                if (isFrance)
                    documentNameLiteral = "BON D'ACHAT";
                else
                    documentNameLiteral = !customTicketNameForPurchases.isEmpty() ?
                                            customTicketNameForPurchases :
                                                isPortugal ? "ENTRADA PRODUCTOS" : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;

            case 19:
                documentNameLiteral = !customTicketNameForTransfer.isEmpty() ?
                        customTicketNameForTransfer :
                        MsgCloud.getMessage("Transfer", documentLanguageId).toUpperCase();
                break;

            case 21:
                documentNameLiteral = MsgCloud.getMessage("SelfConsumption", documentLanguageId).toUpperCase();
                break;

            case 20:
                documentNameLiteral = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
                break;

            case 22:
                    documentNameLiteral = MsgCloud.getMessage("OrderAtTable", documentLanguageId).toUpperCase();
                break;

            case 10:
                // Room charges get their own title; other kind 10 documents use the sale delivery
                // note name.
                if (document.getHeader().isRoomCharge)
                    documentNameLiteral = MsgCloud.getMessage("RoomCharge", documentLanguageId).toUpperCase();
                else
                    documentNameLiteral =  !customTicketNameForSaleDeliveryNote.isEmpty() ? customTicketNameForSaleDeliveryNote : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;

            case 7:
                // Cash outs use the French text first, then a custom name, then the localized
                // proof of payment.
                documentNameLiteral = isFrance ? "DÉCAISSEMENT" : !customTicketNameForCashOut.isEmpty() ? customTicketNameForCashOut : MsgCloud.getMessage("ProofOfPayment", documentLanguageId).toUpperCase();
                break;

            case 8:
                documentNameLiteral = MsgCloud.getMessage("ProofOfDeposit", documentLanguageId).toUpperCase();
                break;

            case 6:
                // Cash ins follow the same order as cash outs, with their own custom name and
                // message.
                documentNameLiteral = (isFrance) ? "ENCAISSEMENT" :
                        (!customTicketNameForCashIn.isEmpty() ? customTicketNameForCashIn : MsgCloud.getMessage("ProofOfPaymentReceived", documentLanguageId).toUpperCase());
                break;

            case 11:
                // Kind 11 checks a custom purchases name first, then Portugal, then France.
                documentNameLiteral = !customTicketNameForPurchases.isEmpty() ? customTicketNameForPurchases :
                        isPortugal ? "ENTRADA PRODUCTOS" : isFrance ? "BON D'ACHAT" : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;
        }

        // Copy numbers 1 to 5 map to a copy label; zero or any other number gives an empty label.
        int copyNumber = document.copyToPrint;
        if (copyNumber > 0) {
            switch (copyNumber) {
                case 1:
                    // Paraguay leaves the original label empty on reprints, that is, when the
                    // print count is above zero.
                    if (configuration.isParaguay())
                        copyName = documentHeader.printCount > 0 ? "" : MsgCloud.getMessage("Original").toUpperCase();
                    else
                        copyName = MsgCloud.getMessage("Original").toUpperCase();
                    break;
                case 2:
                    // Sweden uses its own fixed copy text.
                    copyName = isSweden ? "KOPIA" : MsgCloud.getMessage("Duplicate").toUpperCase();
                    break;
                case 3:
                    copyName = MsgCloud.getMessage("Triplicate").toUpperCase();
                    break;
                case 4:
                    copyName = MsgCloud.getMessage("Quadrupled").toUpperCase();
                    break;
                case 5:
                    copyName = MsgCloud.getMessage("Quintupled").toUpperCase();
                    break;
                default:
                    copyName = "";
                    break;
            }
        } else
            copyName = "";

        // Whatever was chosen is uppercased, so custom names also print in capitals.
        result = documentNameLiteral.toUpperCase();
        return result;
    }
    
    /**
     * Fills the number, alias, seller, table, cover, date, time, delivery and service number
     * fields. Returns false only when no header is cached.
     */
    private boolean extractDocHeader(){
    	if (documentHeader != null){

			documentNumber = extractDocumentNumber();

			// The alias is skipped for kind 22 and when the design suppresses identifiers, so it
			// keeps whatever value it had.
			if (documentHeader.documentKind != 22 && !dontPrintIdentifier())
				documentAlias = extractDocumentAlias();

			// The kiosk layout shows the alias as a table number only for service type 5.
			if (configuration.isKioskLayout() && documentHeader.serviceTypeId == 5 && documentHeader.alias != null)
				kioskTableNumber = documentHeader.alias;
			else
				kioskTableNumber = null;
			
            sellerName = extractSellerName();
            sellerId = documentHeader.cashierId;

            roomAndTable = extractRoomAndTable();
            coverNumber = extractCoverNumber();
			amountByCover = extractAmountByCover();
			documentDynamicTable = documentHeader.salesFiscal;


			// Pending and charge amounts are computed only when the header has a positive minimum
			// amount.
			if(documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0){
				pendingAmount = extractPendingAmount();
				chargeAmount = extractChargeAmount();
			}
			else{
				pendingAmount = null;
				chargeAmount = null;
			}

			date = getDocumentHeaderFormattedDate(documentHeader.getDate());
            
            // Only service types 6 and 3 get a label; type 7, although counted as delivery
            // elsewhere, gets none.
            if (documentHeader.serviceTypeId == 6)
            	serviceTypeDescription = MsgCloud.getMessage("PickUp", documentLanguageId);
            else if (documentHeader.serviceTypeId == 3)
            	serviceTypeDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
            else
            	serviceTypeDescription = null;
            
            // A header delivery date is formatted like the document date, with HH:mm time. Without
            // one, a labelled service gets the "Today" and "Immediately" messages; everything else
            // gets null.
            if (documentHeader.getDeliveryDate() != null) {
            	deliveryDate = getDocumentHeaderFormattedDate(documentHeader.getDeliveryDate());
            	deliveryTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(documentHeader.getDeliveryDate());
            }
            else if (serviceTypeDescription != null) {
            	deliveryDate = MsgCloud.getMessage("Today", documentLanguageId);
            	deliveryTime = MsgCloud.getMessage("Immediately", documentLanguageId);
            }
            else {
            	deliveryDate = null;
            	deliveryTime = null;
            }
            
            // France prints the time with seconds.
            if (isFrance)
            	time = documentHeader.getTimeAsStringWithSeconds();
            else
            	time = documentHeader.getTimeAsString();
            
            // Closed documents without a table and not of type 22 print their own service number.
            // Kiosk licenses with type 22 take it from the subtotal record, and it stays unchanged
            // when there is none. Every other case prints none.
            if (!documentHeader.isTableAssigned() && documentHeader.documentTypeId != 22 && documentHeader.isClosed)
            	serviceNumber = documentHeader.serviceNumber;
            else if (configuration.isKioskLicense() && documentHeader.documentTypeId == 22){ //for Kiosk 
            	if (document.subTotal != null)
            		serviceNumber = document.subTotal.serviceNumber;
            }
            else
            	serviceNumber = 0;   
            
            covers = documentHeader.coverCount;

        	return true;
        }
        else
        	return false;
    }

    /**
     * Portugal and Angola use dd-MM-yyyy and Ecuador dd/MM/yyyy. Default language 23 uses "yyyy
     * MMM dd", and every other case uses the 12-hour date format. Null gives an empty string.
     */
    private String getDocumentHeaderFormattedDate(Date documentDate) {
    	if (documentDate != null) {
            if (configuration.isPortugal() || configuration.isAngola()) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            } else if (configuration.isEcuador()) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            } else if (configuration.getDefaultLanguageId() == 23) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("yyyy MMM dd", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            }
            	
			return DateUtils.getDateAsString12h(documentDate, null);
		}
		
		return "";
	}
	
    /**
     * Chooses the number shown on the receipt. Cash movements use the plain header number.
     * Otherwise the ISO id comes first, then the serie and number of closed or numbered documents,
     * then the numbering of an open subtotal, and finally the alias shown as an identifier.
     */
    private DataProviderKeyValue extractDocumentNumber(){
    	DataProviderKeyValue documentNumber;
        String literal = MsgCloud.getMessage("Number", documentLanguageId);
        String value = "";
  
    	if (!isCashTransaction)
    		//iso document id has priority over other numbering methods
    		if(!documentHeader.getIsoDocumentId().isEmpty())
            	documentNumber = new DataProviderKeyValue(literal + ": ", documentHeader.isoDocumentId);
            else
            	if (documentHeader.isClosed || documentHeader.hasSerieNumber()) {
            		// France hospitality tickets without detail show the payment receipt's serie
            		// and number. Example: serie "A" and number 15 give "A-15/1".
            		if (isFrance && isHospitalyTiquetWithoutDetail() && document.paymentReceipt != null)
            			documentNumber = new DataProviderKeyValue (literal + ": ", document.paymentReceipt.serie + (isColombia ? " " : "-") + 
                				document.paymentReceipt.number + (isFrance ? "/1" : ""));
            		else if (documentHeader.hasSerieNumber())
        				documentNumber = new DataProviderKeyValue (literal + ": ", documentHeader.getSerie() + (isColombia ? " " : "-") + 
                				documentHeader.getDocumentNumberAsString() + (isFrance ? "/1" : ""));
            		else
        				documentNumber = new DataProviderKeyValue (literal + ": ", "");
                }
                else {
                	// An open subtotalized document shows the subtotal's ISO id, then its serie
                	// and number; otherwise the value is empty.
                	if(documentHeader.isSubTotalized && document.subTotal != null) { //subtotalized document
                		if(!document.subTotal.getIsoDocumentId().isEmpty())
                			documentNumber = new DataProviderKeyValue (literal + ": ", document.subTotal.getIsoDocumentId());
                		else if (document.subTotal.hasSerieNumber()) //the number has been assigned to subtotal
                			documentNumber = new DataProviderKeyValue (literal + ": ", document.subTotal.serie + (isColombia ? " " : "-") + 
                				document.subTotal.number + (isFrance ? "/1" : ""));
                		else
                			documentNumber = new DataProviderKeyValue (literal + ": ", "");
                	}
                	else {
                		// The value repeats the identifier label before the alias. If that text is
                		// longer than 20 characters, only the alias is kept. For example, a label
                		// "Identifier" with alias "A-000000123" makes 23 characters, so the value
                		// becomes "A-000000123".
                		literal = MsgCloud.getMessage("Identifier", documentLanguageId);
                		
                		if (documentHeader.alias != null)
                			value = literal + ": " + documentHeader.alias;

                		if (value.length() > 20)
                			documentNumber = new DataProviderKeyValue(literal + ": ", documentHeader.alias);
                		else
                           	documentNumber = new DataProviderKeyValue(literal + ": ", value);
                	}
                }
    	else
    		documentNumber = new DataProviderKeyValue(literal + ": ", String.valueOf(documentHeader.number));
    	
    	return documentNumber; 	
    }
    
    /**
     * The alias row has a value only for cash movements and for numbered, closed or subtotal
     * documents; otherwise the value is empty. The length rule of 20 characters matches
     * extractDocumentNumber.
     */
    private DataProviderKeyValue extractDocumentAlias(){
    	DataProviderKeyValue valueKey;
        String literal = MsgCloud.getMessage("Identifier", documentLanguageId);
        String value = "";

		if((isCashTransaction || !documentHeader.getIsoDocumentId().isEmpty()) ||
				(documentHeader.isClosed || documentHeader.hasSerieNumber()) ||
				(documentHeader.isSubTotalized && document.subTotal != null)) {
			if (documentHeader.alias != null)
				value = literal + ": " + documentHeader.alias;

			//for Hub purchases
			if(UuidUtils.isValidUUID(documentHeader.alias) && !documentHeader.getHubSaleLocator().isEmpty())
				value = documentHeader.getHubSaleLocator();

			//we show only the alias if it's too long
			if (value.length() > 20)
				valueKey = new DataProviderKeyValue(literal + ": ", documentHeader.alias);
			else
				valueKey = new DataProviderKeyValue(literal + ": ", value);

		}
		else
			valueKey = new DataProviderKeyValue(literal + ": ", "");
        
    	return valueKey; 	
    }
    
    /**
     * Prefers the seller attached to the header and falls back to a lookup by cashier id. A
     * connection failure leaves no seller and returns null.
     */
    private DataProviderKeyValue extractSellerName(){
    	DataProviderKeyValue result;
    	Seller seller = documentHeader.seller;
    	
    	if (seller == null)
	    	try {
				seller = daoSeller.getSellerById(documentHeader.cashierId);
			} catch (ConnectionException e) {
			} 
    	
    	if (seller != null) {
    		String name = seller.getName();
    		
    		// A non-empty first given name replaces the seller's full name.
    		if (!seller.getGivenName1().equals(""))
    			name = seller.getGivenName1();
    		
            result = new DataProviderKeyValue(MsgCloud.getMessage("Seller", documentLanguageId) + ": ", name);
    	}
    	else
    		result = null;
    	
    	return result;
    }
    
    /**
     * Returns null unless a table is assigned. A bar element prints room, element name and alias.
     * Other tables print either room and element name, when resolution numbers are on, or the
     * header's room and table text.
     */
    private DataProviderKeyValue extractRoomAndTable() {

        RoomElement roomElement = null;

        if (isTableAssigned) {
            try {
                roomElement = daoRoom.getRoomElement(documentHeader.roomId, documentHeader.tableId);
                // A missing element or a lookup exception means the element is not a bar.
                isBar = (roomElement != null) && RoomItemType.isBar(roomElement.type);
            } catch (Exception e) {
                // Si hay una excepcion al intentar buscar el elemento, se considera un tique normal
                isBar = false;
            }

            if (isBar) {
                String roomWord = MsgCloud.getMessage("Room", documentLanguageId);
                String tableWord = MsgCloud.getMessage("Table", documentLanguageId);
                String takeOutWord = MsgCloud.getMessage("Bar", documentLanguageId);
                String roomNumber = String.valueOf(documentHeader.roomId);
                String elementName = roomElement.name == null ? "" : roomElement.name;
                String ticketNumber = documentHeader.alias == null ? "" : documentHeader.alias;
                // Example for a bar: room 2, element "B1" and alias "T7" give "2-B1-T7", or "2-B1"
                // when resolution numbers are used.
                if (useResolutionNumbers)
                    return new DataProviderKeyValue(roomWord + "-" + takeOutWord, roomNumber + "-" + elementName);
                return new DataProviderKeyValue(roomWord + "-" + tableWord + "-" + takeOutWord, roomNumber + "-" + elementName + "-" + ticketNumber);

            }
            String roomAndTable;
            // With resolution numbers the table id is used only when the element or its name is
            // missing.
            if (useResolutionNumbers)
                roomAndTable = (roomElement == null || roomElement.name == null)
                        ? documentHeader.roomId + "-" + documentHeader.tableId
                        : documentHeader.roomId + "-" + roomElement.name;
            else
                roomAndTable = documentHeader.getRoomAndTable();

            return new DataProviderKeyValue(MsgCloud.getMessage("Room", documentLanguageId) + "-"
                    + MsgCloud.getMessage("Table", documentLanguageId) + ":", roomAndTable);
        }
        return null;
    }    
    
    private DataProviderKeyValue extractCoverNumber() {

        // Needs the cover option, an assigned table and a cover count above zero.
        if (configuration.getPosTypeConfiguration().printCoverNumber) {
            if (isTableAssigned) {
                if (documentHeader.coverCount > 0) {
                    String cover = String.valueOf(documentHeader.coverCount);
                    return new DataProviderKeyValue(MsgCloud.getMessage("CoverNumber", documentLanguageId) + ":", cover);
                }
            }
        }

        return null;
    }
    
    private DataProviderKeyValue extractAmountByCover() {
        
        if (configuration.getPosTypeConfiguration().printAmountByCover) {
            if (isTableAssigned) {
                if (documentHeader.coverCount > 0) {
                    // Example: a net of 100.00 for 3 covers gives 33.33 per cover, rounded
                    // HALF_UP.
                    BigDecimal amount = documentHeader.getNetAmount().divide(BigDecimal.valueOf(documentHeader.coverCount), 2, RoundingMode.HALF_UP);
                    String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), amount);
                    return new DataProviderKeyValue(MsgCloud.getMessage("AmountByCover", documentLanguageId) + ":", amountStr + "/" + MsgCloud.getMessage("Cover", documentLanguageId).toLowerCase());
                }
            }
        }

        return null;
    }    
    
    private DataProviderKeyValue extractPendingAmount() {
        
        // The pending amount is the larger of the minimum and the net amount, minus any loyalty
        // card balance. Example: minimum 50, net 30 and balance 20 give 30.
        if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
            
            BigDecimal amount;
            
            if (documentHeader.getMinAmount().compareTo(documentHeader.getNetAmount()) > 0) {
                amount = documentHeader.getMinAmount();
            }
            else {
                amount = documentHeader.getNetAmount();
            }
            
            if(document.loyaltyCard != null) { //descuento la recarga al pendiente
                amount = amount.subtract(document.loyaltyCard.getBalance());
            }
            
             String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), amount);
            
            // The label uses the default message language rather than the document language.
            return new DataProviderKeyValue(MsgCloud.getMessage("PendingToCharge") + ":", amountStr);
        }
        
        
        return null;
    }
    
    private DataProviderKeyValue extractChargeAmount () {
        
        // Shows the loyalty card balance; null when the document has no card.
        if (document.loyaltyCard != null) {
            String amountStr = getRightFormattedAmount(documentHeader.getCurrency(), document.loyaltyCard.getBalance());
            return new DataProviderKeyValue(MsgCloud.getMessage ("OnAccount") + ":", amountStr);
        }
        
        return null;
    }
    
    /**
     * Cash movements only. It overwrites the number, seller, date and time that extractDocHeader
     * set, and fills concept, reason, settled documents and payment data.
     */
    private boolean extractDocVoucher() {
        if (documentHeader != null) {
            if (document.getDocumentKind() != 6
                    && document.getDocumentKind() != 7
                    && document.getDocumentKind() != 8) {
                return false;
            }

            documentNumber = new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));
            sellerName = extractSellerName();
            sellerId = documentHeader.cashierId;
            date = getDocumentHeaderFormattedDate(documentHeader.getDate());
            time = documentHeader.getTimeAsString();
            // The name comes from the provider object cached earlier, once the header is confirmed
            // to carry one.
            if (document.getHeader().provider != null)
                providerName = MsgCloud.getMessage("Provider", documentLanguageId) + ": " + provider.getName();

            cashMovementDescription = cashBoxDescriptor.getCashTransactionDescription(document);

            if (!document.getCashInDocuments().isEmpty()) {
                settledDocumentsLiteral = MsgCloud.getMessage("SettledDocuments", documentLanguageId) + ": ";
                settledDocuments = new ArrayList<>();
                for (CashInDocument cashInDoc : document.getCashInDocuments()) {
                    String amount = getRightFormattedAmount(cashInDoc.currency, cashInDoc.getNetAmount());
                    // Each settled row shows the sale serie and number, separated as in the
                    // document number, with the amount in the cash-in document's own currency.
                    String serialSeparator = isColombia ? " " : "-";
                    settledDocuments.add(new DataProviderKeyValue(cashInDoc.saleSerie + serialSeparator + cashInDoc.saleNumber, amount));
                }
            }

            concept = new DataProviderKeyValue(MsgCloud.getMessage("Concept", documentLanguageId) + ": ", documentHeader.alias == null ? "" : documentHeader.alias);
            // A cash-out reason is shown only for kind 7 with a non-zero reason id.
            if (documentHeader.documentKind == 7)
                if (documentHeader.cashOutReasonId != 0)
                    cashOutReason = new DataProviderKeyValue(MsgCloud.getMessage("PaymentReason") + ": ", documentHeader.cashOutReason);

            if (document.getPaymentMeans().size() > 0) {
                // Only the first payment mean is used for the movement.
                DocumentPaymentMean paymentMean = document.getPaymentMeans().get(0);
                cashTransPaymentMean = new DataProviderKeyValue(paymentMean.getPaymentMeanName(), getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getNetAmount()));
                
                // Change is tendered minus net. Example: 50.00 tendered on 42.50 gives 7.50.
                if (paymentMean.getAmount().compareTo(paymentMean.getNetAmount()) != 0) {
                    hasTransactionChange = true;
                    cashTransTendered = new DataProviderKeyValue(MsgCloud.getMessage("Tendered", documentLanguageId) + ": ", getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getAmount()));
                    BigDecimal transactionChange = paymentMean.getAmount().subtract(paymentMean.getNetAmount());
                    cashTransChange = new DataProviderKeyValue(MsgCloud.getMessage("Change", documentLanguageId) + ": ", getRightFormattedAmount(paymentMean.getCurrency(), transactionChange));
                }
            }

            return true;
        } else {
            return false;
        }
    }
    
    public String getCountryIsoCode(){
        // Uses the configured shop, not the shop attached to the document.
        return this.configuration.getShop().getCountryIsoCode();
    }
    
    /**
     * With a customer, fills the name, fiscal id, address, phone, country and fiscal tables, and
     * returns true. Without one, Honduras and Portugal (except type 5) get final-customer
     * placeholders and also return true; other countries return false.
     */
    private boolean extractCustomerData() {
        
        if (customer != null) {
            this.contactType = this.customer.contactTypeId;
            customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", customer.getName().trim());
            customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", customer.getFiscalId().trim());

            // Portugal prints the final-customer text when the fiscal id is blank.
            if(isPortugal == true && customer.getFiscalId().trim().isEmpty()){
                customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            if (configuration.isEcuador()) {
                // Ecuador replaces the name with a fixed text for one specific fiscal id value.
                if (customer.getFiscalId() != null && customer.getFiscalId().equals("9999999999999")) {
                    customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", "CONSUMIDOR FINAL");
                }
            }

            customerAddress = customer.getComposedAddress().trim();
            customerCityPostalCode = (isUSA ? customer.getPostalCodeAnCityUSA() : customer.getPostalCodeAndCity()).trim();

            customerPhone = customer.getPhone().trim();

            // A delivery address with a non-empty address line replaces the customer's address and
            // city, and adds its observations.
            if (document.getHeader().getDeliveryAddress() != null) {
                if (!document.getHeader().getDeliveryAddress().getAddress().isEmpty()) {
                    Address deliveryAddress = document.getHeader().getDeliveryAddress();
                    customerAddress = deliveryAddress.getComposedAddress();
                    customerCityPostalCode = (isUSA ? deliveryAddress.getPostalCodeAnCityUSA() : deliveryAddress.getPostalCodeAndCity()).trim();

                    if (deliveryAddress.observations != null)
                        customerAddressObs = deliveryAddress.observations.trim();
                }
            }
            // The country is printed for Portuguese documents whose customer is not from Portugal,
            // and always for France.
            if (isPortugal && customer.countryCode != Country.Portugal.getCountryId()) {
                customerCountry = customer.getCountryName();
            } else if(isFrance) {
                customerCountry = customer.getCountryName();
            }else {
                customerCountry = "";
            }

            customerNAFCode = new DataProviderKeyValue("NAF Code: ", customer.getNafCode());
            customerTVA = new DataProviderKeyValue("TVA: ", customer.getTVA());

            // Customer fiscal tables are read only when the header has a customer and a fiscal
            // printer is used.
            if (document.getHeader().hasCustomer() && configuration.isUsingFiscalPrinter())
                customerDynamicTable = document.getHeader().getCustomer().customersFiscal;

            return true;
        }

        if (isHonduras() || (isPortugal() && getDocument().getHeader().documentTypeId != 5)) {
            if (isHonduras()) {
                customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId)
                        + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
                customerFiscalId = new DataProviderKeyValue("", "");
            } else if (isPortugal) {
                customerName = new DataProviderKeyValue("", "");
                customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            customerAddress = "";
            customerAddressObs = "";
            customerCityPostalCode = "";

            return true;
        } else {
            return false;
        }
    }
    
    private boolean extractProviderData() {
        
        // Fills the provider texts and, with a fiscal printer, the provider fiscal tables; returns
        // false without a provider.
        if (provider != null) {
            providerName = provider.getName();
            providerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode())+ ": ", provider.getFiscalId().trim());
        
            if (configuration.isUsingFiscalPrinter())
                providerDynamicTable = document.getHeader().providersFiscal;
            
            providerAddress = provider.getComposedAddress();
            providerCityPostalCode = (isUSA ? provider.getPostalCodeAnCityUSA() : provider.getPostalCodeAndCity()).trim();
            return true;
        }
        return false;
    }
    
    private boolean extractIsPriceListValorated() {
        
        int documentType = document.getHeader().documentTypeId;
        // Only document types 19, 30 and 31 are asked to the data access layer; every other type
        // is not valued.
        if (documentType != 19 && documentType != 30 &&
                documentType != 31) {
            return false;
        }
        
        return daoDocType.isPriceListValorated(document.getHeader().documentTypeId);
    }
    
    /**
     * Collapses the lines into one summary line per first tax id, with the summed net amounts.
     * Example: lines of 10 and 5 with tax 1 and 8 with tax 2 give two lines, 15 marked "(1)" and 8
     * marked "(2)".
     */
    private List<DataProviderDocLineValue> groupLinesByTaxPortugal(){
        
        ArrayList<DataProviderDocLineValue> linesGroupedPortugal = new ArrayList<>();

        if(documentLines == null || documentLines.isEmpty()) 
            return linesGroupedPortugal;
        
        HashMap<Integer, GroupedLine> linesGrouped = new HashMap<>();
        
        // group by tax id
        for(DocumentLine documentLine: documentLines) {
            // Lines without taxes do not appear in any group.
            if(documentLine.getTaxes().size() > 0){
                int taxId = documentLine.getTaxes().get(0).taxId;
                if(!linesGrouped.containsKey(taxId)) {
                    GroupedLine groupedLine = new GroupedLine();
                    groupedLine.taxId = taxId;
                    groupedLine.amount = documentLine.getNetAmount();
                    linesGrouped.put(taxId, groupedLine);
                }
                else{
                    GroupedLine groupedLine = linesGrouped.get(taxId);
                    groupedLine.amount = groupedLine.amount.add(documentLine.getNetAmount());
                }
            }
        }
        
        // The output follows HashMap order, so the order of the groups is not fixed.
        for(GroupedLine linesGroup : linesGrouped.values()){
            DataProviderDocLineValue documentLine = new DataProviderDocLineValue();
            documentLine.setProductUnits("1");
            documentLine.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));
            documentLine.setLineTaxId("(" + linesGroup.taxId + ")");
            
            String amount = getRightFormattedAmount(linesGroup.amount);
            
            documentLine.setProductPrice(amount);
            documentLine.setLineAmount(amount);
            documentLine.setLineBrutAmount(amount);
            linesGroupedPortugal.add(documentLine);
        }
        
        return linesGroupedPortugal;
    }
    
    /**
     * Accumulator for one tax group: its tax id and the running net amount.
     */
    private static class GroupedLine{
        public int taxId;
        public BigDecimal amount;
    }
	
	/**
	 * Builds documentProcessedLines. Hospitality tickets without detail get summary lines.
	 * Otherwise each kept line gets its reference, name, tax mark, units, discount, amount, price,
	 * omnichannel text and nested modifiers and charges. Also sets the product and line counts and
	 * the total line discounts.
	 */
	private boolean extractDocLines() {
		DataProviderDocLineValue docLineValue;
		String productSizeName;
		String unitsText;

		if (isHospitalyTiquetWithoutDetail()) { //not send all lines, only global lunches/dinners
			documentProcessedLines = new ArrayList<DataProviderDocLineValue>();

			// Countries other than Portugal and Angola get a single line carrying the header net
			// amount; Portugal and Angola get one line per tax.
			if ((!configuration.isPortugal()) && (!configuration.isAngola())) {
				String netAmount;

				docLineValue = new DataProviderDocLineValue();

				docLineValue.setProductUnits("1");
				// France uses a fixed name for the single line.
				if (configuration.isFrance())
					docLineValue.setProductName("REPAS COMPLET");
				else
					docLineValue.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));

				netAmount = getRightFormattedAmount(document.getHeader().getNetAmount());

				docLineValue.setProductPrice(netAmount);
				docLineValue.setLineAmount(netAmount);
				docLineValue.setLineBrutAmount(netAmount);

				documentProcessedLines.add(docLineValue);
			} else { //Portugal, Angola
				documentProcessedLines = groupLinesByTaxPortugal();
			}

			return true;
		} else {
			// Reset here so that only lines from this pass add to the France subtotal.
			subTotalAmountForFranceInvoices = BigDecimal.ZERO;

			if ((documentLines != null) && (!documentLines.isEmpty())) {
				documentProcessedLines = new ArrayList<DataProviderDocLineValue>();
				List<Integer> returnedSalesLines = new ArrayList<Integer>();
				BigDecimal totalLineDiscounts = BigDecimal.ZERO; //Sales and returns

				for (DocumentLine line : documentLines) {
					// Line types above zero are skipped, except type 5 and type 2 lines that carry
					// a product.
					if (line.lineType > 0 && line.lineType != 5 && !(line.lineType == 2 && line.productId > 0))
						continue;
					
					// On positive documents, a returned line without a return sale id records the
					// number of the line it returns, and both are hidden. Only lines that come
					// after the returned one in the iteration are hidden.
					if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
						if (line.isReturned() && line.returnSaleId == null) {
							//save the returned sale line number
							returnedSalesLines.add(line.returnLineNumber);
							continue;
						} else if (returnedSalesLines.contains(line.lineNumber)) { 
							//the returned line is ignored
							continue;
						}
					}
					
					// The line data computes its own derived values from the document and the
					// line.
					docLineValue = new DataProviderDocLineValue();
					docLineValue.documentLineData = new DocumentLineData();
					docLineValue.documentLineData.calculate(document, line);
					
					docLineValue.setSellerId(line.sellerId);
					docLineValue.setSellerName(line.sellerName);

					// barcode / reference
					String reference = "";
					// The barcode is looked up only when no reference is printed or the reference
					// is empty.
					if (printReference()) {
						reference = getReference(line);
						if (reference != null && !reference.isEmpty())
							docLineValue.setProductReference(reference);
					}
					if (reference == null || reference.isEmpty())
						docLineValue.setProductBarCode(getBarCode(line));

					// product name
					productSizeName = line.getProductSizeName();
					
					// The static print language, when set, replaces the name with its translation;
					// a failed translation falls back to the product name.
					if (Configuration.printLanguageId != 0)
						productSizeName = getLineTranslation(line, Configuration.printLanguageId);
					
					// Special case for Honduras
					if (isHonduras) { //Not Tax:(E), Tax:(G)
						// Honduras prefixes "(G) " when the line has any tax with a non-zero
						// percentage, and "(E) " otherwise.
						boolean lineHasTaxes = hasDocLineTax(line);
						String taxIndicator = lineHasTaxes ? "(G) " : "(E) ";
						productSizeName = taxIndicator + productSizeName;
					}
					else {
						// Malta shows the name of the first tax, or "(E)" for lines without taxes.
						if (isMalta) {
							if (line.getTaxes().size() > 0) //first tax of the line
								docLineValue.setLineTaxId(getTaxName(line.getTaxes().get(0).taxId));
							else
								docLineValue.setLineTaxId("(E)");
						}
						else { //other countries
							// With detailed taxes, France subtotals show no mark, France invoices
							// show the first tax's percentage, and everyone else shows the first
							// tax id in parentheses.
							if (useDetailedTaxes && (line.getTaxes().size() > 0)) {
								if (!(isFrance && isSubTotal())) {
									//(1) (2) (3)...
									int taxId = line.getTaxes().get(0).taxId; //first tax of the line
									Tax tax = taxMap.get(taxId);
									if ((document.getHeader().documentTypeId == TotalValidator.INVOICE) && isFrance) //invoice in France
										docLineValue.setLineTaxId(" " + tax.getPercentageAsString(true));
									else
										docLineValue.setLineTaxId("(" + taxId + ")");
								}
							}
						}
					}

					// The translated name is added only when line translation is enabled with a
					// positive language.
					if (isPrintLinesTranslation())
						docLineValue.setProductNameTranslated(getLineTranslation(line));

					//Get tax percentage to Belgium or Colombia
					if ((configuration.isBelgium() || configuration.isColombia()) && (line.getTaxes().size() > 0)) {
						// Get line tax with %
						int taxId = line.getTaxes().get(0).taxId; //first tax of the line
						// Belgium and Colombia also store the first tax's percentage on the line.
						Tax tax = taxMap.get(taxId);
						docLineValue.setLineTaxPercentage(tax.percentage);
					}

					docLineValue.setProductName(productSizeName);

					docLineValue.setMeasuringInitials(line.measureInitials);

					// Portugal prints returned units as positive numbers.
					double units = line.getUnits();
					if (isPortugal && document.isReturn())
						units = Math.abs(units); //always positive


					DecimalFormat unitsFormat = new DecimalFormat("0.#");
					// Colombia drops a zero decimal, so 2.0 prints as "2" instead of
					// Double.toString's "2.0".
					if (isColombia)
						unitsText = unitsFormat.format(units);
					else
						unitsText = Double.toString(units);

					//if there is a weight connection we need to format the units
					if ((configuration.getPos().isModuleActive(12)) &&
						(configuration.getDefaultScale() != null) &&
						(!configuration.getDefaultScale().getModel().isEmpty())) {

						// With module 12 and a default scale model, ScaleFormatter takes over;
						// weighed products and counted units use different formats.
						if (line.isProductByWeight)
							unitsText = ScaleFormatter.formatWeightedUnits(units);
						else
							unitsText = ScaleFormatter.formatUnits(units);
					}
					docLineValue.setProductUnits(unitsText);

					// possible returned units
					if (line.returnedUnits != 0)
						docLineValue.setReturnedUnits(line.isProductByWeight ? ScaleFormatter.formatWeightedUnits(line.returnedUnits) : ScaleFormatter.formatUnits(line.returnedUnits));

					//Discounts
					totalLineDiscounts = totalLineDiscounts.add(calculateDiscountFields(line, docLineValue));

					// The amount is calculated before the price; both rely on the same mix and
					// match and no-print modifier rules.
					calculateAmountFields(line, docLineValue);

					calculatePrice(line, docLineValue);
					
					//Omnichannel
					docLineValue.setIsOmnichannel(line.isOmnichannel());
					// Service type 3 with delivery pending shows the delivery label. Service type
					// 6 shows pick-up followed by the warehouse id. Any other type leaves an empty
					// description.
					if (line.isOmnichannel()) {
						String omnichannelDescription = "";
						if (line.serviceTypeId == 3 && line.isDeliveryPending())
							omnichannelDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
						else if (line.serviceTypeId == 6)
							omnichannelDescription = MsgCloud.getMessage("PickUp", documentLanguageId) + " : " + line.warehouseId;
						docLineValue.setOmnichannelDescription(omnichannelDescription);
					}
					
					docLineValue.setIsTakeAway(line.isTakeAway());

					docLineValue.setLineSerialNumbers(line.getLineSerialNumbers());
					
					// line price is zero?
					if (!line.isMenu)
						docLineValue.isPriceZero = line.getNetAmount().compareTo(BigDecimal.ZERO) == 0;

					// Menus load their product so that the product's print mode can decide which
					// components print.
					if (line.hasVisibleModifiers()) {
						Product product = null;
						if (line.isMenu)
							product = getProduct(line.productId);
						extractModifiers(docLineValue, line, product);
					}

					if (line.hasChargesDiscounts())
						extractChargesDiscounts(docLineValue, line);

					// A zero-price line stays zero only if every printed modifier is also zero
					// priced.
					if (docLineValue.isPriceZero && docLineValue.hasModifiers()) {
						//verify price of each modifier
						boolean allModsPriceZero = true;
						for (DataProviderDocLineValue modifier : docLineValue.getModifiers()) {
							if (!modifier.isPriceZero) {
								allModsPriceZero = false;
								break;
							}
						}
						docLineValue.isPriceZero = allModsPriceZero;
					}

					// Product size ids 0 and -1 mark the line as a comment.
					docLineValue.isComment = line.productSizeId == 0 || line.productSizeId == -1;
					
					// Store references to the line tables and set them
					docLineValue.dynamicLineTables = line.docLinesFiscal;
					
					// Set the line taxes
					docLineValue.setTaxes(line.getTaxes());

					documentProcessedLines.add(docLineValue);
				}

				//set counts fields
				productsCount = document.getProductsCount() + " " + MsgCloud.getMessage("Products", documentLanguageId);
				// The counts come from the document itself, not from the lines kept above.
				linesCount = document.getLinesCount() + " " + MsgCloud.getMessage("Lines", documentLanguageId);

				String sign = "";
				// A positive discount total is shown with a leading minus. Example: 3.50 of
				// discounts prints as "-" followed by the formatted 3.50.
				if (totalLineDiscounts.compareTo(BigDecimal.ZERO) > 0)
					sign = "-";
				this.totalLineDiscounts = sign + getRightFormattedAmount(totalLineDiscounts);

				return true;
			} else {
				return false;
			}
		}
	}

	//Use this in a last case
	private String getBarCode(DocumentLine line) {
		String barCode;
		try {
			// Any lookup failure gives an empty barcode instead of an error.
			barCode = daoProduct.getBarCode(line.productSizeId);
		} catch (Exception ex) {
			barCode = "";
		}
		return barCode;
	}
	
	private String getReference(DocumentLine line) {
		String reference;
		try {
			// Any lookup failure gives an empty reference, which then lets the barcode be printed
			// instead.
			reference = daoProduct.getProductReference(line.productId);
		} catch (Exception ex) {
			reference = "";
		}
		return reference;
	}

	//returns the discountAmount field
	private BigDecimal calculateDiscountFields(DocumentLine line, DataProviderDocLineValue docLineValue) {
		// Fills the discount texts of one line and returns the discount amount added to the
		// document total. Lines with mix and match discounts return zero and get no discount
		// fields.
		BigDecimal discountValue, netAmount, taxesAmount, correctDiscountAmount, discountAmount;
		BigDecimal discountAmountWithTaxes, aggregateDiscount, aggregateDiscountWithTaxes;
		String units;
		boolean isDiscountByAmount;
		double discount;

		//Remember whether any line had a mix and match promotion applied
		if (!this.isMixAndMatchApplied)
			this.isMixAndMatchApplied = !line.isEmptyField(line.netAmountBeforePromo);

		// The flag above is updated before this check, so a promotion line still marks the
		// document as mixed even though its own discount fields are skipped.
		if (line.lineHasNotMixMatchDiscounts()) { // Line hasn't mix and match discounts
			isDiscountByAmount = line.isDiscountByAmount;
			discount = line.discount;
			discountAmount = line.getDiscountAmount();
			discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
			aggregateDiscount = line.getAggregateDiscount();
			aggregateDiscountWithTaxes = line.getAggregateDiscountWithTaxes();
			netAmount = line.getNetAmount();
			taxesAmount = line.getTaxesAmount();
			correctDiscountAmount = line.getAggregateAmountWithTaxes();
			
			// Once any line has mix and match, the before-promotion values are used, and a zero
			// before-promotion discount is treated as a discount by amount.
			if (isMixAndMatchApplied) {
				isDiscountByAmount = line.discountBeforePromo == 0; 
				discount = line.discountBeforePromo; 
				netAmount = line.netAmountBeforePromo == null? BigDecimal.ZERO : line.netAmountBeforePromo;
				taxesAmount =  line.taxesBeforePromo == null? BigDecimal.ZERO : line.taxesBeforePromo;
				
				if (isTaxIncluded)
					discountAmountWithTaxes = line.discountAmountBeforePromo == null? BigDecimal.ZERO : line.discountAmountBeforePromo; 
				else
					discountAmount = line.discountAmountBeforePromo == null? BigDecimal.ZERO : line.discountAmountBeforePromo;
			}
			
			//discountByValue
			docLineValue.setIsDiscountByAmount(isDiscountByAmount);
			
			DecimalFormat format = new DecimalFormat("#.###");
			
			//fields lineDiscount and lineDiscountAmount
			String sign = "-";
			// A discount by amount gets a plus sign on negative units; a percentage gets a plus
			// sign when the percentage is zero or negative. Portugal prints absolute values
			// without a sign.
			if (isDiscountByAmount) {
				if (line.getUnits() < 0)
					sign = "+";
				
				if (isTaxIncluded())
					if (isPortugal)
						units = format.format(discountAmountWithTaxes.abs());
					else
						units = format.format(discountAmountWithTaxes);
				else
					if (isPortugal)
						units = format.format(discountAmount.abs());
					else
						units = format.format(discountAmount);
				
			} else {
				if (discount <= 0)
					sign = "+";
				
				if (isPortugal)
					units = format.format(Math.abs(discount));
				else
					units = format.format(discount);
			}
			
			// A zero discount prints nothing. A 10 percent discount prints "-10 %", and a 1.5
			// amount prints "-1.5".
			if (units.equals("0"))
				docLineValue.setLineDiscount("");
			else
				if (isPortugal)
					docLineValue.setLineDiscount(units + (isDiscountByAmount ? "" : " %"));
				else
					docLineValue.setLineDiscount(sign + units + (isDiscountByAmount ? "" : " %"));
			
			String discReason = "";
			try {
				// A connection failure leaves an empty reason name.
				discReason = daoDiscountReasons.getDiscountReasonName(line.discountReasonId, true);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			docLineValue.setLineDiscountReasonName(discReason);
			
			//--------------------------- Calculate discount amount for documents showing base amount ---------------------
			if ((document.getDocumentKind() == 3) || (document.getDocumentKind() == 11)) {
				// Kinds 3 and 11 always use the discount amount, with taxes when they are included
				// (except for Honduras).
				if (isTaxIncluded && !isHonduras)
					aggregateDiscount = discountAmountWithTaxes;
				else
					aggregateDiscount = discountAmount;					
			} else {
				// Discounts by amount, and any document with mix and match, use the discount
				// amount. Percentage discounts with taxes included use the aggregate discount with
				// taxes; otherwise they keep the line's aggregate discount.
				if ((isDiscountByAmount) || (this.isMixAndMatchApplied)) {
					if (isTaxIncluded && !isHonduras)
						aggregateDiscount =  discountAmountWithTaxes;
					else
						aggregateDiscount =  discountAmount;
				} else { //discountByPercentage
					if (isTaxIncluded && !isHonduras)
						aggregateDiscount = aggregateDiscountWithTaxes;
				}
			}

			// Portugal and Angola print the absolute amount in parentheses; others prefix the sign
			// chosen above.
			if (aggregateDiscount.compareTo(BigDecimal.ZERO) == 0)
				docLineValue.setLineDiscountAmount("");
			else
				if (isPortugal || isAngola)
					docLineValue.setLineDiscountAmount("(" + getRightFormattedAmount(aggregateDiscount.abs()) + ")");
				else
					docLineValue.setLineDiscountAmount(sign + getRightFormattedAmount(aggregateDiscount.abs()));
			//---------------------------------------------------------------------------------------------------------------

			//field lineRealDiscount
			discountValue = BigDecimal.valueOf(line.getUnits()).setScale(4, RoundingMode.HALF_UP);

			// The real discount compares the discounted amount with units times price, units being
			// rounded to four decimals. Example with taxes included: 2 units at 5.00 and an
			// aggregate of 9.00 give -1.00.
			BigDecimal price;
			if (isHonduras && isTaxIncluded)
				price = discountValue.multiply(getPriceWithoutTaxes(line));
			else
				price = discountValue.multiply(line.getPrice());
				
			BigDecimal lineRealDiscount;
			// Kinds 3 and 11 start from the net amount, other kinds from the aggregate amount with
			// taxes; both subtract taxes when they are not included, and Honduras always does.
			if ((document.getDocumentKind() != 3) && (document.getDocumentKind() != 11)) {
				if (isTaxIncluded && !isHonduras)
					lineRealDiscount = correctDiscountAmount.subtract(price);
				else
					lineRealDiscount = correctDiscountAmount.subtract(taxesAmount).subtract(price);
			} else {
				if (isTaxIncluded && !isHonduras)
					lineRealDiscount = netAmount.subtract(price);
				else
					lineRealDiscount = netAmount.subtract(taxesAmount).subtract(price);
			}
			
			// Portugal and Angola print absolute values in parentheses.
			if (configuration.isPortugal() || configuration.isAngola()) {
				docLineValue.setLineRealDiscount("(" + getRightFormattedAmount(lineRealDiscount.abs()) + ")");
				docLineValue.setLineDiscountWithoutTaxes("(" + getRightFormattedAmount(discountAmount.abs()) + ")");
			} else {
				docLineValue.setLineRealDiscount(getRightFormattedAmount(lineRealDiscount));
				docLineValue.setLineDiscountWithoutTaxes(getRightFormattedAmount(discountAmount));
			}
						
			return aggregateDiscount;
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Sets the line amount and the gross amount texts. Gross is units times price, rounded to the
	 * currency decimals; for example 3 units at 1.25 give 3.75. The net amount is adjusted for mix
	 * and match, modifiers, no-print price increments and tax display.
	 */
	private void calculateAmountFields(DocumentLine line, DataProviderDocLineValue docLineValue) {
		BigDecimal netAmount, grossAmount;
		BigDecimal baseAmount, discountAmountWithTaxes, discountAmount;
		double units = line.getUnits();
		Product product;
		boolean replaceAmount;

		//Set initial amounts
		netAmount = line.getNetAmount();
		baseAmount = line.getBaseAmount();
		discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
		// Honduras with taxes included uses the price without taxes for the gross amount.
		discountAmount = line.getDiscountAmount();

		//Calculate base/gross amount
		if (isHonduras && isTaxIncluded)
			grossAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line)).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
		else
			grossAmount = BigDecimal.valueOf(units).multiply(line.getPrice()).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);


		//In case of having mixMatchDiscount after the product had a different discount
		if (!line.isEmptyField(line.netAmountBeforePromo)) {
			//Use the amounts from before the mix and match promotion
			netAmount = line.netAmountBeforePromo;				
			// When a promotion replaced the amounts, the values from before the promotion are
			// shown instead.
			baseAmount = line.baseAmountBeforePromo;
			if (isTaxIncluded)
				discountAmountWithTaxes = line.discountAmountBeforePromo;
			else
				discountAmount = line.discountAmountBeforePromo;
		}

		//Calculate sub totals amount for France invoices
		if (line.hasVisibleModifiers()) {
			/**
			 * If columns "Total + Tax" is enabled, the lines amounts must be calculated as (net amount + discount):
			 * - in France, only for invoices
			 * - in Honduras, always.
			 */
			if (isTaxIncluded) {
				// Lines with visible modifiers show the amount before the discount. France
				// invoices and Honduras use the base amount, other tax-included documents the net
				// amount, and tax-excluded documents the base amount.
				if ((isFrance && isInvoice()) || isHonduras)
					netAmount = baseAmount.add(discountAmount);
				else
					netAmount = netAmount.add(discountAmountWithTaxes);

			} else
				netAmount = baseAmount.add(discountAmount);

			//Vemos si la linea ( o alguno de sus modificadores) es NoPrint y con influencia de precio en esta.
			//Si es así, cambiamos el precio. Se hace independientemente de si está sin imprimir solo él o los modificadores/compuestos
			//Acabamos teniendo el aggregateAmount que incluye los precios de los No Print.
			boolean hasNoPrintPriceInc = false;
			// When hidden components or modifiers carry a price increase, the line shows the
			// aggregate amount, so the hidden prices are not lost from the receipt.
			if (line.isMenu) {
				//Hay que preguntar al interfaz de productos por el modo de impresión de sus compuestos fijos.
				product = getProduct(line.productId);

				hasNoPrintPriceInc = (mustNoPrintMenuLines(product) && noPrintedMenuLinesHavePriceInc(line));
			} else {
				//comprobar si uno o más modificadores tienen modo de impresion No Print y tienen influencia en precio
				hasNoPrintPriceInc = (haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line));
			}

			//Cambiamos precios unicamente si es necesario
			if (hasNoPrintPriceInc) {
				// Honduras always uses the aggregate amount without taxes.
				if (documentHeader.isTaxIncluded && !isHonduras)
					netAmount = line.getAggregateAmountWithTaxes();
				else
					netAmount = line.getAggregateAmount();
				replaceAmount = true;
			} else
				replaceAmount = false;

			// The gross amount switches to the aggregate as well, keeping both columns consistent.
			if (replaceAmount) {
				if (documentHeader.isTaxIncluded && !isHonduras)
					grossAmount = line.getAggregateAmountWithTaxes();
				else
					grossAmount = line.getAggregateAmount();
			}
			

			// Added for every line with visible modifiers, whatever the country.
			subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(netAmount);

		} else {
			// Without modifiers, tax-included France invoices show the base amount and add it to
			// the France subtotal. Tax-excluded documents, and Honduras, also show the base.
			if (isTaxIncluded && !isHonduras) { // with taxes
				if (isFrance && isInvoice()) {
					subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(baseAmount);
					netAmount = baseAmount; // amount without taxes
				}
			} else // Without taxes
				netAmount = baseAmount;
		}

		//Portugal and Angola print absolute amounts
		if (isPortugal() || isAngola) {
			// Portugal and Angola print absolute amounts, so returns show positive values.
			netAmount = netAmount.abs();
			grossAmount = grossAmount.abs();
		}
		//asignación de importes
		netAmount = netAmount == null ? BigDecimal.ZERO : netAmount;
		grossAmount = grossAmount == null ? BigDecimal.ZERO : grossAmount;

		// The null guards above keep the formatter from receiving null.
		docLineValue.setLineAmount(ScaleFormatter.formatAmount(netAmount));
		docLineValue.setLineBrutAmount(ScaleFormatter.formatAmount(grossAmount));
	}
	
	/**
	 * Sets the unit price text. A hidden modifier price increase is spread over the units; France
	 * invoices and Honduras show the price without taxes. Angola and Greece also fill the gross
	 * columns with and without taxes.
	 */
	private void calculatePrice(DocumentLine line, DataProviderDocLineValue docLineValue) {
		BigDecimal price, grossAmount;
		String priceText;
		double units = line.getUnits();

		// Get the price
		price = line.getPrice();

		//Calculate gross amount
		if (isHonduras && isTaxIncluded)
			grossAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line));
		else
			grossAmount = BigDecimal.valueOf(units).multiply(line.getPrice());

		boolean hasMenuNoPrintedPriceInc = false;
		Product product;
		
		if (line.hasVisibleModifiers()) {
			/* por el momento todo esto se hace aqui también, como en el de las líneas, pero mas adelante habría que
			 *  optimizar el almacenaje de esta información para no tener que realizar todos estos calculos dos veces
			 */
			
			if (line.isMenu) {
				//Hay que preguntar al interfaz de productos por el modo de impresión de sus compuestos fijos.
				product = getProduct(line.productId);
				
				hasMenuNoPrintedPriceInc = (mustNoPrintMenuLines(product) && noPrintedMenuLinesHavePriceInc(line));
			} else {
				//comprobar si uno o más modificadores tienen modo de impresion No Print y tienen influencia en precio
				hasMenuNoPrintedPriceInc = (haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line));
			}
			
			// Example: with an aggregate of 12.00, 2 units and a price of 5.00, the gross is
			// 10.00, so the increment is 1.00 per unit and the printed price becomes 6.00.
			if (hasMenuNoPrintedPriceInc) {
				BigDecimal inc;
				if (documentHeader.isTaxIncluded && !isHonduras)
					inc = line.getAggregateAmountWithTaxes().subtract(grossAmount);
				else
					inc = line.getAggregateAmount().subtract(grossAmount);
				
				// Rounded HALF_UP to two decimals.
				inc = inc.divide(new BigDecimal(units), 2, RoundingMode.HALF_UP);
				
				price = price.add(inc);
			}
		}
		
		// only for France invoices, Honduras
		if ((isFrance && isInvoice() || isHonduras) && isTaxIncluded)
			price = getPriceWithoutTaxes(line);

		// Weighed products use the weighted price format.
		if (line.isProductByWeight)
			priceText = ScaleFormatter.formatWeightedPrice(price);
		else
			priceText = ScaleFormatter.formatPrice(price);
		
		//Only for Angola and Greece
		if (isAngola || isGreece) {
			// With taxes included the base gross is filled; otherwise the gross with taxes is
			// filled. Angola also rewrites the price with two fixed decimals, while Greece keeps
			// ScaleFormatter output.
			if (isTaxIncluded) { // Base amount
				BigDecimal priceWithoutTaxes = getPriceWithoutTaxes(line);
				if (!isGreece) priceText = new DecimalFormat("0.00").format(priceWithoutTaxes); //Angola
				// The gross is computed in double from the unit price and the units before it is
				// formatted.
				BigDecimal lineBrutWithoutTaxes = BigDecimal.valueOf(priceWithoutTaxes.doubleValue() * line.getUnits());					
				docLineValue.setLineBrutWithoutTaxes(isGreece ? ScaleFormatter.formatAmount(lineBrutWithoutTaxes) : new DecimalFormat("0.00").format(lineBrutWithoutTaxes));
			} else { // Gross amount
				if (!isGreece) priceText = new DecimalFormat("0.00").format(line.getPrice());
				BigDecimal lineBrutWithTaxes = BigDecimal.valueOf(getPriceWithTaxes(line).doubleValue() * line.getUnits());
				docLineValue.setLineBrutWithTaxes(isGreece ? ScaleFormatter.formatAmount(lineBrutWithTaxes) : new DecimalFormat("0.00").format(lineBrutWithTaxes));
			}
		}


		//Asignación importes
		docLineValue.setProductPrice(priceText);		
	}

	/**
	 * Translation into the design's line language; a failure gives an empty string.
	 */
	private String getLineTranslation(DocumentLine line) {
		String lineTranslation;
		int printLanguageId = ReceiptDesignParser.getPrintLinesLanguageId(configuration.getReceiptProperties());
		try {
			lineTranslation = daoSale.getLineTranslation(line, printLanguageId);
		} catch (Exception ex) {
			lineTranslation = "";
		}
		return lineTranslation;
	}
	
	/**
	 * Translation into the given language; a failure falls back to the product name.
	 */
	private String getLineTranslation(DocumentLine line, int languageId) {
		String lineTranslation;
		try {
			lineTranslation = daoSale.getLineTranslation(line, languageId);
		} catch (Exception ex) {
			lineTranslation = line.getProductName(); 
		}
		return lineTranslation;
	}
	
	public String getSubtotalForFranceInvoices() {
		// Formatted with the default currency, for the sum kept in
		// subTotalAmountForFranceInvoices.
		return getRightFormattedAmount(subTotalAmountForFranceInvoices);
	}
	
	//returns true for invoice document types
	public boolean isInvoice() {
		// Types 2, 4, 26 and 28 count as invoices.
		if (documentHeader.documentTypeId == 2 || 
			documentHeader.documentTypeId == 4 || 
			documentHeader.documentTypeId == 26 ||
			documentHeader.documentTypeId == 28) {
			return true;
		} else {
			return false;
		}
	}
	
	private Product getProduct(int productId) {
		Product product;
		try {
			// Products are read in the static print language when it is set, otherwise in the
			// message language; any failure gives null.
			int languageId = (Configuration.printLanguageId != 0) ? Configuration.printLanguageId : MsgCloud.getLanguageId();
			product = daoProduct.getProduct(productId, languageId);
		} catch (Exception ex) {
			return null;
		}
		return product;
	}
	
	private boolean hasDocLineTax(DocumentLine line) {
		//tax with percentage 0 equal to untaxed
		for (DocumentLineTax iTax : line.getTaxes()) {
			// A tax with a zero percentage counts as no tax.
			if (iTax.percentage != 0) {
				return true;
			}
		}
		return false;
	}

    /**
     * Builds child rows for the charges and discounts of a line. Each child shows units, name,
     * level and a signed amount. The parent line receives the tax mark and, for Belgium and
     * Colombia, the tax percentage.
     */
    private void extractChargesDiscounts(DataProviderDocLineValue parentValue, DocumentLine documentLine){

        List<DataProviderDocLineValue> chargesDiscountList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        parentValue.isMenu = documentLine.isMenu;

        for (DocumentLine chargeDiscountLine : documentLine.getChargesDiscounts()) {
            DataProviderDocLineValue DPvalue = new DataProviderDocLineValue();
            DPvalue.documentModifierData = new DocumentModifierData();
            DPvalue.documentModifierData.calculate(this.document, chargeDiscountLine);
            // Portugal and Angola print absolute units.
            DPvalue.setProductUnits(decimalFormat.format(!isPortugal && !isAngola ? chargeDiscountLine.getUnits() : Math.abs(chargeDiscountLine.getUnits())));
            DPvalue.setProductName(chargeDiscountLine.getProductName());
            DPvalue.setModifierLvl(chargeDiscountLine.modifierLevel);

            // Zero net charges get no amount. Others show the net plus the discount with taxes, or
            // the base plus the discount, and positive nets get a plus sign.
            if (chargeDiscountLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amount;

                //NetAmount contains taxes, so we have to decrease it
                if (isTaxIncluded && !isHonduras)
                    amount = chargeDiscountLine.getNetAmount().add(chargeDiscountLine.getDiscountAmountWithTaxes());
                else
                    amount = chargeDiscountLine.getBaseAmount().add(chargeDiscountLine.getDiscountAmount());

                String sign = "";
                if (chargeDiscountLine.getNetAmount().doubleValue() > 0)
                    sign = "+";

                String amountStr = ScaleFormatter.formatAmount(amount);
                //In Portugal we want the amount without symbol to be positive
                if (isPortugal() || isAngola) {
                    sign = "+";
                    amountStr = amountStr.replaceFirst("-", "");
                }

                DPvalue.setLineAmount(sign + amountStr);
            }

            // The tax mark is written on the parent line, so the last child that has taxes decides
            // what it shows.
            if (useDetailedTaxes)
                if (chargeDiscountLine.getTaxes().size() > 0) {
                    boolean isFranceSubTotal = this.isFrance && this.isSubTotal();
                    boolean isFranceInvoice = this.isFrance && document.getHeader().documentTypeId == TotalValidator.INVOICE;
                    if (!isFranceSubTotal) { // France SubTotal = we don't show taxes
                        int taxId = chargeDiscountLine.getTaxes().get(0).taxId;


                        Tax tax = taxMap.get(taxId);
                        if(isFranceInvoice) {
                            parentValue.setLineTaxId(" " + tax.getPercentageAsString(true));
                        }else{
                            parentValue.setLineTaxId("(" + taxId + ")");
                        }
                    }
                }

            // The percentage comes from the parent line's first tax and is written again for each
            // child.
            if (configuration.isBelgium() || configuration.isColombia()) {
                if (documentLine.getTaxes().size() > 0) {
                    int taxId = documentLine.getTaxes().get(0).taxId;
                    Tax tax = taxMap.get(taxId);
                    parentValue.setLineTaxPercentage(tax.percentage);
                }
            }

            chargesDiscountList.add(DPvalue);
        }
        parentValue.setChargesDiscounts(chargesDiscountList);
    }

    /**
     * Recursively builds the printable modifier rows of a line, skipping hidden ones and those the
     * print rules exclude. Each row gets units, name, portion, amount, and for menus the pro-rated
     * amount and the component tax.
     */
    private void extractModifiers(DataProviderDocLineValue parentValue, DocumentLine documentLine, Product product){

        List<DataProviderDocLineValue> modifierList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        parentValue.isMenu = documentLine.isMenu;

        for (DocumentLine modifiersLine : documentLine.getModifiers()) {

            if (modifiersLine.isHidden) //we don't show modifiers that are hidden
                continue;

            // Menu components follow the product's print mode; other modifiers follow their
            // modifier group's print mode.
            if (documentLine.isMenu) {
                if (!mustPrintMenuModifier(product, modifiersLine))
                    continue;
            } else {
                if (!mustPrintMenuModifier(modifiersLine, this.modifierGroups))
                    continue;
            }

            DataProviderDocLineValue DPvalue = new DataProviderDocLineValue();
            DPvalue.documentModifierData = new DocumentModifierData();
            DPvalue.documentModifierData.calculate(this.document, modifiersLine);
            DPvalue.setProductUnits(decimalFormat.format(!isPortugal && !isAngola ? modifiersLine.getUnits() : Math.abs(modifiersLine.getUnits())));

            String modifierName = modifiersLine.getProductSizeName();
            // Positive portion ids append the portion name after the modifier name.
            if (modifiersLine.portionId > 0) {
                modifierName += " " + ModifierPortionType.getPortionName(modifiersLine.portionId);
            }
            DPvalue.setProductName(modifierName);
            DPvalue.setMeasuringInitials(modifiersLine.measureInitials);
            DPvalue.setModifierLvl(modifiersLine.modifierLevel);

            // Only non-menu modifiers track the zero-price flag from their net amount.
            if (!documentLine.isMenu) {
                DPvalue.isPriceZero = (modifiersLine.getNetAmount().compareTo(BigDecimal.ZERO) == 0);
            }

            if (modifiersLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                // In the grouped price mode, modifier rows show no amount.
                if (mustPrintMenuModifierPrice()) {
                    BigDecimal amount;

                    if (isTaxIncluded && !isHonduras) //NetAmount contains taxes, so we have to decrease it
                        amount = modifiersLine.getNetAmount().add(modifiersLine.getDiscountAmountWithTaxes());
                    else
                        amount = modifiersLine.getBaseAmount().add(modifiersLine.getDiscountAmount());

                    //if has price inc and no print modifiers we add its price to print it on the receipt
                    if (haveModifiersWithNoPrintMode(modifiersLine) && noPrintedModifiersHavePriceInc(modifiersLine)) {
                        // Prices of hidden nested modifiers are added, so the visible modifier
                        // carries them.
                        amount = amount.add(modifiersLine.getModifiersAmount(getCurrencyDecimals()));
                    }

                    String sign = "";
                    if (modifiersLine.getNetAmount().doubleValue() > 0)
                        sign = "+";

                    String amountStr = ScaleFormatter.formatAmount(amount);
                    //In Portugal we want the amount without symbol to be positive
                    if (isPortugal() || isAngola) {
                        sign = "+";
                        amountStr = amountStr.replaceFirst("-", "");
                    }

                    DPvalue.setLineAmount(sign + amountStr);
                }
            } else if ((documentLine.isMenu && documentLine.getTaxes().size() > 0 || documentLine.modifierType == 2)
                    && modifiersLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                // Zero net amount: show the price of the units instead

                BigDecimal amount = modifiersLine.getPrice();
                // With a zero net, menus with taxes and modifier type 2 show price times units
                // instead. Example: 2 units at 0.75 show "+1.50".
                amount = amount.multiply(BigDecimal.valueOf(modifiersLine.getUnits()));
                DPvalue.isPriceZero = (amount.compareTo(BigDecimal.ZERO) == 0);

                String amountStr = ScaleFormatter.formatAmount(amount);
                //In Portugal we want the amount without symbol to be positive
                if (isPortugal() || isAngola)
                    DPvalue.setLineAmount(amountStr.replaceFirst("-", ""));
                else
                    DPvalue.setLineAmount("+" + amountStr);
            }

            // The tax mark lands on the parent line, so the last modifier with taxes decides it.
            if (useDetailedTaxes)
                if (modifiersLine.getTaxes().size() > 0) {
                    boolean isFranceSubTotal = this.isFrance && this.isSubTotal();
                    boolean isFranceInvoice = this.isFrance && document.getHeader().documentTypeId == TotalValidator.INVOICE;
                    if (!isFranceSubTotal) { // France SubTotal = we don't show taxes
                        int taxId = modifiersLine.getTaxes().get(0).taxId;
                        Tax tax = taxMap.get(taxId);
                        if (isFranceInvoice) {
                            parentValue.setLineTaxId(" " + tax.getPercentageAsString(true));
                        } else {
                            parentValue.setLineTaxId("(" + taxId + ")");
                        }
                    }
                }

            if (configuration.isBelgium() || configuration.isColombia()) {
                if (documentLine.getTaxes().size() > 0) {
                    int taxId = documentLine.getTaxes().get(0).taxId;
                    Tax tax = taxMap.get(taxId);
                    parentValue.setLineTaxPercentage(tax.percentage);
                }
            }

            // Menu components show their pro-rated amount and "units x price", the price with
            // three fixed decimals.
            if (parentValue.isMenu) {
                if (modifiersLine.menuProRatedAmount != null)
                    DPvalue.setWeightedAmount(getRightFormattedAmount(!isPortugal && !isAngola ? modifiersLine.menuProRatedAmount : modifiersLine.menuProRatedAmount.abs()));
                else
                    DPvalue.setWeightedAmount("");

                DPvalue.setweightedUnitsXPrice(decimalFormat.format(!isPortugal && !isAngola ? modifiersLine.getUnits() : Math.abs(modifiersLine.getUnits())) + "x " + getRightFormattedAmountWithFixedDecimals(modifiersLine.menuProRatedPrice));
                String menuComponentTaxId = "";
                if(modifiersLine.menuComponentTaxId > 0) {
                    menuComponentTaxId = "(" + modifiersLine.menuComponentTaxId + ")";
                }
                DPvalue.setMenuComponentTaxId(menuComponentTaxId);
            }

            // Nested modifiers are processed with the same product, building a tree of rows.
            if (modifiersLine.hasModifiers())
                extractModifiers(DPvalue, modifiersLine, product);

            modifierList.add(DPvalue);
        }
        parentValue.setModifiers(modifierList);
    }

    /**
     * Decides whether a non-menu modifier prints. Comments (type 4) need the print comments
     * option. NONE never prints. The price modes hide zero-net modifiers when that option is on.
     * The menu modifier mode follows the group's print mode: 2 never, 1 only with a price
     * increase, anything else always.
     */
    private boolean mustPrintMenuModifier(DocumentLine line, List<ModifierGroup> modifierGroups){

        // modifier type 4 = comments
        if (line.modifierType == 4 && !configuration.getPosTypeConfiguration().printComments)
            return false;

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return false;
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                if(isDontPrintModifPriceZero()) {
                    if(line.getNetAmount().compareTo(BigDecimal.ZERO) == 0){
                        return false;
                    }
                }
                return true;
            case MENU_MODIFIER:
                ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                int printMode = 0;

                // A modifier without a known group uses print mode 0 and prints.
                if (modifierGroup != null)
                    printMode = modifierGroup.printMode;

                // print mode 2 = never, 1 = only with price increase
                switch (printMode){
                    case 2:
                        return false;
                    case 1:
                        return hasModifierPriceInc(line);

                }

                break;
        }

        return true;
    }

    /**
     * Same rules as the group-based overload, but the print mode comes from the menu product and
     * comments are not filtered.
     */
    private boolean mustPrintMenuModifier(Product product, DocumentLine line){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return false;
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                if(isDontPrintModifPriceZero()) {
                    if(line.getNetAmount().compareTo(BigDecimal.ZERO) == 0){
                        return false;
                    }
                }
                return true;
            case MENU_MODIFIER:
                int printMode = 0;

                if (product != null)
                    printMode = product.printMode;

                // print mode 2 = never, 1 = only with price increase
                switch (printMode){
                    case 2:
                        return false;
                    case 1:
                        return hasModifierPriceInc(line);

                }

                break;
        }

        return true;
    }

    /**
     * Only the grouped price mode hides modifier prices.
     */
    private boolean mustPrintMenuModifierPrice(){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case WITH_GROUPED_PRICE:
                return false;
        }

        return true;
    }

    /**
     * NONE and the grouped price mode count as hiding modifiers, and the detailed price mode does
     * not. In any other mode, a modifier whose group has print mode 2 counts.
     */
    private boolean haveModifiersWithNoPrintMode(DocumentLine line) {

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return true;
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
                return true;
        }

        for (DocumentLine modifiersLine : line.getModifiers()) {

            ModifierGroup modifierGroup = getModifierGroup(modifiersLine, modifierGroups);
            if (modifierGroup != null)
                if (modifierGroup.printMode == 2)
                    return true;
        }

        return false;
    }

    /**
     * Same mode rules as haveModifiersWithNoPrintMode, but in the other modes the product's print
     * mode 2 decides.
     */
    private boolean mustNoPrintMenuLines(Product product){

        switch (ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties())) {
            case NONE:
                return true;
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
                return true;
            default:
                if(product != null){
                    switch (product.printMode){
                        case 2:
                            return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * True when a hidden modifier carries a price increase. In NONE or grouped mode any modifier
     * with an increase counts. The detailed mode returns false at the first modifier. Modifiers in
     * print mode 2 groups count in every mode that reaches the group check.
     */
    private boolean noPrintedModifiersHavePriceInc (DocumentLine line) {

        PrintModifiersType printModifiersType = ReceiptDesignParser.getPrintModifiersType(configuration.getReceiptProperties());
        for (DocumentLine modifiersLine : line.getModifiers()) {
            switch (printModifiersType) {
                case NONE:
                    if(hasModifierPriceInc(modifiersLine))
                        return true;
                    break;
                case WITH_DETAILED_PRICE:
                    return false;
                case WITH_GROUPED_PRICE:
                    if(hasModifierPriceInc(modifiersLine))
                        return true;
                    break;
            }

            ModifierGroup modifierGroup = getModifierGroup(modifiersLine, modifierGroups);
            if (modifierGroup != null)
                if (modifierGroup.printMode == 2 && hasModifierPriceInc(modifiersLine))
                    return true;
        }

        return false;
    }

    /**
     * Linear search by group id; returns null when no group matches.
     */
    private ModifierGroup getModifierGroup(DocumentLine line, List<ModifierGroup> modifierGroups) {

        for (ModifierGroup modifierGroup : modifierGroups) {
            if (line.modifierGroupId == modifierGroup.modifiersGroupId)
                return modifierGroup;
        }

        return null;
    }

    private boolean noPrintedMenuLinesHavePriceInc (DocumentLine line) {

        // True when any direct modifier, or anything nested inside it, has a price increase.
        for (DocumentLine modifiersLine : line.getModifiers()) {
            if(hasModifierPriceInc(modifiersLine))
                return true;
        }

        return false;
    }

    /**
     * A modifier has a price increase when its amount before discount is non-zero or any nested
     * modifier has one. Example: a zero modifier whose child costs 0.50 counts.
     */
    private boolean hasModifierPriceInc (DocumentLine line) {
        BigDecimal amount;

        if (isTaxIncluded) //NetAmount contains taxes, so we have to decrease it
            amount = line.getNetAmount().add(line.getDiscountAmountWithTaxes());
        else
            amount = line.getBaseAmount().add(line.getDiscountAmount());

        boolean lineWithInc = false;
        boolean childWithInc = false;

        // Once a child is found with an increase, the remaining children are not checked.
        if (line.hasModifiers())
            for (DocumentLine modifiersLine : line.getModifiers())
                if (!childWithInc)
                    childWithInc = hasModifierPriceInc(modifiersLine);


        if (amount.abs().compareTo(BigDecimal.ZERO) > 0 || childWithInc)
            lineWithInc = true;

        return lineWithInc;
    }


    /**
     * Builds the subtotal, service charge, discount, tip, rounding, total, other-currency,
     * written-amount, tax and charge-discount texts from the header and the document. Brunei
     * returns right after the totals, without tax rows. Always returns true.
     */
    private boolean extractSubtotal() {

        DecimalFormat df = new DecimalFormat("0.#");

        // Honduras gets no tax-not-included text.
        taxNotIncludedLiteral = isHonduras ? null : MsgCloud.getMessage("TaxNotIncluded", documentLanguageId);

        ServiceCharge serviceCharge = documentHeader.serviceCharge;
        Discount discount = documentHeader.getDiscount();

        // A service charge counts when it has a non-zero percentage or amount; a discount counts
        // when it has a non-zero percentage or amount.
        hasServiceCharge = serviceCharge != null && (serviceCharge.percentage != 0 || serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
        isServChrgBeforeDiscount = hasServiceCharge && serviceCharge.applyBeforeDiscount;
        hasDiscount = discount != null && (discount.discountPercentage != 0 || discount.discountByAmount != 0);
        hasProductDepositLines = document.getLines().existsProductDepositLines();
        // Must run before the subtotal decision below, which checks the size of the list it fills.
        extractPaymentMeanChargeDiscounts(document);

        //The subtotal amount is only set when taxes are not included or there are charges or discounts
        String subtotalLiteralText = "TOTAL HT";

        // The subtotal amount is set only when taxes are excluded or some charge or discount
        // exists; otherwise only the label is set and the amount keeps its previous value. France
        // keeps "TOTAL HT".
        if (!isTaxIncluded() || hasDiscount || hasServiceCharge || getPaymentMeanChargeDiscountsList().size() > 0) {
            if (isHonduras) {
                subtotalLiteralText = "Base imponible ISV";
            } else if(!isFrance){
                subtotalLiteralText = MsgCloud.getMessage("Subtotal", documentLanguageId);
            }

            subtotalLiteral = subtotalLiteralText;
            subtotalAmount = getRightFormattedAmountSubTotal(document.getSubTotal(isHonduras));
        } else {
            subtotalLiteral =  isFrance ? subtotalLiteralText : MsgCloud.getMessage("Subtotal", documentLanguageId);
        }

        taxesLiteral = isFrance ? "TOTAL TVA" : MsgCloud.getMessage("Taxes", documentLanguageId); // Taxes
        totalTaxesAmount = getRightFormattedAmountSubTotal(documentHeader.getTaxesAmount());
        // The base is the header net minus the header taxes; Portugal and France replace it
        // further down.
        totalBaseAmount = getRightFormattedAmountSubTotal(documentHeader.getNetAmount().subtract(documentHeader.getTaxesAmount()));

        if (hasServiceCharge && serviceCharge != null) {
            // A percentage charge adds its percentage to the label. Example: 10 gives "… 10%".
            String serviceChargePercentageText = serviceCharge.percentage != 0 ? (" " + df.format(serviceCharge.percentage) + "%") : "";
            serviceChargeLiteral = MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()) + serviceChargePercentageText;
            if (documentHeader.isTaxIncluded)
                serviceChargeAmount = getRightFormattedAmountSubTotal(serviceCharge.getAmountWithTaxes());
            else
                serviceChargeAmount = getRightFormattedAmountSubTotal(serviceCharge.getAmount());
        }

        if (hasDiscount && discount != null) {
            String discoutPercentageText = df.format(discount.discountPercentage) + "%";
            
            // A discount flagged for printing, with a reason, uses the reason as its label.
            // Discounts by amount add no percentage to the label.
            if (discount.mustBePrinted && discount.discountReasonName != null && !discount.discountReasonName.isEmpty())
                discountLiteral = discount.discountReasonName + (discount.discountByAmount != 0 ? "" : " " + discoutPercentageText);
            else
                discountLiteral = MsgCloud.getMessage("Discount",documentLanguageId) + (discount.discountByAmount != 0 ? "" : " " + discoutPercentageText);

            // Portugal and Angola print the absolute discount in parentheses; other countries get
            // the sign rules of getRightFormattedAmountForDiscount.
            if (configuration.isPortugal() || configuration.isAngola()) {
                discountAmount = isTaxIncluded ? getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmountWithTaxes().abs())
                        : getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmount().abs());
                discountAmount = "(" + discountAmount + ")";
            } else {

                discountAmount = isTaxIncluded ? getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmountWithTaxes())
                        : getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmount());
                // Honduras with taxes included shows the header discount without taxes, negated
                // first.
                if (isHonduras && isTaxIncluded) {
                    discountAmount = getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), documentHeader.getHeaderDiscountAmountWithoutTaxes().negate());
                }
            }
        }

        Currency currency = documentHeader.getCurrency();

        if (printSubtotalAutomaticTip()) {
            automaticTipLiteral = MsgCloud.getMessage("Tip", documentLanguageId) + " " + configuration.getPosTypeConfiguration().tipPercentage + " %";

            // The automatic tip is computed on the net, or the net minus taxes, minus charges and
            // discounts. Example: net 50.00 with no charges and 10 % gives a tip of 5.00 and a
            // total of 55.00.
            double totalAmountDbl = configuration.getPosTypeConfiguration().calculateBeforeTaxes ? document.getHeader().getNetAmount().subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() :
                    document.getHeader().getNetAmount().doubleValue();

            double totalChargesDiscounts = this.document.getTotalChargesDiscountsAmount().doubleValue();
            totalAmountDbl = totalAmountDbl - totalChargesDiscounts;
            double tipPercentage = configuration.getPosTypeConfiguration().tipPercentage;

            double automaticPercentageDbl = (totalAmountDbl * tipPercentage) / 100;
            BigDecimal automaticTipAmountBigD = new BigDecimal(automaticPercentageDbl).setScale(2, RoundingMode.HALF_UP);
            automaticTipAmount = getRightFormattedAmount(currency, automaticTipAmountBigD);
            totalPlusAutomaticTipAmount = getRightFormattedAmount(currency, document.getHeader().getNetAmount().add(automaticTipAmountBigD).setScale(2, RoundingMode.HALF_UP));
        } else {
            automaticTipLiteral = null;
            automaticTipAmount = null;
            totalPlusAutomaticTipAmount = null;
        }

        // The deposit note appears only when deposit lines coexist with a service charge, a
        // discount or payment mean charges.
        if (hasProductDepositLines && (hasServiceCharge && serviceCharge != null || hasDiscount && discount != null || getPaymentMeanChargeDiscountsList().size() > 0)) {
            productDepositNotApplicableLiteral = "(" + MsgCloud.getMessage("ProductDepositNotApplicable", documentLanguageId) + ")";
        }

        if (hasTotalRounding()) {
            roundingLiteral = MsgCloud.getMessage("Rounding", documentLanguageId);
            roundingAmount = getRightFormattedAmountSubTotal(documentHeader.getTotalRounding());
        }

        totalLiteral = isFrance ? "TOTAL TTC" : MsgCloud.getMessage("Total", documentLanguageId).toUpperCase();

        totalNetAmount = getRightFormattedAmount(currency, documentHeader.getNetAmount());

        // Each configured extra currency is converted into the list rows.
        if(configuration.getPosTypeConfiguration().printWithOtherCurrencies) {
            currencyIdList.clear();
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency1);
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency2);
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency3);
            extractTotalWithOtherCurrencies(currencyIdList);
        }

        // A single extra total currency fills the separate field and the exchange rate text.
        if (configuration.getPosTypeConfiguration().printWithOtherCurrency) {
            otherTotalCurrencyId = configuration.getPosTypeConfiguration().otherCurrencyTotal;
            extractTotalWithOtherCurrency(otherTotalCurrencyId, false);
        }

        if (isHonduras) {
            // The written amount adds the suggested tip on open documents and the paid tips on
            // closed ones.
            double amountToWrite = documentHeader.getNetAmount().doubleValue();
            double totalTips = 0;

            if (document.getPaymentMeans() != null) {
                totalTips = document.getPaymentMeans().getTotalTips().doubleValue();
            }

            if (!documentHeader.isClosed) {
                amountToWrite += getSuggestedTipForSubTotals().doubleValue();
            } else {
                amountToWrite += totalTips;
            }

            NumberWriterES numberWriter = new NumberWriterES();

            int convertedNumber = (int) amountToWrite;
            String money = "LEMPIRA";
            String extraText = "";
            
            // Amounts between -1 and 0 truncate to zero, so "MENOS" is prefixed to keep the sign.
            if (convertedNumber == 0 && amountToWrite < 0)
                extraText = extraText + "MENOS ";
            String numberText = extraText + numberWriter.writeNumber(convertedNumber, true);
            
            // Example: 125.40 writes 125 in words, cents 40 as "40/100", and pluralises the
            // currency word because the integer part is not 1.
            int cents = (int) (Math.round(Math.abs(amountToWrite) * 100) % 100);
            String centsText = cents + "/100";
                        
            if ((int)Math.abs(amountToWrite) != 1 )
                money = money + "S";            
            
            totalNetWrittenAmount = "(" + numberText.toUpperCase() + " " + money + " CON " + centsText + " CENTAVOS)";
        }

        // Brunei stops before the tax literals, tax rows and charge-discount rows.
        if (isBrunei) {
            return true;
        }
        //Taxes
        taxIncludedLiteral = MsgCloud.getMessage("TaxIncluded", documentLanguageId);
        baseLiteral = MsgCloud.getMessage("Base", documentLanguageId);
        quoteLiteral = MsgCloud.getMessage("Quote", documentLanguageId);
        taxLiteral = MsgCloud.getMessage("Tax", documentLanguageId);
        totalDiscountLiteral = MsgCloud.getMessage("TotalDiscount", documentLanguageId);

        taxes = new ArrayList<>();

        String taxId, taxDescription, baseAmount, quoteAmount, detailTaxId, exemptReason, exemptReasonLaw, grossAmount;
        // The multi flag is true with more than one tax or any header discount or service charge
        // percentage.
        boolean multiTaxOrDiscount= document.getTaxes().size() > 1 || documentHeader.getDiscountPercentage().doubleValue() != 0 ||
                documentHeader.getServiceChargePercentage().doubleValue() != 0;

        BigDecimal totalTaxBase = BigDecimal.ZERO;

        for (DocumentTax tax: document.getTaxes()) {
            // Percentages are shown with detailed taxes, for Honduras, Costa Rica and Malta, and
            // with tax exemption; otherwise the tax name is shown.
            boolean showPercentage = useDetailedTaxes
            || isHonduras || isCostaRica || hasTaxExemption || isMalta;
            
            taxId = isMalta ? getTaxName(tax.taxId) + " " : (useDetailedTaxes ? "(" + tax.taxId + ") " : "");
            // Default language 23 writes the percent sign before the number; other languages write
            // it after.
            if(configuration.getDefaultLanguageId() == 23) {
                String percentage_;
                percentage_ = showPercentage ? "%" + tax.percentage + " " : getTaxName(tax.taxId);
                taxDescription = taxId + percentage_;
            } else {
                taxDescription = taxId + (showPercentage ? tax.percentage + " %" : getTaxName(tax.taxId));
            }
            BigDecimal taxBase = tax.getTaxBase();
            baseAmount = getRightFormattedAmountSubTotal(taxBase);
            totalTaxBase = totalTaxBase.add(taxBase);

            quoteAmount = getRightFormattedAmountSubTotal(tax.getTaxAmount());
            detailTaxId = tax.fiscalId;
            exemptReason = tax.getExemptReason();
            exemptReasonLaw = tax.getExemptReasonLaw();
            grossAmount = getRightFormattedAmountSubTotal(tax.getTaxBase().add(tax.getTaxAmount()));
            
            // Only Belgium passes the VAT percentage; everyone else passes -1.
            double vatTax = -1;
            
            if(configuration.isBelgium())
                vatTax = tax.percentage;

            DataProviderTax dataProviderTax = new DataProviderTax(taxDescription, baseAmount, quoteAmount, grossAmount, multiTaxOrDiscount, detailTaxId, exemptReason, exemptReasonLaw, vatTax);
            dataProviderTax.setDynamicTables(tax.docTaxesFiscal);
            taxes.add(dataProviderTax);
        }

        //Charge Discounts
        chargeDiscountLiteral = MsgCloud.getMessage("ChargeDiscounts", documentLanguageId);
        amountLiteral = MsgCloud.getMessage("Amount", documentLanguageId);
        chargeDiscounts = new ArrayList<>();
        String description, lineAmount, chargeNetAmount;
        // One row per grouped charge or discount, with line and charge amounts in the default
        // currency.
        for (DocumentChargeDiscountGroup chargeDiscountGroup: document.getGroupedChargeDiscount()) {
            description = chargeDiscountGroup.getDescription();
            lineAmount = getRightFormattedAmount(chargeDiscountGroup.getLineAmount());
            chargeNetAmount = getRightFormattedAmount(chargeDiscountGroup.getChargeNetAmount());

            DataProviderChargeDiscount dataProviderChargeDiscount= new DataProviderChargeDiscount(description, lineAmount, chargeNetAmount);
            chargeDiscounts.add(dataProviderChargeDiscount);
        }

        // Portugal and France print the base as the sum of the tax bases, in the header currency.
        if (isPortugal || isFrance) { // total base as the sum of the tax bases
            totalBaseAmount = getRightFormattedAmount(currency, totalTaxBase);
        }

        return true;
    }
    
    /**
     * Converts the total into each listed currency and appends a row per conversion.
     */
    private void extractTotalWithOtherCurrencies(List<Integer> currencyIdList1) {
        for (Integer currencyId : currencyIdList1) {
            extractTotalWithOtherCurrency(currencyId, true);
        }
    }
    
    /**
     * Converts the total, plus tips where added tips are printed, into the given currency. It
     * either appends list rows or fills the single fields and the exchange text. Skips the
     * document's own currency and, for cash-in documents, the first payment's currency.
     */
    private void extractTotalWithOtherCurrency(int currencyId, boolean added) {
        try {
            if (currencyId == document.getHeader().currencyId) {
                return;
            }

            if (!document.getCashInDocuments().isEmpty() && !document.getPaymentMeans().isEmpty() &&
                    currencyId == document.getPaymentMeans().get(0).currencyId) {
                return;
            }
            Currency otherCurrency = daoCurrency.getCurrency(currencyId);
            // Cash-in documents with payments convert from the first payment's currency;
            // everything else converts from the header currency.
            int exchangeCurrencyId = getExchangeCurrencyId();
            if (otherCurrency != null) {
                BigDecimal totalInOtherCurrency, totalAmount;
                BigDecimal totalTips = BigDecimal.ZERO;
                
                // Colombia, Paraguay and Nicaragua include the tips in the converted total.
                if (printTotalWithAddedTips()) {
                    totalTips = getTipsAmountSum(document.getPaymentMeans(), document.getHeader().getCurrency());
                }
                
                // The override amount is used once; the flag is cleared right after either branch.
                if (!useAnotherAmount) {
                    totalAmount = document.getHeader().getNetAmount().add(totalTips);
                    totalInOtherCurrency = currencyChanger.getAmountWithOtherCurrency(totalAmount, exchangeCurrencyId, currencyId);
                } else {
                    totalAmount = anotherNetAmount.add(totalTips);
                    totalInOtherCurrency = currencyChanger.getAmountWithOtherCurrency(totalAmount, exchangeCurrencyId, currencyId);
                }
                
                useAnotherAmount = false;
                if (!added) {
                    totalNetAmountWithOtherCurrency = getRightFormattedAmount(otherCurrency, totalInOtherCurrency);
                    totalWithOtherCurrencyLiteral = MsgCloud.getMessage("Total", documentLanguageId) + " (" + otherCurrency.getName() + ")";
                    exchangeRate = currencyChanger.getExchangeRateDescription(exchangeCurrencyId, currencyId);
                } else {
                    totalNetAmountWithOtherCurrencyList.add(getRightFormattedAmount(otherCurrency, totalInOtherCurrency));
                    totalWithOtherCurrencyLiteralList.add(MsgCloud.getMessage("Total", documentLanguageId) + " (" + otherCurrency.getName() + ")");
                }
            }
        }
        catch (Exception e) {
            // Failures are printed and leave the rows for this currency unset.
            System.out.println("EX " + e.getClass() + " " + e.getMessage());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns the first payment's currency for cash-in documents that have payments, and the
     * header currency otherwise.
     */
    private int getExchangeCurrencyId() {
        if (!document.getCashInDocuments().isEmpty()) {
            if (!document.getPaymentMeans().isEmpty()) {
                return  document.getPaymentMeans().get(0).currencyId;
            } else {
                return document.getHeader().currencyId;
            }
        } else {
            return document.getHeader().currencyId;
        }
    }

    public List<DataProviderKeyValue> getSubTotalFieldsHonduras() {
        return subTotalFieldsHonduras;
    }

    /**
     * Builds the Honduras rows from all taxes and the suggested tip; any failure leaves an empty
     * list.
     */
    private void extractSubTotalFieldsHonduras() {
        try {
            List<Tax> taxes = daoTax.getTaxes();
            BigDecimal tipToDeclare = getSuggestedTipForSubTotals();
            SubTotalFieldHelper subTotalFieldHelper = new SubTotalFieldHelper();
            subTotalFieldHelper.addFields(document, taxes, tipToDeclare);
            subTotalFieldsHonduras = subTotalFieldHelper.getSubTotalFieldsHonduras();
        }
        catch(Exception ex) {
            subTotalFieldsHonduras = new ArrayList<>();
        }
    }

    /**
     * Keeps the stored reference text only when it is non-empty; otherwise null.
     */
    private void extractOrderTicketNumbers() {
        // document data field holding the full order ticket reference
        DocumentData fullOrderTicketReferenceDocumentData = document.getDocumentData(7500000);
        if (fullOrderTicketReferenceDocumentData != null && fullOrderTicketReferenceDocumentData.value != null && !fullOrderTicketReferenceDocumentData.value.isEmpty()) {
            orderTicketNumbers = fullOrderTicketReferenceDocumentData.value;
        }
        else {
            orderTicketNumbers = null;
        }
    }

    /**
     * Wraps the comma-separated numbers behind a fixed prefix without splitting a number. Example:
     * width 12 and "101,102,103" give "Δ.Π: 101," and "102,103". Call it only when
     * orderTicketNumbers is set.
     */
    public List<String> formatOrderTicketNumbers(int maxColumns) {
        List<String> result = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        line.append("Δ.Π: ");
        String[] ticketsNumbers = orderTicketNumbers.split(",");

        for(int i = 0; i < ticketsNumbers.length; i++) {
            String ticket = ticketsNumbers[i];

            // A number that would reach the width starts a new line.
            if (line.toString().length() + ticket.length() >= maxColumns) {
                result.add(line.toString());
                line = new StringBuilder();
            }

            line.append(ticket);

            if (i < ticketsNumbers.length - 1) {
                // The comma is added only if it still fits before the width.
                if (line.toString().length() + 1 < maxColumns) {
                    line.append(",");
                }
            }
        }

        if (line.toString().length() > 0) {
            result.add(line.toString());
        }

        return result;
    }
    
    /**
     * France only. Without the due date entry both texts are null. Otherwise the rules come from
     * shop parameter 350, with a built-in French text as the default.
     */
    private void extractDebtExpirationText() {
        // document data field holding the debt expiration date
        DocumentData expirationDebtDocumentData = document.getDocumentData(5000060);
        
        if (expirationDebtDocumentData == null || expirationDebtDocumentData.value == null) {
            expirationDebtRules = null;
            expirationDebtDate = null;
            return;
        }

        expirationDebtRules = daoShop.getShopParameterString(document.getHeader().shopId, 350, 
                "En cas de retard de paiement à l’échéance , des intérêts de retard au"
                + " taux annuel de 12% sur le montant impayé seront dus de plein droit, ainsi qu’une "
                + "indemnité forfaitaire de 40 € pour les professionnels. (Art L 441-3 et L441-6 du code de commerce)");
        
        expirationDebtDate = "A régler le: " + document.getDocumentData(5000060).value;
    }

    private void extractSubTotalData() {
        subTotalData = new DocumentSubTotalData();
        subTotalData.calculate(document);
    }

    /**
     * Returns zero unless the document is open with auto tip on. The base is net minus charges and
     * discounts, minus taxes when configured. Example: net 60, discounts 10 and 10 % give 5.00.
     */
    private BigDecimal getSuggestedTipForSubTotals() {
        boolean shouldSuggestTip = !documentHeader.isClosed &&
                configuration.getPosTypeConfiguration().applyAutoTip;

        if (!shouldSuggestTip) {
            return BigDecimal.ZERO;
        }

        double tipPercentage = configuration.getPosTypeConfiguration().tipPercentage;
        boolean calculateBeforeTax = configuration.getPosTypeConfiguration().calculateBeforeTaxes;
        double netAmount = document.getHeader().getNetAmount().doubleValue();
        double discount = document.getTotalChargesDiscountsAmount().doubleValue();
        double taxAmount  = document.getHeader().getTaxesAmount().doubleValue();
        double suggestedTip = netAmount - discount;

        if (calculateBeforeTax) {
            suggestedTip = suggestedTip - taxAmount;
        }

        suggestedTip  = (suggestedTip * tipPercentage) / 100;

        return new BigDecimal(suggestedTip).setScale(2, RoundingMode.HALF_UP);
    }

	/**
	 * Decides whether to print a blank tip line and up to three suggested tips, computed on the
	 * net (or net minus taxes) minus charges and discounts. Example: a base of 80.00 at 15 % gives
	 * the row "15.00%" with "12.00". Nothing changes without a shop.
	 */
	private void extractSuggestedTip() {


		if (shop!=null) {
			DecimalFormat df = new DecimalFormat("0.00");

			//check if TIP is configured
			printSpaceToDefineTip = this.documentHeader.isClosed && configuration.getPosTypeConfiguration().useTip && 
									(!existAnyTip() || ((existAnyTip()) && configuration.getPosTypeConfiguration().acceptAdditionalTips)) && 
									!isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() &&
									paymentMeanConfigurationRequireToPrintTipInput();

			// Suggested tips print on closed documents whose payment asks for them and have no
			// on-screen gateway tip, or on open documents with the subtotal option. They also need
			// tips enabled, kind 1 or 9, and a non-negative amount.
			printSuggestedTip = (this.documentHeader.isClosed && paymentMeanConfigurationRequireToShowSuggestedTips() && !isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() || 
								(!this.documentHeader.isClosed && configuration.getPosTypeConfiguration().printSuggestedTipsSubtotal)) && 
					            configuration.getPosTypeConfiguration().useTip &&
								(document.getDocumentKind() == 1 || document.getDocumentKind() == 9) &&
					            !document.isNegativeAmount();

			double baseAmount;

			if (configuration.getPosTypeConfiguration().calculateBeforeTaxes)
				baseAmount = document.getHeader().getNetAmount().subtract(document.getHeader().getTaxesAmount()).doubleValue();
			else
				baseAmount = document.getHeader().getNetAmount().doubleValue();

			// Charges and discounts are subtracted after the optional tax removal.
			baseAmount = baseAmount - document.getTotalChargesDiscountsAmount().doubleValue();
			
			double tipPct = this.getSuggestedTipPercentage1();
			double tipAmount;

			String tipRateStr;
			String tipAmountStr;

			// A percentage of zero hides its row.
			printTipPercentage1 = tipPct > 0;
			if (printTipPercentage1) {
				tipRateStr = df.format(tipPct);
				tipAmount = tipPct * baseAmount / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage1 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			tipPct = this.getSuggestedTipPercentage2();

			printTipPercentage2 = tipPct > 0;
			if (printTipPercentage2) {
				tipRateStr = df.format(tipPct);
				tipAmount = tipPct * baseAmount / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage2 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			tipPct = this.getSuggestedTipPercentage3();

			printTipPercentage3 = tipPct > 0;
			if (printTipPercentage3) {
				tipRateStr = df.format(tipPct);
				tipAmount = baseAmount * tipPct / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage3 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			// Suggested tips print only when at least one percentage row exists.
			printSuggestedTip = printSuggestedTip && (printTipPercentage1 || printTipPercentage2 || printTipPercentage3);
		}
	}

	/**
	 * True when any payment on the document is configured to show suggested tips.
	 */
	private boolean paymentMeanConfigurationRequireToShowSuggestedTips() {
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			PaymentMean paymentMeanConfiguration = configuration.getPaymentMean(documentPaymentMean.paymentMeanId);
			if (paymentMeanConfiguration != null && paymentMeanConfiguration.showSuggestedTips)
				return true;
		}
		return false;
	}

	/**
	 * True when any payment on the document is configured to ask for a tip on print.
	 */
	private boolean paymentMeanConfigurationRequireToPrintTipInput() {
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			PaymentMean paymentMeanConfiguration = configuration.getPaymentMean(documentPaymentMean.paymentMeanId);
			if (paymentMeanConfiguration != null && paymentMeanConfiguration.showTipInputOnPrint)
				return true;
		}
		return false;
	}
		
	// el primer medio de pago con pasarela integrada decide si la propina y la firma se piden en la pantalla del TPV
	private boolean isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() {
		// False without a document or without payments.
		if (document == null || document.getPaymentMeans().isEmpty())
			return false;

		for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
			PaymentMean paymentMean = paymentGatewayUtils.getPaymentMean(dpm.paymentMeanId);
			
			// Payments that cannot use a gateway, or whose gateway is not embedded, are skipped.
			if (!paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) //no es una formas de pago con tarjeta de credito
				continue;
			
			if (!paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean))
				continue;

			GatewayDevice embeddedGatewayDevice =paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			
			// The first embedded gateway payment gives the answer, whatever the later payments
			// are.
			return embeddedGatewayDevice != null && embeddedGatewayDevice.askCustomerForTipAndSignatureInScreen;
			
		}
		return false;
	}

	/**
	 * The pos type percentage wins; the shop percentage is the fallback, and zero means none. Tips
	 * 2 and 3 follow the same rule.
	 */
	private double getSuggestedTipPercentage1() {
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
		}
		else if (configuration.getShopConfiguration().percentageTip1 > 0) {
			return configuration.getShopConfiguration().percentageTip1;
		} else return 0.0;
	}

	private double getSuggestedTipPercentage2() {
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
		}
		else if (configuration.getShopConfiguration().percentageTip2 > 0) {
			return configuration.getShopConfiguration().percentageTip2;
		}
		else return 0.0;
	}
	
	private double getSuggestedTipPercentage3() {
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage3;
		}
		else if (configuration.getShopConfiguration().percentageTip3 > 0) {
			return configuration.getShopConfiguration().percentageTip3;
		}
		else return 0.0;
	}

	/**
	 * Collects header discount lines of type 3 as rows: the condition name with a signed amount,
	 * net when taxes are included and base otherwise. Positive amounts get a plus sign.
	 */
	private void extractPaymentMeanChargeDiscounts(Document document) {
		getPaymentMeanChargeDiscountsList().clear();
		if (document.getHeader().headerDiscountLines != null) {
			for (DocumentLine line : document.getHeader().headerDiscountLines) {
				if (line.lineType == 3) {
					String condition = line.getProductName();
					String amount = "";
					if (line.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
						amount = "+";
					}
					
					if (document.getHeader().isTaxIncluded) {
						amount += getRightFormattedAmountSubTotal(line.getNetAmount());
					} else {
						amount += getRightFormattedAmountSubTotal(line.getBaseAmount());
					}
			
					DataProviderKeyValue kv = new DataProviderKeyValue(condition, amount);
					
					getPaymentMeanChargeDiscountsList().add(kv);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the offer rows and the total savings. A line whose price differs from its
	 * before-offer price counts as one discounted item.
	 */
	private void extractOffers() {
		offers = new ArrayList<DataProviderOffer>();
		
		BigDecimal totalDiscount = BigDecimal.ZERO;
		int offerItemCount = 0;
		
		for (DocumentLine line : this.document.getLines()) {
			if (line.hasOffer && line.beforeOfferPrice != null) {
				int priceDif = line.getPrice().compareTo(line.beforeOfferPrice);
				if (priceDif != 0) {
					// Writes the before-discount amount onto the document line, rounded to two
					// decimals. Example: 3.00 before offer for 2 units gives 6.00, and a net of
					// 5.00 saves 1.00.
					line.beforeDiscountAmount = line.beforeOfferPrice.multiply(BigDecimal.valueOf(line.getUnits())).setScale(2, RoundingMode.HALF_UP);
					offerItemCount++;
					totalDiscount = totalDiscount.add(line.beforeDiscountAmount.subtract(line.getNetAmount()));
				}
			}
		}

		// The aggregate row shows the total saving negated, with the count of discounted lines.
		if (totalDiscount.compareTo(BigDecimal.ZERO) != 0) {
			String value = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscount.negate());
			DataProviderOffer dpo = new DataProviderOffer(
					offerItemCount + " x ", MsgCloud.getMessage("DiscountedPrices"), value);
			offers.add(dpo);
		}
		

 		// Each document offer adds a row with its units, name and discounted amount.
 		if (this.document.offers != null && this.document.offers.size() > 0) {
 			for (DocumentOffer docOffer : this.document.offers) {
 	 			String units = docOffer.units + " x ";
 	 			String offerName = docOffer.offerName == null ? "" :  docOffer.offerName;
 	 			String value = getRightFormattedAmount(documentHeader.getCurrency(),  docOffer.discountedAmount);
 	 				 
 	 			DataProviderOffer dpo = new DataProviderOffer(units, offerName, value); 	 			
 	 			offers.add(dpo);
 			}
 		}
 		
 		// Savings of zero leave totalSavings null.
 		if (this.document.getHeader().getTotalSavings().compareTo(BigDecimal.ZERO) != 0)
 			totalSavings = getRightFormattedAmount(documentHeader.getCurrency(), this.document.getHeader().getTotalSavings());
 		else
 			totalSavings = null;
	}	
	
//	<Payment Means> 

	private boolean extractPaymentMeans() {
		// Builds the payment rows and tip totals. Without payments it sets only the total with
		// tips to the net amount and returns false, leaving paymentMeans as it was.
		tenderedLiteral = MsgCloud.getMessage("Tendered", documentLanguageId);
		tipLiteral = MsgCloud.getMessage("Tip", documentLanguageId);
		
		DocumentPaymentMeans documentPaymentMeans = document.getPaymentMeans();
		if (documentPaymentMeans == null || documentPaymentMeans.isEmpty()) {
			totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getNetAmount());
			return false;
		} else {
			paymentMeans = new ArrayList<>();
			// Only tender lines become payment rows; their tip column is empty when the tip is
			// zero.
			existAnyTip = documentPaymentMeans.existsAnyTip();
			for (DocumentPaymentMean dpm : documentPaymentMeans) {
				if (dpm.type == DocumentPaymentMeans.TENDER) {
					String paymentMeanName = dpm.getPaymentMeanName();
					String amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getAmount());
					String tipAmount = "";
					if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
						tipAmount = getRightFormattedAmount(dpm.getCurrency(), dpm.getTipAmount());
					}
					
					DataProvider3FieldValue paymentMeanKv = new DataProvider3FieldValue(paymentMeanName, amount, tipAmount);
					paymentMeanKv.dynamicTables = dpm.docPaymentMeansFiscal;

					paymentMeans.add(paymentMeanKv);
				}				
			}
			
			// Tips are summed across tenders in the header currency. The total with tips is the
			// net plus that sum.
			BigDecimal amountToAdd = getTipsAmountSum(documentPaymentMeans, document.getHeader().getCurrency());
			BigDecimal totalTips = document.getHeader().getNetAmount().add(amountToAdd);

			this.totalTipsAmount = "";
			if (amountToAdd.compareTo(BigDecimal.ZERO) != 0) {
				this.totalTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), amountToAdd);				
			}
			this.totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), totalTips);
			
			// Check if there is any kind of change (change or spare)
			for (DocumentPaymentMean dpm : documentPaymentMeans) {
				// Only the first change or spare line is appended; the switch labels type 3 as
				// spare and type 1 as change.
				if (dpm.type == DocumentPaymentMeans.CHANGE || dpm.type == 3) {
					
					String paymentName = "";
					String amount = "";
					
					switch (dpm.type) {
						case 3:
							paymentName = MsgCloud.getMessage("Spare", documentLanguageId);
							amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getNetAmount());
							break;
						case 1:
							paymentName = MsgCloud.getMessage("Change", documentLanguageId);
							amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getAmount());
							break;
					}

					paymentMeans.add(new DataProvider3FieldValue(paymentName, amount, ""));
					
					break;
				}
			}
			
			// Check Payment means with other currencies
			if (isCostaRica) {
				// Costa Rica: the first tender in another currency sets the exchange texts and
				// returns straight away. A failure on one tender moves on to the next.
				hasPaymentMeansWithOtherCurrencies = false;
				for (DocumentPaymentMean dpm : documentPaymentMeans) {
					if (dpm.type == DocumentPaymentMeans.TENDER && dpm.currencyId !=  document.getHeader().currencyId)
						try {
							hasPaymentMeansWithOtherCurrencies = true;
							//obtains its currency properties
							Currency paymentCurrency = this.daoCurrency.getCurrency(dpm.currencyId);
							Currency countryCurrency = document.getHeader().getCurrency();
							
							//there is a currency conversion
							String countryCurrencyInitials;
							// The rate is inverted, so an exchange rate of 0.002 gives 500, and a
							// payment of 10.00 converts to 5000.00.
							double exchangeRateCR = 1.0/dpm.exchangeRate;
							String exchangeRateCRStr = DecimalUtils.getDoubleAsString(exchangeRateCR, paymentCurrency.decimalCount, true);
							
							if (countryCurrency.initialsBefore)
								countryCurrencyInitials = countryCurrency.getInitials() + exchangeRateCRStr;
							else
								countryCurrencyInitials = exchangeRateCRStr + countryCurrency.getInitials();
							
							//Rate notation 450.00 lc/ccy
							this.exchangeRateInfo = countryCurrencyInitials + " x " + paymentCurrency.getName();

							//Payment Currency exchange
							double newAmount = dpm.getNetAmount().doubleValue() * exchangeRateCR;
							
							String paymentCurrencyInitials = paymentCurrency.getInitials();
							
							this.exchangeConversion = DecimalUtils.getAmountAsStringWithoutSpaces(dpm.getNetAmount(), paymentCurrency.decimalCount, paymentCurrencyInitials, paymentCurrency.initialsBefore)
									+ " x "
									+ countryCurrencyInitials
									+ " = "
									+ DecimalUtils.getAmountAsStringWithoutSpaces(new BigDecimal(newAmount), countryCurrency.decimalCount, countryCurrency.getInitials(), countryCurrency.initialsBefore);
							
							return true;
						} catch (Exception e) {
							//ignored
						}
					
				}
			}
			return true;
		}
	}

	/**
	 * Sums tender tips, converting foreign ones with their currency's exchange rate, and rounds
	 * HALF_UP to the document currency decimals. Example: a tip of 2 at rate 500 adds 1000.
	 */
	private BigDecimal getTipsAmountSum(List<DocumentPaymentMean> paymentMeans, Currency mainCurrency) {
		double total = 0.0;
		
		for (DocumentPaymentMean dpm : paymentMeans) {
			if (dpm.type == DocumentPaymentMeans.TENDER) {
				Currency paymentCurrency = dpm.getCurrency();
				if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
					double amount = dpm.getTipAmount().doubleValue();
					if (paymentCurrency != null && mainCurrency != null && paymentCurrency.currencyId != mainCurrency.currencyId) {
						amount = amount * paymentCurrency.getExchangeRate().doubleValue();
					}
					total += amount;
				}
			}
		}
		
		int decimals = getCurrencyDecimals();
		BigDecimal result = new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP);
		return result;
	}
	
	/**
	 * Two decimals when the header has no currency.
	 */
	public int getCurrencyDecimals() {
		int currencyDecimals = 2;
		if (document.getHeader().getCurrency() != null) {
			currencyDecimals = document.getHeader().getCurrency().decimalCount;
		}
		return currencyDecimals;
	}
	
	/**
	 * Builds the resolution text and the range text for closed documents when resolution numbers
	 * are used. Honduras, Paraguay and Colombia format them differently.
	 */
	private void extractResolutionNumbers() {
		String serie = document.getHeader().getSerie();
		String alias = document.getHeader().getAlias();

		if (!useResolutionNumbers)
			return;

		if (document.getHeader().isClosed) {

			DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

			// Honduras reads the range from an alias split on "-". With alias "001-100" and serie
			// "A" the text is "A-001 a la A-100". An alias without a dash gives no range.
			if (isHonduras) {
				resolucionDIAN = "C.A.I. " + document.getHeader().getResolutionNumber();

				String resolutionDateString = "";
				if (document.getHeader().getResolutionDate() != null)
					resolutionDateString = "\nfecha l\u00edmite de emisi\u00f3n: " + df.format(document.getHeader().getResolutionDate());

				String[] alias_parts = alias.split("-");
				if (alias_parts.length > 1)
					this.prefLiteral = "Rango autorizado\n" + serie + "-" + alias_parts[0].trim() + " a la " + serie + "-" + alias_parts[1].trim() + resolutionDateString;
			} else {
				// Paraguay and Colombia show both the serie start and end dates when both exist
				// and a resolution date is set; otherwise the resolution date alone, if any.
				resolucionDIAN = (isParaguay ? "Timbrado" : "Resolución DIAN") + "  " + document.getHeader().getResolutionNumber();
				if (document.getHeader().getResolutionDate() != null
						&& document.getSerieInitDate() != null && !document.getSerieInitDate().isEmpty()
						&& document.getSerieExpirationDate() != null && !document.getSerieExpirationDate().isEmpty()
						&& (isColombia || isParaguay))
				{
					if (isParaguay) {
						resolucionDIAN += "\nFecha inicio " + document.getSerieInitDate() + "\n" + "Fecha fin vigencia " + document.getSerieExpirationDate();
					} else {
						resolucionDIAN += "\nDesde " + document.getSerieInitDate() + " hasta " + document.getSerieExpirationDate();
					}
				}
				else
					resolucionDIAN += (document.getHeader().getResolutionDate() == null) ? ""	: "\nFecha " + df.format(document.getHeader().getResolutionDate());

				// Paraguay prints its numeric range only when both stored bounds are positive; the
				// others print the alias in parentheses.
				if (isParaguay) {
					int from = this.document.getDocumentDataValue(9000003);
					int to = this.document.getDocumentDataValue(9000004);

					this.prefLiteral = "RANGO " + serie +
							(from > 0 && to > 0 ? (" (Desde " + from + " hasta " + to + ") ") : "");
				} else
					this.prefLiteral = "RANGO " + serie + " (" + alias + ") ";

				// Colombia appends the state text, which already starts on a new line.
				if (this.isColombia)
					this.prefLiteral += getStateDIAN(document.getHeader().serieResolutionStateId);
			}
		}
	}
	
	/**
	 * Rebuilds the gateway receipt lines of every payment. Type 1 carries text with format codes
	 * and type 2 an image; other types and null values still add an empty line.
	 */
	private void extractReceiptLines() {
		receiptLines = new ArrayList<>();
		for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
			for (DocumentGatewayReceiptLine line: dpm.getGatewayReceiptLines()) {
				DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
				switch (line.type) {
				case 1:
					if (line.textValue != null) {
						receiptLine.setValue(line.textValue);
						receiptLine.setFormatCodes(line.formatCodes);
					}
					break;
				case 2:
					if (line.imageValue != null) {
						byte[] imageData = line.imageValue;
						receiptLine.setValue(imageData);
						receiptLine.setImageInfoValue(getImageInfo(imageData));
					}
				}
				receiptLines.add(receiptLine);
			}
		}
	}
	
	/**
	 * Same conversion as for the gateway receipt lines, applied to a given list and returned
	 * without storing it.
	 */
	public List<DataProviderReceiptLine> convertReceiptLines(List<DocumentGatewayReceiptLine> gatewayReceipts) {
		List<DataProviderReceiptLine> newGatewayReceipts = new ArrayList<>();
		for (DocumentGatewayReceiptLine line: gatewayReceipts) {
			DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
			switch (line.type) {
			case 1:
				if (line.textValue != null) {
					receiptLine.setValue(line.textValue);
					receiptLine.setFormatCodes(line.formatCodes);
				}
				break;
			case 2:
				if (line.imageValue != null) {
					byte[] imageData = line.imageValue;
					receiptLine.setValue(imageData);
					receiptLine.setImageInfoValue(getImageInfo(imageData));
				}
			}
			newGatewayReceipts.add(receiptLine);
		}
		return newGatewayReceipts;
	}
	
	/**
	 * Rebuilds the document's own receipt lines. When only fiscal receipts print, content is kept
	 * only for device type 1001, but filtered lines still add an empty entry.
	 */
	public void extractDocumentReceiptLines() {
		documentReceiptLines = new ArrayList<>();

		for (DocumentReceiptLine line: document.getReceiptLines()) {
			DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
			switch (line.type) {
			case 1:
				if (line.textValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)) {
					receiptLine.setValue(line.textValue);
					receiptLine.setFormatCodes(line.formatCodes);
					receiptLine.setDeviceTypeId(line.getDeviceTypeId());
				}
				break;
			case 2:
				if (line.imageValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)) {
					byte[] imageData = line.imageValue;
					receiptLine.setValue(imageData);
					receiptLine.setImageInfoValue(getImageInfo(imageData));
					receiptLine.setDeviceTypeId(line.getDeviceTypeId());
				}
				break;
			}
			
			documentReceiptLines.add(receiptLine);
		}
	}

	/**
	 * France prints amounts without the currency.
	 */
	private boolean showCurrency() {
		return !(configuration.isFrance());
	}

	/**
	 * Costa Rica prints subtotal amounts without the currency.
	 */
	private boolean showCurrencyOnSubTotal() {
		return !(configuration.isCostaRica());
	}
	
	public boolean hasFreeLines() {
		
		String observations = null;
		if (this.documentHeader != null) {
			observations = this.documentHeader.getObservations();
		}
			
		String[] observationLines = null;		
		
		// Observations consisting only of line breaks split into no elements, so they give false.
		if (observations != null && !observations.isEmpty())
			observationLines = observations.split("\\n");
		
		if (observationLines != null && observationLines.length > 0)
			return true;
		else
			return false;
	}
    
    public List<String> getFreeLines() {
        if (documentHeader != null) {
            String observations = documentHeader.getObservations();
            String[] auxFreeLines = null;

            if (observations != null && !observations.isEmpty()) {
                auxFreeLines = observations.split("\\n");
            }

            if (auxFreeLines != null && auxFreeLines.length > 0) {
                // The returned list comes from Arrays.asList and cannot grow or shrink.
                return Arrays.asList(auxFreeLines);
            } else {
                return new LinkedList<>();
            }
        } else {
            return new LinkedList<>();
        }
    }  
    
    public boolean printTotalWithAddedTips() {
        // These three countries add tips to the totals, including the other-currency totals.
        return isColombia() || isParaguay() || isNicaragua();
    }
    
    public String getHndOcExenta() {
        // A missing customer leaves only the label.
        return "NO. O/C EXENTA: " + ((customer == null ? "" : customer.getNumeroOrdenCompraExenta()));
    }

    public String getHndRegExonerado() {
        return "NO.REG DE EXONERADO: " + ((customer == null ? "" : customer.getNumeroConstanciaRegistroExonerado()));
    }

    public String getHndRegDeLaSAG() {
        return "NO.DE REG DE LA SAG: " + ((customer == null ? "" : customer.getNumeroRegistroSAG()));
    }        
    
    private ImageInfo getImageInfo(byte[] image) {
        if (imageProvider != null) {
            return imageProvider.getImageInfo(image);
        } else {
            return null;
        }
    }

    /**
     * Unknown ids, or a missing tax map, give an empty name.
     */
    private String getTaxName(int taxId) {
        if (taxMap != null && taxMap.containsKey(taxId)) {
            return taxMap.get(taxId).getName();
        } else {
            return "";
        }
    }    
    
    /**
     * Line amounts use the default currency and always show it.
     */
    private String getRightFormattedAmount(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        Currency defaultCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnDocumentLines(), defaultCurrency, amount);
    }

    /**
     * Subtotal amounts use the default currency and hide it for Costa Rica.
     */
    private String getRightFormattedAmountSubTotal(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        Currency defaultCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnSubTotal(), defaultCurrency, amount);
    }

    /**
     * Uses the given currency and hides it for France.
     */
    private String getRightFormattedAmount(Currency currency, BigDecimal amount) {
        return getRightFormattedAmount(showCurrency(), currency, amount);
    }

    /**
     * Menu pro-rated prices always use three decimals, with or without currency initials.
     */
    private String getRightFormattedAmountWithFixedDecimals(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        Currency defaultCurrency = configuration.getDefaultCurrency();
        if (showCurrencyOnDocumentLines()) {
            return DecimalUtils.getAmountAsString(amount, 3, defaultCurrency.getInitials(), defaultCurrency.initialsBefore);
        } else {
            return DecimalUtils.getAmountAsString(amount, 3, true);
        }
    }

    /**
     * Null amounts become zero, and Portuguese negative sale documents print absolute values. A
     * null currency falls back to the default currency before the amount is formatted.
     */
    private String getRightFormattedAmount(boolean showCurrency, Currency currency, BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        if (showAbsoluteAmounts()) {
            amount = amount.abs();
        }
        if (currency == null) {
            currency = configuration.getDefaultCurrency();
        }
        if (showCurrency) {
            return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        } else {
            return DecimalUtils.getAmountAsString(amount, currency.decimalCount, true);
        }
    }

    /**
     * Prints a positive amount with "-" and zero or negative with "+". For example, 5.00 prints as
     * "-5.00" and -5.00 as "+5.00". Portugal and Angola get no prefix.
     */
    private String getRightFormattedAmountForDiscount(boolean showCurrency, Currency currency, BigDecimal amount) {
        String amountPrefix = "";

        if (!configuration.isPortugal() && !configuration.isAngola()) {
            int arithmeticSign = amount.compareTo(BigDecimal.ZERO);
            amountPrefix = (arithmeticSign > 0) ? "-" : "+";
        }
        return amountPrefix + getRightFormattedAmount(showCurrency, currency, amount.abs());

    }

    private boolean showAbsoluteAmounts() {
        // Applies to Portugal and Angola, kinds 1 and 9, when the document amount is negative.
        if (isPortugal())
            if (document.getHeader().documentKind == 1 || document.getHeader().documentKind == 9) {
                return document.isNegativeAmount();
            }
        
        return false;
    }

    /**
     * Order tickets show the return order label. Others show a custom return name, or the French
     * or Portuguese text, followed by the returned document number. Empty when there is none.
     */
    public String getSerieNumberOfReturn() {
        if (isOrderTicket && document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
            return MsgCloud.getMessage("ReturnOrder") + " : " + document.getHeader().serieNumberOfReturn;
        } else if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {

            String devolucion = (!configuration.getPosTypeConfiguration().getDocumentNameForReturn().isEmpty()) ? configuration.getPosTypeConfiguration().getDocumentNameForReturn() : MsgCloud.getMessage("ReturnDocName", documentLanguageId);

            if (isFrance) {
                devolucion = (document.getHeader().documentTypeId == TotalValidator.CREDIT_MEMO) ? "FACTURE AVOIR" : "TICKET AVOIR";
            } else if (isPortugal) {
                devolucion = "REFERENTE A";
            }

            return devolucion + " : " + document.getHeader().serieNumberOfReturn;
        } else {
            return "";
        }
    }
    
    public String getResolutionNumberOfReturn() {
        // Paraguay only.
        if (isParaguay && document.getHeader().resolutionNumberOfReturn != null && !document.getHeader().resolutionNumberOfReturn.isEmpty()) {
            return "Nro Timbrado Factura : " + document.getHeader().resolutionNumberOfReturn;
        } else {
            return "";
        }
    }
    
    public String getSerieNumberOfInvoicedDoc() {
        if (document.getHeader().serieNumberOfInvoicedDoc != null && !document.getHeader().serieNumberOfInvoicedDoc.isEmpty()) {
            return MsgCloud.getMessage("InvoicedFrom", documentLanguageId) + " : " + document.getHeader().serieNumberOfInvoicedDoc;
        } else {
            return "";
        }
    }       
    
    /**
     * Documents without taxes use the price as it is.
     */
    private BigDecimal getPriceWithoutTaxes(DocumentLine line){
        if(line.getTaxes() != null && line.getTaxes().size() > 0){
            return lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
        }else{
            return line.getPrice();
        }
    }

    private BigDecimal getPriceWithTaxes(DocumentLine line){
        if(line.getTaxes() != null && line.getTaxes().size() > 0){
            return lineCalculator.calculateAmountWithTaxes(line.getPrice(), line.getTaxes());
        }else{
            return line.getPrice();
        }
    }    
    
    /*BONUS*/

    public boolean hasBonusLines() {
        // False when no document is cached.
        return (document!=null && document.hasBonusLines());
    }
    
    public List<DocumentLine> getBonusLines() {
        return document.getBonusLines();
    }    
    
    /**
     * The expiry is the document date plus the product's bonus validity days. Any failure,
     * including a missing product, gives null.
     */
    public String getBonusExpirationDateFormatted(DocumentLine line) {
        String bonusExpiration = null;
        
        try {
            if (documentHeader!=null) {
                Product product = daoProduct.getProduct(line.productId);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(documentHeader.getDate());
                calendar.add(Calendar.DAY_OF_YEAR, product.bonusValidityDays);
                
                Date documentDate = calendar.getTime();
                bonusExpiration = DateUtils.getDateAsString(documentDate);
            }
        } catch (Exception ex) {
        }
        
        return bonusExpiration;
    }
        
    /**
     * Creates a bitmap (compressed) image QR from the given document, line and bonus counter 
     * @param line document line
     * @param bonusCounter counter of bonus
     * @return compressed QR image
     */
    public byte[] buildBonusBitmapCompressedQR(DocumentLine line, int bonusCounter){
        // Needs a cached header and an image provider; without a header it returns null.
        if(documentHeader == null)
            return null;
        
        // The QR data ties the bonus to the document, the line and the counter.
        String qrData = BonusQRDataParser.buildBonusData(documentHeader.getDocumentId(), line.lineNumber, bonusCounter, line.productId, line.productSizeId);   
        return imageProvider.generateQr(configuration, qrData);        
    }        
    
    public ImageInfo buildBonusImageInfoQR(DocumentLine line, int bonusCounter) {
        if(documentHeader == null)
            return null;
        
        byte[] image = buildBonusBitmapCompressedQR(line, bonusCounter);
        return imageProvider.getImageInfo(image);
    }        
    
    /**
     * The static print language wins. Otherwise Portugal and Angola use Portuguese, then the
     * design's other language, then the message language.
     */
    public int getDocumentLanguageId() {
        int languageId = Configuration.printLanguageId;
        
        if (languageId == 0) {
            if (isAngola || isPortugal()) {
                languageId = Language.PORTUGUESE.getId();
            } else if (isReceiptInOtherLanguage()) {
                languageId = getReceiptLanguageId();
            } else {
                languageId = MsgCloud.getLanguageId();
            }
        }
        
        return languageId;
    }
    
    public void setPrintCateringReceipt(boolean print) {
        isPrintCateringReceipt = print;
    }
    
    /**
     * Only German documents print the catering receipt.
     */
    public boolean isPrintCateringReceipt() {
        return isGermany && isPrintCateringReceipt;
    }
    
    /**
     * Fixed 48-character form lines; the name, street and city values replace the blank line under
     * their labels when present.
     */
    public List<String> getGermanyCateringReceiptLines() {
        List<String> toprint = new ArrayList<>();
        String value;

        // Use blanks to pass empty lines to the printer because it can delete empty lines

        toprint.add("                                                ");

        value = getCateringTicketFirma();
        toprint.add("Firma                                           ");
        if (value.isEmpty()) {
            toprint.add("                                                ");
        } else {
            toprint.add(value);
        }
        toprint.add("________________________________________________");

        value = getCateringTicketStrasse();
        toprint.add("Strasse                                         ");
        if (value.isEmpty()) {
            toprint.add("                                                ");
        } else {
            toprint.add(value);
        }
        toprint.add("________________________________________________");

        value = getCateringTicketOrt();
        toprint.add("Ort                                             ");
        if (value.isEmpty()) {
            toprint.add("                                                ");
        } else {
            toprint.add(value);
        }
        toprint.add("________________________________________________");

        toprint.add("Angaben zum Nachweis der Höhe und der betrieblichen Veranlassung von Bewirtungsaufwendungen (§ 4 Abs.5 Ziff. 2 Estg)");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Bewirtete Person (en)                           ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Anlass der Bewirtung                            ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Hohe des Trinkgeldes                            ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Hohe der Aufwendungen                           ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Bewirtung im Restaurant                         ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("in anderen Fällen                               ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Ort und Datum der Bewirtung                     ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("Unterschrift                                    ");
        toprint.add("                                                ");
        toprint.add("________________________________________________");
        toprint.add("                                                ");

        return toprint;
    }

    private String getCateringTicketFirma() {
            // Empty when the document has no such entry or its value is null.
            DocumentData data = document.getDocumentData(DocumentDataBuilder.CUSTOMER_NAME);
            if (data != null && data.value != null) {
                return data.value;
            }

            return "";
    }

    private String getCateringTicketStrasse() {
        DocumentData data = document.getDocumentData(DocumentDataBuilder.CUSTOMER_ADDRESS);
        if (data != null && data.value != null) {
            return data.value;
        }

        return "";
    }

    private String getCateringTicketOrt() {
        DocumentData data = document.getDocumentData(DocumentDataBuilder.CUSTOMER_CITY);
        if (data != null && data.value != null) {
            return data.value;
        }

        return "";
    }

    public List<ReceiptDesign> getReceiptProperties() {
        return configuration.getReceiptProperties();
    }

    /**
     * Returns the cached state to its empty defaults. Fields not listed, such as most country
     * flags and the public subtotal payment rows, keep their values until the next extraction
     * reassigns them.
     */
    public void resetExtractor() {
        shopHeaderExtracted = false;
        docHeaderExtracted = false;
        docVoucherExtracted = false;
        docLinesExtracted = false;
        subtotalExtracted = false;
        paymentMeanExtracted = false;
        isCashTransaction = false;
        isTaxIncluded = false;
        isDocumentClosed = false;
        isDocumentSubtotalized = false;
        isGiftDocument = false;
        printReceiptLines = false;
        hasServiceCharge = false;
        isServChrgBeforeDiscount = false;
        hasDiscount = false;
        hasProductDepositLines = false;
        isColombia = false;
        isParaguay = false;
        isGermany = false;
        isBelgium = false;
        isSweden = false;
        isTakeAway = false;
        isDelivery = false;
        isFromExternalChannel = false;
        linesHaveSameServiceType = true;
        printSuggestedTip = false;
        printTipPercentage1 = false;
        printTipPercentage2 = false;
        printTipPercentage3 = false;
        deliveryDate = null;
        deliveryTime = null;
        taxMap = null;
        imageProvider = null;
        shop = null;
        configuration = null;
        document = null;
        documentHeader = null;
        posTypeConf = null;
        customer = null;
        provider = null;
        documentLines = null;
        receiptDesignshopHeaderLines = null;
        receiptDesignFreeHeaderLines = null;
        receiptDesignFreeBottomLines = null;
        shopLogo = null;
        headerImage = null;
        footerImage = null;
        shopName = null;
        shopFiscalName = null;
        shopFiscalId = null;
        shopAdress = null;
        shopCityPostalCode = null;
        shopEmail = null;
        shopPhone = null;
        companyName = null;
        companyFiscalName = null;
        companyFiscalId = null;
        companyAdress = null;
        companyCityPostalCode = null;
        companyEmail = null;
        companyPhone = null;
        documentName = null;
        dupLiteral = null;
        documentNumber = null;
        documentAlias = null;
        roomAndTable = null;
        coverNumber = null;
        amountByCover = null;
        isTableAssigned = false;
        isBar = false;
        date = null;
        time = null;
        sellerName = null;
        hasCustomer = false;
        customerName = null;
        customerFiscalId = null;
        customerAddress = null;
        customerAddressObs = null;
        customerCityPostalCode = null;
        customerPhone = null;
        hasProvider = false;
        providerName = null;
        providerFiscalId = null;
        providerAddress = null;
        providerCityPostalCode = null;
        hasTransactionChange = false;
        settledDocumentsLiteral = null;
        settledDocuments = null;
        concept = null;
        cashOutReason = null;
        cashTransPaymentMean = null;
        cashTransTendered = null;
        cashTransChange = null;
        documentProcessedLines = null;
        productsCount = null;
        linesCount = null;
        taxNotIncludedLiteral = null;
        subtotalLiteral = null;
        subtotalAmount = null;
        serviceChargeLiteral = null;
        serviceChargeAmount = null;
        discountLiteral = null;
        discountAmount = null;
        productDepositNotApplicableLiteral = null;
        totalLiteral = null;
        totalNetAmount = null;
        taxIncludedLiteral = null;
        baseLiteral = null;
        quoteLiteral = null;
        taxLiteral = null;
        taxesLiteral = null;
        taxes = null;
        automaticTipLiteral = null;
        automaticTipAmount = null;
        totalPlusAutomaticTipAmount = null;
        totalNetAmountWithOtherCurrencyList.clear();
        totalWithOtherCurrencyLiteralList.clear();
        currencyIdList.clear();
        otherTotalCurrencyId = 0;
        exchangeRate = null;
        totalNetAmountWithOtherCurrency = null;
        totalWithOtherCurrencyLiteral = null;
        tenderedLiteral = null;
        tipLiteral = null;
        existAnyTip = false;
        paymentMeans = null;
        resolucionDIAN = null;
        prefLiteral = null;
        totalTipsAmount = null;
        totalWithAddedTipsAmount = null;
        qrCode = null;
        deliverQRCode = null;
        subtotalQRCode = null;
        coupons = null;
        promotions = null;
        receiptLines = null;
        documentReceiptLines = null;
        documentHeaderReceiptLines = null;
        serviceNumber = 0;
        // These end as empty strings, so after a reset getTotalWithAddedTipsAmount returns ""
        // rather than "0.00".
        totalTipsAmount = "";
        totalWithAddedTipsAmount = "";
    }

    // Document line amounts always show the currency
    private boolean showCurrencyOnDocumentLines() {
        return true;
    }

    /**
     * State 2 gives one text and any other state gives the other; each starts with a line break so
     * it can be appended.
     */
    public String getStateDIAN(int state) {
        if (state == 2) {
            return "\nHabilitado";
        }
        return "\nAutorizado";
    }

}
