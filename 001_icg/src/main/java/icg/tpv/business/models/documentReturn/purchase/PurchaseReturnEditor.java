package icg.tpv.business.models.documentReturn.purchase;

import com.google.inject.Inject;

import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Splits a loaded order between what it keeps (the source) and a new return document: whole lines
 * (by line number) or units move from one to the other, a line follows its line id, and both
 * documents are recalculated after each move.
 */
public class PurchaseReturnEditor {

    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private Document sourceDocument;
    private Document returnDocument;

    @Inject
    public PurchaseReturnEditor(LineCalculator lineCalculator, TotalsCalculator totalsCalculator) {
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
    }

    public Document getSourceDocument() {
        return sourceDocument;
    }

    public Document getReturnDocument() {
        return returnDocument;
    }

    /** Units returned before are no longer offered: each line keeps its units less those, and a line with none left goes. */
    public void removeReturnedUnitsFromSource(Document document) {
        for (DocumentLine line : new ArrayList<>(document.getLines())) {
            if (line.returnedUnits == 0)
                continue;
            line.incrementUnits1(-Math.min(Math.abs(line.returnedUnits), line.getUnits()));
            if (line.getUnits() <= 0)
                document.getLines().remove(line);
            else
                lineCalculator.calculateLine(document, line);
        }
        totalsCalculator.calculateDocument(document);
    }

    /** Each line without an id gets one, so its units can be followed between the two documents. */
    public void generateLineIds(Document document) {
        for (DocumentLine line : document.getLines())
            if (line.lineId == null)
                line.setNewLineId();
    }

    /** The source is kept, and an empty return of the same kind, shop and customer starts. */
    public void createNewReturnHeader(Document source) {
        sourceDocument = source;
        returnDocument = new Document();
        returnDocument.setNew(true);
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentTypeId = source.getHeader().documentTypeId;
        returnDocument.getHeader().shopId = source.getHeader().shopId;
        returnDocument.getHeader().posId = source.getHeader().posId;
        returnDocument.getHeader().setCustomer(source.getHeader().getCustomer());
        returnDocument.getHeader().customerId = source.getHeader().customerId;
        returnDocument.getHeader().setCurrency(source.getHeader().getCurrency());
        returnDocument.getHeader().setDate(source.getHeader().getDate());
    }

    public void moveAllLinesToReturn() {
        List<Integer> lineNumbers = new ArrayList<>();
        for (DocumentLine line : sourceDocument.getLines())
            lineNumbers.add(line.lineNumber);
        moveLinesToReturn(lineNumbers);
    }

    public boolean moveLinesToReturn(List<Integer> lineNumbers) {
        return moveLines(sourceDocument, returnDocument, lineNumbers);
    }

    public boolean moveLinesToSource(List<Integer> lineNumbers) {
        return moveLines(returnDocument, sourceDocument, lineNumbers);
    }

    public void moveUnitsToReturn(DocumentLine line, double units) {
        moveUnits(sourceDocument, returnDocument, line, units);
    }

    public void moveUnitsToSource(DocumentLine line, double units) {
        moveUnits(returnDocument, sourceDocument, line, units);
    }

    /** Whether some line moved: the lines of those numbers move whole, joining a line of the same id when the target has one. */
    private boolean moveLines(Document from, Document to, List<Integer> lineNumbers) {
        boolean moved = false;
        for (DocumentLine line : new ArrayList<>(from.getLines()))
            if (lineNumbers.contains(line.lineNumber)) {
                moveUnits(from, to, line, line.getUnits());
                moved = true;
            }
        return moved;
    }

    private void moveUnits(Document from, Document to, DocumentLine line, double units) {
        DocumentLine target = null;
        for (DocumentLine candidate : to.getLines())
            if (candidate.lineId != null && candidate.lineId.equals(line.lineId))
                target = candidate;
        if (target == null) {
            target = new DocumentLine(line);
            target.incrementUnits1(units - target.getUnits());
            to.getLines().add(target);
        } else
            target.incrementUnits1(units);
        lineCalculator.calculateLine(to, target);
        line.incrementUnits1(-units);
        if (line.getUnits() <= 0)
            from.getLines().remove(line);
        else
            lineCalculator.calculateLine(from, line);
        totalsCalculator.calculateDocument(from);
        totalsCalculator.calculateDocument(to);
    }
}
