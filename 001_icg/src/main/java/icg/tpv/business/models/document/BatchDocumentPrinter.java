package icg.tpv.business.models.document;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Prints a filtered batch of sale documents one at a time. Headers are loaded once, then each sale
 * is loaded and passed to the listener, and the next sale loads only when continuePrinting is
 * called.
 */
public class BatchDocumentPrinter implements OnCloudDocumentLoaderListener {
    private OnBatchDocumentPrinterListener listener;
    private List<DocumentHeader> documents;
    private int totalDocuments = 0;
    private int currentIndex = 0;
    private final CloudDocumentLoader documentLoader;
    /**
     * Volatile so that a stop() call from another thread is seen by continuePrinting.
     */
    private volatile boolean isCanceled = false;
    private final IConfiguration configuration;

    @Inject
    public BatchDocumentPrinter(CloudDocumentLoader documentLoader,
                                IConfiguration configuration) {
        this.documentLoader = documentLoader;
        // Every loader callback arrives here, which is why the unused handlers below must still
        // exist.
        this.documentLoader.setOnCloudDocumentLoaderListener(this);
        this.configuration = configuration;
    }

    public void setOnBatchDocumentPrinterListener(OnBatchDocumentPrinterListener listener) {
        this.listener = listener;
    }

    public void start(DocumentFilter documentFilter) {
        isCanceled = false;

        if (documents != null) {
            documents.clear();
        }

        documentLoader.getSaleFilter().assign(documentFilter);

        //we try to load 10 000 documents
        documentLoader.loadSaleHeaders(0, 10000);

    }

    public void stop() {
        isCanceled = true;
    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> documents, int offset, int amount, int total) {
        // Filtering runs before the empty check, so a list it empties ends the batch as canceled.
        checkDocuments(documents);
        if (documents.size() == 0) {
            if (listener != null) {
                listener.onBatchPrintingCanceled();
            }
        } else {
            // Progress is counted against the filtered size, not the total reported by the loader.
            totalDocuments = documents.size();
            currentIndex = 0;

            this.documents = documents;

            documentLoader.loadSale(documents.get(0).getDocumentId());
        }
    }

    // removes documents of types 1, 3 and 7 which are printed at least 2 times
    private void checkDocuments(List<DocumentHeader> documents){
        if(configuration.isSweden()){
            List<DocumentHeader> repetitiveDocs = new ArrayList<>();

            for(DocumentHeader document : documents){
                int docType = document.documentTypeId;
                if((docType==1 || docType==3 || docType==7)
                    && document.printCount>1){
                    repetitiveDocs.add(document);
                }
            }

            // This removes the headers from the loader's own list in place, so that list must be
            // modifiable.
            documents.removeAll(repetitiveDocs);
        }
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (listener != null) {
            // Position is 1-based: the first document reports 1 of totalDocuments.
            listener.onBatchPrintingProgress(currentIndex + 1, totalDocuments, document);
        }
    }

    public void continuePrinting() {
        // With 3 documents the indexes run 0 to 2, so the call made at index 2 ends the batch. A
        // stop takes effect at the next call here, not while a sale is loading.
        if (!isCanceled && currentIndex < totalDocuments - 1) {
            currentIndex++;

            documentLoader.loadSale(documents.get(currentIndex).getDocumentId());
        } else {
            if (documents != null) {
                documents.clear();
            }

            listener.onBatchPrintingEnd();
        }
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null) {
            if (documents != null) {
                documents.clear();
            }
            listener.onException(exception);
        }
    }

    //region UNUSED EVENTS
    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID vatOperationTypeId) {

    }

    @Override
    public void onFiscalInformationXmlLoaded(String documentXml) {

    }

    @Override
    public void onCashCountLoaded(CashCount cashCount) {

    }

    @Override
    public void onCashCountsLoaded(List<CashCount> cashCounts, int offset, int amount, int total) {

    }

    @Override
    public void onCashTransactionsLoaded(List<Document> cashTransactions, int offset, int amount, int total) {

    }

    @Override
    public void onCashCountSent() {

    }

    @Override
    public void onCashCountDepositChecked(boolean deposited) {

    }
    //endregion

    @Override
    public void onReservationsLoaded(ReservationList reservations, boolean isSearchByDate) {

    }

    @Override
    public void onDeliveryDateChanged() {
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {

    }
}
