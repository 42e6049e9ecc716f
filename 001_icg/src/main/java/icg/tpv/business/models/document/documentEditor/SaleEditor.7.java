package icg.tpv.business.models.document.documentEditor;

import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentLoader.OnDocumentCopyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnDoorServiceErrorListener
{
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoDocumentType daoDocumentType;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    private final User user;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;

    /**
     * Runs only when cashCountPayWay is 2. The first payment mean whose stored definition is
     * credit sets the expiration date and ends the loop. With expirationDays 30 on the third of a
     * month, the date is the 3rd plus 30 days. Any failure is swallowed, and the document then has
     * no expiration entry.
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
                        // Used when the payment mean has no positive expirationDays of its own.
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

    /**
     * A service number of 0 means none has been assigned, so one is generated only once, and only
     * if the receipt design prints it.
     */
    private boolean mustGenerateServiceNumber(Document document)
    {
        if (ReceiptDesignParser.isPrintServiceNumber(configuration.getReceiptProperties()) && document.getHeader().serviceNumber == 0)
            return true;

        return false;
    }

    private int generateServiceNumber(Document document)
    {
        try
        {
            int myPos = configuration.getPos().posNumber;
            int number = document.getHeader().number;
            int result;

            //sale
            result = myPos * 100 + number % 100;

            if (document.getHeader() != null && document.getHeader().documentTypeId != 1)
                result = result + document.getHeader().documentTypeId * 1000; //we add the document type

            return result;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    public void updateDocumentWithFiscalPrinterData()
    {
        document.getHeader().isSubTotalized = true;
        document.setModified(true);
        save();
    }

    /**
     * A result of 1 means success so far. An unknown type returns 3 and incomplete resolution data
     * returns 16. A type without a serie returns null, not a result, so callers must handle null.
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

        if (!serieOk) //no serie
            return null;

        // Stays 0 when resolution numbers are not used, and is passed as-is to getNextNumber.
        int resolutionNumbers = 0;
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

            // These header fields are written before the number is fetched, so they remain even if
            // getNextNumber later reports a failure.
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
                // Fixed at 8 digits, matching digitCountInReceiptNumber in getCalculateOptions for
                // Honduras.
                document.getHeader().alias = getResolutionRangeNumbersHonduras(firstNumber, lastNumber);
            }

            document.setModified(true);
            document.getHeader().setModified(true);
        }

        // getNextNumber can change result.result, so it is checked before anything else is
        // touched.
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
            // The header may already be partly updated when this runs. The caller only sees result
            // 2.
            sendException(ex);
            result.result = 2;
        }

        return result;
    }

    private String getCalculateOptions()
    {
        CalculateOptions options = new CalculateOptions();

        if (configuration.isHonduras())
        {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 8; //number of digits
            // A boleta when the serie for document type 2 does not require a customer.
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
        int digitCount = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
        return "Desde " + StringUtils.fillWithZeros(firstNumber, digitCount) +
                " Hasta " + StringUtils.fillWithZeros(lastNumber, digitCount);
    }

    private String getResolutionRangeNumbersHonduras(int firstNumber, int lastNumber)
    {
        return StringUtils.fillWithZeros(firstNumber, 8) + " - " + StringUtils.fillWithZeros(lastNumber, 8); //8 digits
    }

    /**
     * Each line takes max + 1 after the previous one is added, so numbers stay consecutive. Its
     * taxes are renumbered before the id is created. The added objects are the same ones held in
     * headerDiscountLines.
     */
    private void generateHeaderDiscountLines()
    {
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
        // Header discounts are summed as they are, without rounding or change of sign. Only the
        // line discounts below are rounded and negated.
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

        // Falls back to 2 decimals when the header has no currency. Line discounts 1.235 and 0.5
        // give 1.735, stored as -1.74.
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

    /**
     * Returns null when the lookup fails.
     */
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
            // Failures are ignored, so the tax may remain stored.
            daoSale.deleteSaleLineTax(tax);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * One unit with base, net and aggregate amounts all equal to the header rounding and no tax.
     * The document total therefore absorbs the rounding exactly.
     */
    private void generateTotalRoundingLine()
    {
        DocumentLine line = new DocumentLine();

        line.setNew(true);
        line.lineType = 4; //rounding line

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

    /**
     * No line is added when there is no service charge or its percentage is 0. The percentage goes
     * into the line's discount field.
     */
    private void generateServiceChargeLine()
    {
        if (document.getHeader().serviceCharge != null && document.getHeader().serviceCharge.percentage != 0.0)
        {
            DocumentLine line = new DocumentLine();

            line.setNew(true);
            line.lineType = 2; //service charge line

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

            // Base 10 and 12.10 with taxes give a tax amount of 2.10. The tax entry is added only
            // when the service charge carries a tax.
            line.setTaxesAmount(line.getNetAmount().subtract(line.getBaseAmount()));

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
            // Only a document with no serie and number 0 gets one, so repeated subtotals keep the
            // first number.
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
                // The document is saved before the serie counter is advanced. A failed save skips
                // the counter update and goes to sendException.
                save();

                daoDocumentType.updateInsertSerieCounters(documentTypeId, serie, number);
            }
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }

    /**
     * Recalculating first makes the saved amounts match the lines. The date follows the shop's
     * rupture time, and the time keeps seconds here.
     */
    public void setSubTotal(boolean recalculateDocument)
    {
        if (recalculateDocument)
        {
            //recalculate the document to be sure all values are ok
            totalsCalculator.calculateDocument(document);
            SAFTCalculator.checkDocumentAmounts(document);
        }

        document.getHeader().isSubTotalized = true;
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setTime(DateUtils.getCurrentTimeWithSeconds()); //we save time with seconds

        if ((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
        {
            //the alias takes the subTotal serie and number

            boolean hasSubTotal = (this.document.subTotal != null && this.document.subTotal.serie != null);
            // Serie "FS" and number 12 give alias "FS-12". An alias is replaced only if it is
            // empty or already starts with "FS-", so any other existing alias is kept.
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
        document.subTotal = null;
        document.getHeader().isSubTotalized = false;

        // Clears any alias, under the same condition that setSubTotal uses to fill it.
        if ((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
        {
            document.getHeader().alias = ""; //clear auto-generated Alias
        }

        document.getHeader().setModified(true);
        save();
    }

    /**
     * Updates each line in memory and in storage. A null document does nothing.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId)
    {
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
     * Summarizes only lines of type 0 and uses only their first tax. A line without taxes still
     * gets a summary with no tax data. Returns false when adjusting or saving fails.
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

                    // A tax that cannot be loaded counts as neither type 2 nor type 3.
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
     * Spreads the gap between line sums and document totals across lines by their base share.
     * Lines with base 60 and 40 get weights 0.6 and 0.4. A document tax of 21.00 against a line
     * sum of 20.99 adds 0.006 and 0.004.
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

            // Skipped when no line has this tax or their base sums to zero. This also keeps the
            // division below from dividing by zero.
            if (weightLines.isEmpty() || taxesBase.compareTo(BigDecimal.ZERO) == 0)
                continue;

            for (DocumentLineSummary lineSummary : weightLines)
            {
                lineSummary.weight = lineSummary.baseAmount.divide(taxesBase, 4, RoundingMode.HALF_UP);
            }

            if (tax.getTaxAmount().compareTo(taxesAmount) != 0)
            {
                BigDecimal diffAmount = tax.getTaxAmount().subtract(taxesAmount);
                for (DocumentLineSummary lineSummary : weightLines)
                {
                    // Results are kept at 4 decimals, so the shares can leave a tiny remainder.
                    lineSummary.taxAmount = lineSummary.taxAmount.add(diffAmount.multiply(lineSummary.weight)).setScale(4, RoundingMode.HALF_UP);
                }
            }

            if (tax.getTaxBase().compareTo(taxesBase) != 0)
            {
                BigDecimal diffAmount = tax.getTaxBase().subtract(taxesBase);
                for (DocumentLineSummary lineSummary : weightLines)
                {
                    // The base is adjusted with the weights computed before this adjustment, in
                    // the same way as the tax amount above.
                    lineSummary.baseAmount = lineSummary.baseAmount.add(diffAmount.multiply(lineSummary.weight)).setScale(4, RoundingMode.HALF_UP);
                }
            }
        }

        //DISCOUNT
        //Add the document discount to the summary lines. This operation does not affect taxes
        if (document.getHeader().getDiscount() != null)
        {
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
                    // A null discount counts as zero so that it can be summed and divided.
                    if (lineSummary.discount == null)
                        lineSummary.discount = BigDecimal.ZERO;

                    lineDiscountsAmount = lineDiscountsAmount.add(lineSummary.discount);
                }

                // Nothing is shared when the lines carry no discount at all. Line discounts 3 and
                // 1 against a header discount of 5 give weights 0.75 and 0.25, adding 0.75 and
                // 0.25.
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

    public void setOfferCoupon(String offerCouponCode)
    {
        // The coupon is always added to the in-memory list. For a new document it is not saved
        // here.
        DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), offerCouponCode, document.getDocumentDataList());

        try
        {
            // A failed save goes to sendException, and the coupon stays in memory.
            if (!document.isNew())
                daoSale.saveSaleData(document.getDocumentDataList());
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }

}
