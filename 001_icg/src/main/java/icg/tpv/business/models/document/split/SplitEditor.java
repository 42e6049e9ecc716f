/*
 * Splits a sale document into several by moving lines, parts of lines or single menu modifiers
 * from a source document to a target one. Each public move method calls internalMoveLine and then
 * recalculates both documents' totals; exceptions go to an optional listener instead of the
 * caller. Subclasses supply how a new document is made and can use internalCreateNewDocument,
 * which also shares the covers among all documents. internalLocalSave renumbers the split
 * documents and saves the changed ones. Menu lines with several taxes get their tax weight
 * percentages rebuilt from their component prices before each line calculation.
 */
package icg.tpv.business.models.document.split;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the split mode flags, a lazily loaded currency cache and the data access objects that
 * every move, save and tax recalculation reads.
 */
public abstract class SplitEditor {

    /**
     * Multiplier that turns a tax's share of the menu net amount into a percentage.
     */
    private final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Receives exceptions caught by the public move methods, the tax lookup and the price lookup;
     * while null they are dropped silently.
     */
    private OnExceptionListener errorListener;
    /**
     * Passed as the second argument of most incrementUnits1 calls; when true, a menu copied by
     * units starts in the target without its modifiers.
     */
    private boolean splitMenu;
    /**
     * When true, source lines and new copies change units with false instead of splitMenu, and a
     * new menu copy gets modifiers scaled to the moved units.
     */
    private boolean isSplitByAmount;
    /**
     * Allows a menu whose single modifier is being moved with all its units to move as a whole
     * line.
     */
    protected boolean showAllMenuDishes;
    /**
     * Currency id to currency; stays null until loadSaleAdditionalInformation first loads it.
     */
    private HashMap<Integer, Currency> currencies = null;

    protected final IConfiguration configuration;
    protected LineCalculator lineCalculator;
    protected TotalsCalculator totalsCalculator;
    protected DaoSale daoSale;
    protected DaoCurrency daoCurrency;
    protected DaoDocumentType daoDocumentType;
    protected DaoTax daoTax;
    protected DaoPrices daoPrices;
    protected DocumentTypeSelector documentTypeSelector;

    /**
     * Pushes the POS rounding and menu tax breakdown settings into the calculators once, so every
     * later calculation uses them.
     */
    @Inject
    public SplitEditor(IConfiguration configuration, TotalsCalculator totalsCalculator, DaoSale daoSale,
                           DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax,
                           DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector, 
                           LineCalculator lineCalculator) {

        this.configuration = configuration;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.daoSale = daoSale;
        this.daoCurrency = daoCurrency;
        this.daoDocumentType = daoDocumentType;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.documentTypeSelector = documentTypeSelector;
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Subclasses decide how an empty split document is built and added.
     */
    public abstract Document createNewDocument();

    public void setSplitMenu(boolean splitMenu) {
        this.splitMenu = splitMenu;
    }

    public void setShowAllMenuDishes(boolean showAllMenuDishes) {
        this.showAllMenuDishes = showAllMenuDishes;
    }
    
    /**
     * Each listed number is moved in full (moveAll true, so the 0.0 units are ignored), and both
     * documents are recalculated once at the end. An exception stops the remaining moves, leaves
     * the earlier ones applied and skips the recalculation.
     */
    public void moveLines(Document sourceDocument, Document targetDocument, List<Integer> lineNumbers) {
        try {
            for (int lineNumber : lineNumbers)
                internalMoveLine(lineNumber, 0.0d, true, sourceDocument, targetDocument);

            totalsCalculator.calculateDocument(sourceDocument);
            totalsCalculator.calculateDocument(targetDocument);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }
    
    /**
     * The numbers are collected first because internalMoveLine removes lines from the source, so
     * the loop must not iterate the collection it changes.
     */
    public void moveAllLines(Document sourceDocument, Document targetDocument) {
        try {

            List<Integer> lineNumbers = new ArrayList<>();
            for (DocumentLine line : sourceDocument.getLines())
                lineNumbers.add(line.lineNumber);

            for (int lineNumber : lineNumbers)
                internalMoveLine(lineNumber, 0.0d, true, sourceDocument, targetDocument);

            totalsCalculator.calculateDocument(sourceDocument);
            totalsCalculator.calculateDocument(targetDocument);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Moves only the given units of one line, or of one modifier when the number belongs to a
     * modifier.
     */
    public void moveLine(Document sourceDocument, Document targetDocument, int lineNumber, double units) {
        try {
            internalMoveLine(lineNumber, units, false, sourceDocument, targetDocument);

            totalsCalculator.calculateDocument(sourceDocument);
            totalsCalculator.calculateDocument(targetDocument);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Moves units of a top-level line or of a modifier from source to target. It decides between
     * moving the whole line and moving a part, updates the source, then either merges into a
     * target line that came from the same original line or adds a new line. Every line it changes
     * is recalculated. An unknown number throws.
     */
    void internalMoveLine(int lineNumber, double units, boolean moveAll, Document sourceDocument, Document targetDocument) throws Exception {
        int i, j;
        double moveUnits = 0;
        DocumentLine sourceLine, targetLine;
        boolean moveWholeLine;
        
        DocumentLine moveModifierLine = null;
        boolean modifierFound = false;
        boolean moveFullModifiers = false;
        double modifierUnits = 0;
        
        // A number that is not a top-level line is searched among the modifiers of every source
        // line.
        sourceLine = sourceDocument.getLines().getLineByNumber(lineNumber);
        if (sourceLine == null) {

            modifierFound = false;

            for (DocumentLine line : sourceDocument.getLines()) {
                moveModifierLine = line.getModifiers().getLineByNumber(lineNumber);
                if (moveModifierLine != null) {
                    modifierFound = true;
                    // The modifier's parent becomes the line to split; if no parent has that
                    // number, sourceLine stays null and the exception below is thrown.
                    sourceLine = sourceDocument.getLines().getLineByNumber(moveModifierLine.modifierParentLineNumber);

                    modifierUnits = units;
                    moveFullModifiers = false;
                    
                    // Moving all, or exactly the modifier's units, moves the whole modifier, and
                    // units is reset to its exact count.
                    if (moveAll || DoubleUtils.equals(modifierUnits, moveModifierLine.getUnits1())) {
                        units = moveModifierLine.getUnits1();
                        moveFullModifiers = true;
                    }

                    // With a modifier, the parent gives up only a part: half when it has one unit
                    // or less (1 gives 0.5, 0.5 gives 0.25), otherwise one unit (3 leaves 2).
                    if (sourceLine.getUnits1() <= 1)
                        moveUnits = sourceLine.getUnits1() / 2;
                    else
                        moveUnits = 1;

                    break;
                }
            }

            if (sourceLine == null)
                throw new Exception(MsgCloud.getMessage("LineNotFound"));
        }
        else
            moveUnits = units;
        
        // The whole line moves only when all its units are asked for and no modifier was picked;
        // for example, moving 2 of a 2-unit line moves it whole, while moving 1 splits it.
        moveWholeLine = (moveAll || DoubleUtils.equals(moveUnits, sourceLine.getUnits1())) && !modifierFound;
        
        //if a menu has one modifier with all units, then we move the whole menu (not just the modifier)
        if (!moveWholeLine && showAllMenuDishes) {
            // With all dishes shown, a menu whose only modifier is the one moved with all its
            // units moves as a whole menu.
            if (sourceLine.isMenu && sourceLine.getModifiersCount() == 1 && sourceLine.getModifiers().get(0) == moveModifierLine && sourceLine.getModifiers().get(0).getUnits1() == units)
                moveWholeLine = true;
        }

        //source document
        sourceDocument.setModified(true);

        // The whole line leaves the source; if it was saved before, a copy is recorded as deleted.
        if (moveWholeLine) {
            sourceDocument.getLines().remove(sourceLine);

            addSourceDeletedLine(sourceLine, sourceDocument);
        }
        else {
            // A full modifier is detached from its parent, while a partial one only loses the
            // moved units.
            if (modifierFound) {
                if (moveFullModifiers) {
                    sourceLine.getModifiers().remove(moveModifierLine);
                    addSourceDeletedLine(moveModifierLine, sourceDocument);
                }
                else
                    moveModifierLine.incrementUnits1(-units, splitMenu);
            }

            // The parent loses its share unless a modifier moves and the target already holds a
            // menu line from the same original line, so the parent share is taken only once per
            // target.
            if (!modifierFound || !existsSourceMenuLine(sourceLine, targetDocument)) {
                if (isSplitByAmount)
                    sourceLine.incrementUnits1(-moveUnits, false);
                else
                    sourceLine.incrementUnits1(-moveUnits, splitMenu);
            }

            // Only the split source line is recalculated here; totals are recalculated by the
            // caller.
            calculateLine(sourceDocument, sourceLine);
        }

        //target document
        targetDocument.setModified(true);

        boolean createNewLine = true;

        // A target line matches when it has the same source document id and source line number,
        // meaning both pieces come from the same original line.
        for (j = 0; j < targetDocument.getLines().size(); j++) {
            targetLine = targetDocument.getLines().get(j);

            if (targetLine.sourceDocumentId.equals(sourceLine.sourceDocumentId) && targetLine.sourceLineNumber == sourceLine.sourceLineNumber) {

                // A partial move merges into the matching target line instead of adding a new one.
                if (!moveWholeLine) {
                    if (modifierFound) {
                        DocumentLine targetModfierLine = getModifierLineFromLine(moveModifierLine, targetLine);
                        boolean foundModifier = (targetModfierLine != null);
                        // A modifier missing from the target line is added as a copy. With a full
                        // move the copy already holds all units, so it is only incremented when it
                        // existed before; a partial copy starts at zero and receives the units.
                        if (!foundModifier) {
                            targetModfierLine = addModifierLineToLine(moveModifierLine, targetLine, targetDocument, moveFullModifiers);
                        }
                        if (moveFullModifiers) {
                            if (foundModifier) {
                                targetModfierLine.incrementUnits1(units, splitMenu);
                            }
                        } else {
                            targetModfierLine.incrementUnits1(units, splitMenu);
                        }
                    }
                    else {
                        // A plain partial move just adds the moved units to the target line.
                        targetLine.incrementUnits1(moveUnits, splitMenu);
                    }

                    calculateLine(targetDocument, targetLine);

                    createNewLine = false;
                }
                else {
                    //the moved line takes over the existing target line and is added again below
                    if (splitMenu && sourceLine.isMenu) {
                        for (i = 0; i < targetLine.getModifiers().size(); i++) {
                            DocumentLine targetModifierLine = getModifierLineFromLine(targetLine.getModifiers().get(i), sourceLine);
                            boolean foundModifier = (targetModifierLine != null);
                            if (!foundModifier) {
                                targetModifierLine = addModifierLineToLine(targetLine.getModifiers().get(i), sourceLine, targetDocument, moveFullModifiers);
                            }
                            if (moveFullModifiers) {
                                if (foundModifier) {
                                    targetModifierLine.incrementUnits1(targetLine.getModifiers().get(i).getUnits1(), splitMenu);
                                }
                            }
                            else 
                                targetModifierLine.incrementUnits1(targetLine.getModifiers().get(i).getUnits1(), splitMenu);
                        }
                    }

                    // The target piece's units are folded into the moving line; a target with 1
                    // unit and a moved line with 2 give one line with 3.
                    sourceLine.incrementUnits1(targetLine.getUnits1(), splitMenu);
                    targetLine.setUnits(0);

                    // The emptied target piece is removed and the moving line is added again
                    // below, since createNewLine stays true.
                    targetDocument.getLines().remove(targetLine);

                    // Only a target piece that was saved before needs a deleted-line record.
                    if (!targetLine.isNew())
                        targetDocument.getLines().addToDeletedLines(targetLine);

                    //No need to recalculate the line, just reducing 0 units
                }

                break;
            }
        }

        // Reached when no target line matched or when a whole line moved.
        if (createNewLine) {
            if (!moveWholeLine) {
                // A partial move adds a copy of the source line rather than the line itself.
                DocumentLine newLine = new DocumentLine();
                newLine.assign(sourceLine);

                // With a modifier, the copy keeps only that modifier: the same object on a full
                // move (it was detached from the source above), or a clone set to units by adding
                // the difference, so a clone with 3 units and units 1 is incremented by -2.
                if (modifierFound) {
                    newLine.getModifiers().clear();
                    if (moveFullModifiers) {
                        newLine.getModifiers().add(moveModifierLine);
                    }
                    else {
                        DocumentLine modclone = new DocumentLine();
                        modclone.assign(moveModifierLine);
                        modclone.incrementUnits1(units - modclone.getUnits1(), splitMenu);
                        newLine.getModifiers().add(modclone);
                    }
                }
                else if (splitMenu && sourceLine.isMenu)
                    newLine.getModifiers().clear();
                
                //setting new ids
                newLine.setNewLineId();
                // The copy gets its own line id and numeric ids, recursively, so it shares no id
                // with the source line.
                setLineNumericIds(newLine);

                // The copy does not keep the source line's return link.
                newLine.returnedUnits = 0;
                newLine.returnLineNumber = 0;
                newLine.returnSaleId = null;


                // The copy's units become moveUnits by adding the difference; a copy of 4 units
                // with moveUnits 1 is incremented by -3.
                if (isSplitByAmount) {
                    newLine.incrementUnits1(moveUnits - newLine.getUnits1(), false);
                    // By amount, a split menu copy left without modifiers gets them back: the same
                    // objects on a full move, or clones reset to zero and set to moveUnits.
                    if (sourceLine.hasModifiers()
                            && splitMenu
                            && sourceLine.isMenu
                            && newLine.getModifiers().isEmpty()) {
                        if (moveFullModifiers) {
                            newLine.getModifiers().addAll(sourceLine.getModifiers());
                        } else {
                            for (DocumentLine modifierLine : sourceLine.getModifiers()) {
                                DocumentLine modifierLineClone = new DocumentLine();
                                modifierLineClone.assign(modifierLine);
                                modifierLineClone.setUnits(0d);
                                modifierLineClone.incrementUnits1(moveUnits, false);
                                newLine.getModifiers().add(modifierLineClone);
                            }
                        }
                    }
                } else
                    newLine.incrementUnits1(moveUnits - newLine.getUnits1(), splitMenu);
                
                // From here sourceLine is the line to insert into the target.
                sourceLine = newLine;
            }
            else {
                // A line moved whole keeps its ids but loses its return link.
                sourceLine.returnedUnits = 0;
                sourceLine.returnLineNumber = 0;
                sourceLine.returnSaleId = null;
            }
            
            // The line is rebound to the target document and numbered after the target's current
            // highest line number.
            sourceLine.setDocumentId(targetDocument.getHeader().getDocumentId());
            sourceLine.setInvoiceId(targetDocument.getHeader().getDocumentId());
            sourceLine.calculateNewLineNumbers(targetDocument.getLines().getMaxLineNumber() + 1);

            // Marked new because the target document has never saved this line.
            sourceLine.setNewToAll(true);
            targetDocument.getLines().add(sourceLine);

            calculateLine(targetDocument, sourceLine);
        }
    } 

    /**
     * Builds a modifier for targetLine from a copy of modifierLine. For a partial move the copy is
     * zeroed and the caller adds the units; a full move keeps all units. The copy is numbered
     * after the target's highest line number and linked to its new parent.
     */
    private DocumentLine addModifierLineToLine(DocumentLine modifierLine, DocumentLine targetLine, Document targetDocument, boolean moveFullModifiers) {
        DocumentLine targetModifierLine = new DocumentLine();
        targetModifierLine.assign(modifierLine);

        if (!moveFullModifiers) {
            targetModifierLine.incrementUnits1(-targetModifierLine.getUnits1(), splitMenu);
        }
        targetLine.getModifiers().add(targetModifierLine);

        targetModifierLine.setDocumentId(targetDocument.getHeader().getDocumentId());
        targetModifierLine.setInvoiceId(targetDocument.getHeader().getDocumentId());
        targetModifierLine.calculateNewLineNumbers(targetDocument.getLines().getMaxLineNumber() + 1);
        targetModifierLine.modifierParentLineNumber = targetLine.lineNumber;
        targetModifierLine.setNew(true);

        return targetModifierLine;
    }

    /**
     * Only lines saved before need a deleted-line record; a separate copy is stored so later
     * changes to the moving line do not alter the record.
     */
    private void addSourceDeletedLine(DocumentLine sourcelLine, Document sourceDocument) {
        if (!sourcelLine.isNew()) {
            DocumentLine deletedLine = new DocumentLine();
            deletedLine.assign(sourcelLine);
            sourceDocument.getLines().addToDeletedLines(deletedLine);
        }
    }

    /**
     * True when the document holds a menu line that came from the same original line as the given
     * one.
     */
    private boolean existsSourceMenuLine(DocumentLine line, Document document) {
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.sourceDocumentId.equals(line.sourceDocumentId) && documentLine.sourceLineNumber == line.sourceLineNumber && documentLine.isMenu)
                return true;
        }

        return false;
    }

    /**
     * Finds the first modifier of searchInLine that came from the same original line as
     * searchModifierLine, or null.
     */
    private DocumentLine getModifierLineFromLine(DocumentLine searchModifierLine, DocumentLine searchInLine) {
        for (DocumentLine modifierLine : searchInLine.getModifiers()) {
            if (modifierLine.sourceDocumentId.equals(searchModifierLine.sourceDocumentId) && modifierLine.sourceLineNumber == searchModifierLine.sourceLineNumber) {
                return modifierLine;
            }
        }
        return null;
    }
    
    /**
     * Each line, its modifiers and its charges and discounts, at any depth, take the next numeric
     * id from the configuration.
     */
    private void setLineNumericIds(DocumentLine line) {
        //setting new ids
        line.numericId = configuration.getNextNumericId();
        //children
        for (DocumentLine childLine : line.getModifiers())
            setLineNumericIds(childLine);
        for (DocumentLine childLine : line.getChargesDiscounts())
            setLineNumericIds(childLine);
    }
    
    /**
     * A single document loses its split mark; several are numbered 1 to n in list order. Only new
     * or modified documents are saved, and their flags are cleared after each save. A failed save
     * throws, leaving later documents unsaved.
     */
    void internalLocalSave(List<Document> documents) throws ConnectionException {
        int splitNumber;

        if (documents.size() == 1) {
            //we delete the split number if there is only one document
            if (documents.get(0).getHeader().removeSplit())
                documents.get(0).setModified(true);
        }
        else {
            splitNumber = 1;
            for (Document document : documents) {
                if (document.getHeader().changeSplitNumber(splitNumber))
                    document.setModified(true);

                //no recalculation is needed, only the header changes
                splitNumber++;
            }
        }

        for (Document document : documents) {
            if (document.isNew() || document.isModified()) {
                daoSale.saveSale(document);
                document.setNew(false);
                document.setModified(false);
            }
        }
    }
    
    /**
     * Expects a non-empty list. A lone document is first turned into a split. The new header
     * copies the first document's header with a fresh random id and the split number after the
     * last document's, so a last split number of 2 gives 3.
     */
    Document internalCreateNewDocument(List<Document> documents) {
        Document newDocument;

        if (documents.size() == 1) {
            if (documents.get(0).getHeader().initializeSplit())
                documents.get(0).setModified(true);
        }

        // Covers are summed before the new document is added, then shared over all documents
        // including it.
        int coverTotal = 0;
        for (Document document : documents)
            coverTotal += document.getHeader().coverCount;

        DocumentHeader newHeader = new DocumentHeader();
        newHeader.assign(documents.get(0).getHeader());
        newHeader.setDocumentId(UUID.randomUUID());
        newHeader.splitNumber = documents.get(documents.size() -1).getHeader().splitNumber + 1;
        
        // The cache filled by loadSaleAdditionalInformation is expected here; when it knows the
        // currency id, the currency is reloaded from daoCurrency, and a failure keeps the copied
        // one.
        if (currencies.containsKey(newHeader.currencyId)) {
            try {
                Currency currency = daoCurrency.getCurrency(newHeader.currencyId);
                newHeader.setCurrency(currency);
            }
            catch (Exception ignored) { }
        }

        // When a serie number is generated on subtotal, a subtotalled copy must not reuse the
        // first document's serie and number.
        if (configuration.generateSerieNumberOnSubtotal() && newHeader.isSubTotalized) {
            newHeader.setSerie(null);
            newHeader.number = 0;
        }

        newDocument = new Document();
        newDocument.setHeader(newHeader);
        newDocument.setNew(true);

        // The empty document's totals are computed before it joins the list.
        totalsCalculator.calculateDocument(newDocument);
        documents.add(newDocument);

        distributeDocumentCovers(coverTotal, documents);

        return newDocument;
    }

    /**
     * Any failure, including loading the cache, is ignored and the header keeps its currency.
     */
    void loadSaleAdditionalInformation(Document sale) {
        //load the currency
        try {
            if (currencies == null)
                loadCurrencies();

            if (currencies.containsKey(sale.getHeader().currencyId))
                sale.getHeader().setCurrency(currencies.get(sale.getHeader().currencyId));
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Replaces the cache with every currency returned by daoCurrency, keyed by currency id.
     */
    private void loadCurrencies() throws ConnectionException {
        this.currencies = new HashMap<>();
        for (Currency currency : daoCurrency.getCurrencies())
            currencies.put(currency.currencyId, currency);
    }
    
    /**
     * The same listener is passed to the document type selector so its errors reach the same
     * place.
     */
    protected void setOnExceptionListener(OnExceptionListener errorListener) {
        this.errorListener = errorListener;
        this.documentTypeSelector.setOnExceptionListener(errorListener);
    }

    private void sendException(Exception ex) {
        if (errorListener != null)
            errorListener.onException(ex);
    }
    
    /**
     * Shares the covers evenly, with the remainder going to the first document: 7 covers over 3
     * documents give 3, 2 and 2. Zero or fewer covers leave the documents unchanged. Saved
     * documents are marked modified so the new counts are saved.
     */
    void distributeDocumentCovers(int covers, List<Document> documents) {
        
        if (covers > 0) {
            int coverCount = covers / documents.size();
            int remaining = covers % documents.size();

            int i = 0;
            for (Document document : documents) {
                if (i == 0) {
                    document.getHeader().coverCount = coverCount + remaining;
                }
                else {
                    document.getHeader().coverCount = coverCount;
                }

                if (!document.isNew())
                    document.setModified(true);
                
                i++;
            }
        }
    }
    
    /**
     * A menu with more than one tax and weight percentages gets its weights rebuilt before the
     * line is calculated, so the tax split follows its current dishes.
     */
    private void calculateLine(Document document, DocumentLine line) {
        boolean recalculateMenuTaxes = line.isMenu && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages();

        if (recalculateMenuTaxes)
            recalculateMenuTaxes(line);
        
        lineCalculator.calculateLine(document, line);
    }
    
    /**
     * Rebuilds each menu tax's weight from the dishes. Each modifier counts price times units at
     * scale 4, plus its own sub-modifiers. The amounts are summed per product and per tax id, and
     * each tax weight is its sum times 100 over the menu total at scale 4. Dishes worth 6 and 4
     * with taxes A and B give 60.0000 and 40.0000; a product with two taxes counts toward both.
     */
    private void recalculateMenuTaxes(DocumentLine menuLine) {
        if (configuration.getPosTypeConfiguration().breakDownMenuTaxes) {
            recalculateMenuTaxesBreakDown(menuLine);
            return;
        }
        
        DocumentLineTaxes lineTaxes;
        HashMap<Integer, DocumentLineTaxes> productIdTaxes = new HashMap<>();
        
        for (DocumentLine modifier : menuLine.getModifiers()) {
            if (!productIdTaxes.containsKey(modifier.productId))
                productIdTaxes.put(modifier.productId, getSaleTaxes(modifier.productId));
        }
        
        int productId;
        HashMap<Integer, BigDecimal> productIdPartialNetAmount = new HashMap<>();
        BigDecimal partialNetAmount, menuNetAmount = BigDecimal.ZERO;
        BigDecimal productNetAmount;
        
        for (DocumentLine modifier : menuLine.getModifiers()) {
            // The price is looked up by the modifier's product size id in the menu line's price
            // list.
            productNetAmount = getProductPrice(modifier.productSizeId, menuLine.priceListId).multiply(new BigDecimal(modifier.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);
            
            if (productIdPartialNetAmount.containsKey(modifier.productId))
                productIdPartialNetAmount.put(modifier.productId, productIdPartialNetAmount.get(modifier.productId).add(productNetAmount));
            else
                productIdPartialNetAmount.put(modifier.productId, productNetAmount);
                
            if (modifier.getModifiers().size() > 0) {
                for (DocumentLine l : modifier.getModifiers()) {
                    partialNetAmount = getProductPrice(l.productSizeId, menuLine.priceListId).multiply(new BigDecimal(l.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);
                    productNetAmount = productNetAmount.add(partialNetAmount);
                    productIdPartialNetAmount.put(modifier.productId, productIdPartialNetAmount.get(modifier.productId).add(partialNetAmount));
                }
            }
            
            menuNetAmount = menuNetAmount.add(productNetAmount);
        }
        
        // With a zero menu total the old weights are kept and no division by zero happens.
        if (menuNetAmount.compareTo(BigDecimal.ZERO) == 0)
            return;
        
        HashMap<Integer, BigDecimal> taxIdNetAmount = new HashMap<>();
        
        //calculate amounts per taxId
        for (Map.Entry<Integer, DocumentLineTaxes> entry : productIdTaxes.entrySet()) {
            productId = entry.getKey();
            lineTaxes = entry.getValue();
            // A null entry means the tax lookup failed for that product, which is then left out.
            if (lineTaxes == null)
                continue;
            
            if (productIdPartialNetAmount.containsKey(productId))
                partialNetAmount = productIdPartialNetAmount.get(productId);
            else
                partialNetAmount = BigDecimal.ZERO;
            
            for (DocumentLineTax lineTax : lineTaxes) {
                if (taxIdNetAmount.containsKey(lineTax.taxId)) {
                    BigDecimal taxNetAmount = taxIdNetAmount.get(lineTax.taxId);
                    taxIdNetAmount.put(lineTax.taxId, taxNetAmount.add(partialNetAmount));
                }
                else
                    taxIdNetAmount.put(lineTax.taxId, partialNetAmount);
            }
        }
        
        HashMap<Integer, BigDecimal> taxIdPercentage = new HashMap<>();
        BigDecimal taxNetAmount, taxWeightPercentage;
        int taxId;
        
        // get the percentage of each tax
        for (Map.Entry<Integer, BigDecimal> entry : taxIdNetAmount.entrySet()) {
            taxId = entry.getKey();
            taxNetAmount = entry.getValue();
            taxWeightPercentage = taxNetAmount.multiply(HUNDRED).divide(menuNetAmount, 4, RoundingMode.HALF_UP);
            
            taxIdPercentage.put(taxId, taxWeightPercentage);
        }
        
        for(DocumentLineTax lineTax : menuLine.getTaxes()) {
            // A menu tax whose id none of the dishes has gets a null weight.
            lineTax.taxWeightPercentage = taxIdPercentage.get(lineTax.taxId);
            lineTax.setModified(true);
        }
    }

    /**
     * Breakdown variant chosen by configuration; it computes the weights from dish prices in the
     * same steps as recalculateMenuTaxes.
     */
    private void recalculateMenuTaxesBreakDown(DocumentLine menuLine) {
        DocumentLineTaxes lineTaxes;
        HashMap<Integer, DocumentLineTaxes> productIdTaxes = new HashMap<>();
        
        for (DocumentLine modifier : menuLine.getModifiers()) {
            if (!productIdTaxes.containsKey(modifier.productId))
                productIdTaxes.put(modifier.productId, getSaleTaxes(modifier.productId));
        }
        
        int productId;
        HashMap<Integer, BigDecimal> productIdPartialNetAmount = new HashMap<>();
        HashMap<Integer, BigDecimal> modifierIdPartialNetAmount = new HashMap<>();
        BigDecimal partialNetAmount, menuNetAmount = BigDecimal.ZERO;
        BigDecimal productNetAmount;
        
        for (DocumentLine modifier : menuLine.getModifiers()) {
            productNetAmount = getProductPrice(modifier.productSizeId, menuLine.priceListId).multiply(new BigDecimal(modifier.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);
            
            if (productIdPartialNetAmount.containsKey(modifier.productId))
                productIdPartialNetAmount.put(modifier.productId, productIdPartialNetAmount.get(modifier.productId).add(productNetAmount));
            else
                productIdPartialNetAmount.put(modifier.productId, productNetAmount);
                
            if (modifier.getModifiers().size() > 0) {
                for (DocumentLine l : modifier.getModifiers()) {
                    partialNetAmount = getProductPrice(l.productSizeId, menuLine.priceListId).multiply(new BigDecimal(l.getUnits()).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);
                    productNetAmount = productNetAmount.add(partialNetAmount);
                    productIdPartialNetAmount.put(modifier.productId, productIdPartialNetAmount.get(modifier.productId).add(partialNetAmount));
                }
            }
            
            menuNetAmount = menuNetAmount.add(productNetAmount);
        }
        
        // With a zero menu total the old weights are kept and no division by zero happens.
        if (menuNetAmount.compareTo(BigDecimal.ZERO) == 0)
            return;
        
        HashMap<Integer, BigDecimal> taxIdNetAmount = new HashMap<>();
        
        //calculate amounts per taxId
        for (Map.Entry<Integer, DocumentLineTaxes> entry : productIdTaxes.entrySet()) {
            productId = entry.getKey();
            lineTaxes = entry.getValue();
            if (lineTaxes == null)
                continue;
            
            if (productIdPartialNetAmount.containsKey(productId))
                partialNetAmount = productIdPartialNetAmount.get(productId);
            else
                partialNetAmount = BigDecimal.ZERO;
            
            for (DocumentLineTax lineTax : lineTaxes) {
                if (taxIdNetAmount.containsKey(lineTax.taxId)) {
                    BigDecimal taxNetAmount = taxIdNetAmount.get(lineTax.taxId);
                    taxIdNetAmount.put(lineTax.taxId, taxNetAmount.add(partialNetAmount));
                }
                else
                    taxIdNetAmount.put(lineTax.taxId, partialNetAmount);
            }
        }
        
        HashMap<Integer, BigDecimal> taxIdPercentage = new HashMap<>();
        BigDecimal taxNetAmount, taxWeightPercentage;
        int taxId;
        
        // get the percentage of each tax
        for (Map.Entry<Integer, BigDecimal> entry : taxIdNetAmount.entrySet()) {
            taxId = entry.getKey();
            taxNetAmount = entry.getValue();
            taxWeightPercentage = taxNetAmount.multiply(HUNDRED).divide(menuNetAmount, 4, RoundingMode.HALF_UP);
            
            taxIdPercentage.put(taxId, taxWeightPercentage);
        }
        
        for(DocumentLineTax lineTax : menuLine.getTaxes()) {
            lineTax.taxWeightPercentage = taxIdPercentage.get(lineTax.taxId);
            lineTax.setModified(true);
        }
    }
    
    /**
     * Uses the product's own taxes and falls back to the configuration's default sale taxes when
     * there are none. On an exception it reports to the listener and returns null, which the
     * callers skip.
     */
    private DocumentLineTaxes getSaleTaxes(int productId) {
        try {
            List<Tax> productTaxes;
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            
            productTaxes = daoTax.getProductTaxes(productId, 1);
            
            if (productTaxes == null || productTaxes.isEmpty()) {
                productTaxes = configuration.getDefaultSaleTaxes();
            }
            if (productTaxes != null) {
                taxes.addTaxes(productTaxes);
            }
            return taxes;
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }
    
    /**
     * The offer price is used only when both offer dates are set, offerId, buying and got are all
     * 0, and now falls in the offer range; otherwise the regular price is used. A missing price or
     * an exception gives zero, and an exception is also reported.
     */
    private BigDecimal getProductPrice(int productId, int priceListId) {
        try {
            BigDecimal productPrice;
            Price price = daoPrices.getPrice(priceListId, productId);
            if (price != null) {
                if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.buying == 0 && price.got == 0 && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()))
                    productPrice = price.getOfferPrice();
                else
                    productPrice = price.getPrice();
            } else
                productPrice = BigDecimal.ZERO;
            return productPrice;
        } catch (Exception ex) {
            sendException(ex);
        }
        return BigDecimal.ZERO;
    }
    
    /**
     * Read by internalMoveLine on each move, so it must be set before the moves it should affect.
     */
    public void setIsSplitByAmount(boolean isSplitByAmount) {
        this.isSplitByAmount = isSplitByAmount;
    }
    
    public boolean getIsSplitByAmount() {
        return this.isSplitByAmount;
    }

}
