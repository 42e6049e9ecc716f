/*
 * Pairs a seller id with a fingerprint held as XML text, which starts as an empty string.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerFingerprint extends XMLSerializable {

	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String xmlFingerprint = "";
}
