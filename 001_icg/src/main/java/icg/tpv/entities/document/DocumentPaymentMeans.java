package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentPaymentMeans extends ArrayList<DocumentPaymentMean> {
	@Element(required = false)
	private BigDecimal changeAmount = BigDecimal.ZERO;
	public BigDecimal getChangeAmount() { return changeAmount; }
	private Currency changeCurrency;
	public Currency getChangeCurrency() { return changeCurrency; }
	@Element(required = false)
	private DocumentPaymentMean changeLine;
	public DocumentPaymentMean getChangeLine() { return changeLine; }
	@Element(required = false)
	private BigDecimal changeNetAmount = BigDecimal.ZERO;
	public void setChangeNetAmount(BigDecimal value) { this.changeNetAmount = value; }
	@Element(required = false)
	private BigDecimal creditAmount = BigDecimal.ZERO;
	public BigDecimal getCreditAmount() { return creditAmount; }
	@Element(required = false)
	private DocumentPaymentMean currentPaymentMean;
	public DocumentPaymentMean getCurrentPaymentMean() { return currentPaymentMean; }
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@Element(required = false)
	private DocumentPaymentMean lastLine;
	public DocumentPaymentMean getLastLine() { return lastLine; }
	@Element(required = false)
	private boolean lastPaymentMeanLocked;
	public boolean isLastPaymentMeanLocked() { return lastPaymentMeanLocked; }
	@Element(required = false)
	private int maxLineNumber;
	public int getMaxLineNumber() { return maxLineNumber; }
	@Element(required = false)
	private int paymentMeansCount;
	public int getPaymentMeansCount() { return paymentMeansCount; }
	@Element(required = false)
	private BigDecimal spareAmount = BigDecimal.ZERO;
	public BigDecimal getSpareAmount() { return spareAmount; }
	@Element(required = false)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	public BigDecimal getTipAmount() { return tipAmount; }
	@Element(required = false)
	private BigDecimal totalTendered = BigDecimal.ZERO;
	public BigDecimal getTotalTendered() { return totalTendered; }
	private HashMap<Integer, BigDecimal> totalTenderedByCurrency;
	public HashMap<Integer, BigDecimal> getTotalTenderedByCurrency() { return totalTenderedByCurrency; }
	@Element(required = false)
	private int count;
	public int getCount() { return count; }
	@ElementList(required = false)
	private List<DocumentPaymentMean> deletedLines = new ArrayList<>();
	public List<DocumentPaymentMean> getDeletedLines() { return deletedLines; }
	@Element(required = false)
	private DocumentPaymentMean firstPaymentMean;
	public DocumentPaymentMean getFirstPaymentMean() { return firstPaymentMean; }
	@Element(required = false)
	private BigDecimal totalTips = BigDecimal.ZERO;
	public BigDecimal getTotalTips() { return totalTips; }
	@ElementList(required = false)
	private List<DocumentPaymentMean> visiblePaymentMeans = new ArrayList<>();
	public List<DocumentPaymentMean> getVisiblePaymentMeans() { return visiblePaymentMeans; }
}
