/*
 * Records print details for a document on a POS: a control code, a print count, a timestamp, and
 * flags for cash-count and synchronization. documentId is a UUID carried in XML as text through a
 * private getter and setter pair. timestamp can be set from outside but has no getter here.
 */
package icg.tpv.entities.print;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintCopyControlRegister extends XMLSerializable {

	@Element(required = false)
	public String controlCode = "";
	public UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public boolean isCashCountAccounted;
	@Element(required = false)
	public boolean isSynchronized;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int printCount;
	@Element(required = false)
	public int z;
	@Element(required = false)
	private Date timestamp;

	public void setTimestamp(Date value) {
		this.timestamp = value;
	}
}
