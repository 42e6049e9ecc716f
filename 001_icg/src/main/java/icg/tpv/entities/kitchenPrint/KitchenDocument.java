/*
 * A kitchen-print order as XML: customer, seller, service type, situation, table-change and
 * marching flags, comments and message, and its lines. documentId is a UUID that the XML form
 * carries as text through a private getter and setter pair. The lines are shared by reference,
 * because getLines and setLines hand over the list itself.
 */
package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenDocument extends XMLSerializable {

	@Element(required = false)
	public String comments = "";
	@Element(required = false)
	public Customer customer;
	@Element(required = false)
	public int customerId;
	/**
	 * Not annotated itself; the two methods below map it to a documentId element.
	 */
	public UUID documentId;
	/**
	 * Writes the UUID in its standard text form, and returns null when the id is unset.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	/**
	 * Parses the text back; a string that is not a UUID makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public boolean isChangingAllTable;
	@Element(required = false)
	public boolean isChangingTable;
	@Element(required = false)
	public boolean isMarchingOrder;
	/**
	 * The name is used as the XML element name, so renaming the field changes the element.
	 */
	@Element(required = false)
	public int kitchenDocumenId;
	@Element(required = false)
	public String message = "";
	@Element(required = false)
	public String referenceDoc = "";
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int serviceType;
	@Element(required = false)
	public int situation;
	@Element(required = false)
	private String alias = "";
	@ElementList(required = false)
	private List<KitchenLine> lines = new ArrayList<>();
	@Element(required = false)
	private String sellerName = "";

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public List<KitchenLine> getLines() {
		return lines;
	}

	/**
	 * Never leaves lines null, so callers of getLines need no null check.
	 */
	public void setLines(List<KitchenLine> value) {
		// null empties the document (its callers refill it)
		this.lines = value == null ? new ArrayList<>() : value;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String value) {
		this.sellerName = value;
	}

	public void setComments(String value) {
		this.comments = value;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public void setReferenceDoc(String value) {
		this.referenceDoc = value;
	}
}
