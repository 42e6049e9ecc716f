/*
 * Splits a sale on hold into several documents, lets the user move lines and units between them,
 * and saves, cancels or finishes the result. Loading goes either through the local DAO, which
 * reaches onLoaded right away, or through HubProxy, whose answers come back later in the
 * HubProxyListener callbacks registered in the constructor. Every path then shares the documents
 * list: the split operations move units with the inherited internalMoveLine and recalculate
 * totals, and initialize renumbers the list and pads it to two documents. Save, cancel and
 * totalization may push the list to the hub, and the hub's reply reaches onSetOnHold, which reads
 * currentStep to pick the event for the listener. Errors go to the listener through sendException,
 * and most of them also clear documents and the saved ids.
 */
package icg.tpv.business.models.document.split;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SplitDocumentEditor extends SplitEditor implements HubProxyListener {

    /**
     * Working set of split documents, in split-number order. Split operations treat index 0 as the
     * source. The list becomes null after most errors and after a totalization is confirmed, which
     * getDocumentCount reports as zero.
     */
    private List<Document> documents;
    /**
     * Set at the start of each public operation and read later in onSetOnHold, which hub callbacks
     * can reach. Only CANCELING and TOTALIZING change what that method does.
     */
    private volatile Step currentStep;
    /**
     * Kept in step with the list by loadSplitSavedInformation: a single document fills this id,
     * and several documents fill splitIdSaved instead.
     */
    private UUID documentIdSaved;
    private UUID splitIdSaved;

    private final SaleEditor saleEditor;
    private final HubProxy hubProxy;
    private final User user;

    @Inject
    public SplitDocumentEditor(DaoSale daoSale,
                               DaoCurrency daoCurrency,
                               DaoDocumentType daoDocumentType,
                               DaoTax daoTax,
                               DaoPrices daoPrices,
                               DocumentTypeSelector documentTypeSelector,
                               LineCalculator lineCalculator,
                               TotalsCalculator totalsCalculator,
                               HubProxy hubProxy,
                               IConfiguration configuration,
                               User user,
                               SaleEditor saleEditor) {

        super(configuration, totalsCalculator, daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector, lineCalculator);
        this.user = user;
        this.hubProxy = hubProxy;
        // Every HubProxy result for this editor's requests comes back through the HubProxyListener
        // methods of this instance.
        this.hubProxy.setListener(this);
        this.saleEditor = saleEditor;
    }

    /**
     * May be null. Each send method checks it, so events are dropped until a listener is set.
     */
    private OnSplitDocumentEditorListener listener;

    public void setOnSplitTablesEditorListener(OnSplitDocumentEditorListener onSplitTablesEditorListener) {
        this.listener = onSplitTablesEditorListener;
        // The same object also becomes the base class's exception listener, so errors raised there
        // reach it too.
        setOnExceptionListener(this.listener);
    }

    public UUID getDocumentId() {
        return documentIdSaved;
    }

    public UUID getSplitId() {
        return splitIdSaved;
    }

    // LOAD

    public void loadDocument(int roomId, int tableId, boolean fromLocalDatabase) {

        // Loads every sale on hold of the table. The local branch reads, prepares and delivers the
        // documents synchronously. The hub branch only sends a request, and the documents arrive
        // later through onSaleOnHoldLoaded.
        this.currentStep = Step.LOADING;
        try {
            this.documents = new ArrayList<>();

            if (fromLocalDatabase) {
                List<DocumentHeader> headers = daoSale.getSaleOnHoldHeaderOfTable(roomId, tableId);
                // A table with no stored sales raises DocumentNotFound, which the catch below
                // reports and uses to clear the editor's state.
                if (headers.isEmpty()) {
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
                }
                List<Document> docs = new ArrayList<>();
                for (DocumentHeader header : headers) {
                    docs.add(this.daoSale.getSale(header.getDocumentId()));
                }

                // Each preparation step runs over the whole list before the next one starts, so
                // every document has its currencies assigned before the discount and service
                // charge checks run.
                for (Document doc : docs) {
                    this.daoSale.assignCurrencies(doc);
                }

                for (Document doc : docs) {
                    doc.getHeader().checkHeaderDiscount();
                }

                for (Document doc : docs) {
                    doc.getHeader().checkServiceCharge(this.configuration.getPosTypeConfiguration().getServiceCharge());
                }

                for (Document doc : docs) {
                    //we set the same seller to all docs coming from local
                    Seller seller = new Seller();
                    seller.sellerId = this.user.getSellerId();
                    seller.setName(this.user.getSellerName());
                    doc.getHeader().seller = seller;
                }

                onLoaded(docs);
            } else {
                //get all sales on hold of the table from the Hub
                hubProxy.getSaleOnHold(roomId, tableId);
            }
        } catch (Exception ex) {
            // Any failure in either branch leaves documents and both saved ids null, so a later
            // getDocumentCount returns 0.
            sendException(ex);
            this.documents = null;
            this.documentIdSaved = null;
            this.splitIdSaved = null;
        }
    }

    // LOAD

    public void loadDocument(UUID documentId, UUID splitId, boolean fromLocalDatabase) {

        // Same preparation as the table overload. When a splitId is given, every sale of that
        // split is loaded and documentId is ignored. Otherwise only documentId is loaded.
        this.currentStep = Step.LOADING;
        try {
            this.documents = new ArrayList<>();

            if (fromLocalDatabase) {

                List<UUID> ids;
                if (splitId != null)
                    ids = daoSale.getSaleIdsOfSplitBySplitId(splitId);
                else {
                    ids = new ArrayList<>();
                    ids.add(documentId);
                }

                // Only the split lookup can come back empty, because the single-id branch always
                // builds a one-element list.
                if (ids.isEmpty()) {
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
                }
                List<Document> docs = new ArrayList<>();
                for (UUID id : ids) {
                    docs.add(this.daoSale.getSale(id));
                }

                for (Document doc : docs) {
                    this.daoSale.assignCurrencies(doc);
                }

                for (Document doc : docs) {
                    doc.getHeader().checkHeaderDiscount();
                }

                for (Document doc : docs) {
                    doc.getHeader().checkServiceCharge(this.configuration.getPosTypeConfiguration().getServiceCharge());
                }

                for (Document doc : docs) {
                    //we set the same seller to all docs coming from local
                    Seller seller = new Seller();
                    seller.sellerId = this.user.getSellerId();
                    seller.setName(this.user.getSellerName());
                    doc.getHeader().seller = seller;
                }

                onLoaded(docs);

            } else {

                hubProxy.getSaleOnHold(documentId, splitId, false);
            }

        } catch (Exception ex) {
            sendException(ex);
            this.documents = null;
            this.documentIdSaved = null;
            this.splitIdSaved = null;
        }
    }


    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo lockInfo, List<Document> documents, String message) {
        // State 140 delivers the documents. For 145 the table is unlocked again and the listener
        // gets no event. State 200 turns the hub's message into an exception. Any other state is
        // ignored.
        switch (saleOnHoldState.state) {
            case 140:

                onLoaded(documents);
                break;
            case 145:

                //if it has been locked and we have done no changes, unlock it.
                hubProxy.unLockTable(lockInfo.roomId, lockInfo.tableId);
                break;
            case 200:
                sendException(new Exception(message));
                break;
        }
    }

    /**
     * Loads extra data for each document, replaces the working list, and then runs
     * initialize(false), which points every line's source at itself. When exactly one document
     * arrives, initialize appends another one, so the listener sees at least two.
     */
    private void onLoaded(List<Document> documents) {

        for (Document doc : documents) { //Load additional information on each document.
            loadSaleAdditionalInformation(doc);
        }

        this.documents = documents;

        //Initialize other split elements.

        initialize(false);

        //Send event to the UI.
        sendLoaded(this.documents);
    }


    /**
     * Called after a document has been completed. That document is removed from the list, from the
     * hub and from the local database, and the remaining list is then checked.
     */
    public void reloadDocumentAfterTotalization(Document completedDocument) {

        // Set before any hub call, so that when the hub confirms the save onSetOnHold drops the
        // list instead of keeping it.
        this.currentStep = Step.TOTALIZING;

        try {

            if (completedDocument != null) {

                this.documents.remove(completedDocument);
                this.hubProxy.removeSaleOnHold(completedDocument, false);
                this.daoSale.deleteSale(completedDocument.getHeader().getDocumentId());
            }

            // Nothing left with lines: the listener is told first, and then the empty documents
            // still in the list are pushed to the hub. Completion then comes through
            // onSaleOnHoldSaved.
            if (!existDocumentsWithLines()) {
                //no document has lines left.
                if (this.listener != null) {
                    this.listener.onAllDocumentsEmpty();
                }
                if (this.documents.size() > 0) {
                    this.hubProxy.setSaleOnHold(this.documents, "", true);
                } else {
                    // With no documents at all left there is nothing to push, so saved is reported
                    // at once.
                    sendSaved();
                }
            } else {
                // true keeps each line's sourceDocumentId and sourceLineNumber, so regroupLine can
                // still match the lines to where they came from.
                initialize(true);
                sendLoaded(this.documents);
            }

        } catch (Exception ex) {
            sendException(ex);
            this.documents = null;
            this.documentIdSaved = null;
            this.splitIdSaved = null;
        }
    }

    // SPLIT

    public int getDocumentCount() {
        // Returns 0 when documents is null after an error.
        return (this.documents != null) ? this.documents.size() : 0;
    }

    public List<Document> getDocuments() {
        return this.documents;
    }

    /**
     * Restarts the split from the stored copy of the first document. Every other document in the
     * list is dropped, new ones are created up to documentCount (at least 2), and each line is
     * spread evenly with splitLine. Example: for a count of 3, a line of 3 units sends 1 unit to
     * each of the two new documents. Returns null if anything fails.
     */
    public List<Document> splitDocument(int documentCount) {

        try {
            // The first document is read again from the database, so unsaved in-memory changes to
            // it are not carried into the new split.
            Document loadedDocument = daoSale.getSale(this.documents.get(0).getHeader().getDocumentId());

            loadSaleAdditionalInformation(loadedDocument);

            //Set source lines.
            for (DocumentLine line : loadedDocument.getLines()) {
                line.sourceDocumentId = line.getDocumentId();
                line.sourceLineNumber = line.lineNumber;

                if (line.isMenu) {
                    for (DocumentLine modifier : line.getModifiers()) {
                        modifier.sourceDocumentId = modifier.getDocumentId();
                        modifier.sourceLineNumber = modifier.lineNumber;
                    }
                }
            }

            this.documents = new ArrayList<>();
            this.documents.add(loadedDocument);

            // At this point the list holds only the reloaded document, so documentIdSaved becomes
            // its id and splitIdSaved becomes null.
            this.loadSplitSavedInformation();

            //Add new documents to the list.
            documentCount = Math.max(documentCount, 2);

            // documentCount was raised to at least 2 just above, so this loop creates at least one
            // new document.
            while (this.documents.size() < documentCount) {
                internalCreateNewDocument(this.documents);
            }

            for (DocumentLine line : loadedDocument.getLines()) {
                splitLine(loadedDocument, line.lineNumber, documentCount);
            }

        } catch (Exception ex) {
            sendException(ex);
            this.documents = null;
        }
        return this.documents;
    }

    /**
     * Moves a monetary share of document into the last document of the list. That last document is
     * created if needed and must start empty. Each line gives up units in proportion to amount
     * over net. Then both documents are adjusted until the first is near net minus amount and the
     * last is near amount. Example: net 50, amount 20 and a line of 5 units move 2 units, and the
     * first document targets 30.
     */
    public List<Document> splitDocumentByAmount(Document document, Double amount) {

        try {
            while (this.documents.size() < 2) {
                internalCreateNewDocument(this.documents);
            }

            // If isEmpty reports that the last document already has content, a fresh one is
            // appended so the amount lands in a document of its own.
            if (!this.documents.get(this.documents.size() - 1).isEmpty()) {
                internalCreateNewDocument(this.documents);
            }

            //Get unpaid/split amount.
            BigDecimal unpaidAmount = this.documents.get(0).getHeader().getNetAmount().subtract(BigDecimal.valueOf(amount));

            // unpaidAmount above comes from the first list document's net amount, while these unit
            // shares use the net amount of the document argument.
            List<Double> unitsToSplitPerLine = this.getUnitsToSplitPerLine(document.getLines(),
                    document.getHeader().getNetAmount(), BigDecimal.valueOf(amount));
            //split the document per lines
            if(unitsToSplitPerLine.size() == document.getLines().size()) {
                // Shares are matched to lines by position. getUnitsToSplitPerLine adds exactly one
                // entry per line, in the same order.
                int index = 0;
                for (DocumentLine line : document.getLines()) {
                    splitLineAmount(document, line.lineNumber, amount, unitsToSplitPerLine.get(index));
                    index++;
                }
            }

            //Calculate document totals.
            totalsCalculator.calculateDocument(document);
            // Both totals are refreshed before the correction pass, because the pass compares
            // these net amounts with the targets.
            totalsCalculator.calculateDocument(this.documents.get(this.documents.size() - 1));

            if (this.documents.size() > 1) {
                //Recalculate unpaid/split amount.
                recalculateSplitDocument(this.documents.get(0), unpaidAmount);
                recalculateSplitDocument(this.documents.get(this.documents.size() - 1), BigDecimal.valueOf(amount));
            }
        } catch (Exception ex) {
            sendException(ex);
            this.documents = null;
        }
        return this.documents;
    }

    /**
     * Adjusts line units in a loop until the document's net amount is within 0.005 of the target
     * or 100 attempts have been made, recalculating totals after each attempt. It then sets
     * pro-rated prices and rebuilds the summary lines. Example: target 20.00 and net 19.97 give a
     * difference of 0.03, so units are adjusted upward.
     */
    private void recalculateSplitDocument(Document document, BigDecimal expectedSplitAmount) {
        // saleEditor must be pointed at this document before its unit and price methods act on it.
        saleEditor.setDocument(document);
        List<DocumentLine> productLines = SaleEditor.orderLinesWithTaxesByAmount(document.getLines());

        //recalculate the lines number of units if split amount differs from document net amount.
        int retries = 0;
        while (Math.abs(expectedSplitAmount.subtract(document.getHeader().getNetAmount()).doubleValue()) >= 0.005 && retries < 100) {
            // The boolean asks for an increase when the net is still below the target and a
            // decrease when it is above. The retry count is passed along too.
            saleEditor.recalculateLinesUnits(productLines, expectedSplitAmount.subtract(document.getHeader().getNetAmount()).doubleValue() > 0, retries);
            totalsCalculator.calculateDocument(document);
            retries++;
        }

        for (DocumentLine line : document.getLines()) {
            saleEditor.calculateProRatedPrices(line);
        }
        // Summary lines are rebuilt only after units and prices are final, so they reflect the
        // adjusted document.
        document.summaryLines = SAFTCalculator.calculateSummaryLines(document, this.daoTax);

    }


    /**
     * Moves units of the given line into the last document of the list. amount only serves as a
     * guard, so a value of zero or less does nothing. Totals are not recalculated here, so the
     * caller must do it.
     */
    public void splitLineAmount(Document sourceDocument, int sourceLineNumber, double amount, double units) {
        if(amount <= 0)
            return;

        try {

            if (sourceDocument.getLines().getLineByNumber(sourceLineNumber) == null) {
                throw new Exception(MsgCloud.getMessage("LineNotFound"));
            }
            Document destinationDocument = this.documents.get(this.documents.size() - 1);

            // When the source is itself the last document, nothing is moved.
            if (!destinationDocument.getHeader().getDocumentId().equals(sourceDocument.getHeader().getDocumentId()))
                internalMoveLine(sourceLineNumber, units, false, sourceDocument, destinationDocument);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Each line's share is amount / total * units1, rounded to 4 decimals half-even. Example:
     * amount 20, total 50 and units1 3 give 1.2. A zero total gives an infinite or NaN quotient,
     * which BigDecimal.valueOf rejects with NumberFormatException, and splitDocumentByAmount
     * catches that.
     */
    private List<Double> getUnitsToSplitPerLine(List<DocumentLine> lines, BigDecimal total, BigDecimal amount){
        List<Double> unitsToSplitPerLines = new ArrayList<>();

        for(DocumentLine line: lines){
            unitsToSplitPerLines.add(
                    BigDecimal.valueOf(amount.doubleValue() /total.doubleValue() * line.getUnits1())
                            .setScale(4, RoundingMode.HALF_EVEN).doubleValue());
        }
        return unitsToSplitPerLines;
    }

    /**
     * Spreads a line over documentCount documents, capped at the list size. The source counts as
     * one of them, so documentCount - 1 other documents, taken in list order, each receive units1
     * / documentCount. Menu lines are left alone while showAllMenuDishes is set.
     */
    public void splitLine(Document sourceDocument, int sourceLineNumber, int documentCount) {

        try {

            if (documentCount > this.documents.size()) {
                documentCount = this.documents.size();
            }

            if (documentCount <= 1) {
                return;
            }

            DocumentLine sourceLine = sourceDocument.getLines().getLineByNumber(sourceLineNumber);

            if (sourceLine == null) {
                throw new Exception(MsgCloud.getMessage("LineNotFound"));
            }

            if (showAllMenuDishes && sourceLine.isMenu) {
                return;
            }

            // Example: 5 units over 3 documents gives 1.6667 per receiving document, after
            // rounding to 4 decimals half-even.
            double newUnits = (new BigDecimal(sourceLine.getUnits1() / documentCount)).setScale(4, RoundingMode.HALF_EVEN).doubleValue();

            // Starts at 1 because the source document is counted as already holding its share.
            int docCount = 1;

            for (Document destinationDocument : this.documents) {
                if (!destinationDocument.getHeader().getDocumentId().equals(sourceDocument.getHeader().getDocumentId())) {
                    internalMoveLine(sourceLineNumber, newUnits, false, sourceDocument, destinationDocument);

                    totalsCalculator.calculateDocument(destinationDocument);
                    docCount++;
                    // Stops once documentCount - 1 documents other than the source have received
                    // units.
                    if (docCount >= documentCount) {
                        break;
                    }
                }
            }

            //Calculate document totals.
            totalsCalculator.calculateDocument(sourceDocument);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Looks for the line first among the top-level lines and then among modifiers. A dish whose
     * menu is selected resolves to its parent menu line. menuNumber above 1 records the current
     * units and the division, and anything else resets both to 0.
     */
    public void setDivisionOfLine(Document focusedDocument, int lineNumber, int menuNumber) {

        try {
            DocumentLine targetLine = focusedDocument.getLines().getLineByNumber(lineNumber);

            if (targetLine == null) { //in modifiers?
                for (DocumentLine line : focusedDocument.getLines()) {
                    DocumentLine lineModifier = line.getModifiers().getLineByNumber(lineNumber);

                    if (lineModifier == null) {
                        continue;
                    }

                    if (isMenuSelected(focusedDocument, lineModifier)) {
                        targetLine = focusedDocument.getLines().getLineByNumber(lineModifier.modifierParentLineNumber);
                    } else {
                        targetLine = lineModifier;
                    }
                    break;
                }
                if (targetLine == null) {
                    throw new Exception(MsgCloud.getMessage("LineNotFound"));
                }
            }

            if (menuNumber > 1) {
                targetLine.unitsBeforeDivision = targetLine.getUnits();
                targetLine.setDivision(menuNumber);
            } else {
                targetLine.unitsBeforeDivision = 0;
                targetLine.setDivision(0);
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Pulls every piece of the target's origin back into destinationDocument. Each other document
     * is scanned for a line or modifier with the same sourceDocumentId and sourceLineNumber, and
     * the match is moved back whole. This relies on the source fields set in initialize or
     * splitDocument. The destination's totals are recalculated only if something moved.
     */
    public void regroupLine(Document destinationDocument, int lineNumber) {

        boolean modified = false;
        try {
            DocumentLine targetLine = destinationDocument.getLines().getLineByNumber(lineNumber);

            if (targetLine == null) { //in modifiers?
                for (DocumentLine line : destinationDocument.getLines()) {
                    DocumentLine lineModifier = line.getModifiers().getLineByNumber(lineNumber);

                    if (lineModifier == null) {
                        continue;
                    }

                    if (isMenuSelected(destinationDocument, lineModifier)) {
                        targetLine = destinationDocument.getLines().getLineByNumber(lineModifier.modifierParentLineNumber);
                    } else {
                        targetLine = lineModifier;
                    }

                    break;
                }
                if (targetLine == null) {
                    throw new Exception(MsgCloud.getMessage("LineNotFound"));
                }
            }

            for (Document sourceDocument : this.documents) {
                if (!sourceDocument.getHeader().getDocumentId().equals(destinationDocument.getHeader().getDocumentId())) {
                    for (DocumentLine line : sourceDocument.getLines()) {
                        if (line.sourceDocumentId.equals(targetLine.sourceDocumentId) && line.sourceLineNumber == targetLine.sourceLineNumber) {
                            // 0 units with true moves the matching line as a whole, not a unit
                            // share. Each source document's totals are recalculated right after
                            // its move.
                            internalMoveLine(line.lineNumber, 0, true, sourceDocument, destinationDocument);
                            totalsCalculator.calculateDocument(sourceDocument);
                            modified = true;
                            // This break ends the search in the current source document after a
                            // top-level match. The break in the modifier loop only leaves that
                            // line's modifiers, so later lines are still examined.
                            break;
                        }

                        for (DocumentLine modifier : line.getModifiers()) {
                            if (targetLine.sourceDocumentId.equals(modifier.sourceDocumentId) && targetLine.sourceLineNumber == modifier.sourceLineNumber) {
                                internalMoveLine(modifier.lineNumber, 0, true, sourceDocument, destinationDocument);
                                totalsCalculator.calculateDocument(sourceDocument);
                                modified = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (modified) {
                //Calculate document totals.
                totalsCalculator.calculateDocument(destinationDocument);
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Line numbers of menu lines chosen by the UI. isMenuSelected reads them to decide whether a
     * dish stands for its whole menu.
     */
    private final List<Integer> selectedMenuLineNumbers = new ArrayList<>();

    public void setSelectedMenuLineNumbers(Document document, List<Integer> selectedMenuLineNumbers) {

        // Each call replaces the previous selection. Numbers that are missing from the document,
        // or that point at non-menu lines, are discarded.
        this.selectedMenuLineNumbers.clear();

        for (Integer lineNumber : selectedMenuLineNumbers) {
            DocumentLine menuLine = document.getLines().getLineByNumber(lineNumber);
            if (menuLine != null && menuLine.isMenu) {
                this.selectedMenuLineNumbers.add(lineNumber);
            }
        }
    }

    private boolean isMenuSelected(Document destinationDocument, DocumentLine modifier) {
        // modifier type 2: dish of a menu
        if (modifier.modifierType == 2) {
            // Returns true only when the dish's parent line exists in this document and its number
            // is in the selection.
            for (DocumentLine line : destinationDocument.getLines()) {
                if (this.selectedMenuLineNumbers.contains(line.lineNumber) && line.lineNumber == modifier.modifierParentLineNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Document createNewDocument() {
        try {
            // Returns null after reporting the error when creation fails.
            return internalCreateNewDocument(this.documents);
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Acts only on a document with no lines, and otherwise does nothing. A stored document is
     * removed from the list, the remaining documents are saved locally, and the document is
     * deleted locally and on the hub, with the deleted event coming later from
     * onSaleOnHoldRemoved. A new document fires the event at once.
     */
    public void deleteDocument(Document document) {

        this.currentStep = Step.DELETING;

        try {
            if (document.getLines().isEmpty()) {

                // Covers are summed before the removal, so the deleted document's covers are
                // handed to the remaining ones instead of being dropped.
                int covers = 0;
                for (Document doc : documents)
                    covers += doc.getHeader().coverCount;

                this.documents.remove(document);
                if(!document.isNew()) {

                    this.internalLocalSave(this.documents);
                    daoSale.deleteSale(document.getHeader().getDocumentId());

                    this.hubProxy.removeSaleOnHold(document, false);
                } else
                    onDocumentDeleted(document);

                // Runs right after the hub request, without waiting for the hub's confirmation.
                distributeDocumentCovers(covers, documents);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message) {
        // State 175 passes the current first document of the list to onDocumentDeleted, and does
        // so only if the list is non-empty. State 200 reports the hub's message. Other states are
        // ignored.
        switch (saleOnHoldState.state) {
            case 175:
                if (this.documents != null && this.documents.size() > 0)
                    onDocumentDeleted(documents.get(0));
                break;
            case 200:
                sendException(new Exception(message));
                break;
        }
    }

    public void onDocumentDeleted(Document document) {

        // Renumbers the documents, keeps the line sources, and pads the list back to two documents
        // before the UI is told.
        initialize(true);
        sendDocumentDeleted(document);
    }

    // SAVE

    public void save(boolean updateOnHub) {

        // Always saves locally first. With updateOnHub the whole list goes to the hub and
        // completion waits for onSaleOnHoldSaved. Otherwise it completes at once through
        // onSetOnHold.
        this.currentStep = Step.SAVING;

        try {
            this.internalLocalSave(this.documents);

            if(updateOnHub)
                this.hubProxy.setSaleOnHold(this.documents, "", true);
            else
                onSetOnHold();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message) {
        // State 120 completes the pending save or cancel, 200 reports the hub's message, and 201
        // tells the listener that the hub is unreachable. Any other state is ignored.
        switch (saleOnHoldState.state) {
            case 120:

                onSetOnHold();
                break;
            case 200:
                sendException(new Exception(message));
                break;
            case 201:
                if(listener != null) {
                    listener.onHubUnreachable();
                }
                break;
        }
    }

    public void localSave() {

        try {
            // Saves without changing currentStep and without sending events, apart from errors.
            this.internalLocalSave(this.documents);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void cancel(boolean restoreOnHub) {

        // With restoreOnHub, the stored version of each document is read again, documents that
        // getSale returns null for are dropped, and the result is pushed to the hub. The canceled
        // event follows from onSaleOnHoldSaved. Without it, the canceled event is sent at once.
        // Nothing is saved locally here.
        this.currentStep = Step.CANCELING;

        try {
            if(restoreOnHub) {
                //we need to reload actual documents. These might have been deleted (fully paid or empty)
                List<Document> realDocuments = new ArrayList<>();
                for(Document document: documents) {
                    Document actual = this.daoSale.getSale(document.getHeader().getDocumentId());
                    if(actual != null)
                        realDocuments.add(actual);
                }
                this.documents = realDocuments;
                this.hubProxy.setSaleOnHold(realDocuments, "", true);
            } else
                onSetOnHold();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void onSetOnHold() {

        // When the step is TOTALIZING the list is cleared first, so the next call also clears both
        // saved ids.
        if (this.currentStep == Step.TOTALIZING) { //All documents have been totalized or deleted. Free the list.
            this.documents = null;
        }
        this.loadSplitSavedInformation();

        // Only CANCELING produces onCanceled. Every other step that gets here reports onSaved.
        if (this.currentStep == Step.CANCELING) {
            this.sendCanceled();
        } else {
            this.sendSaved();
        }
    }

    /**
     * One document stores its document id and no split id. Several documents store the first one's
     * split id and no document id. A null or empty list clears both. Example: for three documents
     * only splitIdSaved is set.
     */
    private void loadSplitSavedInformation() {
        if (this.documents != null && !this.documents.isEmpty()) {
            if (this.documents.size() == 1) {
                this.documentIdSaved = this.documents.get(0).getHeader().getDocumentId();
                this.splitIdSaved = null;
            } else {
                this.documentIdSaved = null;
                this.splitIdSaved = this.documents.get(0).getHeader().splitId;
            }
        } else {
            this.documentIdSaved = null;
            this.splitIdSaved = null;
        }
    }


    /**
     * Numbers the documents 1..n in list order and marks a document as modified when
     * changeSplitNumber reports a change. With keepDocumentSources false, every line and menu dish
     * is made its own source. The last loop pads a single-document list to two documents, while an
     * empty list stays empty.
     */
    private void initialize(boolean keepDocumentSources) {

        this.loadSplitSavedInformation();  //Load the saved sale or split id.

        int splitNumber = 1;

        for (Document doc : this.documents) { //Number the documents in list order.
            if (doc.getHeader().changeSplitNumber(splitNumber)) {
                doc.setModified(true);
            }
            splitNumber++;

            if (!keepDocumentSources) {
                //Set source lines information.
                for (DocumentLine line : doc.getLines()) {
                    line.sourceDocumentId = line.getDocumentId();
                    line.sourceLineNumber = line.lineNumber;

                    if (line.isMenu) {
                        for (DocumentLine modifier : line.getModifiers()) {
                            modifier.sourceDocumentId = modifier.getDocumentId();
                            modifier.sourceLineNumber = modifier.lineNumber;
                        }
                    }
                }
            }
        }

        while ((this.documents != null) && (this.documents.size() == 1)) {
            //create at least 2 split documents.
            internalCreateNewDocument(this.documents);
        }
    }


    /**
     * Returns false both for an empty list and when every document has no lines.
     */
    private boolean existDocumentsWithLines() {
        if (!this.documents.isEmpty()) {
            for (Document doc : this.documents) {
                if (!doc.getLines().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    // SEND EVENTS

    private void sendLoaded(List<Document> documents) {
        // Each send method drops its event silently when no listener has been set.
        if (this.listener != null) {
            this.listener.onLoaded(documents);
        }
    }

    private void sendDocumentDeleted(Document document) {
        if (this.listener != null) {
            this.listener.onDocumentDeleted(document);
        }
    }

    private void sendCanceled() {
        if (this.listener != null) {
            this.listener.onCanceled();
        }
    }

    private void sendSaved() {
        if (this.listener != null) {
            this.listener.onSaved();
        }
    }

    private void sendException(Exception ex) {
        if (this.listener != null) {
            this.listener.onException(ex);
        }
    }

    // EMPTY HUB BUSINESS DELEGATORS

    @Override
    public void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> documentHeaders, String errorMessage) {

    }

    /**
     * This HubProxyListener callback, like the one above it and the rest up to the enum, is left
     * empty because this editor does not act on these hub results.
     */
    @Override
    public void onSalesOnHoldCounted(boolean success, CashCountSalesOnHold cashCountSalesOnHold, String errorMessage) {

    }

    @Override
    public void onSalesOnHoldChecked(int numChecked, boolean success) {

    }

    @Override
    public void onSalesHistoryLoaded(boolean success, CashCountSalesHistory cashCountSalesHistory, String errorMessage) {

    }

    @Override
    public void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {

    }

    @Override
    public void onCommentsSaved(boolean success) {

    }

    @Override
    public void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {

    }

    @Override
    public void onTableUnlocked(SaleOnHoldState saleOnHoldState, String message) {

    }

    @Override
    public void onNextAliasLoaded(boolean success, String alias) {

    }

    @Override
    public void onTableQRLoaded(boolean success, String qr, String errorCode) {

    }

    @Override
    public void onTableQRAssigned(boolean success, QrData qrData, String message) {

    }


    /**
     * Current stage of the editor, assigned by the public operations and read by onSetOnHold.
     */
    private enum Step {
        LOADING,
        LOCAL_SAVING,
        SAVING,
        DELETING,
        CANCELING,
        TOTALIZING
    }
}
