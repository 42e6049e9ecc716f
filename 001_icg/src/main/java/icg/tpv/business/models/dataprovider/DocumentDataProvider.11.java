package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DocumentDataProvider {
    
    private DataProviderKeyValue amountByCover;
    private String automaticTipAmount;
    private String automaticTipLiteral;
    private String baseLiteral;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue cashTransChange;
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyEmail;
    private String companyFiscalId;
    private String companyFiscalName;
    private String companyName;
    private String companyPhone;
    private DataProviderKeyValue concept;
    private IConfiguration configuration;
    private List<DocumentCoupon> coupons;
    private DataProviderKeyValue coverNumber;
    private Customer customer;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private DataProviderKeyValue customerFiscalId;
    private DataProviderKeyValue customerName;
    private String customerPhone;
    private String date;
    private byte[] deliverQRCode;
    private String deliveryDate, deliveryTime;
    private String discountAmount;    
    private String discountLiteral;
    private Document document;
    private DataProviderKeyValue documentAlias;
    private DocumentHeader documentHeader;
    private int documentLanguageId;
    private DocumentLines documentLines;
    private String documentName;
    private DataProviderKeyValue documentNumber;
    private List<DataProviderDocLineValue> documentProcessedLines;
    private List<DataProviderReceiptLine> documentReceiptLines;
    private String dupLiteral;
    private String exchangeRate;
    private boolean existAnyTip;
    private byte[] footerImage;
    private boolean hasCustomer;
    private boolean hasProvider;
    private boolean hasTransactionChange;
    private byte[] headerImage;
    private IDataProviderImageProvider imageProvider;
    private boolean isBar;
    private boolean isTableAssigned;
    private List<DataProvider3FieldValue> paymentMeans;
    private PosTypeConfiguration posTypeConf;
    private String prefLiteral;
    private String productDepositNotApplicableLiteral;
    private List<DocumentPromotion> promotions;
    private Provider provider;
    private String providerAddress;
    private String providerCityPostalCode;
    private DataProviderKeyValue providerFiscalId;
    private String providerName;
    private byte[] qrCode;    
    private String quoteLiteral;
    private List<ReceiptDesign> receiptDesignFreeBottomLines;
    private List<ReceiptDesign> receiptDesignFreeHeaderLines;
    private List<ReceiptDesign> receiptDesignshopHeaderLines;
    private List<DataProviderReceiptLine> receiptLines;
    private String resolucionDIAN;
    private DataProviderKeyValue roomAndTable;
    private DataProviderKeyValue sellerName;
    private String serviceChargeAmount;
    private String serviceChargeLiteral;
    private int serviceNumber;    
    private List<DataProviderKeyValue> settledDocuments;
    private String settledDocumentsLiteral;
    private Shop shop;
    private String shopAdress;
    private String shopCityPostalCode;
    private String shopEmail;
    private String shopFiscalId;
    private String shopFiscalName;
    private byte[] shopLogo;
    private String shopName;
    private String shopPhone;
    private String subtotalAmount;
    private String subtotalLiteral;
    private byte[] subtotalQRCode;
    private String taxIncludedLiteral;
    private String taxLiteral;
    private Map<Integer, Tax> taxMap;
    private String taxNotIncludedLiteral;
    private List<DataProviderTax> taxes;
    private String taxesLiteral;
    private String tenderedLiteral;
    private String time;
    private String tipLiteral;
    private String totalLiteral;
    private String totalNetAmount;
    private String totalPlusAutomaticTipAmount;
    private String totalTipsAmount;
    private String totalWithAddedTipsAmount;
    
    private String linesCount;
    private String productsCount;    
    
    private boolean isOrderTicket;
    private boolean isPrintCateringReceipt;
    
    /**
     * A non-empty result comes from Arrays.asList, which is fixed-size, so callers must not add to
     * or remove from it; the empty results are modifiable LinkedLists. String.split drops trailing
     * empty strings, so "A\nB\n" gives ["A","B"], while "A\n\nB" keeps the empty middle line.
     */
    public List<String> getFreeLines() {
        if (documentHeader != null) {
            String observations = documentHeader.getObservations();
            String[] auxFreeLines = null;

            if (observations != null && !observations.isEmpty()) {
                auxFreeLines = observations.split("\\n");
            }

            if (auxFreeLines != null && auxFreeLines.length > 0) {
                return Arrays.asList(auxFreeLines);
            } else {
                return new LinkedList<>();
            }
        } else {
            return new LinkedList<>();
        }
    }  
    
    /**
     * The total with added tips is printed only for Colombia, Paraguay and Nicaragua.
     */
    public boolean printTotalWithAddedTips() {
        return isColombia() || isParaguay() || isNicaragua();
    }
    
    /**
     * The label is always returned; without a customer the number part is empty.
     */
    public String getHndOcExenta() {
        return "NO. O/C EXENTA: " + ((customer == null ? "" : customer.getNumeroOrdenCompraExenta()));
    }

    public String getHndRegExonerado() {
        return "NO.REG DE EXONERADO: " + ((customer == null ? "" : customer.getNumeroConstanciaRegistroExonerado()));
    }

    public String getHndRegDeLaSAG() {
        return "NO.DE REG DE LA SAG: " + ((customer == null ? "" : customer.getNumeroRegistroSAG()));
    }        
    
    /**
     * This returns null when no image provider is set.
     */
    private ImageInfo getImageInfo(byte[] image) {
        if (imageProvider != null) {
            return imageProvider.getImageInfo(image);
        } else {
            return null;
        }
    }

    /**
     * An unknown tax id or a missing map gives an empty name rather than null.
     */
    private String getTaxName(int taxId) {
        if (taxMap != null && taxMap.containsKey(taxId)) {
            return taxMap.get(taxId).getName();
        } else {
            return "";
        }
    }    
    
    /**
     * A null amount prints as zero. This requires configuration to be set for the default
     * currency.
     */
    private String getRightFormattedAmount(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        Currency defaultCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnDocumentLines(), defaultCurrency, amount);
    }

    /**
     * This is the same as the line formatter, but whether the currency shows is decided by
     * showCurrencyOnSubTotal.
     */
    private String getRightFormattedAmountSubTotal(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        Currency defaultCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnSubTotal(), defaultCurrency, amount);
    }

    private String getRightFormattedAmount(Currency currency, BigDecimal amount) {
        return getRightFormattedAmount(showCurrency(), currency, amount);
    }

    /**
     * This always uses three decimals, whatever the currency's decimalCount. Unlike the shared
     * formatter, it does not apply showAbsoluteAmounts.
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
     * All amount formatters funnel through here. A null amount prints as zero, a null currency
     * falls back to the default currency, and the decimal count comes from the currency.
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
     * The sign is inverted on purpose: a positive discount prints with "-" and a zero or negative
     * one with "+", so 5.00 shows as "-5.00" and -5.00 as "+5.00". Portugal and Angola get no
     * sign. The amount must not be null here, because compareTo and abs are called before the null
     * check in the shared formatter.
     */
    private String getRightFormattedAmountForDiscount(boolean showCurrency, Currency currency, BigDecimal amount) {
        String amountPrefix = "";

        if (!configuration.isPortugal() && !configuration.isAngola()) {
            int arithmeticSign = amount.compareTo(BigDecimal.ZERO);
            amountPrefix = (arithmeticSign > 0) ? "-" : "+";
        }
        return amountPrefix + getRightFormattedAmount(showCurrency, currency, amount.abs());

    }

    /**
     * Absolute amounts apply only to Portugal and only to document kinds 1 and 9, and then only
     * when the document amount is negative. Here document must be non-null.
     */
    private boolean showAbsoluteAmounts() {
        if (isPortugal())
            if (document.getHeader().documentKind == 1 || document.getHeader().documentKind == 9) {
                return document.isNegativeAmount();
            }
        
        return false;
    }

    /**
     * An order ticket takes priority and uses its own label. Otherwise the configured return
     * document name is used, with the localized message when it is empty. France and Portugal then
     * replace the label, France by document type 4 versus any other. getDocumentNameForReturn must
     * not return null.
     */
    public String getSerieNumberOfReturn() {
        if (isOrderTicket && document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
            return MsgCloud.getMessage("ReturnOrder") + " : " + document.getHeader().serieNumberOfReturn;
        } else if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {

            String devolucion = (!configuration.getPosTypeConfiguration().getDocumentNameForReturn().isEmpty()) ? configuration.getPosTypeConfiguration().getDocumentNameForReturn() : MsgCloud.getMessage("ReturnDocName", documentLanguageId);

            if (isFrance) {
                devolucion = (document.getHeader().documentTypeId == 4) ? "FACTURE AVOIR" : "TICKET AVOIR";
            } else if (isPortugal) {
                devolucion = "REFERENTE A";
            }

            return devolucion + " : " + document.getHeader().serieNumberOfReturn;
        } else {
            return "";
        }
    }
    
    /**
     * Only Paraguay prints the resolution number of a returned document; elsewhere this is empty.
     */
    public String getResolutionNumberOfReturn() {
        if (isParaguay && document.getHeader().resolutionNumberOfReturn != null && !document.getHeader().resolutionNumberOfReturn.isEmpty()) {
            return "Nro Timbrado Factura : " + document.getHeader().resolutionNumberOfReturn;
        } else {
            return "";
        }
    }
    
    /**
     * This uses the documentLanguageId field, not getDocumentLanguageId().
     */
    public String getSerieNumberOfInvoicedDoc() {
        if (document.getHeader().serieNumberOfInvoicedDoc != null && !document.getHeader().serieNumberOfInvoicedDoc.isEmpty()) {
            return MsgCloud.getMessage("InvoicedFrom", documentLanguageId) + " : " + document.getHeader().serieNumberOfInvoicedDoc;
        } else {
            return "";
        }
    }       
    
    /**
     * With no taxes, the line price is returned unchanged as the net price.
     */
    private BigDecimal getPriceWithoutTaxes(DocumentLine line){
        if(line.getTaxes() != null && line.getTaxes().size() > 0){
            return lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
        }else{
            return line.getPrice();
        }
    }

    /**
     * With no taxes, the line price is returned unchanged as the gross price.
     */
    private BigDecimal getPriceWithTaxes(DocumentLine line){
        if(line.getTaxes() != null && line.getTaxes().size() > 0){
            return lineCalculator.calculateAmountWithTaxes(line.getPrice(), line.getTaxes());
        }else{
            return line.getPrice();
        }
    }    
    
    /*BONUS*/

    public boolean hasBonusLines() {
        // This is false when no document is set, so it is safe to call after resetExtractor,
        // unlike getBonusLines.
        return (document!=null && document.hasBonusLines());
    }
    
    public List<DocumentLine> getBonusLines() {
        return document.getBonusLines();
    }    
    
    /**
     * The expiration is the header date plus the product's bonusValidityDays, and Calendar.add
     * carries over month and year boundaries. Any failure, such as a missing product or header
     * date, is swallowed and yields null, as does a missing header.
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
        if(documentHeader == null)
            return null;
        
        String qrData = BonusQRDataParser.buildBonusData(documentHeader.getDocumentId(), line.lineNumber, bonusCounter, line.productId, line.productSizeId);   
        return imageProvider.generateQr(configuration, qrData);        
    }        
    
    /**
     * A missing header returns null before imageProvider is used. Otherwise imageProvider must be
     * set.
     */
    public ImageInfo buildBonusImageInfoQR(DocumentLine line, int bonusCounter) {
        if(documentHeader == null)
            return null;
        
        byte[] image = buildBonusBitmapCompressedQR(line, bonusCounter);
        return imageProvider.getImageInfo(image);
    }        
    
    /**
     * A non-zero print language always wins, and 0 means not set. After that the order is
     * Portuguese for Angola or Portugal, then the receipt language, then the current message
     * language. Callers elsewhere read the documentLanguageId field instead, which this method
     * does not update.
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
     * The flag set by setPrintCateringReceipt only takes effect for Germany.
     */
    public boolean isPrintCateringReceipt() {
        return isGermany && isPrintCateringReceipt;
    }
    
    /**
     * Each label, blank and rule line is padded to 48 characters. The Firma, Strasse and Ort
     * values are printed as stored, and an empty value is replaced by a blank line so the field
     * keeps its slot.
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

    /**
     * This returns the stored value for this document data id, or "" when the entry or its value
     * is absent, so callers can test isEmpty without a null check.
     */
    private String getCateringTicketFirma() {
            DocumentData data = document.getDocumentData(5000002);
            if (data != null && data.value != null) {
                return data.value;
            }

            return "";
    }

    private String getCateringTicketStrasse() {
        DocumentData data = document.getDocumentData(5000003);
        if (data != null && data.value != null) {
            return data.value;
        }

        return "";
    }

    private String getCateringTicketOrt() {
        DocumentData data = document.getDocumentData(5000004);
        if (data != null && data.value != null) {
            return data.value;
        }

        return "";
    }

    public List<ReceiptDesign> getReceiptProperties() {
        return configuration.getReceiptProperties();
    }

    /**
     * This returns the provider to its initial state so the same instance can be filled for
     * another document. It does not touch isPortugal, isNicaragua, isAngola, isFrance,
     * isOrderTicket, isPrintCateringReceipt, documentLanguageId or the final fields. After it,
     * configuration and document are null, so the formatters and header getters must not run until
     * they are set again.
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
        // This is the only flag reset to true rather than false.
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
        // These currency lists are cleared in place rather than set to null, so they must already
        // exist.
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
        serviceNumber = 0;
        // These two were set to null above; the empty strings assigned here are their final
        // values.
        totalTipsAmount = "";
        totalWithAddedTipsAmount = "";
    }

    // Document line amounts always show the currency
    private boolean showCurrencyOnDocumentLines() {
        return true;
    }

    /**
     * State 2 maps to "Habilitado" and every other value to "Autorizado". The leading newline puts
     * the state on its own line.
     */
    public String getStateDIAN(int state) {
        if (state == 2) {
            return "\nHabilitado";
        }
        return "\nAutorizado";
    }
    
    /**
     * These are final, so they are assigned once at construction and survive resetExtractor.
     */
    private final DaoProduct daoProduct;
    private final LineCalculator lineCalculator;    
    /**
     * These record which receipt sections have been extracted; resetExtractor sets them all back
     * to false.
     */
    private boolean shopHeaderExtracted = false;
    private boolean docHeaderExtracted = false;
    private boolean docVoucherExtracted = false;
    private boolean docLinesExtracted = false;
    private boolean subtotalExtracted = false;
    private boolean paymentMeanExtracted = false;
    private boolean isCashTransaction;
    private boolean isDocumentClosed = false;
    private boolean isDocumentSubtotalized = false;
    private boolean isGiftDocument = false;
    private boolean isTaxIncluded;
    private boolean printReceiptLines = false;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    private boolean hasProductDepositLines = false;
    
    private boolean printSuggestedTip = false;      
    
    // Fixed tips
    private boolean printTipPercentage1 = false;
               
    /**
     * Check for Colombia.
     */
    private boolean isColombia;
    /**
     * Check for Paraguay.
     */
    private boolean isParaguay;    
    /**
     * Check for Portugal.
     */
    private boolean isPortugal;
    /**
    * Check for Nicaragua.
    */
    private boolean isNicaragua;
    
    /**
     * Check for Angola.     
     */
    public boolean isAngola;
    
    /**
     * Check for France.     
     */
    public boolean isFrance;
    
    /**
     * Check for Germany.     
     */
    public boolean isGermany;

    /**
     * This pairs an amount with the tax id it belongs to.
     */
    private static class GroupedLine {
        public BigDecimal amount;
        public int taxId;
    }
}
