/*
 * Pairs a POS id with its z value in one XML element; both default to 0 when absent.
 */
package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OpenCashCountInfo {
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int z;
}
