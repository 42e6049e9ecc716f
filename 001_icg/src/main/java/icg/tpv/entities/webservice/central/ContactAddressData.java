/*
 * Links an address id to a contact id at a position; all three are optional XML ints that default
 * to 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ContactAddressData {
	@Element(required = false)
	public int contactId;

	@Element(required = false)
	public int addressId;

	@Element(required = false)
	public int position;
}
