package icg.tpv.entities.cashOutReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** One page of cash out reasons as the central server sends it. */
@Root(strict = false)
public class CashOutReasonList {

	@Element(required = false)
	public int totalNumRecords;
	@ElementList(required = false)
	private List<CashOutReason> list = new ArrayList<>();

	public List<CashOutReason> getList() {
		return list;
	}
}
