/*
 * Outcome of a payment: the amount still pending, the device id and a list of per-currency payment
 * summaries, all set through the constructor or read from XML.
 */
package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroPaymentResponse implements Serializable {
	@Element(required = false)
	private BigDecimal amountPendingToPay = BigDecimal.ZERO;
	public BigDecimal getAmountPendingToPay() { return amountPendingToPay; }
	@Element(required = false)
	public int cashdroId;
	@ElementList(required = false)
	private List<CashdroPaymentSummary> paymentSummaryList = new ArrayList<>();
	public List<CashdroPaymentSummary> getPaymentSummaryList() { return paymentSummaryList; }

	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list show here, and a
	 * null list replaces the empty default. The class declares no no-argument constructor.
	 */
	public CashdroPaymentResponse(BigDecimal amountPendingToPay, List<CashdroPaymentSummary> paymentSummaryList, int cashdroId) {
		this.amountPendingToPay = amountPendingToPay;
		this.paymentSummaryList = paymentSummaryList;
		this.cashdroId = cashdroId;
	}
}
