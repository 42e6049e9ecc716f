package icg.tpv.business.models.dataprovider;

import com.google.inject.Inject;
import icg.tpv.business.models.cashBox.CashBoxDescriptor;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.modifierFile.ModifierGroupsLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.tpv.entities.documentDesign.ReceiptDesign;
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

public class DocumentDataProvider {

    /**
     * These HND_ texts are printed exactly as written and are public so other classes can reuse
     * them. Editing a value changes the printed receipt text.
     */
    public static final String HND_COMMERCE_COPY = "Copia: Obligado Tributario Emisor";
    public static final String HND_CUSTOMER_COPY = "Original: Cliente";
    public static final String HND_OC_EXENTA = "NO. O/C EXENTA";
    public static final String HND_REG_DE_LA_SAG = "NO.DE REG DE LA SAG";
    public static final String HND_REG_EXONERADO = "NO.REG DE EXONERADO";
    public static final String HND_TAX_EXEMPT_LEGEND = "EXENTO = E";
    public static final String HND_TAX_INCLUDED_LEGEND = "GRABADO = G";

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
     * The only data collaborator that is not final, so it can be replaced after construction.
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
     * Image byte arrays stay null until filled. A null array means there is nothing to print for
     * that slot.
     */
    private byte [] footerImage;
    private byte [] shopLogo;
    private byte [] qrCode;
    private byte [] deliverQRCode;
    private byte [] subtotalQRCode;

    // to be updated by set
    private Document document;
    private DocumentHeader documentHeader;
    private DocumentLines documentLines;

    /**
     * All extraction flags start false, so a new instance has nothing extracted yet.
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
    private DataProviderKeyValue documentAlias;
    private String documentName;
    private String copyName;
    private String blockToPrint;
    private DataProviderKeyValue coverNumber;
    private DataProviderKeyValue amountByCover;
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
    private int covers;
    private boolean isTaxIncluded;
    /**
     * Public and mutable, so callers can set it directly without a setter.
     */
    public boolean isPriceListValorated = false;
    private String taxIncludedLiteral;
    private String taxNotIncludedLiteral;
    /////////////////////////////////////////////////

    private List<DataProviderKeyValue> settledDocuments;
    private String settledDocumentsLiteral;
    private boolean existAnyTip;
    /**
     * A null value here, and in pendingAmount, means the amount has not been set.
     */
    public DataProviderKeyValue chargeAmount = null;
    public DataProviderKeyValue pendingAmount = null;
    private List<ReceiptDesign> receiptDesignFreeHeaderLines;
    private List<ReceiptDesign> receiptDesignFreeBottomLines;
    private List<ReceiptDesign> receiptDesignshopHeaderLines;

    private List<DataProviderKeyValue> subTotalFieldsHonduras;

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
    private boolean isDocumentSubtotalized = false;

    private boolean isGiftDocument = false;
    private boolean printReceiptLines = false;
    private boolean isOrderTicket = false;
    /**
     * This is the only print flag that defaults to true, so document lines print unless something
     * turns them off.
     */
    private boolean printDocumentLines = true;
    private boolean hasServiceCharge = false;
    private boolean hasDiscount = false;
    private String chargeDiscountLiteral;
    private List<DataProviderChargeDiscount> chargeDiscounts;
    private String serviceChargeLiteral;
    private String automaticTipLiteral;
    private String totalPlusAutomaticTipAmount;
    private String totalWithAddedTipsAmount;

    //tip lines printing lines
	//////////////////////////
    private boolean printSpaceToDefineTip = false;
    private boolean printSuggestedTip = false;
    private String tipLiteral;
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    /**
     * The tip percentage values stay null until set; the printTipPercentage flags are separate and
     * also default to false.
     */
    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;
    private boolean isServChrgBeforeDiscount = false;
    //////////////////////////
    
    private String amountLiteral;
    private String tenderedLiteral;

    private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;
    public boolean printSubtotalPaymentMeans = false;
    public DataProviderKeyValue subtotalPaymentMean1 = null;
    public DataProviderKeyValue subtotalPaymentMean2 = null;
    public DataProviderKeyValue subtotalPaymentMean3 = null;

    private boolean isCashTransaction;
    
    private boolean hasTransactionChange; //checks if there was change
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;

    private String giftIsNotInvoice;
    private String quoteLiteral;
    private String exchangeRate;
    private String resolucionDIAN;

    private String subtotalLiteral;
    private String serviceChargeAmount;
    private String automaticTipAmount;
    private String totalTipsAmount;
    private String totalBaseAmount;
    private String totalTaxesAmount;
    private String totalNetAmount;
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
    private BigDecimal subTotalAmountForFranceInvoices;

    //required Objects
    /////////////////////////////////
    private IConfiguration configuration;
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

    public int contactType;
    public String serviceTypeDescription;

    private boolean isBar;
    private boolean isTableAssigned;
    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isPickUp = false;
    private boolean isFromExternalChannel = false;
    /**
     * Starts true, so a document counts as having one service type until something sets this to
     * false.
     */
    private boolean linesHaveSameServiceType = true;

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
     * Starts at zero with useAnotherAmount false, so the alternative net amount is off until
     * setAnotherNetAmount is called.
     */
    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;
    private String roundingAmount;
    private String totalLineDiscounts;
    private String totalSavings;
    
    /**
     * These lists are final and created empty. They can only be cleared or refilled, never
     * replaced or set to null.
     */
    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<String>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<String>();
    private String totalNetAmountWithOtherCurrency = "";
    private String totalWithOtherCurrencyLiteral = "";
    private final List<Integer> currencyIdList = new ArrayList<Integer>();
    /**
     * Zero is the starting value before any other currency is chosen.
     */
    private int otherTotalCurrencyId = 0;
    public boolean hasPaymentMeansWithOtherCurrencies = false;

    private List<DataProvider3FieldValue> paymentMeans;

    private List<DataProviderDocLineValue> documentProcessedLines;
    private List<DataProviderReceiptLine> documentReceiptLines;
    private List<DataProviderReceiptLine> receiptLines;

    private List<DataProviderTax> taxes;

    private List<ModifierGroup> modifierGroups;
    private List<DataProviderOffer> offers;
    private List<DocumentCoupon> coupons;

    //////////////////////////////////////////////////////
    private String productDepositNotApplicableLiteral;
    
    private Customer customer;
    private Provider provider;
    private byte[] EAN13Barcode;
    public String orderTicketNumbers;
    private byte[] QRCodeWithLines;
    private List<DocumentPromotion> promotions;

    private int documentLanguageId;

    public boolean useDetailedTaxes;

    private boolean hasProductDepositLines = false;

    public DocumentSubTotalData subTotalData;

    public String exchangeConversion;

    /**
     * Public and not final, unlike the other injected collaborators, so callers can replace it
     * after construction.
     */
    public CurrencyLoader currencyLoader;
    
    public String exchangeRateInfo;
    private int serviceNumber;

    public boolean isDemo = false;
    /**
     * Null until a kiosk table number is assigned.
     */
    private String kioskTableNumber = null;

    public String cashMovementDescription = null;

    public boolean useResolutionNumbers = false;

    public String expirationDebtDate = null;
    public String expirationDebtRules = null;

    public boolean hasTaxExemption = false;
    public boolean isGermany = false;

    public boolean isBelgium = false;

    public boolean isPrintingGraphicMode = false;
    public boolean isSweden = false;

    public boolean isMixAndMatchApplied = false;

    public boolean onlyPrintFiscalReceipt = false;

    public boolean isEcuador = false;


    @Inject
    public DocumentDataProvider(DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, DaoTax daoTax,
            DaoCurrency daoCurrency, CashBoxDescriptor cashBoxDescriptor, DaoShop daoShop, DaoDocType daoDocType, DaoSeller daoSeller,
            DaoPaymentMean daoPaymentMean, ModifierGroupsLoader modifierGroupsLoader,
            CurrencyLoader currencyLoader, IPaymentGatewayUtils paymentGatewayUtils, CurrencyChanger currencyChanger, DaoDiscountReasons daoDiscountReasons){

        // Every argument is stored unchanged except daoTax, which is also used to build the
        // LineCalculator.
        this.modifierGroupsLoader = modifierGroupsLoader;
        
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoRoom = daoRoom;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.cashBoxDescriptor = cashBoxDescriptor;
        // The calculator is created here instead of being injected, so it uses the same DaoTax
        // instance as this provider.
        this.lineCalculator = new LineCalculator(daoTax);
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.currencyChanger = currencyChanger;
        this.daoShop = daoShop;
        this.daoSeller = daoSeller;
        this.daoDiscountReasons = daoDiscountReasons;
        
        this.currencyLoader=currencyLoader;
    }

    
    /**
     * When the table has not been set, this returns a new empty list so callers can iterate
     * without a null check. Anything added to that empty list is not kept by the provider. Once
     * the table is set, the stored list itself is returned, so changes made by the caller change
     * this provider's data. The other dynamic-table getters below follow the same rule.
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
     * Both values are stored together. The amount is kept even when useAnotherAmount is false, and
     * a null amount replaces the zero default.
     */
    public void setAnotherNetAmount(BigDecimal anotherNetAmount, boolean useAnotherAmount) {
        this.anotherNetAmount = anotherNetAmount;
        this.useAnotherAmount = useAnotherAmount;
    }

    /**
     * Not injected, so this must be called before anything that reads imageProvider; until then
     * the field is null.
     */
    public void setIDataProviderImageProvider(IDataProviderImageProvider imageProvider) {
         this.imageProvider = imageProvider;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    /**
     * Only the document field is replaced with an empty Document. The header, the lines, the
     * extraction flags and all extracted values keep their current contents.
     */
    public void setNewDocument(){
        this.document = new Document();
    }

    /**
     * Behaves the same as calling the three-argument overload with false as the last argument.
     */
    public void extractDataFromDocument(IConfiguration configuration, Document document){

        this.extractDataFromDocument(configuration, document, false);

    }

}
