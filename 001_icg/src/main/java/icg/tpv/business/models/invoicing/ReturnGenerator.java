/*
 * Builds and saves one return document that reverses one or more source sales. generateReturn
 * fills a fresh header from the POS configuration, the current user and the first source document,
 * then picks the document type, serie and number. It then calls addLines and addPaymentMeans for
 * each source to append negated copies of that source's lines and tender payment means. Next it
 * builds summary lines, optional resolution numbers and totals, and turns header discount, service
 * charge and rounding into lines for storage. Finally it saves the sale, the serie counter and the
 * summary, and converts those lines back.
 */
package icg.tpv.business.models.invoicing;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ReturnGenerator {

    private final IConfiguration configuration;
    private final User user;
    private final DaoDocumentType daoDocumentType;
    private final DaoCurrency daoCurrency;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    /**
     * Created in the constructor rather than injected. The same instance prices every line that
     * addLines produces.
     */
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DocumentResolutionNumbers resolutionNumbersGenerator;

    @Inject
    public ReturnGenerator(IConfiguration configuration, User user, DaoDocumentType daoDocumentType, DaoSale daoSale, DaoTax daoTax, DaoCurrency daoCurrency, DocumentResolutionNumbers resolutionNumbersGenerator, TotalsCalculator totalsCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.daoDocumentType = daoDocumentType;
        this.daoCurrency = daoCurrency;
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.lineCalculator = new LineCalculator();
        this.totalsCalculator = totalsCalculator;
        this.resolutionNumbersGenerator = resolutionNumbersGenerator;
        // The breakDownMenuTaxes flag from the POS type configuration is set once here, so it
        // applies to every return this instance generates.
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Generates a return document from a list of records
     * @param sourceDocs: List of documents to be returned
     * @param isPaymentDocumentOpen: if true returns the document opened, false returns it closed.
     * @return Document as return object
     */
    public Document generateReturn(List<Document> sourceDocs, boolean isPaymentDocumentOpen) {
        // Any exception before the sale is saved makes this method return null, so callers must
        // check for null.
        Document targetDoc = null;
        // Once saveSale has completed, a later exception still returns the stored document instead
        // of null. That can happen in the counter update, the summary save or the final
        // conversion.
        boolean saleSaved = false;
        try {
            // Header settings such as tax options, customer, price list and currency come only
            // from this first document. The other sources contribute just lines, payment means and
            // rounding. An empty list throws here, and the method then returns null.
            Document sourceDoc = sourceDocs.get(0);
            targetDoc = new Document();
            targetDoc.setNew(true);
            targetDoc.setHeader(new DocumentHeader());
            targetDoc.getHeader().setDocumentId(UUID.randomUUID());
            targetDoc.getHeader().isClosed = !isPaymentDocumentOpen;
            targetDoc.getHeader().isSynchronized = false;
            targetDoc.getHeader().isSubTotalized = false;
            targetDoc.getHeader().cashierId = user.getSellerId();
            targetDoc.getHeader().seller = new Seller();
            targetDoc.getHeader().seller.sellerId = user.getSellerId();
            targetDoc.getHeader().seller.setName(user.getSellerName());
            targetDoc.getHeader().setStartDate(new Date());
            // The sale date follows the shop's rupture time, while startDate keeps the plain
            // current date.
            targetDoc.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            targetDoc.getHeader().setTime(DateUtils.getCurrentTime());
            targetDoc.getHeader().shopId = configuration.getShop().shopId;
            targetDoc.getHeader().posId = configuration.getPos().posId;
            targetDoc.getHeader().originPosId = configuration.getPos().posId;
            targetDoc.getHeader().z = configuration.getCurrentZ();
            targetDoc.getHeader().wareHouseId = configuration.getSaleWarehouseId();

            targetDoc.getHeader().isTaxIncluded = sourceDoc.getHeader().isTaxIncluded;
            targetDoc.getHeader().applyDiscountAfterTaxes = sourceDoc.getHeader().applyDiscountAfterTaxes;
            targetDoc.getHeader().customerPayDiscountTaxes = sourceDoc.getHeader().customerPayDiscountTaxes;
            targetDoc.getHeader().customerId = sourceDoc.getHeader().customerId;
            targetDoc.getHeader().setCustomer(sourceDoc.getHeader().getCustomer());
            targetDoc.getHeader().priceListId = sourceDoc.getHeader().priceListId;
            targetDoc.getHeader().currencyId = sourceDoc.getHeader().currencyId;
            targetDoc.getHeader().exchangeRate = sourceDoc.getHeader().exchangeRate;
            targetDoc.getHeader().setCalculateOptions(sourceDoc.getHeader().getCalculateOptions());

            // Only the first source's header discount and service charge are carried over to the
            // return.
            targetDoc.assignHeaderDiscountFromOther(sourceDoc, true);
            targetDoc.assignServiceChargeFromOther(sourceDoc);

            // Service type, delivery data and references to a previous return are reset, so none
            // of the source's delivery or return links appear on the new document.
            targetDoc.getHeader().serviceTypeId = 0;

            targetDoc.getHeader().setDeliveryDate(null);
            targetDoc.getHeader().deliveryAddressId = 0;
            targetDoc.getHeader().deliveryStateId = 0;

            targetDoc.getHeader().sourceSaleId = null;
            targetDoc.getHeader().serieNumberOfReturn = null;
            targetDoc.getHeader().resolutionNumberOfReturn = null;

            //document type 10 keeps its own type, any other becomes type 3
            int documentTypeId;
            if (sourceDoc.getHeader().documentTypeId == TotalValidator.DELIVERY_NOTE) {
                documentTypeId = TotalValidator.DELIVERY_NOTE;
            } else {
                documentTypeId = TotalValidator.RETURN_TICKET;
            }
            targetDoc.getHeader().documentKind = 1;
            targetDoc.getHeader().documentTypeId = documentTypeId;
            // If no type is found for this POS, serie and number stay unset, and the resolution
            // number step below then depends only on the Honduras flag.
            DocumentType documentType = daoDocumentType.getDocumentType(targetDoc.getHeader().documentTypeId, configuration.getPos().posId);
            if (documentType != null) {

                targetDoc.getHeader().setSerie(documentType.serie);
                // This is only the candidate number. The type's counter is written later, through
                // updateInsertSerieCounters, after the sale has been saved.
                int number = daoDocumentType.getNextNumber(documentType.documentTypeId, documentType.serie, documentType.getFirstNumber());

                boolean existsDocWithSameNumber = daoSale.existsClosedDocument(documentType.serie, number);

                if (existsDocWithSameNumber) {
                    //a closed document already uses this number, take the one after the highest of the serie
                    number = daoSale.calculateMaxSaleNumberForSerie(documentType.serie);
                    // For example, if the highest sale number in the serie is 120, the return gets
                    // 121.
                    number++;
                }
                targetDoc.getHeader().number = number;
            }
            // Roundings from all sources are summed and then negated. For example, 0.02 and -0.01
            // sum to 0.01, which gives the return a rounding of -0.01.
            BigDecimal rounding = BigDecimal.ZERO;
            for(Document doc : sourceDocs) {
                rounding = rounding.add(doc.getHeader().getTotalRounding());
            }
            targetDoc.getHeader().setTotalRounding(rounding.negate());
            // The currency is looked up by the id copied from the first source document.
            targetDoc.getHeader().setCurrency(daoCurrency.getCurrency(targetDoc.getHeader().currencyId));

            //Generate lines
            targetDoc.setLines(new DocumentLines());
            // Sources are processed in list order. addLines continues numbering from the current
            // maximum, so lines from later sources never reuse numbers from earlier ones.
            for(Document doc : sourceDocs) {
                addLines(doc, targetDoc);
            }

            //Add payment means
            targetDoc.setPaymentMeans(new DocumentPaymentMeans());
            // Tender entries with the same paymentMeanId and type from different sources are
            // merged into one target entry.
            for(Document doc : sourceDocs) {
                addPaymentMeans(doc, targetDoc);
            }

            //recalculate summary lines and totals
            targetDoc.summaryLines = SAFTCalculator.calculateSummaryLines(targetDoc, daoTax);

            // Resolution numbers are assigned after the summary lines and before the totals. This
            // happens for Honduras, or when the found document type asks for them.
            if(configuration.isHonduras() || (documentType != null && documentType.useResolutionNumber)) {
                resolutionNumbersGenerator.assignResolutionNumbers(targetDoc);
            }

            // Totals must be computed while discount, service charge and rounding are still header
            // values, that is, before the conversions below turn them into document lines.
            totalsCalculator.calculateDocument(targetDoc);

            targetDoc.convertHeaderDiscountInDocumentLines();
            targetDoc.convertServiceChargeInDocumentLine();
            targetDoc.convertTotalRoundingInDocumentLine();

            // The save order is the sale, then the serie counter with the number actually
            // assigned, then the summary lines. Only the first call decides between null and the
            // document on failure.
            daoSale.saveSale(targetDoc);
            saleSaved = true;
            daoDocumentType.updateInsertSerieCounters(targetDoc.getHeader().documentTypeId, targetDoc.getHeader().getSerie(), targetDoc.getHeader().number);
            daoSale.saveSaleLinesSummary(targetDoc.summaryLines);

            // After saving, the converted lines are turned back into header discount and service
            // charge, using the USA flag, so the returned document matches its in-memory form.
            targetDoc.convertLinesToDiscountAndServiceCharge(configuration.isUSA());

            return targetDoc;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            // The exception is only printed. A caller cannot tell a failed counter or summary save
            // from full success, because both return the document.
            return saleSaved ? targetDoc : null;
        }
    }

    /**
     * Copy lines from source document to target document
     * @param sourceDoc: Source doc to copy lines
     * @param targetDoc: Target document to paste lines
     */
    private void addLines(Document sourceDoc, Document targetDoc) {
        // Numbering starts from the highest line number already in the target, so a second
        // source's lines follow the first source's lines.
        int lastLineNumber = targetDoc.getLines().getMaxLineNumber();
        for(DocumentLine sourceLine : sourceDoc.getLines()) {
            // Only lines with lineType 0 are copied. Every other line of the source is skipped.
            if(sourceLine.lineType == 0) {
                DocumentLine targetLine = new DocumentLine();
                targetLine.setNew(true);
                // The copy takes all fields from the source line, then gets the new document's id
                // as both document and invoice id, plus a new line id.
                targetLine.assign(sourceLine);
                targetLine.setDocumentId(targetDoc.getHeader().getDocumentId());
                targetLine.setInvoiceId(targetDoc.getHeader().getDocumentId());
                targetLine.setNewLineId();

                lastLineNumber++;
                // The counter is advanced first, and the value calculateNewLineNumbers returns
                // becomes the new counter, so numbers it uses for this line are not reused by the
                // next one.
                lastLineNumber = targetLine.calculateNewLineNumbers(lastLineNumber);
                // Links to any earlier return are cleared so the copy stands on its own.
                targetLine.returnSaleId = null;
                targetLine.returnLineNumber = 0;
                targetLine.sourceLineId = null;

                // Units, offers, promotions, prorated fields, charges and discounts are negated
                // before calculateLine, so the line is priced on reversed quantities.
                // returnedUnits restarts at zero.
                targetLine.negateUnits();
                targetLine.negateOffersAndPromotions();
                targetLine.negateProRatedFields();
                targetLine.negateChargesDiscounts();
                targetLine.returnedUnits = 0;
                lineCalculator.calculateLine(targetDoc, targetLine);

                targetDoc.getLines().add(targetLine);
            }
        }
    }

    /**
     * Copy paymentMeans from source document to target document
     * @param sourceDoc: Source doc to copy paymentMeans
     * @param targetDoc: Target document to paste paymentMeans
     */
    private void addPaymentMeans(Document sourceDoc, Document targetDoc) {
        // Only TENDER entries are reversed. Any other payment mean type in the source is ignored.
        for(DocumentPaymentMean sourcePaymentMean : sourceDoc.getPaymentMeans()) {
            if(sourcePaymentMean.type == DocumentPaymentMeans.TENDER) {
                DocumentPaymentMean targetPaymentMean = null;
                // An existing target entry with the same paymentMeanId and type is reused. For
                // example, two sources paid with the same means share one entry.
                for(DocumentPaymentMean auxPaymentMean : targetDoc.getPaymentMeans()) {
                    if((sourcePaymentMean.paymentMeanId == auxPaymentMean.paymentMeanId) && (sourcePaymentMean.type == auxPaymentMean.type)) {
                        targetPaymentMean = auxPaymentMean;
                        break;
                    }
                }
                if(targetPaymentMean == null) {
                    targetPaymentMean = new DocumentPaymentMean();
                    // A new entry takes the next line number after the current maximum and copies
                    // the source's currency, rate and tender data.
                    targetPaymentMean.lineNumber = targetDoc.getPaymentMeans().getMaxLineNumber() + 1;
                    targetPaymentMean.paymentMeanId = sourcePaymentMean.paymentMeanId;
                    targetPaymentMean.type = sourcePaymentMean.type;
                    targetPaymentMean.setPaymentMeanName(sourcePaymentMean.getPaymentMeanName());
                    targetPaymentMean.currencyId = sourcePaymentMean.currencyId;
                    targetPaymentMean.exchangeRate = sourcePaymentMean.exchangeRate;
                    targetPaymentMean.tenderType = sourcePaymentMean.tenderType;
                    targetPaymentMean.isCreditPaymentMean = sourcePaymentMean.isCreditPaymentMean;
                    targetPaymentMean.setDocumentId(targetDoc.getHeader().getDocumentId());
                    targetDoc.getPaymentMeans().add(targetPaymentMean);
                }
                // Amount and net amount are both set to the running value minus the source's net
                // amount. For example, a running value of -30 and a source net amount of 20 give
                // -50.
                BigDecimal netAmount = targetPaymentMean.getNetAmount().add(sourcePaymentMean.getNetAmount().negate());
                targetPaymentMean.setAmount(netAmount);
                targetPaymentMean.setNetAmount(netAmount);
            }
        }
    }
}
