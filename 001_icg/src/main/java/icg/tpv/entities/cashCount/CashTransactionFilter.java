/*
 * A date range plus a list of cash type codes, serialized by Simple XML with each code in its own
 * cashType element.
 */
package icg.tpv.entities.cashCount;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashTransactionFilter {
	@Element(required = false)
	private Date endDate;
	public void setEndDate(Date value) { this.endDate = value; }
	@Element(required = false)
	private Date startDate;
	public void setStartDate(Date value) { this.startDate = value; }

	@ElementList(required = false, entry = "cashType")
	private List<Integer> visibleCashTypes = new ArrayList<>();

	/**
	 * Removing first keeps each type at most once: (3, true) twice leaves one 3, (3, false) drops
	 * it, and a re-added type moves to the end. Integer.valueOf makes remove match by value, not
	 * by index.
	 */
	public void setCashTypeVisible(int cashType, boolean visible) {
		visibleCashTypes.remove(Integer.valueOf(cashType));
		if (visible) visibleCashTypes.add(cashType);
	}
}
