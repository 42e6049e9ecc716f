/*
 * A product brand read from XML, with its id, its name and the product lines under it. Missing
 * elements keep the defaults: id 0, name "" and an empty lines list.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductBrand extends XMLSerializable {

	@Element(required = false)
	public int productBrandId;
	@ElementList(required = false)
	private List<ProductLine> lines = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<ProductLine> getLines() {
		return lines;
	}

	/**
	 * Replaces the list reference as given, so null is stored too.
	 */
	public void setLines(List<ProductLine> value) {
		this.lines = value;
	}

	public String getName() {
		return name;
	}
}
