/*
 * An order as shown on kitchen screens, for XML: cover count, takeaway flag, numeric sale id,
 * alias, seller name and its lines. saleId is a UUID with no annotation, so unlike
 * KitchenDocument's documentId it is not an element here.
 */
package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenDocument extends XMLSerializable {

	@Element(required = false)
	public int coverCount;
	@Element(required = false)
	public boolean isTakeAway;
	@Element(required = false)
	public int kitchenScreenDocumentId;
	@Element(required = false)
	public int numericSaleId;
	public UUID saleId;
	@Element(required = false)
	private String alias = "";
	@ElementList(required = false)
	private List<KitchenScreenLine> lines = new ArrayList<>();
	@Element(required = false)
	private String sellerName = "";

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public List<KitchenScreenLine> getLines() {
		return lines;
	}

	/**
	 * Keeps lines non-null, so callers of getLines can iterate without a check.
	 */
	public void setLines(List<KitchenScreenLine> value) {
		// null empties the document (its callers refill it)
		this.lines = value == null ? new ArrayList<>() : value;
	}

	public String getSellerName() {
		return sellerName;
	}
}
