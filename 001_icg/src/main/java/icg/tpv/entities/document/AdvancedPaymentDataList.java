/*
 * Wraps a list of AdvancedPaymentData as one optional XML list; getList returns the live list, so
 * callers fill it directly.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdvancedPaymentDataList {
	@ElementList(required = false)
	private List<AdvancedPaymentData> list = new ArrayList<>();
	public List<AdvancedPaymentData> getList() { return list; }
}
