package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentChargeDiscountGroup;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.write.number.NumberWriterES;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Generate data of a document
 */
public class DocumentDataProvider {

    private final DaoTax daoTax;
    private final DaoCurrency daoCurrency;
    private final CurrencyChanger currencyChanger;

    private Document document;
    private DocumentHeader documentHeader;

    private boolean isTaxIncluded;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false; // Recargo de servicio antes del descuento
    private boolean hasDiscount = false;
    private boolean hasProductDepositLines = false;
    private boolean isHonduras = false;

    //Subtotal data
    private String subtotalLiteral; //text visible in subtotal amount
    private String subtotalAmount; // Subtotal amount
    private String serviceChargeLiteral; //text visible in service charge amount
    private String serviceChargeAmount; // Service Charge amount
    private String discountLiteral; //text visible in discount line
    private String discountAmount; // Discount amount
    private String automaticTipLiteral; //text visible in automatic tip line
    private String automaticTipAmount; // Automatic tip amount
    private String totalPlusAutomaticTipAmount; // Total (net amount plus automatic tip amount)
    private String productDepositNotApplicableLiteral; //Literal "(Productos con deposito no aplicables)"
    private String roundingLiteral; //text visible in total rounding line
    private String roundingAmount; //total amount rounded
    private String totalLiteral; //text visible in total amount
    private String totalNetAmount; //the net amount of the document
    private boolean isPortugal = false;
    public boolean isFrance = false;
    public boolean isCostaRica = false;
    public boolean isMalta = false;
    public boolean isBrunei = false;
    public boolean hasTaxExemption = false;
    public String expirationDebtRules = null;
    public String expirationDebtDate = null;

    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<String>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<String>();
    private String totalNetAmountWithOtherCurrency = "";// the final total of the document with the other currency
    private String totalWithOtherCurrencyLiteral = "";//text visible for the total of the document with other currency

    private final List<Integer> currencyIdList = new ArrayList<Integer>();
    private int otherTotalCurrencyId = 0;
    private String exchangeRate;
    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;
    private String totalNetWrittenAmount;

    //subtotal data Honduras
    private List<DataProviderKeyValue> subTotalFieldsHonduras;

    //Taxes data
    private List<DataProviderTax> taxes;
    private String taxesLiteral;
    private String totalTaxesAmount; //total taxes amount
    private String totalBaseAmount; //total base amount (Without taxes)
    private String taxLiteral;
    private String baseLiteral;
    private String quoteLiteral;
    private String totalDiscountLiteral;
    private String taxIncludedLiteral;
    private IConfiguration configuration;
    public boolean useDetailedTaxes;

    //Charge Discounts data
    private String chargeDiscountLiteral;
    private String amountLiteral;
    private List<DataProviderChargeDiscount> chargeDiscounts;//detailed charge discounts

    private int documentLanguageId;
    private final DaoShop daoShop;
    private String taxNotIncludedLiteral;

    public String orderTicketNumbers;
    
    public DocumentSubTotalData subTotalData;


    private boolean extractSubtotal() {

        DecimalFormat df = new DecimalFormat("0.#");

        // Honduras gets no tax-not-included literal.
        taxNotIncludedLiteral = isHonduras ? null : MsgCloud.getMessage("TaxNotIncluded", documentLanguageId);

        ServiceCharge serviceCharge = documentHeader.serviceCharge;
        Discount discount = documentHeader.getDiscount();

        // compareTo is used so that an amount of 0.00 counts as zero whatever its scale. A charge
        // with neither a percentage nor an amount is treated as absent.
        hasServiceCharge = serviceCharge != null && (serviceCharge.percentage != 0 || serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
        isServChrgBeforeDiscount = hasServiceCharge && serviceCharge.applyBeforeDiscount;
        hasDiscount = discount != null && (discount.discountPercentage != 0 || discount.discountByAmount != 0);
        hasProductDepositLines = document.getLines().existsProductDepositLines();
        // Kept ahead of the two checks below that read getPaymentMeanChargeDiscountsList().
        extractPaymentMeanChargeDiscounts(document);

        //The subtotal amount is only set when taxes are not included or there are charges or discounts
        String subtotalLiteralText = "TOTAL HT";

        // When taxes are included and there are no charges or discounts, only the literal is set
        // and subtotalAmount keeps its previous value.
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
        // The base is net minus taxes, e.g. 121 - 21 = 100. For Portugal and France it is replaced
        // further down by the sum of the per-tax bases.
        totalBaseAmount = getRightFormattedAmountSubTotal(documentHeader.getNetAmount().subtract(documentHeader.getTaxesAmount()));

        if (hasServiceCharge && serviceCharge != null) {
            // The percentage suffix is left out for an amount-only charge. "0.#" prints 10 as "10"
            // and 12.5 as "12.5".
            String serviceChargePercentageText = serviceCharge.percentage != 0 ? (" " + df.format(serviceCharge.percentage) + "%") : "";
            serviceChargeLiteral = MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()) + serviceChargePercentageText;
            if (documentHeader.isTaxIncluded)
                serviceChargeAmount = getRightFormattedAmountSubTotal(serviceCharge.getAmountWithTaxes());
            else
                serviceChargeAmount = getRightFormattedAmountSubTotal(serviceCharge.getAmount());
        }

        if (hasDiscount && discount != null) {
            String discoutPercentageText = df.format(discount.discountPercentage) + "%";
            
            if (discount.mustBePrinted && discount.discountReasonName != null && !discount.discountReasonName.isEmpty())
                discountLiteral = discount.discountReasonName + (discount.discountByAmount != 0 ? "" : " " + discoutPercentageText);
            else
                discountLiteral = MsgCloud.getMessage("Discount",documentLanguageId) + (discount.discountByAmount != 0 ? "" : " " + discoutPercentageText);

            // Portugal and Angola show the absolute discount inside parentheses instead of a
            // signed value.
            if (configuration.isPortugal() || configuration.isAngola()) {
                discountAmount = isTaxIncluded ? getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmountWithTaxes().abs())
                        : getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmount().abs());
                discountAmount = "(" + discountAmount + ")";
            } else {

                discountAmount = isTaxIncluded ? getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmountWithTaxes())
                        : getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), discount.getDiscountAmount());
                // For Honduras with taxes included, the value just computed is replaced by the
                // header discount without taxes, negated.
                if (isHonduras && isTaxIncluded) {
                    discountAmount = getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), documentHeader.getHeaderDiscountAmountWithoutTaxes().negate());
                }
            }
        }

        Currency currency = documentHeader.getCurrency();

        if (printSubtotalAutomaticTip()) {
            automaticTipLiteral = MsgCloud.getMessage("Tip", documentLanguageId) + " " + configuration.getPosTypeConfiguration().tipPercentage + " %";

            // Example: net 110, taxes 10, charges/discounts 0, tip 10% with calculateBeforeTaxes.
            // The base is 100 and the tip is 10.00, and the total shown with the tip is 120.00.
            double totalAmountDbl = configuration.getPosTypeConfiguration().calculateBeforeTaxes ? document.getHeader().getNetAmount().subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() :
                    document.getHeader().getNetAmount().doubleValue();

            double totalChargesDiscounts = this.document.getTotalChargesDiscountsAmount().doubleValue();
            totalAmountDbl = totalAmountDbl - totalChargesDiscounts;
            double tipPercentage = configuration.getPosTypeConfiguration().tipPercentage;

            double automaticPercentageDbl = (totalAmountDbl * tipPercentage) / 100;
            // The double result is rounded HALF_UP to 2 decimals. The total-with-tip line adds
            // this rounded tip to the full net amount, taxes included.
            BigDecimal automaticTipAmountBigD = new BigDecimal(automaticPercentageDbl).setScale(2, RoundingMode.HALF_UP);
            automaticTipAmount = getRightFormattedAmount(currency, automaticTipAmountBigD);
            totalPlusAutomaticTipAmount = getRightFormattedAmount(currency, document.getHeader().getNetAmount().add(automaticTipAmountBigD).setScale(2, RoundingMode.HALF_UP));
        } else {
            automaticTipLiteral = null;
            automaticTipAmount = null;
            totalPlusAutomaticTipAmount = null;
        }

        // && binds tighter than ||, so the literal needs deposit lines plus at least one of a
        // service charge, a header discount or a payment-mean charge/discount.
        if (hasProductDepositLines && (hasServiceCharge && serviceCharge != null || hasDiscount && discount != null || getPaymentMeanChargeDiscountsList().size() > 0)) {
            productDepositNotApplicableLiteral = "(" + MsgCloud.getMessage("ProductDepositNotApplicable", documentLanguageId) + ")";
        }

        if (hasTotalRounding()) {
            roundingLiteral = MsgCloud.getMessage("Rounding", documentLanguageId);
            roundingAmount = getRightFormattedAmountSubTotal(documentHeader.getTotalRounding());
        }

        totalLiteral = isFrance ? "TOTAL TTC" : MsgCloud.getMessage("Total", documentLanguageId).toUpperCase();

        totalNetAmount = getRightFormattedAmount(currency, documentHeader.getNetAmount());

        // The id list is cleared so that repeated calls do not accumulate currency ids. Three ids
        // are always passed, and any equal to the document currency is skipped.
        if(configuration.getPosTypeConfiguration().printWithOtherCurrencies) {
            currencyIdList.clear();
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency1);
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency2);
            currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency3);
            extractTotalWithOtherCurrencies(currencyIdList);
        }

        if (configuration.getPosTypeConfiguration().printWithOtherCurrency) {
            otherTotalCurrencyId = configuration.getPosTypeConfiguration().otherCurrencyTotal;
            extractTotalWithOtherCurrency(otherTotalCurrencyId, false);
        }

        if (isHonduras) {
            double amountToWrite = documentHeader.getNetAmount().doubleValue();
            double totalTips = 0;

            if (document.getPaymentMeans() != null) {
                totalTips = document.getPaymentMeans().getTotalTips().doubleValue();
            }

            // An open document adds the suggested automatic tip. A closed one adds the tips
            // actually recorded on its payment means.
            if (!documentHeader.isClosed) {
                amountToWrite += getSuggestedTipForSubTotals().doubleValue();
            } else {
                amountToWrite += totalTips;
            }

            NumberWriterES numberWriter = new NumberWriterES();

            int convertedNumber = (int) amountToWrite;
            String money = "LEMPIRA";
            String extraText = "";
            
            // The integer part is truncated toward zero, so an amount between -1 and 0 reaches the
            // writer as 0 and would lose its sign. The "MENOS " prefix restores it, e.g. -0.40 is
            // written as "MENOS" plus the words for 0.
            if (convertedNumber == 0 && amountToWrite < 0)
                extraText = extraText + "MENOS ";
            String numberText = extraText + numberWriter.writeNumber(convertedNumber, true);
            
            // Cents come from the absolute value rounded to whole cents, e.g. 12.345 gives
            // round(1234.5) = 1235, and 1235 % 100 = 35. They are not zero padded, so 5 cents
            // prints as "5/100".
            int cents = (int) (Math.round(Math.abs(amountToWrite) * 100) % 100);
            String centsText = cents + "/100";
                        
            // The singular "LEMPIRA" is used only when the absolute integer part is exactly 1,
            // e.g. 1.50. Both 0.50 and 2.00 get "LEMPIRAS".
            if ((int)Math.abs(amountToWrite) != 1 )
                money = money + "S";            
            
            totalNetWrittenAmount = "(" + numberText.toUpperCase() + " " + money + " CON " + centsText + " CENTAVOS)";
        }

        // Brunei stops here, so the tax and charge-discount lists are not rebuilt for it. The
        // method returns true on every path.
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
        // The flag is passed to every tax row. It is true when there is more than one tax or a
        // nonzero header discount or service charge percentage.
        boolean multiTaxOrDiscount= document.getTaxes().size() > 1 || documentHeader.getDiscountPercentage().doubleValue() != 0 ||
                documentHeader.getServiceChargePercentage().doubleValue() != 0;

        BigDecimal totalTaxBase = BigDecimal.ZERO;

        for (DocumentTax tax: document.getTaxes()) {
            boolean showPercentage = useDetailedTaxes
            || isHonduras || isCostaRica || hasTaxExemption || isMalta;
            
            taxId = isMalta ? getTaxName(tax.taxId) + " " : (useDetailedTaxes ? "(" + tax.taxId + ") " : "");
            // For this language the percent sign goes before the number and is followed by a
            // space. Other languages put " %" after it.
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
            // Gross is the tax base plus the tax quote for this rate.
            grossAmount = getRightFormattedAmountSubTotal(tax.getTaxBase().add(tax.getTaxAmount()));
            
            // -1 means no VAT percentage is passed on. Only Belgium passes the tax percentage.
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
        for (DocumentChargeDiscountGroup chargeDiscountGroup: document.getGroupedChargeDiscount()) {
            description = chargeDiscountGroup.getDescription();
            lineAmount = getRightFormattedAmount(chargeDiscountGroup.getLineAmount());
            chargeNetAmount = getRightFormattedAmount(chargeDiscountGroup.getChargeNetAmount());

            DataProviderChargeDiscount dataProviderChargeDiscount= new DataProviderChargeDiscount(description, lineAmount, chargeNetAmount);
            chargeDiscounts.add(dataProviderChargeDiscount);
        }

        // The sum of the per-rate bases can differ from net minus taxes when each rate is rounded
        // separately.
        if (isPortugal || isFrance) { // total base as the sum of the tax bases
            totalBaseAmount = getRightFormattedAmount(currency, totalTaxBase);
        }

        return true;
    }
    
    private void extractTotalWithOtherCurrencies(List<Integer> currencyIdList1) {
        for (Integer currencyId : currencyIdList1) {
            extractTotalWithOtherCurrency(currencyId, true);
        }
    }
    
    /**
     * Converts the header net amount plus any added tips into another currency. With added true,
     * the result is appended to the per-currency lists; with false, it fills the single-currency
     * fields and the exchange rate text. Any exception is printed and swallowed, so the fields
     * keep whatever they held before.
     */
    private void extractTotalWithOtherCurrency(int currencyId, boolean added) {
        try {
            // Nothing is printed for the document's own currency. When cash-in documents and
            // payment means exist, nothing is printed for the first payment mean's currency
            // either, because getExchangeCurrencyId converts from that currency.
            if (currencyId == document.getHeader().currencyId) {
                return;
            }

            if (!document.getCashInDocuments().isEmpty() && !document.getPaymentMeans().isEmpty() &&
                    currencyId == document.getPaymentMeans().get(0).currencyId) {
                return;
            }
            Currency otherCurrency = daoCurrency.getCurrency(currencyId);
            int exchangeCurrencyId = getExchangeCurrencyId();
            if (otherCurrency != null) {
                BigDecimal totalInOtherCurrency, totalAmount;
                BigDecimal totalTips = BigDecimal.ZERO;
                
                if (printTotalWithAddedTips()) {
                    totalTips = getTipsAmountSum(document.getPaymentMeans(), document.getHeader().getCurrency());
                }
                
                if (!useAnotherAmount) {
                    totalAmount = document.getHeader().getNetAmount().add(totalTips);
                    totalInOtherCurrency = currencyChanger.getAmountWithOtherCurrency(totalAmount, exchangeCurrencyId, currencyId);
                } else {
                    totalAmount = anotherNetAmount.add(totalTips);
                    totalInOtherCurrency = currencyChanger.getAmountWithOtherCurrency(totalAmount, exchangeCurrencyId, currencyId);
                }
                
                // anotherNetAmount is used for one conversion only. The flag is cleared only after
                // a currency is found, so an early return or an unknown currency leaves it set for
                // the next call.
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
            System.out.println("EX " + e.getClass() + " " + e.getMessage());
            e.printStackTrace(System.out);
        }
    }

    /**
     * With cash-in documents and at least one payment mean, amounts are converted from the first
     * payment mean's currency. In every other case they are converted from the header currency.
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

    private void extractSubTotalFieldsHonduras() {
        try {
            List<Tax> taxes = daoTax.getTaxes();
            BigDecimal tipToDeclare = getSuggestedTipForSubTotals();
            SubTotalFieldHelper subTotalFieldHelper = new SubTotalFieldHelper();
            subTotalFieldHelper.addFields(document, taxes, tipToDeclare);
            subTotalFieldsHonduras = subTotalFieldHelper.getSubTotalFieldsHonduras();
        }
        catch(Exception ex) {
            // On any failure the Honduras fields become an empty list, never null.
            subTotalFieldsHonduras = new ArrayList<>();
        }
    }

    private void extractOrderTicketNumbers() {
        // document data field holding the full order ticket reference
        DocumentData fullOrderTicketReferenceDocumentData = document.getDocumentData(7500000);
        // A missing, null or empty value leaves orderTicketNumbers null.
        if (fullOrderTicketReferenceDocumentData != null && fullOrderTicketReferenceDocumentData.value != null && !fullOrderTicketReferenceDocumentData.value.isEmpty()) {
            orderTicketNumbers = fullOrderTicketReferenceDocumentData.value;
        }
        else {
            orderTicketNumbers = null;
        }
    }

    /**
     * orderTicketNumbers must be non-null here, since split would fail on null. The "Δ.Π: " prefix
     * counts toward the width.
     */
    public List<String> formatOrderTicketNumbers(int maxColumns) {
        List<String> result = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        line.append("Δ.Π: ");
        String[] ticketsNumbers = orderTicketNumbers.split(",");

        for(int i = 0; i < ticketsNumbers.length; i++) {
            String ticket = ticketsNumbers[i];

            // A new line starts when the current text plus the next ticket would reach maxColumns.
            // Example with maxColumns 12 and "101,102": the first line is "Δ.Π: 101," (9 chars),
            // and since 9 + 3 = 12, "102" starts a second line. A ticket longer than maxColumns
            // still goes alone onto an over-long line. If the first ticket wraps, the prefix is
            // emitted alone. Tokens are not trimmed, so spaces after commas count.
            if (line.toString().length() + ticket.length() >= maxColumns) {
                result.add(line.toString());
                line = new StringBuilder();
            }

            line.append(ticket);

            if (i < ticketsNumbers.length - 1) {
                // The comma is dropped when it would not fit strictly before maxColumns.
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
    
    private void extractDebtExpirationText() {
        // document data field holding the debt expiration date
        DocumentData expirationDebtDocumentData = document.getDocumentData(5000060);
        
        // Without the date field, both texts are cleared. Otherwise shop parameter 350 supplies
        // the rules text, with the French wording as its default.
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
     * Returns zero for a closed document or when automatic tips are off. Otherwise it applies the
     * same formula as the subtotal tip line, e.g. net 110, discounts 0, taxes 10, before taxes,
     * 10% gives 10.00.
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
}
