/*
 * A count paired with a seller id for XML transfer; either element may be missing, which leaves 0.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentCount {
	@Element(required = false)
	public int count;
	public void setCount(int value) { this.count = value; }
	@Element(required = false)
	public int sellerId;
	public void setSellerId(int value) { this.sellerId = value; }
}
