package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The lines of a document (or the modifiers of a line). Removed lines that were already saved are
 * kept in deletedLines so the saver can delete them.
 */
public class DocumentLines extends ArrayList<DocumentLine> {
	private final List<DocumentLine> deletedLines = new ArrayList<>();

	public DocumentLines() {
	}

	public DocumentLines(List<DocumentLine> lines) {
		super(lines);
	}

	public List<DocumentLine> getDeletedLines() { return deletedLines; }

	/** The highest number among the lines and their modifiers, which share the numbering of the document's lines. */
	public int getMaxLineNumber() {
		int max = 0;
		for (DocumentLine line : this) max = Math.max(max, Math.max(line.lineNumber, line.getModifiers().getMaxLineNumber()));
		return max;
	}

	public DocumentLine getLineByNumber(int lineNumber) {
		for (DocumentLine line : this)
			if (line.lineNumber == lineNumber) return line;
		return null;
	}

	public List<DocumentLine> getSelectedLines() {
		List<DocumentLine> result = new ArrayList<>();
		for (DocumentLine line : this)
			if (line.isSelected) result.add(line);
		return result;
	}

	public DocumentLine getSelectedLine() {
		for (DocumentLine line : this)
			if (line.isSelected) return line;
		return null;
	}

	public int getSelectedLinesCount() { return getSelectedLines().size(); }
	public boolean isAnyLineSelected() { return getSelectedLine() != null; }

	/** Product lines only: discount, service charge and rounding lines are not counted. */
	public int getLinesCount() {
		int count = 0;
		for (DocumentLine line : this)
			if (line.lineType == 0) count++;
		return count;
	}

	public double getTotalUnits() {
		double total = 0;
		for (DocumentLine line : this) total += line.getUnits();
		return total;
	}

	public List<Integer> getConsumptionLineNumbers() {
		List<Integer> result = new ArrayList<>();
		for (DocumentLine line : this)
			if (line.consumptionId != null && line.consumptionId != 0) result.add(line.lineNumber);
		return result;
	}

	public boolean haveSameServiceType() {
		for (DocumentLine line : this)
			if (line.serviceTypeId != get(0).serviceTypeId) return false;
		return true;
	}

	public void changeDocumentId(UUID documentId) {
		for (DocumentLine line : this) {
			line.setDocumentId(documentId);
			line.getTaxes().setDocumentAndLineNumber(documentId, line.lineNumber);
			line.getModifiers().changeDocumentId(documentId);
		}
	}

	/** Removes every line that is not hidden, remembering the saved ones as deleted. */
	public void deleteAllVisibleLines() {
		for (DocumentLine line : new ArrayList<>(this)) {
			if (line.isHidden) continue;
			if (!line.isNew()) deletedLines.add(line);
			remove(line);
		}
	}

	public BigDecimal getTotalNetAmount(int decimals) {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentLine line : this) total = total.add(line.getNetAmount() == null ? BigDecimal.ZERO : line.getNetAmount());
		return total.setScale(decimals, java.math.RoundingMode.HALF_UP);
	}

	public void selectAllLines() { for (DocumentLine line : this) line.isSelected = true; }
	public void unSelectAllLines() { for (DocumentLine line : this) line.isSelected = false; }

	public void selectLastLine() {
		unSelectAllLines();
		if (!isEmpty()) get(size() - 1).isSelected = true;
	}

	public void selectLinesWithoutProvider() {
		for (DocumentLine line : this) line.isSelected = line.provider == null;
	}

	public void addToDeletedLines(DocumentLine line) {
		if (!line.isNew()) deletedLines.add(line);
	}

	public void deleteLine(DocumentLine line) {
		addToDeletedLines(line);
		remove(line);
	}

	public void deleteSelectedLines() {
		for (DocumentLine line : getSelectedLines()) deleteLine(line);
	}

	public DocumentLines cloneLines() {
		DocumentLines copy = new DocumentLines();
		for (DocumentLine line : this) copy.add(new DocumentLine(line));
		return copy;
	}

	public DocumentLine getLineByProductId(int productId) {
		for (DocumentLine line : this)
			if (line.productId == productId) return line;
		return null;
	}

	/** Deposit lines are of type 5 and point to their product line by depositParentLineNumber. */
	public boolean existsProductDepositLines() {
		for (DocumentLine line : this)
			if (line.lineType == 5) return true;
		return false;
	}

	public DocumentLine getProductDepositLine(DocumentLine productLine) {
		for (DocumentLine line : this)
			if (line.lineType == 5 && line.depositParentLineNumber == productLine.lineNumber) return line;
		return null;
	}

	public DocumentLine getLineByProductDeposit(DocumentLine depositLine) {
		return depositLine.depositParentLineNumber == 0 ? null : getLineByNumber(depositLine.depositParentLineNumber);
	}

	/** The line of this document that returnLine returns: the one its return line number points to. */
	public DocumentLine getReturnSourceLine(DocumentLine returnLine) {
		return getLineByNumber(returnLine.returnLineNumber);
	}

	public boolean existsAdvancePaymentId(UUID advancePaymentId) {
		for (DocumentLine line : this)
			if (advancePaymentId.equals(line.advancePaymentId)) return true;
		return false;
	}

	public boolean existsConsumptionLines() { return !getConsumptionLineNumbers().isEmpty(); }

	public boolean existsConsumptionLinesInSelection() {
		for (DocumentLine line : this)
			if (line.isSelected && line.consumptionId != null && line.consumptionId != 0) return true;
		return false;
	}

	public boolean existsMenuInSelection() {
		for (DocumentLine line : this)
			if (line.isSelected && line.isMenu()) return true;
		return false;
	}

	public boolean existsProductDepositInSelection() {
		for (DocumentLine line : this)
			if (line.isSelected && line.lineType == 5) return true;
		return false;
	}

	public boolean existsReturnInSelection() {
		for (DocumentLine line : this)
			if (line.isSelected && line.isReturn()) return true;
		return false;
	}

	/** Whether a selected line has units returned already (DocumentController asks it for the selection). */
	public boolean existsReturnedUnits() {
		for (DocumentLine line : this)
			if (line.isSelected && line.isReturned()) return true;
		return false;
	}

	/** Drops the room's service charge lines (type 2): a return takes the charge from the header again. */
	public void removeChargeRoom() {
		removeIf(line -> line.lineType == Document.SERVICE_CHARGE_LINE);
	}
}
