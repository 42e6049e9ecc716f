package icg.tpv.entities.paymentMean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** One page of payment means as the central server sends it. */
@Root(strict = false)
public class PaymentMeanList {

	@Element(required = false)
	public int totalNumRecords;
	@ElementList(required = false)
	private List<PaymentMean> list = new ArrayList<>();

	public List<PaymentMean> getList() {
		return list;
	}
}
