/*
 * Describes one offer application for XML transfer: the offer's id and its name. Both elements are
 * optional, and the name defaults to empty text.
 */
package icg.tpv.entities.mixAndMatch;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OffertReportInstance extends XMLSerializable {

	@Element(required = false)
	public int offerId;
	@Element(required = false)
	public String offerName = "";
}
