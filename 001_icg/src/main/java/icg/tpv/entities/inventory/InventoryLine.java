/*
 * One counted product in an inventory, for XML: the product and size, the units read against
 * stock, the tag and the tags read. A line can flag that its tag was not found or that its product
 * belongs to a group.
 */
package icg.tpv.entities.inventory;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InventoryLine extends XMLSerializable {

	@Element(required = false)
	public boolean isTagNotFound;
	@Element(required = false)
	public boolean productBelongsToGroup;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String productName;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int readedUnits;
	@Element(required = false)
	public int stockUnits;
	@Element(required = false)
	public String tag = "";
	@ElementList(required = false)
	private List<String> readedTags = new ArrayList<>();

	/** The units read over (or, negative, under) the stock. */
	public int getDifferenceUnits() {
		// Reading 7 units against a stock of 10 gives -3; reading 12 against 10 gives 2.
		return readedUnits - stockUnits;
	}

	public List<String> getReadedTags() {
		return readedTags;
	}
}
