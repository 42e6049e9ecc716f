/*
 * Wraps a list of OpenCashCountInfo entries for XML; the list starts empty, so it stays non-null
 * when the element is missing.
 */
package icg.tpv.entities.cashCount;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OpenCashCountInfoList {
	@ElementList(required = false)
	public List<OpenCashCountInfo> list = new ArrayList<>();
}
