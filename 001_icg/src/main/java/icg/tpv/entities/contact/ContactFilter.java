/*
 * Carries contact search criteria as XML: fiscal id, phone, and whether all filters must match.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ContactFilter extends XMLSerializable {

	@Element(required = false)
	public boolean filtersMustMatch;
	@Element(required = false)
	private boolean empty;
	@Element(required = false)
	private String fiscalId = "";

	/**
	 * Nothing in this class sets empty, so it reports false unless deserialized XML supplies the
	 * element.
	 */
	public boolean isEmpty() {
		return empty;
	}

	public void setFiltersMustMatch(boolean value) {
		this.filtersMustMatch = value;
	}

	public void setFiscalId(String value) {
		this.fiscalId = value;
	}

	@Element(required = false)
	private String phone = "";

	public void setPhone(String value) {
		this.phone = value;
	}
}
