/*
 * A product family in a tree: parentFamilyId links upward, subFamilies holds the children, and
 * products holds the family's own items. Several flags record what has been loaded or changed,
 * such as prices, sub-families, products and the image. Lookups by id scan only the direct lists,
 * and sorting uses position. clone copies the two lists, so adding to or removing from a copy
 * leaves the original's lists unchanged.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Family extends BaseEntity implements Comparable<Family> , Cloneable{

	@Element(required = false)
	public int familyId;
	@Element(required = false)
	public int familyLevel;
	@Element(required = false)
	public boolean ignoreImage;
	/**
	 * Has no annotation, so the image bytes are not carried in XML with the other fields.
	 */
	public byte[] image;
	@Element(required = false)
	public boolean isImageModified;
	@Element(required = false)
	public boolean isPricesLoaded;
	@Element(required = false)
	public boolean isSubFamiliesLoaded;
	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public boolean isVisibleInKiosk;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int parentFamilyId = -1; // -1: a top family
	@Element(required = false)
	public int position;
	@Element(required = false)
	private int maxProductPosition;
	@ElementList(required = false)
	private List<Product> products = new ArrayList<>();
	@ElementList(required = false)
	private List<Family> subFamilies = new ArrayList<>();
	@Element(required = false)
	private boolean familyToCreate;
	@Element(required = false)
	private boolean productsLoaded;
	@Element(required = false)
	private boolean subFamiliesEmpty;

	public int getFamilyId() {
		return familyId;
	}

	public int getMaxProductPosition() {
		return maxProductPosition;
	}

	public String getName() {
		return name;
	}

	public List<Product> getProducts() {
		return products;
	}

	public List<Family> getSubFamilies() {
		return subFamilies;
	}

	public boolean isFamilyToCreate() {
		return familyToCreate;
	}

	public boolean isProductsLoaded() {
		return productsLoaded;
	}

	public void setProductsLoaded(boolean value) {
		this.productsLoaded = value;
	}

	public boolean isSubFamiliesEmpty() {
		return subFamiliesEmpty;
	}

	/**
	 * A linear search of this family's own products only, not those of sub-families. It returns
	 * the first match, or null if none.
	 */
	public Product getProductById(int productId) {
		for (Product product : products)
			if (product.productId == productId)
				return product;
		return null;
	}

	/**
	 * Searches direct children only, so a family two levels down is not found and the result is
	 * null.
	 */
	public Family getSubFamilyById(int familyId) {
		for (Family family : subFamilies)
			if (family.familyId == familyId)
				return family;
		return null;
	}

	/**
	 * Leaves parentFamilyId at -1 and the lists empty, so a family built this way starts as a top
	 * family with no children.
	 */
	public Family(int familyId, String name, int position) {
		this.familyId = familyId;
		this.name = name;
		this.position = position;
	}

	/**
	 * No-argument constructor for Simple XML to create instances while reading.
	 */
	public Family() {
	}

	/** Families sort by position. */
	@Override
	public int compareTo(Family other) {
		// Equal positions compare as 0, so a stable sort such as Collections.sort keeps such
		// families in their current order.
		return Integer.compare(position, other.position);
	}

	/** A shallow copy: lists are new lists holding the same items. */
	@Override
	public Family clone() {
		try {
			Family copy = (Family) super.clone();
			// New lists are needed because super.clone copies only the list references, which
			// would make the copy and the original share one list. The Product and Family items,
			// and the image array, remain shared.
			copy.products = new ArrayList<>(products);
			copy.subFamilies = new ArrayList<>(subFamilies);
			return copy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here. The exception is
			// wrapped in an unchecked one so that clone needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
