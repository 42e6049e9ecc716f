package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToDeliverCanceled {
	/** How an order was cancelled at the portal (an order's cancelationTypeId is the ordinal): a plain cancellation, or one whose payment is refunded. */
	public enum CancelationType { cancel, refundPayment }
}
