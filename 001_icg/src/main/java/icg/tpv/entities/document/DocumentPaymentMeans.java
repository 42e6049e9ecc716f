/*
 * Keeps the payment lines of one document in a list, each tagged by its type field as tender,
 * change or spare, with queries that filter by type and sum amounts and tips. New lines take the
 * number after the highest one in use and copy the document id of the first line, and adding a
 * tender makes it the current payment mean. Removal goes through one private path that records
 * saved lines in a deleted list and clears the current pointer if it pointed at the removed line.
 * The change and spare setters first remove the first line of their type and add a new one only
 * for a non-zero amount. Spare is stored negated and read back as a positive amount.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The payment means of a document. Lines of type 0 are tenders, type 1 the change given back and
 * type 2 the spare amount left over; the tip goes on the tender it belongs to.
 */
public class DocumentPaymentMeans extends ArrayList<DocumentPaymentMean> {
	/**
	 * Values of DocumentPaymentMean.type; findType and getVisiblePaymentMeans filter on them.
	 */
	public static final int TENDER = 0;
	public static final int CHANGE = 1;
	public static final int SPARE = 2;

	/**
	 * Set by addNewLine for tenders and by the changeCurrentPaymentMean methods; removeLine sets
	 * it to null when its line is removed.
	 */
	private DocumentPaymentMean currentPaymentMean;
	/**
	 * Lines removed through removeLine that were not new; new lines are dropped without a record.
	 */
	private final List<DocumentPaymentMean> deletedLines = new ArrayList<>();

	public DocumentPaymentMeans() {
	}

	/**
	 * Copies the elements only; the current payment mean starts null and the deleted list empty.
	 */
	public DocumentPaymentMeans(List<DocumentPaymentMean> list) {
		super(list);
	}

	/**
	 * First line of the type in list order, or null, so the change and spare getters only ever see
	 * the first such line.
	 */
	private DocumentPaymentMean findType(int type) {
		for (DocumentPaymentMean pm : this)
			if (pm.type == type) return pm;
		return null;
	}

	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }

	public DocumentPaymentMean getCurrentPaymentMean() { return currentPaymentMean; }
	public List<DocumentPaymentMean> getDeletedLines() { return deletedLines; }
	public DocumentPaymentMean getChangeLine() { return findType(CHANGE); }
	public DocumentPaymentMean getLastLine() { return isEmpty() ? null : get(size() - 1); }
	public DocumentPaymentMean getFirstPaymentMean() { return findType(TENDER); }
	public boolean existsChange() { return getChangeLine() != null; }
	public boolean existsSpareAmount() { return findType(SPARE) != null; }
	public boolean isLastPaymentMeanLocked() { DocumentPaymentMean l = getLastLine(); return l != null && l.isLocked; }
	public int getCount() { return size(); }

	public int getMaxLineNumber() {
		int max = 0;
		for (DocumentPaymentMean pm : this) max = Math.max(max, pm.lineNumber);
		return max;
	}

	/**
	 * Builds a new list on each call, holding only tenders in list order.
	 */
	public List<DocumentPaymentMean> getVisiblePaymentMeans() {
		List<DocumentPaymentMean> result = new ArrayList<>();
		for (DocumentPaymentMean pm : this)
			if (pm.type == TENDER) result.add(pm);
		return result;
	}

	public int getPaymentMeansCount() { return getVisiblePaymentMeans().size(); }

	/**
	 * A tender counts only when its voucher id is non-null and positive.
	 */
	public int countVoucherPaymentMeans() {
		int count = 0;
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (pm.getVoucherId() != null && pm.getVoucherId() > 0) count++;
		return count;
	}

	/** The change given back: its line's amount (the net of a change in the document's currency is 0, the paying line's net being the part kept). */
	public BigDecimal getChangeAmount() { DocumentPaymentMean c = getChangeLine(); return c == null ? BigDecimal.ZERO : nz(c.getAmount()); }
	public Currency getChangeCurrency() { DocumentPaymentMean c = getChangeLine(); return c == null ? null : c.getCurrency(); }
	public int getcurrencyIdOfChange() { DocumentPaymentMean c = getChangeLine(); return c == null ? 0 : c.currencyId; }
	/**
	 * setSpareAmount stores the amount negated, so negating the net gives it back: a net of -2.50
	 * reads as 2.50.
	 */
	public BigDecimal getSpareAmount() { DocumentPaymentMean s = findType(SPARE); return s == null ? BigDecimal.ZERO : nz(s.getNetAmount()).negate(); }

	/**
	 * Sums the tips of every line, not only tenders; a null tip counts as zero.
	 */
	public BigDecimal getTipAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentPaymentMean pm : this) total = total.add(nz(pm.getTipAmount()));
		return total;
	}

	public BigDecimal getTotalTips() { return getTipAmount(); }
	/**
	 * Looks at the sum: tips of +5 and -5 give false here while existsAnyTip gives true.
	 */
	public boolean existsTip() { return getTipAmount().signum() != 0; }

	public boolean existsAnyTip() {
		for (DocumentPaymentMean pm : this)
			if (nz(pm.getTipAmount()).signum() != 0) return true;
		return false;
	}

	/**
	 * Adds the net amounts of tenders flagged as credit; a null net counts as zero.
	 */
	public BigDecimal getCreditAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (pm.isCreditPaymentMean) total = total.add(nz(pm.getNetAmount()));
		return total;
	}

	public BigDecimal getTotalTendered() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentPaymentMean pm : getVisiblePaymentMeans()) total = total.add(nz(pm.getNetAmount()));
		return total;
	}

	/**
	 * Sums the gross amount, not the net that getTotalTendered uses, per currencyId: tenders of 10
	 * and 5 in currency 1 give {1=15}.
	 */
	public HashMap<Integer, BigDecimal> getTotalTenderedByCurrency() {
		HashMap<Integer, BigDecimal> result = new HashMap<>();
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			result.merge(pm.currencyId, nz(pm.getAmount()), BigDecimal::add);
		return result;
	}

	/**
	 * Only a tender becomes the current payment mean; change and spare lines leave it as it was.
	 */
	public DocumentPaymentMean addNewLine(int type) {
		DocumentPaymentMean line = new DocumentPaymentMean();
		line.setNew(true);
		line.type = type;
		line.lineNumber = getMaxLineNumber() + 1;
		if (!isEmpty()) line.setDocumentId(get(0).getDocumentId());
		add(line);
		if (type == TENDER) currentPaymentMean = line;
		return line;
	}

	/** A new line with the values of source (its receipt lines too when withReceiptLines). */
	public DocumentPaymentMean addNewLine(DocumentPaymentMean source, boolean withReceiptLines) {
		DocumentPaymentMean line = new DocumentPaymentMean();
		line.assign(source, withReceiptLines);
		line.setNew(true);
		line.lineNumber = getMaxLineNumber() + 1;
		if (!isEmpty()) line.setDocumentId(get(0).getDocumentId());
		add(line);
		return line;
	}

	public void changeCurrentPaymentMean(DocumentPaymentMean pm) { currentPaymentMean = pm; }
	public void changeCurrentPaymentMeanToFirst() { currentPaymentMean = getFirstPaymentMean(); }

	/**
	 * Last tender in list order, or null when there are no tenders.
	 */
	public void changeCurrentPaymentMeanToLast() {
		List<DocumentPaymentMean> visible = getVisiblePaymentMeans();
		currentPaymentMean = visible.isEmpty() ? null : visible.get(visible.size() - 1);
	}

	public void changeDocumentId(UUID documentId) {
		for (DocumentPaymentMean pm : this) pm.setDocumentId(documentId);
	}

	/**
	 * remove(Object) drops the first element equal to pm; the current pointer is compared by
	 * identity.
	 */
	private void removeLine(DocumentPaymentMean pm) {
		if (!pm.isNew()) deletedLines.add(pm);
		remove(pm);
		if (currentPaymentMean == pm) currentPaymentMean = null;
	}

	public void deletePaymentMean(DocumentPaymentMean pm) { removeLine(pm); }

	public void deleteNotLockedPaymentMeans() {
		// Loops over a copy because removeLine changes this list, which would make a for-each over
		// this throw ConcurrentModificationException.
		for (DocumentPaymentMean pm : new ArrayList<>(this))
			if (!pm.isLocked) removeLine(pm);
	}

	public void clearAll() {
		for (DocumentPaymentMean pm : new ArrayList<>(this)) removeLine(pm);
	}

	public void clearChange() { DocumentPaymentMean c = getChangeLine(); if (c != null) removeLine(c); }
	public void clearSpareAmount() { DocumentPaymentMean s = findType(SPARE); if (s != null) removeLine(s); }

	/**
	 * Marks each line modified, even one whose tip was already zero.
	 */
	public void clearTip() {
		for (DocumentPaymentMean pm : this) {
			pm.setTipAmount(BigDecimal.ZERO);
			pm.setModified(true);
		}
	}

	public void lockTip(DocumentPaymentMean pm) { if (pm != null) pm.isLocked = true; }

	/**
	 * Leaves one tip at most: with pm null and no tender, it only clears.
	 */
	public void setTipAmount(BigDecimal amount, DocumentPaymentMean pm) {
		clearTip();
		DocumentPaymentMean target = pm != null ? pm : getFirstPaymentMean();
		if (target != null) target.setTipAmount(amount);
	}

	/** Replaces the change line; a zero amount only removes it. The change line holds the amount as given, the tenders' total less it being what the sale keeps. */
	public void setChangeAmount(BigDecimal amount, int paymentMeanId, int cashdroId, Currency currency, long atomicOperationId) {
		// The new line goes through addNewLine, so it takes the next line number and the first
		// line's document id.
		clearChange();
		if (amount == null || amount.signum() == 0) return;
		DocumentPaymentMean change = addNewLine(CHANGE);
		change.paymentMeanId = paymentMeanId;
		change.cashdroId = cashdroId;
		change.setCurrency(currency);
		if (currency != null) change.currencyId = currency.currencyId;
		// Fixed rate 1.0, with net and gross both set to the amount as given.
		change.exchangeRate = 1.0;
		change.setNetAmount(amount);
		change.setAmount(amount);
		// An operation id of 0 leaves transactionId null.
		change.transactionId = atomicOperationId == 0 ? null : String.valueOf(atomicOperationId);
	}

	public void setChangeNetAmount(BigDecimal amount) {
		DocumentPaymentMean c = getChangeLine();
		if (c != null) c.setNetAmount(nz(amount));
	}

	/**
	 * Stored negated, so 2.50 becomes a line with net and amount of -2.50; with a null source the
	 * line keeps no payment mean or currency.
	 */
	public void setSpareAmount(BigDecimal amount, DocumentPaymentMean source) {
		clearSpareAmount();
		if (amount == null || amount.signum() == 0) return;
		DocumentPaymentMean spare = addNewLine(SPARE);
		if (source != null) {
			spare.paymentMeanId = source.paymentMeanId;
			spare.setCurrency(source.getCurrency());
			spare.currencyId = source.currencyId;
		}
		spare.exchangeRate = 1.0;
		spare.setNetAmount(amount.negate());
		spare.setAmount(amount.negate());
	}

	public void updateCashdroIdOfChange(int cashdroId, long atomicOperationId) {
		DocumentPaymentMean c = getChangeLine();
		if (c != null) {
			c.cashdroId = cashdroId;
			// Unlike setChangeAmount, an operation id of 0 is stored here as "0", not null.
			c.transactionId = String.valueOf(atomicOperationId);
		}
	}

	/** The tender that carries the tip of the line with relatedLineNumber, or null. */
	public DocumentPaymentMean getRelatedTipLine(int relatedLineNumber) {
		// Checks every line type and returns the first match, skipping the line whose own number
		// is relatedLineNumber.
		for (DocumentPaymentMean pm : this)
			if (pm.relatedLineNumber == relatedLineNumber && pm.lineNumber != relatedLineNumber) return pm;
		return null;
	}

	/** The last tender before pm that is not locked. */
	public DocumentPaymentMean getNotLockedPriorLine(DocumentPaymentMean pm) {
		DocumentPaymentMean result = null;
		// If pm is not among the tenders, the loop never breaks and gives the last unlocked tender
		// overall; with tenders A unlocked, B locked and then pm, it returns A.
		for (DocumentPaymentMean p : getVisiblePaymentMeans()) {
			if (p == pm) break;
			if (!p.isLocked) result = p;
		}
		return result;
	}

	public boolean arePaymentMeansLocked() {
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (!pm.isLocked) return false;
		// No tenders gives false.
		return !getVisiblePaymentMeans().isEmpty();
	}

	/** Whether the tenders paid with the card cardId are all locked. */
	public boolean arePaymentMeansLocked(int cardId) {
		// When no tender uses cardId, the loop finds nothing and the result is true.
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (pm.cardId == cardId && !pm.isLocked) return false;
		return true;
	}

	public boolean isSamePaymentMeanLineNumbers(List<DocumentPaymentMean> others) {
		// Compares position by position across all line types, so the same numbers in another
		// order give false.
		if (others == null || others.size() != size()) return false;
		for (int i = 0; i < size(); i++)
			if (get(i).lineNumber != others.get(i).lineNumber) return false;
		return true;
	}

	/** Moves each tip to the tender it belongs to, by relatedLineNumber. */
	public void refreshTipsInPaymentMeanLines() {
		for (DocumentPaymentMean pm : this)
			if (pm.relatedLineNumber != 0 && pm.relatedLineNumber != pm.lineNumber && nz(pm.getTipAmount()).signum() != 0) {
				for (DocumentPaymentMean target : this)
					if (target.lineNumber == pm.relatedLineNumber) {
						target.setTipAmount(nz(target.getTipAmount()).add(pm.getTipAmount()));
						pm.setTipAmount(BigDecimal.ZERO);
					}
			}
	}

	/**
	 * Copies each line through its copy constructor; the copy's current payment mean is null and
	 * its deleted list empty.
	 */
	public DocumentPaymentMeans clonePaymentMeans() {
		DocumentPaymentMeans copy = new DocumentPaymentMeans();
		for (DocumentPaymentMean pm : this) copy.add(new DocumentPaymentMean(pm));
		return copy;
	}

	public boolean existsPaymentMean(ReturnPaymentMean rpm) {
		// Matches on paymentMeanId among tenders only.
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (pm.paymentMeanId == rpm.paymentMeanId) return true;
		return false;
	}

	/** The tip of the tender with lineNumber. */
	public BigDecimal getTipAmount(int lineNumber) {
		// Matches any line type, first by list order; no match gives zero.
		for (DocumentPaymentMean pm : this)
			if (pm.lineNumber == lineNumber) return nz(pm.getTipAmount());
		return BigDecimal.ZERO;
	}
}
