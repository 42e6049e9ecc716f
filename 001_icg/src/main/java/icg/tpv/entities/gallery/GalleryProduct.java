/*
 * A gallery product with a name and image bytes, where only the name is annotated for XML.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GalleryProduct extends XMLSerializable {

	/**
	 * The constructor stores and the getter returns the caller's array itself, with no copy.
	 */
	private byte[] image;
	@Element(required = false)
	private String name = "";

	public byte[] getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public GalleryProduct(String name, byte[] image) {
		this.name = name;
		this.image = image;
	}

	public GalleryProduct() {
	}
}
