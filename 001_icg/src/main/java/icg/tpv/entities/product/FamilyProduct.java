/*
 * Describes one family entry for XML exchange, flagged as product, menu, offer, item or parent
 * folder. It carries a price and maximum price, color, duration, a calorie range, allergens,
 * ingredients and stock settings, and it implements IDragDropData. Prices start at zero and
 * strings empty. The image is kept outside the XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyProduct extends XMLSerializable implements IDragDropData {

	@Element(required = false)
	public int minKcal;
	@Element(required = false)
	public int maxKcal;
	@Element(required = false)
	public String allergens = "";
	@Element(required = false)
	public long color;
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public String ingredients = "";
	@Element(required = false)
	public boolean isDiscontinued;
	@Element(required = false)
	public boolean isMenu;
	@Element(required = false)
	public boolean isOffer;
	@Element(required = false)
	public boolean isParentFolder;
	@Element(required = false)
	public boolean isPossibleOffer;
	@Element(required = false)
	public boolean isProduct;
	@Element(required = false)
	public boolean isSized;
	@Element(required = false)
	public boolean isSoldByDosage;
	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public boolean isNotVisible;
	@Element(required = false)
	public int measuringUnitId;
	/**
	 * offer and isOffer are separate fields, and setOffer writes only offer.
	 */
	@Element(required = false)
	public boolean offer;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productType;
	@Element(required = false)
	public int sizeCount;
	@Element(required = false)
	public boolean useStock;
	/**
	 * Has no annotation, so Simple XML neither writes nor reads the image; it is reached through
	 * setImage and getImage.
	 */
	private byte[] image;
	@Element(required = false)
	private BigDecimal maxPrice = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	/**
	 * item and isItem hold the same flag, and both are mapped to XML. isItem() returns item, so if
	 * XML supplies only the isItem element, the getter does not see it.
	 */
	@Element(required = false)
	private boolean item;
	@Element(required = false)
	private boolean isItem;
	@Element(required = false)
	private String name = "";

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] value) {
		this.image = value;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal value) {
		this.maxPrice = value;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public boolean isItem() {
		return item;
	}

	public void setAllergens(String value) {
		this.allergens = value;
	}

	public long getColor() {
		return color;
	}

	public void setColor(long value) {
		this.color = value;
	}

	/**
	 * Keeps item and isItem in step; isItem() reads item, so writing through this setter updates
	 * what callers see.
	 */
	public void setIsItem(boolean value) {
		this.isItem = value;
		this.item = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setOffer(boolean value) {
		this.offer = value;
	}

	/**
	 * Writes the public isParentFolder field; there is no separate parentFolder field.
	 */
	public void setParentFolder(boolean value) {
		this.isParentFolder = value;
	}

	/**
	 * Sets both ends of the calorie range in one call. The values are stored as given, with no
	 * check that minKcal is not above maxKcal.
	 */
	public void fillKcals(int minKcal, int maxKcal) {
		this.minKcal = minKcal;
		this.maxKcal = maxKcal;
	}
}
