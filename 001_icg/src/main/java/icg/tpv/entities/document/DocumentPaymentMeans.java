package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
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
	public static final int TENDER = 0;
	public static final int CHANGE = 1;
	public static final int SPARE = 2;

	private DocumentPaymentMean currentPaymentMean;
	private final List<DocumentPaymentMean> deletedLines = new ArrayList<>();

	public DocumentPaymentMeans() {
	}

	public DocumentPaymentMeans(List<DocumentPaymentMean> list) {
		super(list);
	}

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

	public List<DocumentPaymentMean> getVisiblePaymentMeans() {
		List<DocumentPaymentMean> result = new ArrayList<>();
		for (DocumentPaymentMean pm : this)
			if (pm.type == TENDER) result.add(pm);
		return result;
	}

	public int getPaymentMeansCount() { return getVisiblePaymentMeans().size(); }

	public int countVoucherPaymentMeans() {
		int count = 0;
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			if (pm.getVoucherId() > 0) count++;
		return count;
	}

	public BigDecimal getChangeAmount() { DocumentPaymentMean c = getChangeLine(); return c == null ? BigDecimal.ZERO : nz(c.getNetAmount()).negate(); }
	public Currency getChangeCurrency() { DocumentPaymentMean c = getChangeLine(); return c == null ? null : c.getCurrency(); }
	public int getcurrencyIdOfChange() { DocumentPaymentMean c = getChangeLine(); return c == null ? 0 : c.currencyId; }
	public BigDecimal getSpareAmount() { DocumentPaymentMean s = findType(SPARE); return s == null ? BigDecimal.ZERO : nz(s.getNetAmount()).negate(); }

	public BigDecimal getTipAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentPaymentMean pm : this) total = total.add(nz(pm.getTipAmount()));
		return total;
	}

	public BigDecimal getTotalTips() { return getTipAmount(); }
	public boolean existsTip() { return getTipAmount().signum() != 0; }

	public boolean existsAnyTip() {
		for (DocumentPaymentMean pm : this)
			if (nz(pm.getTipAmount()).signum() != 0) return true;
		return false;
	}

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

	public HashMap<Integer, BigDecimal> getTotalTenderedByCurrency() {
		HashMap<Integer, BigDecimal> result = new HashMap<>();
		for (DocumentPaymentMean pm : getVisiblePaymentMeans())
			result.merge(pm.currencyId, nz(pm.getAmount()), BigDecimal::add);
		return result;
	}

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

	public DocumentPaymentMean addNewLine(DocumentPaymentMean source, boolean asCurrent) {
		DocumentPaymentMean line = new DocumentPaymentMean(source);
		line.setNew(true);
		line.lineNumber = getMaxLineNumber() + 1;
		if (!isEmpty()) line.setDocumentId(get(0).getDocumentId());
		add(line);
		if (asCurrent) currentPaymentMean = line;
		return line;
	}

	public void changeCurrentPaymentMean(DocumentPaymentMean pm) { currentPaymentMean = pm; }
	public void changeCurrentPaymentMeanToFirst() { currentPaymentMean = getFirstPaymentMean(); }

	public void changeCurrentPaymentMeanToLast() {
		List<DocumentPaymentMean> visible = getVisiblePaymentMeans();
		currentPaymentMean = visible.isEmpty() ? null : visible.get(visible.size() - 1);
	}

	public void changeDocumentId(UUID documentId) {
		for (DocumentPaymentMean pm : this) pm.setDocumentId(documentId);
	}

	private void removeLine(DocumentPaymentMean pm) {
		if (!pm.isNew()) deletedLines.add(pm);
		remove(pm);
		if (currentPaymentMean == pm) currentPaymentMean = null;
	}

	public void deletePaymentMean(DocumentPaymentMean pm) { removeLine(pm); }

	public void deleteNotLockedPaymentMeans() {
		for (DocumentPaymentMean pm : new ArrayList<>(this))
			if (!pm.isLocked) removeLine(pm);
	}

	public void clearAll() {
		for (DocumentPaymentMean pm : new ArrayList<>(this)) removeLine(pm);
	}

	public void clearChange() { DocumentPaymentMean c = getChangeLine(); if (c != null) removeLine(c); }
	public void clearSpareAmount() { DocumentPaymentMean s = findType(SPARE); if (s != null) removeLine(s); }

	public void clearTip() {
		for (DocumentPaymentMean pm : this) {
			pm.setTipAmount(BigDecimal.ZERO);
			pm.setModified(true);
		}
	}

	public void lockTip(DocumentPaymentMean pm) { if (pm != null) pm.isLocked = true; }

	public void setTipAmount(BigDecimal amount, DocumentPaymentMean pm) {
		clearTip();
		DocumentPaymentMean target = pm != null ? pm : getFirstPaymentMean();
		if (target != null) target.setTipAmount(amount);
	}

	/** Replaces the change line; a zero amount only removes it. The change line holds the amount negated. */
	public void setChangeAmount(BigDecimal amount, int paymentMeanId, int cashdroId, Currency currency, long atomicOperationId) {
		clearChange();
		if (amount == null || amount.signum() == 0) return;
		DocumentPaymentMean change = addNewLine(CHANGE);
		change.paymentMeanId = paymentMeanId;
		change.cashdroId = cashdroId;
		change.setCurrency(currency);
		if (currency != null) change.currencyId = currency.currencyId;
		change.exchangeRate = 1.0;
		change.setNetAmount(amount.negate());
		change.setAmount(amount.negate());
		change.transactionId = atomicOperationId == 0 ? null : String.valueOf(atomicOperationId);
	}

	public void setChangeNetAmount(BigDecimal amount) {
		DocumentPaymentMean c = getChangeLine();
		if (c != null) c.setNetAmount(nz(amount).negate());
	}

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
			c.transactionId = String.valueOf(atomicOperationId);
		}
	}
}
