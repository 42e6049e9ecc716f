/*
 * Builds a purchase return document from a purchase document and stores it. generateReturn runs
 * the private steps in a fixed order: createHeader makes a new returnDocument, createLines copies
 * each source line into it, the totals are computed, the source's line units are sent to the cloud
 * purchases service, and then the document is numbered and saved locally. The result reaches the
 * optional listener as either onReturnDocumentSaved or onException. The class registers itself as
 * the purchases service listener, but every service callback is empty, so nothing the service
 * reports back changes this flow.
 */
package icg.tpv.business.models.documentReturn.purchase;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.documentReturn.OnPurchaseReturnFactoryListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.PurchasesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.purchase.DaoPurchase;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PurchaseReturnFactory implements OnDocumentLoaderServiceListener {
    /**
     * Optional receiver of the save result; each notification checks it for null first.
     */
    private OnPurchaseReturnFactoryListener listener;

    /**
     * Replaced by a new Document on each generateReturn call; later steps read and change this
     * field rather than taking it as a parameter.
     */
    private Document returnDocument;

    private final IConfiguration configuration;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DaoPurchase daoPurchase;
    private final DaoDocumentType daoDocumentType;
    private final DocumentTypeLoader documentTypeLoader;
    /**
     * Built in the constructor from the local configuration, with this instance as its listener.
     */
    private PurchasesService service;

    @Inject
    public PurchaseReturnFactory(IConfiguration configuration, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
                                 DaoPurchase daoPurchase, DaoDocumentType daoDocumentType, DocumentTypeLoader documentTypeLoader) {

        this.configuration = configuration;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.daoPurchase = daoPurchase;
        this.daoDocumentType = daoDocumentType;
        this.documentTypeLoader = documentTypeLoader;

        // Set once here, so every line this factory calculates uses the POS type's menu tax
        // breakdown setting.
        lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);

        service = new PurchasesService(configuration.getLocalConfiguration());
        service.setOnPurchasesServiceListener(this);
    }

    public void setOnPurchaseReturnFactoryListener(OnPurchaseReturnFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: lines need the header's document id, totals need all lines, and
     * saveInLocalDatabase numbers and closes the document that the earlier steps built.
     */
    public void generateReturn(Document documentToReturn) {
        createHeader(documentToReturn);
        createLines(documentToReturn);

        totalsCalculator.calculateDocument(returnDocument);

        // The local save that follows runs straight after this request; it does not wait for a
        // reply, because onReturnedDocumentUnits is empty.
        updateSourceDocumentInCloud(documentToReturn);

        saveInLocalDatabase();
    }

    private void createHeader(Document documentToReturn) {
        returnDocument = new Document();

        // The return starts open, unsynchronized and not subtotalized, under a fresh random id;
        // saveInLocalDatabase closes it later.
        returnDocument.setNew(true);
        returnDocument.getHeader().isClosed = false;
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentKind = 3;
        // purchase return document type
        returnDocument.getHeader().documentTypeId = 5;
        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().originPosId = configuration.getPos().posId;
        returnDocument.getHeader().z = configuration.getCurrentZ();
        returnDocument.getHeader().setStartDate(new Date());
        returnDocument.getHeader().setDate(DateUtils.getCurrentDate());
        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());
        returnDocument.getHeader().cashierId = user.getSellerId();
        // Warehouse, currency, exchange rate, price list and tax-included flag come from the
        // source, so the return is priced the same way as the purchase.
        returnDocument.getHeader().wareHouseId = documentToReturn.getHeader().wareHouseId;
        returnDocument.getHeader().currencyId = documentToReturn.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(documentToReturn.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = documentToReturn.getHeader().exchangeRate;
        returnDocument.getHeader().priceListId = documentToReturn.getHeader().priceListId;
        returnDocument.getHeader().isTaxIncluded = documentToReturn.getHeader().isTaxIncluded;

        // With a provider object, both the object and its id are copied; without one, only the
        // source's providerId is carried over.
        if (documentToReturn.getHeader().provider != null) {
            returnDocument.getHeader().provider = documentToReturn.getHeader().provider;
            returnDocument.getHeader().providerId = documentToReturn.getHeader().provider.providerId;
        }
        else
            returnDocument.getHeader().providerId = documentToReturn.getHeader().providerId;

        returnDocument.getHeader().seller = documentToReturn.getHeader().seller;
        // Links the return header to the purchase it reverses.
        returnDocument.getHeader().sourceSaleId = documentToReturn.getHeader().getDocumentId();
    }

    private void createLines(Document documentToReturn) {
        for(DocumentLine sourceLine : documentToReturn.getLines()) {
            DocumentLine returnLine = new DocumentLine();

            returnLine.setNew(true);
            // The document, invoice and line ids are set after assign, so whatever assign copies
            // from the source line cannot replace them.
            returnLine.assign(sourceLine);
            returnLine.setDocumentId(returnDocument.getHeader().getDocumentId());
            returnLine.setInvoiceId(returnDocument.getHeader().getDocumentId());
            returnLine.setNewLineId();
            // Each return line points back to the source document and the source line number.
            returnLine.returnSaleId = documentToReturn.getHeader().getDocumentId();
            returnLine.returnLineNumber = sourceLine.lineNumber;

            // Negation happens before calculateLine, so the line amounts are computed from the
            // negated units and charges/discounts.
            returnLine.negateUnits();
            returnLine.negateChargesDiscounts();

            // The new line starts with nothing returned against it.
            returnLine.returnedUnits = 0;

            // The line is added before calculateLine, which receives the whole return document
            // along with the line.
            returnDocument.getLines().add(returnLine);
            lineCalculator.calculateLine(returnDocument, returnLine);
        }
    }

    /**
     * Sends one entry per source line, each with its line number and full unit count, under the
     * source document id.
     */
    private void updateSourceDocumentInCloud(Document documentToReturn) {
        DocumentReturnInfo returnInfo = new DocumentReturnInfo();

        returnInfo.setDocumentId(documentToReturn.getHeader().getDocumentId());

        for (DocumentLine line : documentToReturn.getLines()) {
            DocumentLineReturnInfo returnLineInfo = new DocumentLineReturnInfo();
            returnLineInfo.lineNumber = line.lineNumber;
            returnLineInfo.units = line.getUnits();

            returnInfo.getLines().add(returnLineInfo);
        }

        service.returnPurchaseUnits(returnInfo);
    }

    private void saveInLocalDatabase() {
        try {
            // Holds the return header's type id, which createHeader set to 5; the serie counter
            // update after the save uses it.
            int sourceDocumentType = returnDocument.getHeader().documentTypeId;

            DocumentType creditNoteDocumentType = documentTypeLoader.getDocumentType(5);

            returnDocument.getHeader().setSerie(creditNoteDocumentType.serie);
            // The number is taken for type 5 and that type's serie, so consecutive returns draw
            // from the same counter.
            int nextNumber = documentTypeLoader.getNextDocumentNumber(5, creditNoteDocumentType.serie);
            returnDocument.getHeader().number = nextNumber;
            // The document is closed only at this point, just before it is written.
            returnDocument.getHeader().isClosed = true;

            daoPurchase.savePurchase(returnDocument);

            // Runs after savePurchase, so the counter does not advance if the save throws.
            daoDocumentType.updateInsertSerieCounters(sourceDocumentType, returnDocument.getHeader().getSerie(), returnDocument.getHeader().number);

            sendReturnDocumentSaved();
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    private void sendReturnDocumentSaved() {
        if (listener != null)
            listener.onReturnDocumentSaved();
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onDocumentLoaded(Document document) {

    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headerList, int totalPageCount, int actualPage, int pageSize) {

    }

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID orderDocumentId) {

    }

    @Override
    public void onCustomerSaved(int customerId) {

    }

    @Override
    public void onSellerSaved(int sellerId) {

    }

    @Override
    public void onSaleSaved() {

    }

    @Override
    public void onFiscalInformationXmlLoaded(String xmlData) {

    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String requestOperationName) {

    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {

    }

    @Override
    public void onGatewayReceiptLinesSaved() {

    }

    @Override
    public void onDeliveryDateChanged() {

    }

    @Override
    public void onReturnedDocumentUnits(UUID orginalSourceId) {

    }
}
