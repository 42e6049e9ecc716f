package icg.tpv.entities.returnReason;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReturnReason extends XMLSerializable {

	@Element(required = false)
	public int returnReasonId;

	@Element(required = false)
	public String name;

	/** How many days after the sale the reason may be given; 0 for no limit. */
	@Element(required = false)
	public int days;
}
