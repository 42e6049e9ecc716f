/*
 * Describes one tax linked to a contact, keyed by contact, region and tax ids, as optional XML
 * elements that default to zero, false or an empty name.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ContactTax extends XMLSerializable {

	@Element(required = false)
	public int contactId;
	@Element(required = false)
	public boolean isAccumulated;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public boolean position;
	@Element(required = false)
	public int regionId;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public boolean type;
}
