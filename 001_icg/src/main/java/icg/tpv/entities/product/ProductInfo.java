/*
 * Groups a product with one size, its price, default units, RFID tag, kit components and
 * associated products, for XML transfer. Single objects stay null when their element is absent,
 * while the lists start empty.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductInfo extends XMLSerializable {

	@Element(required = false)
	public double defaultUnits;
	@Element(required = false)
	public Price price;
	@Element(required = false)
	public Product product;
	@Element(required = false)
	public ProductSize productSize;
	@Element(required = false)
	public String tagRFID;
	/** A kit's components, each with its units for defaultUnits of the product. */
	@ElementList(required = false)
	public List<ProductComponent> components = new ArrayList<>();
	@ElementList(required = false)
	private List<Product> associatedProducts = new ArrayList<>();

	/**
	 * Returns the live list, so changes made through it change this object.
	 */
	public List<Product> getAssociatedProducts() {
		return associatedProducts;
	}
}
