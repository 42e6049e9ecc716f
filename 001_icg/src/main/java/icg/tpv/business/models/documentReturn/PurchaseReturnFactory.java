/*
 * Builds a return document from an existing purchase: a new header copies the source's context,
 * and each source line is copied with its units negated. Totals are then computed, the cloud
 * purchases service is told which units were returned, and the document is numbered and saved
 * locally. generateReturn drives these steps in a fixed order over the shared returnDocument
 * field. Only the local save reports through the listener. The cloud service's callbacks are all
 * left empty.
 */
package icg.tpv.business.models.documentReturn;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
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
     * May stay null; both send methods check it before notifying.
     */
    private OnPurchaseReturnFactoryListener listener;
    /**
     * Replaced on every generateReturn by createHeader and read by each later step, so one
     * instance builds one return at a time.
     */
    private Document returnDocument;

    private final  IConfiguration configuration;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DaoPurchase daoPurchase;
    private final DaoDocumentType daoDocumentType;
    private final DocumentTypeLoader documentTypeLoader;

    /**
     * Created in the constructor with this object as its listener, so service results arrive on
     * the empty overrides below.
     */
    private PurchasesService service;

    @Inject
    public PurchaseReturnFactory(IConfiguration configuration, User user, LineCalculator lineCalculator,
                                TotalsCalculator totalsCalculator, DaoPurchase daoPurchase,
                                DaoDocumentType daoDocumentType, DocumentTypeLoader documentTypeLoader) {
        this.configuration = configuration;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.daoPurchase = daoPurchase;
        this.daoDocumentType = daoDocumentType;
        this.documentTypeLoader = documentTypeLoader;
        service = new PurchasesService(configuration.getLocalConfiguration());
        service.setOnPurchasesServiceListener(this);
    }


    public void setOnPurchaseReturnFactoryListener(OnPurchaseReturnFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Header first because createLines copies the new document id from it, and totals after the
     * lines exist. Exceptions from the first four steps reach the caller directly, while save
     * failures go to the listener.
     */
    public void generateReturn(Document document) {
        createHeader(document);
        createLines(document);
        totalsCalculator.calculateDocument(returnDocument);
        updateSourceDocumentInCloud(document);
        saveInLocalDatabase();
    }

    private void createHeader(Document source) {
        returnDocument = new Document();
        returnDocument.setNew(true);
        // The document starts open; saveInLocalDatabase closes it right before saving.
        returnDocument.getHeader().isClosed = false;
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;

        // A fresh id makes the return a separate document rather than an edit of the source.
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentKind = 3;
        // The same type id 5 is used to look up the serie and next number when saving.
        returnDocument.getHeader().documentTypeId = 5;

        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().z = configuration.getCurrentZ();
        returnDocument.getHeader().setStartDate(new Date());
        returnDocument.getHeader().setDate(DateUtils.getCurrentDate());
        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());
        returnDocument.getHeader().cashierId = user.getSellerId();
        returnDocument.getHeader().wareHouseId = source.getHeader().wareHouseId;

        returnDocument.getHeader().currencyId = source.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(source.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = source.getHeader().exchangeRate;
        returnDocument.getHeader().priceListId = source.getHeader().priceListId;

        returnDocument.getHeader().isTaxIncluded = source.getHeader().isTaxIncluded;

        // When the provider object is present, its id wins; otherwise only the bare providerId is
        // copied.
        if (source.getHeader().provider != null) {
            returnDocument.getHeader().provider = source.getHeader().provider;
            returnDocument.getHeader().providerId = source.getHeader().provider.providerId;
        }
        else
            returnDocument.getHeader().providerId = source.getHeader().providerId;

        returnDocument.getHeader().seller = source.getHeader().seller;

        // Links the return back to the purchase it reverses.
        returnDocument.getHeader().sourceSaleId = source.getHeader().getDocumentId();
    }

    private void createLines(Document source) {
        for (DocumentLine sourceLine: source.getLines()) {
            DocumentLine newLine = new DocumentLine();
            newLine.setNew(true);
            // Copies the source line before the document, invoice and line ids are overwritten, so
            // the copied ids never remain.
            newLine.assign(sourceLine);
            newLine.setDocumentId(returnDocument.getHeader().getDocumentId());
            newLine.setInvoiceId(returnDocument.getHeader().getDocumentId());
            newLine.setNewLineId();
            newLine.returnSaleId = source.getHeader().getDocumentId();
            newLine.returnLineNumber = sourceLine.lineNumber;
            newLine.negateUnits();
            // A new return line has returned nothing of its own yet.
            newLine.returnedUnits = 0;
            returnDocument.getLines().add(newLine);
            // The line is added and the header filled before calculation, so the calculator sees
            // the return document's currency and tax settings.
            lineCalculator.calculateLine(returnDocument, newLine);
        }
    }

    /**
     * Sends every source line with its original, non-negated units, so the whole purchase is
     * reported as returned.
     */
    private void updateSourceDocumentInCloud(Document document) {
        DocumentReturnInfo info = new DocumentReturnInfo();
        info.setDocumentId(document.getHeader().getDocumentId());

        for (DocumentLine line: document.getLines()) {
            DocumentLineReturnInfo l = new DocumentLineReturnInfo();
            l.lineNumber = line.lineNumber;
            l.units = line.getUnits();
            info.getLines().add(l);
        }

        // The outcome is not reported, because onReturnedDocumentUnits and onError do nothing.
        service.returnPurchaseUnits(info);
    }

    private void saveInLocalDatabase() {
        try {
            // Read from the header (5 from createHeader) so the serie counter update uses the
            // document's own type.
            int documentTypeId = returnDocument.getHeader().documentTypeId; //for serie actualization
            DocumentType docType = documentTypeLoader.getDocumentType(5);
            returnDocument.getHeader().setSerie(docType.serie);
            // The number is fetched for the serie just set, and assigned before saving so the
            // stored document carries it.
            int number = documentTypeLoader.getNextDocumentNumber(5, docType.serie);
            returnDocument.getHeader().number = number;
            returnDocument.getHeader().isClosed = true;
            daoPurchase.savePurchase(returnDocument);
            // Counters are advanced only after savePurchase succeeds.
            daoDocumentType.updateInsertSerieCounters(null, documentTypeId, returnDocument.getHeader().getSerie(), returnDocument.getHeader().number);
            sendReturnDocumentSaved();
        } catch (Exception ex) {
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
    public void onDocumentHeadersLoaded(List<DocumentHeader> documentHeaderList, int pageNumber, int totalNumPages, int totalNumRecords) {
        //we are not interested on this
    }

    @Override
    public void onDocumentLoaded(Document document) {
        //we are not interested on this
    }

    @Override
    public void onDocumentTracked(DocumentHeader rootDocument, UUID selectedId) {
        //we are not interested on this
    }

    @Override
    public void onReturnedDocumentUnits(UUID documentId){
        //Nothing to do
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        //Nothing to do
    }
}
