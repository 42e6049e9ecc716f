/*
 * Describes a service type on top of BaseEntity: its number, name, POS id, image, a default-image
 * flag, and optional price list and product size ids.
 */
package icg.tpv.entities.serviceType;

import icg.tpv.entities.BaseEntity;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTypeRecord extends BaseEntity {

	/**
	 * Neither the image bytes nor imageId carry an annotation, so the XML form leaves them out.
	 * They are set in code, the image through setImage.
	 */
	public byte[] image;
	public UUID imageId;
	@Element(required = false)
	public boolean isDefaultImage;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int posId;
	/**
	 * A boxed Integer, as is productSizeId, so null can mean no price list. The int fields instead
	 * read 0 when unset.
	 */
	@Element(required = false)
	public Integer priceListId;
	@Element(required = false)
	public Integer productSizeId;
	@Element(required = false)
	public int serviceType;

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] value) {
		this.image = value;
	}

	public Integer getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(Integer value) {
		this.priceListId = value;
	}

	public Integer getProductSizeId() {
		return productSizeId;
	}

	public void setProductSizeId(Integer value) {
		this.productSizeId = value;
	}
}
